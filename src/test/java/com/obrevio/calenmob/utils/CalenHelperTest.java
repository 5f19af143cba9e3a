/*
 * Checks CalenHelper, ReminderHelper and DatebaseUtil end to end through the content provider that
 * setUp registers for the calendar authority. setUp also inserts one calendar, whose id every test
 * then uses. insertEvent writes events the way the event form does, eventsOn reads one local day's
 * instances back, and each test asserts on what the helpers return. Times come from
 * GregorianCalendar in the JVM's default zone, so day ranges start at local midnight.
 */
package com.obrevio.calenmob.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.format.Time;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOReminder;
import com.obrevio.calenmob.DataObject.DOSetting;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.stubs.CalendarProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * CalenHelper, ReminderHelper and DatebaseUtil as the app calls them, against the calendar
 * provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CalenHelperTest {

	private Context context;
	/**
	 * JUnit makes a new test object for each test, so each test gets its own helper and
	 * calendarId.
	 */
	private CalenHelper calenHelper = new CalenHelper();
	/**
	 * Holds the id that insertCalendar returns. insertEvent uses it as each event's calendar, and
	 * the settings and visibility tests write it back.
	 */
	private long calendarId;

	/** A calendar with the values MainActivity.newACalendar uses. */
	@Before
	public void setUp() {
		// This has to run before any helper call so that resolver requests for
		// CalendarContract.AUTHORITY reach the registered provider.
		Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		values.put(Calendars.NAME, "Work");
		values.put(Calendars.CALENDAR_DISPLAY_NAME, "Work");
		values.put(Calendars.ACCOUNT_NAME, "LOCAL");
		values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
		// eventShowsOnItsDayOnly expects the event to carry this first palette colour, taken from
		// its calendar.
		values.put(Calendars.CALENDAR_COLOR, MyApplication.COLOR_RGB_CALEN[0]);
		values.put(Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone());
		values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
		values.put(Calendars.OWNER_ACCOUNT, "LOCAL");
		values.put(Calendars.SYNC_EVENTS, 1);
		// hiddenCalendarsEventsLeaveTheViews later sets this to 0 to hide the calendar's events.
		values.put(Calendars.VISIBLE, 1);
		calendarId = calenHelper.insertCalendar(context, "LOCAL", "LOCAL", values);
	}

	/** A one-hour timed event as NewEventActivity writes it; rrule null makes it a one-time event. */
	private long insertEvent(String title, GregorianCalendar from, String rrule) {
		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, calendarId);
		values.put(Events.HAS_ALARM, 0);
		values.put(Events.TITLE, title);
		values.put(Events.ALL_DAY, 0);
		values.put(Events.DTSTART, from.getTimeInMillis());
		// This is the default zone's id, since callers build `from` without a zone; a repeating
		// event's occurrences are laid out in this zone.
		values.put(Events.EVENT_TIMEZONE, from.getTimeZone().getID());
		if (rrule == null) {
			// One hour in milliseconds: 3600 * 1000 = 3,600,000, which fits in an int.
			values.put(Events.DTEND, from.getTimeInMillis() + 3600 * 1000);
		} else {
			values.put(Events.RRULE, rrule);
			// A repeating event gets a duration instead of DTEND, one hour written in seconds.
			values.put(Events.DURATION, "P3600S");
		}
		return calenHelper.insertEventForCalendar(context, values);
	}

	/** The instances of a day, 00:00 to 23:59:59.999, as the day views ask for them. */
	private ArrayList<DOEvent> eventsOn(int year, int month, int day) {
		GregorianCalendar from = new GregorianCalendar(year, month, day);
		// The range ends at midnight + 86,400,000 - 1 ms. An instance starting at the next
		// midnight is outside it, while one that overlaps the day is inside.
		return calenHelper.getAllEvents(context, from.getTimeInMillis(), from.getTimeInMillis() + 24 * 3600 * 1000 - 1);
	}

	@Test
	public void insertedCalendarIsReadBack() {
		ArrayList<DOCalendar> calendars = calenHelper.getAllCalendars(context, 500);
		assertEquals(1, calendars.size());
		assertEquals(calendarId, calendars.get(0).get_id().longValue());
		assertEquals("Work", calendars.get(0).getCalendar_displayName());
	}

	@Test
	public void eventShowsOnItsDayOnly() {
		insertEvent("Dentist", new GregorianCalendar(2024, Calendar.JUNE, 11, 10, 0), null);
		ArrayList<DOEvent> events = eventsOn(2024, Calendar.JUNE, 11);
		assertEquals(1, events.size());
		assertEquals("Dentist", events.get(0).getTitle());
		assertEquals("Work", events.get(0).getCalendar_displayName());
		assertEquals(MyApplication.COLOR_RGB_CALEN[0], events.get(0).getCalendar_color().intValue());
		// The event ends at 11:00 on the 11th, so it must not overlap any part of the 12th.
		assertTrue(eventsOn(2024, Calendar.JUNE, 12).isEmpty());
	}

	@Test
	public void weeklyRuleShowsOnItsDays() {
		// INTERVAL is left empty on purpose. The rule must still expand, and 10 June 2024 is a
		// Monday that falls on the rule.
		insertEvent("Gym", new GregorianCalendar(2024, Calendar.JUNE, 10, 18, 0), "FREQ=WEEKLY;INTERVAL=;WKST=SU;BYDAY=MO,WE");
		for (int day = 10; day <= 23; day++) {
			// The weekday is computed rather than hard-coded. From 10 to 23 June, only 10, 12, 17
			// and 19 expect one instance; every other day expects none.
			int weekday = new GregorianCalendar(2024, Calendar.JUNE, day).get(Calendar.DAY_OF_WEEK);
			boolean onRule = weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY;
			assertEquals("June " + day, onRule ? 1 : 0, eventsOn(2024, Calendar.JUNE, day).size());
		}
	}

	/** "This and following" on the third of a daily series, as MonthSubFragment does it. */
	@Test
	public void thisAndFollowingKeepsEarlierOccurrences() {
		long id = insertEvent("Standup", new GregorianCalendar(2024, Calendar.JUNE, 10, 9, 0), "FREQ=DAILY;WKST=SU");
		// Daily from 10 June, the only instance on the 12th is the third one, at 09:00.
		DOEvent third = eventsOn(2024, Calendar.JUNE, 12).get(0);
		EventRecurrence eventRecurrence = new EventRecurrence();
		eventRecurrence.parse(third.getRrule());
		Time date = new Time();
		date.set(third.getBegin());
		// Backing up one second and normalizing turns 09:00:00 into 08:59:59. The UNTIL then ends
		// the series just before the third occurrence.
		date.second--;
		date.normalize(false);
		// Switching to UTC before format2445 gives an UNTIL ending in Z, a fixed moment rather
		// than local time.
		date.switchTimezone("UTC");
		eventRecurrence.until = date.format2445();
		ContentValues valuesf = new ContentValues();
		valuesf.put(Events.DTSTART, third.getDtstart());
		valuesf.put(Events.RRULE, eventRecurrence.toString());
		// The update is expected to change exactly the one series row.
		assertEquals(1, calenHelper.modifyEventForCalendar(context, id, valuesf));

		GregorianCalendar from = new GregorianCalendar(2024, Calendar.JUNE, 10);
		ArrayList<DOEvent> week = calenHelper.getAllEvents(context, from.getTimeInMillis(),
				from.getTimeInMillis() + 7 * 24 * 3600 * 1000L);
		// Only 10 and 11 June remain in the week. Index 1 must be the 11th, so getAllEvents is
		// expected to return instances earliest first.
		assertEquals(2, week.size());
		assertEquals(new GregorianCalendar(2024, Calendar.JUNE, 11, 9, 0).getTimeInMillis(),
				week.get(1).getBegin().longValue());
	}

	@Test
	public void delEventsRemovesEventAndReminders() {
		long id = insertEvent("Call", new GregorianCalendar(2024, Calendar.JUNE, 11, 15, 0), null);
		DOReminder reminder = new DOReminder();
		reminder.setEvent_id(id);
		reminder.setMinutes(10);
		reminder.setMethod(CalendarContract.Reminders.METHOD_ALERT);
		// The reminder is tied to the event through event_id, 10 minutes before it, as an alert.
		new ReminderHelper(context).newReminder(reminder);
		assertEquals(1, new ReminderHelper(context).getAllReminder(id).size());

		// delEvents reports one deleted event. The checks below expect both its instances and its
		// reminder to be gone.
		assertEquals(1, calenHelper.delEvents(context, id));
		assertTrue(eventsOn(2024, Calendar.JUNE, 11).isEmpty());
		assertTrue(new ReminderHelper(context).getAllReminder(id).isEmpty());
	}

	@Test
	public void searchFindsTitlesContainingName() {
		insertEvent("Team meeting", new GregorianCalendar(2024, Calendar.JUNE, 11, 10, 0), null);
		insertEvent("Lunch", new GregorianCalendar(2024, Calendar.JUNE, 11, 12, 0), null);
		GregorianCalendar from = new GregorianCalendar(2024, Calendar.JUNE, 1);
		// The range is 30 days from 1 June. Only "Team meeting" contains "meet", so "Lunch" on the
		// same day is expected to be filtered out.
		ArrayList<DOEvent> found = calenHelper.getAllEvents(context, from.getTimeInMillis(),
				from.getTimeInMillis() + 30 * 24 * 3600 * 1000L, "meet");
		assertEquals(1, found.size());
		assertEquals("Team meeting", found.get(0).getTitle());
	}

	@Test
	public void hiddenCalendarsEventsLeaveTheViews() {
		insertEvent("Dentist", new GregorianCalendar(2024, Calendar.JUNE, 11, 10, 0), null);
		ContentValues values = new ContentValues();
		values.put(Calendars.VISIBLE, 0);
		// modifyCalendarByID takes an int id, hence the cast. One row is expected to change, and
		// the event must then drop out of the day view.
		assertEquals(1, calenHelper.modifyCalendarByID(context, (int) calendarId, "LOCAL", "LOCAL", values));
		assertTrue(eventsOn(2024, Calendar.JUNE, 11).isEmpty());
	}

	/** MainActivity.getDaoSetting seeds the row, then writes the default calendar into it. */
	@Test
	public void settingsRowIsSeededAndUpdated() {
		DatebaseUtil db = new DatebaseUtil(context);
		// Seeds the settings row before reading it; the defaults expected are a Sunday week start
		// and -1 for the default calendar.
		db.initSettings();
		DOSetting setting = db.getAllsetting().get(0);
		assertEquals("Sunday", setting.getWeek_start());
		assertEquals(-1, setting.getDefault_calendar().intValue());

		setting.setDefault_calendar((int) calendarId);
		setting.setWeek_start("Monday");
		db.updateSetting(setting);
		ArrayList<DOSetting> settings = db.getAllsetting();
		// Updating must rewrite the seeded row rather than add a second one.
		assertEquals(1, settings.size());
		assertEquals("Monday", settings.get(0).getWeek_start());
		assertEquals(calendarId, settings.get(0).getDefault_calendar().longValue());
		db.close();
	}
}
