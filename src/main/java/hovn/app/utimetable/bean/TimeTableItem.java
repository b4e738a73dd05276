/*
 * ORMLite entity for the timetableitem table: one class period on one day of the week, linked to a
 * KeTime, a Course and an optional Building, with the weeks it runs stored as a string. ZHTool
 * converts that week string into the text, integer list and array forms used by the week, conflict
 * and status checks. getUttStatus combines the current week, the day and the period's start and
 * finish times into one of four states. isLianke decides whether two items may be joined into a
 * LiankeTimeTableItem.
 */
package hovn.app.utimetable.bean;

import android.text.Html;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hovn.app.utimetable.test.ArrayUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.ZHTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * 课表项表对应的实体
 */
@DatabaseTable(tableName = "timetableitem")
public class TimeTableItem extends AppItem {

    /**
     * Generated by the database on create; it is 0 on a new instance until then.
     */
    @DatabaseField(generatedId = true)
    int id;

    /**
     * 星期几
     */
    @DatabaseField(canBeNull = false)
    int dayOfWeek;

    /**
     * 第几大节课
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "ketime_id", foreignAutoRefresh = true)
    KeTime keTime;

    /**
     * 第几周到第几周
     */
    @DatabaseField(canBeNull = false)
    String weekOfTerm;

    /**
     * 教室
     */
    @DatabaseField
    String classroomNum;

    /**
     * Optional free text; getRemarkShowString substitutes [无备注] when it is null or empty.
     */
    @DatabaseField
    String remark;

    /**
     * 课程类
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "course_id", foreignAutoRefresh = true)
    Course course;

    /**
     * 建筑物名
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = "building_id", foreignAutoRefresh = true)
    Building building;

    public TimeTableItem() {
        super();
    }

    /**
     * Stores weekOfTerm exactly as given; unlike setWeekOfTerm, it does not pass the value through
     * ZHTool.ZH_String0ToString1.
     */
    public TimeTableItem(int dayOfWeek, KeTime keTime, Course course, Building building,
                         String classroomNum, String weekOfTerm, String remark) {
        super();
        this.dayOfWeek = dayOfWeek;
        this.keTime = keTime;
        this.weekOfTerm = weekOfTerm;
        this.classroomNum = classroomNum;
        this.remark = remark;
        this.course = course;
        this.building = building;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public KeTime getKeTime() {
        return keTime;
    }

    public void setKeTime(KeTime keTime) {
        this.keTime = keTime;
    }

    public String getWeekOfTerm() {
        return weekOfTerm;
    }

    public void setWeekOfTerm(String weekOfTerm) {
        // The value is converted by ZHTool.ZH_String0ToString1 before it is stored, so
        // getWeekOfTerm may return a different string from the one passed in.
        this.weekOfTerm = ZHTool.ZH_String0ToString1(weekOfTerm);
    }

    public String getClassroomNum() {
        return classroomNum;
    }

    public void setClassroomNum(String classroomNum) {
        this.classroomNum = classroomNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Building getBuilding() {
        return building;
    }

    public void setBuilding(Building building) {
        this.building = building;
    }

    /**
     * Equal when ids match or when every listed field matches; a null building, classroom or remark
     * matches only null.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equl = false;
        if (obj instanceof TimeTableItem) {
            TimeTableItem ttiOld = (TimeTableItem) obj;

            boolean judge_id = false;
            boolean judge_fields = false;
            //判断id是否相同
            if (ttiOld.getId() == this.id) {
                judge_id = true;
            }

            //判断各字段是否都相同
            if (Objects.equals(ttiOld.getBuilding(), this.building)
                    && ttiOld.getDayOfWeek() == this.dayOfWeek
                    && ttiOld.getKeTime().equals(this.keTime)
                    && ttiOld.getWeekOfTerm().equals(this.weekOfTerm)
                    && Objects.equals(ttiOld.getClassroomNum(), this.classroomNum)
                    && Objects.equals(ttiOld.getRemark(), this.remark)
                    && ttiOld.getCourse().equals(this.course)
                    ) {
                judge_fields = true;
            }

            if (judge_id || judge_fields) {
                equl = true;
            }
        }
        return equl;

    }

    @Override
    public String toString() {
        String s1 = "星期：" + XQ.getName1ById(this.dayOfWeek) + "\n";
        String s2 = "时间：" + getKeTimeString() + "\n";
        String s3 = "周数：" + getWeekOfTermToString() + "周\n";
        String s4 = "科目：" + this.course.getName() + "\n";
        String s5 = "老师：" + this.course.getTeacher() + "\n";
        String s6 = "地点：" + getAddress() + "\n";
        String s7 = "备注：" + getRemarkShowString();
        return s1 + s2 + s3 + s4 + s5 + s6 + s7;
    }

    /**
     * 获取课表项id集
     */
    public ArrayList<Integer> getIds() {
        // Returns one-element lists, the same shape LiankeTimeTableItem.getIds and getKetimeIds
        // give for a group of one.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(this.id);
        return list;
    }

    /**
     * 获取课时项id集
     */
    public List<Integer> getKetimeIds() {
        List<Integer> list = new ArrayList<>();
        list.add(this.keTime.getId());
        return list;
    }

    public String getIdsToString() {
        return Integer.toString(this.id);
    }

    public String getKetimeIdsToString() {
        return Integer.toString(this.keTime.getId());
    }

    /**
     * 检查时间冲突
     */
    public boolean checkTimeConflict(Object o) {
        boolean conflict = false;
        try {
            if (o instanceof TimeTableItem) {
                TimeTableItem ttiInput = (TimeTableItem) o;
                boolean haveConflictDate;
                // Weeks count as shared when ArrayUtil.intersectList of the two week lists is
                // non-empty; for example, lists [1, 2, 3] and [3, 4] share week 3.
                if (ArrayUtil.intersectList(ttiInput.getWeekOfTermToIntegerList(), getWeekOfTermToIntegerList()).size() > 0) {
                    //有冲突周数
                    haveConflictDate = true;
                } else {
                    //无冲突周数
                    haveConflictDate = false;
                }
                //星期、时间、周数都有冲突
                if (ttiInput.getDayOfWeek() == this.dayOfWeek && ttiInput.getKeTime().equals(this.getKeTime()) && haveConflictDate) {
                    conflict = true;
                }
            }
        } catch (Exception e) {
        }
        // Any exception thrown during the check, such as one from a null keTime, is swallowed and
        // leaves the result false, as does an argument that is not a TimeTableItem.
        return conflict;
    }

    /**
     * 备注
     */
    public String getRemarkShowString() {
        String tempString = remark;
        if (TextUtils.isEmpty(tempString)) {
            tempString = "[无备注]";
        }
        return tempString;
    }

    /**
     * Joins building name and classroom with no separator, so building "A" and classroom "101"
     * give "A101"; with neither set the result is empty.
     */
    public String getAddress() {
        // 没有教学楼或课室号时，该部分为空
        return (building == null ? "" : building.getName()) + (this.classroomNum == null ? "" : this.classroomNum);
    }

    public String getKeTimeString() {
        return this.keTime.toString();
    }

    public CharSequence getShowTextForWidget() {
        CharSequence sequence;
        this.getCourse().getColor();
        String s1 = "星期：" + XQ.getName1ById(this.dayOfWeek);
        String s2 = "时间：" + getKeTimeString();
        String s3 = "<b>周数：" + getWeekOfTermToString() + "周</b>";
        String s4 = "科目：" + this.course.getName();
        String s5 = "老师：" + this.course.getTeacher();
        String s6 = "地点：" + getAddress();
        String s7 = "备注：" + getRemarkShowString();
        // Joins the lines with <br> and puts the week line in bold; Html.fromHtml turns this into
        // styled text.
        String s = s1 + "<br>" + s2 + "<br>" + s3 + "<br>" + s4 + "<br>" + s5 + "<br>" + s6 + "<br>" + s7;
        sequence = Html.fromHtml(s);
        return sequence;
    }

    public CharSequence getPopDlgText() {
        return toString();
    }

    public String getWeekOfTermToString() {
        return ZHTool.ZH_String1ToString2(this.weekOfTerm);
    }

    public ArrayList<Integer> getWeekOfTermToIntegerList() {
        return ZHTool.ZH_String0ToIntegers(this.weekOfTerm);
    }

    public int[] getWeekOfTermToIntegerArray() {
        List<Integer> list = getWeekOfTermToIntegerList();
        int[] array = new int[list.size()];
        // Unboxes the week list element by element into a primitive array of the same length.
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * 要上课
     */
    public boolean yaoShangKe(int djzOfTerm) {
        // True when djzOfTerm appears in the list from getWeekOfTermToIntegerList; for example,
        // weeks [1, 3, 5] with 3 gives true.
        return getWeekOfTermToIntegerList().contains(djzOfTerm);
    }

    /**
     * 判空
     */
    public boolean isEmptyKe() {
        boolean isEmpty = false;
        if (getCourse() == null) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * 判周
     */
    public boolean isCurrentWeekDeKe() {
        List<Integer> djzList = getWeekOfTermToIntegerList();
        // Compares against WDTUtil.getCurDjzOfTerm(); an empty week list always gives false.
        int djz = WDTUtil.getCurDjzOfTerm();
        return djzList.contains(djz);
    }

    /**
     * 判星期
     */
    public boolean isCurrentDayDeKe() {
        // Compares the stored day with XQ.getIdOfToday(), so both must use the same numbering.
        return this.dayOfWeek == XQ.getIdOfToday();
    }

    //***********************                 判课堂状态                ***************************//

    public enum UttStatus {
        /**
         * The value fields rise from -2 to 1 across the four states, and each state carries its
         * own fixed label.
         */
        DIS(-2, "DIS-T-无需上的课"),
        YET(-1, "YET-W-已经上的课"),
        ING(0, "ING-D-正在上的课"),
        NOT(1, "NOT-W-等待上的课");


        public final int value;
        public final String label;

        UttStatus(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    public UttStatus getUttStatus() {
        UttStatus uttStatus;
        // The checks run in a fixed order: an item outside the current week is DIS before any time
        // is computed.
        if (!isCurrentWeekDeKe()) {
            //非当周的课
            uttStatus = UttStatus.DIS;
        } else {
            //当周
            Calendar calendarStart = WDTUtil.getCalendarByXQ_KT(new XQ(this.dayOfWeek, WDTUtil.getCurDjzOfTerm()), this.keTime, true);

            //当前时刻
            Calendar calendarNow = Calendar.getInstance();

            Calendar dateFinish = WDTUtil.getCalendarByXQ_KT(new XQ(this.dayOfWeek, WDTUtil.getCurDjzOfTerm()), this.keTime, false);

            /*已上过的课*/
            if (dateFinish.before(calendarNow)) {
                uttStatus = UttStatus.YET;
            }/*待上的课*/
            else if (calendarStart.after(calendarNow)) {
                uttStatus = UttStatus.NOT;
            }/*正在上的课*/
            else {
                uttStatus = UttStatus.ING;
            }
        }

        return uttStatus;
    }

    public String getNotificationTitle() {
        return "《" + this.course.getName() + "》";
    }

    public String getNotificationMsg() {
        // Reads keTime.startTime directly and appends getAddress, which is empty when no building
        // or classroom is set.
        return "请于" + this.keTime.startTime + "前到达" + this.getAddress();
    }


    /**
     * Adjacent only when every field matches and the period ids differ by exactly 1, in either
     * order; a null classroom, remark or building matches only null.
     */
    public boolean isLianke(TimeTableItem target) {
        boolean b = false;
        // If either course is null the result is false and nothing else is compared, while
        // this.weekOfTerm must be non-null. For example, with all other fields equal, periods 4
        // and 3 or 4 and 5 give true, but 4 and 6 give false.
        if (this.course != null && target.getCourse() != null) {
            b = this.dayOfWeek == target.getDayOfWeek() && this.weekOfTerm.equals(target.getWeekOfTerm())
                    && Objects.equals(this.classroomNum, target.getClassroomNum())
                    && Objects.equals(this.remark, target.getRemark())
                    && this.course.equals(target.getCourse())
                    && Objects.equals(this.building, target.getBuilding())
                    && Math.abs(target.getKeTime().getId() - this.keTime.getId()) == 1;
        }
        return b;
    }
}
