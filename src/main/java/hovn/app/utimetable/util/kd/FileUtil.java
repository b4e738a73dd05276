/*
 * Static helpers that strip a file name's extension, delete files or whole trees, and read or
 * write whole text files as UTF-8. Failures are logged and reported as null or false rather than
 * thrown.
 */
package hovn.app.utimetable.util.kd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件读写工具类（UTF-8）
 */
public class FileUtil {

    private FileUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * "/…/font/Foo.ttf" -> "Foo"
     */
    public static String getFileNameWithoutExtension(String absolutePath) {
        String name = new File(absolutePath).getName();
        // The dot must be past index 0, so ".nomedia" stays whole. Only the last extension goes:
        // "a.tar.gz" gives "a.tar".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 删除文件或整个文件夹（递归）；不存在则什么也不做
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        // listFiles returns null for a plain file, so only directories recurse. Children go first
        // because a non-empty directory cannot be deleted. The return value reflects only the
        // top-level delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 读取整个文本文件（保留换行），文件不存在或读取失败返回 null
     */
    public static String readTextFile(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                StringBuilder sb = new StringBuilder();
                // Reads in 4096-char chunks until read returns -1, keeping line breaks exactly as
                // stored. An empty file yields "" rather than null.
                char[] buf = new char[4096];
                int len;
                while ((len = reader.read(buf)) != -1) {
                    sb.append(buf, 0, len);
                }
                return sb.toString();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            LogUtil.error(e);
            return null;
        }
    }

    /**
     * 写入（覆盖）文本文件，自动创建上级目录
     */
    public static boolean writeFile(String content, String path) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            // The mkdirs result is not checked. If the directory is still missing, the stream
            // constructor throws and false is returned.
            if (dir != null && !dir.exists()) dir.mkdirs();
            // Opening with append false truncates any existing file before writing.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            try {
                writer.write(content == null ? "" : content);
            } finally {
                writer.close();
            }
            return true;
        } catch (Exception e) {
            LogUtil.error(e);
            return false;
        }
    }
}
