/*
 * Builds an AppTheme from the styles listed in R.array.all_static_theme_ids and applies it to
 * activities. The "theme_switch" preference picks the index: "Auto" derives it from
 * XQ.getIdOfToday(), "Random" draws one, and a numeric string names it directly. The result is
 * cached in one static field that getAppTheme, setAppThemeForActivity and
 * setRecentTaskViewForActivity share until destroyAppTheme clears it.
 */
package hovn.app.utimetable.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.AppTheme;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.Random;

public class ThemeUtil {

    /**
     * Filled lazily by getAppTheme; null means the preference must be read again.
     */
    private static AppTheme mAppTheme;

    /**
     * Returns the cached theme, so a changed "theme_switch" preference takes effect only after
     * destroyAppTheme.
     */
    public static AppTheme getAppTheme(Context context) {
        if (mAppTheme == null) {
            mAppTheme = getAppThemeByPref(context);
        }
        return mAppTheme;
    }

    public static AppTheme getAppThemeByPref(Context context) {
        String switchFlag = SPUtil.getValue("theme_switch", "Auto");

        return getAppThemeBySwitchFlag(context, switchFlag);
    }

    /**
     * The try covers both the number parse and the lookup, so a non-numeric flag or any exception
     * from getStaticAppThemeByIndex falls back to the Auto theme.
     */
    public static AppTheme getAppThemeBySwitchFlag(Context context, String switchFlag) {
        switch (switchFlag) {
            case "Auto":
                return getAutoAppTheme(context);
            case "Random":
                return getRandomAppTheme(context);
            default:
                try {
                    int index = Integer.parseInt(switchFlag);
                    return getStaticAppThemeByIndex(context, index);
                } catch (Exception e) {
                    return getAutoAppTheme(context);
                }
        }
    }

    private static AppTheme getRandomAppTheme(Context context) {
        TypedArray allStaticThemes = context.getResources().obtainTypedArray(R.array.all_static_theme_ids);
        // nextInt(length) yields 0 to length-1, which is every valid index; for example, length 7
        // gives 0..6.
        int randomIndex = new Random().nextInt(allStaticThemes.length());
        allStaticThemes.recycle();

        return getStaticAppThemeByIndex(context, randomIndex);
    }

    private static AppTheme getAutoAppTheme(Context context) {
        int todayId = XQ.getIdOfToday();
        // The id from XQ.getIdOfToday() is shifted down by one to make a zero-based index, so id 1
        // maps to the array's first theme.
        int index = todayId - 1;

        return getStaticAppThemeByIndex(context, index);
    }

    /**
     * Resolves the style resource at index, then reads five attributes in the order of the int
     * array. The getString/getColor positions 0-4 must stay aligned with that array. A missing
     * color falls back to opaque black 0xff000000.
     */
    public static AppTheme getStaticAppThemeByIndex(Context context, int index) {
        AppTheme appTheme = new AppTheme();

        TypedArray allStaticThemeIds = context.getResources().obtainTypedArray(R.array.all_static_theme_ids);
        int themeResId = allStaticThemeIds.getResourceId(index, 0);
        // Each TypedArray is recycled as soon as its values are read, because the framework pools
        // them.
        allStaticThemeIds.recycle();


        TypedArray themeAttrValues = context.obtainStyledAttributes(themeResId,
                new int[]{R.attr.theme_name,
                        R.attr.theme_primary_color,
                        R.attr.theme_primary_dark_color,
                        R.attr.theme_primary_light_color,
                        R.attr.theme_accent_color});
        appTheme.themeIndex = index;
        appTheme.themeResourceId = themeResId;
        appTheme.themeName = themeAttrValues.getString(0);
        appTheme.themePrimaryColor = themeAttrValues.getColor(1, 0xff000000);
        appTheme.themePrimaryDarkColor = themeAttrValues.getColor(2, 0xff000000);
        appTheme.themePrimaryLightColor = themeAttrValues.getColor(3, 0xff000000);
        appTheme.themeAccentColor = themeAttrValues.getColor(4, 0xff000000);
        themeAttrValues.recycle();

        return appTheme;
    }

    public static void destroyAppTheme() {
        mAppTheme = null;
    }

    public static void setRecentTaskViewForActivity(Activity activity) {
        final String appName = activity.getString(R.string.app_name);
        final String taskName = activity.getClass().getSimpleName();
        String title;
        // Only activities whose simple class name starts with "MainActivity" show the user-set
        // timetable title; all others show the app name.
        if (taskName.startsWith("MainActivity")) {
            title = SPUtil.getValue("timetable_title", "uTimeTable");
        } else {
            title = appName;
        }

        activity.setTaskDescription(new ActivityManager.TaskDescription(title, null,
                ThemeUtil.getAppTheme(activity).themePrimaryColor));
    }

    /**
     * Activity.setTheme affects only views inflated afterwards, so this must run before the
     * activity sets its content view.
     */
    public static void setAppThemeForActivity(Activity activity) {
        AppTheme appTheme = ThemeUtil.getAppTheme(activity);

        activity.setTheme(appTheme.themeResourceId);
    }
}
