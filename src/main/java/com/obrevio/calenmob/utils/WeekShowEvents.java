package com.obrevio.calenmob.utils;

import android.app.Activity;

import com.obrevio.calenmob.DataObject.DOEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Loads the week's instances for the Work Week view and counts the rows its all-day strip needs.
 * Sibling of DayShowEvents; it queries the provider, so callers build it off the UI thread.
 */
public class WeekShowEvents {

	/**
	 * The instances on the week's days. The query from Gc1 00:00:00.000 to Gc7 23:59:59.999 in the
	 * days' own time zone also returns those that only touch its bounds (ending at Gc1 00:00) and
	 * the all-day events, kept at UTC midnights, of the days beside the week; these are left out.
	 */
	public ArrayList<DOEvent> mEventList = new ArrayList<DOEvent>();

	/**
	 * The most strip events on any one day of the week. The strip holds all-day events and timed
	 * events longer than 24 hours, as WeekAllDayEvents places them.
	 */
	public int mMaxStripCount = 0;

	public WeekShowEvents(Activity activity, ViewDateUtil viewDateUtil) {
		GregorianCalendar[] days = { viewDateUtil.getGc1(), viewDateUtil.getGc2(),
				viewDateUtil.getGc3(), viewDateUtil.getGc4(), viewDateUtil.getGc5(),
				viewDateUtil.getGc6(), viewDateUtil.getGc7() };
		TimeZone zone = days[0].getTimeZone();
		long weekBegin = dayBegin(days[0], zone).getTimeInMillis();
		GregorianCalendar weekEnd = dayBegin(days[6], zone);
		weekEnd.add(Calendar.DAY_OF_MONTH, 1);
		int[] counts = new int[7];
		for (DOEvent event : new CalenHelper().getAllEvents(activity, weekBegin,
				weekEnd.getTimeInMillis() - 1)) {
			boolean allDay = event.getAllDay() == 1;
			boolean strip = allDay || event.getEnd() - event.getBegin() > 24 * 60 * 60 * 1000L;
			boolean onWeek = false;
			for (int i = 0; i < 7; i++) {
				// All-day events are kept at UTC midnights, so their day is measured in UTC.
				GregorianCalendar dayEnd = dayBegin(days[i], allDay ? TimeZone.getTimeZone("UTC") : zone);
				long dayStart = dayEnd.getTimeInMillis();
				dayEnd.add(Calendar.DAY_OF_MONTH, 1);
				if (event.getBegin() < dayEnd.getTimeInMillis() && event.getEnd() > dayStart) {
					onWeek = true;
					if (strip) {
						counts[i]++;
					}
				}
			}
			if (onWeek) {
				mEventList.add(event);
			}
		}
		for (int count : counts) {
			mMaxStripCount = Math.max(mMaxStripCount, count);
		}
	}

	/**
	 * 00:00 in the given zone of the day's year, month and date.
	 */
	private static GregorianCalendar dayBegin(GregorianCalendar day, TimeZone zone) {
		GregorianCalendar begin = new GregorianCalendar(zone);
		begin.clear();
		begin.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return begin;
	}
}
