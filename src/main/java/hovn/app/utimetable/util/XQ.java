/*
 * Represents one teaching day as a weekday id from 1 (Monday) to 7 (Sunday) plus a week number
 * within the term, and converts that id to and from Chinese day labels and Calendar's DAY_OF_WEEK,
 * which runs from 1 (Sunday) to 7 (Saturday). The concrete date is not stored; it is worked out on
 * each call from the stored term start day preference, the week number and the weekday. The static
 * helpers turn names and Calendars into ids and back, and the instance methods build labels and
 * compare the day with today.
 */
package hovn.app.utimetable.util;

import android.text.TextUtils;

import hovn.app.utimetable.util.kd.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 与SPUtil中的value="gv_col_title"的值有关
 */
public class XQ {

    public final static int MON=1;
    public final static int TUE=2;
    public final static int WED=3;
    public final static int THU=4;
    public final static int FRI=5;
    public final static int SAT=6;
    public final static int SUN=7;

    public final static int[] ids = {1,2,3,4,5,6,7};
    public final static String[] names = {"一","二","三","四","五","六","日"};

    /**
     * Indexed by Calendar DAY_OF_WEEK minus one: Sunday (1) maps to id 7 and Monday (2) to id 1,
     * and names_7 at the same index gives the matching label.
     */
    public final static int[] ids_7 =    {7,1,2,3,4,5,6};
    public final static String[] names_7 = {"日","一","二","三","四","五","六"};

    private int id = 1;
    /**
     * Week number within the term, compared with the current term week in isToday and used as the
     * week offset from the term start day.
     */
    private int flagDJZ = 1;

    public XQ() {
        id = 1;
        flagDJZ = 1;
    }

    public XQ(int _id, int flagDJZ) {
        this.id = _id;
        this.flagDJZ = flagDJZ;
    }

    //日期ID 1-7
    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }

    //返回第几周
    public int getFlagDJZ(){
        return this.flagDJZ;
    }


    //返回 一-日 重载1
    public static String getName1ById(int id) {
        // Expects id in 1..7; any other value throws ArrayIndexOutOfBoundsException.
        return names[id-1];
    }
    //返回 一-日 重载2
    public static String getName1ByCalendar(Calendar calendar) {
        int intId = calendar.get(Calendar.DAY_OF_WEEK);
        return names_7[intId - 1];
    }
    //返回 一-日
    public String getName1() {
        return getName1ById(id);
    }

    //返回 周一-周日
    public String getName2() {
        return "周"+getName1();
    }

    //返回 星期一-星期日
    public String getName3() {
        return "星期"+getName1();
    }

    //按偏好设置返回 XX一 YY二 ... ZZ日
    public String getNameByPref() {
        // The stored template has its 几 replaced by the day label, so the default 周几 with id 3
        // gives 周三.
        String str = SPUtil.getValue("gv_col_title", "周几");
        return str.replace("几", getName1());
    }

    //判断是否为今天 重载1
    //[实现]判断日期ID与今天的是否一样 且 周次与本学期当前周次是否一样
    public boolean isToday(){
        // Both the weekday and the term week must match, so the same weekday in another week is
        // not today.
        if( getId() == getIdOfToday() && getFlagDJZ() == WDTUtil.getCurDjzOfTerm() ){
            return true;
        }else{
            return false;
        }
    }

    //判断是否为今天 重载2
    public boolean isToday2(){
        // Compares whole dates formatted by the same formatter, so the result depends on the term
        // start day preference through getDateString.
        String day1 = WDTUtil.SDF_YYYYMMDD.format(Calendar.getInstance().getTime());
        String day2 = getDateString(WDTUtil.SDF_YYYYMMDD);
        if( day1.equals(day2) ){
            return true;
        }else{
            return false;
        }
    }

    //返回指定日期字符串
    public String getDateString(SimpleDateFormat sdfTarget){
        return sdfTarget.format( getDateCalendar().getTime() );
    }

    //返回指定日期Calendar
    public Calendar getDateCalendar(){
        // With no stored start day, today is used as the term's first day, so week numbers count
        // from the current date.
        String term_first_day = SPUtil.getValue("term_first_day", "");
        //未设置开学日 -> 以今天为准
        Calendar date_xqt = TextUtils.isEmpty(term_first_day) ? new GregorianCalendar() :
                WDTUtil.getDateCalendarByString(term_first_day, WDTUtil.SDF_YYYYMMDD);
        // The id is converted to Calendar numbering before the offset helper is called, e.g. id 1
        // becomes 2 (Calendar Monday).
        Calendar date_Target = WDTUtil.getCalendar_DJZ_XQJ(date_xqt,flagDJZ, getDayOfWeekOfCalendarById(id));
        return date_Target;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(  getDateString(WDTUtil.SDF_YYYYMMDD) );
        sb.append(",第"+flagDJZ+"周,");
        sb.append(  getName3() );
        return sb.toString();
    }

    //--------- Self Static Method ----------

    //通过周几返回id 重载1
    public static int getIdByName(String xqx) {
        // Strips the 星期 and 周 prefixes, so 星期三, 周三 and 三 all give 3; unrecognised text falls back
        // to 1.
        xqx = xqx.replace("星期","");
        xqx = xqx.replace("周","");
        int id = 1;
        switch (xqx) {
            case "一": id = 1; break;
            case "二": id = 2; break;
            case "三": id = 3; break;
            case "四": id = 4; break;
            case "五": id = 5; break;
            case "六": id = 6; break;
            // Both 日 and 天 name Sunday.
            case "日": case"天": id = 7; break;
            default: id = 1; break;
        }
        return id;
    }
    //通过Calendar返回id 重载2
    public static int getIdByCalendar(Calendar calendar){
        int intId = calendar.get(Calendar.DAY_OF_WEEK);
        return ids_7[intId-1];
    }
    //返回今天是周几
    public static int getIdOfToday(){
        Calendar calendar = Calendar.getInstance();
        return getIdByCalendar(calendar);
    }

    //一-日 -> id 周日-周六
    public static int getDayOfWeekOfCalendarById(int id){
        // Inverse of ids_7: id 7 (Sunday) becomes 1, and ids 1 to 6 shift up by one, so Monday 1
        // becomes 2.
        if(id == 7){
            return 1;
        }else{
            return id+1;
        }
    }

    //枚举
    public enum Weekday
    {
        MON(1,"一"),TUS(2,"二"),WED(3,"三"),THU(4,"四"),FRI(5,"五"),SAT(6,"六"),SUN(7,"日");

        public final int id;
        public final String label;

        private Weekday(int id,String label) {
            this.id=id;
            this.label=label;
        }
    }

    public enum day
    {
        /**
         * Declared in Calendar order with Sunday first, so ordinal plus one equals the DAY_OF_WEEK
         * value.
         */
        SUN,MON,TUE,WED,THU,FRI,SAT;
    }

}
