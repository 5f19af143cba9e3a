/*
 * Reads the device's 12/24-hour and date-order settings and reduces each one to a small int code.
 */
package com.obrevio.calenmob.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

public class DateFormatHelper {

	public static int findTimeFormatBySettings(Context context) {
		// Returns 1 for "24" and 0 for any other value. An unset setting follows the locale's
		// default.
		int timeModel = 1;
		try {
			String timeSetting = Settings.System.getString(context.getContentResolver(),
					android.provider.Settings.System.TIME_12_24);
			if(timeSetting == null ? DateFormat.is24HourFormat(context) : timeSetting.equals("24")) {
				timeModel = 1;
				Log.i("=========>", "24小时制，返回1");
			} else {
				timeModel = 0;
				Log.i("=========>", "12小时制，返回0");
			}
		} catch (Exception e) {
			Log.i("AccessDateFormat", "读取不到12小时还是24小时制,android默认的是12小时制" + e.getMessage());
		}
		return timeModel;
	}
	
	/**
	 * 
	 * @Title: findDateFormatBySettings 
	 * @Description: 返回日期格式 
	 */
	public static int findDateFormatBySettings(Context context) {
		int dayPosition = -1;
		try {
			String str = Settings.System.getString(context.getContentResolver(),
					android.provider.Settings.System.DATE_FORMAT);
			if(TextUtils.isEmpty(str)) {
				char[] chars = DateFormat.getDateFormatOrder(context);
				Log.i("month", String.valueOf(chars).toLowerCase());
				// With no stored pattern, the locale's order decides the result, e.g.
				// {'M','d','y'} becomes "mdy" and gives 1. An order without 'd' gives -1.
				return dayPosition = String.valueOf(chars).toLowerCase().indexOf("d");
			} else {
				str = str.toLowerCase();
				Log.i("month", str);
				// The result is the day's position: "dd-MM-yyyy" gives 0, "yyyy-MM-dd" gives 2,
				// and anything else gives 1.
				if(str.startsWith("dd")) {
					Log.i("month", "返回0");
					return dayPosition = 0;
				} else if(str.endsWith("dd")) {
					Log.i("month", "返回2");
					return dayPosition = 2;
				} else {
					Log.i("month", "返回1");
					return dayPosition = 1;
				}
			}
		} catch (Exception e) {
			Log.e("AccessDateFormat", "读取不到日期格式的设置" + e.getMessage());
		}
		return dayPosition;
	}

}
