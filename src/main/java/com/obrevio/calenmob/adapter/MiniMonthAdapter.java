/*
 * Grid adapter for a mini month, with one cell per day. In the constructor it copies the start
 * calendar from DOFragmentNeed and steps it forward one day at a time for getDaynumber() days. It
 * also copies sizes, fonts, today's date and the bounds of the shown month from that object. Each
 * cell stacks a BoardTextView with the day number and, once setItems has supplied event lists, a
 * MiniMonthEventView in the same FrameLayout. getItemY_min and getItemY_max map a cell position to
 * the vertical band of its week row.
 */
package com.obrevio.calenmob.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.view.BoardTextView;
import com.obrevio.calenmob.view.MiniMonthEventView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MiniMonthAdapter extends BaseAdapter {
	private float mWidth;
	private float mHeight;
	private GregorianCalendar gc;
	private Context mContext;
	private ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<GregorianCalendar>();
	private ArrayList<ArrayList<DOEvent>> mMonthEventList = new ArrayList<ArrayList<DOEvent>>();
	private int mDayNumber;
	private int mSumDaysHeight;

	private int mDAYS_OF_SOME_MONTH;
	private int mDaysOfLastMonth;
	private Date mToday;
	public MiniMonthAdapter(Context context , DOFragmentNeed doMiniFragmentNeed) {
		mContext = context;
		// Cloned so that advancing gc once per day below never moves the caller's calendar.
		gc = (GregorianCalendar) doMiniFragmentNeed.getGc().clone(); 
		mDayNumber = doMiniFragmentNeed.getDaynumber();
		mDAYS_OF_SOME_MONTH = doMiniFragmentNeed.getDAYS_OF_SOME_MONTH();
		mDaysOfLastMonth = doMiniFragmentNeed.getDaysOfLastMonth();
		mToday = doMiniFragmentNeed.getToday();
		
		mTypeface =doMiniFragmentNeed.getTf();
		
		mDateTextSize = doMiniFragmentNeed.getDateSize();
		mEventTextSize = doMiniFragmentNeed.getEventSize();
		mWidth = doMiniFragmentNeed.getWidth();
		mHeight = doMiniFragmentNeed.getHeight();
		
		mSumDaysHeight = doMiniFragmentNeed.getSumDaysHeight();
		mMonthEventList.clear(); 
		for(int i=0;i<mDayNumber;i++){
			// Each day is cloned before gc advances, so every list entry stays on its own date
			// instead of sharing one moving calendar.
			GregorianCalendar day=(GregorianCalendar) gc.clone();
			// The copy is switched to UTC and its clock fields are set to zero. Its millis are
			// what getView hands to MiniMonthEventView for that cell.
			day.setTimeZone(TimeZone.getTimeZone("UTC"));
			day.set(GregorianCalendar.HOUR,0);
			day.set(GregorianCalendar.HOUR_OF_DAY,0);
			day.set(GregorianCalendar.MINUTE,0);	
			day.set(GregorianCalendar.SECOND,0);
			day.set(GregorianCalendar.MILLISECOND,0);	
			mDayNumberList.add(day);
			gc.add(GregorianCalendar.DATE, 1);
		}
	}
	@Override
	public int getCount() {
		return mDayNumber;
	}

	@Override
	public Object getItem(int position) {
		return mMonthEventList.get(position);
	}

	public GregorianCalendar getCalendarItem(int position){
		return mDayNumberList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are mDayNumber/7 bands of mSumDaysHeight/rows each, and the grid starts at mHeight -
	 * mSumDaysHeight. Example: mHeight 600, mSumDaysHeight 420 and 42 days give 6 rows 70 high, so
	 * position 10 (row 1) starts at 180 + 70 = 250. The products use int division, and positions
	 * outside 0–41 return 0.
	 */
	public float getItemY_min(int position)
	{
		float position_Y_MIN = 0;
		if(position>=0 && position<7)
			position_Y_MIN = mHeight -mSumDaysHeight;
		else if(position>=7 && position<14)
			position_Y_MIN = mHeight -mSumDaysHeight+mSumDaysHeight/(mDayNumber/7);
		else if(position>=14&& position<21)
			position_Y_MIN = mHeight -mSumDaysHeight+mSumDaysHeight*2/(mDayNumber/7);
		else if(position>=21 && position<28)
			position_Y_MIN = mHeight -mSumDaysHeight+mSumDaysHeight*3/(mDayNumber/7);
		else if(position>=28 && position<35)
			position_Y_MIN = mHeight -mSumDaysHeight+mSumDaysHeight*4/(mDayNumber/7);
		else if(position>=35 && position<42)
			position_Y_MIN = mHeight -mSumDaysHeight+mSumDaysHeight*5/(mDayNumber/7);
		return position_Y_MIN;
	}

	/**
	 * Same bands as getItemY_min, one band further down, so a cell's max equals the next row's
	 * min. For the example above, position 10 ends at 180 + 140 = 320.
	 */
	public float getItemY_max(int position) {

		float position_Y_MAX = 0;
		if (position >= 0 && position < 7)
			position_Y_MAX = mHeight - mSumDaysHeight + mSumDaysHeight
					/ (mDayNumber / 7);
		else if (position >= 7 && position < 14)
			position_Y_MAX = mHeight - mSumDaysHeight + mSumDaysHeight * 2
					/ (mDayNumber / 7);
		else if (position >= 14 && position < 21)
			position_Y_MAX = mHeight - mSumDaysHeight + mSumDaysHeight * 3
					/ (mDayNumber / 7);
		else if (position >= 21 && position < 28)
			position_Y_MAX = mHeight - mSumDaysHeight + mSumDaysHeight * 4
					/ (mDayNumber / 7);
		else if (position >= 28 && position < 35)
			position_Y_MAX = mHeight - mSumDaysHeight + mSumDaysHeight * 5
					/ (mDayNumber / 7);
		else if (position >= 35 && position < 42)
			position_Y_MAX = mHeight - mSumDaysHeight + mSumDaysHeight * 6
					/ (mDayNumber / 7);
		return position_Y_MAX;
	}
	
	/**
	 * Replaces the list reference rather than copying it, so later changes the caller makes to
	 * that list show up on the next redraw.
	 */
	public void setItems(ArrayList<ArrayList<DOEvent>> items) {
		mMonthEventList = items;
		// 告诉UI视图,列表值发生改变,刷新界面
		notifyDataSetChanged();
	}
	
	private Typeface mTypeface;
	private float mDateTextSize;
	private float mEventTextSize;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fragment_event2_show, null);
			viewHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.event_container);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A cell is a seventh of the width plus 2 px. For example, mWidth 700 gives cells about
		// 102 px wide, and their height is mSumDaysHeight divided by the number of week rows.
		float width = mWidth/7+2;
		BoardTextView dayTextView =new BoardTextView(mContext, width, mSumDaysHeight,mDayNumber/7);
		// a recycled cell still holds the previous day's views
		viewHolder.frameLayout.removeAllViews();
		viewHolder.frameLayout.addView(dayTextView);
		viewHolder.frameLayout.setTag(position);
		
		// Event views are drawn only when the list has an entry for this position. Before setItems
		// the list is empty, so cells show only day numbers.
		if (mMonthEventList != null) {
			if (mMonthEventList.size()>position) {
				MiniMonthEventView eventView = new MiniMonthEventView(
						mContext,mMonthEventList.get(position),mWidth,mSumDaysHeight,
						mDayNumber / 7, mEventTextSize,mDayNumberList.get(position).getTimeInMillis(),position);
				viewHolder.frameLayout.addView(eventView);
				eventView.setWidth((int)width);
				eventView.setHeight(mSumDaysHeight
						/ (mDayNumber / 7));
			}
		}
		dayTextView.setWidth((int) width);
		dayTextView.setHeight(mSumDaysHeight / (mDayNumber / 7));
		String dayText = new StringBuilder().append(mDayNumberList.get(position).get(Calendar.DATE)).toString();
	    dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX , mDateTextSize);
		dayTextView.setTypeface(mTypeface);
		dayTextView.setText(dayText);
		dayTextView.setBackgroundColor(Color.WHITE);
		dayTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		dayTextView.setTextColor(Color.GRAY);
		// Days of the shown month get black text and leading or trailing days stay gray. Example:
		// 3 days from the previous month and a 30-day month make positions 3 to 32 black.
		if ((position < mDaysOfLastMonth + mDAYS_OF_SOME_MONTH)
				&& position >= mDaysOfLastMonth) {
			dayTextView.setTextColor(Color.BLACK);
		} 
		// Today is matched by day, year and month. Date.getYear counts from 1900, hence the +1900,
		// and both months are 0-based. The matching cell overrides the color with bold black text
		// on a light gray background.
		if(mToday.getDate()==mDayNumberList.get(position).get(GregorianCalendar.DATE)
				&&(mToday.getYear()+1900)==mDayNumberList.get(position).get(GregorianCalendar.YEAR)
				&&mToday.getMonth()==mDayNumberList.get(position).get(GregorianCalendar.MONTH)){
			dayTextView.setTextColor(Color.BLACK);
			dayTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			dayTextView.setBackgroundColor(Color.rgb(239, 242, 244));
		}
		return convertView;
		
	}	
	
	  public static class ViewHolder {
		    public FrameLayout frameLayout;

		  }
	/**
	 * Null observers are ignored instead of being passed on to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	    if (observer != null) {
	        super.unregisterDataSetObserver(observer);
	    }
	}
	

}
