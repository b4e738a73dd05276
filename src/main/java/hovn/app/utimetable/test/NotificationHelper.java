/*
 * Builds and posts status-bar notifications about the next class of the day, and cancels them.
 * send picks which screen a tap opens from the stored "main_ui" setting, then calls
 * refreshNextKeInfo to fill the title, text and week label from Tools.getNextKeOfNow and WDTUtil.
 * It posts the result under the caller's id and appends that id to a list shared by every
 * instance. send2 posts a legacy-style notification under a fixed id whose tap opens
 * SetTermFirstDayActivity, and init_group posts a group summary under a given id. Each helper
 * keeps the NotificationManager taken from the Context passed to it.
 */
package hovn.app.utimetable.test;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import hovn.app.utimetable.MainActivity;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationHelper {
    /**
     * Group key given to the summary notification built in init_group.
     */
    private static final String GROUP_NAME = "noti_nextke";
    static final int NOTIFICATION_ID1 = 1;
    static final int NOTIFICATION_GROUP_ID1 = 272;
    /**
     * Fixed id used by send2, so each call replaces the notification that the previous call
     * posted.
     */
    private static final int NOTIFICATION_ID2 = 2;

    private NotificationManager notificationManager;
    private Context gContext;

    /**
     * Set by refreshNextKeInfo; null means no later class today, and send then uses the green
     * colour instead of red.
     */
    private TimeTableItem nextKe = null;

    /**
     * These three texts are written by refreshNextKeInfo and read by send right after it, so they
     * hold only the latest refresh.
     */
    private String noti_title;
    private String noti_msg;
    private String sub_text;

    /**
     * Static, so it is shared by all helpers in the process. Every send appends its id, repeats
     * included, and nothing shown removes an entry, not even cancel or clear.
     */
    private static List<Integer> notificationIds = new ArrayList<>();


    public NotificationHelper(Context context) {
        this.gContext = context;
        notificationManager = (NotificationManager) gContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Looks up the next class from the current time and picks the notification texts for either
     * case.
     */
    private void refreshNextKeInfo() {
        nextKe = Tools.getNextKeOfNow(gContext, Calendar.getInstance());

        if (nextKe == null) {
            noti_title = "今日后续无课";
            noti_msg = "自由安排你的时间！";
            // The sub text is the same in both branches: the current week of the term, wrapped in
            // the week label.
            sub_text = "第" + WDTUtil.getCurDjzOfTerm() + "周";
        } else {
            noti_title = nextKe.getNotificationTitle();
            noti_msg = nextKe.getNotificationMsg();
            sub_text = "第" + WDTUtil.getCurDjzOfTerm() + "周";
        }

        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
    }

    /**
     * 发送一条通知
     */
    public void send(int NotificationId) {
        Intent IntentToLaunch;

        // When nothing is stored the default "TabListView" applies. Only the exact value
        // "GirdView" opens the grid screen; any other value opens MainActivity.
        String main_ui_select_str = SPUtil.getValue("main_ui", "TabListView");
        if (main_ui_select_str.equals("GirdView")) {
            IntentToLaunch = new Intent(gContext, Tools.getJumpToGirdView_Clazz());
        } else {
            IntentToLaunch = new Intent(gContext, MainActivity.class);
        }
        // 创建一个启动其他程序的Intent,启动自己~
        //启动方式
        IntentToLaunch.setAction(Intent.ACTION_MAIN);
        IntentToLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
        //FLAG_ACTIVITY_NEW_TASK 如果设置，这个Activity会成为历史stack中一个新任务的开始。一个任务(从启动它的 Activity到下一个任务中的Activity) 定义了用户可以迁移的活动单元.
        //FLAG_ACTIVITY_RESET_TASK_IF_NEEDED 如果任务已在运行，则将其带到前台而不是重新启动.
        IntentToLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        //PendingIntent这里真正的使用地方
        PendingIntent pendingIntent = PendingIntent.getActivity(gContext, 0, IntentToLaunch, 0);

        // Must run before the builder below, which reads nextKe for the colour and the three texts
        // for title, content and sub text.
        refreshNextKeInfo(); //刷新旧的文本信息，注意初始化以后才可以使用

        // setNumber reads the list size before this id is appended, so it counts earlier sends
        // only; the third send shows 2. The title also carries the id passed in.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(gContext)
                .setAutoCancel(true)
                .setTicker("上课信息已刷新")
                .setSmallIcon(R.drawable.ic_notification_white)
                //小图标官方推荐使用 24*24 的白色图标，通过着色显示
                .setColor(nextKe == null ? gContext.getResources().getColor(R.color.lightgreen700) : gContext.getResources().getColor(R.color.red700))
                //上边一栏标题
                .setContentTitle(noti_title + "(通知ID：" + NotificationId + ")")
                //下边文本内容
                .setContentText(noti_msg)
                //右下角一个数，默认不显示
                .setNumber(notificationIds.size())
                //右下角文本
                .setSubText(sub_text)
                //大图标
                .setLargeIcon(BitmapFactory.decodeResource(gContext.getResources(), R.mipmap.ic_app_round))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) //锁屏时的可见性设置
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                //从-1到7（DEFAULT_ALL=-1,DEFAULT_LIGHTS=4,DEFAULT_SOUND=1,DEFAULT_VIBRATE=2,灯、声音、震动的组合）
                .setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.build();
        // Posting with an id already in use replaces that notification, yet the id is still
        // appended to the list again.
        notificationManager.notify(NotificationId, notification);

        notificationIds.add(NotificationId);
    }

    /**
     * Builds a summary carrying GROUP_NAME whose summary text includes NotificationId, and posts
     * it under GroupId.
     */
    private void init_group(int GroupId, int NotificationId) {
        String GrooupContent = "相同组：" + NotificationId;

        Notification groupsumnotification = new NotificationCompat.Builder(gContext)
                .setSmallIcon(R.drawable.ic_notification_white)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setSummaryText(GrooupContent))
                .setGroup(GROUP_NAME)
                .setGroupSummary(true)
                .build();

        // GroupId is the notification id here, so a summary posted under an id that send also uses
        // replaces that notification.
        notificationManager.notify(GroupId, groupsumnotification);
    }

    public void send2() {
        // Uses the legacy Notification constructor and sets flags, LED timing and defaults
        // directly on the fields instead of using a builder.
        Notification notification = new Notification(android.R.drawable.ic_menu_add, "新信息到达",
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_INSISTENT;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xff00eeff;// 指定LED指示灯显示颜色Andoid支持的颜色
        notification.ledOnMS = 500;// 该参数指定LED点亮时间(>0)，以毫秒为单位
        notification.ledOffMS = 200;// 该参数设置LED灯两次闪烁的间隔时长(>0)，以毫秒为单位；
        notification.defaults = Notification.DEFAULT_ALL;// 该属性指定如何使用默认设置提醒用户，它可以是一个或者多个值的累加值（即并列起来）
        notification.defaults = 7;// 声音、震动、灯光的组合
        Intent intent = new Intent(gContext, SetTermFirstDayActivity.class);
        // 点击通知打开设置开学日期的界面
        notification.contentIntent = PendingIntent.getActivity(gContext, 0, intent, 0);
        // The tap opens SetTermFirstDayActivity through the PendingIntent set just above.
        notificationManager.notify(NOTIFICATION_ID2, notification);
    }

    public void cancel(int NotificationId) {
        // Removes only the posted notification; the id stays in notificationIds, so later counts
        // still include it.
        notificationManager.cancel(NotificationId);
    }

    /**
     * 清除所有消息
     */
    public void clear() {
        // Clears every notification this app posted, but leaves notificationIds as it is.
        notificationManager.cancelAll();
    }
}
