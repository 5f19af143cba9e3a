/*
 * Checks the Day and Work Week hour grids of MainActivity under Robolectric: where event blocks
 * sit and how big they are, the all-day strip, swipes and the bottom bar, long-press quick create
 * and the details dialog. Most tests call start first, which rewrites the settings row, launches
 * MainActivity and keeps it in main. start also stores the screen width w and the hour height
 * slot, from which the expected pixel values are computed. Events go in through Screens.save and
 * come back for a single day through eventsOn, while refresh (menu item1) makes the view reload
 * them.
 */
package com.obrevio.calenmob.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOAttendee;
import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOReminder;
import com.obrevio.calenmob.DataObject.DOSetting;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.Screens;
import com.obrevio.calenmob.activity.EditEventActivity;
import com.obrevio.calenmob.activity.MainActivity;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.utils.AttendeeHelper;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.DatebaseUtil;
import com.obrevio.calenmob.utils.ReminderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.obrevio.calenmob.Screens.allDay;
import static com.obrevio.calenmob.Screens.at;
import static com.obrevio.calenmob.Screens.event;
import static com.obrevio.calenmob.Screens.save;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Day and Work Week views (jobs 3 and 4), their quick create and the details dialog with its
 * deletes (job 9), driven from MainActivity. Sizes follow the code: a column is an eighth of the
 * screen width, an hour a tenth of its height.
 */
@RunWith(RobolectricTestRunner.class)
public class DayWeekTest {

	/**
	 * The activity launched by start; every helper that reads views goes through it.
	 */
	private MainActivity main;
	/**
	 * Display width in pixels; a column is w / 8, and the first column holds the hours.
	 */
	private int w;
	/**
	 * Display height / 10, the height of one hour row; integer division drops any remainder.
	 */
	private int slot;

	@Test
	public void dayViewPlacesOverlappingEventsSideBySideAndAllDayEventsInTheStrip() {
		start(0, "Sunday", "default");
		save(event("Standup", at(0, 10), 2));
		save(event("Review", at(0, 11), 2));
		for (int i = 1; i <= 4; i++) {
			save(allDay("Holiday " + i, at(0, 0), 1));
		}
		refresh();
		// Two overlapping events share the width left after the hour column: with w = 480 the
		// column is 60 and half is 210, so Standup sits at x 62 with width 207, and Review at x
		// 272.
		int half = (w - w / 8) / 2;
		// Blocks are inset by 2 or 3 pixels and shortened by 4; a 2-hour event at 10:00 with slot
		// 80 starts at y 803 with height 156.
		assertBlock(R.id.myFrame, "Standup", w / 8 + 2, 10 * slot + 3, half - 3, 2 * slot - 4);
		assertBlock(R.id.myFrame, "Review", w / 8 + half + 2, 11 * slot + 3, half - 3, 2 * slot - 4);

		ViewGroup strip = (ViewGroup) main.findViewById(R.id.add_allday_linearlayout);
		assertEquals(4, strip.getChildCount());
		assertNotNull(Screens.withText(strip, "Holiday 4"));
		View top = main.findViewById(R.id.allday_linearlayout);
		// Collapsed, the strip is three rows of w / 14 plus 20; with w = 480 that is 34 * 3 + 20 =
		// 122.
		assertEquals(w / 14 * 3 + 20, top.getLayoutParams().height);
		// Clicking allday_textview makes room for all four rows, each w / 14 plus 5: 4 * 34 + 20 =
		// 156 for w = 480.
		main.findViewById(R.id.allday_textview).performClick();
		assertEquals(4 * (w / 14) + 4 * 5, top.getLayoutParams().height);

		// The offset in minutes, e.g. 330 gives "GMT\n+5:30" and -300 gives "GMT\n-5:00"; the sign
		// is written separately and the parts come from the absolute value.
		int minutes = zone().getOffset(System.currentTimeMillis()) / 60000;
		assertEquals(String.format(Locale.US, "GMT\n%s%d:%02d", minutes < 0 ? "-" : "+",
				Math.abs(minutes) / 60, Math.abs(minutes) % 60), text(main.findViewById(R.id.timeZoneTV)));
	}

	@Test
	public void dayViewMovesByFlingAndBottomBarAndReturnsToToday() {
		start(0, "Sunday", "default");
		save(event("Tomorrow", at(1, 8), 1));
		refresh();
		SimpleDateFormat day = format("MMMM d, yyyy");
		// A right-to-left swipe moves one day forward.
		fling(w - 10, 10);
		assertEquals(day.format(at(1, 0).getTime()), title());
		assertNotNull(Screens.withText(main.findViewById(R.id.myFrame), "Tomorrow"));
		// Gallery7 moves three days on from the shown day: from day 1 it reaches day 4.
		click(R.id.Gallery7_tv);
		assertEquals(day.format(at(4, 0).getTime()), title());
		// The swipe back shows day 3, and Gallery1 then moves three days back to day 0, whose date
		// the middle cell Gallery4 shows after "D".
		fling(10, w - 10);
		click(R.id.Gallery1_tv);
		assertEquals("D" + at(0, 0).get(Calendar.DATE), text(main.findViewById(R.id.Gallery4_tv)));
		// Gallery3 steps to day -1, so to_today has a change to undo.
		click(R.id.Gallery3_tv);
		click(R.id.to_today_imageb);
		assertEquals(day.format(at(0, 0).getTime()), title());
	}

	/** The week starts on Monday; Trip runs Friday to Sunday, the end of the week. */
	@Test
	public void workWeekShowsSevenColumnsFromTheWeekStartWithEventsInTheirColumns() {
		start(1, "Monday", "default");
		// Today's index in a Monday-first week: DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so
		// Monday 2 gives 0 and Sunday 1 gives 6.
		int today = (at(0, 0).get(Calendar.DAY_OF_WEEK) + 5) % 7;
		save(event("Gym", at(0, 10), 1));
		// 4 - today days from now is this week's Friday, and three days run from Friday to Sunday.
		save(allDay("Trip", at(4 - today, 0), 3));
		refresh();
		String[] labels = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
		// The ids are taken by position, not by their day names, so with a Monday start week_sun
		// holds "Mon".
		int[] weekdays = { R.id.week_sun, R.id.week_mon, R.id.week_tue, R.id.week_wen, R.id.week_thu,
				R.id.week_fri, R.id.week_sat };
		int[] dates = { R.id.day_sun, R.id.day_mon, R.id.day_tue, R.id.day_wen, R.id.day_thu,
				R.id.day_fri, R.id.day_sat };
		for (int i = 0; i < 7; i++) {
			assertEquals(labels[i], text(main.findViewById(weekdays[i])));
			assertEquals("" + at(i - today, 0).get(Calendar.DATE), text(main.findViewById(dates[i])));
		}
		// Today's column is today + 1 because column 0 holds the hours; the one-hour block at
		// 10:00 is one column less 3 wide.
		assertBlock(R.id.myWeekFrame, "Gym", w / 8 * (today + 1) + 2, 10 * slot + 3, w / 8 - 3, slot - 4);
		TextView trip = Screens.withText(main.findViewById(R.id.allDayFrame), "Trip");
		// Friday is index 4, so the bar starts five columns in, plus 2, and spans three columns
		// less 3.
		assertEquals(w / 8 * 5 + 2, trip.getX(), 0);
		assertEquals(w / 8 * 3 - 3, trip.getLayoutParams().width);

		fling(w - 10, 10);
		// After the swipe, the first column shows next week's Monday and the strip no longer holds
		// Trip.
		assertEquals("" + at(7 - today, 0).get(Calendar.DATE), text(main.findViewById(R.id.day_sun)));
		assertNull(Screens.withText(main.findViewById(R.id.allDayFrame), "Trip"));
		// From next week, Gallery2 reaches last week, so the first column shows the Monday seven
		// days before this week's.
		click(R.id.Gallery2_tv);
		assertEquals("" + at(-7 - today, 0).get(Calendar.DATE), text(main.findViewById(R.id.day_sun)));
		// The title reads " Week  N  ", with two spaces on either side of N, the WEEK_OF_YEAR of a
		// date one week ago.
		assertEquals(" Week  " + at(-7, 0).get(Calendar.WEEK_OF_YEAR) + "  ", title());
	}

	@Test
	public void quickCreateSavesAOneHourEventWithItsReminderOrOpensTheForm() {
		start(0, "Sunday", "default");
		// Three quarters into the 14:00 row is 14:45, yet the dialog shows 14:30 to 15:30, so the
		// start is the half hour below the press and the event lasts one hour.
		AlertDialog dialog = longPress(R.id.myFrame, w / 2, 14 * slot + slot * 3 / 4);
		GregorianCalendar start = at(0, 14);
		start.add(Calendar.MINUTE, 30);
		assertEquals(format("EEE, MMM d, yyyy, HH:mm").format(start.getTime()) + " - 15:30",
				text(dialog.findViewById(R.id.date_today)));
		assertEquals("Default Calendar", text(dialog.findViewById(R.id.calendar_name_tv)));
		((EditText) dialog.findViewById(R.id.event_name_et)).setText("Lunch");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		DOEvent saved = eventsOn(0).get(0);
		assertEquals("Lunch", saved.getTitle());
		assertEquals(start.getTimeInMillis(), saved.getBegin().longValue());
		assertEquals(start.getTimeInMillis() + 3600000, saved.getEnd().longValue());
		ArrayList<DOReminder> reminders = new ReminderHelper(main).getAllReminder(saved.getEvent_id());
		assertEquals(1, reminders.size());
		// The quick-created event gets one reminder, of 45 minutes.
		assertEquals(45, reminders.get(0).getMinutes().intValue());
		assertNotNull(Screens.withText(main.findViewById(R.id.myFrame), "Lunch"));

		// A quarter into the 9:00 row; saving with no name stores "" as the title, and the grid
		// shows MyApplication.NoTitle in its place.
		press(longPress(R.id.myFrame, w / 2, 9 * slot + slot / 4), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", eventsOn(0).get(0).getTitle());
		assertNotNull(Screens.withText(main.findViewById(R.id.myFrame), MyApplication.NoTitle));

		dialog = longPress(R.id.myFrame, w / 2, 16 * slot + slot / 4);
		((EditText) dialog.findViewById(R.id.event_name_et)).setText("Dentist");
		// The neutral button passes the typed title and the start to NewEventActivity without
		// saving: a press at 16:15 gives 16:00.
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(NewEventActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("Dentist", form.getStringExtra("title"));
		assertEquals(at(0, 16).getTime(), ((GregorianCalendar) form.getSerializableExtra("calendar")).getTime());
	}

	@Test
	public void detailsDialogShowsTheEventAndEditsOrDeletesOnlyWritableOnes() {
		start(0, "Sunday", "default");
		ContentValues checkup = event("Checkup", at(0, 10), 1);
		checkup.put(Events.DESCRIPTION, "Bring the card");
		// The reminder icon is expected from HAS_ALARM 1; this test writes no reminder row.
		checkup.put(Events.HAS_ALARM, 1);
		long id = save(checkup);
		DOAttendee attendee = new DOAttendee();
		attendee.setEvent_id(id);
		attendee.setAttendeeEmail("ann@example.com");
		new AttendeeHelper(main).newAttendee(attendee);
		ContentValues feast = event("Feast", at(0, 15), 1);
		// Feast is in a read-only calendar, so its details dialog must hide ClickModifyLayout.
		feast.put(Events.CALENDAR_ID, calendar("Holidays", Calendars.CAL_ACCESS_READ, null));
		save(feast);
		refresh();

		Dialog details = tap("Checkup");
		assertEquals(format("EEE, MMM d, yyyy, HH:mm").format(at(0, 10).getTime()) + " - 11:00",
				text(details.findViewById(R.id.date_and_time_tv)));
		assertEquals("Default Calendar", text(details.findViewById(R.id.calendar_name_tv)));
		assertEquals(View.VISIBLE, details.findViewById(R.id.reminder_icon).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.repeat_icon).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.attendee_icon).getVisibility());
		details.findViewById(R.id.Description_tv).performClick();
		assertEquals("Bring the card", text(details.findViewById(R.id.EventDescribe_tv)));
		// Del_tv opens EditEventActivity with the event in the "choice" extra, carrying the saved
		// id.
		details.findViewById(R.id.Del_tv).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditEventActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, ((DOEvent) edit.getSerializableExtra("choice")).getEvent_id().longValue());

		assertEquals(View.GONE, tap("Feast").findViewById(R.id.ClickModifyLayout).getVisibility());

		// Edit_tv leads to a dialog whose positive button deletes Checkup, leaving only Feast
		// today.
		tap("Checkup").findViewById(R.id.Edit_tv).performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, eventsOn(0).size());
		assertNull(Screens.withText(main.findViewById(R.id.myFrame), "Checkup"));
	}

	@Test
	public void deletingThisAndFollowingKeepsOnlyTheEarlierOccurrences() {
		deleteTodaysOccurrenceOfADailySeries(0);
		// Choice 0 keeps the occurrences of two days ago and yesterday, and removes today's and
		// the later ones.
		assertEquals(1, eventsOn(-2).size());
		assertEquals(1, eventsOn(-1).size());
		assertEquals(0, eventsOn(0).size());
		assertEquals(0, eventsOn(3).size());
		assertNull(Screens.withText(main.findViewById(R.id.myFrame), "Daily"));
	}

	@Test
	public void deletingAllEventsRemovesTheWholeSeries() {
		// Choice 1 also removes the earlier occurrences.
		deleteTodaysOccurrenceOfADailySeries(1);
		assertEquals(0, eventsOn(-2).size());
		assertEquals(0, eventsOn(0).size());
		assertNull(Screens.withText(main.findViewById(R.id.myFrame), "Daily"));
	}

	/** Calendar ids are Integer objects: == holds only below 128. */
	@Test
	public void workWeekQuickCreateFindsADefaultCalendarWithAHighId() {
		Screens.reset();
		calendar("Team", Calendars.CAL_ACCESS_OWNER, 300);
		start(1, "Sunday", "default");
		// Today's index in a Sunday-first week: Sunday 1 gives 0 and Saturday 7 gives 6.
		int today = (at(0, 0).get(Calendar.DAY_OF_WEEK) + 6) % 7;
		// The middle of today's column (w / 16 is half a column), a quarter into the 11:00 row,
		// which starts the event at 11:00.
		AlertDialog dialog = longPress(R.id.myWeekFrame, w / 8 * (today + 1) + w / 16, 11 * slot + slot / 4);
		assertEquals("Team", text(dialog.findViewById(R.id.calendar_name_tv)));
		((EditText) dialog.findViewById(R.id.event_name_et)).setText("Planning");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		DOEvent saved = eventsOn(0).get(0);
		assertEquals(300, saved.getCalendar_id().intValue());
		assertEquals(at(0, 11).getTimeInMillis(), saved.getBegin().longValue());
		assertNotNull(Screens.withText(main.findViewById(R.id.myWeekFrame), "Planning"));
	}

	/** All-day events are kept at UTC midnights: the day's bounds move by its offset, summer time included. */
	@Test
	public void dayStripShowsAnAllDayEventOnASummerTimeDay() {
		// Berlin is at UTC+2 in July, so that day's bounds lie two hours before UTC midnight.
		start(0, "Sunday", "Europe/Berlin");
		int year = at(0, 0).get(Calendar.YEAR) + 1;
		save(allDay("Summer fair", new GregorianCalendar(year, Calendar.JULY, 15), 1));

		shadowOf(main).clickMenuItem(R.id.item3);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, Calendar.JULY, 15);
		press(picker, DatePickerDialog.BUTTON_POSITIVE);
		assertEquals("July 15, " + year, title());
		assertNotNull(Screens.withText(main.findViewById(R.id.add_allday_linearlayout), "Summer fair"));
	}

	/** The Day view on a daily series begun two days ago; today's occurrence is deleted. */
	private void deleteTodaysOccurrenceOfADailySeries(int choice) {
		start(0, "Sunday", "default");
		ContentValues daily = event("Daily", at(-2, 9), 1);
		// In CalendarContract a recurring event carries DURATION instead of DTEND; P3600S is one
		// hour each day, starting two days ago.
		daily.remove(Events.DTEND);
		daily.put(Events.RRULE, "FREQ=DAILY;WKST=SU");
		daily.put(Events.DURATION, "P3600S");
		save(daily);
		refresh();
		Dialog details = tap("Daily");
		assertEquals(View.VISIBLE, details.findViewById(R.id.repeat_icon).getVisibility());
		details.findViewById(R.id.Edit1_tv).performClick();
		AlertDialog scope = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the scope list is "This and following events"; choice picks an item, and the
		// positive button applies it.
		assertEquals("This and following events", scope.getListView().getAdapter().getItem(0));
		shadowOf(scope).clickOnItem(choice);
		press(scope, AlertDialog.BUTTON_POSITIVE);
	}

	/** MainActivity in view 0-5 on a settings row with the given week start and time zone. */
	private void start(int view, String weekStart, String timeZone) {
		// The settings row is rewritten before MainActivity starts, so the view opens with the
		// given week start and time zone.
		Screens.reset();
		DatebaseUtil db = new DatebaseUtil(RuntimeEnvironment.getApplication());
		db.initSettings();
		DOSetting setting = db.getAllsetting().get(0);
		setting.setWeek_start(weekStart);
		setting.setDefault_timezone(timeZone);
		db.updateSetting(setting);
		main = Screens.start(view);
		// w and slot come from the display, the same sizes the eighths and tenths of the layout
		// are taken from.
		w = main.getWindowManager().getDefaultDisplay().getWidth();
		slot = main.getWindowManager().getDefaultDisplay().getHeight() / 10;
	}

	private static TimeZone zone() {
		return TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone());
	}

	private static SimpleDateFormat format(String pattern) {
		// Locale.US fixes English day and month names in the expected texts.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone());
		return format;
	}

	/** A LOCAL calendar through CalenHelper, with the given id when one is given. */
	private static int calendar(String name, int access, Integer id) {
		ContentValues values = new ContentValues();
		values.put(Calendars._ID, id);
		values.put(Calendars.NAME, name);
		values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
		values.put(Calendars.ACCOUNT_NAME, "LOCAL");
		values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
		values.put(Calendars.CALENDAR_COLOR, MyApplication.COLOR_RGB_CALEN[3]);
		values.put(Calendars.CALENDAR_ACCESS_LEVEL, access);
		values.put(Calendars.VISIBLE, 1);
		// Returns the id given back by insertCalendar, narrowed to int.
		return (int) new CalenHelper().insertCalendar(RuntimeEnvironment.getApplication(), "LOCAL", "LOCAL", values);
	}

	private ArrayList<DOEvent> eventsOn(int days) {
		// The window runs from at(days, 0) to one millisecond before at(days + 1, 0), so an event
		// starting at the next midnight is not counted.
		return new CalenHelper().getAllEvents(main, at(days, 0).getTimeInMillis(), at(days + 1, 0).getTimeInMillis() - 1);
	}

	/** Menu item1 rebuilds the view with fresh data. */
	private void refresh() {
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		Screens.settle();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Screens.settle();
	}

	private Dialog tap(String title) {
		Screens.withText(main.findViewById(R.id.myFrame), title).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** A finger held on (x, y) of the hour grid past the long-press timeout. */
	private AlertDialog longPress(int grid, float x, float y) {
		View view = main.findViewById(grid);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the main looper past the long-press timeout plus 100 ms while the finger is
		// down, so the long press fires before ACTION_UP.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Screens.settle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A quick horizontal swipe, which MainActivity hands to the view's gesture detector. */
	private void fling(float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		// Down, one move and up within 20 ms at y 200; fromX greater than toX moves forward, and
		// less moves back.
		main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 200, 0));
		Screens.settle();
	}

	/** The block of an event in an hour grid, at x, y and of width x height. */
	private void assertBlock(int grid, String title, int x, int y, int width, int height) {
		TextView block = Screens.withText(main.findViewById(grid), title);
		// Positions are compared with zero tolerance, so a block must sit on the exact pixel.
		assertEquals(x, block.getX(), 0);
		assertEquals(y, block.getY(), 0);
		assertEquals(width, block.getLayoutParams().width);
		assertEquals(height, block.getLayoutParams().height);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private String title() {
		return text(main.findViewById(R.id.main_menu_show_tv));
	}
	/** The default calendar is removed outside the app (by a sync, say) while the views are open. */
	@Test
	public void quickCreateFallsBackToAWritableCalendarWhenTheDefaultOneIsGone() {
		start(0, "Sunday", "default");
		calendar("Team", Calendars.CAL_ACCESS_OWNER, null);
		// Removes the default calendar through CalenHelper while MainActivity stays open, leaving
		// Team as a writable calendar.
		new CalenHelper().delCalendarById(main, MyApplication.DOSETTING.getDefault_calendar());
		AlertDialog dialog = longPress(R.id.myFrame, w / 2, 9 * slot + slot / 4);
		assertEquals("Team", text(dialog.findViewById(R.id.calendar_name_tv)));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Team", eventsOn(0).get(0).getCalendar_displayName());

		// Navigation item 1 is the Work Week view, whose quick create must also pick Team.
		main.getActionBar().setSelectedNavigationItem(1);
		Screens.settle();
		int today = (at(0, 0).get(Calendar.DAY_OF_WEEK) + 6) % 7;
		dialog = longPress(R.id.myWeekFrame, w / 8 * (today + 1) + w / 16, 11 * slot + slot / 4);
		assertEquals("Team", text(dialog.findViewById(R.id.calendar_name_tv)));
	}

	/**
	 * Work Week blocks: a block's title is cleared when another event shares one of its hours,
	 * counted over every hour an event covers; an overnight event's morning part sits in its
	 * day's column, the first one too.
	 */
	@Test
	public void workWeekCountsEveryHourAnEventCoversAndPlacesOvernightEndsInTheirColumn() {
		start(1, "Sunday", "default");
		GregorianCalendar sunday = goToWeekOf(Calendar.JULY, 20);
		// Early (10:30 to 11:15) and Late (11:00 to 12:00) share the 11:00 hour, so both lose
		// their titles.
		save(minutes(event("Early", on(sunday, 3, 10, 30), 1), 45));
		save(event("Late", on(sunday, 3, 11, 0), 1));
		// Late show runs from 22:00 on day 2 to 02:00 on day 3, covering the 01:00 hour of
		// Breakfast.
		save(event("Late show", on(sunday, 2, 22, 0), 4));
		save(minutes(event("Breakfast", on(sunday, 3, 1, 0), 1), 30));
		// Night (22:00 to 24:00) covers Nightcap's 23:00 hour; Solo at 15:00 on day 4 shares no
		// hour and keeps its title.
		save(event("Night", on(sunday, 3, 22, 0), 2));
		save(minutes(event("Nightcap", on(sunday, 3, 23, 0), 1), 30));
		save(event("Solo", on(sunday, 4, 15, 0), 1));
		// Overnight starts at 22:00 the Saturday before the week and ends at 02:00 Sunday, so its
		// morning part sits in the first day column, at w / 8 + 2.
		save(event("Overnight", on(sunday, -1, 22, 0), 4));
		refresh();
		View grid = main.findViewById(R.id.myWeekFrame);
		assertNotNull(Screens.withText(grid, "Solo"));
		for (String shared : new String[] { "Early", "Late", "Breakfast", "Nightcap" }) {
			assertNull(shared, Screens.withText(grid, shared));
		}
		assertEquals(w / 8 + 2, Screens.withText(grid, "Overnight").getX(), 0);
	}

	/**
	 * The Work Week strip with bars begun in earlier weeks: one that outlasts the week, one that
	 * ends on its last day, and one that must stack under the two already in the first column.
	 */
	@Test
	public void workWeekStripLaysOutBarsBegunInEarlierWeeks() {
		start(1, "Sunday", "default");
		GregorianCalendar sunday = goToWeekOf(Calendar.JULY, 20);
		// Fair covers days -12 to 4, Tour -6 to 0, Camp -5 to 1, Course -1 to 6 (ending Saturday)
		// and Expo -1 to 8 (past the week).
		save(allDay("Fair", on(sunday, -12, 0, 0), 17));
		save(allDay("Tour", on(sunday, -6, 0, 0), 7));
		save(allDay("Camp", on(sunday, -5, 0, 0), 7));
		save(allDay("Course", on(sunday, -1, 0, 0), 8));
		save(allDay("Expo", on(sunday, -1, 0, 0), 10));
		refresh();
		View strip = main.findViewById(R.id.allDayFrame);
		float fair = Screens.withText(strip, "Fair").getY();
		float tour = Screens.withText(strip, "Tour").getY();
		// Fair and Tour take the first two rows of the first column, so Camp stacks one row lower,
		// at tour + (tour - fair).
		assertEquals(2 * tour - fair, Screens.withText(strip, "Camp").getY(), 0);
		// Both the bar that outlasts the week and the one ending Saturday span all seven day
		// columns, less 3.
		assertEquals(w / 8 * 7 - 3, Screens.withText(strip, "Expo").getLayoutParams().width);
		assertEquals(w / 8 * 7 - 3, Screens.withText(strip, "Course").getLayoutParams().width);
	}

	/** Moves the view to month0/day of next year with menu item3; gives that week's Sunday. */
	private GregorianCalendar goToWeekOf(int month0, int day) {
		int year = at(0, 0).get(Calendar.YEAR) + 1;
		shadowOf(main).clickMenuItem(R.id.item3);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month0, day);
		press(picker, DatePickerDialog.BUTTON_POSITIVE);
		GregorianCalendar sunday = new GregorianCalendar(zone());
		// clear drops the time fields, leaving midnight in the settings zone.
		sunday.clear();
		sunday.set(year, month0, day);
		// Steps back to Sunday: a Wednesday (4) gets 1 - 4 = -3 days.
		sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK));
		return sunday;
	}

	/** day plus days, at hour:minute. */
	private static GregorianCalendar on(GregorianCalendar day, int days, int hour, int minute) {
		// Works on a clone, so the caller's sunday stays unchanged across many calls.
		GregorianCalendar gc = (GregorianCalendar) day.clone();
		gc.add(Calendar.DATE, days);
		gc.set(Calendar.HOUR_OF_DAY, hour);
		gc.set(Calendar.MINUTE, minute);
		return gc;
	}

	/** The event made to last minutes minutes. */
	private static ContentValues minutes(ContentValues event, int minutes) {
		// The L suffix keeps the product a long.
		event.put(Events.DTEND, event.getAsLong(Events.DTSTART) + minutes * 60000L);
		return event;
	}
}
