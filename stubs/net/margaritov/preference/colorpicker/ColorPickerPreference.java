/*
 * 本地小替代品：外部颜色选择库中的同名类，任何仓库都不提供，这里按本项目设置界面的需要自行实现。
 * 一个以 int（ARGB）保存颜色的 Preference，点击打开 ColorPickerDialog，右侧用圆点显示当前颜色。
 * XML 默认值可写 "@color/xxx" 或 "#AARRGGBB"。
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ColorPickerPreference extends Preference {
    private int mValue = Color.BLACK;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getColor(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            mValue = getPersistedInt(mValue);
        } else {
            mValue = (Integer) defaultValue;
            persistInt(mValue);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // 在右侧的 widget_frame 中放一个颜色圆点
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        frame.removeAllViews();
        int size = ColorPickerDialog.dp(getContext(), 32);
        ColorShowPanelCircleView circle = new ColorShowPanelCircleView(getContext());
        circle.setColor(mValue);
        frame.addView(circle, new ViewGroup.LayoutParams(size, size));
        frame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClick() {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(),
                getTitle() == null ? "" : getTitle().toString(), mValue);
        // Both the alpha slider and hex entry are always switched on here, unlike the library,
        // where the alphaSlider and hexValue XML attributes decide this and both default to off.
        dialog.setAlphaSliderVisible(true);
        dialog.setHexValueEnabled(true);
        dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (callChangeListener(color)) {
                    mValue = color;
                    persistInt(color);
                    notifyChanged();
                }
            }
        });
        dialog.show();
    }
}
