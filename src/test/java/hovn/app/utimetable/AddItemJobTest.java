/*
 * Robolectric tests that drive the course-item editor AddUttItemActivity2 in add and modify mode.
 * They reach it from the day-list menu, a grid long press, the detail dialogs' modify button or a
 * hand-built intent. seed() stores twelve class times, two courses and two buildings before each
 * test, and store() adds ready-made items. Each test fills in or changes the form and saves
 * through the save menu item, then reads the rows back with TimeTableItemDao and, after pausing
 * and resuming the host, checks what the list or grid now shows. A refused save is checked by its
 * toast text and by the editor staying open, and a successful one also by the REFRESH_WIDGET
 * broadcasts it sends.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.widget.NextKeWidget;
import hovn.app.utimetable.widget.TodayKeWidget;
import hovn.app.utimetable.widget.WeekKeWidget;

/** 添加/修改课表项（AddUttItemActivity2）：列表菜单、网格长按、两处详情对话框的“修改” */
@Config(qualifiers = "w360dp-h640dp")
public class AddItemJobTest extends AppTestBase {
    /**
     * Kept so assertions can compare the ids of a saved item's course and building; the first test
     * expects spinner position 1 to pick physics and b2, so math and b1 come first in the
     * spinners.
     */
    private Course math;
    private Course physics;
    private Building b1;
    private Building b2;

    @Before
    public void seed() {
        // Class time i is named 第i节 and runs (7+i):00 to (7+i):45, so id 1 is 8:00-8:45 and id 12
        // is 19:00-19:45.
        List<KeTime> kts = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            kts.add(new KeTime(i, "第" + i + "节", (7 + i) + ":00", (7 + i) + ":45"));
        }
        new KeTimeDao(app()).add(kts);
        math = new Course("高数", "张三", 0xff3366cc);
        physics = new Course("大物", "李四", 0xffcc6633);
        new CourseDao(app()).add(math);
        new CourseDao(app()).add(physics);
        b1 = new Building("一教");
        b2 = new Building("二教");
        new BuildingDao(app()).add(b1);
        new BuildingDao(app()).add(b2);
    }

    /**
     * Every stored item gets math, b1, room 101 and an empty remark; only day, class time and
     * weeks vary. The returned object is the one handed to the DAO, and modEditor reads its id.
     */
    private TimeTableItem store(int xqj, int kt, String weeks) {
        TimeTableItem t = new TimeTableItem();
        t.setDayOfWeek(xqj);
        t.setKeTime(new KeTime(kt));
        t.setCourse(math);
        t.setBuilding(b1);
        t.setClassroomNum("101");
        t.setRemark("");
        t.setWeekOfTerm(weeks);
        new TimeTableItemDao(app()).add(t);
        return t;
    }

    /**
     * Tests index into this list by position and expect class-time order within a day: after
     * saving class times 1 and 2 on Thursday, index 0 holds class time 1.
     */
    private List<TimeTableItem> items() {
        return new TimeTableItemDao(app()).findAllDataWithOrder();
    }

    /**
     * getChildAt counts only views on screen, so the adapter position is shifted by the first
     * visible position; a position scrolled out of view gives a null child and fails here.
     */
    private static CheckBox box(GridView gv, int position) {
        return (CheckBox) gv.getChildAt(position - gv.getFirstVisiblePosition()).findViewById(R.id.check1);
    }

    /**
     * Reads the first count boxes, so position 0 must still be on screen.
     */
    private static List<Boolean> checks(GridView gv, int count) {
        List<Boolean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(box(gv, i).isChecked());
        }
        return list;
    }

    /**
     * The editor saves from its menu item; draining the looper lets the save, its toast and any
     * finish or broadcast happen before the assertions run.
     */
    private static void save(AddUttItemActivity2 editor) {
        shadowOf(editor).clickMenuItem(R.id.action_save_item);
        idle();
    }

    /**
     * Pausing and then resuming the host runs its resume path again, which is how the list and
     * grid tests see rows the editor has just saved.
     */
    private static void resume(Activity host) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host);
        idle();
    }

    /**
     * Finds the attached MyFragment whose day argument matches xqj and returns its list; an
     * AssertionError means no such page has been created.
     */
    private static ListView dayList(MainActivity main, int xqj) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment && f.getArguments().getInt(MyFragment.WHICH_DAY_OF_WEEK_KEY) == xqj) {
                return (ListView) f.getView().findViewById(R.id.lv_main);
            }
        }
        throw new AssertionError("no page for " + xqj);
    }

    /**
     * The tab position comes from MainActivity.getPositionByXqj, so the tests do not hard-code the
     * tab order.
     */
    private MainActivity listOn(int xqj) {
        MainActivity main = start(MainActivity.class);
        main.getActionBar().selectTab(main.getActionBar().getTabAt(MainActivity.getPositionByXqj(xqj)));
        idle();
        return main;
    }

    /**
     * Called with no class times, it puts an empty KEY_ADD_KTS list in the intent, which
     * incompleteFormIsRefused uses to reach the no-class-time refusal.
     */
    private AddUttItemActivity2 addEditor(int xqj, Integer... kts) {
        Intent intent = new Intent(app(), AddUttItemActivity2.class);
        intent.putExtra("KEY_MODE", AddUttItemBaseActivity.Mode.ADD);
        intent.putExtra("KEY_ADD_XQJ", xqj);
        intent.putIntegerArrayListExtra("KEY_ADD_KTS", new ArrayList<>(Arrays.asList(kts)));
        return start(AddUttItemActivity2.class, intent);
    }

    /** 按下、等过长按时间、抬起 */
    private static void longPress(View v) {
        // The touch goes to the root view at the view's centre in window coordinates so normal
        // dispatch finds the target. Both events share downTime t, and advancing the looper by the
        // long-press plus tap timeout lets the pending long-press callback run before ACTION_UP
        // arrives.
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        long t2 = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t2, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** 详情对话框里点“修改” */
    private AddUttItemActivity2 modifyFromDialog(Activity host) {
        // The negative button of the latest detail dialog is the modify action; the activity it
        // starts is opened with startNext and cast, so any other activity fails with
        // ClassCastException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        return (AddUttItemActivity2) startNext(host);
    }

    /**
     * Ids go in the order given, and the editor starts directly in MOD mode with no host activity.
     */
    private AddUttItemActivity2 modEditor(TimeTableItem... olds) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (TimeTableItem t : olds) {
            ids.add(t.getId());
        }
        Intent intent = new Intent(app(), AddUttItemActivity2.class);
        intent.putExtra("KEY_MODE", AddUttItemBaseActivity.Mode.MOD);
        intent.putIntegerArrayListExtra("KEY_MOD_IDS", ids);
        return start(AddUttItemActivity2.class, intent);
    }

    /**
     * Compares the toast with the resource string and requires the editor not to be finishing;
     * each caller checks the database separately.
     */
    private void assertRefused(AddUttItemActivity2 editor, int toast) {
        save(editor);
        assertEquals(app().getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    /**
     * Only REFRESH_WIDGET broadcasts count, and the set collapses repeats, so a widget told twice
     * still yields one entry for its class.
     */
    private Set<String> widgetsTold() {
        Set<String> told = new HashSet<>();
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if ("hovn.app.utimetable.REFRESH_WIDGET".equals(i.getAction())) {
                told.add(i.getComponent().getClassName());
            }
        }
        return told;
    }

    @Test
    public void addFromListMenuStoresOneItemPerClassTime() {
        MainActivity main = listOn(XQ.WED);
        shadowOf(main).clickMenuItem(R.id.action_add_item);
        AddUttItemActivity2 editor = (AddUttItemActivity2) startNext(main);
        Spinner xqj = editor.findViewById(R.id.sp_xqj);
        GridView kts = editor.findViewById(R.id.gv_ketime);
        GridView weeks = editor.findViewById(R.id.gv_skz);
        // Wednesday arrives as spinner position 2, so the day spinner has Monday at position 0;
        // only the first class-time box starts checked.
        assertEquals(2, xqj.getSelectedItemPosition());
        assertEquals(Arrays.asList(true, false, false), checks(kts, 3));

        ((Spinner) editor.findViewById(R.id.sp_course)).setSelection(1);
        ((Spinner) editor.findViewById(R.id.sp_building)).setSelection(1);
        ((EditText) editor.findViewById(R.id.et_classroom)).setText("301");
        // Position 3 moves the item to Thursday and box 1 adds class time 2, so two items are
        // saved. The week grid starts with its first 20 weeks checked (incompleteFormIsRefused
        // unchecks all 20), so toggling positions 3 to 19 leaves weeks 1 to 3, stored as "1,2,3".
        xqj.setSelection(3);
        box(kts, 1).performClick();
        for (int i = 3; i < 20; i++) {
            box(weeks, i).performClick();
        }
        ((EditText) editor.findViewById(R.id.et_remark)).setText("带计算器");
        save(editor);

        // A successful save finishes the editor; each checked class time becomes its own row, and
        // the rows share every other field.
        assertTrue(editor.isFinishing());
        List<TimeTableItem> saved = items();
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            TimeTableItem t = saved.get(i);
            assertEquals(i + 1, t.getKeTime().getId());
            assertEquals(XQ.THU, t.getDayOfWeek());
            assertEquals("1,2,3", t.getWeekOfTerm());
            assertEquals(physics.getId(), t.getCourse().getId());
            assertEquals(b2.getId(), t.getBuilding().getId());
            assertEquals("301", t.getClassroomNum());
            assertEquals("带计算器", t.getRemark());
        }
        // After the resume, the Thursday page lists both new rows.
        resume(main);
        assertEquals(2, dayList(main, XQ.THU).getAdapter().getCount());
    }

    @Test
    public void addFromGridLongPressTakesDayAndClassTimeFromCell() {
        // gv_kb_column5 is Friday in the Monday-first grid and child 4 is class time 5, so the
        // editor opens on spinner position 4 with only the fifth box checked.
        MainActivity_GV2 grid = start(MainActivity_GV2.class);
        GridView fri = grid.findViewById(R.id.gv_kb_column5);
        longPress(fri.getChildAt(4));
        AddUttItemActivity2 editor = (AddUttItemActivity2) startNext(grid);
        assertEquals(4, ((Spinner) editor.findViewById(R.id.sp_xqj)).getSelectedItemPosition());
        assertEquals(Arrays.asList(false, false, false, false, true, false), checks((GridView) editor.findViewById(R.id.gv_ketime), 6));
        // With the course spinner left untouched, the save stores its first entry, math, which the
        // Friday cell then shows.
        save(editor);

        resume(grid);
        LiankeTimeTableItem cell = (LiankeTimeTableItem) fri.getItemAtPosition(4);
        assertEquals(math.getId(), cell.getKS().getCourse().getId());
        assertEquals(XQ.FRI, cell.getKS().getDayOfWeek());
    }

    @Test
    public void modifyFromListDetailFillsFormAndReplacesItem() {
        // The stored item is Monday class time 1 in weeks 1-3, so the form opens with day position
        // 0, box 0 and week boxes 0 to 2 checked.
        TimeTableItem old = store(XQ.MON, 1, "1,2,3");
        MainActivity main = listOn(XQ.MON);
        ListView lv = dayList(main, XQ.MON);
        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        AddUttItemActivity2 editor = modifyFromDialog(main);
        EditText room = editor.findViewById(R.id.et_classroom);
        assertEquals("101", room.getText().toString());
        assertEquals(0, ((Spinner) editor.findViewById(R.id.sp_xqj)).getSelectedItemPosition());
        assertEquals(Arrays.asList(true, false), checks((GridView) editor.findViewById(R.id.gv_ketime), 2));
        assertEquals(Arrays.asList(true, true, true, false), checks((GridView) editor.findViewById(R.id.gv_skz), 4));
        room.setText("102");
        save(editor);

        List<TimeTableItem> saved = items();
        assertEquals(1, saved.size());
        // Modifying replaces the row: one row remains, but it has a new id and carries the new
        // room and the unchanged weeks.
        assertNotEquals(old.getId(), saved.get(0).getId());
        assertEquals("102", saved.get(0).getClassroomNum());
        assertEquals("1,2,3", saved.get(0).getWeekOfTerm());
        resume(main);
        assertEquals("102", ((TimeTableItem) dayList(main, XQ.MON).getItemAtPosition(0)).getClassroomNum());
    }

    @Test
    public void modifyFromGridDetailEditsWholeRun() {
        // Two Wednesday items with the same course and weeks at class times 2 and 3 merge into one
        // grid cell. Position 1 of the Wednesday column is class time 2, where the run starts, so
        // modify opens with both boxes checked.
        store(XQ.WED, 2, "1,2,3");
        store(XQ.WED, 3, "1,2,3");
        MainActivity_GV2 grid = start(MainActivity_GV2.class);
        GridView wed = grid.findViewById(R.id.gv_kb_column3);
        wed.performItemClick(wed.getChildAt(1), 1, wed.getItemIdAtPosition(1));
        AddUttItemActivity2 editor = modifyFromDialog(grid);
        GridView kts = editor.findViewById(R.id.gv_ketime);
        assertEquals(Arrays.asList(false, true, true, false), checks(kts, 4));
        // Unchecking class time 3 shrinks the run, so only the class time 2 row is saved and the
        // cell's run length drops to 1.
        box(kts, 2).performClick();
        save(editor);

        List<TimeTableItem> saved = items();
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).getKeTime().getId());
        assertEquals(XQ.WED, saved.get(0).getDayOfWeek());
        resume(grid);
        assertEquals(1, ((LiankeTimeTableItem) wed.getItemAtPosition(1)).getLianKeNum());
    }

    /** 复用的勾选框先解除旧监听再设状态：滚动后别的行不被改写 */
    @Test
    @Config(qualifiers = "w240dp-h480dp")
    public void scrollingTheCheckboxGridsKeepsTheChoice() {
        // The 240x480 window makes both checkbox grids scroll, and scrolling 50 px must bring
        // position 9 or later on screen, so checkbox views get reused for other rows before the
        // save. The save must still write class times 1 and 2 with weeks 1-3.
        AddUttItemActivity2 editor = modEditor(store(XQ.MON, 1, "1,2,3"), store(XQ.MON, 2, "1,2,3"));
        GridView kts = editor.findViewById(R.id.gv_ketime);
        GridView weeks = editor.findViewById(R.id.gv_skz);
        kts.scrollListBy(50);
        weeks.scrollListBy(50);
        assertTrue(kts.getLastVisiblePosition() >= 9 && weeks.getLastVisiblePosition() >= 9);
        save(editor);

        assertTrue(editor.isFinishing());
        List<TimeTableItem> saved = items();
        assertEquals(2, saved.size());
        assertEquals(2, saved.get(1).getKeTime().getId());
        assertEquals("1,2,3", saved.get(0).getWeekOfTerm());
    }

    @Test
    public void clashingTimeIsRefusedOnAddAndModify() {
        // Monday class time 1 runs in weeks 1-3, and other is Monday class time 3 in week 2.
        // Adding class time 1 on Monday clashes directly, and modifying other so it also covers
        // class time 1 clashes in week 2.
        store(XQ.MON, 1, "1,2,3");
        TimeTableItem other = store(XQ.MON, 3, "2");
        assertRefused(addEditor(XQ.MON, 1), R.string.toast_add_item_time_conflict);
        AddUttItemActivity2 editor = modEditor(other);
        box((GridView) editor.findViewById(R.id.gv_ketime), 0).performClick();
        assertRefused(editor, R.string.toast_add_item_time_conflict);

        // Neither refused save changed the database: other still sits at class time 3 and no
        // widget refresh was broadcast.
        List<TimeTableItem> stored = items();
        assertEquals(2, stored.size());
        assertEquals(3, stored.get(1).getKeTime().getId());
        assertTrue(widgetsTold().isEmpty());
    }

    @Test
    public void incompleteFormIsRefused() {
        // Checks run in the order course, building, class time, week, and each step fixes the
        // previous cause so the next refusal shows. Unchecking all 20 pre-checked weeks gives the
        // no-week refusal, and no item is stored.
        new CourseDao(app()).deleteAll();
        new BuildingDao(app()).deleteAll();
        assertRefused(addEditor(XQ.MON, 1), R.string.toast_add_item_no_course);
        new CourseDao(app()).add(math);
        assertRefused(addEditor(XQ.MON, 1), R.string.toast_add_item_no_building);
        new BuildingDao(app()).add(b1);
        AddUttItemActivity2 editor = addEditor(XQ.MON);
        assertRefused(editor, R.string.toast_add_item_no_ketime);
        GridView weeks = editor.findViewById(R.id.gv_skz);
        box((GridView) editor.findViewById(R.id.gv_ketime), 0).performClick();
        for (int i = 0; i < 20; i++) {
            box(weeks, i).performClick();
        }
        assertRefused(editor, R.string.toast_add_item_no_week);
        assertTrue(items().isEmpty());
    }

    @Test
    public void saveTellsTheWidgetsToRefresh() {
        // One successful add broadcasts a refresh to exactly these three widget classes.
        save(addEditor(XQ.MON, 1));
        assertEquals(new HashSet<>(Arrays.asList(NextKeWidget.class.getName(), TodayKeWidget.class.getName(),
                WeekKeWidget.class.getName())), widgetsTold());
    }

    @Test
    public void clashIsRefusedOnModifyWhenThatDayHasAnItemWithoutBuilding() {
        // The first item's building is cleared after storing, yet the item still blocks moving the
        // week-2 item onto class time 1.
        TimeTableItem bare = store(XQ.MON, 1, "1,2,3");
        bare.setBuilding(null);
        new TimeTableItemDao(app()).update(bare);
        AddUttItemActivity2 editor = modEditor(store(XQ.MON, 3, "2"));
        box((GridView) editor.findViewById(R.id.gv_ketime), 0).performClick();
        assertRefused(editor, R.string.toast_add_item_time_conflict);
        assertEquals(3, items().get(1).getKeTime().getId());
    }

    // 周次文字中分隔符后的空格、两个分隔符间的空项：其余周次照常勾选与显示
    @Test
    public void weeksWithSpaceOrEmptyItemKeepTheOtherWeeks() {
        // Weeks "1-2, 4,,5" check weeks 1, 2, 4 and 5 and leave 3 and 6 clear; the stored text
        // reads back as "1-2,4-5", with consecutive weeks 4 and 5 joined into a range.
        AddUttItemActivity2 editor = modEditor(store(XQ.MON, 1, "1-2, 4,,5"));
        assertEquals(Arrays.asList(true, true, false, true, true, false), checks((GridView) editor.findViewById(R.id.gv_skz), 6));
        assertEquals("1-2,4-5", items().get(0).getWeekOfTermToString());
    }
}
