/*
 * Immutable course record used by tests. The weekday, first period and period count place the
 * course in a timetable grid, and toClassInfoString builds its cell label.
 */
package hovn.app.utimetable.test;

/**
 * 测试用课程信息：名称、教室、起止周、星期、开始节次、节数
 */
public class ClassInfo {

    private String name;
    private String classroom;
    private int startWeek;
    private int endWeek;
    private int weekdayIndex;
    private int classStartIndex;
    private int classPeriod;

    public ClassInfo(String name, String classroom, int startWeek, int endWeek, int weekdayIndex,
                     int classStartIndex, int classPeriod) {
        this.name = name;
        this.classroom = classroom;
        this.startWeek = startWeek;
        this.endWeek = endWeek;
        this.weekdayIndex = weekdayIndex;
        this.classStartIndex = classStartIndex;
        this.classPeriod = classPeriod;
    }

    public int getWeekdayIndex() {
        return weekdayIndex;
    }

    public int getClassStartIndex() {
        return classStartIndex;
    }

    public int getClassPeriod() {
        return classPeriod;
    }

    /**
     * For name "Math", room "A101", weeks 1 to 16 this yields "Math@A101", a newline, then
     * "1-16周".
     */
    public String toClassInfoString() {
        return name + "@" + classroom + "\n" + startWeek + "-" + endWeek + "周";
    }
}
