/*
 * Builds an hour-by-hour table of the events to show for one day. The constructor takes the day's
 * first and last millisecond in the zone of the given calendar and fetches the events in that span
 * through CalenHelper. For each of the 24 hours it then fills parallel lists with one entry per
 * fetched event. Entry j of every list in mMap, mMapTitle and the description map refers to event
 * j of mLocalEventList, so these lists must stay in step.
 */
package com.obrevio.calenmob.utils;

import android.content.Context;
import android.util.Log;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DayShowEvents {

	public CalenHelper mCalendarHelper = null;
	public ArrayList<DOEvent> mLocalEventList = null;

	// 存放时间段是否有事件的boolean值
	private List<Boolean> mList_boolean;
	private List<String> mList_title = null;
	
	private List<String> mList_description;
	private List<String> mList_endTime;
	private List<String> mList_beginTime;

	// 一天中的某个时间段对应若干个event的title
	public Map<Integer, List<String>> mMapTitle = new HashMap<Integer, List<String>>();

	// 一天中的某个时间段对应若干个event的boolean
	public Map<Integer, List<Boolean>> mMap = new HashMap<Integer, List<Boolean>>();

	// 一天中的某个时间段对应若干个event的description
	private Map<Integer, List<String>> mMapDescription = new HashMap<Integer, List<String>>();
	
	public Map<Integer, List<String>> mMapBeginTime = new HashMap<Integer, List<String>>();
	public Map<Integer, List<String>> mMapEndTime = new HashMap<Integer, List<String>>();

	// 按一天24个小时处理
	public DayShowEvents(Context context,GregorianCalendar day) {

		// Only the day of the month is kept, and the later tests compare it with event dates in
		// the settings' default zone, not in the zone of day.
		int checkDay = day.get(Calendar.DATE);
		Log.e("-----------000000------", "min="+day.get(Calendar.MINUTE)+",hour="+day.get(Calendar.HOUR_OF_DAY)+
				"day="+day.get(Calendar.DATE)+",month="+day.get(Calendar.MONTH)+",year="+day.get(Calendar.YEAR));
		// 初始化实时时间的规范的时间戳
		GregorianCalendar mXGC = (GregorianCalendar) day.clone();
		// HOUR_OF_DAY is set after HOUR, so it decides the hour; together these calls give
		// 00:00:00.000 of the same date.
		mXGC.set(Calendar.HOUR, 0);
		mXGC.set(Calendar.HOUR_OF_DAY, 0); // 0点
		mXGC.set(Calendar.MINUTE, 0);
		mXGC.set(Calendar.SECOND, 0);
		mXGC.set(Calendar.MILLISECOND, 0);
		Log.e("-----------1------", "min="+mXGC.get(Calendar.MINUTE)+",hour="+mXGC.get(Calendar.HOUR_OF_DAY)+
				"day="+mXGC.get(Calendar.DATE)+",month="+mXGC.get(Calendar.MONTH)+",year="+mXGC.get(Calendar.YEAR));
		long startMillis = mXGC.getTimeInMillis();
		// The same clone is moved to 23:59:59.999, so the query span covers the whole day.
		mXGC.set(Calendar.HOUR, 11);
		mXGC.set(Calendar.HOUR_OF_DAY, 23); // 当天结束时的timestamp
		mXGC.set(Calendar.MINUTE, 59);
		mXGC.set(Calendar.SECOND, 59);
		mXGC.set(Calendar.MILLISECOND, 999);
		Log.e("-----------2------", "min="+mXGC.get(Calendar.MINUTE)+",hour="+mXGC.get(Calendar.HOUR_OF_DAY)+
				"day="+mXGC.get(Calendar.DATE)+",month="+mXGC.get(Calendar.MONTH)+",year="+mXGC.get(Calendar.YEAR));
		long endMillis = mXGC.getTimeInMillis();

		mCalendarHelper = new CalenHelper();

		mLocalEventList = mCalendarHelper.getAllEvents(context, startMillis, endMillis);
		// A failed query (null) is taken as a day without events, so the hours are still built.
		if (mLocalEventList == null) {
			mLocalEventList = new ArrayList<DOEvent>();
		}
		
		for(int k=0;k<mLocalEventList.size();k++){
			Log.e("--------999999------", "title="+mLocalEventList.get(k).getTitle());
		}
		// Keys 0 to 23 are the hours of the day, and each hour gets fresh lists so that no two
		// hours share a list.
		for (int i = 0; i < 24; i++) {
			mList_boolean = new ArrayList<Boolean>();
			mList_title = new ArrayList<String>();
			mList_description = new ArrayList<String>();
			mList_endTime = new ArrayList<String>();
			mList_beginTime = new ArrayList<String>();

			if (mLocalEventList != null) {
				for (int j = 0; j < mLocalEventList.size(); j++) {

					GregorianCalendar beginGC = new GregorianCalendar(
							TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
					beginGC.setTimeInMillis(mLocalEventList.get(j).getBegin());

					GregorianCalendar endGC = new GregorianCalendar(
							TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
					endGC.setTimeInMillis(mLocalEventList.get(j).getEnd());

					//check day
					boolean checkdayb;
					// True when checkDay lies from the begin date up to, but not including, the
					// end date; only days of the month are compared here, not months.
					if(checkDay >= beginGC.get(Calendar.DATE) && checkDay < endGC.get(Calendar.DATE)){
						checkdayb = true;
					}else{
						checkdayb = false;
					}

					// checkAllDay marks a timed event (allDay 0) whose end falls on a later day of
					// the month, or in a later month, than its start.
					boolean checkAllDay = false;

					// 按月日关系判断
					if (mLocalEventList.get(j).getAllDay() == 0
							&& ((endGC.get(Calendar.DATE) - beginGC.get(Calendar.DATE)) > 0 || (endGC.get(Calendar.MONTH) > beginGC
									.get(Calendar.MONTH)))) {
						checkAllDay = true;
					} else {
						checkAllDay = false;
					}

					// 非跨天、非全天的事件只在其开始的那个小时显示
					if (!checkAllDay && !checkdayb && i == beginGC.get(Calendar.HOUR_OF_DAY) && checkDay==beginGC.get(Calendar.DATE) && mLocalEventList.get(j).getAllDay() != 1) {

						// Example: a timed event from 09:30 to 10:15 on the 5th, viewed on the
						// 5th, has checkdayb false (5 < 5 fails) and checkAllDay false, so it is
						// marked only when i is 9; every other hour gets false and nulls for it.
						mList_boolean.add(true);
						mList_title.add(mLocalEventList.get(j).getTitle());
						mList_description
						.add(mLocalEventList.get(j).getDescription());
					} else {
						mList_boolean.add(false);
						mList_title.add(null);
						mList_description.add(null);
					}

				}
				// The begin and end time lists go in empty, because nothing in this loop adds to
				// them.
				mMap.put(i, mList_boolean);
				mMapTitle.put(i, mList_title);
				mMapDescription.put(i, mList_description);
				mMapBeginTime.put(i, mList_beginTime);
				mMapEndTime.put(i, mList_endTime);
			}
		}
	}
}
