package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a small round dot in an event's or calendar's colour. It is added to layouts without
 * LayoutParams, so it measures itself to the dot's size.
 */
public class EventIconView extends View {
    /**
     * Diameter of the dot in dp.
     */
    private static final int DOT_SIZE_DP = 10;
    private int mColor;
    private Paint mPaint;
    private int mSizeDp;

    public EventIconView(Context context, int color) {
        this(context, null, color, DOT_SIZE_DP);
    }

    /**
     * A round mark of another diameter, in dp (CalenCircleItemView).
     */
    protected EventIconView(Context context, AttributeSet attrs, int color, int sizeDp) {
        super(context, attrs);
        this.mColor = color;
        this.mPaint = new Paint();
        this.mSizeDp = sizeDp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (mSizeDp * getResources().getDisplayMetrics().density);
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
