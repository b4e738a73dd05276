/*
 * Robolectric tests that drive the management screens for courses, buildings, class times and
 * notes, plus the quick-set class time screen, the way a user would: through menu items, dialog
 * buttons, list taps and the multi-select action mode. After each step they read the database
 * through the DAOs and the ListView adapter. Dialogs are never held by id. Each one is fetched
 * with dialog() right after the action that shows it, so a step must use its dialog before
 * anything opens another. The click, tap and modeAction helpers call idle() so posted work has run
 * before the asserts. Data is seeded directly with keTime() and item(), and start, startNext, idle
 * and app come from AppTestBase.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.PinyinUtil;
import hovn.app.utimetable.util.kd.SPUtil;

/** 管理课程、教学楼、课时、备注：从主界面（列表视图）的菜单打开各管理界面 */
public class ManageScreensJobTest extends AppTestBase {

    // ---- 工作 ----

    @Test
    public void coursesAddPickColourEditAndDeleteWithItems() {
        // Course flow: add a course with a picked colour, rename it by tapping its row, then
        // delete it while a timetable item still points at it.
        Activity a = openFromMain(R.id.action_mng_course);
        assertTrue(a instanceof MngCourseActivity);
        shadowOf(a).clickMenuItem(R.id.action_add_course_item);
        // The add dialog holds the two text fields; query2 later finds the course by exactly these
        // two typed values.
        AlertDialog d = dialog();
        type(d, R.id.editText1, "高数");
        type(d, R.id.editText2, "张三");
        // Tapping the colour swatch opens a second dialog, the picker, which now becomes the
        // latest dialog. The course dialog stays reachable only through d.
        d.findViewById(R.id.iv_color_show).performClick();
        AlertDialog picker = dialog();
        // The picker's field has no known id, so the first EditText under its decor view is used.
        // The text #FF112233 must come back as the int 0xFF112233.
        first(picker.getWindow().getDecorView(), EditText.class).setText("#FF112233");
        // The picker is confirmed before the course dialog so the chosen colour is part of what
        // gets saved.
        click(picker, AlertDialog.BUTTON_POSITIVE);
        click(d, AlertDialog.BUTTON_POSITIVE);
        CourseDao courses = new CourseDao(a);
        Course c = courses.query2("高数", "张三");
        assertEquals(0xFF112233, c.getColor());

        ListView lv = list(a);
        tap(lv, 0);
        d = dialog();
        // Only the first field changes; the course keeps its id, so query(c.getId()) sees the new
        // name.
        type(d, R.id.editText1, "线代");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("线代", courses.query(c.getId()).getName());

        // Attaching a timetable item means the delete below must also remove that item, not just
        // the course.
        item(courses.query(c.getId()), null, 1);
        tap(lv, 0);
        // Neutral on the edit dialog asks for deletion and opens a confirmation, whose positive
        // button does the delete. The list must then refresh to zero rows.
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, courses.findAllData().size());
        assertEquals(0, new TimeTableItemDao(a).findAllData().size());
        assertEquals(0, lv.getCount());
    }

    @Test
    public void buildingsAddRenameAndDeleteWithItems() {
        Activity a = openFromMain(R.id.action_mng_building);
        assertTrue(a instanceof MngBuildingActivity);
        shadowOf(a).clickMenuItem(R.id.action_add_building_item);
        AlertDialog d = dialog();
        type(d, R.id.editText1, "一教");
        click(d, AlertDialog.BUTTON_POSITIVE);
        ListView lv = list(a);
        tap(lv, 0);
        d = dialog();
        type(d, R.id.editText1, "二教");
        click(d, AlertDialog.BUTTON_POSITIVE);
        BuildingDao buildings = new BuildingDao(a);
        Building b = buildings.queryFirst("二教");
        assertEquals(1, buildings.findAllData().size());

        // With a null course, item() also creates course X1; only the building and the timetable
        // item are checked afterwards.
        item(null, b, 1);
        tap(lv, 0);
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, buildings.findAllData().size());
        assertEquals(0, new TimeTableItemDao(a).findAllData().size());
        assertEquals(0, lv.getCount());
    }

    @Test
    public void classTimeChangedByTappingIt() {
        // Seeds two class times; tapping position 1 edits id 2.
        keTime(1);
        keTime(2);
        Activity a = openFromMain(R.id.action_mng_ketime);
        assertTrue(a instanceof MngKeTimeActivity);
        ListView lv = list(a);
        tap(lv, 1);
        AlertDialog d = dialog();
        type(d, R.id.editText1, "早读");
        type(d, R.id.editText2, "07:30");
        type(d, R.id.editText3, "08:00");
        click(d, AlertDialog.BUTTON_POSITIVE);
        KeTime k = new KeTimeDao(a).queryById(2);
        // toString renders name(start~finish), and the list row at position 1 shows the new name
        // without reopening the screen.
        assertEquals("早读(07:30~08:00)", k.toString());
        assertEquals("早读", ((KeTime) lv.getItemAtPosition(1)).getName());
    }

    @Test
    public void quickSetFromSwitchViewStoresClassTimesAndKeepsInputs() {
        // On the main screen this menu item opens QuickSetKeTimeActivity rather than another view.
        Activity a = openFromMain(R.id.action_switch_uiview);
        assertTrue(a instanceof QuickSetKeTimeActivity);
        ((EditText) a.findViewById(R.id.editText1)).setText("3");
        ((EditText) a.findViewById(R.id.editText4)).setText("10-20");
        // Worked example: the count is 3 and the breaks are 10 and 20. The first class is
        // 08:00~08:45; 08:45+10 gives 08:55~09:40; 09:40+20 gives 10:00~10:45.
        assertEquals("第1节课(08:00~08:45)\n第2节课(08:55~09:40)\n第3节课(10:00~10:45)\n", preview(a));
        shadowOf(a).clickMenuItem(R.id.action_ok_back);
        // Confirming stores the generated class times and finishes the screen.
        assertTrue(a.isFinishing());
        assertEquals(3, new KeTimeDao(a).findAllData().size());
        assertEquals("第3节课(10:00~10:45)", new KeTimeDao(a).queryById(3).toString());

        // A fresh instance shows the same inputs, so the count and break text are persisted, not
        // just held in the first activity.
        Activity again = start(QuickSetKeTimeActivity.class);
        assertEquals("3", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
        assertEquals("10-20", ((EditText) again.findViewById(R.id.editText4)).getText().toString());
    }

    @Test
    public void notesAddRenameDeleteHelpAndMultiDelete() {
        Activity a = openFromMain(R.id.action_mng_note);
        assertTrue(a instanceof MngNoteActivity);
        // dialog() is called twice per loop but returns the same add dialog both times, since
        // nothing else opens in between.
        for (String s : new String[]{"调课", "考试"}) {
            shadowOf(a).clickMenuItem(R.id.action_add_note_item);
            type(dialog(), R.id.editText1, s);
            click(dialog(), AlertDialog.BUTTON_POSITIVE);
        }
        ListView lv = list(a);
        tap(lv, 0);
        type(dialog(), R.id.editText1, "补课");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        NoteDao notes = new NoteDao(a);
        // The rename of row 0 shows up at index 0 of findAllData, so this relies on the list and
        // the DAO using the same order.
        assertEquals("补课", notes.findAllData().get(0).getInfo());
        tap(lv, 1);
        // For notes, neutral deletes at once; unlike courses and buildings, no confirmation dialog
        // is clicked.
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, notes.findAllData().size());

        shadowOf(a).clickMenuItem(R.id.action_note_help);
        assertEquals(a.getString(R.string.dlg_msg_str_kbnote_help), dialogText(dialog()));
        // The help dialog is closed before the multi-select steps.
        dialog().dismiss();

        // Checking a row starts the multi-select action mode that modeAction reads.
        lv.setItemChecked(0, true);
        modeAction(lv, R.id.action_delete);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, notes.findAllData().size());
        assertEquals(0, lv.getCount());
    }

    // ---- 规则与分支 ----

    @Test
    public void editDialogsRefuseEmptyAndExistingInput() {
        CourseDao courses = new CourseDao(app());
        courses.add(new Course("高数", "张三", 5));
        Activity a = start(MngCourseActivity.class);
        shadowOf(a).clickMenuItem(R.id.action_add_course_item);
        // Empty first field: the dialog refuses with the empty-input toast and nothing is added.
        refused("输入不能为空", "", "张三");
        shadowOf(a).clickMenuItem(R.id.action_add_course_item);
        refused("已存在相同条目", "高数", "张三");
        tap(list(a), 0);
        // Confirming an unchanged edit dialog counts as a duplicate of the row itself.
        refused("已存在相同条目");                 // 同名同老师且颜色未变
        tap(list(a), 0);
        // The long press sets a random colour, so the same name and teacher now pass. The course
        // count stays at 1 and the colour moves away from 5.
        dialog().findViewById(R.id.iv_color_show).performLongClick();  // 长按色块：随机颜色
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, courses.findAllData().size());
        assertNotEquals(5, courses.findAllData().get(0).getColor());

        new BuildingDao(app()).add(new Building("一教"));
        new BuildingDao(app()).add(new Building("二教"));
        a = start(MngBuildingActivity.class);
        // Two buildings exist; row 0 is renamed to empty, then to the other's name, and both
        // attempts must leave it as 一教.
        tap(list(a), 0);
        refused("输入不能为空", "");
        tap(list(a), 0);
        refused("已存在相同条目", "二教");
        assertEquals("一教", new BuildingDao(app()).query(1).getName());

        keTime(1);
        a = start(MngKeTimeActivity.class);
        tap(list(a), 0);
        // Three inputs fill editText1..3; an empty finish time is refused and the stored 08:45
        // survives.
        refused("输入不能为空", "第1节课", "08:00", "");
        assertEquals("08:45", new KeTimeDao(app()).queryById(1).getFinishTime());

        new NoteDao(app()).add(new Note("调课"));
        a = start(MngNoteActivity.class);
        shadowOf(a).clickMenuItem(R.id.action_add_note_item);
        // Adding a note equal to an existing one is refused and the count stays 1.
        refused("已存在相同条目", "调课");
        assertEquals(1, new NoteDao(app()).findAllData().size());
    }

    @Test
    public void bulkSelectionRecoloursAndDeletesSafelyOrByForce() {
        CourseDao courses = new CourseDao(app());
        // Three courses, all with colour 1; only A gets a timetable item, which decides the
        // safe-delete outcome below.
        for (String n : new String[]{"A", "B", "C"}) courses.add(new Course(n, "t", 1));
        item(courses.query2("A", "t"), null, 1);
        Activity a = start(MngCourseActivity.class);
        ListView lv = list(a);
        lv.setItemChecked(0, true);                   // 长按第一行进入多选
        // Flip inverts the selection {A} into {B, C}, so two rows are checked.
        modeAction(lv, R.id.action_select_flip);
        assertEquals(2, lv.getCheckedItemCount());
        // Id 0 reaches the recolour item, which is added by title. Only B and C change, A keeps
        // colour 1, and the selection is cleared afterwards.
        modeAction(lv, 0);                            // “随机颜色”项按标题添加，没有 id
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, courses.query2("A", "t").getColor());
        assertNotEquals(1, courses.query2("B", "t").getColor());
        assertNotEquals(1, courses.query2("C", "t").getColor());
        assertEquals(0, lv.getCheckedItemCount());

        lv.setItemChecked(0, true);
        // The method id is spelled action_selset_all in R.
        modeAction(lv, R.id.action_selset_all);
        assertEquals(3, lv.getCheckedItemCount());
        modeAction(lv, R.id.action_delete);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);  // 安全删除：跳过仍有课表条目的课程
        // Of three selected courses, only A survives the safe delete because it still has an item.
        assertEquals(1, lv.getCount());
        lv.setItemChecked(0, true);
        modeAction(lv, R.id.action_delete);
        // Negative on the same confirmation removes A together with its timetable item.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);  // 强制删除：连同课表条目
        assertEquals(0, courses.findAllData().size());
        assertEquals(0, new TimeTableItemDao(app()).findAllData().size());

        BuildingDao buildings = new BuildingDao(app());
        buildings.add(new Building("一教"));
        buildings.add(new Building("二教"));
        // Only 一教 gets an item, so after the safe delete it is the one row left.
        item(null, buildings.queryFirst("一教"), 1);
        a = start(MngBuildingActivity.class);
        lv = list(a);
        lv.setItemChecked(0, true);
        modeAction(lv, R.id.action_selset_all);
        modeAction(lv, R.id.action_delete);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("一教", ((Building) lv.getItemAtPosition(0)).getName());
        assertEquals(1, lv.getCount());
        lv.setItemChecked(0, true);
        modeAction(lv, R.id.action_delete);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, buildings.findAllData().size());
        assertEquals(0, new TimeTableItemDao(app()).findAllData().size());
    }

    @Test
    public void recolourAllCoursesWithAlphaFromSeekBar() {
        CourseDao courses = new CourseDao(app());
        courses.add(new Course("A", "t", 0));
        courses.add(new Course("B", "t", 0));
        Activity a = start(MngCourseActivity.class);
        // This menu item recolours every course; its dialog holds an alpha SeekBar and label.
        shadowOf(a).clickMenuItem(R.id.action_random_course_color);
        AlertDialog d = dialog();
        ((SeekBar) d.findViewById(R.id.sb_alpha)).setProgress(100);
        // The label shows progress over 255 with a percentage: 100/255 = 0.39216, printed to two
        // decimals as 39.22%.
        assertEquals("100/255(39.22%)", ((TextView) d.findViewById(R.id.tv_alpha)).getText().toString());
        click(d, AlertDialog.BUTTON_POSITIVE);
        // Every stored colour gets alpha 100, and the list row at position 1 shows the new colour
        // without reopening.
        for (Course c : courses.findAllData()) assertEquals(100, Color.alpha(c.getColor()));
        assertEquals(100, Color.alpha(((Course) list(a).getItemAtPosition(1)).getColor()));
    }

    /** 过滤过一次后列表换了新数据（改全部颜色），再过滤时找的是新数据 */
    @Test
    public void filterAfterRecolourAllSearchesTheNewData() throws Exception {
        new CourseDao(app()).add(new Course("A", "t", 0));
        Activity a = start(MngCourseActivity.class);
        // Filtering once makes the adapter build its filtered data; the recolour then replaces the
        // list data.
        filter(list(a), "a");
        shadowOf(a).clickMenuItem(R.id.action_random_course_color);
        ((SeekBar) dialog().findViewById(R.id.sb_alpha)).setProgress(100);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The second filter has to search the recoloured data; the old data would still show alpha
        // 0.
        filter(list(a), "a");
        assertEquals(100, Color.alpha(((Course) list(a).getItemAtPosition(0)).getColor()));
    }

    @Test
    public void quickSetFewerClassTimesAsksThenDropsTheirItems() {
        // Four class times, with items only on 2 and 4 (item() creates courses X2 and X4).
        for (int i = 1; i <= 4; i++) keTime(i);
        item(null, null, 2);
        item(null, null, 4);
        Activity mng = start(MngKeTimeActivity.class);
        shadowOf(mng).clickMenuItem(R.id.action_quickset_ketime);
        Activity a = startNext(mng);
        ((EditText) a.findViewById(R.id.editText1)).setText("3");
        ((EditText) a.findViewById(R.id.editText4)).setText("10-10");
        shadowOf(a).clickMenuItem(R.id.action_ok_back);
        // Going from four to three class times asks first; negative leaves all four untouched.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);  // 再想想：什么都不改
        assertEquals(4, new KeTimeDao(app()).findAllData().size());
        shadowOf(a).clickMenuItem(R.id.action_ok_back);
        // Positive drops class time 4 and its item, leaving only the item on class time 2.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        List<TimeTableItem> left = new TimeTableItemDao(app()).findAllData();
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getKeTime().getId());
        assertEquals(3, new KeTimeDao(app()).findAllData().size());
        assertNull(new KeTimeDao(app()).queryById(4));
    }

    @Test
    public void quickSetRejectsBadInputAndResetsBadNameTemplate() {
        Activity a = start(QuickSetKeTimeActivity.class);
        ((EditText) a.findViewById(R.id.editText1)).setText("3");
        ((EditText) a.findViewById(R.id.editText4)).setText("10");  // 3 节课要 2 个课间
        assertEquals("输入有误，无法生成课时！", preview(a));
        // Confirming invalid input shows a toast and stores no class time.
        shadowOf(a).clickMenuItem(R.id.action_ok_back);
        assertEquals("输入有误，请检查", ShadowToast.getTextOfLatestToast());
        assertTrue(new KeTimeDao(app()).isNone());

        ((EditText) a.findViewById(R.id.editText4)).setText("10-10");
        shadowOf(a).clickMenuItem(R.id.action_set_muban);
        // A template without the %s placeholder is rejected, and the default is restored with a
        // toast.
        first(dialog().getWindow().getDecorView(), EditText.class).setText("没有变量");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("模板字串不合法，已重置为默认值。", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.action_set_muban);
        first(dialog().getWindow().getDecorView(), EditText.class).setText("课%s");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // With 课%s the class number fills the placeholder, giving 课1, and the template is saved
        // under pref_key_et_ketime_mb.
        assertTrue(preview(a).startsWith("课1(08:00~08:45)\n"));
        assertEquals("课%s", SPUtil.getValue(QuickSetKeTimeActivity.pref_key_et_ketime_mb, ""));
    }

    // ---- 辅助 ----

    private Activity openFromMain(int menuId) {
        // Sets first_run to false before starting MainActivity, clicks the menu item, and returns
        // the activity that click started.
        SPUtil.put("first_run", false);
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(menuId);
        return startNext(main);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog d, int which) {
        // idle() runs work the button handler posted, such as list refreshes and toasts, before
        // the caller asserts.
        d.getButton(which).performClick();
        idle();
    }

    private static void type(AlertDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lsv_show);
    }

    private static void tap(ListView lv, int position) {
        // performItemClick needs the row view, so it is built through the adapter's getView with
        // no view to reuse.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
        idle();
    }

    /** 列表的过滤在后台线程上跑，结果回到主线程 */
    private static void filter(ListView lv, String text) throws InterruptedException {
        // The latch is counted down by the filter's completion listener.
        final CountDownLatch done = new CountDownLatch(1);
        ((Filterable) lv.getAdapter()).getFilter().filter(text, count -> done.countDown());
        while (!done.await(10, TimeUnit.MILLISECONDS)) idle();
    }

    /** 多选模式（长按一行开始）的菜单项 */
    private static void modeAction(ListView lv, int id) {
        // Reads the ListView's private action mode field, so a row must already be checked to
        // start the mode.
        ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
        // Looks the item up by id in the mode's menu; id 0 matches the item added by title.
        mode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static <T extends View> T first(View v, Class<T> type) {
        // Depth-first, parent before children; returns the first match or null when none is found.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** 按确定后应被拒绝：给出提示，对话框里的输入依次填入 editText1.. */
    private static void refused(String toast, String... inputs) {
        AlertDialog d = dialog();
        // At most three inputs can be given; they fill the fields in order.
        int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3};
        for (int i = 0; i < inputs.length; i++) type(d, ids[i], inputs[i]);
        // Clears earlier toasts so only the toast from this click can satisfy the assert.
        ShadowToast.reset();
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String preview(Activity a) {
        return ((TextView) a.findViewById(R.id.textView6)).getText().toString();
    }

    private static String dialogText(AlertDialog d) {
        // The help text sits in a TextView under the dialog's custom content container.
        return first(d.findViewById(android.R.id.custom), TextView.class).getText().toString();
    }

    private KeTime keTime(int id) {
        // Each class time is named 第N节课 and runs 08:00~08:45. createOrUpdate lets item() call this
        // again for an id that already exists without adding a second row.
        KeTime k = new KeTime(id, "第" + id + "节课", "08:00", "08:45");
        new KeTimeDao(app()).createOrUpdate(k);
        return k;
    }

    /** 一条课表条目；没给课程时新建一门 */
    private TimeTableItem item(Course c, Building b, int keTimeId) {
        if (c == null) {
            // The new course is named after the class time id, e.g. X2 for id 2.
            c = new Course("X" + keTimeId, "t", 0);
            new CourseDao(app()).add(c);
        }
        TimeTableItem t = new TimeTableItem(1, keTime(keTimeId), c, b, "101", "1-16", "");
        new TimeTableItemDao(app()).add(t);
        return t;
    }

    // 颜色转十六进制：透明度低于 0x10 或全 0 时保留前导 0
    @Test
    public void colourHexKeepsLeadingZeros() {
        // 0x05123456 gives #05123456, keeping the alpha's leading 0; 0 with all three flags false
        // gives 000000.
        assertEquals("#05123456", ColorUtil.intColor2HexColor(0x05123456, true, true, true));
        assertEquals("000000", ColorUtil.intColor2HexColor(0, false, false, false));
    }

    // 名称为空时首字母拼音为空，不抛异常
    @Test
    public void emptyNameHasEmptyFirstPinyin() {
        assertEquals("", PinyinUtil.toFirstPinyin(""));
    }
}
