/*
 * Tests the list view in MainActivity, which has one action-bar tab per weekday. Each page is a
 * MyFragment holding a ListView of that day's items. The helpers seed the database, find the page
 * that is on screen by its day argument, and tap or long-press rows. Preferences such as
 * week_start, tab_title, show_curweek_utt and term_first_day are set before start to steer which
 * tabs and items appear.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.test.TestActivity;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;

/** 列表视图（MainActivity）：星期页、课程详情、多选、菜单 */
public class ListViewJobTest extends AppTestBase {

    /**
     * Days are numbered 1 to 7 with 7 for Sunday, as the tab labels and the sunday item below
     * show.
     */
    private final int today = XQ.getIdOfToday();
    private KeTime keTime;
    private Course course;
    private Building building;

    private TimeTableItem add(int day, String weeks) {
        // The first call stores one class time, course and building, and later calls reuse them.
        // Items differ only in day and weeks.
        if (keTime == null) {
            keTime = new KeTime(1, "第一节", "08:00", "08:45");
            new KeTimeDao(app()).add(keTime);
            course = new Course("高数", "张老师");
            new CourseDao(app()).add(course);
            building = new Building("一教");
            new BuildingDao(app()).add(building);
        }
        TimeTableItem item = new TimeTableItem(day, keTime, course, building, "101", weeks, "");
        new TimeTableItemDao(app()).add(item);
        return item;
    }

    /** 显示着的某个星期的页面 */
    private static MyFragment page(MainActivity main, int day) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are not on screen and are skipped.
            if (f.getView() != null && f.getArguments().getInt(MyFragment.WHICH_DAY_OF_WEEK_KEY) == day) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("没有星期" + day + "的页面");
    }

    private static ListView list(MainActivity main, int day) {
        return (ListView) page(main, day).getView().findViewById(R.id.lv_main);
    }

    private static AlertDialog tapRow(ListView lv, int row) {
        shadowOf(lv).performItemClick(row);
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void longPressRow(ListView lv, int row) {
        View child = lv.getChildAt(row);
        // performLongPress is not public, so it is called by reflection with the row's view,
        // position and id. This enters multi-select mode with that row checked.
        ReflectionHelpers.callInstanceMethod(lv, "performLongPress",
                ClassParameter.from(View.class, child), ClassParameter.from(int.class, row),
                ClassParameter.from(long.class, lv.getItemIdAtPosition(row)));
    }

    @Test
    public void tabsFollowWeekStartAndListShowsTodaysItems() {
        SPUtil.put("week_start", "7");
        SPUtil.put("tab_title", "周几");
        SPUtil.put("show_curweek_utt", true);
        SPUtil.put("timetable_title", "我的课表");
        // The term started two weeks back, so the current week is 2. Only the item for week "2"
        // today is listed.
        SPUtil.put("term_first_day", WDTUtil.SDF_YYYYMMDD.format(WDTUtil.getTermStartCalendar(2).getTime()));
        add(today, "2");
        add(today, "1");
        // today % 7 + 1 is the next day, wrapping 7 to 1. This item must not appear on today's
        // page.
        add(today % 7 + 1, "2");
        MainActivity main = start(MainActivity.class);
        ActionBar bar = main.getActionBar();
        assertEquals("周日", bar.getTabAt(0).getText().toString());
        assertEquals("周一", bar.getTabAt(1).getText().toString());
        int pos = MainActivity.getPositionByXqj(today);
        assertEquals(pos, bar.getSelectedNavigationIndex());
        assertEquals(1, list(main, today).getCount());
        assertEquals("我的课表", bar.getTitle().toString());
        assertEquals("第2周", bar.getSubtitle().toString());

        // 显示全部周的课；换到别的页后“回到今天”
        SPUtil.put("show_curweek_utt", false);
        // (pos + 3) % 7 is never today's tab, so "go to today" has to move the selection.
        bar.selectTab(bar.getTabAt((pos + 3) % 7));
        idle();
        shadowOf(main).clickMenuItem(R.id.action_go_today);
        idle();
        assertEquals(pos, bar.getSelectedNavigationIndex());
        // Once the current-week filter is off, both of today's items are listed.
        assertEquals(2, list(main, today).getCount());
    }

    @Test
    public void settingsClosedRebuildsTabsAndPages() {
        TimeTableItem sunday = add(7, "1-16");
        MainActivity main = start(MainActivity.class);
        // With the default week start, tab 4 is Friday, day 5.
        main.getActionBar().selectTab(main.getActionBar().getTabAt(4));
        idle();
        assertEquals(0, list(main, 5).getCount());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = (SettingsActivity) startNext(main);
        SPUtil.put("week_start", "7");
        SPUtil.put("tab_title", "几");
        // Finishing the settings screen rebuilds the tabs from the new week start and labels. The
        // previously selected weekday stays selected.
        settings.finish();
        idle();
        assertEquals("日", main.getActionBar().getTabAt(0).getText().toString());
        // 回到打开设置前的星期五
        assertEquals("五", main.getActionBar().getSelectedTab().getText().toString());
        main.getActionBar().selectTab(main.getActionBar().getTabAt(0));
        idle();
        ListView lv = list(main, 7);
        assertEquals(1, lv.getCount());
        assertEquals(sunday.getId(), ((TimeTableItem) lv.getItemAtPosition(0)).getId());
    }

    @Test
    public void tapItemShowsDetailThenModifyOrDelete() {
        TimeTableItem item = add(today, "1-16");
        MainActivity main = start(MainActivity.class);
        ListView lv = list(main, today);

        AlertDialog detail = tapRow(lv, 0);
        assertEquals("课程详情", shadowOf(detail).getTitle().toString());
        // In the detail dialog, the negative button opens the edit screen in MOD mode with the
        // item's id. The neutral button deletes the item from both the list and the database.
        detail.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent mod = shadowOf(main).getNextStartedActivity();
        assertEquals(AddUttItemActivity2.class.getName(), mod.getComponent().getClassName());
        assertEquals(AddUttItemBaseActivity.Mode.MOD, mod.getSerializableExtra("KEY_MODE"));
        assertEquals(Collections.singletonList(item.getId()), mod.getIntegerArrayListExtra("KEY_MOD_IDS"));

        tapRow(lv, 0).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, lv.getCount());
        assertNull(new TimeTableItemDao(app()).query(item.getId()));
    }

    @Test
    public void multiSelectInvertThenDeleteChecked() {
        TimeTableItem kept = add(today, "1");
        add(today, "2");
        add(today, "3");
        MainActivity main = start(MainActivity.class);
        MyFragment fragment = page(main, today);
        ListView lv = list(main, today);
        longPressRow(lv, 0);
        // Long-pressing row 0 checks it, and inverting the selection leaves the other two rows
        // checked.
        fragment.multi_select_mode.getMenu().performIdentifierAction(R.id.action_select_flip, 0);
        assertEquals(2, lv.getCheckedItemCount());
        assertFalse(lv.isItemChecked(0));

        // Deleting the checked rows after confirming ends multi-select mode and keeps only the
        // item in row 0.
        fragment.multi_select_mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(fragment.multi_select_mode);
        assertEquals(1, lv.getCount());
        assertEquals(1, new TimeTableItemDao(app()).findAllData().size());
        assertEquals(kept.getId(), new TimeTableItemDao(app()).findAllData().get(0).getId());
    }

    @Test
    public void multiSelectAllThenPageChangeLeavesMode() {
        add(today, "1");
        add(today, "2");
        MainActivity main = start(MainActivity.class);
        MyFragment fragment = page(main, today);
        ListView lv = list(main, today);
        longPressRow(lv, 1);
        fragment.multi_select_mode.getMenu().performIdentifierAction(R.id.action_selset_all, 0);
        assertEquals(2, lv.getCheckedItemCount());

        // Switching to another tab ends multi-select mode and clears the checks on the page that
        // was left.
        main.getActionBar().selectTab(main.getActionBar().getTabAt((MainActivity.getPositionByXqj(today) + 1) % 7));
        idle();
        assertNull(fragment.multi_select_mode);
        assertEquals(0, lv.getCheckedItemCount());
    }

    @Test
    public void menuOpensTheScreens() {
        MainActivity main = start(MainActivity.class);
        // LinkedHashMap keeps the menu items in insertion order, so each click is checked against
        // the activity it started.
        Map<Integer, Class<?>> menu = new LinkedHashMap<>();
        menu.put(R.id.action_mng_course, MngCourseActivity.class);
        menu.put(R.id.action_mng_building, MngBuildingActivity.class);
        menu.put(R.id.action_mng_ketime, MngKeTimeActivity.class);
        menu.put(R.id.action_mng_note, MngNoteActivity.class);
        menu.put(R.id.action_settings, SettingsActivity.class);
        menu.put(R.id.action_about, AboutActivity.class);
        menu.put(R.id.action_test, TestActivity.class);
        for (Map.Entry<Integer, Class<?>> e : menu.entrySet()) {
            shadowOf(main).clickMenuItem(e.getKey());
            assertEquals(e.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // 添加：当前页的星期，第一节
        main.getActionBar().selectTab(main.getActionBar().getTabAt(2));
        shadowOf(main).clickMenuItem(R.id.action_add_item);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddUttItemActivity2.class.getName(), add.getComponent().getClassName());
        assertEquals(AddUttItemBaseActivity.Mode.ADD, add.getSerializableExtra("KEY_MODE"));
        assertEquals(3, add.getIntExtra("KEY_ADD_XQJ", 0));
        assertEquals(Collections.singletonList(1), add.getIntegerArrayListExtra("KEY_ADD_KTS"));
    }

    @Test
    public void switchViewNeedsClassTimes() {
        MainActivity main = start(MainActivity.class);
        // Without class times, switching views shows a toast and opens the quick class-time setup.
        shadowOf(main).clickMenuItem(R.id.action_switch_uiview);
        assertEquals("请先补充课时信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(QuickSetKeTimeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        new KeTimeDao(app()).add(new KeTime(1, "第一节", "08:00", "08:45"));
        shadowOf(main).clickMenuItem(R.id.action_switch_uiview);
        Intent grid = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity_GV2.class.getName(), grid.getComponent().getClassName());
        // Once a class time exists, the grid screen is started with REORDER_TO_FRONT so an
        // existing instance is brought forward.
        assertTrue((grid.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
