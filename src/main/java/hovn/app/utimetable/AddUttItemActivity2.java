/*
 * Form screen for one timetable slot: a course, a building, a classroom, a weekday, one or more
 * lesson periods and a set of weeks. The result goes to saveItems in the base class. onCreate
 * stops early when a MOD request finds no stored items. Otherwise initView binds the widgets, and
 * initData loads the three DAO lists and pre-checks periods and weeks, taken either from the old
 * items (MOD) or from the weekday and ids passed in (ADD). mKeTimes and mZhous are handed to the
 * grid adapters, and saveForm reads the checked flags back from those same lists.
 */
package hovn.app.utimetable;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import hovn.app.utimetable.adapter.BeanSpinnerAdapter;
import hovn.app.utimetable.adapter.KetimeGridAdapter;
import hovn.app.utimetable.adapter.SkzGridAdapter;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.bean.Zhou;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.ZHTool;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改课表项
 */
public class AddUttItemActivity2 extends AddUttItemBaseActivity {

    private Spinner sp_course;
    private Spinner sp_building;
    private EditText et_classroom;
    private Spinner sp_xqj;
    private GridView gv_ketime;
    private GridView gv_skz;
    private EditText et_remark;

    private List<Course> mCourses;
    private List<Building> mBuildings;
    private List<KeTime> mKeTimes;
    private List<Zhou> mZhous;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 要修改的课表项已不存在
        if (mMode == Mode.MOD && mOldItems.size() == 0) {
            ToastUtil.showShort(gContext, R.string.toast_add_item_not_exist);
            finish();
            return;
        }
        setContentView(R.layout.activity_add_utt_item2);
        setTitle(mMode == Mode.MOD ? R.string.title_mod_utt_item : R.string.title_add_utt_item);
        initView();
        // initData must run after initView because it sets adapters and selections on the widgets
        // that initView binds.
        initData();
    }

    private void initView() {
        sp_course = $(R.id.sp_course);
        sp_building = $(R.id.sp_building);
        et_classroom = $(R.id.et_classroom);
        sp_xqj = $(R.id.sp_xqj);
        gv_ketime = $(R.id.gv_ketime);
        gv_skz = $(R.id.gv_skz);
        et_remark = $(R.id.et_remark);
    }

    private void initData() {
        mCourses = new CourseDao(gContext).findAllData();
        mBuildings = new BuildingDao(gContext).findAllData();
        mKeTimes = new KeTimeDao(gContext).findAllData();
        if (mKeTimes == null) {
            mKeTimes = new ArrayList<>();
        }
        // Total week count from preferences, 20 when unset; it sets both the ADD default range and
        // the size of the week grid.
        int allWeeks = SPUtil.getValue("all_weeks_num", 20);

        // 选中的课时 与 上课周
        List<Integer> checkedKts = new ArrayList<>();
        // For example, allWeeks 18 gives "1-18", so every week starts checked when adding.
        String weeks = "1-" + allWeeks; // 添加时默认全部周
        if (mMode == Mode.MOD) {
            // Every old item adds its period id, so all periods of the slot being modified start
            // checked.
            for (TimeTableItem old : mOldItems) {
                checkedKts.add(old.getKeTime().getId());
            }
            // Only the first old item's weeks are read. On save, all new items get one shared
            // weeks string, so the form treats the old items as one slot.
            weeks = mOldItems.get(0).getWeekOfTerm();
        } else {
            checkedKts.addAll(mAddKts);
        }
        // Every loaded period is set explicitly, true only when its id is in checkedKts.
        for (KeTime keTime : mKeTimes) {
            keTime.setChecked(checkedKts.contains(keTime.getId()));
        }
        mZhous = ZHTool.ZH_userInputString2AllZhouList(weeks, allWeeks);
        // When the weeks string cannot be turned into a list, parsing an empty string still yields
        // a list for allWeeks weeks. This keeps mZhous non-null for the adapter and for saveForm.
        if (mZhous == null) {
            mZhous = ZHTool.ZH_userInputString2AllZhouList("", allWeeks);
        }

        sp_course.setAdapter(new BeanSpinnerAdapter<>(gContext, mCourses));
        sp_building.setAdapter(new BeanSpinnerAdapter<>(gContext, mBuildings));
        // Spinner positions follow XQ.ids one to one; saveForm depends on this when it turns the
        // selected position back into a weekday id.
        String[] xqNames = new String[XQ.ids.length];
        for (int i = 0; i < XQ.ids.length; i++) {
            xqNames[i] = "周" + XQ.getName1ById(XQ.ids[i]);
        }
        ArrayAdapter<String> xqAdapter = new ArrayAdapter<>(gContext, android.R.layout.simple_spinner_item, xqNames);
        xqAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_xqj.setAdapter(xqAdapter);
        // The weekday maps to position mXqj - 1, so mXqj 3 selects position 2. A value outside 1
        // to 7 leaves the spinner on its first entry.
        if (mXqj >= 1 && mXqj <= 7) {
            sp_xqj.setSelection(mXqj - 1);
        }
        gv_ketime.setAdapter(new KetimeGridAdapter(gContext, mKeTimes));
        gv_skz.setAdapter(new SkzGridAdapter(gContext, mZhous));

        // 修改：用旧课表项填表
        if (mMode == Mode.MOD) {
            TimeTableItem old = mOldItems.get(0);
            if (mCourses != null && old.getCourse() != null) {
                // Linear search by id. If the old course has since been deleted, nothing matches
                // and the spinner stays on its first entry.
                for (int i = 0; i < mCourses.size(); i++) {
                    if (mCourses.get(i).getId() == old.getCourse().getId()) {
                        sp_course.setSelection(i);
                    }
                }
            }
            if (mBuildings != null && old.getBuilding() != null) {
                for (int i = 0; i < mBuildings.size(); i++) {
                    if (mBuildings.get(i).getId() == old.getBuilding().getId()) {
                        sp_building.setSelection(i);
                    }
                }
            }
            et_classroom.setText(old.getClassroomNum());
            et_remark.setText(old.getRemark());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_utt_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_item) {
            saveForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveForm() {
        // getSelectedItem returns null when the spinner's list is empty, which the course and
        // building checks below catch.
        Course course = (Course) sp_course.getSelectedItem();
        Building building = (Building) sp_building.getSelectedItem();
        List<Integer> zhouIds = ZHTool.ZH_AllZhouList2CheckedIntegerList(mZhous);
        List<KeTime> checkedKeTimes = new ArrayList<>();
        for (KeTime keTime : mKeTimes) {
            if (keTime.isChecked()) {
                checkedKeTimes.add(keTime);
            }
        }
        // The checks run in a fixed order: course, building, periods, weeks. Only the first
        // failure is reported.
        if (course == null) {
            ToastUtil.showShort(gContext, R.string.toast_add_item_no_course);
            return;
        }
        if (building == null) {
            ToastUtil.showShort(gContext, R.string.toast_add_item_no_building);
            return;
        }
        if (checkedKeTimes.size() == 0) {
            ToastUtil.showShort(gContext, R.string.toast_add_item_no_ketime);
            return;
        }
        if (zhouIds.size() == 0) {
            ToastUtil.showShort(gContext, R.string.toast_add_item_no_week);
            return;
        }

        String weeks = ZHTool.ZH_IntegersToString1(zhouIds); // "1,2,3"
        String classroom = et_classroom.getText().toString();
        String remark = et_remark.getText().toString();
        // The selected position indexes XQ.ids directly, matching the order in which xqNames was
        // built.
        int xqj = XQ.ids[sp_xqj.getSelectedItemPosition()];
        // 一个课时一条课表项
        List<TimeTableItem> newItems = new ArrayList<>();
        // For example, periods 3 and 4 checked on Wednesday give two items that differ only in
        // their KeTime. Both share course, building, classroom, remark and weeks.
        for (KeTime keTime : checkedKeTimes) {
            TimeTableItem t = new TimeTableItem();
            t.setDayOfWeek(xqj);
            t.setKeTime(keTime);
            t.setCourse(course);
            t.setBuilding(building);
            t.setClassroomNum(classroom);
            t.setRemark(remark);
            t.setWeekOfTerm(weeks);
            newItems.add(t);
        }

        // false means a time conflict and nothing was written. The screen stays open so the user
        // can change the form and save again.
        if (!saveItems(newItems)) {
            ToastUtil.showShort(gContext, R.string.toast_add_item_time_conflict);
            return;
        }
        ToastUtil.showShort(gContext, R.string.toast_action_done);
        finish();
    }
}
