/*
 * Turns an alarm broadcast into a status-bar notification for one calendar event. onReceive reads
 * the DOEvent from the intent and loads the settings if they are not yet set. It then hands the
 * event to showNotification, which uses the event's title and formats its begin time through
 * getTime2Show in the configured time zone. Tapping the notification opens MainActivity, and the
 * tap also dismisses it.
 */
package com.obrevio.calenmob.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.MainActivity;
import com.obrevio.calenmob.utils.DatebaseUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AlamrReceiver extends BroadcastReceiver {
	
	NotificationManager mNM;
	private DOEvent mEvent;

	@Override
	public void onReceive(Context context, Intent intent) {
		mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The sender must put a DOEvent under "dataMap", because showNotification reads its title
		// and begin time without a null check.
		mEvent = (DOEvent) intent.getSerializableExtra("dataMap");
		// An alarm can start the process afresh, before MainActivity has loaded the settings.
		if (MyApplication.DOSETTING == null) {
			// Takes the first settings row, so at least one row must exist in the database.
			MyApplication.DOSETTING = new DatebaseUtil(context).getAllsetting().get(0);
		}
		showNotification(context, mEvent);
	}

	/**
	 * Formats an instant in milliseconds as month-day and 24-hour time in the configured zone, for
	 * example "03-05 14:30".
	 */
	private String getTime2Show(long begin) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		return sdf.format(new Date(begin));
	}

	/** 在状态栏显示通知 */
	private void showNotification(Context context, DOEvent event) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentTitle(event.getTitle());
		builder.setContentText(getTime2Show(event.getBegin()));
		builder.setSmallIcon(R.drawable.ic_launcher);
		// 振动 + 指示灯
		builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		builder.setAutoCancel(true);
		Intent intent = new Intent(context, MainActivity.class);
		// ACTION_MAIN with CATEGORY_LAUNCHER builds the same intent the launcher icon sends, so a
		// tap brings up MainActivity as if the app were opened normally.
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		final PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, intent, 0);
		builder.setContentIntent(contentIntent);
		// An id taken from the clock gives each alarm its own notification rather than replacing
		// the last one. The cast keeps only the low 32 bits of the millisecond time.
		int notificationId = (int) System.currentTimeMillis();
		mNM.notify(notificationId, builder.build());
	}
}
