/*
 * ORMLite entity for the course table: a generated id, a required name, an optional teacher and an
 * ARGB color that defaults to 0. equals and hashCode use only name plus teacher, ignoring id and
 * color, so two rows for the same course and teacher compare equal. The display strings join name
 * and teacher with a space.
 */
package hovn.app.utimetable.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课程
 */
@DatabaseTable(tableName = "course")
public class Course extends Bean {

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(canBeNull = false)
    String name;

    @DatabaseField
    String teacher;

    /**
     * 课程颜色 ARGB，0 表示无颜色
     */
    @DatabaseField(defaultValue = "0")
    int color;

    public Course() {
        super();
    }

    public Course(String name, String teacher) {
        super();
        this.name = name;
        this.teacher = teacher;
    }

    /**
     * Used when a color is known up front; the two-argument constructor leaves color at 0, meaning
     * none.
     */
    public Course(String name, String teacher, int color) {
        super();
        this.name = name;
        this.teacher = teacher;
        this.color = color;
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

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        // 课程由 课程名+老师 确定
        if (obj instanceof Course) {
            Course course = (Course) obj;
            // Both fields are compared null-safely through eq, so two courses that both lack a
            // teacher can still be equal.
            return eq(name, course.getName()) && eq(teacher, course.getTeacher());
        }
        return false;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Same fields as equals: with name hash h and a null teacher the result is h * 31.
        return (name == null ? 0 : name.hashCode()) * 31 + (teacher == null ? 0 : teacher.hashCode());
    }

    public String toString() {
        // With no teacher this yields the name followed by " null", because Java string
        // concatenation renders null that way.
        return name + " " + teacher;
    }

    @Override
    public String getSpinnerShowString() {
        return name + " " + teacher;
    }

    @Override
    public String getShowString1() {
        return name;
    }

    @Override
    public String getShowString2() {
        return teacher;
    }

}
