package com.obrevio.calenmob.utils;

/**
 * Month names for the action bar and the month pages; months are 0-based as in Calendar.MONTH.
 */
public class MonthHelper {

	private static final String[] MONTH_ALL = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November", "December" };
	private static final String[] MONTH_ABR = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	public static String getMonth2Show_all(int month) {
		return MONTH_ALL[month];
	}

	public static String getMonth2Show_abr(int month) {
		return MONTH_ABR[month];
	}
}
