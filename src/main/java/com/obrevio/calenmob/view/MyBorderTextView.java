/*
 * Draws the same two gray guide lines as the day border view: a solid line at the top and a dashed
 * line one twentieth of the display height down, both running from one eighth of the display width
 * to its right edge.
 */
package com.obrevio.calenmob.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

public class MyBorderTextView extends TextView {

    private float mWidth;
    private float mHeight;
    private float mDayWidth;

    private float mOffSet;

    public MyBorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        this.mWidth = wm.getDefaultDisplay().getWidth();
        // The display width less the one-eighth left band, e.g. 945 for a 1080-pixel display.
        this.mDayWidth = mWidth - (mWidth / 8);
        this.mHeight = wm.getDefaultDisplay().getHeight();
    }


    /**
     * Paint, Path and DashPathEffect are created on every draw; the annotation silences the lint
     * warning about that.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#838383"));
        paint.setStyle(Style.STROKE);
        canvas.drawLine(mWidth / 8, 1, mWidth, 1, paint);


        paint.setStyle(Style.STROKE);
        paint.setColor(Color.parseColor("#838383"));
        Path path = new Path();
        // mOffSet stays 0, so the dashed line's y is mHeight/20.
        path.moveTo(mWidth / 8, mHeight / 10 / 2 + mOffSet);
        path.lineTo(mWidth, mHeight / 10 / 2 + mOffSet);
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);

        paint.setColor(Color.GRAY);
        paint.setTextSize(21.0f);

        for(int i = 1; i <=7 ; i++){
            paint.setColor(Color.parseColor("#838383"));
            paint.setStyle(Style.STROKE);

        }

    }
}
