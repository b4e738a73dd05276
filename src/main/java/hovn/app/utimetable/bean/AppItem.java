/*
 * Abstract root for items that expose an integer id through getId.
 */
package hovn.app.utimetable.bean;

public abstract class AppItem {
    public abstract int getId();
}
