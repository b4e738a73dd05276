/*
 * Carries a crash notice across launches through the boolean preference "crash_flag": CrashHandler
 * sets it on a crash, and showSendLogFileToast shows a long toast once and then clears it.
 */
package hovn.app.utimetable.util;

import android.content.Context;

import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

/**
 * 描述：崩溃工具
 *
 */
public class CrashUtil {

    public static void setCrashFlagIsTrue() {
        SPUtil.put("crash_flag", true);
    }

    public static void showSendLogFileDialog() {

    }

    public static void showSendLogFileToast(Context context) {
        Boolean crashFlag;
        crashFlag = SPUtil.getValue("crash_flag", false);
        if (crashFlag) {
            ToastUtil.showLong(context,"应用在上一次遇到错误崩溃了，你可以发送日志（设置-开发者-发送日志）给开发者，以使该应用变得更好！");
            SPUtil.put("crash_flag", false);
        }
    }

}
