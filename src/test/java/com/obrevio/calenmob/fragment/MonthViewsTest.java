package com.obrevio.calenmob.fragment;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.Screens;
import com.obrevio.calenmob.activity.MainActivity;
import com.obrevio.calenmob.utils.CalenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5-7: the Week, Mini Month and Month views, started from MainActivity with events made
 * through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthViewsTest {

	private static final String[] DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	/** Week: cells from Sunday (the seeded week start); a long-pressed cell's quick create saves
	 * an all-day event at 00:00 UTC that then shows as the cell's first bar and opens on a tap. */
	@Test
	public void weekCellsShowQuickCreatedEvent() {
		MainActivity main = Screens.start(2);
		GregorianCalendar day = now();
		day.add(Calendar.DATE, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		GregorianCalendar first = (GregorianCalendar) day.clone();
		View page = page(main, R.id.WeekViewPager).getView();
		for (int i = 0; i < 7; i++) {
			assertEquals(day.get(Calendar.DATE) + " " + DAYS[i], ((TextView) page.findViewById(8881 + i)).getText());
			day.add(Calendar.DATE, 1);
		}
		TextView cell = (TextView) page.findViewById(8882);
		cell.performLongClick();
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) create.findViewById(R.id.event_name_et)).setText("Picnic");
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();

		first.add(Calendar.DATE, 1);
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DATE));
		ArrayList<DOEvent> saved = new CalenHelper().getAllEvents(main, utc.getTimeInMillis(), utc.getTimeInMillis() + 1);
		assertEquals(1, saved.size());
		assertEquals(utc.getTimeInMillis(), saved.get(0).getBegin().longValue());
		assertEquals(1, saved.get(0).getAllDay().intValue());

		// the first bar lies just below the date band (21/173 of the cell), a sixth of the rest high
		tap(cell, 5, cell.getHeight() * (21 + 152 / 12f) / 173);
		assertEquals("Picnic", titleOfDetails());
	}

	/** Mini Month: weekday headers from Sunday; tapping a day's bar opens that event. */
	@Test
	public void miniMonthCellsShowEvents() {
		MainActivity main = Screens.start(3);
		GregorianCalendar day = now();
		day.set(Calendar.DATE, day.get(Calendar.DATE) == 1 ? 2 : 1);
		insert(main, "Dentist", day);
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		assertEquals(Arrays.asList(DAYS), Screens.texts(main.findViewById(R.id.week_layout)));

		Fragment page = page(main, R.id.MiniMonthViewPager);
		GridView grid = (GridView) page.getView().findViewById(R.id.MiniMonthGridView);
		View cell = grid.getChildAt(position(day));
		float barHeight = cell.getHeight() / 6f;
		tap(grid, cell.getLeft() + 5, cell.getTop() + barHeight / 2);
		assertEquals("Dentist", titleOfDetails());
	}

	/** Month: today's cell is chosen and its events listed; tapping another day lists that day's
	 * events with "All day" or the start time. */
	@Test
	public void monthListsTappedDay() {
		MainActivity main = Screens.start(4);
		GregorianCalendar other = now();
		other.set(Calendar.DATE, other.get(Calendar.DATE) == 1 ? 2 : 1);
		insert(main, "Today's lunch", now());
		insert(main, "Review", other);
		Screens.save(Screens.allDay("Holiday", other, 1));
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		Fragment page = page(main, R.id.MonthViewPager);
		ListView list = (ListView) page.getView().findViewById(R.id.month_event_list);
		assertEquals(Arrays.asList("Today's lunch", "12:00"), Screens.texts(list));

		GridView grid = (GridView) page.getView().findViewById(R.id.MonthGridView);
		int position = position(other);
		grid.performItemClick(grid.getChildAt(position), position, position);
		Screens.settle();
		assertEquals(Arrays.asList("Holiday", "All day", "Review", "12:00"), Screens.texts(list));
	}

	/** Month: long-pressing a listed event offers Edit and Delete; Delete and Yes remove it. */
	@Test
	public void monthLongPressDeletes() {
		MainActivity main = Screens.start(4);
		insert(main, "Gym", now());
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		ListView list = (ListView) page(main, R.id.MonthViewPager).getView().findViewById(R.id.month_event_list);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = (ListView) options.findViewById(R.id.dia_listview);
		Screens.settle();
		assertEquals(Arrays.asList("Edit", "Delete"), Screens.texts(rows));
		shadowOf(rows).performItemClick(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();

		long time = now().getTimeInMillis();
		assertTrue(new CalenHelper().getAllEvents(main, time - 86400000L, time + 86400000L).isEmpty());
		list = (ListView) page(main, R.id.MonthViewPager).getView().findViewById(R.id.month_event_list);
		assertEquals(0, list.getCount());
	}

	private static GregorianCalendar now() {
		return new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	}

	/** A one-hour event at 12:00 of day in the settings zone, as NewEventActivity writes it. */
	private static void insert(MainActivity main, String title, GregorianCalendar day) {
		GregorianCalendar from = (GregorianCalendar) day.clone();
		from.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 12, 0, 0);
		from.set(Calendar.MILLISECOND, 0);
		Screens.save(Screens.event(title, from, 1));
	}

	/** The page the pager shows. */
	private static Fragment page(MainActivity main, int pagerId) {
		ViewPager pager = (ViewPager) main.findViewById(pagerId);
		return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
	}

	/** The grid position of day: the grid starts on the Sunday on or before the 1st. */
	private static int position(GregorianCalendar day) {
		GregorianCalendar first = (GregorianCalendar) day.clone();
		first.set(Calendar.DATE, 1);
		return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DATE) - 1;
	}

	private static void tap(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		// a list's click waits for the pressed-state time; the paused clock has to be moved on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.settle();
	}

	private static String titleOfDetails() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.event_name_tv)).getText().toString();
	}

	/** Week: a cell tapped while the reload after a quick create is still loading (the provider
	 * held busy) opens the event the cell shows. */
	@Test
	public void weekCellTappedDuringReloadOpensShownEvent() throws InterruptedException {
		MainActivity main = Screens.start(2);
		GregorianCalendar monday = now();
		monday.add(Calendar.DATE, Calendar.MONDAY - monday.get(Calendar.DAY_OF_WEEK));
		insert(main, "Gym", monday);
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		TextView cell = (TextView) page(main, R.id.WeekViewPager).getView().findViewById(8882);
		cell.performLongClick();
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		ContentProvider provider = main.getContentResolver().acquireContentProviderClient(CalendarContract.AUTHORITY).getLocalContentProvider();
		synchronized (provider) {
			create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Thread.sleep(500);
			tap(cell, 5, cell.getHeight() * (21 + 152 / 12f) / 173);
			assertEquals("Gym", titleOfDetails());
		}
		Screens.settle();
	}

	/** Mini Month and Month: after a refresh each cell holds one day number and one events view. */
	@Test
	public void cellsHoldOneDayAfterRefresh() {
		for (int view : new int[] { 3, 4 }) {
			MainActivity main = Screens.start(view);
			shadowOf(main).clickMenuItem(R.id.item1);
			Screens.settle();
			GridView grid = (GridView) page(main, view == 3 ? R.id.MiniMonthViewPager : R.id.MonthViewPager).getView()
					.findViewById(view == 3 ? R.id.MiniMonthGridView : R.id.MonthGridView);
			View cell = grid.getChildAt(position(now()));
			assertEquals(2, ((android.view.ViewGroup) cell.findViewById(R.id.event_container)).getChildCount());
		}
	}

	/** Mini Month and Month paged 13 months ahead: the Week view then opens on that month's first week. */
	@Test
	public void weekFollowsAMonthMoreThanAYearAhead() {
		for (int view : new int[] { 3, 4 }) {
			MainActivity main = Screens.start(view);
			ViewPager pager = (ViewPager) main.findViewById(view == 3 ? R.id.MiniMonthViewPager : R.id.MonthViewPager);
			pager.setCurrentItem(MyApplication.Loop / 2 + 13);
			Screens.settle();
			main.getActionBar().setSelectedNavigationItem(2);
			Screens.settle();
			GregorianCalendar first = now();
			first.add(Calendar.MONTH, 13);
			first.set(Calendar.DATE, 1);
			first.add(Calendar.DATE, -(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
			View page = page(main, R.id.WeekViewPager).getView();
			assertEquals(first.get(Calendar.DATE) + " Sun", ((TextView) page.findViewById(8881)).getText());
		}
	}

	/** Month: closing an event's description leaves its reminder, repeat and attendee icons hidden. */
	@Test
	public void monthDetailsCloseKeepsIconsOfAPlainEvent() {
		MainActivity main = Screens.start(4);
		GregorianCalendar from = now();
		from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE), 12, 0, 0);
		android.content.ContentValues values = Screens.event("Visit", from, 1);
		values.put(android.provider.CalendarContract.Events.DESCRIPTION, "Bring the forms");
		Screens.save(values);
		shadowOf(main).clickMenuItem(R.id.item1);
		Screens.settle();
		ListView list = (ListView) page(main, R.id.MonthViewPager).getView().findViewById(R.id.month_event_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Screens.settle();
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		details.findViewById(R.id.Description_tv).performClick();
		details.findViewById(R.id.Close_tv).performClick();
		for (int icon : new int[] { R.id.reminder_icon, R.id.repeat_icon, R.id.attendee_icon }) {
			assertTrue(details.findViewById(icon).getVisibility() != View.VISIBLE);
		}
	}
}
