/*
 * Stores an integer preference chosen with a stepped seek bar in a dialog, configured by a
 * "min|default|max|step" string given as the XML default value. onGetDefaultValue parses it into
 * minValue, defValue, maxValue, addValue and offset, which must be set before the dialog is built.
 * Each bar position stands for one step: progress p maps to the value (p + offset) × addValue,
 * where offset is minValue / addValue, and a value v maps back to progress v / addValue − offset.
 * The positive button saves the bar's value, the neutral button stores the default, and getValue
 * reads the stored int with defValue as fallback.
 */
package hovn.custom.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

//用于设置步长的Seekbarpreference
public class SeekBarPreference2 extends DialogPreference {
    private int mSaveValue;
    private int minValue, maxValue, defValue, offset;
    /**
     * Stays 1 unless parsing supplies a step, so by default each bar position is one unit.
     */
    private int addValue = 1;//步长
    private Context mContext;
    private SeekBar seekBar;
    private TextView textView;

    public SeekBarPreference2(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
    }

    public SeekBarPreference2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateDialogView() {
        mContext = getContext();
        return buildRelativeLayout(mContext);
    }

    private View buildRelativeLayout(Context context) {
        RelativeLayout.LayoutParams params1;
        RelativeLayout.LayoutParams params2;

        RelativeLayout layout = new RelativeLayout(context);
        layout.setPadding(10, 10, 10, 10);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mContext = getContext();
        textView = new TextView(context);
        seekBar = new SeekBar(context);

        textView.setId(100);
        // With "10|25|100|5" offset is 2 and the bar max is 90 / 5 = 18; a stored 25 gives
        // progress 25 / 5 − 2 = 3. Integer division makes bar positions cover whole multiples of
        // addValue.
        seekBar.setMax((maxValue - minValue) / addValue);
        try {
            seekBar.setProgress(mSaveValue / addValue - offset);
            textView.setText("" + mSaveValue);
        } catch (Exception e) {
            seekBar.setProgress(defValue / addValue - offset);
            textView.setText("" + defValue);
        }

        params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params1.setMargins(0, 0, 20, 0);
        layout.addView(textView, params1);

        params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.BELOW, 100);
        layout.addView(seekBar, params2);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seek) {
                // Position 3 in that example shows (3 + 2) × 5 = 25.
                textView.setText("" + (seek.getProgress() + offset) * addValue);
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onProgressChanged(SeekBar seek, int value,
                                          boolean fromTouch) {
                // Live label update with the same position-to-value mapping.
                textView.setText("" + (value + offset) * addValue);
            }
        });

        return layout;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        builder.setNeutralButton("恢复默认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores defValue only if the listener accepts it; the dialog then closes
                        // with a non-positive result, so the bar's value does not overwrite the
                        // reset.
                        if (callChangeListener(defValue)) {
                            mSaveValue = defValue;
                            persistInt(mSaveValue);
                        }
                    }
                });
    }

    //在用户按下确定按钮之后更新该Preference的值
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Values saved from the bar are always multiples of addValue; a listener returning
            // false leaves field and storage unchanged.
            int value = (seekBar.getProgress() + offset) * addValue;
            if (callChangeListener(value)) {
                mSaveValue = value;
                persistInt(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        String all = a.getString(index);
        try {
            // A step of 0 throws on the division below and, like a null string, a missing part or
            // a non-number, resets everything to minimum 0, default 0, maximum 100 and step 1.
            String[] parts = all.split("\\|");
            minValue = Integer.parseInt(parts[0]);
            defValue = Integer.parseInt(parts[1]);
            maxValue = Integer.parseInt(parts[2]);
            addValue = Integer.parseInt(parts[3]);
            offset = minValue / addValue;
        } catch (Exception e) {
            minValue = 0;
            defValue = minValue;
            maxValue = 100;
            addValue = 1;
            offset = minValue / addValue;
        }
        return defValue;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // onGetDefaultValue has already run during construction, so defValue is set when this
            // is called on attach.
            mSaveValue = this.getPersistedInt(defValue);
        } else {
            mSaveValue = (Integer) defaultValue;
            this.persistInt(mSaveValue);
        }
    }

    public int getValue() {
        return this.getPersistedInt(defValue);
    }

}
