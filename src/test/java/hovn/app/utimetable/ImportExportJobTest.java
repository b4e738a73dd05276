/*
 * Drives import, export, backup and restore through the screens, the way a user reaches them:
 * every import or export test opens the settings screen, clicks the "export_data" entry and
 * expects an ImportActivity. Buttons are pressed by their visible text, and the newest AlertDialog
 * is answered. Each click is followed by idle() before anything is checked. Results are read back
 * through the DAOs, the newest toast, files under the DirHelper directories, or the clipboard.
 * Plugin apps are faked in Robolectric's ShadowPackageManager with meta-data and an intent filter
 * for ImportActivity.IMPORT_ACTION.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.DbInfo;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.ResUtil;
import hovn.app.utimetable.util.kd.ApplicationUtil;
import hovn.app.utimetable.util.kd.FileUtil;
import jxl.Workbook;

/** 导入、导出、备份与恢复：从设置界面的条目开始 */
public class ImportExportJobTest extends AppTestBase {

    static {
        // jxl 每关闭一个工作簿就调用 System.gc()，在测试 JVM 上每次要几秒
        System.setProperty("jxl.nogc", "true");
    }

    /**
     * Header of eight pipe-separated columns plus two data rows. It is pasted as text in
     * importsPastedCsvText and handed back as a plugin's CSV file in importsThroughPluginApp, and
     * its two rows are why both tests expect two items.
     */
    private static final String CSV = "星期|课时|课程|老师|教学楼|课室号|上课周|备注\n"
            + "一|第1节课|高数|张三|一教|101|1-16|\n"
            + "三|第2节课|英语|李四|二教|202|1-8|带书\n";

    @Test
    public void importsSampleXlsAndCsvInBackground() throws Exception {
        Activity imp = openImport();
        // Runs every task given to the paused AsyncTask shadow inline on the calling thread. The
        // import is therefore done by the time idle() returns, and the progress dialog already
        // holds the final summary.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String type : new String[]{"xls", "csv"}) {
            boolean xls = type.equals("xls");
            File f = new File(DirHelper.app_dir_import, "uTimeTable." + type);
            // Filling the file with junk first lets the neutral button be checked: it must
            // overwrite the file with the sample from assets, which is compared by length.
            write(f, "旧内容");
            click(imp, "从" + type + "文件导入");
            dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle();
            assertEquals(new File("src/main/assets", f.getName()).length(), f.length());
            click(imp, "从" + type + "文件导入");
            // The positive button starts the actual import of the file now in the import
            // directory.
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The summary has one line per stage: metadata, then timetable, then notes. The xls
            // path imports the notes stage, while csv reports that it skips notes.
            ProgressDialog pd = (ProgressDialog) dialog();
            String summary = shadowOf(pd).getMessage().toString();
            assertTrue(summary, summary.startsWith("导入元数据完成!\n导入课表数据成功！\n"
                    + (xls ? "导入课表备注数据成功！" : "CSV不支持课表备注,跳过！")));
            // Both sample files give the same counts: 8 items, 5 courses and 4 buildings.
            assertEquals(8, new TimeTableItemDao(imp).findAllData().size());
            assertEquals(5, new CourseDao(imp).findAllData().size());
            assertEquals(4, new BuildingDao(imp).findAllData().size());
            // xls 带 KeTime 表；csv 的课时按 08:00 起、45 分钟、间隔 10 分钟生成
            assertEquals(xls ? "10:00" : "09:50", new KeTimeDao(imp).queryById(3).getStartTime());
            // Advances the main looper by three simulated seconds. The progress dialog is expected
            // to have closed by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(pd.isShowing());
        }
    }

    @Test
    public void reportsXlsFileThatIsNoWorkbook() throws Exception {
        Activity imp = openImport();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A text file under the .xls name, imported straight away without restoring the sample.
        // Each of the three stages is expected to report an error line, in the same order.
        write(new File(DirHelper.app_dir_import, "uTimeTable.xls"), "旧内容");
        click(imp, "从xls文件导入");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String summary = shadowOf((ProgressDialog) dialog()).getMessage().toString();
        assertTrue(summary, summary.startsWith("导入元数据出错！\n导入课表数据出错！\n导入课表备注数据出错！"));
    }

    @Test
    public void importsJsonFile() throws Exception {
        Activity imp = openImport();
        File json = new File(DirHelper.app_dir_import, "uTimeTable.json");
        // Deleting the file first covers the missing-file case before a valid file is written.
        json.delete();
        new CourseDao(imp).add(new Course("旧课", "旧老师"));
        click(imp, "从json文件导入");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        // A missing file leaves the existing course untouched.
        assertEquals(1, new CourseDao(imp).findAllData().size());

        // A JSON body laid out like DbInfo. The first item refers to its class time by id only,
        // and to its course and building by name. The second item has no building and no
        // classroom.
        write(json, "{\"buildingList\":[{\"name\":\"一教\"}],"
                + "\"courseList\":[{\"name\":\"高数\",\"teacher\":\"张三\",\"color\":-16776961}],"
                + "\"keTimeList\":[{\"id\":1,\"name\":\"第1节课\",\"startTime\":\"08:00\",\"finishTime\":\"08:45\"}],"
                + "\"noteList\":[{\"info\":\"期中考试\"}],"
                + "\"timeTableItemList\":[{\"dayOfWeek\":3,\"keTime\":{\"id\":1},\"weekOfTerm\":\"1-16\",\"classroomNum\":\"101\","
                + "\"course\":{\"name\":\"高数\",\"teacher\":\"张三\"},\"building\":{\"name\":\"一教\"}},"
                + "{\"dayOfWeek\":4,\"keTime\":{\"id\":1},\"weekOfTerm\":\"1-16\",\"course\":{\"name\":\"高数\",\"teacher\":\"张三\"}}]}");
        click(imp, "从json文件导入");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("导入完成，请检查！", ShadowToast.getTextOfLatestToast());
        List<Course> courses = new CourseDao(imp).findAllData();
        // Only one course remains, and it carries the JSON colour, so the old course was replaced
        // rather than merged.
        assertEquals(1, courses.size());
        // The JSON colour -16776961 is the signed int form of 0xFF0000FF.
        assertEquals(0xFF0000FF, courses.get(0).getColor());
        // The note's "info" key in the JSON is what getName returns after the import.
        assertEquals("期中考试", new NoteDao(imp).findAllData().get(0).getName());
        TimeTableItem item = new TimeTableItemDao(imp).findAllData().get(0);
        assertEquals(3, item.getDayOfWeek());
        // A class time given only by id 1 resolves to the full entry from keTimeList.
        assertEquals("08:00", item.getKeTime().getStartTime());
        assertEquals("高数", item.getCourse().getName());
        assertEquals("一教", item.getBuilding().getName());
        assertNull(new TimeTableItemDao(imp).findAllData().get(1).getBuilding());// 没有教学楼的课也导入
    }

    @Test
    public void refusesEmptyOrBrokenJsonFileAndKeepsData() throws Exception {
        Activity imp = openImport();
        new CourseDao(imp).add(new Course("旧课", "旧老师"));
        // Three rejected inputs: an empty file, a cut-off document, and an empty object with no
        // lists. Each must produce the format-error toast and keep the one existing course.
        for (String text : new String[]{"", "{\"courseList\":[{\"name\":", "{}"}) {
            write(new File(DirHelper.app_dir_import, "uTimeTable.json"), text);
            click(imp, "从json文件导入");
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("文件格式错误", ShadowToast.getTextOfLatestToast());
            assertEquals(1, new CourseDao(imp).findAllData().size());
        }
    }

    @Test
    public void importsPastedCsvText() throws Exception {
        Activity imp = openImport();
        click(imp, "从csv文本导入");
        // With a null text filter, find returns the first EditText in the dialog's view tree.
        find(dialog().getWindow().getDecorView(), EditText.class, null).setText(CSV);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("导入完成，请检查！", ShadowToast.getTextOfLatestToast());
        // In the ordered list the Wednesday row comes second. Its class time, course and building
        // are taken from the names given in the CSV.
        List<TimeTableItem> items = new TimeTableItemDao(imp).findAllDataWithOrder();
        assertEquals(2, items.size());
        assertEquals("英语", items.get(1).getCourse().getName());
        assertEquals("第2节课", items.get(1).getKeTime().getName());
        assertEquals("二教", items.get(1).getBuilding().getName());
    }

    @Test
    public void importsThroughPluginApp() throws Exception {
        // Two plugins that require minimum versions 600 and 601, plus one app whose plugin flag is
        // false.
        installApp("demo.plugin", "教务插件", 600, true);
        installApp("demo.newer", "新版插件", 601, true);
        installApp("demo.other", "别的应用", 0, false);
        Activity imp = openImport();
        // The app without the plugin flag gets no button.
        assertNull(find(imp.getWindow().getDecorView(), Button.class, "别的应用"));

        click(imp, "新版插件");
        // Because the plugin requires 601 and the toast reports the main app as 600, the click is
        // refused and nothing is started.
        assertEquals("主程序版本(600)低于该插件要求的最低版本(601)，请升级主程序！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(imp).getNextStartedActivity());

        click(imp, "教务插件");
        Intent started = shadowOf(imp).getNextStartedActivity();
        assertEquals(new ComponentName("demo.plugin", "demo.plugin.ImportActivity"), started.getComponent());
        // A result starting with "ERR:" shows the rest of the text as a toast.
        shadowOf(imp).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("deal_result", "ERR:登录失败"));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        File csv = new File(imp.getCacheDir(), "plugin.csv");
        write(csv, CSV);
        click(imp, "教务插件");
        started = shadowOf(imp).getNextStartedActivity();
        // A result starting with "CSV:" is followed by a file path, and that file is imported; its
        // two rows become two items.
        shadowOf(imp).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("deal_result", "CSV:" + csv.getPath()));
        assertEquals(2, new TimeTableItemDao(imp).findAllData().size());
    }

    @Test
    public void pluginAnswerWithoutResultIsIgnored() {
        installApp("demo.plugin", "教务插件", 600, true);
        Activity imp = openImport();
        // Three answers carry no usable result: a null intent, an intent without the extra, and
        // "ERR" with no colon. None of them may finish the import screen.
        for (Intent answer : new Intent[]{null, new Intent(), new Intent().putExtra("deal_result", "ERR")}) {
            click(imp, "教务插件");
            shadowOf(imp).receiveResult(shadowOf(imp).getNextStartedActivity(), Activity.RESULT_OK, answer);
        }
        assertFalse(imp.isFinishing());
    }

    @Test
    public void skipsImportAppWithoutMetaData() {
        installApp("demo.bare", "无元数据", 0, true);
        // The meta-data is removed after installation, so the app still answers the action but
        // must not be listed.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("demo.bare").applicationInfo.metaData = null;
        Activity imp = openImport();
        assertNull(find(imp.getWindow().getDecorView(), Button.class, "无元数据"));
    }

    @Test
    public void exportsFilesAndClipboard() throws Exception {
        Activity imp = openImport();
        Building building = new Building("一教");
        new BuildingDao(imp).add(building);
        new NoteDao(imp).add(new Note("期中考试"));
        storeGaoshu(imp, 3, building, "带书");

        for (String type : new String[]{"xls", "csv", "json"}) {
            click(imp, "导出到" + type + "文件");
            EditText et = find(dialog().getWindow().getDecorView(), EditText.class, null);
            // The suggested name is "export_" followed by 14 digits and the chosen extension. It
            // is replaced so the files can be opened below under known names.
            assertTrue(et.getText().toString().matches("export_\\d{14}\\." + type));
            et.setText("课表." + type);
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("导出完成，可分享给同学进行导入！", ShadowToast.getTextOfLatestToast());
        }
        File dir = new File(DirHelper.app_dir_export);
        Workbook book = Workbook.getWorkbook(new File(dir, "课表.xls"));
        // jxl's getCell takes the column first and then the row. Row 1 is the first data row, so
        // these read the course, the class time's finish time, and the note.
        assertEquals("高数", book.getSheet("TimeTable").getCell(2, 1).getContents());
        assertEquals("08:45", book.getSheet("KeTime").getCell(2, 1).getContents());
        assertEquals("期中考试", book.getSheet("Other").getCell(0, 1).getContents());
        String csv = read(new File(dir, "课表.csv"));
        // The exported CSV uses the same header as the import format, and writes day 3 as the
        // character for Wednesday.
        assertEquals("星期|课时|课程|老师|教学楼|课室号|上课周|备注\n三|第1节课|高数|张三|一教|101|1-16|带书\n", csv);
        DbInfo json = new Gson().fromJson(read(new File(dir, "课表.json")), DbInfo.class);
        assertEquals("一教", json.getTimeTableItemList().get(0).getBuilding().getName());
        assertEquals("张三", json.getCourseList().get(0).getTeacher());

        click(imp, "导出csv文本到剪贴板");
        ClipboardManager cm = (ClipboardManager) imp.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text must equal the exported CSV file exactly.
        assertEquals(csv, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void exportOfItemWithoutBuildingReportsFailure() throws Exception {
        Activity imp = openImport();
        // The stored item has no building. Exporting to xls, to csv and to the clipboard are each
        // expected to report failure.
        storeGaoshu(imp, 1, null, "");

        for (String type : new String[]{"xls", "csv"}) {
            click(imp, "导出到" + type + "文件");
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("导出失败！", ShadowToast.getTextOfLatestToast());
        }
        click(imp, "导出csv文本到剪贴板");
        assertEquals("导出失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuShowsPluginListAndHelp() {
        Activity imp = openImport();
        // The plugin menu opens a dialog whose positive button starts an ACTION_VIEW intent for
        // the download page.
        shadowOf(imp).clickMenuItem(R.id.action_import_plugin);
        idle();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(imp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://plugins.example/download", view.getDataString());

        // The help menu shows a dialog with a fixed title and message.
        shadowOf(imp).clickMenuItem(R.id.action_import_help);
        idle();
        assertEquals("帮助说明", shadowOf(dialog()).getTitle().toString());
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("1、导入操作，不管成功与否"));
    }

    @Test
    public void backsUpAndRestoresDatabaseAndPreferences() throws Exception {
        // Deleting the backup directory makes the first restore report that no backup exists.
        FileUtil.deleteFile(new File(DirHelper.app_dir_backup));
        clickSetting("restore_data");
        assertEquals("未发现有备份文件！", ShadowToast.getTextOfLatestToast());

        File db = new File(DirHelper.InternalStorage_data_databases, "job.db");
        File prefs = new File(DirHelper.InternalStorage_data_prefs, "job.xml");
        write(db, "数据库1");
        write(prefs, "配置1");
        // A backup copies them into databases/ and shared_prefs/ under the backup directory.
        clickSetting("backup_data");
        assertEquals("备份首选项文件成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("数据库1", read(new File(DirHelper.app_dir_backup, "databases/job.db")));
        assertEquals("配置1", read(new File(DirHelper.app_dir_backup, "shared_prefs/job.xml")));

        // The originals are overwritten, so the restore must bring the first contents back.
        write(db, "数据库2");
        write(prefs, "配置2");
        clickSetting("restore_data");
        assertEquals("恢复首选项文件成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("数据库1", read(db));
        assertEquals("配置1", read(prefs));
        // After restoring, the app restarts through SplashActivity, which is started from the
        // application context.
        assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------------

    /** 存一节第1节课 08:00~08:45 的高数（张三），101 课室，1-16 周 */
    private void storeGaoshu(Activity imp, int dayOfWeek, Building building, String remark) {
        // The class time with id 1 and the course are stored before the item that refers to them.
        // The week argument is passed as null, and the weeks are set afterwards.
        KeTime kt = new KeTime(1, "第1节课", "08:00", "08:45");
        new KeTimeDao(imp).add(kt);
        Course course = new Course("高数", "张三");
        new CourseDao(imp).add(course);
        TimeTableItem item = new TimeTableItem(dayOfWeek, kt, course, building, "101", null, remark);
        item.setWeekOfTerm("1-16");
        new TimeTableItemDao(imp).add(item);
    }

    /** 设置界面中点击某个键的条目 */
    private Activity clickSetting(String key) {
        // Starts a new settings screen on each call and returns it, so the caller can see what it
        // started.
        Activity settings = start(SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                // ListView positions count header views, so the adapter index is shifted by the
                // header count.
                list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
                idle();
                return settings;
            }
        }
        // Fails with the key when no preference has that key.
        throw new AssertionError(key);
    }

    private Activity openImport() {
        // Takes the activity started by the export_data entry, which must be the import screen.
        Activity imp = startNext(clickSetting("export_data"));
        assertTrue(imp instanceof ImportActivity);
        return imp;
    }

    /** 包管理器中装入一个响应导入动作的应用；plugin 为 false 时不声明 uTimeTablePlugin */
    private void installApp(String pkg, String name, int limitLevel, boolean plugin) {
        // The import screen reads three meta-data keys: the plugin flag, the display name and the
        // minimum main-app version.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.metaData = new Bundle();
        app.metaData.putBoolean("uTimeTablePlugin", plugin);
        app.metaData.putString("PluginName", name);
        app.metaData.putInt("LimitLevel", limitLevel);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".ImportActivity";
        activity.applicationInfo = app;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        // Implicit intents only resolve to activities that declare the DEFAULT category, so it is
        // added to the filter.
        IntentFilter filter = new IntentFilter(ImportActivity.IMPORT_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
    }

    private static void write(File f, String text) throws Exception {
        // Creates missing parent directories, then overwrites the file as UTF-8.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void click(Activity a, String text) {
        // Throws NullPointerException when no button shows that text, since find then returns
        // null.
        Button b = find(a.getWindow().getDecorView(), Button.class, text);
        b.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth first: the view itself is checked before its children, in child order. A non-null
        // text casts to TextView, so the type must be a TextView subclass.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static AlertDialog dialog() {
        // ProgressDialog extends AlertDialog, so the progress dialog is also returned here and can
        // be cast.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    // 应用名按那个应用自己的标签取（文字标签也可）
    @Test
    public void appNameOfAnotherPackageIsItsOwnLabel() {
        installApp("demo.plugin", "教务插件", 600, true);
        // The label set after installation must win over the PluginName meta-data.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("demo.plugin").applicationInfo.nonLocalizedLabel = "教务助手";
        assertEquals("教务助手", ApplicationUtil.getAppName(app(), "demo.plugin"));
    }

    // 从 assets 复制失败时不留下空文件，下次仍会复制
    @Test
    public void failedAssetCopyLeavesNoFile() {
        File f = new File(DirHelper.app_dir_import, "无此样例.csv");
        // A missing asset returns the error message instead of throwing.
        assertEquals("抛出异常啦,请查看错误日志！", ResUtil.copyFileFromAssetsToSDCard(app(), "无此样例.csv", f));
        assertFalse(f.exists());
    }
}
