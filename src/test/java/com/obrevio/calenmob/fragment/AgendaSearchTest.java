package com.obrevio.calenmob.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.provider.CalendarContract.Calendars;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.Screens;
import com.obrevio.calenmob.activity.MainActivity;
import com.obrevio.calenmob.activity.SearchAgendaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 (Agenda view) and 12 (Search), run from MainActivity on events made with CalenHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaSearchTest {

	/** Agenda lists one row per day with events: weekday, date, then time, title and dot in time order. */
	@Test
	public void agendaListsEventsByDay() {
		MainActivity main = Screens.start(5);
		Screens.save(Screens.event("Dentist", Screens.at(1, 10), 1));
		Screens.save(Screens.event("Call", Screens.at(1, 8), 1));
		Screens.save(Screens.event("Lunch", Screens.at(2, 10), 1));
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		ListView list = (ListView) main.findViewById(R.id.AgendaListView);
		assertEquals(Arrays.asList(day(1, "EEEE"), day(1, "yyyy-MM-dd"), "08:00\n09:00", "Call", "10:00\n11:00", "Dentist",
				day(2, "EEEE"), day(2, "yyyy-MM-dd"), "10:00\n11:00", "Lunch"), Screens.texts(list));
		assertEquals(1, ((ViewGroup) list.findViewById(R.id.AgendaEventColorLayout)).getChildCount());
	}

	/** Pulling up at the end of the Agenda loads the next page of days (a page holds 25 events). */
	@Test
	public void agendaLoadsLaterPage() {
		MainActivity main = Screens.start(5);
		for (int i = 0; i < 25; i++) {
			Screens.save(Screens.event("Far", Screens.at(55, 10), 1));
		}
		Screens.save(Screens.event("Farther", Screens.at(62, 10), 1));
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		ListView list = (ListView) main.findViewById(R.id.AgendaListView);
		assertEquals(Arrays.asList(day(55, "yyyy-MM-dd")), rows(list));
		toBottom(list);
		pull(main, list, -200);
		assertEquals(Arrays.asList(day(55, "yyyy-MM-dd"), day(62, "yyyy-MM-dd")), rows(list));
	}

	/** Search lists by day the events whose title holds the text, hidden calendars included. */
	@Test
	public void searchFindsByPartOfTitle() {
		MainActivity main = Screens.start(5);
		Screens.save(Screens.event("Dentist", Screens.at(1, 10), 1));
		Screens.save(Screens.event("Lunch", Screens.at(2, 10), 1));
		ContentValues hidden = new ContentValues();
		hidden.put(Calendars.VISIBLE, 0);
		main.getContentResolver().update(Calendars.CONTENT_URI, hidden, "_id = ?",
				new String[] { "" + MyApplication.DOSETTING.getDefault_calendar() });
		SearchAgendaActivity search = search(main, null, "ntis");
		ListView list = (ListView) search.findViewById(R.id.AgendaListView);
		assertEquals(Arrays.asList(day(1, "EEEE"), day(1, "yyyy-MM-dd"), "10:00\n11:00", "Dentist"), Screens.texts(list));
	}

	/**
	 * A new query after paging: later pages load again after an earlier query found no more (the
	 * empty probe ended the load), and a multi-day event is listed from its own day, not today.
	 */
	@Test
	public void searchNewQueryAfterPaging() {
		MainActivity main = Screens.start(5);
		Screens.save(Screens.event("Dentist", Screens.at(1, 10), 1));
		Screens.save(Screens.event("Gym", Screens.at(55, 10), 1));
		Screens.save(Screens.event("Gym", Screens.at(62, 10), 1));
		Screens.save(Screens.event("Trip", Screens.at(30, 10), 50));
		SearchAgendaActivity search = search(main, null, "Dentist");
		ListView list = (ListView) search.findViewById(R.id.AgendaListView);
		pull(search, list, -200);
		assertEquals(Arrays.asList(day(1, "yyyy-MM-dd")), rows(list));
		search(main, search, "Gym");
		pull(search, list, -200);
		assertEquals(Arrays.asList(day(55, "yyyy-MM-dd"), day(62, "yyyy-MM-dd")), rows(list));
		search(main, search, "Trip");
		assertEquals(day(30, "yyyy-MM-dd"), rows(list).get(0));
	}

	/** Deleting a found event and leaving by the up button reloads MainActivity's Agenda. */
	@Test
	public void searchDeleteReloadsAgenda() {
		MainActivity main = Screens.start(5);
		Screens.save(Screens.event("Dentist", Screens.at(1, 10), 1));
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		SearchAgendaActivity search = search(main, null, "ntis");
		ListView events = (ListView) search.findViewById(R.id.calendars_in_every_group);
		events.getOnItemLongClickListener().onItemLongClick(events, events.getChildAt(0), 0, 0);
		Screens.settle();
		shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dia_listview)).performItemClick(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		shadowOf(search).clickMenuItem(android.R.id.home);
		shadowOf(main).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
		Screens.settle();
		assertEquals(0, ((ListView) main.findViewById(R.id.AgendaListView)).getAdapter().getCount());
	}

	private static String day(int daysFromToday, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		return format.format(Screens.at(daysFromToday, 0).getTime());
	}

	/** Opens Search from the menu (when search is null) and types text into its search view. */
	private static SearchAgendaActivity search(MainActivity main, SearchAgendaActivity search, String text) {
		if (search == null) {
			shadowOf(main).clickMenuItem(R.id.item4);
			search = Screens.next(main, SearchAgendaActivity.class);
		}
		((SearchView) search.getActionBar().getCustomView().findViewById(R.id.search_view)).setQuery(text, false);
		Screens.settle();
		return search;
	}

	/** The day of each row of the list (all rows, also those scrolled out of sight). */
	private static List<String> rows(ListView list) {
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			days.add((String) list.getAdapter().getItem(i));
		}
		return days;
	}

	/** Drags a finger from the list's middle by dy pixels (negative: up) in small steps. */
	private static void pull(Activity activity, View list, int dy) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f;
		float y = at[1] + list.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
		Screens.settle();
	}

	/** Agenda and Search reach an event that lies after two empty months, without a pull. */
	@Test
	public void agendaAndSearchReachEventsPastAGap() {
		MainActivity main = Screens.start(5);
		Screens.save(Screens.event("Gym", Screens.at(1, 10), 1));
		Screens.save(Screens.event("Gym", Screens.at(130, 10), 1));
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		List<String> both = Arrays.asList(day(1, "yyyy-MM-dd"), day(130, "yyyy-MM-dd"));
		assertEquals(both, rows((ListView) main.findViewById(R.id.AgendaListView)));
		SearchAgendaActivity search = search(main, null, "Gym");
		assertEquals(both, rows((ListView) search.findViewById(R.id.AgendaListView)));
	}

	/** Pulling down lists every earlier multi-day event of the loaded batch on each of its days. */
	@Test
	public void agendaEarlierPageListsEachMultiDayEvent() {
		MainActivity main = Screens.start(5);
		Screens.save(Screens.event("Dentist", Screens.at(1, 10), 1));
		Screens.save(Screens.event("Trip", Screens.at(-10, 10), 50));
		Screens.save(Screens.event("Tour", Screens.at(-6, 10), 50));
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		ListView list = (ListView) main.findViewById(R.id.AgendaListView);
		pull(main, list, 200);
		assertEquals(Arrays.asList(day(-10, "yyyy-MM-dd"), day(-9, "yyyy-MM-dd"), day(-8, "yyyy-MM-dd"), day(-6, "yyyy-MM-dd"),
				day(-5, "yyyy-MM-dd"), day(-4, "yyyy-MM-dd"), day(1, "yyyy-MM-dd")), rows(list));
	}

	/** West of UTC (the settings zone) an all-day event is listed on its own date. */
	@Test
	public void agendaListsAllDayEventOnItsDateWestOfUtc() {
		TimeZone device = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			MainActivity main = Screens.start(5);
			Screens.save(Screens.allDay("Holiday", Screens.at(2, 0), 1));
			shadowOf(main).clickMenuItem(R.id.item1);
			Screens.settle();
			assertEquals(Arrays.asList(day(2, "yyyy-MM-dd")), rows((ListView) main.findViewById(R.id.AgendaListView)));
		} finally {
			TimeZone.setDefault(device);
		}
	}

	/** East of UTC (the settings zone) the next page starts at that zone's midnight. */
	@Test
	public void agendaLaterPageStartsAtMidnightEastOfUtc() {
		TimeZone device = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
			MainActivity main = Screens.start(5);
			for (int i = 0; i < 25; i++) {
				Screens.save(Screens.event("Shift " + i, Screens.at(1, 10), 1));
			}
			Screens.save(Screens.event("Early", Screens.at(2, 3), 1));
			shadowOf(main).clickMenuItem(R.id.item1);
			Screens.settle();
			ListView list = (ListView) main.findViewById(R.id.AgendaListView);
			toBottom(list);
			pull(main, list, -200);
			assertEquals(Arrays.asList(day(1, "yyyy-MM-dd"), day(2, "yyyy-MM-dd")), rows(list));
		} finally {
			TimeZone.setDefault(device);
		}
	}

	/** Scrolls a list of tall rows to its end, as a finger does in several strokes. */
	private static void toBottom(ListView list) {
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		Screens.settle();
	}
}
