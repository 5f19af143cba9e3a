/*
 * Checks "this and following" rule editing: parse a rule RepeatDialog writes, set until, and write
 * it back with toString. The last test also checks the repeat summary built from such a shortened
 * rule.
 */
package com.obrevio.calenmob.utils;

import static org.junit.Assert.assertEquals;

import com.obrevio.calenmob.DataObject.DOSetting;
import com.obrevio.calenmob.MyApplication;

import org.junit.Test;

import java.util.GregorianCalendar;

/**
 * "This and following" on the rules RepeatDialog writes: parse, set UNTIL, write back.
 */
public class EventRecurrenceTest {

	/**
	 * A UTC moment (ending in Z), as the series split in CalenHelperTest produces.
	 */
	private static final String UNTIL = "20240311T225959Z";

	private static String withUntil(String rrule) {
		EventRecurrence recurrence = new EventRecurrence();
		recurrence.parse(rrule);
		recurrence.until = UNTIL;
		return recurrence.toString();
	}

	@Test
	public void untilTakesTheRulesPlaceOfCountAndKeepsTheOtherParts() {
		// When UNTIL is set, any COUNT is dropped. UNTIL is written right after FREQ, and the
		// other parts keep their order.
		assertEquals("FREQ=DAILY;UNTIL=" + UNTIL + ";WKST=SU",
				withUntil("FREQ=DAILY;COUNT=5;WKST=SU"));
		assertEquals("FREQ=WEEKLY;UNTIL=" + UNTIL + ";INTERVAL=2;WKST=SU;BYDAY=MO,WE",
				withUntil("FREQ=WEEKLY;INTERVAL=2;COUNT=10;WKST=SU;BYDAY=MO,WE"));
		// A stored UNTIL without Z is replaced by the new one.
		assertEquals("FREQ=MONTHLY;UNTIL=" + UNTIL + ";INTERVAL=3;WKST=SU;BYDAY=2TU",
				withUntil("FREQ=MONTHLY;UNTIL=20241231T000000;INTERVAL=3;WKST=SU;BYDAY=2TU"));
		assertEquals("FREQ=YEARLY;UNTIL=" + UNTIL + ";INTERVAL=4;WKST=SU",
				withUntil("FREQ=YEARLY;INTERVAL=4;WKST=SU"));
	}

	@Test
	public void parseReadsTheStoredUntil() {
		EventRecurrence recurrence = new EventRecurrence();
		recurrence.parse("FREQ=MONTHLY;UNTIL=20241231T000000;WKST=SU;BYDAY=2TU");
		assertEquals("20241231T000000", recurrence.until);
	}

	@Test
	public void theRepeatSummaryReadsTheShortenedWeeklyRule() {
		// Sets the app-wide setting before building the summary, so the test does not depend on
		// state left by other tests.
		MyApplication.DOSETTING = new DOSetting("Sunday", 1, 1, "UTC");
		String rule = withUntil("FREQ=WEEKLY;INTERVAL=2;COUNT=10;WKST=SU;BYDAY=MO,WE");
		// The summary gives the interval, the weekdays as short names and the UNTIL date of
		// 2024-03-11.
		assertEquals("Every 2 week on Mon,Wed; until 2024-03-11",
				EditEventHelper.getRRule2Show(rule, new GregorianCalendar(2024, 0, 1)));
	}
}
