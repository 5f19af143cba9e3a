/*
 * Bundles the date state, a typeface, text sizes, format choices and screen measurements that a
 * calendar view needs into one serializable object, so they travel as a single value. All fields
 * are public, and the getters and setters only read or write them. Numeric fields are primitives,
 * so they start at zero rather than null, unlike the boxed fields of the other records.
 */
package com.obrevio.calenmob.DataObject;

import android.graphics.Typeface;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

public class DOFragmentNeed implements Serializable{
   
	private static final long serialVersionUID = 8437643958688011884L;
    /**
     * Holds the very reference it is given, not a copy. Since GregorianCalendar is mutable, a
     * later change made through any other holder of the same calendar shows here too.
     */
    public GregorianCalendar gc;
    /**
     * These day counts are plain ints. When built with the no-argument constructor, they read as 0
     * until set.
     */
    public int daynumber;
    public int DAYS_OF_SOME_MONTH;
    public int DaysOfLastMonth;
    /**
     * Like gc, this is a shared reference to a mutable Date, not a copy.
     */
    public Date today;
    public Typeface tf;
    public float eventSize;
    public float dateSize;
    /**
     * dateFormatNum and timeFormatNum store a format choice as a number only. This class does not
     * map the number to a pattern.
     */
    public int dateFormatNum;
    public int timeFormatNum;
    /**
     * Width, Height and landWidth are floats, while the bar, week and sum heights are ints.
     * Arithmetic that mixes them widens to float.
     */
    public float Width;
    public float Height;
    public int StateBarHeight;
    public int ActionBarHeight;
    public int WeekHeight;
    public float landWidth;
    public int SumDaysHeight;
    
    /**
     * Numeric fields start at zero and the object fields gc, today and tf start at null until set.
     */
    public DOFragmentNeed(){
    	super();
    }

    
	/**
	 * Takes seventeen arguments. Several parameters, such as dAYS_OF_SOME_MONTH, width and
	 * stateBarHeight, differ from their fields only in the case of the first letter. That is why
	 * those assignments need no this prefix, and why renaming one side without the other would
	 * quietly assign the parameter to itself.
	 */
	public DOFragmentNeed(GregorianCalendar gc, int daynumber,
			int dAYS_OF_SOME_MONTH, int daysOfLastMonth, Date today,
			Typeface tf, float eventSize, float dateSize, int dateFormatNum,
			int timeFormatNum, float width, float height, int stateBarHeight,
			int actionBarHeight, int weekHeight, float landWidth,
			int sumDaysHeight) {
		super();
		this.gc = gc;
		this.daynumber = daynumber;
		DAYS_OF_SOME_MONTH = dAYS_OF_SOME_MONTH;
		DaysOfLastMonth = daysOfLastMonth;
		this.today = today;
		this.tf = tf;
		this.eventSize = eventSize;
		this.dateSize = dateSize;
		this.dateFormatNum = dateFormatNum;
		this.timeFormatNum = timeFormatNum;
		Width = width;
		Height = height;
		StateBarHeight = stateBarHeight;
		ActionBarHeight = actionBarHeight;
		WeekHeight = weekHeight;
		this.landWidth = landWidth;
		SumDaysHeight = sumDaysHeight;
	}





	public GregorianCalendar getGc() {
		return gc;
	}

	public void setGc(GregorianCalendar gc) {
		this.gc = gc;
	}

	public int getDaynumber() {
		return daynumber;
	}

	public void setDaynumber(int daynumber) {
		this.daynumber = daynumber;
	}

	public int getDAYS_OF_SOME_MONTH() {
		return DAYS_OF_SOME_MONTH;
	}

	public void setDAYS_OF_SOME_MONTH(int dAYS_OF_SOME_MONTH) {
		DAYS_OF_SOME_MONTH = dAYS_OF_SOME_MONTH;
	}

	public int getDaysOfLastMonth() {
		return DaysOfLastMonth;
	}

	public void setDaysOfLastMonth(int daysOfLastMonth) {
		DaysOfLastMonth = daysOfLastMonth;
	}

	public Date getToday() {
		return today;
	}

	public void setToday(Date today) {
		this.today = today;
	}

	public Typeface getTf() {
		return tf;
	}

	public void setTf(Typeface tf) {
		this.tf = tf;
	}

	public float getEventSize() {
		return eventSize;
	}

	public void setEventSize(float eventSize) {
		this.eventSize = eventSize;
	}

	public float getDateSize() {
		return dateSize;
	}

	public void setDateSize(float dateSize) {
		this.dateSize = dateSize;
	}

	public int getDateFormatNum() {
		return dateFormatNum;
	}

	public void setDateFormatNum(int dateFormatNum) {
		this.dateFormatNum = dateFormatNum;
	}

	public int getTimeFormatNum() {
		return timeFormatNum;
	}

	public void setTimeFormatNum(int timeFormatNum) {
		this.timeFormatNum = timeFormatNum;
	}

	public float getWidth() {
		return Width;
	}

	public void setWidth(float width) {
		Width = width;
	}

	public float getHeight() {
		return Height;
	}

	public void setHeight(float height) {
		Height = height;
	}

	public int getStateBarHeight() {
		return StateBarHeight;
	}

	public void setStateBarHeight(int stateBarHeight) {
		StateBarHeight = stateBarHeight;
	}

	public int getActionBarHeight() {
		return ActionBarHeight;
	}

	public void setActionBarHeight(int actionBarHeight) {
		ActionBarHeight = actionBarHeight;
	}

	public int getWeekHeight() {
		return WeekHeight;
	}

	public void setWeekHeight(int weekHeight) {
		WeekHeight = weekHeight;
	}

	public float getLandWidth() {
		return landWidth;
	}

	public void setLandWidth(float landWidth) {
		this.landWidth = landWidth;
	}

	public int getSumDaysHeight() {
		return SumDaysHeight;
	}

	public void setSumDaysHeight(int sumDaysHeight) {
		SumDaysHeight = sumDaysHeight;
	}
    
    
}
