/*
 * Reads packaged app resources into usable form: a raw resource becomes a UTF-8 string, and an
 * asset is copied byte for byte to a file. Both methods are static, keep no state and log failures
 * through LogUtil rather than throwing.
 */
package hovn.app.utimetable.util;

import android.content.Context;

import hovn.app.utimetable.util.kd.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ResUtil {

    /**
     * Appends "\n" after every line read, so a non-empty result always ends with a newline. An
     * IOException mid-read is logged and the text read so far is returned, and a null stream gives
     * "".
     */
    public static String getStringFromRawResource(Context context, int rawResource) {
        String result = "";

        InputStream inputStream = context.getResources().openRawResource(rawResource);
        if (inputStream != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader br;
            try {
                br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                LogUtil.error(String.format("Unable to load resource %s: %s", rawResource,
                        e.getMessage()));
            } finally {
                // Closing in finally releases the stream on both the normal and the failing path.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error(String.format("Unable to load resource %s: %s", rawResource,
                            e.getMessage()));
                }
            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * Copies only when targetFile does not exist yet, creating missing parent directories first.
     * Returns one of three fixed messages: copied, target already exists, or an exception was
     * logged; after a failed copy the partly written target is deleted, so a later call copies
     * again.
     */
    public static String copyFileFromAssetsToSDCard(Context context, String fileName,
                                                    File targetFile) {
        try {
            if (!targetFile.exists()) {
                targetFile.getParentFile().mkdirs();
                targetFile.createNewFile();

                // try-with-resources closes both streams on the failing path too.
                try (OutputStream fos = new FileOutputStream(targetFile);
                     InputStream is = context.getAssets().open(fileName)) {
                    byte[] buffer = new byte[1024];
                    int byteCount = is.read(buffer);
                    // read returns -1 at end of stream, which ends the loop. Each pass writes only
                    // byteCount bytes, so a short final chunk carries no leftovers from the 1024-byte
                    // buffer.
                    while (byteCount > 0) {
                        fos.write(buffer, 0, byteCount);
                        byteCount = is.read(buffer);
                    }
                    fos.flush();
                }

                return "从assets复制文件成功！";
            } else {
                return "目标文件已存在！";
            }
        } catch (Exception e) {
            targetFile.delete();// 删除未复制完的文件
            LogUtil.error(e.getMessage());
            return "抛出异常啦,请查看错误日志！";
        }
    }
}
