/*
 * Exercises the test menu that MainActivity's action_test item opens. Each test reaches the
 * TestActivity hub, clicks one of its buttons, then drives the started activity or service under
 * Robolectric. It checks the resulting notifications, alarms, toasts, dialogs, floating windows
 * and stored preferences. Time-driven behaviour is awaited by polling: sleep 10 ms, idle the main
 * looper, check again, with a bounded count so a hang ends in the assertion that follows. The
 * launcher helpers fake a home app and a running task so the float service sees the home screen in
 * front.
 */
package hovn.app.utimetable.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import hovn.app.utimetable.AppTestBase;
import hovn.app.utimetable.MainActivity;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.notiservice.AlarmController1;
import hovn.app.utimetable.notiservice.AlarmService2;
import hovn.app.utimetable.notiservice.NotificationService;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.StringUtil;

/** 测试入口（列表主界面菜单 action_test → TestActivity）上的各项测试功能 */
public class TestScreensJobTest extends AppTestBase {

    /**
     * Going through the menu the way a user does checks the menu wiring in every test that uses
     * the hub; the cast fails if action_test starts anything else.
     */
    private TestActivity hub() {
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_test);
        return (TestActivity) startNext(main);
    }

    /**
     * Uses a fresh hub each time and returns whatever activity the given button started.
     */
    private Activity open(int btnId) {
        TestActivity hub = hub();
        hub.findViewById(btnId).performClick();
        return startNext(hub);
    }

    /**
     * Shadow of the system notification manager, used to read posted notifications back by id.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * which is one of DialogInterface.BUTTON_*; the latest dialog must exist, otherwise this
     * throws NullPointerException. Idling afterwards runs work the click handler posted.
     */
    private static AlertDialog clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle();
        return dialog;
    }

    @Test
    public void notificationServicePostsNextKeAndRefreshesAfterClassStart() throws Exception {
        // Lesson 1 starts at 00:00, so it has always begun by the time the test runs; the refresh
        // check below depends on that.
        new KeTimeDao(app()).add(new KeTime(1, "第1节课", "00:00", "00:45"));
        TestActivity hub = hub();
        hub.findViewById(R.id.btn_test_start_noti_service).performClick();
        Intent started = shadowOf(hub).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // create() alone must already post notification 1. Its title is 无课 even though a lesson
        // exists.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create();
        Notification first = notifications().getNotification(1);
        assertEquals("无课", first.extras.getString(Notification.EXTRA_TITLE));
        // FLAG_ONGOING_EVENT marks the notification as one the user cannot swipe away.
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // 提示音指向占位提示音 raw/noti_sound
        assertEquals("hovn.app.utimetable:raw/noti_sound",
                app().getResources().getResourceName(Integer.parseInt(first.sound.getLastPathSegment())));

        // 今天 00:00:10 已过：计时器立即刷新一次（在主线程上）
        service.startCommand(0, 1);
        // Polls for up to 1100 rounds of 10 ms, about 11 s. The check is by identity, so a re-post
        // with identical content still counts as a refresh. Idling each round runs what the
        // service posted to the main looper.
        for (int i = 0; i < 1100 && notifications().getNotification(1) == first; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotSame(first, notifications().getNotification(1));

        // The stop button only records a stop request in Robolectric, so the controller's
        // destroy() is what runs onDestroy.
        hub.findViewById(R.id.btn_test_stop_noti_service).performClick();
        assertEquals(NotificationService.class.getName(), shadowOf(hub).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void notificationServiceShowsNewDaysKeAfterMidnight() throws Exception {
        // 时区拨到当地 23:59:57：明天第1节有课，服务跨过午夜后应改显示它
        TimeZone zone = TimeZone.getDefault();
        // offset is the zone shift that makes local time 23:59:57. Example: at 10:00:00 UTC (36
        // 000 000 ms into the day), offset = (86 400 000 − 3 000 − 36 000 000) mod day = 50 397
        // 000 ms, i.e. +13:59:57.
        long day = 24 * 3600 * 1000L, offset = (day - 3000 - System.currentTimeMillis() % day) % day;
        // Offsets over half a day are moved below zero: 50 397 000 becomes −36 003 000
        // (−10:00:03). Local time is still 23:59:57, one date earlier, and the value fits an int
        // within ±12 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
        try {
            KeTime kt = new KeTime(1, "第1节课", "00:01", "00:46");
            new KeTimeDao(app()).add(kt);
            Course course = new Course("高数", "张三");
            new CourseDao(app()).add(course);
            Building building = new Building("一教");
            new BuildingDao(app()).add(building);
            // Computed in the shifted zone, so tomorrow is the day the service reaches once the
            // clock passes midnight.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            new TimeTableItemDao(app()).add(new TimeTableItem(XQ.getIdByCalendar(tomorrow), kt, course, building, "101", "1", ""));

            ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
            assertEquals("无课", notiTitle());
            // Up to 8 s, enough to cover the 3 s left before midnight.
            for (int i = 0; i < 800 && "无课".equals(notiTitle()); i++) {
                Thread.sleep(10);
                idle();
            }
            // The course title is shown wrapped in 《》.
            assertEquals("《高数》", notiTitle());
            service.destroy();
        } finally {
            // Restoring in finally keeps the shifted zone from leaking into later tests in the
            // same JVM.
            TimeZone.setDefault(zone);
        }
    }

    private String notiTitle() {
        return notifications().getNotification(1).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void alarmControllerSchedulesAndCancelsThreeAlarms() throws Exception {
        // Tries three pairs of buttons in turn: one-shot, repeating broadcast and repeating
        // service. Each fired alarm is checked through the toast its receiver or service shows.
        Activity alarms = open(R.id.btn_test_alarm_controller);
        assertTrue(alarms instanceof AlarmController1);
        ShadowAlarmManager am = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));

        alarms.findViewById(R.id.one_shot).performClick();
        // Returns the earliest scheduled alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // fireAlarm sends the alarm's PendingIntent; the idle lets the broadcast receiver run on
        // the main looper before the toast is read.
        am.fireAlarm(alarm);
        idle();
        assertEquals("一次性闹钟（OneShotAlarm-onReceive）", ShadowToast.getTextOfLatestToast());

        alarms.findViewById(R.id.start_repeating).performClick();
        alarm = am.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        // getSavedIntent exposes the intent wrapped inside the PendingIntent, so its action can be
        // compared.
        assertEquals("hovn.app.utimetable.REFRESH_NOTIFICATION", shadowOf(alarm.operation).getSavedIntent().getAction());
        am.fireAlarm(alarm);
        idle();
        assertEquals("重复闹钟广播接收器已接收！", ShadowToast.getTextOfLatestToast());
        alarms.findViewById(R.id.stop_repeating).performClick();
        // AlarmManager.cancel matches by an equal PendingIntent, so the stop button must rebuild
        // the same one for the list to empty.
        assertTrue(am.getScheduledAlarms().isEmpty());

        alarms.findViewById(R.id.start_alarm).performClick();
        alarm = am.peekNextScheduledAlarm();
        // Repeats every 30 s.
        assertEquals(30 * 1000, alarm.getIntervalMs());
        PendingIntent sender = alarm.operation;
        assertTrue(shadowOf(sender).isServiceIntent());
        am.fireAlarm(alarm);
        // Firing a service PendingIntent only records the start on the application; the test
        // builds the service itself so onStartCommand runs.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(AlarmService2.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmService2.class, service).create().startCommand(0, 1);
        assertEquals("重复闹钟服务已启动！", ShadowToast.getTextOfLatestToast());
        alarms.findViewById(R.id.stop_alarm).performClick();
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    @Test
    public void notificationHelperSendsBothAndClears() {
        TestActivity hub = hub();
        hub.findViewById(R.id.btn_test_send_noti).performClick();
        Notification next = notifications().getNotification(NotificationHelper.NOTIFICATION_ID1);
        assertEquals("今日后续无课(通知ID：1)", next.extras.getString(Notification.EXTRA_TITLE));

        hub.findViewById(R.id.btn_test_send_noti2).performClick();
        // FLAG_INSISTENT repeats the notification's sound until it is cancelled or opened.
        assertTrue((notifications().getNotification(2).flags & Notification.FLAG_INSISTENT) != 0);

        hub.findViewById(R.id.btn_test_clear_noti).performClick();
        // The clear button must remove both id 1 and id 2.
        assertEquals(0, notifications().size());
    }

    /** 记下输入法选择器被打开的次数 */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so the test can read the count. The test resets it to 0 just before the click it
         * measures, so earlier calls do not matter.
         */
        static int pickers;

        @Implementation
        protected void showInputMethodPicker() {
            // Replaces the real picker, so a click is counted instead of showing a system dialog.
            pickers++;
        }
    }

    /**
     * Keeps only views added through the app's WindowManager with window type TYPE_PHONE, so
     * activity windows are left out. Views added through WindowManager carry
     * WindowManager.LayoutParams, which makes the cast hold.
     */
    private static List<View> floatWindows() {
        List<View> views = new ArrayList<>();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
                views.add(v);
            }
        }
        return views;
    }

    @Test
    @Config(shadows = PickerShadow.class)
    public void floatWindowShownOnceOnHomeOpensPickerAndGoesOnStop() throws Exception {
        // 桌面应用在最上面
        addLauncher();
        // The launcher must be on top before the service starts, otherwise it has no reason to
        // show the window.
        launcherOnTop();
        TestActivity hub = hub();
        hub.findViewById(R.id.btn_test_start_float_service).performClick();
        Intent started = shadowOf(hub).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());

        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);
        // 6530 is the id the service passes when it goes to the foreground.
        assertEquals(6530, shadowOf(service.get()).getLastForegroundNotificationId());
        // Waits up to 3 s for the first window to appear.
        for (int i = 0; i < 300 && floatWindows().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        Thread.sleep(1200); // 再等两次以上的刷新
        idle();
        List<View> windows = floatWindows();
        // Exactly one window after the extra wait shows that repeated refreshes do not add a
        // second one.
        assertEquals(1, windows.size());

        // Reset just before the click so only the window's own click is counted.
        PickerShadow.pickers = 0;
        windows.get(0).performClick();
        assertEquals(1, PickerShadow.pickers);

        hub.findViewById(R.id.btn_test_stop_float_service).performClick();
        assertEquals(FloatWindowService.class.getName(), shadowOf(hub).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Idle so any removal posted to the main looper has run before the window list is checked.
        idle();
        assertTrue(floatWindows().isEmpty());
    }

    @Test
    public void loginWaitsThenOpensTestActivity() {
        // PausedExecutorService holds AsyncTask background work until runAll. That lets the test
        // check the "logging in" state before the task completes.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        LoginActivity login = (LoginActivity) open(R.id.btn_test_login);
        // The e-mail field comes pre-filled.
        assertEquals("test@test.com", ((TextView) login.findViewById(R.id.email)).getText().toString());

        login.findViewById(R.id.btn_login).performClick();
        assertEquals("(登录中……", ((TextView) login.findViewById(R.id.login_status_message)).getText().toString());
        // Nothing may start while the background work is held.
        assertNull(shadowOf(login).getNextStartedActivity());
        background.runAll(); // doInBackground 真实地睡 5 s
        // Idling delivers the task's completion to the main looper, which starts TestActivity and
        // finishes the login screen.
        idle();
        assertEquals(TestActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        background.shutdown();
    }

    /**
     * Adds a building through the add menu item's dialog by typing into editText1 and pressing OK.
     * Returns the list so callers can inspect the adapter.
     */
    private ListView addBuilding(MngBuildingActivity2 mng, String name) {
        shadowOf(mng).clickMenuItem(R.id.action_add_bean_item);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText1)).setText(name);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        return (ListView) mng.findViewById(R.id.lsv_show);
    }

    @Test
    public void mngBuilding2AddsRefusesDuplicateRenamesAndDeletes() {
        MngBuildingActivity2 mng = (MngBuildingActivity2) open(R.id.btn_test_mng_building2);
        ListView list = addBuilding(mng, "一教");
        assertEquals(mng.getString(R.string.toast_action_done), ShadowToast.getTextOfLatestToast());
        // A second add with the same name must be refused, leaving a single row.
        addBuilding(mng, "一教");
        assertEquals(mng.getString(R.string.toast_input_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        // An item click opens an edit dialog pre-filled with the current name; OK renames it and
        // the neutral button deletes it.
        shadowOf(list).performItemClick(0);
        EditText name = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText1);
        assertEquals("一教", name.getText().toString());
        name.setText("二教");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(mng.getString(R.string.toast_action_done), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("二教", ((Building) list.getAdapter().getItem(0)).getName());

        shadowOf(list).performItemClick(0);
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(mng.getString(R.string.toast_del_item_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void setTermFirstDayByPickerOrTypedWeekStoresOnOk() {
        SetTermFirstDayActivity set = (SetTermFirstDayActivity) open(R.id.btn_test_set_term_first_day);
        // textView4 shows the current week number.
        TextView week = (TextView) set.findViewById(R.id.textView4);
        // 默认的 2021-09-01 距今超过 20 周：不能确定
        assertFalse(set.findViewById(R.id.btn_ok).isEnabled());

        // Choosing today as the first day makes today week 1 and enables OK.
        Calendar today = Calendar.getInstance();
        ((DatePicker) set.findViewById(R.id.datePicker1)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals("当前周数：1", week.getText().toString());
        assertTrue(set.findViewById(R.id.btn_ok).isEnabled());

        // Tapping the week text opens a dialog whose view is an EditText. Typing 3 makes OK store
        // the first day derived from week 3, in SDF_YYYYMMDD format under term_first_day.
        week.performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("3");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("当前周数：3", week.getText().toString());
        set.findViewById(R.id.btn_ok).performClick();
        assertEquals(WDTUtil.SDF_YYYYMMDD.format(WDTUtil.getTermStartCalendar(3).getTime()),
                SPUtil.getValue("term_first_day", ""));
        assertTrue(set.isFinishing());
    }

    @Test
    public void test2ShowsNumberedGrid() {
        Activity test2 = open(R.id.btn_test_test2);
        GridLayout grid = (GridLayout) test2.findViewById(R.id.main_grid_layout_all_class);
        // 78 cells labelled with their two-digit index from 00 to 77; the last one must also have
        // a background.
        assertEquals(78, grid.getChildCount());
        assertEquals("00", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("77", ((TextView) grid.getChildAt(77)).getText().toString());
        assertNotNull(grid.getChildAt(77).getBackground());
    }

    @Test
    public void floatWindowShowsOnceHomeComesUpAfterAnEmptyTaskList() throws Exception {
        addLauncher();
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        // With no running task the service has nothing to match, so no window may appear yet.
        Thread.sleep(700); // 任务列表为空时已轮询过
        idle();
        assertTrue(floatWindows().isEmpty());

        launcherOnTop();
        // Once the launcher is on top, the window must appear within about 3 s.
        for (int i = 0; i < 300 && floatWindows().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, floatWindows().size());
        service.destroy();
        idle();
    }

    @Test
    public void beanDaoQueryByUnknownNameGivesNull() {
        // Querying a name that was never stored returns null rather than throwing.
        assertNull(new BeanDao<Building>(app(), Building.class).query("一教"));
    }

    @Test
    public void emojiMarkersBecomeEmoji() {
        assertEquals("a\uD83D\uDE00\u2764b", new EmojiUtil().GetEmoji("a[e]1F600[/e][e]2764[/e]b"));
    }

    // 高亮文字：显示传入的文字，样式落在传入的 start..end
    @Test
    public void highLightTextShowsGivenTextAndRange() {
        TextView v = new TextView(RuntimeEnvironment.getApplication());
        // Characters 2..4 of 第3周课表 are 周课; the first StyleSpan must cover exactly that range.
        StringUtil.getHighLightText(v.getContext(), v, "第3周课表", Color.RED, 2, 4);
        Spanned text = (Spanned) v.getText();
        assertEquals("第3周课表", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(2, text.getSpanStart(bold));
        assertEquals(4, text.getSpanEnd(bold));
    }

    /** 装一个桌面应用 */
    private void addLauncher() {
        // Registers a HOME resolve result, so package-manager queries for the home app find
        // com.example.launcher.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(home, launcher);
    }

    /** 桌面应用在最上面 */
    private void launcherOnTop() {
        // A single running task whose top activity is in the launcher package, so the task list
        // reports the home screen in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }
}
