/*
 * Works out the seven dates of a week page and exposes them through gc1 to gc7 and the public
 * mWeekCalendarMap, keyed 1 to 7 in date order. The one-argument constructor builds the week that
 * holds the given date, starting on the week-start day from the settings. The three-argument
 * constructor builds the seven days after or before the given date, moved by dayCount. Both finish
 * by calling setWeekDay, which copies the map entries into the fields.
 */
package com.obrevio.calenmob.utils;

import android.util.Log;

import com.obrevio.calenmob.MyApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class WeekCalendarView {
    private GregorianCalendar gc1, gc2, gc3, gc4, gc5, gc6, gc7;
    public  HashMap<Integer,GregorianCalendar> mWeekCalendarMap = new HashMap<>();
    /**
     * Replaced by a fresh clone on each loop step, so every map entry is a separate calendar.
     */
    private GregorianCalendar mCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));


    public WeekCalendarView(GregorianCalendar gc){

        // 今天是星期几
        int dayOfWeek_c = gc.get(Calendar.DAY_OF_WEEK);
        // This changes the caller's gc itself, not a copy, so the caller keeps this first day of
        // the week afterwards.
        gc.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start())); // 设置周第一天是哪天（1-7），1是星期天，7是星期六
        int week_Start = gc.getFirstDayOfWeek();              // 获取每周第一天是哪天
        // Logs the week start at error level on every construction.
        Log.e("----------------->", "week_Start=" + week_Start);
        GregorianCalendar temp = (GregorianCalendar) gc.clone();

        // Example: with week start 1 (Sunday) and a Saturday (7), add 1-7 = -6 to reach Sunday;
        // with week start 7 (Saturday) and a Friday (6), 7 > 6, so add 7-6-7 = -8 and reach the
        // Saturday before.
        if (week_Start <= dayOfWeek_c ) {            // 每周第一天不晚于今天，退回到本周第一天
            temp.add(Calendar.DATE, week_Start - dayOfWeek_c);
        } else {                            // 每周第一天在今天之后，需多退回一周
            temp.add(Calendar.DATE, week_Start - dayOfWeek_c - 7);
        }

        mWeekCalendarMap.put(1, temp);  // 这一周的第一天

        // 以第一天为基准，依次求出其余6天
        for (int i = 1; i < 7; i++)
        {
            // Each day is cloned from the first day; adding to one shared object would give all
            // keys the same date.
            mCalendar = (GregorianCalendar) temp.clone();
            mCalendar.add(Calendar.DATE, i);
            mWeekCalendarMap.put(i + 1, mCalendar);
        }

        setWeekDay(mWeekCalendarMap);

    }

    public WeekCalendarView(GregorianCalendar gc, int dayCount, int actionFlag){
         if (actionFlag == 1) { // 右平移

             // Keys 1 to 7 receive gc+dayCount+1 through gc+dayCount+7, so a last-day-of-week gc
             // with dayCount 0 yields the next week.
             for (int i = 0; i < 7; i++) {
                 mCalendar = (GregorianCalendar) gc.clone();
                 mCalendar.add(Calendar.DATE, dayCount);
                 mCalendar.add(Calendar.DATE, i + 1);
                 mWeekCalendarMap.put(i + 1, mCalendar);
             }
         }

         if (actionFlag == -1) {    // 左平移
             // Key 7 takes gc+dayCount-1 and key 1 takes gc+dayCount-7, keeping dates ascending by
             // key.
             for (int i = 0; i < 7; i++) {
                 mCalendar = (GregorianCalendar) gc.clone();
                 mCalendar.add(Calendar.DATE, dayCount);
                 mCalendar.add(Calendar.DATE, 0 - i - 1);
                 mWeekCalendarMap.put(7 - i, mCalendar);
             }
         }

         // Any actionFlag other than 1 or -1 leaves the map empty, so every gc field becomes null.
         setWeekDay(mWeekCalendarMap);
     }


    private void setWeekDay(HashMap<Integer, GregorianCalendar> weekCalendarMap) {
        setGc1(weekCalendarMap.get(1));
        setGc2(weekCalendarMap.get(2));
        setGc3(weekCalendarMap.get(3));
        setGc4(weekCalendarMap.get(4));
        setGc5(weekCalendarMap.get(5));
        setGc6(weekCalendarMap.get(6));
        setGc7(weekCalendarMap.get(7));
    }


    public GregorianCalendar getGc1() {
        return gc1;
    }

    public void setGc1(GregorianCalendar gc1) {
        this.gc1 = gc1;
    }

    public GregorianCalendar getGc2() {
        return gc2;
    }

    public void setGc2(GregorianCalendar gc2) {
        this.gc2 = gc2;
    }

    public GregorianCalendar getGc3() {
        return gc3;
    }

    public void setGc3(GregorianCalendar gc3) {
        this.gc3 = gc3;
    }

    public GregorianCalendar getGc4() {
        return gc4;
    }

    public void setGc4(GregorianCalendar gc4) {
        this.gc4 = gc4;
    }

    public GregorianCalendar getGc5() {
        return gc5;
    }

    public void setGc5(GregorianCalendar gc5) {
        this.gc5 = gc5;
    }

    public GregorianCalendar getGc6() {
        return gc6;
    }

    public void setGc6(GregorianCalendar gc6) {
        this.gc6 = gc6;
    }

    public GregorianCalendar getGc7() {
        return gc7;
    }

    public void setGc7(GregorianCalendar gc7) {
        this.gc7 = gc7;
    }
}
