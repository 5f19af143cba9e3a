/*
 * Drives MainActivity's menu under Robolectric into Settings, the Calendars list, the date picker
 * and refresh. It then checks both the stored settings row read through DatebaseUtil and what
 * MainActivity shows afterwards. Most tests open a screen from a menu item, act on its views or
 * its latest dialog, and come back through leave or leaveCalendars. Those press up, check the
 * result code and hand that result back to MainActivity so it rebuilds. Screens.settle follows
 * each step that posts work, so later lookups see the finished layout, and calendars are read back
 * through CalenHelper rather than from the views.
 */
package com.obrevio.calenmob.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.CalendarContract.Calendars;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.Screens;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.DatebaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13-16 from MainActivity's menu: Settings, Calendars, Go to date and Refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCalendarsTest {

	@Test
	public void weekStartMondayRebuildsTheMonthHeader() {
		// View 3 is the one whose first header cell column0 is checked to read "Mon" once the week
		// start changes.
		MainActivity main = Screens.start(3);
		shadowOf(main).clickMenuItem(R.id.item5);
		SettingActivity settings = Screens.next(main, SettingActivity.class);
		settings.findViewById(R.id.WeekStart_layout).performClick();
		Screens.settle();
		ListView days = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.WeekStart_lv);
		// Position 1 of the week-start list is the entry that stores "Monday", as the first
		// assertion shows.
		days.performItemClick(null, 1, 1);
		leave(main, settings);

		assertEquals("Monday", new DatebaseUtil(main).getAllsetting().get(0).getWeek_start());
		assertEquals("Mon", ((TextView) main.findViewById(R.id.column0)).getText().toString());
	}

	@Test
	public void homeTimeZonePickedIsStoredAndShownByDayView() {
		MainActivity main = Screens.start(0);
		// A zone other than the device's is picked, so the stored value and the label can only
		// come from the pick; Kolkata is swapped for Tokyo when the device already runs in
		// Kolkata.
		String zone = TimeZone.getDefault().getID().equals("Asia/Kolkata") ? "Asia/Tokyo" : "Asia/Kolkata";
		// The expected label writes hours without a leading zero and minutes after a colon, as in
		// "+5:30".
		String offset = zone.equals("Asia/Tokyo") ? "+9:00" : "+5:30";
		shadowOf(main).clickMenuItem(R.id.item5);
		SettingActivity settings = Screens.next(main, SettingActivity.class);
		// This click unticks the box, which is stored as is_use_timezone 0 and lets the home zone
		// chosen next take effect.
		settings.findViewById(R.id.UseTimezone_cb).performClick();
		settings.findViewById(R.id.HomeTimeZone_layout).performClick();
		Screens.settle();
		ListView zones = ShadowAlertDialog.getLatestAlertDialog().getListView();
		int position = 0;
		// Scans the dialog rows for the one beginning with the zone id and a space; the loop has
		// no upper bound, so the zone must be in the list.
		while (!((String) zones.getItemAtPosition(position)).startsWith(zone + " ")) {
			position++;
		}
		zones.performItemClick(null, position, position);
		Screens.settle();
		leave(main, settings);

		assertEquals(zone, new DatebaseUtil(main).getAllsetting().get(0).getDefault_timezone());
		assertEquals(0, (int) new DatebaseUtil(main).getAllsetting().get(0).getIs_use_timezone());
		// The Day view (view 0) shows the chosen zone's offset, not the device's.
		assertEquals("GMT\n" + offset, ((TextView) main.findViewById(R.id.timeZoneTV)).getText().toString());

		// ticked again, the device's zone is used
		shadowOf(main).clickMenuItem(R.id.item5);
		settings = Screens.next(main, SettingActivity.class);
		settings.findViewById(R.id.UseTimezone_cb).performClick();
		leave(main, settings);
		assertEquals(TimeZone.getDefault().getID(), new DatebaseUtil(main).getAllsetting().get(0).getDefault_timezone());
	}

	@Test
	public void hiddenCalendarsEventsLeaveTheAgenda() {
		// View 5 shows the Agenda, where "Dentist" is looked up by its text.
		MainActivity main = Screens.start(5);
		Screens.save(Screens.event("Dentist", Screens.at(0, 10), 1));
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		assertNotNull(Screens.withText(main.getWindow().getDecorView(), "Dentist"));

		// The row and its check box both toggle: hidden, shown, hidden.
		CalenListActivity list = openCalendars(main);
		View row = rowOf(list, "Default Calendar");
		ListView calendars = (ListView) row.getParent();
		// The row click is the first of three toggles, so the calendar ends hidden; its colour
		// layout still holds one child.
		calendars.performItemClick(row, calendars.getPositionForView(row), 0);
		rowOf(list, "Default Calendar").findViewById(R.id.visible_checkbox).performClick();
		rowOf(list, "Default Calendar").findViewById(R.id.visible_checkbox).performClick();
		assertEquals(1, ((ViewGroup) rowOf(list, "Default Calendar").findViewById(R.id.calendarColorLayout)).getChildCount());
		// Returning with result 2 makes MainActivity reload, and the hidden calendar's event must
		// then be gone from the Agenda.
		leaveCalendars(main, list);
		assertNull(Screens.withText(main.getWindow().getDecorView(), "Dentist"));

		list = openCalendars(main);
		rowOf(list, "Default Calendar").findViewById(R.id.visible_checkbox).performClick();
		leaveCalendars(main, list);
		assertNotNull(Screens.withText(main.getWindow().getDecorView(), "Dentist"));
	}

	/** Ids from 128 on are distinct Integer objects even for equal values. */
	@Test
	public void defaultCalendarWithLargeIdIsKeptAndCannotBeDeleted() {
		MainActivity main = Screens.start(3);
		ContentValues values = new ContentValues();
		// The explicit id 200 is compared later with the stored default_calendar value.
		values.put(Calendars._ID, 200);
		values.put(Calendars.CALENDAR_DISPLAY_NAME, "Work");
		values.put(Calendars.ACCOUNT_NAME, "LOCAL");
		values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
		values.put(Calendars.CALENDAR_COLOR, MyApplication.COLOR_RGB_CALEN[1]);
		values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
		values.put(Calendars.VISIBLE, 1);
		new CalenHelper().insertCalendar(main, "LOCAL", "LOCAL", values);

		shadowOf(main).clickMenuItem(R.id.item5);
		SettingActivity settings = Screens.next(main, SettingActivity.class);
		settings.findViewById(R.id.DefaultCalendar_layout).performClick();
		// The default-calendar picker reuses the list id WeekStart_lv; position 1 is Work, the
		// calendar added above, so its id 200 becomes the default.
		Screens.settle();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.WeekStart_lv)).performItemClick(null, 1, 1);
		leave(main, settings);
		assertEquals(200, (int) new DatebaseUtil(main).getAllsetting().get(0).getDefault_calendar());
		shadowOf(main).clickMenuItem(R.id.item5);
		settings = Screens.next(main, SettingActivity.class);
		assertEquals("Work", ((TextView) settings.findViewById(R.id.DefaultCalendar_tv)).getText().toString());

		CalenListActivity list = openCalendars(main);
		rowOf(list, "Work").performLongClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dia_listview)).performItemClick(null, 1, 1);
		// Option 1 of the long-press menu asks for deletion; for the default calendar it only
		// shows this toast, and Work stays in CalenHelper's list.
		assertEquals("Default calendar could not be deleted", ShadowToast.getTextOfLatestToast());
		assertNotNull(calendarNamed(list, "Work"));
	}

	@Test
	public void calendarAddedRecolouredAndRenamed() {
		MainActivity main = Screens.start(3);
		CalenListActivity list = openCalendars(main);
		// The new-calendar dialog's colour pick uses index 3, which must match COLOR_RGB_CALEN[3]
		// checked below.
		shadowOf(list).clickMenuItem(R.id.newCalendar);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.calendar_name_et)).setText("Travel");
		add.findViewById(R.id.choose_color_layout).performClick();
		Screens.settle();
		pickColour(3);
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		DOCalendar travel = calendarNamed(list, "Travel");
		assertEquals(MyApplication.COLOR_RGB_CALEN[3], (int) travel.getCalendar_color());
		// A calendar made here lands on the LOCAL account.
		assertEquals("LOCAL", travel.getAccount_name());

		((ViewGroup) rowOf(list, "Travel").findViewById(R.id.calendarColorLayout)).getChildAt(0).performClick();
		// Tapping the row's colour swatch reopens the colour grid; picking index 5 changes the
		// stored colour of the same calendar.
		Screens.settle();
		pickColour(5);
		assertEquals(MyApplication.COLOR_RGB_CALEN[5], (int) calendarNamed(list, "Travel").getCalendar_color());

		rowOf(list, "Travel").performLongClick();
		ListView options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dia_listview);
		options.performItemClick(null, 0, 0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename_et)).setText("Trips");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		// Renaming keeps the calendar's _id; only the display name changes.
		assertEquals(travel.get_id(), calendarNamed(list, "Trips").get_id());
		assertNotNull(rowOf(list, "Trips"));
	}

	@Test
	public void goToDateMovesTheDayView() {
		MainActivity main = Screens.start(0);
		Screens.save(Screens.event("Trip", Screens.at(40, 10), 1));
		// Day 40 is counted in the settings' zone, the same zone the title is formatted in below,
		// so the expected date cannot shift across a midnight in another zone.
		GregorianCalendar day = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		day.add(Calendar.DATE, 40);
		shadowOf(main).clickMenuItem(R.id.item3);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker takes a zero-based month, the same as Calendar.MONTH.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		SimpleDateFormat title = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
		title.setTimeZone(day.getTimeZone());
		assertEquals(title.format(day.getTime()), ((TextView) main.findViewById(R.id.main_menu_show_tv)).getText().toString());
		assertNotNull(Screens.withText(main.getWindow().getDecorView(), "Trip"));
	}

	@Test
	public void refreshShowsAnEventAddedMeanwhile() {
		MainActivity main = Screens.start(0);
		Screens.save(Screens.event("Standup", Screens.at(0, 10), 1));
		// Saved after the view was built, Standup is absent until item1 reloads the data.
		assertNull(Screens.withText(main.getWindow().getDecorView(), "Standup"));
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		assertNotNull(Screens.withText(main.getWindow().getDecorView(), "Standup"));
	}

	/** Rotation or a restored process re-creates Settings and Calendars with a dialog open. */
	@Test
	public void screensWithAnOpenDialogSurviveRecreation() {
		MainActivity main = Screens.start(3);
		shadowOf(main).clickMenuItem(R.id.item5);
		// Built with its own ActivityController so recreate can be called; the intent is the one
		// MainActivity just started.
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible();
		// Each pass opens a row's dialog, then recreates the activity while that dialog shows; the
		// row must still be found afterwards.
		for (int row : new int[] { R.id.WeekStart_layout, R.id.DefaultCalendar_layout }) {
			settings.get().findViewById(row).performClick();
			Screens.settle();
			settings.recreate();
			Screens.settle();
			assertNotNull(settings.get().findViewById(row));
		}

		shadowOf(main).clickMenuItem(R.id.item2);
		ActivityController<CalenListActivity> list = Robolectric.buildActivity(CalenListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible();
		((ViewGroup) rowOf(list.get(), "Default Calendar").findViewById(R.id.calendarColorLayout)).getChildAt(0).performClick();
		Screens.settle();
		// Recreated once with the swatch's colour grid open, and again with the new-calendar
		// dialog's colour grid open.
		list.recreate();
		shadowOf(list.get()).clickMenuItem(R.id.newCalendar);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_color_layout).performClick();
		Screens.settle();
		list.recreate();
		assertNotNull(rowOf(list.get(), "Default Calendar"));
	}

	/** Up from Settings, and its result back to MainActivity. */
	private static void leave(MainActivity main, SettingActivity settings) {
		// Up must set result code 3; the intent handed back is the one that started Settings.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertEquals(3, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(settings.getIntent(), 3, null);
		Screens.settle();
	}

	private static CalenListActivity openCalendars(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.item2);
		return Screens.next(main, CalenListActivity.class);
	}

	private static void leaveCalendars(MainActivity main, CalenListActivity list) {
		shadowOf(list).clickMenuItem(android.R.id.home);
		// The Calendars screen returns result code 2.
		assertEquals(2, shadowOf(list).getResultCode());
		shadowOf(main).receiveResult(list.getIntent(), 2, null);
		Screens.settle();
	}

	/** The calendar row showing name in the Calendars screen. */
	private static View rowOf(CalenListActivity list, String name) {
		Screens.settle();
		TextView label = Screens.withText(list.getWindow().getDecorView(), name);
		// The row is the label's parent; a name no view shows gives null, so callers that use the
		// row then throw.
		return label == null ? null : (View) label.getParent();
	}

	private static DOCalendar calendarNamed(CalenListActivity list, String name) {
		// Returns the first calendar from CalenHelper whose display name equals name, or null when
		// none does.
		for (DOCalendar calendar : new CalenHelper().getAllCalendars(list)) {
			if (calendar.getCalendar_displayName().equals(name)) {
				return calendar;
			}
		}
		return null;
	}

	/** Taps the colour at index in the open colour grid. */
	private static void pickColour(int index) {
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.colors_gridView);
		((ViewGroup) grid.getChildAt(index)).findViewById(R.id.calendarColorLayout).performClick();
		Screens.settle();
	}

	@Test
	public void settingsOpenAfterTheDefaultCalendarWasRemoved() {
		MainActivity main = Screens.start(3);
		ContentValues values = new ContentValues();
		// No _ID is given here, so the insert picks the id.
		values.put(Calendars.CALENDAR_DISPLAY_NAME, "Work");
		values.put(Calendars.ACCOUNT_NAME, "LOCAL");
		values.put(Calendars.CALENDAR_COLOR, MyApplication.COLOR_RGB_CALEN[1]);
		values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
		new CalenHelper().insertCalendar(main, "LOCAL", "LOCAL", values);
		// removed meanwhile, as when its account goes
		main.getContentResolver().delete(Calendars.CONTENT_URI, "_id = ?",
				new String[] { "" + MyApplication.DOSETTING.getDefault_calendar() });
		// After the default calendar is deleted, Settings shows Work, the calendar added above,
		// and the new-event form offers it too.
		shadowOf(main).clickMenuItem(R.id.item5);
		SettingActivity settings = Screens.next(main, SettingActivity.class);
		assertEquals("Work", ((TextView) settings.findViewById(R.id.DefaultCalendar_tv)).getText().toString());
		shadowOf(main).clickMenuItem(R.id.newAnEvent);
		NewEventActivity form = Screens.next(main, NewEventActivity.class);
		assertNotNull(Screens.withText(form.getWindow().getDecorView(), "Work"));
	}
}
