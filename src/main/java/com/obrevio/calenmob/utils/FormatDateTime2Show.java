package com.obrevio.calenmob.utils;

import android.content.Context;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Dates and times as the details dialog, the quick-create dialogs and the event forms show them,
 * in the device's date order (DateFormatHelper.findDateFormatBySettings) and 24-hour time.
 */
public class FormatDateTime2Show {

	/**
	 * The date order: 0 (day first) gives "Tue, 12 Mar 2024", 2 (year first) "Tue, 2024 Mar 12",
	 * and 1 (month first) or -1 (unknown) "Tue, Mar 12, 2024". Month is 0-based and dayOfWeek a
	 * Calendar day.
	 */
	public static String NewEventDate2Show(int dayOfWeek, int year, int month, int day,
			int dateFormat) {
		String week = WeekHelper.getWeek2Show_abr(dayOfWeek) + ", ";
		String monthAbr = MonthHelper.getMonth2Show_abr(month);
		switch (dateFormat) {
		case 0:
			return week + day + " " + monthAbr + " " + year;
		case 2:
			return week + year + " " + monthAbr + " " + day;
		default:
			return week + monthAbr + " " + day + ", " + year;
		}
	}

	/**
	 * An all-day event is read in UTC, where the provider keeps it, and its end (the midnight
	 * after its last day) one day back; a timed one is read in the settings zone.
	 */
	public static String dateTime2Show(Context context, DOEvent event) {
		boolean allDay = event.getAllDay() == 1;
		TimeZone zone = TimeZone.getTimeZone(allDay ? "UTC"
				: MyApplication.DOSETTING.getDefault_timezone());
		GregorianCalendar begin = new GregorianCalendar(zone);
		begin.setTimeInMillis(event.getBegin());
		GregorianCalendar end = new GregorianCalendar(zone);
		end.setTimeInMillis(event.getEnd());
		if (allDay) {
			end.add(Calendar.DAY_OF_MONTH, -1);
		}
		return range2Show(context, begin, end, allDay);
	}

	/**
	 * A long-pressed slot and the hours the quick-created event will last, e.g. 1 gives
	 * "Tue, Mar 12, 2024, 10:30 - 11:30".
	 */
	public static String LongdateTime2Show(Context context, GregorianCalendar gc, int hours) {
		GregorianCalendar end = (GregorianCalendar) gc.clone();
		end.add(Calendar.HOUR_OF_DAY, hours);
		return range2Show(context, gc, end, false);
	}

	/**
	 * A long-pressed day and how many more days the quick-created event covers; 0 gives the date
	 * alone.
	 */
	public static String LongdateTime2ShowAllDay(Context context, GregorianCalendar gc, int days) {
		GregorianCalendar end = (GregorianCalendar) gc.clone();
		end.add(Calendar.DAY_OF_MONTH, days);
		return range2Show(context, gc, end, true);
	}

	/**
	 * The end date is left out when it is the begin date, e.g. "Tue, Mar 12, 2024, 09:00 - 10:00"
	 * but "Tue, Mar 12, 2024, 22:00 - Wed, Mar 13, 2024, 01:00".
	 */
	private static String range2Show(Context context, GregorianCalendar begin,
			GregorianCalendar end, boolean allDay) {
		int dateFormat = DateFormatHelper.findDateFormatBySettings(context);
		String beginDate = date2Show(begin, dateFormat);
		String endDate = date2Show(end, dateFormat);
		if (allDay) {
			return beginDate.equals(endDate) ? beginDate : beginDate + " - " + endDate;
		}
		String beginTime = time2Show(begin);
		String endTime = time2Show(end);
		if (beginDate.equals(endDate)) {
			return beginDate + ", " + beginTime + " - " + endTime;
		}
		return beginDate + ", " + beginTime + " - " + endDate + ", " + endTime;
	}

	private static String date2Show(GregorianCalendar gc, int dateFormat) {
		return NewEventDate2Show(gc.get(Calendar.DAY_OF_WEEK), gc.get(Calendar.YEAR),
				gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH), dateFormat);
	}

	private static String time2Show(GregorianCalendar gc) {
		return String.format("%02d:%02d", gc.get(Calendar.HOUR_OF_DAY), gc.get(Calendar.MINUTE));
	}
}
