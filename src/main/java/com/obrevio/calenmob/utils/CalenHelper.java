/*
 * Wraps the Android calendar content provider: it reads calendars and event instances into
 * DOCalendar and DOEvent objects, and inserts, updates and deletes calendars and events by row id.
 * Each method makes a single ContentResolver call, maps rows by column name, and turns an
 * exception into a sentinel result (a null list, or -1 for a count or id) instead of throwing.
 * Calendar inserts and updates go through asSyncAdapter, which tags the URI with the sync-adapter
 * flag and the owning account. Event writes use the plain Events URI. The two row fields are
 * overwritten on each mapped row.
 */
package com.obrevio.calenmob.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Instances;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.service.BillNotificationService;

import java.util.ArrayList;

public class CalenHelper {

	/**
	 * Log tag for most messages here; some calls log under other literal tags instead.
	 */
	private String TAG = "CalendarHelper";

	/**
	 * Scratch holder shared by both getAllCalendars overloads. Each row assigns a fresh DOCalendar
	 * here, so list entries stay distinct, and the field ends up pointing at the last calendar
	 * read, or keeps what an earlier call left if no rows came back.
	 */
	private DOCalendar doCalendar = null;

	/**
	 * @Title: getAllCalendars
	 * @Description: 获取Android本地所有的Calendar
	 * @param context
	 * @return: ArrayList<DOCalendar>
	 */
	public ArrayList<DOCalendar> getAllCalendars(Context context) {

		Uri uri = Calendars.CONTENT_URI;
		ArrayList<DOCalendar> localCalendarList = new ArrayList<DOCalendar>();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = null;
		try {
			// The argument is the text "null" (null concatenated with ""), so this drops calendars
			// whose account name is that literal string. Rows whose account name is SQL NULL also
			// drop out, because a != comparison against NULL is never true.
			String selection = Calendars.ACCOUNT_NAME + " !=?";
			String[] selectionArgs = new String[] { null + "" };
			// A null projection returns every column, which the getColumnIndex lookups below rely
			// on. Rows are sorted by account name, then display name, so each account's calendars
			// sit together.
			cur = cr.query(uri, null, selection, selectionArgs, Calendars.ACCOUNT_NAME + ","
					+ Calendars.CALENDAR_DISPLAY_NAME);
		} catch (Exception e) {
			// A failed query yields null, while a null cursor yields an empty list, so callers
			// must handle both.
			return null;
		}

		if (cur != null) {
			while (cur.moveToNext()) {
				doCalendar = new DOCalendar();
				// Column indexes are looked up by name on every row, so the mapping does not
				// depend on the provider's column order.
				doCalendar.set_id(cur.getInt(cur.getColumnIndex(Calendars._ID)));
				doCalendar.setAccount_name(cur.getString(cur.getColumnIndex(Calendars.ACCOUNT_NAME)));
				doCalendar.setAccount_type(cur.getString(cur.getColumnIndex(Calendars.ACCOUNT_TYPE)));
				doCalendar.setName(cur.getString(cur.getColumnIndex(Calendars.NAME)));
				doCalendar.setCalendar_displayName(cur.getString(cur.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME)));
				doCalendar.setCalendar_color(cur.getInt(cur.getColumnIndex(Calendars.CALENDAR_COLOR)));
				doCalendar.setCalendar_access_level(cur.getInt(cur.getColumnIndex(Calendars.CALENDAR_ACCESS_LEVEL)));
				doCalendar.setOwnerAccount(cur.getString(cur.getColumnIndex(Calendars.OWNER_ACCOUNT)));
				doCalendar.setVisible(cur.getInt(cur.getColumnIndex(Calendars.VISIBLE)));
				doCalendar.setSync_events(cur.getInt(cur.getColumnIndex(Calendars.SYNC_EVENTS)));
				doCalendar.set_sync_id(cur.getString(cur.getColumnIndex(Calendars._SYNC_ID)));
				doCalendar.setDirty(cur.getInt(cur.getColumnIndex(Calendars.DIRTY)));
				doCalendar.setMaxReminders(cur.getInt(cur.getColumnIndex(Calendars.MAX_REMINDERS)));
				doCalendar.setAllowedReminders(cur.getString(cur.getColumnIndex(Calendars.ALLOWED_REMINDERS)));
				doCalendar.setCanModifyTimeZone(cur.getInt(cur.getColumnIndex(Calendars.CAN_MODIFY_TIME_ZONE)));
				doCalendar.setCanOrganizerRespond(cur.getInt(cur.getColumnIndex(Calendars.CAN_ORGANIZER_RESPOND)));
				doCalendar.setCanPartiallyUpdate(cur.getInt(cur.getColumnIndex(Calendars.CAN_PARTIALLY_UPDATE)));
				doCalendar.setCalendar_location(cur.getString(cur.getColumnIndex(Calendars.CALENDAR_LOCATION)));
				doCalendar.setCalendar_timezone(cur.getString(cur.getColumnIndex(Calendars.CALENDAR_TIME_ZONE)));

				// deleted is copied but not filtered on, so calendars the provider marks as
				// deleted still reach the list.
				doCalendar.setDeleted(cur.getInt(cur.getColumnIndex(Calendars.DELETED)));
				localCalendarList.add(doCalendar); // 加载Calendar列表
			}
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}

		return localCalendarList;
	}

	/**
	 * @Title: getAllCalendars
	 * @Description: 获取指定权限的Calendars
	 * @param context
	 * @param access_level
	 *            : targeting access level
	 * @return: ArrayList<DOCalendar>
	 */
	public ArrayList<DOCalendar> getAllCalendars(Context context, int access_level) {

		Uri uri = Calendars.CONTENT_URI;
		ArrayList<DOCalendar> localCalendarList = new ArrayList<DOCalendar>();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = null;
		try {
			// Same as the overload above plus a minimum access level. With access_level =
			// Calendars.CAL_ACCESS_CONTRIBUTOR (500), contributor and owner (700) calendars pass
			// and read-only ones (200) are left out.
			String selection = Calendars.CALENDAR_ACCESS_LEVEL + " >=? And " + Calendars.ACCOUNT_NAME + " !=?";
			// Both values are bound as text: 500 becomes "500", and the second argument is again
			// the literal "null".
			String[] selectionArgs = new String[] { access_level + "", null + "" };
			cur = cr.query(uri, null, selection, selectionArgs, Calendars.ACCOUNT_NAME + ","
					+ Calendars.CALENDAR_DISPLAY_NAME);
		} catch (Exception e) {
			// null here signals that the query itself threw, unlike an empty list.
			return null;
		}

		if (cur != null) {
			while (cur.moveToNext()) {
				doCalendar = new DOCalendar();
				doCalendar.set_id(cur.getInt(cur.getColumnIndex(Calendars._ID)));
				doCalendar.setAccount_name(cur.getString(cur.getColumnIndex(Calendars.ACCOUNT_NAME)));
				doCalendar.setAccount_type(cur.getString(cur.getColumnIndex(Calendars.ACCOUNT_TYPE)));
				doCalendar.setName(cur.getString(cur.getColumnIndex(Calendars.NAME)));
				doCalendar.setCalendar_displayName(cur.getString(cur.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME)));
				doCalendar.setCalendar_color(cur.getInt(cur.getColumnIndex(Calendars.CALENDAR_COLOR)));
				doCalendar.setCalendar_access_level(cur.getInt(cur.getColumnIndex(Calendars.CALENDAR_ACCESS_LEVEL)));
				doCalendar.setOwnerAccount(cur.getString(cur.getColumnIndex(Calendars.OWNER_ACCOUNT)));
				doCalendar.setVisible(cur.getInt(cur.getColumnIndex(Calendars.VISIBLE)));
				doCalendar.setSync_events(cur.getInt(cur.getColumnIndex(Calendars.SYNC_EVENTS)));
				doCalendar.set_sync_id(cur.getString(cur.getColumnIndex(Calendars._SYNC_ID)));
				doCalendar.setDirty(cur.getInt(cur.getColumnIndex(Calendars.DIRTY)));
				doCalendar.setMaxReminders(cur.getInt(cur.getColumnIndex(Calendars.MAX_REMINDERS)));
				doCalendar.setAllowedReminders(cur.getString(cur.getColumnIndex(Calendars.ALLOWED_REMINDERS)));
				doCalendar.setCanModifyTimeZone(cur.getInt(cur.getColumnIndex(Calendars.CAN_MODIFY_TIME_ZONE)));
				doCalendar.setCanOrganizerRespond(cur.getInt(cur.getColumnIndex(Calendars.CAN_ORGANIZER_RESPOND)));
				doCalendar.setCanPartiallyUpdate(cur.getInt(cur.getColumnIndex(Calendars.CAN_PARTIALLY_UPDATE)));
				doCalendar.setCalendar_location(cur.getString(cur.getColumnIndex(Calendars.CALENDAR_LOCATION)));
				doCalendar.setCalendar_timezone(cur.getString(cur.getColumnIndex(Calendars.CALENDAR_TIME_ZONE)));
				doCalendar.setDeleted(cur.getInt(cur.getColumnIndex(Calendars.DELETED)));
				localCalendarList.add(doCalendar); // 加载Calendar列表
			}
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}

		return localCalendarList;
	}

	/**
	 * @Title: modifyCalendarByID
	 * @Description: 修改calendars表中,相应ID的字段
	 * @param: context
	 * @param _id
	 *            : 与events表中的calendar_id对应
	 * @param: values
	 *            : 需要更新的字段和值
	 * @return: int
	 */
	public int modifyCalendarByID(Context context, int _id, String account_name, String account_type,
			ContentValues values) {
		// Stays -1 if building the URI or the update throws. Otherwise it holds the provider's
		// count of updated rows, which is 0 when no calendar has this _id.
		int reNum = -1;
		try {
			// The account name and type travel as query parameters, so the provider handles this
			// update as a sync-adapter write for that account.
			Uri new_uri = asSyncAdapter(Calendars.CONTENT_URI, account_name, account_type);
			reNum = context.getContentResolver().update(new_uri, values, Calendars._ID + " = ?",
					new String[] { _id + "" });
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return reNum;
	}

	/**
	 * @Title: insertCalendar
	 * @Description: 向calendars表中插入一个Calendar
	 * @param: context
	 * @param: values
	 * @return: long
	 */
	public long insertCalendar(Context context, String account_name, String acount_type, ContentValues values) {
		// Stays -1 when any step of the insert fails.
		long lastAddedRowId = -1;

		Uri uri;
		try {
			// New calendars are inserted as a sync-adapter write for the given account, the same
			// way modifyCalendarByID updates them.
			Uri new_uri = asSyncAdapter(Calendars.CONTENT_URI, account_name, acount_type);
			uri = context.getContentResolver().insert(new_uri, values);
			// The provider returns the new row's URI, and its last segment is the numeric id, e.g.
			// .../calendars/12 gives 12. A null URI makes this line throw, which is caught and
			// leaves -1.
			lastAddedRowId = Long.parseLong(uri.getLastPathSegment());

		} catch (Exception e) {
			// Concatenating "" turns a null exception message into the text "null" before logging.
			Log.e(TAG, e.getMessage() + "");
		}

		return lastAddedRowId;
	}

	private Uri asSyncAdapter(Uri uri, String account, String accountType) {
		return uri.buildUpon().appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(Calendars.ACCOUNT_NAME, account)
				.appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType).build();
	}

	/**
	 * @Title: delCalendarById
	 * @Description: 删除指定_id的calendar
	 * @return: 返回删除Calendars表中的行数
	 */
	public int delCalendarById(Context context, int _id) {
		int reNum = -1;
		try {
			// Deletes through the plain Calendars URI, without the sync-adapter parameters used
			// for inserts and updates. reNum is the provider's row count, or -1 if the call threw.
			reNum = context.getContentResolver().delete(Calendars.CONTENT_URI, Calendars._ID + " = ?",
					new String[] { _id + "" });
			Log.i(TAG, "删除成功" + reNum + "行");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "删除calendar出现错误" + e.getMessage());
		}
		return reNum;
	}

	/**
	 * Scratch holder shared by both getAllEvents overloads, reassigned to a new DOEvent for every
	 * instance row.
	 */
	private DOEvent doEvent = null;

	/**
	 * @Title: getAllEvents
	 * @Description: 获取所有Events
	 * @return: ArrayList<DOEvent>
	 */
	// 通过Instances.CONTENT_URI.buildUpon()将起止时间戳加入URI，查询时返回该时间段内的events
	public ArrayList<DOEvent> getAllEvents(Context context, long dateFrom, long dateTo) {
		ArrayList<DOEvent> localEventList = new ArrayList<DOEvent>();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = null;
		try {
			// Only instances from visible calendars (visible = 1) are returned; the name-search
			// overload has no such filter.
			String selection = "visible = ?";
			String selectionArgs[] = new String[] { 1 + "" };
			Uri.Builder builder = Instances.CONTENT_URI.buildUpon();

			// The Instances URI takes the range as two path segments, begin then end, in epoch
			// milliseconds: dateFrom 1000 and dateTo 2000 give .../instances/when/1000/2000. The
			// provider expands recurring events, so one event can appear as several rows, one per
			// occurrence in the range.
			ContentUris.appendId(builder, dateFrom);
			ContentUris.appendId(builder, dateTo);
			// Sorted by occurrence start, with title breaking ties between instances that start at
			// the same moment.
			cur = cr.query(builder.build(), null, selection, selectionArgs, "begin,title");
		} catch (Exception e) {
			Log.e("========>", e.getMessage());
			// null means the query threw; a range with no instances gives an empty list.
			return null;
		}

		if (cur != null) {
			while (cur.moveToNext()) {
				doEvent = new DOEvent();

				// Several instances of one recurring event share this event_id, so it does not
				// identify a single list entry.
				long event_id = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.EVENT_ID));
				doEvent.setEvent_id(event_id);

				int calendar_id = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.CALENDAR_ID));
				doEvent.setCalendar_id(calendar_id);

				String organizer = cur.getString(cur.getColumnIndex(CalendarContract.Instances.ORGANIZER));
				doEvent.setOrganizer(organizer);
				String title = cur.getString(cur.getColumnIndex(CalendarContract.Instances.TITLE));
				doEvent.setTitle(title);
				String eventLocation = cur.getString(cur.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION));
				doEvent.setEventLocation(eventLocation);
				String description = cur.getString(cur.getColumnIndex(CalendarContract.Instances.DESCRIPTION));
				doEvent.setDescription(description);
				int eventColor = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.EVENT_COLOR));
				doEvent.setEventColor(eventColor);
				// dtstart and dtend are the event's stored values, shared by all its instances,
				// while begin and end below are this occurrence's own bounds.
				long dtstart = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.DTSTART));
				doEvent.setDtstart(dtstart);
				long dtend = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.DTEND));
				doEvent.setDtend(dtend);
				String eventTimezone = cur.getString(cur.getColumnIndex(CalendarContract.Instances.EVENT_TIMEZONE));
				doEvent.setEventTimezone(eventTimezone);
				String eventEndTimezone = cur.getString(cur
						.getColumnIndex(CalendarContract.Instances.EVENT_END_TIMEZONE));
				doEvent.setEventEndTimezone(eventEndTimezone);
				String duration = cur.getString(cur.getColumnIndex(CalendarContract.Instances.DURATION));
				doEvent.setDuration(duration);
				int allDay = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.ALL_DAY));
				doEvent.setAllDay(allDay);
				String _sync_id = cur.getString(cur.getColumnIndex(CalendarContract.Events._SYNC_ID));
				doEvent.set_sync_id(_sync_id);
				String rrule = cur.getString(cur.getColumnIndex(CalendarContract.Instances.RRULE));
				doEvent.setRrule(rrule);
				String rdate = cur.getString(cur.getColumnIndex(CalendarContract.Instances.RDATE));
				doEvent.setRdate(rdate);
				String exrule = cur.getString(cur.getColumnIndex(CalendarContract.Instances.EXRULE));
				doEvent.setExrule(exrule);
				String exdate = cur.getString(cur.getColumnIndex(CalendarContract.Instances.EXDATE));
				doEvent.setExdate(exdate);
				String original_id = cur.getString(cur.getColumnIndex(CalendarContract.Instances.ORIGINAL_ID));
				doEvent.setOriginal_id(original_id);
				String original_sync_id = cur.getString(cur
						.getColumnIndex(CalendarContract.Instances.ORIGINAL_SYNC_ID));
				doEvent.setOriginal_sync_id(original_sync_id);
				int originalInstanceTime = cur.getInt(cur
						.getColumnIndex(CalendarContract.Instances.ORIGINAL_INSTANCE_TIME));
				doEvent.setOriginalInstanceTime(originalInstanceTime);
				int originalAllDay = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.ORIGINAL_ALL_DAY));
				doEvent.setOriginalAllDay(originalAllDay);
				int accessLevel = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.ACCESS_LEVEL));
				doEvent.setAccessLevel(accessLevel);
				int availability = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.AVAILABILITY));
				doEvent.setAvailability(availability);
				int guestsCanModify = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_MODIFY));
				doEvent.setGuestsCanModify(guestsCanModify);
				int guestsCanInviteOthers = cur.getInt(cur
						.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_INVITE_OTHERS));
				doEvent.setGuestsCanInviteOthers(guestsCanInviteOthers);
				int guestsCanSeeGuests = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_SEE_GUESTS));
				doEvent.setGuestsCanSeeGuests(guestsCanSeeGuests);
				int hasAlarm = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.HAS_ALARM));
				doEvent.setHasAlarm(hasAlarm);
				int calendar_color = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.CALENDAR_COLOR));
				doEvent.setCalendar_color(calendar_color);
				String calendar_displayName = cur
						.getString(cur.getColumnIndex(CalendarContract.Instances.CALENDAR_DISPLAY_NAME));
				doEvent.setCalendar_displayName(calendar_displayName);
				int calendar_access_level = cur.getInt(cur
						.getColumnIndex(CalendarContract.Instances.CALENDAR_ACCESS_LEVEL));
				doEvent.setCalendar_access_level(calendar_access_level);
				// deleted is copied but not filtered on, so instances flagged as deleted are still
				// added.
				int deleted = cur.getInt(cur.getColumnIndex(CalendarContract.Events.DELETED));
				doEvent.setDeleted(deleted);

				// begin and end are the sort key and what tells apart the occurrences of one
				// recurring event.
				long begin = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.BEGIN));
				doEvent.setBegin(begin);

				long end = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.END));
				doEvent.setEnd(end);

				localEventList.add(doEvent); // 加载Event列表
			}
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}

		return localEventList;
	}

	/**
	 * @Title: getAllEvents
	 * @Description: 获取指定时间段内标题包含name的Events
	 * @param context
	 * @param dateFrom
	 * @param dateTo
	 * @param name
	 * @return: ArrayList<DOEvent>
	 */
	public ArrayList<DOEvent> getAllEvents(Context context, long dateFrom, long dateTo, String name) {

		ArrayList<DOEvent> localEventList = new ArrayList<DOEvent>();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = null;
		try {
			// Matches titles that contain name anywhere: "gym" becomes the pattern %gym%. SQLite
			// LIKE ignores case for ASCII letters, and % or _ inside name act as wildcards. A null
			// name searches for the text "null". Instances from hidden calendars are included.
			String selection = "title like ?";
			Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
			ContentUris.appendId(builder, dateFrom);
			ContentUris.appendId(builder, dateTo);
			// Uses the same range URI and ordering as the overload above.
			cur = cr.query(builder.build(), null, selection, new String[] { "%" + name + "%" }, "begin,title");
		} catch (Exception e) {
			Log.e("========>", e.getMessage());
			return null;
		}

		if (cur != null) {
			while (cur.moveToNext()) {
				doEvent = new DOEvent();

				long event_id = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.EVENT_ID));
				doEvent.setEvent_id(event_id);

				int calendar_id = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.CALENDAR_ID));
				doEvent.setCalendar_id(calendar_id);

				String organizer = cur.getString(cur.getColumnIndex(CalendarContract.Instances.ORGANIZER));
				doEvent.setOrganizer(organizer);
				String title = cur.getString(cur.getColumnIndex(CalendarContract.Instances.TITLE));
				doEvent.setTitle(title);
				String eventLocation = cur.getString(cur.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION));
				doEvent.setEventLocation(eventLocation);
				String description = cur.getString(cur.getColumnIndex(CalendarContract.Instances.DESCRIPTION));
				doEvent.setDescription(description);
				int eventColor = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.EVENT_COLOR));
				doEvent.setEventColor(eventColor);
				long dtstart = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.DTSTART));
				doEvent.setDtstart(dtstart);
				long dtend = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.DTEND));
				doEvent.setDtend(dtend);
				String eventTimezone = cur.getString(cur.getColumnIndex(CalendarContract.Instances.EVENT_TIMEZONE));
				doEvent.setEventTimezone(eventTimezone);
				String eventEndTimezone = cur.getString(cur
						.getColumnIndex(CalendarContract.Instances.EVENT_END_TIMEZONE));
				doEvent.setEventEndTimezone(eventEndTimezone);
				String duration = cur.getString(cur.getColumnIndex(CalendarContract.Instances.DURATION));
				doEvent.setDuration(duration);
				int allDay = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.ALL_DAY));
				doEvent.setAllDay(allDay);
				String _sync_id = cur.getString(cur.getColumnIndex(CalendarContract.Events._SYNC_ID));
				doEvent.set_sync_id(_sync_id);
				String rrule = cur.getString(cur.getColumnIndex(CalendarContract.Instances.RRULE));
				doEvent.setRrule(rrule);
				String rdate = cur.getString(cur.getColumnIndex(CalendarContract.Instances.RDATE));
				doEvent.setRdate(rdate);
				String exrule = cur.getString(cur.getColumnIndex(CalendarContract.Instances.EXRULE));
				doEvent.setExrule(exrule);
				String exdate = cur.getString(cur.getColumnIndex(CalendarContract.Instances.EXDATE));
				doEvent.setExdate(exdate);
				String original_id = cur.getString(cur.getColumnIndex(CalendarContract.Instances.ORIGINAL_ID));
				doEvent.setOriginal_id(original_id);
				String original_sync_id = cur.getString(cur
						.getColumnIndex(CalendarContract.Instances.ORIGINAL_SYNC_ID));
				doEvent.setOriginal_sync_id(original_sync_id);
				int originalInstanceTime = cur.getInt(cur
						.getColumnIndex(CalendarContract.Instances.ORIGINAL_INSTANCE_TIME));
				doEvent.setOriginalInstanceTime(originalInstanceTime);
				int originalAllDay = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.ORIGINAL_ALL_DAY));
				doEvent.setOriginalAllDay(originalAllDay);
				int accessLevel = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.ACCESS_LEVEL));
				doEvent.setAccessLevel(accessLevel);
				int availability = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.AVAILABILITY));
				doEvent.setAvailability(availability);
				int guestsCanModify = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_MODIFY));
				doEvent.setGuestsCanModify(guestsCanModify);
				int guestsCanInviteOthers = cur.getInt(cur
						.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_INVITE_OTHERS));
				doEvent.setGuestsCanInviteOthers(guestsCanInviteOthers);
				int guestsCanSeeGuests = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_SEE_GUESTS));
				doEvent.setGuestsCanSeeGuests(guestsCanSeeGuests);
				int hasAlarm = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.HAS_ALARM));
				doEvent.setHasAlarm(hasAlarm);
				int calendar_color = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.CALENDAR_COLOR));
				doEvent.setCalendar_color(calendar_color);
				String calendar_displayName = cur
						.getString(cur.getColumnIndex(CalendarContract.Instances.CALENDAR_DISPLAY_NAME));
				doEvent.setCalendar_displayName(calendar_displayName);
				int calendar_access_level = cur.getInt(cur
						.getColumnIndex(CalendarContract.Instances.CALENDAR_ACCESS_LEVEL));
				doEvent.setCalendar_access_level(calendar_access_level);
				int deleted = cur.getInt(cur.getColumnIndex(CalendarContract.Events.DELETED));
				doEvent.setDeleted(deleted);

				long begin = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.BEGIN));
				doEvent.setBegin(begin);

				long end = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.END));
				doEvent.setEnd(end);

				localEventList.add(doEvent); // 加载Event列表
			}
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}

		return localEventList;
	}

	/**
	 * @Title: modifyEventForCalendar
	 * @Description: 更新Android本地指定ID的Event
	 * @param context
	 * @param event_id
	 * @param values
	 * @return: int 返回更新的行数：正常情况下为1，没有更新为0，有异常为-1
	 */
	public int modifyEventForCalendar(Context context, long event_id, ContentValues values) {
		// -1 only when the call throws. Otherwise it is the provider's updated-row count: 1 for an
		// existing event_id, 0 for an unknown one.
		int reNum = -1;

		try {
			// Goes through the plain Events URI, not the sync-adapter form used for calendars.
			reNum = context.getContentResolver().update(
					android.provider.CalendarContract.Events.CONTENT_URI, values,
					android.provider.CalendarContract.Events._ID + " = ?",
					new String[] { event_id + "" });
			Log.i(TAG + "====eventID", reNum + "");
		} catch (Exception e) {
			Log.i("========>", "更新event出错" + e.getMessage());
		}

		return reNum;

	}

	/**
	 * @Title: insertEventForCalendar
	 * @Description: 向指定Calendar添加Event
	 * @param context
	 * @param values
	 * @return: long 返回新增时间在Android DB中的id，为－1则说明没有添加成功
	 */
	public long insertEventForCalendar(Context context, ContentValues values) {
		// Stays -1 on any failure. The exception is swallowed without logging, so -1 is the only
		// signal.
		long lastAddedRowId = -1;

		Uri uri;
		try {
			uri = context.getContentResolver().insert(
					android.provider.CalendarContract.Events.CONTENT_URI, values);
			// The new id is the returned URI's last path segment, e.g. .../events/57 gives 57. The
			// method adds nothing to values, so the target calendar must already be named in them.
			lastAddedRowId = Long.parseLong(uri.getLastPathSegment());

		} catch (Exception e) {
		}

		return lastAddedRowId;
	}

	/**
	 * @Title: delEvents
	 * @Description: 根据event_id删除events
	 * @param context
	 * @param event_id
	 * @return: int 返回删除的行数
	 */
	public int delEvents(Context context, long event_id) {

		// -1 means the delete threw; 0 means no event had this id.
		int reNum = -1;
		try {
			reNum = context.getContentResolver().delete(
					android.provider.CalendarContract.Events.CONTENT_URI,
					android.provider.CalendarContract.Events._ID + " = ? ",
					new String[] { event_id + "" });
			Log.i(TAG, "删除成功" + reNum + "行");
			// The service starts after every delete that returns normally, even one that removed
			// no rows. If the delete throws, it is not started.
			Intent intent = new Intent(context, BillNotificationService.class);
			context.startService(intent);
		} catch (Exception e) {
		}

		return reNum;
	}

	/**
	 * Same delete and service start as the Context overload, but without the success log. A
	 * FragmentActivity is also a Context, so an argument typed as FragmentActivity binds to this
	 * more specific overload at compile time.
	 */
	public int delEvents(FragmentActivity context, long event_id) {
		int reNum = -1;
		try {
			reNum = context.getContentResolver().delete(
					android.provider.CalendarContract.Events.CONTENT_URI,
					android.provider.CalendarContract.Events._ID + " = ? ",
					new String[] { event_id + "" });
			Intent intent = new Intent(context, BillNotificationService.class);
			context.startService(intent);
		} catch (Exception e) {
		}

		return reNum;
	}

}
