/*
 * Static helpers that convert dp to pixels and fetch colors and strings from resources.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;

/**
 * 界面相关工具类
 */
public class UIUtil {

    private UIUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // which gives 8.
        return (int) (dp * density + 0.5f);
    }

    public static int getColor(Context context, int colorResId) {
        // Context.getColor exists only from API 23 on.
        return context.getColor(colorResId);
    }

    public static String getString(Context context, int stringResId) {
        return context.getResources().getString(stringResId);
    }
}
