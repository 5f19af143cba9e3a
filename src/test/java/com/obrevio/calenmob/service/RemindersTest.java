/*
 * Checks that reminders turn into alarms and notifications, driving the app through its own
 * screens and then reading the Robolectric shadows of AlarmManager and NotificationManager. Events
 * are saved through the NewEventActivity form. Any services that saving starts are then run by
 * hand, since the test runtime does not run them itself, and the alarms they schedule are picked
 * out by the receiver class they target. One test fires an alarm to see the notification it posts,
 * and one sends the boot broadcast to see what gets scheduled.
 */
package com.obrevio.calenmob.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.Screens;
import com.obrevio.calenmob.activity.MainActivity;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.utils.CalenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: a reminder saved with an event becomes an alarm for AlamrReceiver, the alarm posts a
 * notification, and the boot broadcast schedules BillNotificationService.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * The helpers below share this one application, because started services, alarms and
	 * notifications are all read from its shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savedReminderBecomesAlarmUntilEventIsDeleted() {
		MainActivity main = Screens.start(MyApplication.ViewType_MiniMonth);
		GregorianCalendar start = inTwoHours();
		saveEvent(main, "Dentist", start, true);
		saveEvent(main, "Lunch", start, false);
		// Without this step no service runs after the saves, so no reminder alarm would be
		// scheduled.
		runStartedServices();

		List<ScheduledAlarm> alarms = reminderAlarms();
		assertEquals(1, alarms.size());
		// Only Dentist kept its reminder row, so there is one alarm, 30 minutes before the start;
		// a 14:00 start gives a trigger at 13:30, in epoch milliseconds.
		assertEquals(start.getTimeInMillis() - 30 * 60000L, alarms.get(0).getTriggerAtMs());
		// The alarm's pending intent carries the whole event, serialized under the "dataMap"
		// extra.
		DOEvent event = (DOEvent) shadowOf(alarms.get(0).operation).getSavedIntent().getSerializableExtra("dataMap");
		assertEquals("Dentist", event.getTitle());
		assertEquals(start.getTimeInMillis(), event.getBegin().longValue());

		new CalenHelper().delEvents(main, event.getEvent_id());
		// The services are run again after the delete, and the empty list shows that the deleted
		// event's alarm is gone.
		runStartedServices();
		assertEquals(0, reminderAlarms().size());
	}

	@Test
	public void firedAlarmPostsNotificationWithTitleAndStart() throws Exception {
		MainActivity main = Screens.start(MyApplication.ViewType_MiniMonth);
		GregorianCalendar start = inTwoHours();
		saveEvent(main, "Dentist", start, true);
		runStartedServices();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		// The formatter uses the event's zone, so the expected text shows the same wall-clock time
		// that was picked in the form.
		format.setTimeZone(start.getTimeZone());

		// The alarm starts the app's process afresh: nothing has loaded the settings yet.
		MyApplication.DOSETTING = null;
		reminderAlarms().get(0).operation.send();
		// Idling the main looper lets the receiver handle the broadcast that send() queued.
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Dentist", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(format.format(start.getTime()), posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void bootSchedulesServiceAtOnceAndDaily() {
		Screens.reset();
		// Taken before the broadcast, so an alarm meant to fire at once must fall between this
		// time and the time the loop below reads.
		long before = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();

		boolean now = false, daily = false;
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// Every alarm scheduled at boot must start BillNotificationService.
			assertEquals(BillNotificationService.class.getName(), intent.getComponent().getClassName());
			// A one-shot alarm has interval 0, and the daily alarm repeats every 86400000 ms,
			// which is 24 hours; both must be found.
			now |= alarm.getIntervalMs() == 0 && alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= System.currentTimeMillis();
			daily |= alarm.getIntervalMs() == 86400000L;
		}
		assertTrue(now && daily);
	}

	/** Two hours from now, to the minute, in the settings zone. */
	private static GregorianCalendar inTwoHours() {
		GregorianCalendar start = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		// Adding two hours late in the evening rolls the calendar into the next day, and the date
		// picker then receives that next day.
		start.add(Calendar.HOUR_OF_DAY, 2);
		// Seconds and milliseconds are zeroed because the pickers set only the date, hour and
		// minute, so the saved begin time matches this value exactly.
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		return start;
	}

	/** Menu, New event: title, start date and time, the first reminder row at 30 minutes or removed, Done. */
	private static void saveEvent(MainActivity main, String title, GregorianCalendar start, boolean reminder) {
		shadowOf(main).clickMenuItem(R.id.newAnEvent);
		NewEventActivity form = Screens.next(main, NewEventActivity.class);
		((EditText) form.findViewById(R.id.EventTitle_et)).setText(title);
		form.findViewById(R.id.from_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.from_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View row = form.findViewById(R.id.one);
		if (reminder) {
			((Spinner) row.findViewById(R.id.reminder_minutes_value)).setSelection(7); // "30 minutes"
			Screens.settle();
		} else {
			// The removed row means this event saves with no reminder.
			row.findViewById(R.id.reminder_remove).performClick();
		}
		// Done sits in the action bar's custom view, not in a menu, and it saves the event.
		form.getActionBar().getCustomView().findViewById(R.id.action_done).performClick();
		Screens.settle();
	}

	/** Runs the services the app started, as the system would. */
	private void runStartedServices() {
		Intent intent;
		// Drains the queue of started services, building each one and delivering its intent
		// through startCommand with flags 0 and start id 1.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(BillNotificationService.class, intent).create().startCommand(0, 1);
		}
	}

	/** The alarms that broadcast to AlamrReceiver. */
	private List<ScheduledAlarm> reminderAlarms() {
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// Matching on the target class keeps out other scheduled alarms, such as those that
			// start BillNotificationService.
			if (AlamrReceiver.class.getName().equals(intent.getComponent().getClassName())) {
				found.add(alarm);
			}
		}
		return found;
	}
}
