/*
 * Robolectric tests that open SettingsActivity from the list view's menu, change preferences
 * through their own dialogs, and then check the code that reads each one. The readers covered are
 * the list adapter, WDTUtil, splash routing, themes, dialog fonts, data actions, the log file and
 * the event bus. seed() fixes this week as week 3 of the term and fills two class times, one
 * course, one building and fourteen timetable items. Preferences are clicked through the fragment
 * and the resulting dialog is taken with dialog(), so each action must follow the click that
 * opened its dialog. click and ok call idle() so preference listeners have run before the asserts.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import hovn.app.utimetable.SettingsActivity.SettingsFragment;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.custom.preference.DatePickerPreference;
import hovn.custom.preference.SeekBarPreference2;

/** 设置界面：从列表视图的菜单打开，像用户一样改设置，再到读取它的地方看效果 */
public class SettingsJobTest extends AppTestBase {

    /** 本周为第 3 周（周一开头） */
    private static final LocalDate TERM = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(2);

    /** 每天两节课：第 1 节在本周（第 3 周）上，第 2 节只在第 4 周上 */
    private void seed() {
        SPUtil.put("first_run", false);
        // Stored in LocalDate's yyyy-MM-dd form; the later asserts compare against the same form.
        SPUtil.put("term_first_day", TERM.toString());
        new KeTimeDao(app()).add(new KeTime(1, "第1节课", "08:00", "08:45"));
        new KeTimeDao(app()).add(new KeTime(2, "第2节课", "09:00", "09:45"));
        Building building = new Building("一教");
        new BuildingDao(app()).add(building);
        Course course = new Course("高数", "张老师", 0xff3366cc);
        new CourseDao(app()).add(course);
        for (int xqj = 1; xqj <= 7; xqj++) {
            // Seven values of xqj times two class times gives 14 items, the count checked in
            // dataActions. Class time 1 items carry week 3 and class time 2 items carry week 4.
            new TimeTableItemDao(app()).add(new TimeTableItem(xqj, new KeTime(1), course, building, "101", "3", ""));
            new TimeTableItemDao(app()).add(new TimeTableItem(xqj, new KeTime(2), course, building, "102", "4", ""));
        }
    }

    /** 列表视图的菜单“设置” */
    private SettingsFragment openSettings(Activity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = startNext(main);
        // The settings screen is a fragment placed in the activity's content container.
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(SettingsFragment f, String key) {
        f.findPreference(key).performClick(f.getPreferenceScreen());
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** 列表项：点开，点中那一项 */
    private static void choose(SettingsFragment f, String key, String value) {
        click(f, key);
        // The choice is made by stored value: findIndexOfValue maps it to the row index in the
        // list dialog.
        shadowOf(dialog()).clickOnItem(((ListPreference) f.findPreference(key)).findIndexOfValue(value));
        idle();
    }

    /** 输入框：点开，输入，确定 */
    private static void type(SettingsFragment f, String key, String text) {
        click(f, key);
        ((EditTextPreference) f.findPreference(key)).getEditText().setText(text);
        // The text is set while the dialog is open and then confirmed, as a user would.
        ok();
    }

    private static <T extends View> T find(View view, Class<T> clazz) {
        if (clazz.isInstance(view)) {
            return clazz.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T inDialog(Class<T> clazz) {
        return find(dialog().getWindow().getDecorView(), clazz);
    }

    /** 操作栏左上角的返回（Robolectric 的 onBackPressed 不经过活动自己的 finish()） */
    private static void leave(Activity settings) {
        shadowOf(settings).clickMenuItem(android.R.id.home);
        idle();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // 1. 改设置，读取它的地方随之改变：课程名列自定义颜色（取色对话框）、只显示本周的课（事件刷新列表）、
    //    每周第一天（WDTUtil）、启动后的主界面（下次启动打开格子视图）
    @Test
    public void changedSettingsReachTheirReaders() {
        seed();
        MainActivity main = start(MainActivity.class);
        ListView lv = (ListView) main.findViewById(R.id.lv_main);
        // Two rows before filtering; turning on show_curweek_utt leaves one, the class that runs
        // in week 3.
        assertEquals(2, lv.getAdapter().getCount());
        SettingsFragment f = openSettings(main);

        // The custom colour only applies after the colour type is switched to custom.
        choose(f, "lv_item_course_color_type", "custom");
        click(f, "listitem_course_argb");
        inDialog(EditText.class).setText("#FF123456");
        ok();
        click(f, "show_curweek_utt");
        assertEquals(1, lv.getAdapter().getCount());
        TextView course = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_course);
        // The row's course name is drawn in the colour typed in the picker.
        assertEquals(0xFF123456, course.getCurrentTextColor());

        choose(f, "week_start", "7");
        Calendar sunday = WDTUtil.getDateCalendarByString("2024-01-07", WDTUtil.SDF_YYYYMMDD);
        // From Sunday 2024-01-07, the call returns the 8th, the following day.
        assertEquals(8, WDTUtil.getCalendar_DJZ_XQJ(sunday, 1, Calendar.MONDAY).get(Calendar.DAY_OF_MONTH));

        choose(f, "main_ui", "GirdView");
        Activity splash = start(SplashActivity.class);
        // Advances the main looper one second so the splash screen's start of the main screen
        // happens.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity_GV2.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // 2. 输入当前周次：非数字被拒；数字按首次运行的算法倒推学期第一天，日期项显示它；选日期则当前周随之改变
    @Test
    public void typedCurrentWeekRecomputesTermFirstDay() {
        seed();
        SettingsFragment f = openSettings(start(MainActivity.class));

        type(f, "current_week", "x");
        // Non-numeric text is refused with a toast, and term_first_day keeps its seeded value.
        assertEquals("请输入正确信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(TERM.toString(), SPUtil.getValue("term_first_day", ""));

        type(f, "current_week", "5");
        // Worked example: typing 5 makes this Monday minus 4 weeks the first day, and 4 full weeks
        // plus the current one gives week 5.
        String first = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(4).toString();
        assertEquals(first, SPUtil.getValue("term_first_day", ""));
        assertEquals(5, WDTUtil.getCurDjzOfTerm());
        DatePickerPreference date = (DatePickerPreference) f.findPreference("term_first_day");
        assertEquals(first, date.getSummary());
        click(f, "term_first_day");
        DatePicker picker = inDialog(DatePicker.class);
        // DatePicker months count from 0, so +1 is needed to compare with LocalDate.
        assertEquals(first, LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()).toString());

        // Setting the picker back to TERM moves the current week back to 3, which the current_week
        // summary shows.
        picker.updateDate(TERM.getYear(), TERM.getMonthValue() - 1, TERM.getDayOfMonth());
        ok();
        assertEquals(TERM.toString(), SPUtil.getValue("term_first_day", ""));
        assertEquals("当前为第3周", f.findPreference("current_week").getSummary());
    }

    /** 记下总线上的 AppEvent，以及订阅者处理时抛出的异常 */
    public static class Recorder {
        /**
         * onEvent methods are found by name by EventBus; a SubscriberExceptionEvent is posted when
         * any subscriber throws, so an empty failures list means the list view handled the event.
         */
        final List<String> names = new ArrayList<>();
        final List<Throwable> failures = new ArrayList<>();

        public void onEvent(AppEvent event) {
            names.add(event.getEventName());
        }

        public void onEvent(SubscriberExceptionEvent event) {
            failures.add(event.throwable);
        }
    }

    // 3. 离开设置发出“设置活动结束”，列表视图收到并处理（不抛异常）
    @Test
    public void leavingSettingsTellsTheListView() {
        MainActivity main = start(MainActivity.class);
        Activity settings = openSettings(main).getActivity();
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        try {
            leave(settings);
            assertTrue(settings.isFinishing());
            // The main screen stays registered to receive the event.
            assertTrue(EventBus.getDefault().isRegistered(main));
            assertEquals(AppEvent.NAME_6, recorder.names.get(0));
            assertEquals(0, recorder.failures.size());
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
    }

    // 4. 换主题：缓存的主题作废，设置界面重建，之后打开的界面用新主题
    @Test
    public void themeChangeRebuildsScreensInNewTheme() {
        int pick = XQ.getIdOfToday() % 7;   // 不是今天“自动”用的那个
        SettingsFragment f = openSettings(start(MainActivity.class));
        Activity settings = f.getActivity();
        choose(f, "theme_switch", String.valueOf(pick));
        // Destroyed but not finishing means the activity was recreated, not closed.
        assertTrue(settings.isDestroyed() && !settings.isFinishing());   // recreate()

        assertEquals(pick, ThemeUtil.getAppTheme(app()).themeIndex);
        // The expected theme is looked up by the same index in all_static_theme_ids; the
        // TypedArray is recycled after use.
        TypedArray themes = app().getResources().obtainTypedArray(R.array.all_static_theme_ids);
        int themeResId = themes.getResourceId(pick, 0);
        themes.recycle();
        assertEquals(themeResId, start(MainActivity.class).getThemeResId());
    }

    // 5. 对话框字体：列出字体目录里的 .ttf，选中后应用的对话框用它
    @Test
    public void chosenFontIsUsedByDialogs() throws Exception {
        seed();
        File ttf = new File(DirHelper.app_dir_font, "楷体.ttf");
        // An empty .ttf file is enough to be listed; its entry value is the file name without the
        // extension.
        new FileOutputStream(ttf).close();
        try {
            MainActivity main = start(MainActivity.class);
            SettingsFragment f = openSettings(main);
            assertArrayEquals(new CharSequence[]{"系统默认", "楷体"},
                    ((ListPreference) f.findPreference("text_font")).getEntryValues());
            choose(f, "text_font", "楷体");
            leave(f.getActivity());

            ListView lv = (ListView) main.findViewById(R.id.lv_main);
            // A null view is enough to open the dialog for row 0.
            lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
            TextView text = (TextView) shadowOf(dialog()).getView();
            // The dialog text's typeface family is the chosen font file's name.
            assertEquals(ttf.getName(), shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        } finally {
            ttf.delete();
        }
    }

    // 6. 数据：导入/导出打开 ImportActivity；删除所有数据先确认再清空并重启；备份、恢复（恢复后重启）；重启应用
    @Test
    public void dataActions() throws Exception {
        seed();
        SettingsFragment f = openSettings(start(MainActivity.class));

        click(f, "export_data");
        assertEquals(ImportActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());

        click(f, "delete_data");
        // Nothing is cleared before the confirm dialog is accepted.
        assertEquals(14, new TimeTableItemDao(app()).findAllData().size());
        ok();
        assertEquals(0, new TimeTableItemDao(app()).findAllData().size());
        assertEquals(0, new CourseDao(app()).findAllData().size());
        assertTrue(new KeTimeDao(app()).isNone());
        // Clearing all data then restarts the app.
        assertRestarted(f);

        // DirHelper 的目录是静态常量，在本 JVM 的第一个测试里定下，各测试共用：保证备份来源存在，用后删掉备份
        new File(DirHelper.InternalStorage_data_databases).mkdirs();
        new File(DirHelper.InternalStorage_data_prefs).mkdirs();
        File backup = new File(DirHelper.app_dir_backup);
        try {
            click(f, "backup_data");
            assertEquals("备份首选项文件成功!", ShadowToast.getTextOfLatestToast());
            // The backup holds a databases folder.
            assertTrue(new File(backup, "databases").isDirectory());
            click(f, "restore_data");
            assertEquals("恢复首选项文件成功!", ShadowToast.getTextOfLatestToast());
            assertRestarted(f);
        } finally {
            try (Stream<Path> files = Files.walk(backup.toPath())) {
                // Sorting in reverse order deletes files before the folders that contain them.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }

        click(f, "restart_app");
        assertRestarted(f);
    }

    /** App.restartApp：结束所有活动，再打开启动器入口（killProcess 在 Robolectric 中无效果） */
    private void assertRestarted(SettingsFragment f) {
        assertTrue(f.getActivity().isFinishing());
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    // 7. 日志文件：按 record_log_level 记录，不超过 logfile_size KB；发送（ACTION_SEND，content://）与删除
    @Test
    public void logFileFollowsSettingsAndCanBeSentAndDeleted() throws Exception {
        File log = new File(DirHelper.app_file_log);
        // Removes any log left by earlier tests so the checks see only this test's lines.
        log.delete();
        SettingsFragment f = openSettings(start(MainActivity.class));

        click(f, "record_log_level");
        inDialog(SeekBar.class).setProgress(6 - 2);   // 范围 2..7，选 6（错误）
        ok();
        // Caps the log file at 1 KB.
        type(f, "logfile_size", "1");

        LogUtil.info("SettingsJobTest", "信息行");
        LogUtil.error("SettingsJobTest", "错误行");
        String text = read(log);
        assertTrue(text.contains("错误行"));
        // At the error level, info lines are dropped.
        assertFalse(text.contains("信息行"));
        // 30 lines of 70 characters each is over 2 KB of text alone, so the size cap must trim the
        // file to stay within 1024 bytes.
        for (int i = 0; i < 30; i++) {
            LogUtil.error("SettingsJobTest", "0123456789012345678901234567890123456789012345678901234567890123456789");
        }
        assertTrue(log.length() > 0 && log.length() <= 1024);

        click(f, "send_logfile");
        Intent chooser = shadowOf(f.getActivity()).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());   // Android 7 起 file:// 不能交给别的应用
        // Querying the shared URI through the content resolver must report the file name and its
        // current length.
        try (Cursor c = app().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("run.log", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(log.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        click(f, "delete_logfile");
        assertFalse(log.exists());
        assertEquals("日志文件已删除！", ShadowToast.getTextOfLatestToast());
    }

    // 8. 没写默认值的步长滑块（SeekBarPreference2）也能打开对话框并保存
    @Test
    public void stepSeekBarWithoutDefaultOpensAndSaves() {
        SettingsFragment f = openSettings(start(MainActivity.class));
        // Built with no attributes, so no default is given; it is added to the screen at runtime.
        SeekBarPreference2 step = new SeekBarPreference2(f.getActivity(), null);
        step.setKey("step_without_default");
        f.getPreferenceScreen().addPreference(step);
        click(f, "step_without_default");
        ok();
        // Confirming without a default stores 0.
        assertEquals(0, (int) SPUtil.getValue("step_without_default", -1));
    }

    // 保存的字体文件已被删除：对话框用默认字体
    @Test
    public void deletedFontFallsBackToDefault() {
        seed();
        // Names a font file that does not exist.
        SPUtil.put("text_font", "已删除");
        ListView lv = (ListView) start(MainActivity.class).findViewById(R.id.lv_main);
        lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
        // The dialog text gets no typeface, so it uses the default.
        assertNull(((TextView) shadowOf(dialog()).getView()).getTypeface());
    }

    // 周次：12 月 31 日已在下一年第 1 周时，一年仍有 52 周
    @Test
    public void yearWhoseLastDayIsInNextYearsFirstWeekHas52Weeks() {
        // 31 December 2024 is a Tuesday, so its Monday-start week is shared with 1 January 2025.
        assertEquals(52, WDTUtil.getMaxWeekNumOfYear(2024));
    }
}
