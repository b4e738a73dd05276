/*
 * Shows Android toasts in several ways. The showShortAndCancelOther overloads share one static
 * toast, so a new message replaces the one on screen instead of queuing behind it. showShort and
 * showLong build a fresh toast on each call, and they are the only methods that check the isShow
 * switch. The two custom variants either recolor the default toast view or swap in their own
 * padded TextView.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import hovn.app.utimetable.R;

/**
 * Toast helpers; the class is never instantiated (the constructor throws).
 */
public class ToastUtil {
    private ToastUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Created by the first showShortAndCancelOther call with that call's Context; later calls only
     * change its text, while showShortAndCancelOther_2 replaces it.
     */
    private static Toast mToast;
    /**
     * Setting this false silences showShort and showLong only; every other method here shows its
     * toast regardless.
     */
    public static boolean isShow = true;

    public static void showShortAndCancelOther(Context context, CharSequence message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            // Calling show on the same toast again updates the message already on screen rather
            // than stacking a second toast.
            mToast.setText(message);
        }
        mToast.show();
    }

    public static void showShortAndCancelOther(Context context, int resId) {
        showShortAndCancelOther(context, context.getResources().getText(resId));
    }


    public static void showShortAndCancelOther_2(Context context, String message) {
        if (mToast != null) {
            // Cancelling first removes the old toast at once, and building a new one restarts the
            // short duration with the caller's Context.
            mToast.cancel();
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showShort(Context context, CharSequence message) {
        if (isShow)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int message) {
        if (isShow)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        if (isShow)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int message) {
        if (isShow)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortByCustomColor(Context context, CharSequence message, Integer textColor, Integer backgroundColor) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        View toastView = toast.getView();
        if (backgroundColor != null)
            toastView.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        if (textColor != null) {
            // The default toast layout holds its text in the framework view whose id is named
            // "message", found by name through the system resources.
            TextView messageView = (TextView) toastView.findViewById(Resources.getSystem().getIdentifier("message", "id", "android"));
            messageView.setTextColor(textColor);
        }
        toast.show();
    }

    public static void showShortByCustomView(Context context, Object message, Integer textColor, Integer backgroundColor) {
        Toast toast = Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT);
        TextView customView = new TextView(context);
        customView.setBackgroundResource(R.drawable.toast_bg_custom);
        if (backgroundColor != null)
            customView.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        if (textColor != null)
            customView.setTextColor(textColor);
        else
            customView.setTextColor(Color.WHITE);//纯白色
        customView.setText(message.toString());
        // An 8dp padding is converted to pixels for the current screen density.
        int padding = UIUtil.dp2px(context, 8);
        customView.setPadding(padding, padding, padding, padding);
        // Centered on screen, then shifted 50dp vertically by the y offset.
        toast.setGravity(Gravity.CENTER, 0, UIUtil.dp2px(context, 50));
        toast.setView(customView);
        toast.show();
    }

    public static void showDevelop(Context context, Object message) {
    }

}
