/*
 * ORMLite entity for the building table, with a generated id and a required name. equals and
 * hashCode both use only the name, so two buildings with the same name are equal whatever their
 * ids. toString and all non-null display strings return the name.
 */
package hovn.app.utimetable.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 建筑物（教学楼）
 */
@DatabaseTable(tableName = "building")
public class Building extends Bean {

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(canBeNull = false)
    String name;

    public Building() {
        super();
    }

    public Building(String name) {
        super();
        this.name = name;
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

    @Override
    public boolean equals(Object obj) {
        // 按名称比较（名称唯一）
        if (obj instanceof Building) {
            String other = ((Building) obj).getName();
            // Null-safe comparison: two buildings with no name count as equal.
            return name == null ? other == null : name.equals(other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same field as equals, so equal buildings always hash equally.
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        return name;
    }

    @Override
    public String getSpinnerShowString() {
        return name;
    }

    @Override
    public String getShowString1() {
        return name;
    }

    @Override
    public String getShowString2() {
        // Buildings have no second display line.
        return null;
    }

}
