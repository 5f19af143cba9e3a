/*
 * Draws the events of one day cell in a small month grid. Each of the first five events fills one
 * of six equal horizontal slots in its event colour, or in the calendar colour when the event
 * colour is 0. Each later event redraws a "..." near the bottom. Events spanning two or more whole
 * days are titled only on their start day or in a week's first column and are a plain band
 * elsewhere. Shorter timed events get a coloured title with no band.
 */
package com.obrevio.calenmob.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.utils.ColorUtil;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MiniMonthEventView extends TextView {

    private ArrayList<DOEvent> mDayEventList;
    private float mWIDTH;
    private float mHEIGHT;
    private Paint mPaint;
    private float mTextSize;
    private int mCOLOR;
    private int mIS_ALL_DAY;
    private long mStart;
    private int mPosition;

    /**
     * Width is one of 7 day columns as a float, but height / row_number is integer division before
     * the store, e.g. 500 over 6 rows gives 83, not 83.33.
     */
    public MiniMonthEventView(Context context, ArrayList<DOEvent> data,
                              Float width, int height, int row_number, float textSize, long start, int position) {

        super(context);
        this.mStart = start;
        this.mPosition = position;
        this.mWIDTH = width / 7;
        this.mHEIGHT = height / row_number;
        this.mDayEventList = data;
        this.mTextSize = textSize;
        this.mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);

        int size = mDayEventList.size();
        mPaint.setTextSize(mTextSize);

        for (int i = 0; i < size; i++) {
            DOEvent doEvent = mDayEventList.get(i);

            mIS_ALL_DAY = doEvent.getAllDay();
            if (doEvent.getEventColor() == 0) {
                mCOLOR = doEvent.getCalendar_color();
            } else {
                mCOLOR = doEvent.getEventColor();
            }

            mPaint.setColor(mCOLOR);

            if (mIS_ALL_DAY == 1) {
                // Slot i runs from mHEIGHT*i/6+1 to mHEIGHT*(i+1)/6, e.g. with mHEIGHT 120 slot 2
                // spans 41 to 60; the sixth slot is left for the overflow marker.
                if (i < 5) {

                    // && binds tighter than ||, so this reads (spans over one whole day and begins
                    // exactly at mStart) or the cell is a week's first column, where every all-day
                    // event lands here. Span is integer division by one day in ms: 2.5 days gives
                    // 2 and qualifies, 1 day gives 1 and does not.
                    if ((doEvent.getEnd() - doEvent.getBegin()) / 86400000L > 1 && doEvent.getBegin() == mStart || mPosition % 7 == 0) {
                        canvas.drawRect(0, mHEIGHT * i / 6 + 1, mWIDTH, mHEIGHT * (i + 1) / 6, mPaint);

                        // The colour bytes are passed from the low end of the ARGB int upward;
                        // result index 2 below 0.8 picks near-white text, otherwise near-black.
                        float[] hsv = ColorUtil.rgb2hsb(mCOLOR & 0xff, (mCOLOR >> 8) & 0xff, (mCOLOR >> 16) & 0xff);
                        if (hsv[2] < 0.8) {
                            mPaint.setColor(Color.rgb(241, 241, 241));
                        } else {
                            mPaint.setColor(Color.rgb(29, 29, 29));
                        }

                        String title = "";
                        if (doEvent.getTitle().equals("")) {
                            title = MyApplication.NoTitle;
                        } else {
                            title = doEvent.getTitle();
                        }

                        // The baseline sits 5 pixels above the slot's bottom edge, 2 pixels in
                        // from the left.
                        canvas.drawText(title, 2, mHEIGHT * (i + 1) / 6 - 5, mPaint);

                    }
else if ((doEvent.getEnd() - doEvent.getBegin()) / 86400000L <= 1) {
                        // All-day events under two whole days, reached outside a week's first
                        // column, get both band and title.
                        canvas.drawRect(0, mHEIGHT * i / 6 + 1, mWIDTH, mHEIGHT * (i + 1) / 6, mPaint);

                        float[] hsv = ColorUtil.rgb2hsb(mCOLOR & 0xff, (mCOLOR >> 8) & 0xff, (mCOLOR >> 16) & 0xff);
                        if (hsv[2] < 0.8) {
                            mPaint.setColor(Color.rgb(241, 241, 241));
                        } else {
                            mPaint.setColor(Color.rgb(29, 29, 29));
                        }

                        String title = "";
                        if (doEvent.getTitle().equals("")) {
                            title = MyApplication.NoTitle;
                        } else {
                            title = doEvent.getTitle();
                        }

                        canvas.drawText(title, 2, mHEIGHT * (i + 1) / 6 - 5, mPaint);
                    } else {
                        // A multi-day all-day event on a later day of its span gets only the
                        // colour band, no title.
                        canvas.drawRect(0, mHEIGHT * i / 6 + 1, mWIDTH, mHEIGHT * (i + 1) / 6, mPaint);
                    }
                } else {
                    // Text size is set, not added to, so each extra event redraws the same "..."
                    // at 12/13 of the cell height; no later slot uses the enlarged size since i
                    // only grows.
                    mPaint.setTextSize(mTextSize + 20);
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText("...", 5, 12 * mHEIGHT / 13, mPaint);
                }

            } else {


                if (i < 5) {

                    // Timed multi-day event whose start, shifted by MyApplication.TimeZoneRaw,
                    // falls in this cell's day [mStart, mStart + 86400000), e.g. a shifted start
                    // of mStart plus 3 hours qualifies.
                    if ((doEvent.getEnd() - doEvent.getBegin()) / 86400000L > 1
                            && (doEvent.getBegin() + MyApplication.TimeZoneRaw) >= mStart && (doEvent.getBegin() + MyApplication.TimeZoneRaw) < (mStart + 86400000L)) {
                        canvas.drawRect(0, mHEIGHT * i / 6 + 1, mWIDTH, mHEIGHT * (i + 1) / 6, mPaint);

                        float[] hsv = ColorUtil.rgb2hsb(mCOLOR & 0xff, (mCOLOR >> 8) & 0xff, (mCOLOR >> 16) & 0xff);
                        if (hsv[2] < 0.8) {
                            mPaint.setColor(Color.rgb(241, 241, 241));
                        } else {
                            mPaint.setColor(Color.rgb(29, 29, 29));
                        }

                        String title = "";
                        if (doEvent.getTitle().equals("")) {
                            title = MyApplication.NoTitle;
                        } else {
                            title = doEvent.getTitle();
                        }

                        canvas.drawText(title, 2, mHEIGHT * (i + 1) / 6 - 5, mPaint);
                    } else if (mPosition % 7 == 0 && (doEvent.getEnd() - doEvent.getBegin()) / 86400000L > 1) {
                        // A multi-day timed event reaching a week's first column is labelled again
                        // there.
                        canvas.drawRect(0, mHEIGHT * i / 6 + 1, mWIDTH, mHEIGHT * (i + 1) / 6, mPaint);

                        float[] hsv = ColorUtil.rgb2hsb(mCOLOR & 0xff, (mCOLOR >> 8) & 0xff, (mCOLOR >> 16) & 0xff);
                        if (hsv[2] < 0.8) {
                            mPaint.setColor(Color.rgb(241, 241, 241));
                        } else {
                            mPaint.setColor(Color.rgb(29, 29, 29));
                        }

                        String title = "";
                        if (doEvent.getTitle().equals("")) {
                            title = MyApplication.NoTitle;
                        } else {
                            title = doEvent.getTitle();
                        }

                        canvas.drawText(title, 2, mHEIGHT * (i + 1) / 6 - 5, mPaint);

                    }
 else if ((doEvent.getEnd() - doEvent.getBegin()) / 86400000L <= 1) {
                        // Short timed events get no band: the title is drawn in the event's own
                        // colour, with its baseline on the slot's bottom edge rather than 5 pixels
                        // above it.
                        String title = "";
                        if (doEvent.getTitle().equals("")) {
                            title = MyApplication.NoTitle;
                        } else {
                            title = doEvent.getTitle();
                        }

                        canvas.drawText(title, 2, mHEIGHT * (i + 1) / 6, mPaint);
                    } else {
                        // Middle days of a multi-day timed event show only the band.
                        canvas.drawRect(0, mHEIGHT * i / 6 + 1, mWIDTH, mHEIGHT * (i + 1) / 6, mPaint);
                    }

                } else {
                    mPaint.setTextSize(mTextSize + 20);
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText("...", 5, 12 * mHEIGHT / 13, mPaint);
                }

            }
        }
    }

}
