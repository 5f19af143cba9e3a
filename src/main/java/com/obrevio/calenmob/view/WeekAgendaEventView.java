/*
 * Draws up to five (type 0) or two (type 1) event rows for one day, stacked from top_height down
 * in bands a sixth of mHEIGHT tall. All-day events get a filled bar in the event color with a
 * title in contrasting grey; other events get only their title in the event color. The event list
 * comes from the first constructor or from setData, which also triggers a redraw, and onDraw reads
 * it on every pass. Any other type value draws no rows.
 */
package com.obrevio.calenmob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.utils.ColorUtil;

import java.util.ArrayList;

public class WeekAgendaEventView extends TextView {
    /**
     * Half of the width passed to the constructor; every all-day bar ends at this x value.
     */
    private float mWIDTH;
    private float mHEIGHT;
    /**
     * Vertical offset at which the first row band begins.
     */
    private float top_height;
    private ArrayList<DOEvent> mDayEventList;
    private float mTextSize;
    private Paint mPaint;
    /**
     * Set per event inside onDraw; 1 marks an all-day event.
     */
    private int mIS_ALL_DAY;
    private int mCOLOR;// 用来存放事件的颜色
    /**
     * Row limit selector: 0 allows five rows, 1 allows two.
     */
    private int type;
    public WeekAgendaEventView(Context context, ArrayList<DOEvent> dayEventList,
                               float width, float height, float top_height, float textSize,
                               int type) {
        super(context);
        this.mWIDTH = width / 2;
        this.mHEIGHT = height;
        this.top_height = top_height;
        this.mDayEventList = dayEventList;
        this.mTextSize = textSize;
        this.type = type;
        // One Paint is created per view and reconfigured during each draw.
        mPaint = new Paint();
    }

    /**
     * This constructor leaves mDayEventList null: setData gives it before the view is drawn.
     */
    public WeekAgendaEventView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    /**
     * Replaces the event list and calls invalidate so onDraw runs again with the new events.
     */
    public void setData(ArrayList<DOEvent> mDayEventList) {
        this.mDayEventList = mDayEventList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // The list must be set by now; an empty list draws nothing beyond what super.onDraw
        // paints.
        int size = mDayEventList.size();
        // Text size is set once per draw; colors change per event.
        mPaint.setTextSize(mTextSize);
        // 用来显示事件标题
        for (int i = 0; i < size; i++) {
            // Every event is visited, but only indexes below the row limit draw; later ones are
            // skipped.
            DOEvent docalendarevent = mDayEventList.get(i);
            mIS_ALL_DAY = docalendarevent.getAllDay();
            if(docalendarevent.getEventColor() == 0){ //事件本身没设置颜色
                mCOLOR = docalendarevent.getCalendar_color();
            }else { //事件本身设有颜色
                mCOLOR = docalendarevent.getEventColor();
            }
            // The color is set again for each event, which undoes the text color picked for the
            // previous all-day bar.
            mPaint.setColor(mCOLOR);
            if (type == 0) {
                if (mIS_ALL_DAY == 1) {
                    // Row i spans top_height + mHEIGHT*i/6 to top_height + mHEIGHT*(i+1)/6 - 2,
                    // leaving a 2-pixel gap; with top_height 10 and mHEIGHT 120, row 1 runs from
                    // 30 to 48 and its title baseline is 30 + 120/9, about 43.3.
                    if (i < 5) {
                        // The millisecond span is divided down to days; a three-day event gives 3
                        // and takes this branch, with its bar starting at x = 0.
                        if ((docalendarevent.getEnd() - docalendarevent
                                .getBegin()) / 1000 / 3600 / 24 > 1) {
                            canvas.drawRect(0,
                                            top_height + (mHEIGHT * i) / 6,
                                    mWIDTH,
                                    top_height +(mHEIGHT * (i + 1)) / 6
                                            - 2, mPaint);
                            // The color int's low byte, then bits 8 to 15, then bits 16 to 23 go
                            // to rgb2hsb in that order; the third value it returns picks the text
                            // grey, light below 0.8 and dark otherwise.
                            float[] hsv = ColorUtil.rgb2hsb(mCOLOR & 255,(mCOLOR >> 8) & 255,(mCOLOR >> 16) & 255);
                            if (hsv[2] < 0.8) {
                                mPaint.setColor(Color.rgb(241, 241, 241));// 亮色
                            }
                            else
                            {
                                mPaint.setColor(Color.rgb(29, 29, 29));//暗色
                            }
                            // An empty title is replaced by MyApplication.NoTitle.
                            String title=null;
                            if (docalendarevent.getTitle().equals("")) {
                                title = MyApplication.NoTitle;
                            } else {
                                title = docalendarevent.getTitle();
                            }
                            // The title baseline sits mHEIGHT/9 below the row top, which stays
                            // inside the bar's mHEIGHT/6 - 2 height when mHEIGHT is above 36.
                            canvas.drawText(title, 2,
                                    top_height +(mHEIGHT * i) / 6
                                            + mHEIGHT / 9, mPaint);
                        } else if ((docalendarevent.getEnd() - docalendarevent
                                .getBegin()) / 1000 / 3600 / 24 <= 1) {
                            // A span of one day or less, such as a single full day giving 1, lands
                            // here; the bar starts at x = 1 instead of 0 and is otherwise drawn
                            // like the longer case.
                            canvas.drawRect(1,
                                            top_height + (mHEIGHT * i) / 6,
                                    mWIDTH,
                                    top_height +(mHEIGHT * (i + 1)) / 6
                                            - 2, mPaint);

                            float[] hsv = ColorUtil.rgb2hsb(mCOLOR & 255,(mCOLOR >> 8) & 255,(mCOLOR >> 16) & 255);
                            if (hsv[2] < 0.8) {
                                mPaint.setColor(Color.rgb(241, 241, 241));// 亮色
                            }
                            else
                            {
                                mPaint.setColor(Color.rgb(29, 29, 29));//暗色
                            }
                            String title=null;
                            if (docalendarevent.getTitle().equals("")) {
                                title = MyApplication.NoTitle;
                            } else {
                                title = docalendarevent.getTitle();
                            }
                            canvas.drawText(title, 2,
                                    top_height+(mHEIGHT * i) / 6
                                            + mHEIGHT / 9, mPaint);
                        } else {
                            canvas.drawRect(0,
                                            top_height + (mHEIGHT * i) / 6,
                                    mWIDTH,
                                    top_height+(mHEIGHT * (i + 1)) / 6
                                            - 2, mPaint);
                        }
                    }
                } else {
                    // Timed events get no bar; their title is drawn in the event color set above,
                    // at the same baseline an all-day row would use.
                    if (i < 5) {
                        String title=null;
                        if (docalendarevent.getTitle().equals("")) {
                            title = MyApplication.NoTitle;
                        } else {
                            title = docalendarevent.getTitle();
                        }
                        canvas.drawText(title, 2,
                                top_height + (mHEIGHT * i) / 6
                                        + mHEIGHT / 9, mPaint);
                    }
                }
            }
            else if (type == 1) {
                // Type 1 repeats the type 0 drawing with the row limit cut to two, so only rows 0
                // and 1 appear.
                if (mIS_ALL_DAY == 1) {
                    if (i < 2) {
                        if ((docalendarevent.getEnd() - docalendarevent
                                .getBegin()) / 1000 / 3600 / 24 > 1) {
                            canvas.drawRect(0,
                                            top_height + (mHEIGHT * i) / 6,
                                    mWIDTH,
                                    top_height +(mHEIGHT * (i + 1)) / 6
                                            - 2, mPaint);
                            float[] hsv = ColorUtil.rgb2hsb(mCOLOR & 255,(mCOLOR >> 8) & 255,(mCOLOR >> 16) & 255);
                            if (hsv[2] < 0.8) {
                                mPaint.setColor(Color.rgb(241, 241, 241));// 亮色
                            }
                            else
                            {
                                mPaint.setColor(Color.rgb(29, 29, 29));//暗色
                            }
                            String title=null;
                            if (docalendarevent.getTitle().equals("")) {
                                title = MyApplication.NoTitle;
                            } else {
                                title = docalendarevent.getTitle();
                            }
                            canvas.drawText(title, 2,
                                    top_height +(mHEIGHT * i) / 6
                                            + mHEIGHT / 9, mPaint);
                        } else if ((docalendarevent.getEnd() - docalendarevent
                                .getBegin()) / 1000 / 3600 / 24 <= 1) {
                            canvas.drawRect(1,
                                            top_height + (mHEIGHT * i) / 6,
                                    mWIDTH,
                                    top_height + (mHEIGHT * (i + 1)) / 6
                                            - 2, mPaint);

                            float[] hsv = ColorUtil.rgb2hsb(mCOLOR & 255,(mCOLOR >> 8) & 255,(mCOLOR >> 16) & 255);
                            if (hsv[2] < 0.8) {
                                mPaint.setColor(Color.rgb(241, 241, 241));// 亮色
                            }
                            else
                            {
                                mPaint.setColor(Color.rgb(29, 29, 29));//暗色
                            }
                            String title=null;
                            if (docalendarevent.getTitle().equals("")) {
                                title = MyApplication.NoTitle;
                            } else {
                                title = docalendarevent.getTitle();
                            }
                            canvas.drawText(title, 2,
                                    top_height +(mHEIGHT * i) / 6
                                            + mHEIGHT / 9, mPaint);
                        } else {
                            canvas.drawRect(0,
                                            top_height + (mHEIGHT * i) / 6,
                                    mWIDTH,
                                    top_height +(mHEIGHT * (i + 1)) / 6
                                            - 2, mPaint);
                        }
                    }
                } else {
                    // Timed events in type 1 also draw title only, for indexes 0 and 1.
                    if (i < 2) {
                        String title=null;
                        if (docalendarevent.getTitle().equals("")) {
                            title = MyApplication.NoTitle;
                        } else {
                            title = docalendarevent.getTitle();
                        }
                        canvas.drawText(title, 2,
                                top_height + (mHEIGHT * i) / 6
                                        + mHEIGHT / 9, mPaint);
                    }
                }
            }
        }
    }

}
