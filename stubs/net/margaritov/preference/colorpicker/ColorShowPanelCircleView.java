/*
 * 本地小替代品：外部颜色选择库中的同名类，任何仓库都不提供，这里按本项目调用者（MngCourseActivity、
 * 设置界面）需要的成员自行实现。只是一个画出实心圆的 View。
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 以当前颜色（含透明度）画一个实心圆
 */
public class ColorShowPanelCircleView extends View {
    private int mColor = Color.BLACK;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorShowPanelCircleView(Context context) {
        super(context);
    }

    // 从布局文件按完整类名加载时使用
    public ColorShowPanelCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, mPaint);
    }
}
