/*
 * Opens the app's local SQLite database calenmob.db at schema version 1 and creates the settings
 * table when the database is first created.
 */
package com.obrevio.calenmob.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatebaseHelper extends SQLiteOpenHelper {

	private static final String DATABASENAME = "calenmob.db";
	private static final int DATABASEVERSION = 1;
	private static final String CREATE_TABLE_SETTING = "create table if not exists settings(setting_id integer primary key autoincrement," +
			"week_start text," +
			"default_calendar integer," +
			"is_use_timezone," +
			"integer," +
			"default_timezone text)";
	
	public DatebaseHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database has no schema yet. The statement also uses if not
		// exists, so running it again leaves an existing table untouched.
		db.execSQL(CREATE_TABLE_SETTING);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
