/*
 * Copies files and directory trees. copyDirectory and copyDirectiory walk a source directory the
 * same way: each file is copied with copyFile into the target directory, which mkdirs creates, and
 * each subdirectory is copied by recursing into copyDirectiory. Entries that are neither file nor
 * directory are skipped, and existing target files are overwritten.
 */
package hovn.app.utimetable.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：文件帮助类
 *
 */
public class FileUtils {

    public static void copyDirectory(String sourceDir, String targetDir) throws IOException {
        new File(targetDir).mkdirs();//目标目录
        File[] file = (new File(sourceDir)).listFiles();
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                File sourceFile = file[i];
                // The target keeps the source file name, so a file a.txt lands at targetDir/a.txt.
                File targetFile = new File(targetDir + File.separator + file[i].getName());
                copyFile(sourceFile, targetFile);
            }
            if (file[i].isDirectory()) {
                String dir1 = sourceDir + File.separator + file[i].getName();
                String dir2 = targetDir + File.separator + file[i].getName();
                copyDirectiory(dir1, dir2);
            }
        }
    }

    public static void copyFile(File fromFile, File toFile) throws IOException {
        // try-with-resources closes the streams (关闭流) also when the copy throws an IOException.
        try (FileInputStream ins = new FileInputStream(fromFile);
             BufferedInputStream inBuff = new BufferedInputStream(ins);
             FileOutputStream outs = new FileOutputStream(toFile);
             BufferedOutputStream outBuff = new BufferedOutputStream(outs)) {
            // Copies in 5 KB chunks; a 12,000-byte file typically takes reads of 5120, 5120 and
            // 1760 bytes before read returns -1.
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // Pushes the last buffered bytes out before the streams close.
            outBuff.flush();
        }

    }

    public static void copyDirectiory(String fromDir, String toDir) throws IOException {
        (new File(toDir)).mkdirs();
        File[] file = (new File(fromDir)).listFiles();
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                File sourceFile = file[i];
                File targetFile = new File(new File(toDir).getAbsolutePath() + File.separator + file[i].getName());
                copyFile(sourceFile, targetFile);
            }
            if (file[i].isDirectory()) {
                String dir1 = fromDir + "/" + file[i].getName();
                String dir2 = toDir + "/" + file[i].getName();
                copyDirectiory(dir1, dir2);
            }
        }
    }

}
