/*
 * Mutable holder for one theme's index, resource id, name and four color ints, all kept in public
 * fields with no validation.
 */
package hovn.app.utimetable.bean;

public class AppTheme {
    //序号
    public int themeIndex;
    //资源ID
    public int themeResourceId;
    //名称
    public String themeName;

    //普通
    public int themePrimaryColor;
    //暗淡
    public int themePrimaryDarkColor;
    //明亮
    public int themePrimaryLightColor;

    //控件颜色
    public int themeAccentColor;

    @Override
    public String toString() {
        // Lists every field in declaration order with themeName in quotes; a null name prints as
        // null.
        return "AppTheme{" +
                "themeIndex=" + themeIndex +
                ", themeResourceId=" + themeResourceId +
                ", themeName='" + themeName + '\'' +
                ", themePrimaryColor=" + themePrimaryColor +
                ", themePrimaryDarkColor=" + themePrimaryDarkColor +
                ", themePrimaryLightColor=" + themePrimaryLightColor +
                ", themeAccentColor=" + themeAccentColor +
                '}';
    }
}
