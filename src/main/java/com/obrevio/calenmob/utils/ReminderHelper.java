/*
 * Wraps the calendar provider's Reminders table through a ContentResolver taken from the Context.
 * getAllReminder reads one event's reminder rows into DOReminder objects, while newReminder,
 * upDateReminder and delReminder insert a row, rewrite a row or remove a row. Every write sends
 * the minutes, event id and method held in a DOReminder. Update and delete pick the row by its
 * _ID, passed as the argument of a "?" selection.
 */
package com.obrevio.calenmob.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.obrevio.calenmob.DataObject.DOReminder;

import java.util.ArrayList;

/*
 * 该类用于管理提醒（增加，删除，查询， 修改）
 *
 */

public class ReminderHelper {

    private ContentResolver mContentResolver;
    private ArrayList<DOReminder> mList;

    private DOReminder mDoReminder;

    /**
     * getAllReminder starts a new mList on each call, so a result holds only that event's rows.
     */
    public ReminderHelper(Context context) {
        mContentResolver = context.getContentResolver();
        mList = new ArrayList<DOReminder>();
    }

    /*
     * 查询所有提醒
     */
    public ArrayList<DOReminder> getAllReminder(Long event_id) {
        Cursor cur = null;
        // mList is replaced rather than cleared, so a list handed out by an earlier call is not
        // changed by this one.
        mList = new ArrayList<DOReminder>();

        try {
            // Any exception from the query is swallowed and leaves cur null, so the caller then
            // gets an empty list instead of an error.
            cur = CalendarContract.Reminders.query(mContentResolver, event_id, null);

        } catch (Exception e) {
        }

        if (cur != null) {
            while (cur.moveToNext()) {
                // Each row gets its own DOReminder, so the list never holds the same object twice.
                mDoReminder = new DOReminder();
                // Columns are found by name on each row, so the order of columns in the cursor
                // does not matter.
                mDoReminder.set_id((cur.getLong(cur.getColumnIndex(CalendarContract.Reminders._ID))));
                mDoReminder.setEvent_id((cur.getLong(cur.getColumnIndex(CalendarContract.Reminders.EVENT_ID))));
                mDoReminder.setMinutes((cur.getInt(cur.getColumnIndex(CalendarContract.Reminders.MINUTES))));
                mDoReminder.setMethod((cur.getInt(cur.getColumnIndex(CalendarContract.Reminders.METHOD))));
                mList.add(mDoReminder);
            }
            // The cursor is closed only once the loop has read the last row.
            cur.close();
        }
        return mList;
    }

    /*
     * 增加一个提醒
     */
    public void newReminder(DOReminder d) {

        ContentValues values = new ContentValues();

        // No _id is put, so the provider chooses the new row's id and d's own _id is not used.
        values.put(CalendarContract.Reminders.MINUTES, d.getMinutes());
        values.put(CalendarContract.Reminders.EVENT_ID, d.getEvent_id());
        values.put(CalendarContract.Reminders.METHOD, d.getMethod());

        mContentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
    }


    /*
     * 修改一个提醒
     */
    public void upDateReminder(DOReminder d) {

        ContentValues values = new ContentValues();

        values.put(CalendarContract.Reminders.MINUTES, d.getMinutes());
        // EVENT_ID is written too, so the matched row takes whatever event id d holds.
        values.put(CalendarContract.Reminders.EVENT_ID, d.getEvent_id());
        values.put(CalendarContract.Reminders.METHOD, d.getMethod());

        // Only the row whose _ID equals d's id is changed; the id becomes text by string
        // concatenation.
        mContentResolver.update(CalendarContract.Reminders.CONTENT_URI, values, CalendarContract.Reminders._ID + " = ?",
                new String[]{d.get_id() + ""});
    }


    /*
     * 根据_id 删除一个提醒
     */
    public void delReminder(Long _id) {

        // The row is matched on _ID alone, whatever event it belongs to.
        mContentResolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders._ID + " = ?", new String[]{_id + ""});

    }

}
