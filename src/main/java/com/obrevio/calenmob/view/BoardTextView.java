/*
 * Draws a gray outline for one row of a board on top of the normal TextView content.
 */
package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.widget.TextView;

public class BoardTextView extends TextView {

    private float mWIDTH;
    private float mHEIGHT;
    private Paint mPaint;

    public BoardTextView(Context context) {
        super(context);
    }

    public BoardTextView(Context context, float width, float height,
                         int row_number) {

        super(context);
        this.mWIDTH = width;
        // Height of one row is the full height divided by row_number, e.g. 600 over 6 rows gives
        // 100.
        this.mHEIGHT = height / row_number;
        this.mPaint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Style.STROKE);
        mPaint.setAntiAlias(true);
        // The outline covers the full given width but only one row's height, from the view's
        // top-left corner.
        canvas.drawRect(0,0,mWIDTH,mHEIGHT,mPaint);

    }
}
