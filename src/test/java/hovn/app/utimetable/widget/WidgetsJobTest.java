/*
 * Tests the home-screen widgets with Robolectric's AppWidgetManager shadow as host. Each test
 * seeds lessons through the DAOs, creates a widget and reads its views. The test drives the list
 * and grid RemoteViewsFactories directly. A tap is either a click on a view or a send of the
 * collection's PendingIntent template with a fill-in extra holding the item id. setUp pins the
 * default zone to just after local noon; restoreZone puts it back after every test.
 */
package hovn.app.utimetable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import hovn.app.utimetable.AppTestBase;
import hovn.app.utimetable.MainActivity;
import hovn.app.utimetable.MainActivity_GV2;
import hovn.app.utimetable.R;
import hovn.app.utimetable.SplashActivity;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;

/** 桌面小部件：桌面（AppWidgetManager）放置、点击，列表/网格的 RemoteViewsFactory 由测试驱动 */
public class WidgetsJobTest extends AppTestBase {
    /**
     * Opaque ARGB colour given to the second course, so its text colour and toast tint can be
     * matched exactly.
     */
    private static final int COLOR = 0xff3366cc;
    /**
     * Captured when the instance is created, before setUp changes it. JUnit creates one instance
     * per test, so each test restores the zone it started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ShadowAppWidgetManager host;
    private TimeTableItemDao itemDao;

    @Before
    public void setUp() {
        // 把时区定到本地时间 12 点多，第1节(08:00)已过、第2节(14:00)未到，测试与钟点无关
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: at 03:xx UTC the offset is 9, giving "GMT+9" and local 12:xx. At 20:xx UTC it
        // is −8, giving "GMT-8". The '+' is added only for non-negative values because a negative
        // number already prints its '-'.
        int offset = 12 - utcHour;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "" : "+") + offset));
        host = shadowOf(AppWidgetManager.getInstance(app()));
        itemDao = new TimeTableItemDao(app());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** 两节课：第1节 08:00 早读，第2节 14:00 高数（课程颜色 COLOR），都在第1-3周的 day 这天 */
    private TimeTableItem[] seed(int day) {
        KeTime kt1 = new KeTime(1, "第1节课", "08:00", "08:45");
        KeTime kt2 = new KeTime(2, "第2节课", "14:00", "14:45");
        new KeTimeDao(app()).add(kt1);
        new KeTimeDao(app()).add(kt2);
        Course c1 = new Course("早读", "李老师", 0xff00aa00);
        Course c2 = new Course("高数", "张老师", COLOR);
        new CourseDao(app()).add(c1);
        new CourseDao(app()).add(c2);
        Building b = new Building("一教");
        new BuildingDao(app()).add(b);
        TimeTableItem i1 = new TimeTableItem(day, kt1, c1, b, "101", "1,2,3", "");
        TimeTableItem i2 = new TimeTableItem(day, kt2, c2, b, "202", "1,2,3", "");
        itemDao.add(i1);
        itemDao.add(i2);
        return new TimeTableItem[]{i1, i2};
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Inflates the RemoteViews with no parent, the way a host would, so their text can be read.
     */
    private View apply(RemoteViews views) {
        return views.apply(app(), null);
    }

    /**
     * Calls onCreate before returning, because a host does so before asking for rows.
     */
    private RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service) {
        RemoteViewsService.RemoteViewsFactory f = Robolectric.setupService(service).onGetViewFactory(new Intent());
        f.onCreate();
        return f;
    }

    /** 桌面在格子上点击：列表/网格的 PendingIntent 模板加上该格子的 fill-in（条目 id） */
    private void tapCell(View collection, String extra, long itemId) throws Exception {
        ((PendingIntent) collection.getTag()).send(app(), 0, new Intent().putExtra(extra, (int) itemId));
        idle();
    }

    private Intent tap(View view) {
        view.performClick();
        idle();
        // null when the click started no activity, which is how tests check taps that only
        // refresh.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static TextView toastView() {
        Toast toast = ShadowToast.getLatestToast();
        // null when no toast has been shown, which lets tests assert that a tap did nothing.
        return toast == null ? null : (TextView) toast.getView();
    }

    @Test
    public void nextLessonWidgetShowsNextLessonRefreshesAndOpensSplash() {
        // At local noon lesson 1 (08:00) is over, so lesson 2 is the next one.
        TimeTableItem[] items = seed(XQ.getIdOfToday());
        View w = host.getViewFor(host.createWidget(NextKeWidget.class, R.layout.widget_nextke_layout));
        assertEquals("高数", text(w, R.id.tv_course));
        assertEquals("14:00开始", text(w, R.id.tv_lesson_time));
        assertEquals("2", text(w, R.id.tv_lesson_jie));
        assertEquals(COLOR, ((TextView) w.findViewById(R.id.tv_course)).getCurrentTextColor());

        // With the items deleted, tapping the book icon refreshes the widget in place without
        // opening anything, and the empty text appears.
        itemDao.delete(Arrays.asList(items));
        assertNull(tap(w.findViewById(R.id.iv_course_book)));
        assertEquals("今日后续无课", text(w, R.id.tv_empty));
        assertEquals("", text(w, R.id.tv_course));

        Intent body = tap(w.findViewById(R.id.rl_container));
        assertEquals(SplashActivity.class.getName(), body.getComponent().getClassName());
    }

    @Test
    public void todayWidgetListsTodaysLessonsRowTapToastsInCourseColour() throws Exception {
        TimeTableItem[] items = seed(XQ.getIdOfToday());
        // % 7 + 1 maps today's id to the next one within 1..7, wrapping 7 to 1, so this lesson
        // falls on tomorrow.
        itemDao.add(new TimeTableItem(XQ.getIdOfToday() % 7 + 1, items[0].getKeTime(), items[0].getCourse(),
                items[0].getBuilding(), "303", "1,2,3", "")); // 明天的课不列出
        View w = host.getViewFor(host.createWidget(TodayKeWidget.class, R.layout.widget_todayke_layout));
        assertEquals(View.GONE, w.findViewById(R.id.tv_empty).getVisibility());

        RemoteViewsService.RemoteViewsFactory rows = factory(TodayKeWidgetService.class);
        assertEquals(2, rows.getCount());
        View row = apply(rows.getViewAt(1));
        assertEquals("高数", text(row, R.id.tv_course));
        assertEquals("一教202", text(row, R.id.tv_building_and_num));

        // Sends row 1's id through the list template. The toast must show that item's widget text,
        // tinted with the course colour.
        tapCell(w.findViewById(R.id.lsv_jrkb1), "hovn.app.utimetable.LIST_VIEW_EXTRA", rows.getItemId(1));
        TextView toast = toastView();
        assertEquals(items[1].getShowTextForWidget().toString(), toast.getText().toString());
        assertEquals(COLOR, toast.getBackgroundTintList().getDefaultColor());

        itemDao.delete(Arrays.asList(items));
        // Tapping the title after deleting refreshes the widget without starting an activity.
        assertNull(tap(w.findViewById(R.id.tv_title)));
        assertEquals("今天无课，真是太棒了！", text(w, R.id.tv_empty));
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_empty).getVisibility());

        Intent body = tap(w.findViewById(R.id.rl_container));
        assertEquals(MainActivity.class.getName(), body.getComponent().getClassName());
    }

    @Test
    public void weekWidgetShowsGridUnderWeekdayHeaderCellTapToasts() throws Exception {
        TimeTableItem[] items = seed(XQ.WED);
        View w = host.getViewFor(host.createWidget(WeekKeWidget.class, R.layout.widget_weekke_layout));
        assertEquals(View.VISIBLE, w.findViewById(R.id.grv_jzkb7).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.tv_empty).getVisibility());

        RemoteViewsService.RemoteViewsFactory header = factory(WeekKeWidgetService_xq.class);
        // Seven header cells, one per weekday, starting from Monday here.
        assertEquals(7, header.getCount());
        assertEquals("一", text(apply(header.getViewAt(0)), R.id.tv_xq));
        assertEquals("三", text(apply(header.getViewAt(2)), R.id.tv_xq));
        RemoteViewsService.RemoteViewsFactory cells = factory(WeekKeWidgetService.class);
        assertEquals(14, cells.getCount()); // 2节 × 7天，按行排
        View cell = apply(cells.getViewAt(7 + 2)); // 第2节、星期三；布局按 widget3_item_height=50 找到
        assertEquals("高数", text(cell, R.id.tv_course));
        assertEquals("一教202", text(cell, R.id.tv_address));

        // Item id 9 is the same cell: row 1 (lesson 2) × 7 + column 2 (Wednesday).
        tapCell(w.findViewById(R.id.grv_jzkb7), "hovn.app.utimetable.COLLECTION_VIEW_EXTRA", cells.getItemId(9));
        assertEquals(items[1].getShowTextForWidget().toString(), toastView().getText().toString());
        assertEquals(COLOR, toastView().getBackgroundTintList().getDefaultColor());

        itemDao.delete(Arrays.asList(items));
        assertNull(tap(w.findViewById(R.id.tv_title)));
        assertEquals("这周无课，真是太棒了！", text(w, R.id.tv_empty));
        // An empty week hides the grid as well as showing the empty text.
        assertEquals(View.GONE, w.findViewById(R.id.grv_jzkb7).getVisibility());

        Intent body = tap(w.findViewById(R.id.rl_container));
        assertEquals(MainActivity_GV2.class.getName(), body.getComponent().getClassName());
    }

    @Test
    public void weekWidgetHeaderFollowsWeekStartLikeTheCells() {
        // With week_start "7", Sunday is the first column. Cell 0 is then lesson 1 on Sunday (早读),
        // and the header starts with 日.
        seed(XQ.SUN);
        SPUtil.put("week_start", "7");
        RemoteViewsService.RemoteViewsFactory header = factory(WeekKeWidgetService_xq.class);
        RemoteViewsService.RemoteViewsFactory cells = factory(WeekKeWidgetService.class);
        assertEquals("早读", text(apply(cells.getViewAt(0)), R.id.tv_course));
        assertEquals("日", text(apply(header.getViewAt(0)), R.id.tv_xq));
        assertEquals("一", text(apply(header.getViewAt(1)), R.id.tv_xq));

        // 只显示五天时格子从星期一排起，表头也一样
        SPUtil.put("widget3_show_weekend", false);
        // Called as a host would after a change, so the header factory re-reads the preference.
        header.onDataSetChanged();
        assertEquals(5, header.getCount());
        assertEquals("一", text(apply(header.getViewAt(0)), R.id.tv_xq));
    }

    @Test
    public void tapOnRemovedOrEmptyCellAsksForRefreshOrDoesNothing() throws Exception {
        seed(XQ.WED);
        View today = host.getViewFor(host.createWidget(TodayKeWidget.class, R.layout.widget_todayke_layout));
        View week = host.getViewFor(host.createWidget(WeekKeWidget.class, R.layout.widget_weekke_layout));
        RemoteViewsService.RemoteViewsFactory cells = factory(WeekKeWidgetService.class);

        // Cell 0 is lesson 1 on Monday, which is empty because the lessons are seeded on
        // Wednesday.
        tapCell(week.findViewById(R.id.grv_jzkb7), "hovn.app.utimetable.COLLECTION_VIEW_EXTRA", cells.getItemId(0));
        assertNull(toastView()); // 空格子 id -1

        // 99 matches no stored item, so both list and grid ask for a refresh.
        tapCell(today.findViewById(R.id.lsv_jrkb1), "hovn.app.utimetable.LIST_VIEW_EXTRA", 99);
        assertEquals("查无数据，点击标题进行刷新", toastView().getText().toString());
        // Reset so the grid's check cannot pass on the list's toast.
        ShadowToast.reset();
        tapCell(week.findViewById(R.id.grv_jzkb7), "hovn.app.utimetable.COLLECTION_VIEW_EXTRA", 99);
        assertEquals("查无数据，点击标题进行刷新", toastView().getText().toString());
    }

    @Test
    public void itemInfoPopupShowsItemByIdOrAsksForRefresh() {
        TimeTableItem item = seed(XQ.MON)[1];
        Intent intent = new Intent(app(), ItemInfoShowActivity.class).putExtra("widget_name", "w")
                .putExtra("widget_id", 3).putExtra("utt_item_id", item.getId());
        // Checks that the manifest declares the activity for this explicit intent.
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));

        Activity shown = start(ItemInfoShowActivity.class, intent);
        // The title is built as widget_name:widget_id(item id).
        assertEquals("w:3(" + item.getId() + ")", shown.getTitle().toString());
        assertEquals(item.toString(), content(shown));

        // putExtra changes the same intent object, so only the item id differs from the first
        // launch.
        Activity unknown = start(ItemInfoShowActivity.class, intent.putExtra("utt_item_id", 99));
        assertEquals("\n未发现条目:99，请先刷新！", content(unknown));
    }

    private static String content(Activity activity) {
        // The activity shows its text as the first child of android.R.id.content.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void lessonWithoutBuildingOrClassroomShowsEmptyPlace() throws Exception {
        TimeTableItem item = seed(XQ.getIdOfToday())[1];
        // A lesson with no building and no room number must still render, with an empty place. The
        // toast must keep its place line with nothing after it.
        item.setBuilding(null);
        item.setClassroomNum(null);
        itemDao.update(item);
        View w = host.getViewFor(host.createWidget(TodayKeWidget.class, R.layout.widget_todayke_layout));
        RemoteViewsService.RemoteViewsFactory rows = factory(TodayKeWidgetService.class);
        assertEquals("", text(apply(rows.getViewAt(1)), R.id.tv_building_and_num));
        tapCell(w.findViewById(R.id.lsv_jrkb1), "hovn.app.utimetable.LIST_VIEW_EXTRA", rows.getItemId(1));
        assertTrue(toastView().getText().toString().contains("地点：\n备注"));
    }
}
