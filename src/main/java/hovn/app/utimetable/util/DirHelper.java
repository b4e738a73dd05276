package hovn.app.utimetable.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import hovn.app.utimetable.App;

import java.io.File;

/**
 * app 文件夹帮助类
 *
 */
public class DirHelper {

    /**
     * Every field below is computed once, when the class is loaded, so App.getAppContext() must
     * already be non-null when DirHelper is first touched.
     */
    private static final Context appcontext = App.getAppContext();


    public static final String InternalStorage_alldata = Environment.getDataDirectory().getAbsolutePath();//     /data
    /**
     * getDataDir exists only from API 24, so it is called only there; below it the value is null
     * and InternalStorage_data takes the M path instead.
     */
    private static final String InternalStorage_dataN = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? appcontext.getDataDir().getAbsolutePath() : null);// N /data/<包名>
    private static final String InternalStorage_dataM = "/data/data/" + appcontext.getPackageName();//    /data/data/<包名>
    public static final String InternalStorage_data = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? InternalStorage_dataN : InternalStorage_dataM);
    public static final String InternalStorage_data_prefs = InternalStorage_data + "/shared_prefs";// 应用参数目录
    public static final String InternalStorage_data_databases = InternalStorage_data + "/databases";// 应用数据库目录
    public static final String InternalStorage_data_cache = appcontext.getCacheDir().getAbsolutePath();// 应用默认缓存目录，可自动清除
    public static final String InternalStorage_data_files = appcontext.getFilesDir().getAbsolutePath();// /data/data/<包名>/files
    /**
     * An empty name resolves to the files directory itself, so this gives the same path as
     * InternalStorage_data_files.
     */
    public static final String InternalStorage_data_files1 = appcontext.getFileStreamPath("").getAbsolutePath();// /data/data/<包名>/files
    public static final String InternalStorage_data_files_test = appcontext.getFileStreamPath("test").getAbsolutePath();// /data/data/<包名>/files/test
    public static final String InternalStorage_data_nobackup = appcontext.getNoBackupFilesDir().getAbsolutePath();// /data/data/<包名>/no_backup
    public static final String InternalStorage_data_codecache = appcontext.getCodeCacheDir().getAbsolutePath();// 优化后的代码缓存目录。仅适用于api 21 /data/data/<包名>/code_cache
    public static final String InternalStorage_data_databases_file = appcontext.getDatabasePath("utimetable.db").getAbsolutePath();// 应用数据库文件
    public static final String InternalStorage_apk = appcontext.getPackageCodePath();// 安装包路径
    public static final String InternalStorage_apk1 = appcontext.getPackageResourcePath();// 安装包资源路径

    /**
     * getExternalCacheDir and getExternalFilesDir return null when shared storage is unavailable;
     * the internal cache and files directories are used instead then.
     */
    public static final String ExternalStorage_data_cache = pathOr(appcontext.getExternalCacheDir(), InternalStorage_data_cache);// 可自动清除 /mnt/sdcard/Android/data/<包名>/cache
    public static final String ExternalStorage_data_files = pathOr(appcontext.getExternalFilesDir(""), InternalStorage_data_files);// 可自动清除 /mnt/sdcard/Android/data/<包名>/files

    public static final String ExternalStorage_sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();//    /mnt/sdcard
    public static final String ExternalStorage_sdcard1 = Environment.getExternalStoragePublicDirectory("").getAbsolutePath();// /mnt/sdcard
    public static final String ExternalStorage_sdcard_test = Environment.getExternalStoragePublicDirectory("test").getAbsolutePath();// /mnt/sdcard/test
    public static final String ExternalStorage_sdcard_music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();// /mnt/sdcard/music


    /**
     * All app folders live under the external app-specific files directory, so they are removed
     * when the app is uninstalled.
     */
    public static final String app_dir_root = ExternalStorage_data_files;// 应用根目录
    public static final String app_dir_backup = app_dir_root + "/backup";// 应用数据备份目录
    public static final String app_dir_font = app_dir_root + "/font";//用户字体目录
    public static final String app_dir_import = app_dir_root + "/import";//导入目录
    public static final String app_dir_log = app_dir_root + "/log";//日志目录
    public static final String app_file_log = app_dir_log + "/run.log";
    public static final String app_dir_donate = app_dir_root + "/donate";//捐赠目录
    public static final String app_dir_export = app_dir_root + "/export";//导出目录

    /** dir 的绝对路径；dir 为 null（目录不可用）时为 fallback */
    private static String pathOr(File dir, String fallback) {
        return dir != null ? dir.getAbsolutePath() : fallback;
    }
}
