/*
 * Date and week arithmetic for the timetable: formatting and parsing with shared SimpleDateFormat
 * patterns, counting days and weeks between Calendars, and mapping dates to teaching weeks counted
 * from the "term_first_day" preference. The static first_day_Of_week decides where weeks begin for
 * every week-based method. It is set by the initFirstDayOfWeek overloads, which must run before
 * results follow the "week_start" preference. Differences come from the milliseconds between
 * midnights and are rounded, which absorbs days of 23 or 25 hours.
 */
package hovn.app.utimetable.util;

import android.text.TextUtils;

import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WDTUtil {

    /**
     * Shared patterns used by the formatting and parsing helpers below.
     */
    public static final SimpleDateFormat SDF_DEFAULT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat SDF_MMDD = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat SDF_HHMMSS = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat SDF_HHMM = new SimpleDateFormat("HH:mm");

    /**
     * Calendar constant for the first day of the week; MONDAY until an initFirstDayOfWeek overload
     * changes it.
     */
    private static int first_day_Of_week = Calendar.MONDAY;

    /**
     * Throws even when reached through reflection, so the class serves only through its static
     * methods.
     */
    private WDTUtil() {
        throw new AssertionError();
    }

    public static String getString_DateTime(long timeInLong, SimpleDateFormat dataFormat) {
        return dataFormat.format(new Date(timeInLong));
    }

    public static String getString_DateTime(long timeInLong) {
        return getString_DateTime(timeInLong, SDF_DEFAULT);
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeInString() {
        return getString_DateTime(getCurrentTimeInLong());
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getString_DateTime(getCurrentTimeInLong(), dateFormat);
    }


    /**
     * Logs and returns null when the text does not match the pattern, so callers get null instead
     * of an exception.
     */
    public static Date getDateByString(String sDate, SimpleDateFormat sdf) {
        Date date;
        try {
            date = sdf.parse(sDate);
        } catch (ParseException e) {
            date = null;
            LogUtil.error(e);
        }

        return date;
    }


    /**
     * clear() drops the current time fields before the parsed instant is set.
     */
    public static Calendar getDateCalendarByString(String sDate, SimpleDateFormat sdf) {
        Calendar c = new GregorianCalendar();
        c.clear();
        c.setTime(getDateByString(sDate, sdf));

        return c;
    }

    //hh:mm
    public static Calendar getTimeCalendarByString2(String sTime) {
        Calendar time = Calendar.getInstance();
        String[] hm;
        // Accepts forms such as "8:30" or "08:05"; null or anything else becomes 00:00. Hour and
        // minute are set on today's date with seconds zeroed, so "8:30" gives today at 08:30:00.
        if (sTime == null || !sTime.matches("[0-2]*[0-9]:[0-5]*[0-9]")) {
            hm = new String[]{"00", "00"};
        } else {
            hm = sTime.split(":");
        }

        int hh = Integer.parseInt(hm[0]);
        int mm = Integer.parseInt(hm[1]);
        time.set(Calendar.HOUR_OF_DAY, hh);
        time.set(Calendar.MINUTE, mm);
        time.set(Calendar.SECOND, 0);

        return time;
    }

    //时间：HH:mm（日期取今天）
    public static Calendar getTimeCalendarByString(String sTime) {
        // Today's year, month and day are saved first, because setTime replaces them with the
        // parsed value, which carries only hour and minute.
        Calendar time = Calendar.getInstance();
        final int year = time.get(Calendar.YEAR);
        final int month = time.get(Calendar.MONTH);
        final int date = time.get(Calendar.DATE);

        time.setTime(getDateByString(sTime, SDF_HHMM));
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DATE, date);
        time.set(Calendar.SECOND, 0);


        return time;
    }

    /**
     * Both checks read "week_start" with default "1"; a value other than "1" or "7" makes both
     * false.
     */
    public static boolean isWeekBegin_1() {
        String wstr = SPUtil.getValue("week_start", "1");
        return wstr.equals("1");
    }

    public static boolean isWeekBegin_7() {
        String wstr = SPUtil.getValue("week_start", "1");
        return wstr.equals("7");
    }

    //以给定日期为准，取第 djz 周的星期 weekDay
    public static Calendar getCalendar_DJZ_XQJ(Calendar dayJianGe, int djz, int weekDay) {
        Calendar calendar_djz_xq = (Calendar) dayJianGe.clone();
        calendar_djz_xq.setFirstDayOfWeek(first_day_Of_week);
        calendar_djz_xq.setMinimalDaysInFirstWeek(1);
        calendar_djz_xq.set(Calendar.DAY_OF_WEEK, weekDay);
        calendar_djz_xq.add(Calendar.DATE, (djz - 1) * 7);

        return calendar_djz_xq;
    }

    /**
     * Any "week_start" value other than "1" yields Sunday here, whereas initFirstDayOfWeek()
     * yields Monday for anything other than "7".
     */
    public static void setFirstDayOfWeekByPref(Calendar calendar) {
        if (isWeekBegin_1())
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
        else
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
    }

    public static void initFirstDayOfWeek(int firstDayOfWeek) {
        first_day_Of_week = firstDayOfWeek;
    }

    public static void initFirstDayOfWeek() {
        if (isWeekBegin_7())
            first_day_Of_week = Calendar.SUNDAY;
        else
            first_day_Of_week = Calendar.MONDAY;
    }

    /**
     * Only "7" selects Sunday; every other flag selects Monday.
     */
    public static void initFirstDayOfWeek(String weekFlag) {
        if (weekFlag.equals("7"))
            first_day_Of_week = Calendar.SUNDAY;
        else
            first_day_Of_week = Calendar.MONDAY;
    }

    /**
     * get the days between day1 and day2;
     * start for day1; end for day2
     * (end - start)
     */
    public static int getJianGeDayBetween2Date(Calendar day1, Calendar day2) {
        // Working on clones leaves the callers' Calendars unchanged.
        Calendar d1 = (Calendar) day1.clone();
        Calendar d2 = (Calendar) day2.clone();

        d1.set(Calendar.HOUR_OF_DAY, 0);
        d1.set(Calendar.MINUTE, 0);
        d1.set(Calendar.SECOND, 0);

        d2.set(Calendar.HOUR_OF_DAY, 0);
        d2.set(Calendar.MINUTE, 0);
        d2.set(Calendar.SECOND, 0);

        // Hour, minute and second are zeroed, but milliseconds are not. Rounding to the nearest
        // day absorbs that and any 23- or 25-hour day; for example, 47 hours is 1.96, which rounds
        // to 2. The result is negative when day2 is earlier.
        float jiangeDays =
                (d2.getTimeInMillis() - d1.getTimeInMillis()) / (1.0f * 24 * 3600 * 1000);
        int intJianDays = Math.round(jiangeDays);

        return intJianDays;
    }

    public static int getJianGeWeekBetween2Date(Calendar day1, Calendar day2) {
        Calendar d1 = (Calendar) day1.clone();
        Calendar d2 = (Calendar) day2.clone();

        d1.setFirstDayOfWeek(first_day_Of_week);
        d2.setFirstDayOfWeek(first_day_Of_week);

        // Snapping both dates to the first day of their own weeks makes the gap a whole number of
        // weeks. For example, with a Monday start, a Wednesday and the Tuesday 13 days later
        // become Mondays 14 days apart, giving 2.
        d1.set(Calendar.DAY_OF_WEEK, first_day_Of_week);
        d2.set(Calendar.DAY_OF_WEEK, first_day_Of_week);

        d1.set(Calendar.HOUR_OF_DAY, 0);
        d1.set(Calendar.MINUTE, 0);
        d1.set(Calendar.SECOND, 0);

        d2.set(Calendar.HOUR_OF_DAY, 0);
        d2.set(Calendar.MINUTE, 0);
        d2.set(Calendar.SECOND, 0);

        float jiangeDays =
                (d2.getTimeInMillis() - d1.getTimeInMillis()) / (1.0f * 24 * 3600 * 1000);

        return Math.round(jiangeDays) / 7;
    }


    /**
     * Gives the 1-based week number of now, counted from the week containing day.
     */
    public static int getCurDjzOfOneDay(Calendar day) {
        return 1 + getJianGeWeekBetween2Date(day, Calendar.getInstance());
    }

    public static int getCurDjzOfTerm() {
        return getDjzOfTerm(Calendar.getInstance());
    }

    /**
     * Returns 1 when no term start is stored; otherwise the term's first week is week 1. A day in
     * the week after next gives 3, and days before the term give 0 or less.
     */
    public static int getDjzOfTerm(Calendar curDay) {
        final String sTerm_first_day = SPUtil.getValue("term_first_day", "");

        if (TextUtils.isEmpty(sTerm_first_day)) {
            return 1;
        }

        final Calendar term_first_day = getDateCalendarByString(sTerm_first_day, SDF_YYYYMMDD);

        return 1 + getJianGeWeekBetween2Date(term_first_day, curDay);
    }

    /**
     * Acts as the inverse of getDjzOfTerm. It takes the Monday of the current week, bounded by
     * first_day_Of_week, at 00:00:00 and steps back djz-1 weeks; for example, djz 3 goes back 14
     * days.
     */
    public static Calendar getTermStartCalendar(int djz) {
        Calendar termFirstDay = Calendar.getInstance();
        termFirstDay.setFirstDayOfWeek(first_day_Of_week);
        termFirstDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        termFirstDay.set(Calendar.HOUR_OF_DAY, 0);
        termFirstDay.set(Calendar.MINUTE, 0);
        termFirstDay.set(Calendar.SECOND, 0);

        termFirstDay.add(Calendar.DATE, -7 * (djz - 1));

        return termFirstDay;
    }

    public static List<Calendar> getDays(Calendar djz_xq_kew_weekBegin,
            Calendar djz_xq_kew_weekEnd) {
        List<Calendar> calendars = new ArrayList<>();

        // Both bounds are inclusive, so equal dates give one day and a begin after the end gives
        // an empty list. The gap is recomputed on each pass.
        for (int i = 0; i <= getJianGeDayBetween2Date(djz_xq_kew_weekBegin, djz_xq_kew_weekEnd); i++) {
            Calendar calendar = (Calendar) djz_xq_kew_weekBegin.clone();
            calendar.add(Calendar.DATE, i);
            calendars.add(calendar);
        }

        return calendars;
    }

    /**
     * Returns daysOfThisTerm consecutive days starting at the given one; zero or a negative count
     * gives an empty list.
     */
    public static List<Calendar> getDays(Calendar djz_xq_kew_weekBegin, int daysOfThisTerm) {
        List<Calendar> calendars = new ArrayList<>();

        for (int i = 0; i < daysOfThisTerm; i++) {
            Calendar calendar = (Calendar) djz_xq_kew_weekBegin.clone();
            calendar.add(Calendar.DATE, i);
            calendars.add(calendar);
        }

        return calendars;
    }

    /**
     * setMinimalDaysInFirstWeek(1) makes the week that holds 1 January week 1.
     */
    public static int getWeekOfYear(Date date) {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(first_day_Of_week);
        c.setMinimalDaysInFirstWeek(1);
        c.setTime(date);

        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 得到某一年周的总数
     *
     * @param year int
     * @return int
     */
    public static int getMaxWeekNumOfYear(int year) {
        GregorianCalendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(first_day_Of_week);
        c.setMinimalDaysInFirstWeek(1);
        c.set(year, Calendar.DECEMBER, 31, 23, 59, 59);

        // 12月31日可能已属下一年的第1周，故取本年周数的最大值
        return c.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 得到某年某周的第一天
     *
     * @param year int
     * @param week int
     * @return Date
     */
    public static Date getFirstDayOfWeek(int year, int week) {
        // Starts at 1 January of year, adds week × 7 days, then snaps to that week's first day;
        // for example, week 0 gives the first day of the week containing 1 January. The time of
        // day stays as now.
        Calendar c = new GregorianCalendar();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DATE, 1);

        Calendar cal = (GregorianCalendar) c.clone();
        cal.add(Calendar.DATE, week * 7);

        return getFirstDayOfWeek(cal.getTime());
    }

    /**
     * 得到某年某周的最后一天
     *
     * @param year int
     * @param week int
     * @return Date
     */
    public static Date getLastDayOfWeek(int year, int week) {
        // Steps the same way as getFirstDayOfWeek(year, week) but ends on the week's last day.
        Calendar c = new GregorianCalendar();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DATE, 1);

        Calendar cal = (GregorianCalendar) c.clone();
        cal.add(Calendar.DATE, week * 7);

        return getLastDayOfWeek(cal.getTime());
    }

    /**
     * 取得某天所在周的第一天
     *
     * @param date Date
     * @return Date
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(first_day_Of_week);
        c.setTime(date);
        // getFirstDayOfWeek() returns the shared first_day_Of_week set above, so the date moves
        // back, or stays, within its own week.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }

    /**
     * 取得某天所在周的最后一天
     *
     * @param date Date
     * @return Date
     */
    public static Date getLastDayOfWeek(Date date) {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(first_day_Of_week);
        c.setTime(date);
        // Sets the day of week six past the week's first day; with a Sunday start this is 1 + 6 =
        // 7, Saturday.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6);
        return c.getTime();
    }

    /**
     * Applies the same snapping as getFirstDayOfWeek(Date) to the current moment.
     */
    public static Date getFirstDayOfWeek() {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(first_day_Of_week);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }

    public static Date getLastDayOfWeek() {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(first_day_Of_week);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6);
        return c.getTime();
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:00" from xing_qi's date and the lesson's start or finish time, then
     * parses it with SDF_DEFAULT. For example, a start time "08:00" gives 08:00:00 on that day.
     * KeTime values must be HH:mm, or getDateByString returns null.
     */
    public static Calendar getCalendarByXQ_KT(XQ xing_qi, KeTime kt, boolean isStart) {
        String str_kt = "";
        if (isStart) {
            str_kt = kt.getStartTime();
        } else {
            str_kt = kt.getFinishTime();
        }

        return getDateCalendarByString(xing_qi.getDateString(SDF_YYYYMMDD) + " " + str_kt + ":00",
                SDF_DEFAULT);
    }

    /**
     * Returns the same text that getCalendarByXQ_KT parses, without parsing it.
     */
    public static String getCalendarStringByXQ_KT(XQ xing_qi, KeTime kt, boolean isStart) {
        String str_kt = "";
        if (isStart) {
            str_kt = kt.getStartTime();
        } else {
            str_kt = kt.getFinishTime();
        }
        return xing_qi.getDateString(SDF_YYYYMMDD) + " " + str_kt + ":00";
    }
}
