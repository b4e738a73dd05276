/*
 * Lists the files with a given suffix in one directory, without recursion, and resolves the user's
 * font choice. Suffixes are matched case-insensitively, and names come back without their
 * extension. getAllFontNameArrayFromAppDirFont builds the font picker entries from
 * DirHelper.app_dir_font with the default entry first, and getFontTypefaceFromPref turns the
 * stored name back into a Typeface loaded from that folder.
 */
package hovn.app.utimetable.util;

import android.content.Context;
import android.graphics.Typeface;

import hovn.app.utimetable.util.kd.FileUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：文件扫描
 *
 */
public class FileScan {

    private static final String TAG = "FileScan";

    /**
     * 获取 obj 文件夹中符合后缀的所有文件（名称 -> 路径）
     */
    public static HashMap<String, String> getAllFileInfoFromDir(File obj, String mFilterStr) {

        // Returns null, not an empty map, for a plain file or a missing path; an existing
        // directory with no matches gives an empty map.
        if (obj.isFile() || !obj.exists()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        File[] files = obj.listFiles();
        if (files == null) return null;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(mFilterStr.toLowerCase())) {

                String path = files[i].getAbsolutePath();
                String key = FileUtil.getFileNameWithoutExtension(path);
                // Keys drop the extension, so "Kai.ttf" and "Kai.TTF" both map to "Kai", and the
                // one listed later replaces the earlier.
                map.put(key, path);
                LogUtil.debug(key);
            }
        }
        return map;
    }

    /**
     * 获取 obj 文件夹中符合后缀的所有文件名称
     */
    public static List<String> getAllFileNameFromDir(File obj, String mFilterStr) {
        if (obj.isFile() || !obj.exists()) {
            return null;
        }
        List<String> mylist = new ArrayList<>();
        File[] files = obj.listFiles();
        if (files == null) return null;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(mFilterStr.toLowerCase())) {
                mylist.add(FileUtil.getFileNameWithoutExtension(files[i].getAbsolutePath()));
            }
        }
        return mylist;
    }

    public static String[] getAllFontNameArrayFromAppDirFont() {

        // Creating the folder first keeps getAllFileNameFromDir from returning null for a missing
        // directory, so stringList is non-null whenever the folder exists after this call.
        new File(DirHelper.app_dir_font).mkdirs();
        List<String> stringList = FileScan.getAllFileNameFromDir(new File(DirHelper.app_dir_font), ".ttf");
        // One extra slot holds the default entry at index 0; with fonts a and b the result is
        // [系统默认, a, b].
        String[] fontarray = new String[stringList.size() + 1];
        fontarray[0] = "系统默认";
        if (stringList.size() == 0) return fontarray;
        for (int i = 1; i < fontarray.length; i++) {
            fontarray[i] = stringList.get(i - 1);
        }
        return fontarray;
    }

    public static Typeface getFontTypefaceFromPref(Context context) {

        // The stored name is a picker entry, so "Kai" maps to app_dir_font/Kai.ttf.
        String fontname = SPUtil.getValue("text_font", "系统默认");

        String fontpath = DirHelper.app_dir_font + "/" + fontname + ".ttf";

        // The sentinel name must match fontarray[0] in getAllFontNameArrayFromAppDirFont. A stored
        // font whose file has since been deleted also falls back to the default.
        if (fontname.equals("系统默认") || !new File(fontpath).isFile()) {
            return null;
        } else {
            return Typeface.createFromFile(fontpath);
        }
    }


}
