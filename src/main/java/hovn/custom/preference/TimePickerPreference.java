/*
 * Stores a 24-hour "HH:mm" time string chosen with a TimePicker in a dialog. The dialog opens at
 * the stored time, or "12:34" when nothing is stored, and the positive button writes the picked
 * time back. getValue reads the stored string with the same fallback.
 */
package hovn.custom.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class TimePickerPreference extends DialogPreference {
    private TimePicker mTimePicker = null;
    private String mSaveValue;
    private String mDefaultValue = "12:34";

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected View onCreateDialogView() {
        mTimePicker = new TimePicker(getContext());
        mTimePicker.setIs24HourView(true);

        String strValue = getPersistedString(mDefaultValue);

        String[] parts;
        // Accepts strings such as "7:05" or "12:34"; anything else, including null, opens the
        // picker at 00:00.
        if (strValue != null && strValue.matches("[0-2]*[0-9]:[0-5]*[0-9]"))
            parts = strValue.split(":");
        else
            parts = "00:00".split(":");

        int hour = Integer.valueOf(parts[0]);
        int minute = Integer.valueOf(parts[1]);
        if (hour >= 0 && minute >= 0) {
            mTimePicker.setCurrentHour(hour);
            mTimePicker.setCurrentMinute(minute);
        }

        return mTimePicker;
    }

    //对话框关闭时触发，按确定按钮时保存
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            mTimePicker.clearFocus();
            int hour = mTimePicker.getCurrentHour();
            int minute = mTimePicker.getCurrentMinute();
            // Zero-pads both parts, so hour 7 and minute 5 are stored as "07:05".
            mSaveValue = String.format("%02d:%02d", hour, minute);
            persistString(mSaveValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Restores the stored string, or "12:34" when nothing is stored; the other branch
            // takes the XML default and writes it at once.
            mSaveValue = getPersistedString(mDefaultValue);
        } else {
            mSaveValue = (String) defaultValue;
            persistString(mSaveValue);
        }
    }

    public String getValue() {
        return getPersistedString(mDefaultValue);
    }
}
