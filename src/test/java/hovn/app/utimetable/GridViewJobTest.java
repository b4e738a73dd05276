/*
 * Robolectric tests of the week grid MainActivity_GV2 on a 360x640 dp window. seed() sets a term
 * that started two weeks before this week, plus four class times, three courses and four items.
 * Most tests then open the grid, act through menus, the top-left corner, cell taps or long
 * presses, and read cells back through the column GridViews' adapters. A few build the activity or
 * the UttGV1 adapter directly, to check startup without class times and cell recycling.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import hovn.app.utimetable.adapter.UttGV1_TimeTableItemAdapter;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.kd.InitUtils;
import hovn.app.utimetable.util.kd.SPUtil;

/** 网格视图（MainActivity_GV2）的各项操作；网格按量得的高度排格子，所以给窗口一个尺寸 */
@Config(qualifiers = "w360dp-h640dp")
public class GridViewJobTest extends AppTestBase {

    /** 本周为第 3 周（周一开头） */
    private static final LocalDate TERM = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(2);

    private Course gaoshu, yingyu;
    private Building building;

    /** 4 节课；第 3 周：周一 1-2 节高数（连课，id 1、2），周日第 1 节英语（id 3）；第 4 周：周二第 3 节物理（id 4） */
    private void seed() {
        SPUtil.put("first_run", false);
        // TERM is this week's Monday moved back two weeks, so on any weekday today falls in week
        // 3.
        SPUtil.put("term_first_day", TERM.toString());
        KeTimeDao keTimeDao = new KeTimeDao(app());
        for (int i = 1; i <= 4; i++) {
            // %02d pads the hour, so class time 1 runs 08:00-08:45 and class time 4 runs
            // 11:00-11:45; the wide-header test expects these strings.
            keTimeDao.add(new KeTime(i, "第" + i + "节课", String.format("%02d:00", 7 + i), String.format("%02d:45", 7 + i)));
        }
        building = new Building("一教");
        new BuildingDao(app()).add(building);
        gaoshu = course("高数");
        yingyu = course("英语");
        Course wuli = course("物理");
        // The items get ids 1 to 4 in insertion order, and later tests assert those ids.
        item(1, 1, gaoshu, "3");
        item(1, 2, gaoshu, "3");
        item(7, 1, yingyu, "3");
        item(2, 3, wuli, "4");
    }

    private Course course(String name) {
        Course c = new Course(name, "张老师", 0xff3366cc);
        new CourseDao(app()).add(c);
        return c;
    }

    private void item(int xqj, int kt, Course c, String weeks) {
        // Arguments go in the order day, class time, course, building, room, weeks, remark; every
        // item shares room 101 and the seeded building.
        new TimeTableItemDao(app()).add(new TimeTableItem(xqj, new KeTime(kt), c, building, "101", weeks, ""));
    }

    private MainActivity_GV2 openGrid() {
        return start(MainActivity_GV2.class);
    }

    private static GridView column(Activity a, int i) {
        // Columns are looked up by the names gv_kb_column0 to gv_kb_column7; Sunday sits in column
        // 0 when weeks start on Sunday and in column 7 when they start on Monday.
        return (GridView) a.findViewById(a.getResources().getIdentifier("gv_kb_column" + i, "id", a.getPackageName()));
    }

    private static LiankeTimeTableItem cell(Activity a, int col, int pos) {
        return (LiankeTimeTableItem) column(a, col).getItemAtPosition(pos);
    }

    private static String courseAt(Activity a, int col, int pos) {
        // Null for an empty cell, otherwise the course name of the cell's getKS() item.
        LiankeTimeTableItem c = cell(a, col, pos);
        return c.isNullKe() ? null : c.getKS().getCourse().getName();
    }

    private static String text(GridView gv, int pos) {
        // pos indexes on-screen children, which matches the adapter position only while the grid
        // is unscrolled.
        return ((TextView) gv.getChildAt(pos).findViewById(R.id.tv_item)).getText().toString();
    }

    private static String subtitle(Activity a) {
        return a.getActionBar().getSubtitle().toString();
    }

    /** 点左上角，在弹出的输入框里输入并确定 */
    private static void jumpTo(Activity a, String input) {
        // The dialog's content view has the input box as its first child; the positive button
        // applies the jump.
        a.findViewById(R.id.tv_left_top).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dlg).getView()).getChildAt(0)).setText(input);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // 1. 启动时 main_ui="GirdView" 打开网格：本周的课按星期和节次排好，相邻相同的课并成一格
    @Test
    public void launchOpensGridWithThisWeeksLessonsMerged() throws Exception {
        seed();
        SPUtil.put("main_ui", "GirdView");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashActivity.class.getName());
        Activity splash = start(SplashActivity.class, launcher);
        // Two seconds of looper time let the splash start the grid that main_ui selects.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity grid = startNext(splash);
        assertTrue(grid instanceof MainActivity_GV2);

        // No (非本周) suffix, which marks the current week.
        assertEquals("第3周", subtitle(grid));
        GridView mon = column(grid, 1);
        // Four class times give three Monday cells because class times 1 and 2 merge; the merged
        // cell is twice the height of a single one.
        assertEquals(3, mon.getCount());
        assertEquals(Arrays.asList(1, 2), cell(grid, 1, 0).getIds());
        assertEquals("高数", ((TextView) mon.getChildAt(0).findViewById(R.id.tv_kb_item_course)).getText().toString());
        int one = mon.getChildAt(1).getHeight();
        assertTrue(one > 0);
        assertEquals(2 * one, mon.getChildAt(0).getHeight());
        // Column 2, position 2 is Tuesday class time 3, empty because physics runs only in week 4.
        assertNull(courseAt(grid, 2, 2));  // 物理在第 4 周
        // 周一开头：周日在最后一列
        assertEquals("英语", courseAt(grid, 7, 0));
        assertEquals(View.VISIBLE, column(grid, 7).getVisibility());
        assertEquals(View.GONE, column(grid, 0).getVisibility());
        assertEquals("周一", text((GridView) grid.findViewById(R.id.gv_col_title), 0));
    }

    @Test
    public void weekendOffShowsFiveDays() {
        seed();
        // With weekends off, the header has five columns and columns 0, 6 and 7 are hidden,
        // leaving Monday to Friday in columns 1 to 5.
        SPUtil.put("show_weekend_for_wg", false);
        MainActivity_GV2 grid = openGrid();
        GridView header = (GridView) grid.findViewById(R.id.gv_col_title);
        assertEquals(5, header.getCount());
        assertEquals(5, header.getNumColumns());
        for (int i : new int[]{0, 6, 7}) {
            assertEquals(View.GONE, column(grid, i).getVisibility());
        }
        assertEquals(View.VISIBLE, column(grid, 5).getVisibility());
    }

    /** week_start="7"：周日在第一列，日期与周次都从周日算起（缺口：未按设置初始化一周的第一天） */
    @Test
    public void sundayFirstWeekCountsFromSunday() {
        seed();
        // With Sunday-first weeks, week 1 runs 09-01 to 09-07 because it holds the Monday 09-02
        // start, week 2 begins 09-08 and week 3 begins Sunday 09-15. The jump therefore lands in
        // week 3, and the wide header shows 09-15 and then 09-16.
        SPUtil.put("term_first_day", "2024-09-02");  // 周一
        SPUtil.put("week_start", "7");
        SPUtil.put("cur_header_is_wide", true);
        // week_start is set before initAllUtils runs, as at app start, and before the grid opens.
        InitUtils.initAllUtils(app());  // 应用启动时的初始化
        MainActivity_GV2 grid = openGrid();
        jumpTo(grid, "20240915");  // 周日：周日开头时属于第 3 周
        assertEquals("第3周(非本周)", subtitle(grid));
        GridView header = (GridView) grid.findViewById(R.id.gv_col_title);
        assertEquals("周日\n09-15", text(header, 0));
        assertEquals("周一\n09-16", text(header, 1));
        assertEquals(View.VISIBLE, column(grid, 0).getVisibility());
        assertEquals(View.GONE, column(grid, 7).getVisibility());
    }

    /** Tools.getGV2_KB_DATA：同一格有两门课时，本周后面的课不能丢 */
    @Test
    public void sameSlotClashKeepsLaterLessonsOfTheWeek() {
        seed();
        // A fifth item puts English in the same Monday slot in week 3; the merged math cell keeps
        // ids 1 and 2, and the Sunday English lesson later in the week is still shown.
        item(1, 1, yingyu, "3");
        MainActivity_GV2 grid = openGrid();
        assertEquals(Arrays.asList(1, 2), cell(grid, 1, 0).getIds());
        assertEquals("英语", courseAt(grid, 7, 0));
    }

    @Test
    public void withoutClassTimesGoesToListView() {
        // Without seed() no class times exist. Only create() runs, and the activity finishes,
        // shows the toast and starts MainActivity. The controller is destroyed in finally because
        // start() did not record it.
        ActivityController<MainActivity_GV2> c = Robolectric.buildActivity(MainActivity_GV2.class).create();
        try {
            assertTrue(c.get().isFinishing());
            assertTrue(ShadowToast.showedToast("未设置课时信息，不能打开网格视图，请先补充！"));
            assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            c.destroy();
        }
    }

    // 2. 菜单：上一周、下一周、本周
    @Test
    public void menuStepsWeeks() {
        seed();
        MainActivity_GV2 grid = openGrid();
        // Week 4 shows physics on Tuesday class time 3 and leaves Monday empty; two steps back
        // reach week 2, and the current-week item returns to week 3.
        shadowOf(grid).clickMenuItem(R.id.action_next_week);
        assertEquals("第4周(非本周)", subtitle(grid));
        assertEquals("物理", courseAt(grid, 2, 2));
        assertNull(courseAt(grid, 1, 0));
        shadowOf(grid).clickMenuItem(R.id.action_pre_week);
        shadowOf(grid).clickMenuItem(R.id.action_pre_week);
        assertEquals("第2周(非本周)", subtitle(grid));
        shadowOf(grid).clickMenuItem(R.id.action_current_week);
        assertEquals("第3周", subtitle(grid));
        assertEquals("高数", courseAt(grid, 1, 0));
    }

    // 3. 点左上角：按 MMdd（今年）或周次跳转
    @Test
    public void cornerTapJumpsToDateOrWeekNumber() {
        seed();
        // The term starts on 1 January of this year, so 0115 (MMdd, 15 January) is 14 days later
        // and falls in week 3 whatever weekday the year starts on. 12 is read as a week number,
        // and startsWith allows the (非本周) suffix.
        SPUtil.put("term_first_day", LocalDate.now().getYear() + "-01-01");
        MainActivity_GV2 grid = openGrid();
        jumpTo(grid, "0115");
        assertTrue(subtitle(grid), subtitle(grid).startsWith("第3周"));
        jumpTo(grid, "12");
        assertTrue(subtitle(grid), subtitle(grid).startsWith("第12周"));
    }

    // 4. 长按左上角：切换宽表头，显示日期和上课时间
    @Test
    public void cornerLongPressTogglesWideHeader() {
        seed();
        MainActivity_GV2 grid = openGrid();
        GridView header = (GridView) grid.findViewById(R.id.gv_col_title);
        GridView rows = (GridView) grid.findViewById(R.id.gv_row_title);
        assertEquals("1", text(rows, 0));
        View corner = grid.findViewById(R.id.tv_left_top);
        // The long press stores cur_header_is_wide and makes the corner 30 dp tall in pixels. The
        // header adds this week's Monday date (TERM plus two weeks), and the row title adds the
        // start and end of class time 1. A second long press returns the header to the day name
        // alone.
        assertTrue(corner.performLongClick());
        idle();
        assertTrue(SPUtil.getValue("cur_header_is_wide", false));
        assertEquals(Math.round(30 * grid.getResources().getDisplayMetrics().density), corner.getHeight());
        String monday = TERM.plusWeeks(2).format(DateTimeFormatter.ofPattern("MM-dd"));
        assertEquals("周一\n" + monday, text(header, 0));
        assertEquals("1\n08:00\n08:45", text(rows, 0));
        corner.performLongClick();
        idle();
        assertEquals("周一", text(header, 0));
    }

    // 5. 点课程格：详情对话框；“修改”带上连课全部 id 打开修改界面，“删除”删去它们；点空格无反应
    @Test
    public void lessonTapShowsDetailToModifyOrDelete() {
        seed();
        MainActivity_GV2 grid = openGrid();
        GridView mon = column(grid, 1);
        // Monday position 1 is class time 3, which is empty, so tapping it opens no dialog.
        mon.performItemClick(mon.getChildAt(1), 1, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        mon.performItemClick(mon.getChildAt(0), 0, 0);
        // The negative button is modify: it starts the editor in MOD mode with both ids of the
        // merged run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent mod = shadowOf(grid).getNextStartedActivity();
        assertEquals(AddUttItemActivity2.class.getName(), mod.getComponent().getClassName());
        assertEquals(AddUttItemBaseActivity.Mode.MOD, mod.getSerializableExtra("KEY_MODE"));
        assertEquals(Arrays.asList(1, 2), mod.getIntegerArrayListExtra("KEY_MOD_IDS"));

        mon.performItemClick(mon.getChildAt(0), 0, 0);
        // The neutral button deletes both ids of the run, leaving 2 of the 4 items, and the cell
        // becomes empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(2, new TimeTableItemDao(app()).findAllData().size());
        assertNull(courseAt(grid, 1, 0));
    }

    // 6. 长按任一格：以该格的星期和节次打开添加界面
    @Test
    public void cellLongPressOpensAddForItsDayAndClassTime() {
        seed();
        MainActivity_GV2 grid = openGrid();
        GridView sun = column(grid, 7);
        // The listener is called directly. Sunday position 1 is class time 2 because the class
        // time 1 English cell stands alone, so the add intent carries day 7 and class time [2].
        sun.getOnItemLongClickListener().onItemLongClick(sun, sun.getChildAt(1), 1, 1);
        Intent add = shadowOf(grid).getNextStartedActivity();
        assertEquals(AddUttItemActivity2.class.getName(), add.getComponent().getClassName());
        assertEquals(AddUttItemBaseActivity.Mode.ADD, add.getSerializableExtra("KEY_MODE"));
        assertEquals(7, add.getIntExtra("KEY_ADD_XQJ", 0));
        assertEquals(Arrays.asList(2), add.getIntegerArrayListExtra("KEY_ADD_KTS"));
    }

    // 7. 列表视图与网格视图之间用菜单切换
    @Test
    public void switchViewMenuGoesToGridAndBack() {
        seed();
        MainActivity list = start(MainActivity.class);
        // The way back goes to MainActivity with FLAG_ACTIVITY_REORDER_TO_FRONT set.
        shadowOf(list).clickMenuItem(R.id.action_switch_uiview);
        Activity grid = startNext(list);
        assertTrue(grid instanceof MainActivity_GV2);
        assertEquals("高数", courseAt(grid, 1, 0));
        shadowOf(grid).clickMenuItem(R.id.action_switch_uiview);
        Intent back = shadowOf(grid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    // 8. 网格一的格子（UttGV1_TimeTableItemAdapter）被复用时不留上一格的课程着色和选中底色
    @Test
    public void recycledGv1CellDropsOldTintAndHighlight() {
        Course c = new Course("高数", "张老师", 0xff3366cc);
        List<TimeTableItem> row = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Only the first of the five items has a course; the others are empty cells.
            row.add(new TimeTableItem(i, new KeTime(1), i == 1 ? c : null, new Building("一教"), "101", "3", ""));
        }
        UttGV1_TimeTableItemAdapter adapter = new UttGV1_TimeTableItemAdapter(app(), row, 1, 5, 500);
        GridView parent = new GridView(app());
        // The same view is passed back as convertView each time, so each getView call reuses it.
        // The empty cell must keep no colour filter from the math cell, and after the cell is
        // selected and the selection cleared, its background is no longer a plain ColorDrawable.
        View cell = adapter.getView(0, null, parent);
        cell = adapter.getView(1, cell, parent);  // 空格
        assertNull(cell.findViewById(R.id.rl_container).getBackground().getColorFilter());
        adapter.setSelectedItem(0);
        cell = adapter.getView(0, cell, parent);
        adapter.setSelectedItem(-1);
        cell = adapter.getView(0, cell, parent);
        assertFalse(cell.findViewById(R.id.rl_container).getBackground() instanceof ColorDrawable);
    }

    // 没有教学楼和备注的课（导入时可留空）也按连课并成一格，地点只显示课室号
    @Test
    public void lessonsWithoutBuildingOrRemarkStillMerge() {
        seed();
        TimeTableItemDao dao = new TimeTableItemDao(app());
        // These two items get ids 5 and 6 after the four seeded ones; with no building and a null
        // remark they still merge into one Wednesday cell, whose place text is just the room.
        dao.add(new TimeTableItem(3, new KeTime(1), gaoshu, null, "101", "3", null));
        dao.add(new TimeTableItem(3, new KeTime(2), gaoshu, null, "101", "3", null));
        MainActivity_GV2 grid = openGrid();
        assertEquals(Arrays.asList(5, 6), cell(grid, 3, 0).getIds());
        assertEquals("101", ((TextView) column(grid, 3).getChildAt(0).findViewById(R.id.tv_kb_item_skdd)).getText().toString());
    }
}
