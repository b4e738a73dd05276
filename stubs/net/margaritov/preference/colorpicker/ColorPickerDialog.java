/*
 * 本地小替代品：外部颜色选择库中的同名类，任何仓库都不提供，这里按本项目调用者（MngCourseActivity:339-350、
 * ColorPickerPreference）需要的成员自行实现。界面全部用代码搭建：预览圆、A/R/G/B 四个拖动条、十六进制输入框。
 */
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class ColorPickerDialog extends AlertDialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final String[] NAMES = {"A", "R", "G", "B"};
    private static final int[] SHIFTS = {24, 16, 8, 0};

    private int mColor;
    private OnColorChangedListener mListener;
    private ColorShowPanelCircleView mPreview;
    private final SeekBar[] mBars = new SeekBar[4];
    private LinearLayout mAlphaRow;
    private EditText mHex;
    // 程序内部改动控件时置为true，避免拖动条与输入框互相触发
    private boolean mUpdating = false;

    public ColorPickerDialog(Context context, String title, int initialColor) {
        super(context);
        mColor = initialColor;
        setTitle(title);
        setView(buildView(context));
        // The listener fires only when this positive button is pressed, and "取消" just closes the
        // dialog; in the library, the listener fires when the user taps the new-colour panel,
        // which also dismisses the dialog, and there are no OK/Cancel buttons.
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onColorChanged(mColor);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        showColor(true, true);
    }

    public void setAlphaSliderVisible(boolean visible) {
        mAlphaRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHexValueEnabled(boolean enable) {
        mHex.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Builds four 0–255 ARGB sliders and a hex field entirely in code, whereas the library's
     * dialog picks colours on a saturation/value square with separate hue and alpha strips.
     */
    private View buildView(Context context) {
        int pad = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mPreview = new ColorShowPanelCircleView(context);
        root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 48)));

        for (int i = 0; i < 4; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(NAMES[i]);
            label.setMinWidth(dp(context, 24));
            row.addView(label);
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            final int shift = SHIFTS[i];
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mUpdating) return;
                    mColor = (mColor & ~(0xff << shift)) | (progress << shift);
                    showColor(false, true);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mBars[i] = bar;
            root.addView(row);
            if (i == 0) {
                mAlphaRow = row;
            }
        }

        mHex = new EditText(context);
        mHex.setSingleLine(true);
        mHex.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        mHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mUpdating) return;
                String hex = s.toString().trim();
                if (hex.startsWith("#")) hex = hex.substring(1);
                // 只接受 RRGGBB 或 AARRGGBB
                if (hex.length() != 6 && hex.length() != 8) return;
                try {
                    mColor = Color.parseColor("#" + hex);
                } catch (IllegalArgumentException e) {
                    return;
                }
                showColor(true, false);
            }
        });
        root.addView(mHex);

        return root;
    }

    // 把 mColor 同步到预览圆，以及（按需）拖动条和输入框
    private void showColor(boolean bars, boolean hex) {
        mUpdating = true;
        mPreview.setColor(mColor);
        if (bars) {
            for (int i = 0; i < 4; i++) {
                mBars[i].setProgress((mColor >>> SHIFTS[i]) & 0xff);
            }
        }
        if (hex) {
            mHex.setText(String.format(Locale.US, "#%08X", mColor));
        }
        mUpdating = false;
    }

    static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
