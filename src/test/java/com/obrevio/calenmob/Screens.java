package com.obrevio.calenmob;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevio.calenmob.activity.MainActivity;
import com.obrevio.calenmob.stubs.CalendarProviderStub;
import com.obrevio.calenmob.utils.CalenHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests: starts the app as a person does (the provider stand-in, a clean process state,
 * MainActivity in a chosen view) and reads and taps its screens.
 */
public final class Screens {

	private Screens() {
	}

	/** Registers the provider stand-in and clears what MyApplication kept from an earlier test. */
	public static void reset() {
		Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
		MyApplication.DOSETTING = null;
		MyApplication.mActivity2FragmentInterface = null;
		MyApplication.mTempCurrentGre = null;
		MyApplication.AgendaStart = null;
		MyApplication.DelEventGre = null;
		MyApplication.LinJieGre = null;
		MyApplication.NewEvent2ShowGre = null;
		MyApplication.SearchGre = null;
		MyApplication.AgendaGre = null;
		MyApplication.isJump = false;
		MyApplication.isDelEvent = false;
		MyApplication.isChanged = false;
		MyApplication.FromMon = false;
		MyApplication.WithMonth = 0;
		MyApplication.withWeek = 0;
		MyApplication.SelectIndex = 0;
		MyApplication.MonthNow = 0;
		MyApplication.EVENT_COLOR = 0;
	}

	/** Starts MainActivity in view 0-5 (Day … Agenda), as if that view had been saved. */
	public static MainActivity start(int viewType) {
		reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("shared_name", Context.MODE_PRIVATE)
				.edit().putInt("edit_key", viewType).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		settle();
		return activity;
	}

	/** Lets worker threads finish and runs what they posted to the main thread. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that {@code from} asked for last, with its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		settle();
		return activity;
	}

	/** Today plus days, at hour:00 in the settings zone. */
	public static GregorianCalendar at(int days, int hour) {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		gc.add(Calendar.DATE, days);
		gc.set(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DATE), hour, 0, 0);
		gc.set(Calendar.MILLISECOND, 0);
		return gc;
	}

	/** A timed event in the default calendar, as the event form writes it. */
	public static ContentValues event(String title, GregorianCalendar from, int hours) {
		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, MyApplication.DOSETTING.getDefault_calendar());
		values.put(Events.TITLE, title);
		values.put(Events.ALL_DAY, 0);
		values.put(Events.DTSTART, from.getTimeInMillis());
		values.put(Events.DTEND, from.getTimeInMillis() + hours * 3600000L);
		values.put(Events.EVENT_TIMEZONE, from.getTimeZone().getID());
		return values;
	}

	/** An all-day event of days days from the local date of day (kept at UTC midnight). */
	public static ContentValues allDay(String title, GregorianCalendar day, int days) {
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		ContentValues values = event(title, utc, 24 * days);
		values.put(Events.ALL_DAY, 1);
		return values;
	}

	/** Inserts the event through CalenHelper and gives its id. */
	public static long save(ContentValues values) {
		return new CalenHelper().insertEventForCalendar(RuntimeEnvironment.getApplication(), values);
	}

	/** The texts of the visible TextViews under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out, null);
		return out;
	}

	/** The first visible TextView under root that shows exactly text, or null. */
	public static TextView withText(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, null, found);
		for (TextView view : found) {
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts, List<TextView> views) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			if (texts != null) {
				texts.add(((TextView) view).getText().toString());
			}
			if (views != null) {
				views.add((TextView) view);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, views);
			}
		}
	}
}
