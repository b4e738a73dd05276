/*
 * Stores an integer preference chosen with a seek bar in a dialog, bounded by a "min|default|max"
 * string given as the XML default value. onGetDefaultValue parses that string into minValue,
 * defValue, maxValue and offset, which onSetInitialValue and the dialog rely on afterwards. The
 * bar's progress runs from 0 to max minus min, and offset converts between progress and value when
 * the dialog is built, in the live label and when saving. The positive button saves the bar's
 * value, the neutral button stores the default, and getValue reads the stored int with defValue as
 * fallback.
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

public class SeekBarPreference extends DialogPreference {
    private int mSaveValue;
    /**
     * Until onGetDefaultValue runs all four are 0; afterwards offset always equals minValue.
     */
    private int minValue, maxValue, defValue, offset = minValue;
    private Context mContext;
    private SeekBar seekBar;
    private TextView textView;

    public SeekBarPreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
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

        // The fixed id lets the seek bar below be placed under the label through the BELOW rule.
        textView.setId(100);
        // With "10|50|200" the bar runs from 0 to 190, and a stored 50 is shown as progress 50 −
        // 10 = 40.
        seekBar.setMax(maxValue - minValue);
        try {
            seekBar.setProgress(mSaveValue - offset);
            textView.setText("" + mSaveValue);
        } catch (Exception e) {
            seekBar.setProgress(defValue - offset);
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
                // Converts progress back to the real value, so progress 40 with a minimum of 10
                // shows 50.
                textView.setText("" + (seek.getProgress() + offset));
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onProgressChanged(SeekBar seek, int value,
                                          boolean fromTouch) {
                // Updates the label on every change, using the same progress plus offset mapping.
                textView.setText("" + (value + offset));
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
                        // with a non-positive result, so onDialogClosed does not overwrite the
                        // reset with the bar's value.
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
            // Adds the offset back to turn progress into the stored value; a listener returning
            // false leaves both the field and storage unchanged.
            int value = seekBar.getProgress() + offset;
            if (callChangeListener(value)) {
                mSaveValue = value;
                persistInt(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Expects three pipe-separated numbers; a null string, fewer than three parts or a
        // non-number falls back to minimum 0, default 0 and maximum 100.
        String all = a.getString(index);
        try {
            String[] parts = all.split("\\|");
            minValue = Integer.parseInt(parts[0]);
            defValue = Integer.parseInt(parts[1]);
            maxValue = Integer.parseInt(parts[2]);
        } catch (Exception e) {
            minValue = 0;
            defValue = minValue;
            maxValue = 100;
        }
        offset = minValue;
        return defValue;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // The fallback defValue is already set, because onGetDefaultValue runs while the
            // preference is constructed, before this is called on attach.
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
