/*
 * Draws a calendar colour marker. The view is filled with the given colour except for a triangle
 * at the lower-right corner, which is filled light gray. The two paths share edges, so together
 * they cover the whole canvas.
 */
package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CalenIconView extends View {
    private int mColor;
    private Paint mPaint;

    public CalenIconView(Context context, AttributeSet attrs,int color) {
        super(context, attrs);
        this.mColor=color;
        this.mPaint=new Paint();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);

        // Five points trace the canvas minus its lower-right corner: top-left, bottom-left, bottom
        // middle, right middle, top-right.
        Path path_topleft = new Path();
        path_topleft.moveTo(0,0);
        path_topleft.lineTo(0,canvas.getHeight());
        path_topleft.lineTo(canvas.getWidth()/2,canvas.getHeight());
        path_topleft.lineTo(canvas.getWidth(), canvas.getHeight()/2);
        path_topleft.lineTo(canvas.getWidth(), 0);
        path_topleft.close();

        mPaint.setColor(mColor);
        canvas.drawPath(path_topleft,mPaint);

        // The cut-off corner, e.g. on a 40 by 40 canvas the triangle (20,40), (40,40), (40,20).
        Path path_bottomright = new Path();
        path_bottomright.moveTo(canvas.getWidth()/2,canvas.getHeight());
        path_bottomright.lineTo(canvas.getWidth(),canvas.getHeight());
        path_bottomright.lineTo(canvas.getWidth(), canvas.getHeight()/2);
        path_bottomright.close();
        mPaint.setColor(Color.LTGRAY);
        canvas.drawPath(path_bottomright,mPaint);


    }
}
