/*
 * Checks start-up behaviour driven by values stored through SPUtil: splash routing, the first-run
 * form, the update and crash toasts, leaving on a double back press, and the crash handler. Each
 * test seeds the preferences, starts an activity, then checks the next started activity, the
 * toasts, or the stored preferences. fillFirstRun is shared by the first-run tests.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.SPUtil;

/** 启动、首次运行、启动提示、两次返回退出、崩溃处理（启动器到 FirstRun/Main 见 AppStartTest） */
public class LaunchJobTest extends AppTestBase {

    /**
     * Toast expected on the start that follows a start or crash which left crash_flag set.
     */
    private static final String CRASH_TOAST = "应用在上一次遇到错误崩溃了，你可以发送日志（设置-开发者-发送日志）给开发者，以使该应用变得更好！";

    private static void pressBack(Activity activity) {
        // A back press is sent as a down event followed by an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Fills the title, total weeks and current week fields, then presses OK.
     */
    private FirstRunActivity fillFirstRun(String title, String weeks, String curWeek) {
        FirstRunActivity first = start(FirstRunActivity.class);
        ((EditText) first.findViewById(R.id.editText1)).setText(title);
        ((EditText) first.findViewById(R.id.editText2)).setText(weeks);
        ((EditText) first.findViewById(R.id.editText3)).setText(curWeek);
        first.findViewById(R.id.btn_ok).performClick();
        idle();
        return first;
    }

    @Test
    public void splashTimeZeroRoutesAtOnceToGridView() {
        SPUtil.put("first_run", false);
        SPUtil.put("main_ui", "GirdView");
        // With a splash time of "0" the splash screen finishes at once and routes to the grid
        // screen chosen by main_ui. The value "GirdView" is used as stored.
        SPUtil.put("splash_time", "0");
        SplashActivity splash = start(SplashActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity_GV2.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunStoresTermAndOpensMain() {
        // Leaving the week count empty stores 20. term_first_day is the term start computed so
        // that today falls in week 3.
        FirstRunActivity first = fillFirstRun("我的课表", "", "3");
        assertEquals("我的课表", SPUtil.getValue("timetable_title", ""));
        assertEquals(Integer.valueOf(20), SPUtil.getValue("all_weeks_num", (Object) 0));
        assertEquals(WDTUtil.SDF_YYYYMMDD.format(WDTUtil.getTermStartCalendar(3).getTime()),
                SPUtil.getValue("term_first_day", ""));
        assertFalse(SPUtil.getValue("first_run", true));
        assertTrue(first.isFinishing());
        Activity main = startNext(first);
        assertTrue(main instanceof MainActivity);
        assertEquals("我的课表", main.getActionBar().getTitle().toString());
        assertEquals("第3周", main.getActionBar().getSubtitle().toString());
    }

    // 总周数超出 8~32，或长得超出 int
    @Test
    public void firstRunRefusesWeeksOutOfRange() {
        // "7" is below the minimum of 8, and 12345678901 is larger than the int maximum
        // 2147483647.
        for (String weeks : new String[]{"7", "12345678901"}) {
            FirstRunActivity first = fillFirstRun("", weeks, "");
            assertEquals("请输入正确信息！", ShadowToast.getTextOfLatestToast());
            assertTrue(SPUtil.getValue("first_run", true));
            assertFalse(first.isFinishing());
            assertNull(shadowOf(first).getNextStartedActivity());
        }
    }

    @Test
    public void startupNoticesShowOnceOnBothMainScreens() {
        // The first start shows both the update toast and the crash toast, and stores 600 as the
        // installed version code.
        SPUtil.put("crash_flag", true);
        start(MainActivity.class);
        assertTrue(ShadowToast.showedToast("您已更新至：6.0.0"));
        assertTrue(ShadowToast.showedToast(CRASH_TOAST));
        assertEquals(Integer.valueOf(600), SPUtil.getValue("installed_version_code", (Object) 0));

        // 网格视图：同一版本不再提示更新；崩溃标记已清除
        ShadowToast.reset();
        // A class time is stored before the grid screen starts.
        new KeTimeDao(app()).add(new KeTime(1, "第一节", "08:00", "08:45"));
        SPUtil.put("crash_flag", true);
        start(MainActivity_GV2.class);
        // Only the crash toast appears on the grid screen, because the stored version code already
        // matches.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(CRASH_TOAST));
        assertFalse(SPUtil.getValue("crash_flag", true));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = start(MainActivity.class);
        // The test does not advance the clock, so the second press falls within the two-second
        // window.
        pressBack(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void crashOnScreenIsLoggedFlaggedAndReportedOnNextStart() throws Exception {
        start(MainActivity.class);
        // Calls the default uncaught-exception handler directly with a test exception.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new RuntimeException("测试崩溃"));
        AlertDialog dialog = null;
        // The crash dialog appears asynchronously, so it is polled every 20 ms up to 500 times,
        // about 10 seconds.
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(20);
            dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        assertEquals("应用崩溃", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("重启", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("停止", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The crash sets crash_flag and writes the stack trace to the log file. The next start of
        // MainActivity shows the crash toast and clears the flag.
        assertTrue(SPUtil.getValue("crash_flag", false));
        String log = new String(Files.readAllBytes(Paths.get(DirHelper.app_file_log)), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.lang.RuntimeException: 测试崩溃"));

        start(MainActivity.class);
        assertTrue(ShadowToast.showedToast(CRASH_TOAST));
        assertFalse(SPUtil.getValue("crash_flag", true));
    }
}
