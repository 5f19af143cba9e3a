package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the colour preview box of the event and calendar forms: a rounded rectangle in the chosen
 * colour. Without a size from its container it measures itself to the box's size.
 */
public class CalenAdditionItemView extends View {
    /**
     * Width and height of the box, and the radius of its corners, in dp.
     */
    private static final int BOX_WIDTH_DP = 48;
    private static final int BOX_HEIGHT_DP = 24;
    private static final int CORNER_DP = 4;
    private int mColor;
    private Paint mPaint;

    public CalenAdditionItemView(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        this.mColor = color;
        this.mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (BOX_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (BOX_HEIGHT_DP * density), heightMeasureSpec));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(mColor);
        float corner = CORNER_DP * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), corner, corner, mPaint);
    }
}
