/*
 * ORMLite entity for the note table, with a generated id and one required text, info. getName,
 * toString and the spinner and first display getters all return info. getShowString2 returns null.
 */
package hovn.app.utimetable.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 备注
 */

@DatabaseTable(tableName = "note")
public class Note extends Bean {

    /**
     * Assigned by the database on create, so it stays 0 on a new instance until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private String info;

    public Note() {
        super();
    }

    public Note(String info) {
        super();
        this.info = info;
    }

    public Note(int id, String info) {
        super();
        this.id = id;
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getName() {
        return this.info;
    }

    public void setName(String name) {
        this.info = name;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equl = false;
        if (obj instanceof Note) {
            Note note = (Note) obj;
            // Either matching text or a matching id is enough, so two unsaved notes (both id 0)
            // compare equal whatever their text.
            if (note.getInfo().equals(this.info) || note.getId() == this.id) {
                equl = true;
            }
        }
        return equl;
    }

    public String toString() {
        return info;
    }

    @Override
    public String getSpinnerShowString() {
        return this.info;
    }

    @Override
    public String getShowString1() {
        return this.info;
    }

    @Override
    public String getShowString2() {
        return null;
    }

}
