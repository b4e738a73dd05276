/*
 * Lets the user pick a calendar date in a dialog and stores it as a "yyyy-MM-dd" string
 * preference. The starting value reaches mSaveValue through onSetInitialValue or setNewValue. Each
 * time the dialog opens, onCreateDialogView builds a fresh DatePicker set to that date.
 * onDialogClosed writes the picked date back only when the positive button closed the dialog.
 * getValue reads the stored string and falls back to mDefaultValue while nothing is stored.
 */
package hovn.custom.preference;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.DatePicker;

import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerPreference extends DialogPreference {
    private DatePicker datePicker;
    /**
     * Fields follow Calendar's numbering, so month is zero-based and January is 0.
     */
    private int year, month, day;
    private String mSaveValue, mDefaultValue = "2010-01-01";
    /**
     * Parsing in onCreateDialogView and formatting in onDialogClosed both use this formatter, so
     * the stored and the read strings always share one pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public DatePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected View onCreateDialogView() {
        datePicker = new DatePicker(getContext());

        // 大屏幕时同时显示日历视图
        boolean showCalender = false;
        // The masked screen-size bucket is compared with SCREENLAYOUT_SIZE_LARGE, so large and
        // extra-large screens show the calendar beside the spinners.
        if (((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            showCalender = true;
        }
        datePicker.setCalendarViewShown(showCalender);
        datePicker.setSpinnersShown(true);

        //周一作为一周开始
        if (WDTUtil.isWeekBegin_1()) {
            datePicker.setFirstDayOfWeek(Calendar.MONDAY);//周一
        }
        Calendar calendar = Calendar.getInstance();

        try {
            // For example "2010-01-01" gives year 2010, month 0 and day 1; a string that fails to
            // parse leaves the picker at today's date.
            calendar.setTime(sdf.parse(mSaveValue));
        } catch (ParseException e) {
            calendar = Calendar.getInstance();
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                //每次改变日期时触发
            }
        });

        return datePicker;
    }

    /**
     * Only writes debug logs about the bound view and the picker's parent; no state is changed
     * here.
     */
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        if (view instanceof DatePicker) {
            LogUtil.debug("view instanceof  DatePicker");
        }

        ViewParent oldParent = datePicker.getParent();

        if (oldParent == null) {
            LogUtil.debug("oldParent == null");
        }
        if (oldParent == view) {
            LogUtil.debug("oldParent == view");
        }
    }

    //对话框关闭时触发，按确定按钮时保存
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            year = datePicker.getYear();
            month = datePicker.getMonth();
            day = datePicker.getDayOfMonth();
            Calendar calendar = Calendar.getInstance();
            // Calendar.set keeps the current time of day, but only the date is formatted; year
            // 2015, month 2 and day 9 become "2015-03-09".
            calendar.set(year, month, day);
            mSaveValue = sdf.format(calendar.getTime());
            persistString(mSaveValue);
            // The listener runs after the value is already persisted and its return value is
            // ignored, so it cannot reject the change.
            callChangeListener(mSaveValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Restores the stored string, or mDefaultValue when nothing is stored; the other
            // branch takes the XML default and writes it at once.
            mSaveValue = getPersistedString(mDefaultValue);
        } else {
            mSaveValue = (String) defaultValue;
            persistString(mSaveValue);
        }
    }

    public void setNewValue(String newDefaultValue) {
        // Changes only the in-memory value and fallback without persisting; the next dialog opens
        // at this date, and getValue falls back to it while nothing is stored.
        mDefaultValue = newDefaultValue;
        mSaveValue = mDefaultValue;
    }

    public String getValue() {
        return getPersistedString(mDefaultValue);
    }
}
