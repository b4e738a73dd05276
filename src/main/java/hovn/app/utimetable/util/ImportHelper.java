/*
 * Holds the constants for the import flow: the intent action, request code 110 and the expected
 * result code RESULT_OK, plus default import file paths under a uTimeTable folder at the external
 * storage root.
 */
package hovn.app.utimetable.util;

import android.app.Activity;
import android.os.Environment;

/**
 * 描述：参数帮助
 *
 */
public class ImportHelper {

    public static final String IMPORT_ACTION = "hovn.app.utimetable.IMPORT";
    public static final int IMPORT_requestCode = 110; // 导入请求码
    public static final int IMPORT_resultCode = Activity.RESULT_OK; // 导入结果码
    public static final String def_sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();// /mnt/sdcard
    public static final String app_dir_root = def_sdcard + "/uTimeTable";// 应用根目录
    /**
     * This is not DirHelper.app_dir_import, which lies under the app's external files directory.
     */
    public static final String app_dir_import = def_sdcard + "/uTimeTable/import";// 应用导入目录
    public static final String def_xls_file_path = app_dir_import + "/uTimeTable.xls";
    public static final String def_csv_file1_path = app_dir_import + "/uTimeTable_TimeTable.csv";
    public static final String def_csv_file2_path = app_dir_import + "/uTimeTable_KeTime.csv";
    public static final String def_csv_file3_path = app_dir_import + "/uTimeTable_Other.csv";

}
