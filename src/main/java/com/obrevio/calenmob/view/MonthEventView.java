/*
 * Draws one coloured dot per event in a month day cell, five to a row for up to three rows, using
 * the event colour or the calendar colour when the event colour is 0; from the sixteenth event on,
 * a black "..." is drawn instead.
 */
package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOEvent;

import java.util.ArrayList;

public class MonthEventView extends TextView {

    private ArrayList<DOEvent> mDayEventList;
    private int mWIDTH;
    private int mHEIGHT;
    private int mROW_NUMBER;
    private Paint mPaint;
    private float mRadius;
    private float mSize;
    private int mCOLOR;

    public MonthEventView(Context context) {
        super(context);
    }

    public MonthEventView(Context context, ArrayList<DOEvent> data, int width,
                          int height, int row_number, float size) {

        super(context);
        this.mWIDTH = width;
        this.mHEIGHT = height;
        this.mROW_NUMBER = row_number;
        this.mPaint = new Paint();
        // Integer division happens before the store: width 1084 gives 1080/140 = 7, and any width
        // below 144 gives radius 0.
        this.mRadius = (mWIDTH - 4) / 140;
        this.mDayEventList = data;
        this.mSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        int size = mDayEventList.size();

        for (int i = 0; i < size; i++) {
            DOEvent doEvent = mDayEventList.get(i);
            if (doEvent.getEventColor() == 0) {
                mCOLOR = doEvent.getCalendar_color();
            } else {
                mCOLOR = doEvent.getEventColor();
            }
            mPaint.setColor(mCOLOR);
            if (i < 5) {
                // Dot i sits at x = 2r + mWIDTH*i/35 (integer part) and y = 3r; with width 1084
                // and r 7, dots 0 and 1 land at x 14 and 44.
                canvas.drawCircle(
                        (mRadius * 2) + mWIDTH * i / 35,
                        mRadius * 3, mRadius, mPaint);

            } else if (i >= 5 && i < 10) {
                // Each further row is lowered by mHEIGHT/(mROW_NUMBER*5), e.g. 1200 over 6 rows
                // gives 40.
                canvas.drawCircle(
                        (mRadius * 2) + mWIDTH * (i - 5) / 35,
                        mRadius * 3 + mHEIGHT / (mROW_NUMBER * 5),
                        mRadius, mPaint);
            } else if (i >= 10 && i < 15) {
                canvas.drawCircle(
                        (mRadius * 2) + mWIDTH * (i - 10) / 35,
                        mRadius * 3 + mHEIGHT * 2 / (mROW_NUMBER * 5),
                        mRadius, mPaint);
            } else {
                mPaint.setTextSize(mSize + 5);
                mPaint.setColor(Color.BLACK);
                // The baseline is at mHEIGHT*4/mROW_NUMBER/5, which is 160 for height 1200 and 6
                // rows.
                canvas.drawText("...", 4, mHEIGHT * 4 / mROW_NUMBER / 5, mPaint);
            }

        }

    }

}
