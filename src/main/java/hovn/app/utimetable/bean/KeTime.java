/*
 * ORMLite entity for lesson periods. The id doubles as the period number, alongside a name and
 * start and finish times stored as HH:mm strings. checked is UI-only state that the add-item form
 * sets and reads. equals and hashCode use only the id. The calendar helpers turn the stored times
 * into today's Calendar through WDTUtil, and the string methods supply list, spinner and
 * grid-header text.
 */
package hovn.app.utimetable.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hovn.app.utimetable.util.WDTUtil;

import java.util.Calendar;

/**
 * 课时（第几节课及其上下课时间）
 */
@DatabaseTable(tableName = "ketime")
public class KeTime extends Bean {

    /**
     * 节次号即 id，保存时保留调用者给定的 id
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id;

    @DatabaseField(canBeNull = false)
    String name;

    /**
     * 上课时间 HH:mm
     */
    @DatabaseField
    String startTime;

    /**
     * 下课时间 HH:mm
     */
    @DatabaseField
    String finishTime;

    /**
     * 仅界面选择状态，不入库、不导出
     */
    transient boolean checked;

    public KeTime() {
        super();
    }

    /**
     * Because equals compares only the id, an instance built from an id alone equals the stored
     * period with that number.
     */
    public KeTime(int id) {
        super();
        this.id = id;
    }

    public KeTime(int id, String name, String startTime, String finishTime) {
        super();
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 今天的上课时间（每次返回新对象）
     */
    public Calendar getStartCalendar_Today() {
        return WDTUtil.getTimeCalendarByString2(startTime);
    }

    /**
     * 今天的下课时间（每次返回新对象）
     */
    public Calendar getFinishCalendar_Today() {
        return WDTUtil.getTimeCalendarByString2(finishTime);
    }

    @Override
    public boolean equals(Object obj) {
        // 按 id（节次）比较
        return obj instanceof KeTime && ((KeTime) obj).getId() == this.id;
    }

    @Override
    public int hashCode() {
        // The id itself, consistent with equals.
        return id;
    }

    public String toString() {
        // For example, name "1" with 08:00 and 08:45 gives "1(08:00~08:45)".
        return name + "(" + startTime + "~" + finishTime + ")";
    }

    /**
     * 宽表头模式下的节次列文字
     */
    public String toString3() {
        // For example, id 3 with 10:00 and 10:45 gives three lines: "3", "10:00", "10:45".
        return id + "\n" + startTime + "\n" + finishTime;
    }

    @Override
    public String getSpinnerShowString() {
        return toString();
    }

    @Override
    public String getShowString1() {
        return name;
    }

    @Override
    public String getShowString2() {
        // The same range as toString without the name, e.g. "08:00~08:45".
        return startTime + "~" + finishTime;
    }

}
