package com.obrevio.calenmob.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOReminder;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.ReminderHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Schedules the reminder alarms, then stops. It runs at once and daily (MainActivity,
 * BootCompletedReceiver) and after every event change. Each reminder of each upcoming instance
 * with an alarm gets an AlarmManager alarm at begin minus its minutes, when that is still ahead;
 * the alarm broadcasts the instance to AlamrReceiver under "dataMap".
 */
public class BillNotificationService extends Service {
	/**
	 * Reminders reach at most a week before an instance (10080 minutes), and the service runs
	 * again a day later, so instances up to eight days ahead are read.
	 */
	private static final long AHEAD = 8 * 86400000L;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		setAlarms();
		stopSelf();
		return START_NOT_STICKY;
	}

	/**
	 * The request code is the reminder's row id, so a later run replaces that reminder's alarm
	 * instead of adding one. Instances come sorted by begin, so a repeating event's reminder is
	 * set for its next instance only; the next run sets the one after.
	 */
	private void setAlarms() {
		long now = System.currentTimeMillis();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The last run's alarms are cancelled first, so a deleted event or reminder keeps none.
		SharedPreferences preferences = getSharedPreferences("reminder_alarms", MODE_PRIVATE);
		for (String id : preferences.getStringSet("ids", new HashSet<String>())) {
			am.cancel(PendingIntent.getBroadcast(this, Integer.parseInt(id), new Intent(this, AlamrReceiver.class),
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		ArrayList<DOEvent> events = new CalenHelper().getAllEvents(this, now, now + AHEAD);
		Set<String> scheduled = new HashSet<String>();
		for (DOEvent event : events) {
			if (event.getHasAlarm() != 1) {
				continue;
			}
			// A fresh helper per event, because its list keeps the rows of earlier calls.
			ArrayList<DOReminder> reminders = new ReminderHelper(this).getAllReminder(event.getEvent_id());
			for (DOReminder reminder : reminders) {
				long alarmTime = event.getBegin() - reminder.getMinutes() * 60000L;
				if (alarmTime <= now || !scheduled.add("" + reminder.get_id().intValue())) {
					continue;
				}
				Intent intent = new Intent(this, AlamrReceiver.class);
				intent.putExtra("dataMap", event);
				PendingIntent sender = PendingIntent.getBroadcast(this, reminder.get_id().intValue(), intent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
			}
		}
		preferences.edit().putStringSet("ids", scheduled).commit();
	}
}
