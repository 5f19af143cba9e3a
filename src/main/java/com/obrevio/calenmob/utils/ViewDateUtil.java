/*
 * Builds dates for calendar pages from a base GregorianCalendar. The three-argument constructor
 * makes a day page: it clones the base, moves it forward when actionFlag is 1 and exposes the
 * result through getGC. The four-argument constructor makes a week page: it fills mWeekCalendarMap
 * with seven calendars, keyed 1 to 7 in date order, and setWeekDay copies them into Gc1 to Gc7. On
 * the first page the week holding the base date is built, starting on the week-start day from the
 * settings. On later pages the seven days follow or precede the base date, moved by dayCount.
 */
package com.obrevio.calenmob.utils;

import android.annotation.SuppressLint;

import com.obrevio.calenmob.MyApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 在构造器设置好基准时间,设置改变之后的时间，提供get方法，拿出时间
 *
 */
public class ViewDateUtil {
    // 基准时间(可以是今天的时间，或者其他页面给与的时间点[天view])
    private GregorianCalendar mGC;

    // 用于求周的时候
    private GregorianCalendar Gc1, Gc2, Gc3, Gc4, Gc5, Gc6, Gc7;

    /**
     * Public, and it holds the same objects as Gc1 to Gc7, so changing an entry through either one
     * also changes the other.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, GregorianCalendar> mWeekCalendarMap = new HashMap<>();
    /**
     * The week constructor replaces this with a fresh clone on every loop step, so each map entry
     * is a separate object.
     */
    private GregorianCalendar mCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

    /**
     * 设置日View的基准时间
     *
     * @param gc        基准时间
     * @param dayCount  滑动多少，天为单位
     * @param actionFlag 是 右 1
     */
    public ViewDateUtil(GregorianCalendar gc, int dayCount, int actionFlag) {
        // The clone lets the shift below leave the caller's calendar untouched.
        mGC = (GregorianCalendar) gc.clone();

        // Only 1 moves the date; any other actionFlag keeps the base date, and a negative dayCount
        // moves it backwards.
        if (actionFlag == 1) {     // 右，加
            mGC.add(Calendar.DATE, dayCount);
        }

        setGC(mGC);          //设置基准时间
    }

    /**
     * 设置周View的基准时间
     *
     * @param gc        基准时间
     * @param dayCount  滑动多少，天为单位
     * @param actionFlag 右 1，左 -1
     */
    public ViewDateUtil(GregorianCalendar gc, int dayCount, int actionFlag, int firstPageIssue) {

        // mGC is never set by this constructor, so getGC returns null on a week page.
        if (firstPageIssue == 0) {//第一屏特殊情况
            mCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

            // 今天是星期几
            int dayOfWeek_c = gc.get(Calendar.DAY_OF_WEEK);
            // 设置周第一天是哪天（1-7），1是星期天，7是星期六
            gc.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
            // setFirstDayOfWeek above changes the caller's gc itself, so the caller's calendar
            // keeps this week start afterwards.
            int week_Start = gc.getFirstDayOfWeek();              // 获取每周第一天是哪天
            GregorianCalendar firstDay = (GregorianCalendar) gc.clone();

            // Example: with week start 2 (Monday) and a Wednesday (4), add 2-4 = -2 to reach
            // Monday; with a Sunday (1), 2 > 1, so add 2-1-7 = -6 and reach the Monday before.
            if (week_Start <= dayOfWeek_c ) {            // 每周第一天不晚于今天，退回到本周第一天
                firstDay.add(Calendar.DATE, week_Start - dayOfWeek_c);
            } else {                            // 每周第一天在今天之后，需多退回一周
                firstDay.add(Calendar.DATE, week_Start - dayOfWeek_c - 7);
            }

            mWeekCalendarMap.put(1, firstDay);  // 这一周的第一天

            // 以第一天为基准，依次求出其余6天
            for (int i = 1; i < 7; i++)
            {
                // A fresh clone on each step is needed; adding to one shared calendar would leave
                // all seven keys pointing at the same, last date.
                mCalendar = (GregorianCalendar) firstDay.clone();
                mCalendar.add(Calendar.DATE, i);
                mWeekCalendarMap.put(i + 1, mCalendar);
            }

            setWeekDay(mWeekCalendarMap);

            return;
        }

        if (actionFlag == 1) { // 右平移

            // Keys 1 to 7 get base+dayCount+1 through base+dayCount+7; for example, with dayCount
            // 0 and a Sunday base, they run from the next Monday to the next Sunday.
            for (int i = 0; i < 7; i++) {
                mCalendar = (GregorianCalendar) gc.clone();
                mCalendar.add(Calendar.DATE, dayCount);
                mCalendar.add(Calendar.DATE, i + 1);
                mWeekCalendarMap.put(i + 1, mCalendar);
            }
        }

        if (actionFlag == -1) {    // 左平移
            // Key 7 gets base+dayCount-1 and key 1 gets base+dayCount-7, so dates still rise with
            // the key.
            for (int i = 0; i < 7; i++) {
                mCalendar = (GregorianCalendar) gc.clone();
                mCalendar.add(Calendar.DATE, dayCount);
                mCalendar.add(Calendar.DATE, 0 - i - 1);
                mWeekCalendarMap.put(7 - i, mCalendar);
            }
        }

        // If actionFlag is neither 1 nor -1 the map stays empty and Gc1 to Gc7 become null.
        setWeekDay(mWeekCalendarMap);
    }

    /**
     * Copies keys 1 to 7 in order; a key that is missing leaves its field null.
     */
    private void setWeekDay(HashMap<Integer, GregorianCalendar> weekCalendarMap) {
        setGc1(weekCalendarMap.get(1));
        setGc2(weekCalendarMap.get(2));
        setGc3(weekCalendarMap.get(3));
        setGc4(weekCalendarMap.get(4));
        setGc5(weekCalendarMap.get(5));
        setGc6(weekCalendarMap.get(6));
        setGc7(weekCalendarMap.get(7));
    }


    // 获取内部保存 年 月 日 星期
    public GregorianCalendar getGC() {
        return mGC;
    }

    // 根据传进来的时间 设置内部保存的年月日
    public void setGC(GregorianCalendar gc) {
        mGC = gc;
    }

    public GregorianCalendar getGc1() {
        return Gc1;
    }

    public void setGc1(GregorianCalendar gc1) {
        Gc1 = gc1;
    }

    public GregorianCalendar getGc2() {
        return Gc2;
    }

    public void setGc2(GregorianCalendar gc2) {
        Gc2 = gc2;
    }

    public GregorianCalendar getGc3() {
        return Gc3;
    }

    public void setGc3(GregorianCalendar gc3) {
        Gc3 = gc3;
    }

    public GregorianCalendar getGc4() {
        return Gc4;
    }

    public void setGc4(GregorianCalendar gc4) {
        Gc4 = gc4;
    }

    public GregorianCalendar getGc5() {
        return Gc5;
    }

    public void setGc5(GregorianCalendar gc5) {
        Gc5 = gc5;
    }

    public GregorianCalendar getGc6() {
        return Gc6;
    }

    public void setGc6(GregorianCalendar gc6) {
        Gc6 = gc6;
    }

    public GregorianCalendar getGc7() {
        return Gc7;
    }

    public void setGc7(GregorianCalendar gc7) {
        Gc7 = gc7;
    }

}
