/*
 * Draws two gray guide lines over the text, sized from the whole display rather than from the
 * view: a solid line along the top and a dashed line lower down, both starting one eighth of the
 * display width in.
 */
package com.obrevio.calenmob.view;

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

public class DayBorderTextView extends TextView {

    private float mWidth;
    private float mHeight;
    private float mOffSet;

    public DayBorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        this.mWidth = wm.getDefaultDisplay().getWidth();
        this.mHeight = wm.getDefaultDisplay().getHeight();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#838383"));
        paint.setStyle(Style.STROKE);
        canvas.drawLine(mWidth/8,1, mWidth, 1, paint);


        paint.setStyle(Style.STROKE);
        paint.setColor(Color.parseColor("#838383"));
        Path path = new Path();
        // mOffSet keeps its default 0 here, so the dashed line sits at one twentieth of the
        // display height, e.g. y 96 on a 1920-pixel display, starting at x 135 when the width is
        // 1080.
        path.moveTo(mWidth/8, mHeight/10/2+mOffSet);
        path.lineTo(mWidth, mHeight/10/2+mOffSet);
        // Dashes are 5 pixels on and 5 off, shifted by a phase of 1.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);

        paint.setColor(Color.parseColor("#5d5d5d"));
        paint.setTextSize(21.0f);


    }
}
