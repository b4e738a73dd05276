/*
 * Holds the five table lists together as one object. The no-argument constructor leaves every list
 * null, and the class has only getters, so a filled instance comes either from the five-argument
 * constructor or from Gson setting the fields by reflection.
 */
package hovn.app.utimetable.bean;

import java.util.List;

/**
 * 导入导出用的数据集合（Gson）
 */
public class DbInfo {

    /**
     * Under Gson's default naming, these field names are the JSON keys, so renaming a field
     * changes the exported format.
     */
    private List<Building> buildingList;
    private List<Course> courseList;
    private List<KeTime> keTimeList;
    private List<Note> noteList;
    private List<TimeTableItem> timeTableItemList;

    public DbInfo() {
        super();
    }

    public DbInfo(List<Building> buildingList, List<Course> courseList, List<KeTime> keTimeList,
                  List<Note> noteList, List<TimeTableItem> timeTableItemList) {
        super();
        this.buildingList = buildingList;
        this.courseList = courseList;
        this.keTimeList = keTimeList;
        this.noteList = noteList;
        this.timeTableItemList = timeTableItemList;
    }

    public List<Building> getBuildingList() {
        return buildingList;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public List<KeTime> getKeTimeList() {
        return keTimeList;
    }

    public List<Note> getNoteList() {
        return noteList;
    }

    public List<TimeTableItem> getTimeTableItemList() {
        return timeTableItemList;
    }

}
