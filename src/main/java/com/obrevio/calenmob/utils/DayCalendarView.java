/*
 * Holds its own clone of a calendar, moved forward by count days only when flag is 1, so the
 * caller's calendar is never changed.
 */
package com.obrevio.calenmob.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayCalendarView {

	private GregorianCalendar mGC;
	
	public DayCalendarView(GregorianCalendar gc, int count, int flag){
		mGC = (GregorianCalendar)gc.clone();
		if(flag == 1)
			mGC.add(Calendar.DATE, count);

		setGC(mGC);
	}
	
	public GregorianCalendar getGC(){
		return mGC;
	}

	public void setGC(GregorianCalendar gc){
		mGC = gc;
	}
	
}
