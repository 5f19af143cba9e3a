/*
 * Starts MainActivity under Robolectric and checks the first run's default calendar and settings
 * row, that each action-bar drop-down entry shows its fragment in R.id.MainContainer, that the
 * chosen view is saved across a restart and survives recreation, and that menu items open their
 * screens. VIEWS and LABELS are parallel arrays indexed by drop-down position, the same numbers
 * Screens.start takes. shownView reads the current fragment, while find and titleOf read the
 * action bar's drop-down.
 */
package com.obrevio.calenmob.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOSetting;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.Screens;
import com.obrevio.calenmob.fragment.AgendaFragment;
import com.obrevio.calenmob.fragment.DayFragment;
import com.obrevio.calenmob.fragment.MiniMonthFragment;
import com.obrevio.calenmob.fragment.MonthFragment;
import com.obrevio.calenmob.fragment.WeekAgendaFragment;
import com.obrevio.calenmob.fragment.WeekFragment;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.DatebaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app, its six views from the action bar's drop-down and the screens its menu
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Index i is both the drop-down position and the saved view number; LABELS holds the matching
	 * entry text, so index 1 is "Work Week" showing WeekFragment.
	 */
	private static final Class<?>[] VIEWS = { DayFragment.class, WeekFragment.class,
			WeekAgendaFragment.class, MiniMonthFragment.class, MonthFragment.class,
			AgendaFragment.class };
	private static final String[] LABELS = { "Day", "Work Week", "Week", "Mini Month", "Month",
			"Agenda" };

	@Test
	public void firstStartCreatesDefaultCalendarAndShowsMiniMonth() {
		// Only reset runs here, with no view written to preferences, so the test sees what
		// MainActivity picks on its own: Mini Month.
		Screens.reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Screens.settle();

		ArrayList<DOCalendar> calendars = new CalenHelper().getAllCalendars(main);
		// Exactly one calendar, the LOCAL "Default Calendar", must exist after the first start.
		assertEquals(1, calendars.size());
		assertEquals("LOCAL", calendars.get(0).getAccount_name());
		assertEquals("Default Calendar", calendars.get(0).getCalendar_displayName());
		ArrayList<DOSetting> settings = new DatebaseUtil(main).getAllsetting();
		// One settings row is created, and it points at that calendar.
		assertEquals(1, settings.size());
		assertEquals(calendars.get(0).get_id(), settings.get(0).getDefault_calendar());
		assertEquals("Sunday", settings.get(0).getWeek_start());
		assertEquals(TimeZone.getDefault().getID(), settings.get(0).getDefault_timezone());

		assertTrue(shownView(main) instanceof MiniMonthFragment);
		// The title has two spaces between month and year and is formatted in the settings zone,
		// so it matches the app near midnight.
		SimpleDateFormat title = new SimpleDateFormat("MMMM  yyyy", Locale.ENGLISH);
		title.setTimeZone(TimeZone.getTimeZone(settings.get(0).getDefault_timezone()));
		assertEquals(title.format(new Date()), titleOf(main));
	}

	@Test
	public void eachDropDownEntryOpensItsViewAndIsKeptAcrossRestart() {
		Screens.reset();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup().visible();
		MainActivity main = controller.get();
		List<Throwable> workerErrors = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Errors thrown on worker threads would not fail the test thread; this handler collects
		// them, and the test later asserts that none came.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> workerErrors.add(error));
		Spinner dropDown = find(main.getWindow().getDecorView(), Spinner.class);
		try {
			// The order visits every position and ends on 1, which the restart check below expects
			// to be restored.
			for (int position : new int[] { 0, 1, 2, 4, 5, 3, 1 }) {
				View entry = dropDown.getAdapter().getDropDownView(position, null, dropDown);
				assertEquals(LABELS[position], Screens.texts(entry).get(0));
				dropDown.setSelection(position);
				Screens.settle();
				Fragment shown = shownView(main);
				assertTrue(LABELS[position] + ": " + shown, VIEWS[position].isInstance(shown));
				assertNotNull(shown.getView());
			}
		} finally {
			// The earlier handler is restored even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(new ArrayList<Throwable>(), workerErrors);
		// Destroying the activity before building a new one makes the new one read the saved view
		// rather than carry over state.
		controller.pause().stop().destroy();

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Screens.settle();
		// Drop-down index 1 and WeekFragment are the last entry picked above.
		assertEquals(1, again.getActionBar().getSelectedNavigationIndex());
		assertTrue(shownView(again) instanceof WeekFragment);
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		MainActivity main = Screens.start(3);
		int[] items = { R.id.newAnEvent, R.id.item2, R.id.item4, R.id.item5 };
		Class<?>[] screens = { NewEventActivity.class, CalenListActivity.class,
				SearchAgendaActivity.class, SettingActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			// peek leaves the intent in place so that Screens.next can consume it and start the
			// screen.
			assertEquals(screens[i].getName(),
					shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
			Screens.next(main, screens[i].asSubclass(Activity.class));
		}
		// item3 opens a date picker on this screen instead of starting an activity.
		shadowOf(main).clickMenuItem(R.id.item3);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof DatePickerDialog);
		assertTrue(picker.isShowing());
	}

	/** Rotation or a restored process re-creates the screen: each view opens again, as saved. */
	@Test
	public void eachViewSurvivesRecreation() {
		for (int view = 0; view < VIEWS.length; view++) {
			// Screens.start writes the view to preferences; the activity built next reads it.
			Screens.start(view);
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
					.setup().visible();
			Screens.settle();
			// recreate goes through saving and restoring state, so the fragment must be found
			// again and have a view.
			controller.recreate();
			Screens.settle();
			assertTrue(LABELS[view], VIEWS[view].isInstance(shownView(controller.get())));
			assertNotNull(shownView(controller.get()).getView());
		}
	}

	private static Fragment shownView(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
	}

	/** The first view of that type under root (the action bar's drop-down is the only Spinner). */
	private static <T extends View> T find(View root, Class<T> type) {
		// The search is depth-first, in child order, and returns the first match.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The title the action bar's closed drop-down shows (ShowMainChoiceAdapter's view). */
	private static String titleOf(MainActivity main) {
		TextView title = (TextView) main.getWindow().getDecorView()
				.findViewById(R.id.main_menu_show_tv);
		return title.getText().toString();
	}
}
