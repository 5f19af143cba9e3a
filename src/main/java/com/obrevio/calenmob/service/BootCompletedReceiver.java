/*
 * On a broadcast, schedules BillNotificationService through AlarmManager twice. The first alarm
 * fires at once, and the second repeats every day from the next local midnight, which getZeroTime
 * works out. Both alarms use RTC_WAKEUP, so they wake the device.
 */
package com.obrevio.calenmob.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BootCompletedReceiver extends BroadcastReceiver{
	private AlarmManager am;
	private PendingIntent mAlarmSender;
	/**
	 * One day in milliseconds is 86,400,000, which fits in an int, so the product does not
	 * overflow before it is widened to long.
	 */
	private static long  days=1000*60*60*24;
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.print("开机启动");
		//定义一个启动BillNotificationService的PendingIntent对象
		mAlarmSender = PendingIntent.getService(context, 0, new Intent(context,BillNotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
		//开始时间
		long firstime=System.currentTimeMillis();
		am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		//开机立即触发服务
		// Its own request code: setRepeating with the same PendingIntent would replace this alarm.
		am.set(AlarmManager.RTC_WAKEUP, firstime, PendingIntent.getService(context, 1, new Intent(context,BillNotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		
		//间隔一天触发服务
		am.setRepeating(AlarmManager.RTC_WAKEUP, getZeroTime(), days, mAlarmSender);
		
		System.out.print("开机启动1");
	}
	/**
	 * Formatting today as "MM-dd-yyyy" and parsing it back drops the time of day, which leaves
	 * local midnight today; adding one day gives the next midnight, so 15:20 on the 5th becomes
	 * 00:00 on the 6th.
	 */
	public long getZeroTime(){

		Date date1 = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
		String nowTime = formatter.format(date1);
		Calendar c = Calendar.getInstance();

		try {
			c.setTime(new SimpleDateFormat("MM-dd-yyyy").parse(nowTime));
		} catch (ParseException e) {
			// If parsing fails, c keeps the current time, and the result becomes this same time
			// tomorrow.
			e.printStackTrace();
		}
		return c.getTimeInMillis()+days;

	}
	
}
