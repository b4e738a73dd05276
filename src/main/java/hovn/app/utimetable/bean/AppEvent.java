/*
 * A plain event message holding a name, an optional integer id and an optional value of any type,
 * with six predefined names kept as constants. The one- and two-argument constructors leave
 * eventId at 0, and the one-argument constructor leaves eventValue null. Every field can still be
 * replaced afterwards through its setter.
 */
package hovn.app.utimetable.bean;

public class AppEvent {
    public final static String NAME_1 = "事件：传统视图类型改变";
    public final static String NAME_2 = "刷新：视图高度发生变化";
    public final static String NAME_3 = "取消多选模式";
    public final static String NAME_4 = "操作：删除过时的缓存文件";
    public final static String NAME_5 = "操作：刷新今天的页面";
    public final static String NAME_6 = "设置活动结束";

    /**
     * Stays 0 unless the three-argument constructor or setEventId supplies another id.
     */
    private int eventId = 0;
    private String eventName;
    private Object eventValue;

    public AppEvent(String name) {
        this.eventName = name;
    }

    public AppEvent(String name, Object value) {
        this.eventName = name;
        this.eventValue = value;
    }

    public AppEvent(int eventId, String name, Object value) {
        this.eventId = eventId;
        this.eventName = name;
        this.eventValue = value;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Object getEventValue() {
        return eventValue;
    }

    public void setEventValue(Object eventValue) {
        this.eventValue = eventValue;
    }
}
