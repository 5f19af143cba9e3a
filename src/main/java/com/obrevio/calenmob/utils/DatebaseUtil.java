/*
 * Keeps one writable SQLite connection, opened through DatebaseHelper when the object is built,
 * and uses it for the settings table: initSettings inserts a default row, getAllsetting reads
 * every row into DOSetting objects, and updateSetting writes one back to the row whose setting_id
 * is 1. close must come last, because every other method uses db.
 */
package com.obrevio.calenmob.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrevio.calenmob.DataObject.DOSetting;

import java.util.ArrayList;

public class DatebaseUtil {
	private DatebaseHelper datebase;
	public Context context;
	private SQLiteDatabase db;

	public DatebaseUtil(Context context) {
		datebase = new DatebaseHelper(context);
		db = datebase.getWritableDatabase();
	}


	/**
	 * Each call inserts one more row; nothing here checks whether a settings row already exists.
	 */
	public void initSettings() {

		// 插入一行默认设置
		ContentValues values = new ContentValues();
		values.put("week_start", "Sunday");
		values.put("default_calendar", -1);
		values.put("is_use_timezone", 1);
		values.put("default_timezone", "default");
		db.insert("settings", null, values);

	}

	public ArrayList<DOSetting> getAllsetting() {
		ArrayList<DOSetting> list = new ArrayList<DOSetting>();
		Cursor cursor = db.rawQuery("select * from settings", null);
		while (cursor.moveToNext()) {
			DOSetting settingdao = new DOSetting();
			settingdao.setWeek_start(cursor.getString(cursor.getColumnIndex("week_start")));
			settingdao.setDefault_calendar(cursor.getInt(cursor.getColumnIndex("default_calendar")));
			settingdao.setIs_use_timezone(cursor.getInt(cursor.getColumnIndex("is_use_timezone")));
			settingdao.setDefault_timezone(cursor.getString(cursor.getColumnIndex("default_timezone")));
			list.add(settingdao);
		}
		cursor.close();
		return list;
	}

	public void updateSetting(DOSetting settingdao) {
		ContentValues cv = new ContentValues();
		cv.put("week_start", settingdao.getWeek_start());
		cv.put("default_calendar", settingdao.getDefault_calendar());
		cv.put("is_use_timezone", settingdao.getIs_use_timezone());
		cv.put("default_timezone", settingdao.getDefault_timezone());
		// SQLite matches table names without regard to case, so "Settings" names the same table;
		// if no row has setting_id 1, no row changes.
		db.update("Settings", cv, "setting_id=?", new String[] { "1" });
	}


	public void close() {
		datebase.close();
		db.close();
	}

}
