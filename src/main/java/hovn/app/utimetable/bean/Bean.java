/*
 * Abstract AppItem that also requires two display strings and one spinner string.
 */
package hovn.app.utimetable.bean;

/**
 * 用于显示、应用内引用的javabean
 */
public abstract class Bean extends AppItem {
    public abstract String getShowString1();

    public abstract String getShowString2();

    public abstract String getSpinnerShowString();
}
