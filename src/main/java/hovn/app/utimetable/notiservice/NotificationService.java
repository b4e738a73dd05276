/*
 * Keeps one ongoing notification that names the next class, or says there is none, and rebuilds it
 * through refreshNotify. onCreate must set the context, DAO and NotificationManager before the
 * first refresh, because refreshNextKeInfo and refreshNotify read them. On the first start
 * command, one Timer gets a daily task for each stored class time plus a midnight task. Each
 * RefreshTask posts refreshNotify to the handler, so the rebuild runs on the thread that created
 * the service rather than on the Timer thread. onDestroy cancels the Timer and clears it.
 */
package hovn.app.utimetable.notiservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import hovn.app.utimetable.MainActivity;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps one ongoing notification (NOTIFICATION_ID1) with the next class, refreshed on create,
 * 10 s after each class start and at each midnight.
 */
public class NotificationService extends Service {

    /**
     * Log tag passed to every LogUtil call in this service.
     */
    private static String gTag = NotificationService.class.getSimpleName();
    /**
     * The single id used for every notify call, so each refresh replaces the earlier notification
     * instead of adding another.
     */
    static final int NOTIFICATION_ID1 = 1;
    static final int NOTIFICATION_ID2 = 2;
    /**
     * Null until the first onStartCommand and set back to null in onDestroy; the null check in
     * onStartCommand depends on this.
     */
    private Timer timer;
    /**
     * Created with the service, so it is bound to the thread that constructs the service;
     * RefreshTask posts to it.
     */
    private Handler handler = new Handler();//处理事件
    boolean flag = true;
    Context gContext;
    KeTimeDao dao_kt;
    NotificationManager notificationManager;
    String noti_title, noti_msg;
    TimerTask rf_notification;
    Thread t;
    static int i = 0;
    static int ffff = 2;
    static int which = 0;
    private void onBind() {

    }

    @Override
    public void onCreate() {
        LogUtil.verbose(gTag, "onCreate() call");
        super.onCreate();

        gContext = this;
        dao_kt = new KeTimeDao(gContext);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        refreshNotify();

    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.verbose(gTag, "onStartCommand() call");

        // Skips scheduling on later start commands, so repeated starts do not add duplicate tasks
        // to the same Timer.
        if (timer == null) {
            // Refresh the notification 10 seconds after each class starts, every day
            timer = new Timer();
            // Reads classes by ids 1 through the stored count, one daily task per id.
            for (int i = 1; i <= dao_kt.getAllKeTimeNum(); i++) {
                Calendar c0 = dao_kt.queryById(i).getStartCalendar_Today();
                // E.g. a class starting at 08:00:00 gives a refresh at 08:00:10 each day.
                c0.add(Calendar.SECOND, 10);
                // A first time already past runs the task once right away, so every class earlier
                // today gives an immediate refresh; the next run is the same time tomorrow.
                timer.scheduleAtFixedRate(new RefreshTask(), c0.getTime(), AlarmManager.INTERVAL_DAY);
            }
            // 每天 0 点刷新一次，换成新一天的下一节课
            Calendar c1 = WDTUtil.getTimeCalendarByString2("00:00");
            // Adding a day to the parsed 00:00 time puts the first midnight run ahead of now
            // rather than in the past.
            c1.add(Calendar.DATE, 1);
            timer.scheduleAtFixedRate(new RefreshTask(), c1.getTime(), AlarmManager.INTERVAL_DAY);

        }
        // Keeps the default Service restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.verbose(gTag, "onBind() call");

        return null;
    }

    /**
     * Set by refreshNextKeInfo; null means no class is coming, which picks the no-class text and
     * the green colour.
     */
    TimeTableItem nextKe = null;

    /**
     * Must run before the builder in refreshNotify, because it fills nextKe, noti_title and
     * noti_msg, which the builder reads.
     */
    private void refreshNextKeInfo() {
        Calendar now = Calendar.getInstance();
        nextKe = Tools.getNextKeOfNow(gContext, now);
        if (nextKe == null) {
            noti_title = "无课";
            noti_msg = "自由安排你的时间！";
        } else {
            noti_title = nextKe.getNotificationTitle();
            noti_msg = nextKe.getNotificationMsg();
        }
    }

    public void refreshNotify() {
        Intent intent_open_app;


        // When the key is unset, the default "TabListView" is returned; only the exact value
        // "GirdView" opens the grid screen, and any other value opens MainActivity.
        String m = SPUtil.getValue("main_ui", "TabListView");
        if (m.equals("GirdView")) {
            intent_open_app = new Intent(gContext, Tools.getJumpToGirdView_Clazz());
        } else {
            intent_open_app = new Intent(gContext, MainActivity.class);
        }


        intent_open_app.setAction(Intent.ACTION_MAIN);
        intent_open_app.addCategory(Intent.CATEGORY_LAUNCHER);
        intent_open_app.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with flags 0 returns an existing matching PendingIntent as it is, rather
        // than updating it.
        PendingIntent pendingIntent_open_app = PendingIntent.getActivity(gContext, 0, intent_open_app, 0);//打开app
        refreshNextKeInfo();
        // Ongoing plus no auto-cancel keeps the notification from being swiped away or removed on
        // tap; the sound is set again on every rebuild.
        Notification.Builder builder = new Notification.Builder(gContext)
                .setAutoCancel(false)
                .setTicker("上课信息已刷新")
                .setSmallIcon(R.drawable.ic_notification_white)
                .setContentTitle(noti_title)
                .setContentText(noti_msg)
                .setOngoing(true)
                .setSound(Uri.parse("android.resource://hovn.app.utimetable/" + R.raw.noti_sound))
                .setContentIntent(pendingIntent_open_app);
        Notification notification_now;
        // Green when there is no upcoming class, red when there is one.
        if (nextKe == null) {
            notification_now = builder.setColor(gContext.getResources().getColor(R.color.lightgreen700)).build();
        } else {
            notification_now = builder.setColor(gContext.getResources().getColor(R.color.red700)).build();

        }
        notificationManager.notify(NOTIFICATION_ID1, notification_now);

    }

    /**
     * Runs on the Timer's own background thread, so it only hands the refresh over to the handler.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshNotify();
                }
            });
        }
    }

    /**
     * Sends a broadcast with the widget-refresh action and no extras.
     */
    private void sendGB() {
        Intent intent_gb = new Intent();
        intent_gb.setAction("hovn.app.utimetable.REFRESH_WIDGET");
        sendBroadcast(intent_gb);
    }

    @Override
    public void onDestroy() {
        LogUtil.verbose(gTag, "onDestroy() call");
        flag = false;
        // Cancelling drops every scheduled RefreshTask; nulling the field lets a later
        // onStartCommand build a fresh Timer.
        timer.cancel();
        timer = null;
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.verbose(gTag, "onUnbind() call");
        return super.onUnbind(intent);
    }
}
