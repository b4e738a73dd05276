/*
 * Runs startup setup in a fixed order: preferences first, then the first-day-of-week setting, then
 * creation of each app directory that does not yet exist.
 */
package hovn.app.utimetable.util.kd;

import android.app.Application;

import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.WDTUtil;

import java.io.File;

/**
 * 工具类初始化（App.onCreate 第一时间调用）
 */
public class InitUtils {

    private InitUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void initAllUtils(Application application) {
        // 配置参数
        SPUtil.init(application);

        // 一周的第一天（设置 week_start）
        WDTUtil.initFirstDayOfWeek();

        // 应用文件夹
        try {
            // Any error while creating directories is caught and logged, so a storage problem does
            // not abort startup.
            String[] dirs = {DirHelper.app_dir_root, DirHelper.app_dir_backup, DirHelper.app_dir_font,
                    DirHelper.app_dir_import, DirHelper.app_dir_log, DirHelper.app_dir_export};
            for (String dir : dirs) {
                File f = new File(dir);
                if (!f.exists()) f.mkdirs();
            }
        } catch (Throwable e) {
            LogUtil.error("InitUtils", e);
        }
    }
}
