/*
 * Runs as a foreground service that checks every 500 ms whether a home-screen launcher is in
 * front. The first time one is, it adds a small overlay button at the top right that opens the
 * system input-method picker. The Timer thread only checks the foreground task; the view is
 * created on the main thread through the shared Handler, and floatView records whether it already
 * exists. The overlay stays until onDestroy, which stops the timer, drops queued posts and removes
 * the view.
 */
package hovn.app.utimetable.test;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import hovn.app.utimetable.MainActivity;
import hovn.app.utimetable.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
    /**
     * The no-argument Handler binds to the looper of the thread building the service, the main
     * thread, so posted runnables touch views there.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private TextView floatView;// 悬浮窗，未显示时为 null

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = new Notification(R.mipmap.ic_app_round, "my_service_name", System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        int CODE = 6530;
        // Running in the foreground with this notification keeps the service from being treated as
        // a background service. startForeground requires a nonzero id.
        startForeground(CODE, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The guard keeps repeated start commands from adding more timers. The task first runs
        // with no delay, then every 500 ms.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks before the handler queue is cleared.
        timer.cancel();
        timer = null;
        handler.removeCallbacksAndMessages(null);// 已排队的刷新不再加窗
        if (floatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread, so only the check happens here; the view is added on the
            // main thread.
            if (isHome()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This null check runs on the main thread, so ticks queued back to back
                        // still create only one view. Leaving the home screen does not remove it.
                        if (floatView == null) {
                            createFloatView();
                        }
                    }
                });
            }
        }
    }

    /**
     * 在右上角加一个小悬浮窗，点击打开输入法选择器
     */
    private void createFloatView() {
        floatView = new TextView(getApplicationContext());
        floatView.setText("输入法");
        floatView.setTextColor(getColor(R.color.text_color_gridview_course));
        floatView.setBackgroundResource(R.color.lightblue700);
        floatView.setPadding(16, 8, 16, 8);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInputMethodPicker();
            }
        });
        // TYPE_PHONE draws over other apps, which needs the overlay permission. FLAG_NOT_FOCUSABLE
        // keeps key input with the window below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(floatView, params);
    }

    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks is deprecated and, on newer systems, may only report the caller's own
        // tasks; an empty list counts as not on the home screen.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        // The top task's package is compared with every package that answers the HOME intent, so
        // any installed launcher counts as home.
        return !rti.isEmpty() && getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each resolved activity adds its package name, so one package can appear more than once;
        // contains() is unaffected.
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    private void openInputMethodPicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            // Shows the system dialog for switching keyboards. If it throws, a long toast tells
            // the user to change it in system settings.
            mInputMethodManager.showInputMethodPicker();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "无法打开，请进入系统界面手动设置！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

}
