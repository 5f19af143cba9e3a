/*
 * Drives the new-event and edit-event forms the way a person does, then reads back what the
 * calendar provider's Events, Reminders and Attendees tables hold. Every test starts MainActivity
 * in view 5 through Screens.start, which also resets MyApplication's static fields. Edit tests
 * insert their event with insertEvent and then start a fresh MainActivity, so its agenda is loaded
 * after the event exists, and reach the form through openEdit. pickStart, select and done each end
 * with Screens.settle, so worker threads and looper posts finish before the next step. query
 * flattens rows into "a/b; c/d" strings, so one assertEquals checks several columns.
 */
package com.obrevio.calenmob.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.obrevio.calenmob.DataObject.DOAttendee;
import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOReminder;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.Screens;
import com.obrevio.calenmob.utils.AttendeeHelper;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.ReminderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 and 11: the new-event and edit-event forms, opened from MainActivity and filled in as a
 * person does, and what the calendar provider holds afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class EventFormTest {

	/**
	 * The Robolectric application; every helper call and every query goes through it, so query
	 * reads the same provider the forms write to.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final CalenHelper calenHelper = new CalenHelper();

	@Test
	public void newTimedEventWithTwoRemindersAndAnAttendee() {
		MainActivity main = Screens.start(5);
		// A second calendar gives the calendar spinner two entries; its id is the calendar_id the
		// saved event is expected to carry.
		long birthdays = addCalendar("Birthdays");
		NewEventActivity form = newEvent(main, "Dentist");
		((EditText) form.findViewById(R.id.Description_et)).setText("Bring the card");
		GregorianCalendar start = today(2, 9, 30);
		// Only the start is picked; the form derives the end, and the assertion below expects
		// dtend one hour after dtstart.
		pickStart(form, start);
		// the default calendar is preselected; Birthdays sorts before it
		select((Spinner) form.findViewById(R.id.calendar_spinner), 0);
		// The colour dialog opens through the looper, so it is settled before ShadowDialog can
		// return it as the latest dialog.
		form.findViewById(R.id.EventColorLayout).performClick();
		Screens.settle();
		GridView colors = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.colors_gridView);
		// The test expects grid cell 3 to give MyApplication.COLOR_RGB_EVENT[3] as eventColor.
		colors.getChildAt(3).findViewById(R.id.calendarColorLayout).performClick();
		// This adds the second reminder row, R.id.two. Row one keeps its 15 minutes and method 0,
		// and the expected rows are "15/0; 30/2", so position 7 must mean 30 minutes and position
		// 1 must mean method 2.
		form.findViewById(R.id.reminder_add).performClick();
		Screens.settle();
		select((Spinner) form.findViewById(R.id.two).findViewById(R.id.reminder_minutes_value), 7);
		select((Spinner) form.findViewById(R.id.two).findViewById(R.id.reminder_method_value), 1);
		form.findViewById(R.id.Attendee_add).performClick();
		((EditText) form.findViewById(R.id.Attendee_one).findViewById(R.id.Attendee_ET)).setText("ann@example.com");
		// The test expects position 1 to store availability 1, and privacy position 1 to store
		// accessLevel 2.
		select((Spinner) form.findViewById(R.id.show_me_as_spinner), 1);
		select((Spinner) form.findViewById(R.id.privacy_spinner), 1);
		done(form);

		// Only one event exists, so a null selection returns a single _id.
		String id = query(Events.CONTENT_URI, "_id", null);
		assertEquals("Dentist/Bring the card/" + birthdays + "/" + start.getTimeInMillis() + "/"
				+ (start.getTimeInMillis() + 3600000L) + "/" + MyApplication.COLOR_RGB_EVENT[3] + "/1/2/1",
				query(Events.CONTENT_URI, "title/description/calendar_id/dtstart/dtend/eventColor/availability/accessLevel/hasAlarm", null));
		assertEquals("15/0; 30/2", query(Reminders.CONTENT_URI, "minutes/method", "event_id = ?", id));
		assertEquals("ann@example.com", query(Attendees.CONTENT_URI, "attendeeEmail", "event_id = ?", id));
		// The form's intent and result code go back to main's onActivityResult, so the agenda
		// reloads and the new title appears on screen.
		shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
		Screens.settle();
		assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("Dentist"));
	}

	@Test
	public void newWeeklyEventOnTwoDays() {
		MainActivity main = Screens.start(5);
		NewEventActivity form = newEvent(main, "Gym");
		// The loop finds the first Monday from tomorrow on, which may be tomorrow itself, so the
		// weekly rule's own day is Monday.
		GregorianCalendar monday = today(1, 18, 0);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			monday.add(Calendar.DAY_OF_MONTH, 1);
		}
		pickStart(form, monday);
		form.findViewById(R.id.repeat_btn).performClick();
		Screens.settle();
		Dialog repeat = ShadowDialog.getLatestDialog();
		((CompoundButton) repeat.findViewById(R.id.repeat_switch)).setChecked(true);
		// Position 1 is weekly, as the expected FREQ=WEEKLY shows.
		select((Spinner) repeat.findViewById(R.id.freqSpinner), 1);
		// weekly checks the start's weekday, Monday; Wednesday is added
		((CompoundButton) repeat.findViewById(R.id.checkBox4)).setChecked(true);
		// Position 2 is the count ending, which makes the endCount field apply.
		select((Spinner) repeat.findViewById(R.id.endSpinner), 2);
		((EditText) repeat.findViewById(R.id.endCount)).setText("4");
		repeat.findViewById(R.id.repaet_done_btn).performClick();
		assertEquals("Every 1 week on Mon,Wed; after 4 occurrences", ((Button) form.findViewById(R.id.repeat_btn)).getText().toString());
		done(form);

		// The repeating event is stored with a one-hour DURATION and no DTEND; the trailing "/" is
		// the null dtend, which query writes as an empty string.
		assertEquals("FREQ=WEEKLY;COUNT=4;WKST=SU;BYDAY=MO,WE/P3600S/", query(Events.CONTENT_URI, "rrule/duration/dtend", null));
		List<Long> expected = new ArrayList<Long>();
		// Offsets 0, 2, 7 and 9 days are Monday, Wednesday, next Monday and next Wednesday, the
		// four occurrences COUNT=4 allows, each at 18:00 local.
		for (int day : new int[] { 0, 2, 7, 9 }) {
			GregorianCalendar occurrence = (GregorianCalendar) monday.clone();
			occurrence.add(Calendar.DAY_OF_MONTH, day);
			expected.add(occurrence.getTimeInMillis());
		}
		List<Long> begins = new ArrayList<Long>();
		// The 21-day window reaches past the fourth occurrence, so a fifth one would show up in
		// begins and fail the check.
		for (DOEvent event : calenHelper.getAllEvents(context, monday.getTimeInMillis(), monday.getTimeInMillis() + 21 * 86400000L)) {
			begins.add(event.getBegin());
		}
		assertEquals(expected, begins);
	}

	@Test
	public void editTitleAndReminder() {
		Screens.start(5);
		GregorianCalendar start = today(1, 10, 0);
		long id = insertEvent("Lunch", start, null);
		// The reminder's id is kept so the test can check that the edit updates this row in place
		// rather than replacing it.
		long reminder = Long.parseLong(query(Reminders.CONTENT_URI, "_id", null));
		// The value -1 is used because the event does not repeat, so no chooser opens.
		EditEventActivity form = openEdit(Screens.start(5), "Lunch", start.getTimeInMillis(), -1);
		((EditText) form.findViewById(R.id.EventTitle_et)).setText("Lunch with Bob");
		// The test expects position 3 to store 10 minutes.
		select((Spinner) form.findViewById(R.id.one).findViewById(R.id.reminder_minutes_value), 3);
		done(form);

		// An unchanged _id and dtstart show that the edit updates the event instead of inserting a
		// new one.
		assertEquals(id + "/Lunch with Bob/" + start.getTimeInMillis(), query(Events.CONTENT_URI, "_id/title/dtstart", null));
		assertEquals(reminder + "/" + id + "/10", query(Reminders.CONTENT_URI, "_id/event_id/minutes", null));
	}

	@Test
	public void editThisAndFollowingSplitsTheSeriesWithItsRemindersAndAttendees() {
		Screens.start(5);
		GregorianCalendar start = today(1, 8, 0);
		String old = insertEvent("Run", start, "FREQ=DAILY;WKST=SU") + "";
		GregorianCalendar third = today(3, 8, 0);
		// This picks "this and following" on the third daily occurrence, two days after the series
		// start.
		EditEventActivity form = openEdit(Screens.start(5), "Run", third.getTimeInMillis(), 0);
		((EditText) form.findViewById(R.id.EventTitle_et)).setText("Long run");
		done(form);

		// UNTIL is written in UTC basic format, for example 20240105T065959Z.
		SimpleDateFormat until = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		until.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The old series ends one second before the third occurrence, so for a third occurrence at
		// 08:00 the old series ends at 07:59:59 that day, and its last occurrence is the day
		// before.
		assertEquals("Run/" + start.getTimeInMillis() + "/FREQ=DAILY;UNTIL=" + until.format(third.getTimeInMillis() - 1000) + ";WKST=SU",
				query(Events.CONTENT_URI, "title/dtstart/rrule", "_id = ?", old));
		// The split-off event is the only other row.
		String split = query(Events.CONTENT_URI, "_id", "_id != ?", old);
		assertEquals("Long run/" + third.getTimeInMillis() + "/FREQ=DAILY;WKST=SU",
				query(Events.CONTENT_URI, "title/dtstart/rrule", "_id = ?", split));
		// Both the reminder and the attendee are copied onto the new series, and the old series
		// keeps its own, in id order.
		assertEquals(old + "/15; " + split + "/15", query(Reminders.CONTENT_URI, "event_id/minutes", null));
		assertEquals(old + "/bob@example.com; " + split + "/bob@example.com", query(Attendees.CONTENT_URI, "event_id/attendeeEmail", null));
	}

	@Test
	public void reopenedMonthlyNthWeekdayRuleKeepsItsDay() {
		Screens.start(5);
		GregorianCalendar start = today(1, 12, 0);
		// DAY_OF_WEEK_IN_MONTH counts that weekday in the month; the 17th, for example, is always
		// the third occurrence, so nth is 3.
		int nth = start.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		// DAY_OF_WEEK runs from 1 for Sunday, hence the -1; with nth 3 on a Thursday the rule is
		// BYDAY=3TH.
		String rule = "FREQ=MONTHLY;WKST=SU;BYDAY=" + nth + "SU,MO,TU,WE,TH,FR,SA".split(",")[start.get(Calendar.DAY_OF_WEEK) - 1];
		insertEvent("Club", start, rule);
		EditEventActivity form = openEdit(Screens.start(5), "Club", start.getTimeInMillis(), 1);
		Button repeat = (Button) form.findViewById(R.id.repeat_btn);
		assertEquals("Every 1 month on the " + "first,second,third,fourth,fifth".split(",")[nth - 1] + " "
				+ start.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) + "; forever", repeat.getText().toString());
		// Reopening the repeat dialog and pressing done without changes must write the same rule
		// back.
		repeat.performClick();
		Screens.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.repaet_done_btn).performClick();
		done(form);

		assertEquals(rule, query(Events.CONTENT_URI, "rrule", null));
	}

	/** Rotation or a restored process re-creates the form with its colour or repeat dialog open. */
	@Test
	public void formWithAnOpenDialogSurvivesRecreation() {
		MainActivity main = Screens.start(5);
		shadowOf(main).clickMenuItem(R.id.newAnEvent);
		// The controller is kept, rather than the activity alone, so that it can recreate the
		// form.
		ActivityController<NewEventActivity> form = Robolectric.buildActivity(NewEventActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible();
		// Each dialog is opened and the form recreated while it is showing, so a crash on restore
		// would fail the test before the save.
		for (int control : new int[] { R.id.EventColorLayout, R.id.repeat_btn }) {
			form.get().findViewById(control).performClick();
			Screens.settle();
			form.recreate();
			Screens.settle();
		}
		((EditText) form.get().findViewById(R.id.EventTitle_et)).setText("Dentist");
		done(form.get());
		assertEquals("Dentist", query(Events.CONTENT_URI, "title", null));
	}

	private NewEventActivity newEvent(MainActivity main, String title) {
		shadowOf(main).clickMenuItem(R.id.newAnEvent);
		NewEventActivity form = Screens.next(main, NewEventActivity.class);
		((EditText) form.findViewById(R.id.EventTitle_et)).setText(title);
		return form;
	}

	/**
	 * Taps the agenda's event with this title and begin, then the details dialog's edit control;
	 * for a repeating event, which picks "this and following" (0) or "all events" (1).
	 */
	private EditEventActivity openEdit(MainActivity main, String title, long begin, int which) {
		// Every list on the screen is searched. getChildAt(i) uses the position as a child index,
		// so the item has to be among the laid-out children from the top.
		for (AdapterView<?> list : lists(main.getWindow().getDecorView(), new ArrayList<AdapterView<?>>())) {
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				if (item instanceof DOEvent && ((DOEvent) item).getTitle().equals(title) && ((DOEvent) item).getBegin() == begin) {
					list.performItemClick(list.getChildAt(i), i, i);
				}
			}
		}
		// Del_tv is the details dialog's edit control.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Del_tv).performClick();
		if (which >= 0) {
			AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
			// The chooser's item is ticked first; only its positive button acts on the choice.
			shadowOf(chooser).clickOnItem(which);
			chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.settle();
		}
		return Screens.next(main, EditEventActivity.class);
	}

	private static List<AdapterView<?>> lists(View view, List<AdapterView<?>> out) {
		// Spinners are skipped so that drop-down entries are never clicked as events.
		if (view instanceof AdapterView && !(view instanceof Spinner)) {
			out.add((AdapterView<?>) view);
		}
		// The loop condition checks for a ViewGroup each pass, so a leaf view ends the recursion.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			lists(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	/** A local calendar the user owns. */
	private long addCalendar(String name) {
		ContentValues values = new ContentValues();
		values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
		values.put(Calendars.ACCOUNT_NAME, "LOCAL");
		values.put(Calendars.CALENDAR_COLOR, MyApplication.COLOR_RGB_CALEN[1]);
		values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
		// The calendar has owner access under the LOCAL account, so it appears as a calendar the
		// form can pick.
		return calenHelper.insertCalendar(context, "LOCAL", "LOCAL", values);
	}

	/** A one-hour event in the default calendar with a 15-minute reminder and an attendee. */
	private long insertEvent(String title, GregorianCalendar from, String rrule) {
		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, MyApplication.DOSETTING.getDefault_calendar());
		// HAS_ALARM is set because a reminder is added below.
		values.put(Events.HAS_ALARM, 1);
		values.put(Events.TITLE, title);
		values.put(Events.ALL_DAY, 0);
		values.put(Events.DTSTART, from.getTimeInMillis());
		values.put(Events.EVENT_TIMEZONE, from.getTimeZone().getID());
		// A single event gets DTEND, while a repeating one gets DURATION instead; both describe
		// one hour.
		if (rrule == null) {
			values.put(Events.DTEND, from.getTimeInMillis() + 3600000L);
		} else {
			values.put(Events.RRULE, rrule);
			values.put(Events.DURATION, "P3600S");
		}
		// The new id links the reminder and the attendee to this event.
		long id = calenHelper.insertEventForCalendar(context, values);
		DOReminder reminder = new DOReminder();
		reminder.setEvent_id(id);
		reminder.setMinutes(15);
		reminder.setMethod(0);
		new ReminderHelper(context).newReminder(reminder);
		DOAttendee attendee = new DOAttendee();
		attendee.setEvent_id(id);
		attendee.setAttendeeEmail("bob@example.com");
		new AttendeeHelper(context).newAttendee(attendee);
		return id;
	}

	/** Today plus days, at hour:minute in the app's settings zone. */
	private static GregorianCalendar today(int days, int hour, int minute) {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		// The day is added first, then the time fields are set in the settings zone, so the result
		// is local hour:minute even across a DST change.
		gc.add(Calendar.DAY_OF_MONTH, days);
		gc.set(Calendar.HOUR_OF_DAY, hour);
		gc.set(Calendar.MINUTE, minute);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		return gc;
	}

	/** Sets the start with the from-date and from-time pickers, whose buttons answer through the looper. */
	private static void pickStart(Activity form, GregorianCalendar start) {
		form.findViewById(R.id.from_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based like Calendar.MONTH, so the value passes straight
		// through.
		date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
		form.findViewById(R.id.from_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
		time.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
	}

	/** As on a device, the spinner reports the pick on its next layout. */
	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		Screens.settle();
	}

	private static void done(Activity form) {
		// The done control sits in the action bar's custom view, not in the form's layout.
		form.getActionBar().getCustomView().findViewById(R.id.action_done).performClick();
		Screens.settle();
	}

	/** The columns ("a/b") of the matching rows, in row order, joined by "; ". */
	private String query(Uri uri, String columns, String selection, String... args) {
		StringBuilder out = new StringBuilder();
		// Splitting on "/" gives the projection; selection and args go to the provider unchanged.
		Cursor cursor = context.getContentResolver().query(uri, columns.split("/"), selection, args, null);
		while (cursor.moveToNext()) {
			out.append(out.length() == 0 ? "" : "; ");
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// A null column becomes an empty string, which is why a missing dtend shows as a
				// trailing "/".
				out.append(i == 0 ? "" : "/").append(cursor.isNull(i) ? "" : cursor.getString(i));
			}
		}
		cursor.close();
		return out.toString();
	}

	/** A weekly rule as other apps write it, with a part after its BYDAY list. */
	@Test
	public void weeklyRuleWithAPartAfterItsDaysShowsEachDay() {
		Screens.start(5);
		GregorianCalendar start = today(1, 12, 0);
		// The result is an index into codes and names, with Sunday at 0.
		int day = start.get(Calendar.DAY_OF_WEEK) - 1;
		String[] codes = "SU,MO,TU,WE,TH,FR,SA".split(",");
		String[] names = "Sun,Mon,Tue,Wed,Thu,Fri,Sat".split(",");
		// BYDAY holds the start's weekday and the day two later; COUNT comes after the BYDAY list.
		insertEvent("Lessons", start, "FREQ=WEEKLY;BYDAY=" + codes[day] + "," + codes[(day + 2) % 7] + ";COUNT=4");
		EditEventActivity form = openEdit(Screens.start(5), "Lessons", start.getTimeInMillis(), 1);
		assertEquals("Every 1 week on " + names[day] + "," + names[(day + 2) % 7] + "; after 4 occurrences",
				((Button) form.findViewById(R.id.repeat_btn)).getText().toString());
	}

	@Test
	public void editAllEventsFromALaterOccurrenceKeepsTheSeriesStartAndTakesTheFirstReminderLabel() {
		Screens.start(5);
		GregorianCalendar start = today(1, 8, 0);
		insertEvent("Run", start, "FREQ=DAILY;WKST=SU");
		// This picks "all events" on the third occurrence, two days after the series start.
		EditEventActivity form = openEdit(Screens.start(5), "Run", today(3, 8, 0).getTimeInMillis(), 1);
		// the row shows the stored 15 minutes; 0 minutes is the list's first label
		select((Spinner) form.findViewById(R.id.one).findViewById(R.id.reminder_minutes_value), 0);
		done(form);

		// The series keeps its first start, not the begin of the occurrence that was tapped.
		assertEquals(start.getTimeInMillis() + "", query(Events.CONTENT_URI, "dtstart", null));
		assertEquals("0", query(Reminders.CONTENT_URI, "minutes", null));
	}

	@Test
	public void untickingAllDayDuringThe23hHourEndsAnHourAfterTheStart() {
		Screens.start(5);
		// A one-day all-day event two days out, stored at UTC midnight of that date.
		ContentValues fair = Screens.allDay("Fair", today(2, 0, 0), 1);
		Screens.save(fair);
		// Its agenda begin is the stored UTC-midnight dtstart.
		EditEventActivity form = openEdit(Screens.start(5), "Fair", fair.getAsLong(Events.DTSTART), -1);
		// a settings zone in which it is now 23:xx
		int offset = (23 - new GregorianCalendar(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		// Offsets above 14 wrap to negatives, so the range is -9 to 14; in the example, 18 becomes
		// -6.
		offset = offset > 14 ? offset - 24 : offset;
		// Etc zone names invert the sign, so Etc/GMT+6 is UTC-6, and 05:xx UTC is then 23:xx
		// there.
		MyApplication.DOSETTING.setDefault_timezone("Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset));
		form.findViewById(R.id.all_day_checkBox).performClick();
		done(form);

		String[] times = query(Events.CONTENT_URI, "dtstart/dtend/allDay", null).split("/");
		// The timed event spans one hour after its start and is no longer all-day.
		assertEquals("3600000/0", (Long.parseLong(times[1]) - Long.parseLong(times[0])) + "/" + times[2]);
	}

	@Test
	public void newEventEndFollowsAnEarlierStartTime() {
		NewEventActivity form = newEvent(Screens.start(5), "Call");
		// Starting at 23:00 puts the derived end at 00:00 on the next date.
		GregorianCalendar start = today(2, 23, 0);
		pickStart(form, start);
		form.findViewById(R.id.from_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Moving the start back to 09:00 must pull the end back onto the same date, which is what
		// the to_date check asserts.
		time.updateTime(9, 0);
		time.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertEquals(((Button) form.findViewById(R.id.from_date)).getText().toString(),
				((Button) form.findViewById(R.id.to_date)).getText().toString());
		done(form);

		start.set(Calendar.HOUR_OF_DAY, 9);
		// The expected event runs 09:00 to 10:00 on the picked day.
		assertEquals(start.getTimeInMillis() + "/" + (start.getTimeInMillis() + 3600000L), query(Events.CONTENT_URI, "dtstart/dtend", null));
	}
}
