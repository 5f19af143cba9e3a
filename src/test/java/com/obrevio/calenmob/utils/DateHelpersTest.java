/*
 * Checks pure date helpers that need no Android runtime: the Calendar weekday and rotated labels
 * for a week-start name, month lengths and the weekday of the first, and the date text in the
 * three date orders the event form uses.
 */
package com.obrevio.calenmob.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/**
 * The week start setting, month grid sizes and the event forms' date text.
 */
public class DateHelpersTest {

	@Test
	public void weekStartGivesTheFirstDayAndTheLabelsFromIt() {
		assertEquals(Calendar.MONDAY, WeekHelper.getFirstDayOfWeek2Compute("Monday"));
		assertArrayEquals(new String[] { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" },
				WeekHelper.getFirstDayOfWeek2Show("Monday"));
		assertEquals(Calendar.SATURDAY, WeekHelper.getFirstDayOfWeek2Compute("Saturday"));
		// The labels start at the chosen day and wrap around, so Saturday is followed by Sunday.
		assertArrayEquals(new String[] { "Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri" },
				WeekHelper.getFirstDayOfWeek2Show("Saturday"));
	}

	@Test
	public void februaryLengthAndTheWeekdayOfTheFirst() {
		assertEquals(29, CalenDateHelper.getDaysOfMonth(true, Calendar.FEBRUARY));
		assertEquals(28, CalenDateHelper.getDaysOfMonth(false, Calendar.FEBRUARY));
		// 1 March 2024 is a Friday, 1 February 2026 a Sunday.
		assertEquals(5, CalenDateHelper.getWeekdayOfMonth1(2024, Calendar.MARCH));
		// Weekdays count from Sunday as 0, so Friday gives 5.
		assertEquals(0, CalenDateHelper.getWeekdayOfMonth1(2026, Calendar.FEBRUARY));
	}

	@Test
	public void newEventDateFollowsTheDateOrder() {
		// The month argument is zero-based, so 2 means March. The last argument picks the order: 0
		// is day month year, 1 is month day year and 2 is year month day.
		assertEquals("Tue, 12 Mar 2024",
				FormatDateTime2Show.NewEventDate2Show(Calendar.TUESDAY, 2024, 2, 12, 0));
		assertEquals("Tue, Mar 12, 2024",
				FormatDateTime2Show.NewEventDate2Show(Calendar.TUESDAY, 2024, 2, 12, 1));
		assertEquals("Tue, 2024 Mar 12",
				FormatDateTime2Show.NewEventDate2Show(Calendar.TUESDAY, 2024, 2, 12, 2));
	}
}
