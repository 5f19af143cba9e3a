package com.obrevio.calenmob.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Day names for the week start setting (DOSetting.week_start, "Sunday".."Saturday") and the
 * views' labels. Index i of both arrays is the Calendar day i + 1, so Calendar.SUNDAY is 1.
 */
public class WeekHelper {

	private static final String[] WEEK_ALL = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };
	private static final String[] WEEK_ABR = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	/**
	 * "Monday" gives Calendar.MONDAY (2), for setFirstDayOfWeek.
	 */
	public static int getFirstDayOfWeek2Compute(String weekStart) {
		return Arrays.asList(WEEK_ALL).indexOf(weekStart) + 1;
	}

	/**
	 * The seven short labels from the week start on, e.g. "Saturday" gives Sat, Sun, ..., Fri.
	 */
	public static String[] getFirstDayOfWeek2Show(String weekStart) {
		int first = getFirstDayOfWeek2Compute(weekStart) - 1;
		String[] labels = new String[7];
		for (int i = 0; i < 7; i++) {
			labels[i] = WEEK_ABR[(first + i) % 7];
		}
		return labels;
	}

	/**
	 * The Calendar day of a short label, e.g. "Fri" gives Calendar.FRIDAY (6).
	 */
	public static int getFirstDayOfWeek2ComputeContaint(String label) {
		return Arrays.asList(WEEK_ABR).indexOf(label) + 1;
	}

	public static String getWeek2Show_abr(int calendarDay) {
		return WEEK_ABR[calendarDay - 1];
	}

	public static String getWeek2Show_all(int calendarDay) {
		return WEEK_ALL[calendarDay - 1];
	}

	/**
	 * The week of year of each row of seven days, read from the row's first day, so it follows
	 * that calendar's first day of week.
	 */
	public static String[] weekSumBySize(ArrayList<GregorianCalendar> days) {
		String[] number = new String[days.size() / 7];
		for (int i = 0; i < number.length; i++) {
			number[i] = days.get(i * 7).get(Calendar.WEEK_OF_YEAR) + "";
		}
		return number;
	}
}
