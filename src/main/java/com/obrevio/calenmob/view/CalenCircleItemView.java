package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one round colour swatch of the colour grids and the colour spinner. Without a size from
 * its container it measures itself to the swatch's size.
 */
public class CalenCircleItemView extends View {
    /**
     * Diameter of the swatch in dp.
     */
    private static final int CIRCLE_SIZE_DP = 30;
    private int mColor;
    private Paint mPaint;

    public CalenCircleItemView(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        this.mColor = color;
        this.mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (CIRCLE_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
