/*
 * Represents one teaching week in selection lists. The id is the week number and serves as both
 * the spinner label and the first display string, while the mutable checked flag records whether
 * the week is selected.
 */
package hovn.app.utimetable.bean;

/**
 * 教学周（不入库），id 即第几周
 */
public class Zhou extends Bean {

    private int id;

    private boolean checked;

    public Zhou(int id, boolean checked) {
        super();
        this.id = id;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getSpinnerShowString() {
        return String.valueOf(id);
    }

    @Override
    public String getShowString1() {
        return String.valueOf(id);
    }

    /**
     * A week has no second line of text.
     */
    @Override
    public String getShowString2() {
        return null;
    }

}
