package com.obrevio.calenmob.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Month lengths and weekdays for laying out month grids; months are 0-based and weekdays run
 * from 0 (Sunday) to 6 (Saturday), so callers compare them with getFirstDayOfWeek() - 1.
 */
public class CalenDateHelper {

	private static final int[] DAYS_OF_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	public static int getDaysOfMonth(boolean isLeapYear, int month) {
		if (isLeapYear && month == Calendar.FEBRUARY) {
			return 29;
		}
		return DAYS_OF_MONTH[month];
	}

	/**
	 * The weekday of the month's first day.
	 */
	public static int getWeekdayOfMonth1(int year, int month) {
		return getWeekdayOfMonth2(year, month, 1);
	}

	/**
	 * The weekday of the given day, e.g. 2024, 2 (March), 12 gives 2 (Tuesday).
	 */
	public static int getWeekdayOfMonth2(int year, int month, int day) {
		return new GregorianCalendar(year, month, day).get(Calendar.DAY_OF_WEEK) - 1;
	}
}
