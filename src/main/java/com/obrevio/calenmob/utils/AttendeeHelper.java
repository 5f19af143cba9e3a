/*
 * Reads and writes attendee rows of the Android calendar provider as DOAttendee objects, through
 * one ContentResolver taken from the Context at construction. getAllAttendee copies each attendee
 * row of one event into a new DOAttendee. newAttendee, upDateAttendee and delAttendee copy fields
 * into ContentValues or match rows by _ID. The query, update and delete paths catch any exception
 * and drop it; the insert path lets exceptions through.
 */
package com.obrevio.calenmob.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Attendees;

import com.obrevio.calenmob.DataObject.DOAttendee;

import java.util.ArrayList;

public class AttendeeHelper {
	private ContentResolver mContentResolver;

	/**
	 * Working slot for getAllAttendee, which assigns a fresh DOAttendee here for every row, so the
	 * list entries are separate objects.
	 */
	private DOAttendee mDoAttendee;
	private ArrayList<DOAttendee> mList;
	
	
	
	public AttendeeHelper(Context c){
		mContentResolver = c.getContentResolver();
		mList = new ArrayList<DOAttendee>();
	}
	
	/**
	 * Each call starts a new mList, so a result holds only that event's rows.
	 */
	public ArrayList<DOAttendee> getAllAttendee(Long event_id){
		Cursor cur = null;
		mList = new ArrayList<DOAttendee>();
		try{
			// Attendees.query with a null projection returns every column of the given event's
			// attendee rows. If it throws, cur stays null and the caller gets an empty list.
			cur = Attendees.query(mContentResolver, event_id, null);
		}catch(Exception e){}
		if(cur != null){
			while(cur.moveToNext()){
				mDoAttendee = new DOAttendee();
				mDoAttendee.set_id(cur.getLong(cur.getColumnIndex(Attendees._ID)));
				mDoAttendee.setEvent_id(cur.getLong(cur.getColumnIndex(Attendees.EVENT_ID)));
				mDoAttendee.setAttendeeEmail(cur.getString(cur.getColumnIndex(Attendees.ATTENDEE_EMAIL)));
				mDoAttendee.setAttendeeName(cur.getString(cur.getColumnIndex(Attendees.ATTENDEE_NAME)));
				mDoAttendee.setAttendeeRelationship(cur.getInt(cur.getColumnIndex(Attendees.ATTENDEE_RELATIONSHIP)));
				mDoAttendee.setAttendeeStatus(cur.getInt(cur.getColumnIndex(Attendees.ATTENDEE_STATUS)));
				mDoAttendee.setAttendeeType(cur.getInt(cur.getColumnIndex(Attendees.ATTENDEE_TYPE)));
				mList.add(mDoAttendee);
			}
			// The cursor is closed only after every row has been copied out, because the column
			// values cannot be read after closing.
			cur.close();
		}
		return mList;
	}
	
	/**
	 * Inserts a row built from d's fields. d's own _id is not written, and the Uri that insert
	 * returns is discarded, so d does not learn the new row id.
	 */
	public void newAttendee(DOAttendee d){
		ContentValues values = new ContentValues();
		values.put(Attendees.EVENT_ID,d.getEvent_id());
		values.put(Attendees.ATTENDEE_EMAIL, d.getAttendeeEmail());
		values.put(Attendees.ATTENDEE_NAME, d.getAttendeeName());
		values.put(Attendees.ATTENDEE_RELATIONSHIP, d.getAttendeeRelationship());
		values.put(Attendees.ATTENDEE_STATUS, d.getAttendeeStatus());
		values.put(Attendees.ATTENDEE_TYPE, d.getAttendeeType());
		mContentResolver.insert(Attendees.CONTENT_URI, values);
	}
	
	public void upDateAttendee(DOAttendee d){
		try{
			ContentValues values = new ContentValues();
			values.put(Attendees.EVENT_ID,d.getEvent_id());
			values.put(Attendees.ATTENDEE_EMAIL, d.getAttendeeEmail());
			values.put(Attendees.ATTENDEE_NAME, d.getAttendeeName());
			values.put(Attendees.ATTENDEE_RELATIONSHIP, d.getAttendeeRelationship());
			values.put(Attendees.ATTENDEE_STATUS, d.getAttendeeStatus());
			values.put(Attendees.ATTENDEE_TYPE, d.getAttendeeType());
			// Rewrites every listed column of the row whose _ID equals d's id, passed as a string
			// argument. Any exception is caught and dropped.
			mContentResolver.update(Attendees.CONTENT_URI, values, Attendees._ID + " = ?", new String[] { d.get_id()+"" });
		}catch(Exception e){}
	}	
	
	public void delAttendee(Long _id){
		try{
			// Deletes the row with this id using a table-qualified column in the selection. Any
			// exception is caught and dropped.
			mContentResolver.delete(Attendees.CONTENT_URI, "Attendees." + Attendees._ID + " = ?", new String[] { _id+"" });
		}catch(Exception e){}
	}	
}
