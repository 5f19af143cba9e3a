/*
 * Stands in for Android's Calendar Provider (authority com.android.calendar) for runs under
 * Robolectric, which has none. Calendars, events, reminders and attendees are SQLite tables on
 * which the caller's selection, arguments and sort order run as given. instances/when/<begin>/<end>
 * expands each event's occurrences with lib-recur into a temporary Instances table and queries it.
 */
package com.obrevio.calenmob.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.Duration;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recurrenceset.OfRuleAndFirst;

import java.util.List;
import java.util.TimeZone;

public class CalendarProviderStub extends ContentProvider {

	private static final long DAY = 24 * 3600 * 1000L;

	/**
	 * One instance row: the occurrence's begin and end, the event's columns and, read at query
	 * time, its calendar's colour, name, access level and visibility.
	 */
	private static final String INSTANCE_COLUMNS = "Events._id AS event_id, Events.*, calendar_color, "
			+ "calendar_displayName, calendar_access_level, visible FROM Events JOIN Calendars ON Calendars._id = calendar_id";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, "
						+ "account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER, "
						+ "calendar_access_level INTEGER, ownerAccount TEXT, visible INTEGER DEFAULT 1, "
						+ "sync_events INTEGER, _sync_id TEXT, dirty INTEGER, maxReminders INTEGER, "
						+ "allowedReminders TEXT, canModifyTimeZone INTEGER, canOrganizerRespond INTEGER, "
						+ "canPartiallyUpdate INTEGER, calendar_location TEXT, calendar_timezone TEXT, "
						+ "deleted INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, "
						+ "organizer TEXT, title TEXT, eventLocation TEXT, description TEXT, eventColor INTEGER, "
						+ "dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, eventEndTimezone TEXT, duration TEXT, "
						+ "allDay INTEGER, _sync_id TEXT, rrule TEXT, rdate TEXT, exrule TEXT, exdate TEXT, "
						+ "original_id INTEGER, original_sync_id TEXT, originalInstanceTime INTEGER, "
						+ "originalAllDay INTEGER, accessLevel INTEGER, availability INTEGER, guestsCanModify INTEGER, "
						+ "guestsCanInviteOthers INTEGER, guestsCanSeeGuests INTEGER, hasAlarm INTEGER, "
						+ "deleted INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
						+ "minutes INTEGER, method INTEGER)");
				db.execSQL("CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
						+ "attendeeEmail TEXT, attendeeName TEXT, attendeeRelationship INTEGER, "
						+ "attendeeStatus INTEGER, attendeeType INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The table a URI names: its first path segment (calendars, events, reminders, attendees,
	 * instances); SQLite matches table names without regard to case.
	 */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (table(uri).equals("instances")) {
			List<String> segments = uri.getPathSegments();
			expand(db, Long.parseLong(segments.get(2)), Long.parseLong(segments.get(3)));
		}
		Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// runs the query now, before another query refills Instances
		cursor.getCount();
		return cursor;
	}

	/**
	 * Fills Instances with every occurrence that overlaps [rangeBegin, rangeEnd], as the platform
	 * does (begin <= rangeEnd and end >= rangeBegin). A single event has one, from dtstart to dtend;
	 * a repeating one has DTSTART and the occurrences of its RRULE in its time zone, each lasting
	 * DURATION.
	 */
	private void expand(SQLiteDatabase db, long rangeBegin, long rangeEnd) {
		db.execSQL("DROP TABLE IF EXISTS temp.Instances");
		db.execSQL("CREATE TEMP TABLE Instances AS SELECT 0 AS begin, 0 AS end, " + INSTANCE_COLUMNS + " WHERE 0");
		SQLiteStatement insert = db.compileStatement("INSERT INTO Instances SELECT ?, ?, " + INSTANCE_COLUMNS
				+ " WHERE Events._id = ?");
		Cursor events = db.rawQuery("SELECT _id, dtstart, dtend, duration, rrule, eventTimezone FROM Events "
				+ "WHERE dtstart <= ?", new String[] { rangeEnd + "" });
		while (events.moveToNext()) {
			long start = events.getLong(1);
			String rrule = events.getString(4);
			if (rrule == null || rrule.isEmpty()) {
				addInstance(insert, events.getLong(0), start, events.getLong(2), rangeBegin);
				continue;
			}
			TimeZone zone = TimeZone.getTimeZone(events.getString(5));
			RecurrenceRule rule;
			try {
				// parts with empty values (INTERVAL=, COUNT=) are left out
				rule = new RecurrenceRule(rrule.replaceAll(";\\w+=(?=;|$)", ""), RecurrenceRule.RfcMode.RFC2445_LAX);
			} catch (InvalidRecurrenceRuleException e) {
				throw new IllegalArgumentException(e);
			}
			// as the platform does, an UNTIL without Z is read in the device's zone
			if (rule.getUntil() != null && rule.getUntil().isFloating()) {
				rule.setUntil(rule.getUntil().swapTimeZone(TimeZone.getDefault()));
			}
			// the app writes durations in seconds as P<n>S, which RFC 5545 spells PT<n>S
			Duration duration = Duration.parse(events.getString(3).replaceFirst("^P(\\d+S)$", "PT$1"));
			for (DateTime occurrence : new OfRuleAndFirst(rule, new DateTime(zone, start))) {
				long begin = occurrence.getTimestamp();
				if (begin > rangeEnd) {
					break;
				}
				addInstance(insert, events.getLong(0), begin, duration.addTo(zone, begin), rangeBegin);
			}
		}
		events.close();
		insert.close();
	}

	private static void addInstance(SQLiteStatement insert, long eventId, long begin, long end, long rangeBegin) {
		if (end >= rangeBegin) {
			insert.bindLong(1, begin);
			insert.bindLong(2, end);
			insert.bindLong(3, eventId);
			insert.executeInsert();
		}
	}

	/** As the platform does, an all-day event starts and ends at 00:00 UTC of its days. */
	private static ContentValues fixAllDay(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		if (table(uri).equals("events") && Integer.valueOf(1).equals(values.getAsInteger("allDay"))) {
			for (String key : new String[] { "dtstart", "dtend" }) {
				Long time = values.getAsLong(key);
				if (time != null) {
					values.put(key, time - Math.floorMod(time, DAY));
				}
			}
		}
		return values;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, fixAllDay(uri, values));
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(table(uri), fixAllDay(uri, values), selection, selectionArgs);
	}

	/** Deleting a calendar deletes its events; deleting an event deletes its reminders and attendees. */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (table(uri).equals("calendars")) {
			deleteEvents(db, "calendar_id IN (SELECT _id FROM Calendars WHERE " + selection + ")", selectionArgs);
		} else if (table(uri).equals("events")) {
			return deleteEvents(db, selection, selectionArgs);
		}
		return db.delete(table(uri), selection, selectionArgs);
	}

	private static int deleteEvents(SQLiteDatabase db, String selection, String[] selectionArgs) {
		String ofThoseEvents = "event_id IN (SELECT _id FROM Events WHERE " + selection + ")";
		db.delete("Reminders", ofThoseEvents, selectionArgs);
		db.delete("Attendees", ofThoseEvents, selectionArgs);
		return db.delete("Events", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
