/*
 * Installs one shared handler for uncaught exceptions: init must run first, storing the Context
 * and the previous default handler before registering itself. On a crash it logs the app version,
 * the crashing thread and the throwable, and raises the stored crash flag through CrashUtil. It
 * then shows a toast and a non-cancelable dialog from a new Looper thread, whose buttons call
 * App.restartApp or App.exitApp.
 */
package hovn.app.utimetable.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Toast;

import hovn.app.utimetable.App;
import hovn.app.utimetable.util.kd.LogUtil;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志<br>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    // CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    /**
     * Set only by init; the crash thread uses it for the toast and dialog, so a crash before init
     * leaves it null.
     */
    private Context mContext;// 程序的Context对象
    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public CrashHandler init(Context context) {
        mContext = context;
        // Read before the replacement on the next line, so it holds whatever handler was installed
        // before this one.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        return INSTANCE;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.error("崩溃版本", App.getName() + " - " + App.getVersionNameAndCode());
        LogUtil.error("崩溃线程", thread.getName() + " - " + thread.toString());
        LogUtil.error(TAG,ex);

        // Written before any UI work, so the flag is stored even if the toast or dialog cannot be
        // shown.
        CrashUtil.setCrashFlagIsTrue();

        new Thread() {
            @Override
            public void run() {
                // The new thread has no message queue of its own, and Toast and AlertDialog need
                // one on the thread that creates them.
                Looper.prepare();
                Toast.makeText(mContext, "程序崩溃了!!!", Toast.LENGTH_SHORT).show();
                new AlertDialog.Builder(mContext)
                        .setTitle("应用崩溃")
                        .setCancelable(false)
                        .setMessage("应用程序由于某些原因而崩溃啦，建议发送错误日志给开发者（设置-开发者-发送日志）！")
                        .setPositiveButton("重启", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.restartApp();
                            }
                        }).setNegativeButton("停止", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.exitApp();
                    }
                }).create().show();

                // Blocks this thread while it processes messages, which keeps the dialog alive
                // until a button restarts or exits the app.
                Looper.loop();
            }

        }.start();
    }

    private boolean handleException(Throwable ex) {
        return true;
    }
}
