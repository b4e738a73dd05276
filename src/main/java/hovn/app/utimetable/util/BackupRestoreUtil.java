/*
 * Copies the app's database and preference folders into a backup folder and back, showing a toast
 * after each copy. init must run first, since it sets the static context and the directory paths
 * from DirHelper, which stay null until then. Both backup and restore handle the databases before
 * the preferences.
 */
package hovn.app.utimetable.util;

import android.content.Context;

import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.io.File;

public class BackupRestoreUtil {

  private static Context mContext;
  //备份文件路径
  private static String app_data_path;
  private static String app_pref_path;
  private static String app_db_path;
  private static String backup_path;
  private static String backup_pref_path;
  private static String backup_db_path;

  public static void init(Context context){
    mContext=context;
    app_data_path = DirHelper.InternalStorage_data;
    app_pref_path = DirHelper.InternalStorage_data_prefs+"/";
    app_db_path = DirHelper.InternalStorage_data_databases+"/";
    backup_path=DirHelper.app_dir_backup;
    backup_pref_path = backup_path + "/shared_prefs/";
    backup_db_path = backup_path + "/databases/";
  }

  /**
   * 备份和恢复
   */
  public static boolean BackupDBAndPrefs(){
    // && stops at the first failure: if the database copy fails, the preferences are not copied
    // and no preference toast appears.
    return backupDB() && backupSharePrefs();
  }
  public static boolean RestoreDBAndPrefs(){
    // Both backup folders must exist; if either is missing, nothing is copied and the user sees a
    // toast.
    if(!(new File(backup_db_path).exists()) || !(new File(backup_pref_path).exists())){
      ToastUtil.showShort(mContext, "未发现有备份文件！");
      return false;
    }
    return restoreDB() && restoreSharePrefs();
  }

  /**
   * 备份数据库文件
   */
  public static boolean backupDB(){
    boolean res = copyDir(app_db_path, backup_db_path);
    ToastUtil.showShort(mContext, (res?"备份数据库文件成功!":"备份数据库文件失败!") );
    return res;
  }

  /**
   * 备份首选项设置文件
   */
  public static boolean backupSharePrefs(){
    boolean res = copyDir(app_pref_path, backup_pref_path);
    ToastUtil.showShort(mContext, (res?"备份首选项文件成功!":"备份首选项文件失败!") );
    return res;
  }

  /**
   * 恢复数据库文件
   */
  public static boolean restoreDB(){
    boolean res = copyDir(backup_db_path, app_db_path);
    ToastUtil.showShort(mContext, (res?"恢复数据库文件成功!":"恢复数据库文件失败!") );
    return res;
  }

  /**
   * 将备份首选项设置文件覆盖需要替换的首选项设置文件
   */
  public static boolean restoreSharePrefs(){
    boolean res = copyDir(backup_pref_path, app_pref_path);
    ToastUtil.showShort(mContext, (res?"恢复首选项文件成功!":"恢复首选项文件失败!") );
    return res;
  }

  /**
   * 复制目录
   */
  private static boolean copyDir(String fromPath, String toPath){
    try {
      // Any exception from the copy is logged and turned into false, so callers learn of failure
      // only through the return value.
      FileUtils.copyDirectory(fromPath, toPath);
    } catch (Exception e) {
      LogUtil.error(e);
      return false;
    }

    return true;
  }

}
