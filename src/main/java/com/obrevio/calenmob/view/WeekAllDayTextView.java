/*
 * Draws a grid for a week's all-day strip: a label column one eighth of the screen width, then
 * seven equal day columns in the rest. Screen width and height are read once in the constructor,
 * so the grid follows the display size rather than the view's own bounds.
 */
package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

public class WeekAllDayTextView extends TextView {
    private float mWidth;
    private float mHeight;
    private float mDayWidth;
    private float mOffSet;
    public WeekAllDayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mWidth = windowManager.getDefaultDisplay().getWidth();
        mDayWidth = mWidth - mWidth / 8;
        mHeight = windowManager.getDefaultDisplay().getHeight();
        mOffSet = (mHeight / 10) / 8;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#838383"));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(mWidth / 8, 1, mWidth, 1, paint);
        canvas.drawLine(mWidth / 8, 0, mWidth / 8, 500, paint);
        paint.setColor(Color.GRAY);
        paint.setTextSize(21);
        // i runs 0 to 7, giving eight lines for seven columns; on an 800-pixel screen they fall at
        // x = 100, 200, up to 800.
        for (int i = 0; i <= 7; i++) {
            paint.setColor(Color.parseColor("#838383"));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(mWidth / 8 + (i * mDayWidth) / 7, 1, mWidth / 8
                    + (i * mDayWidth) / 7, 500, paint);
        }
    }
}
