/*
 * Full month grid adapter built like the mini month: one day per cell from a copy of the
 * DOFragmentNeed start calendar, with a BoardTextView day number and, when events exist for that
 * position, a MonthEventView. It is sized with the landscape width and keeps each day's original
 * time and zone. setChecked marks one position for a highlight and refreshes the grid. setItems
 * swaps the event lists without refreshing, so a redraw has to come from elsewhere. While drawing,
 * getView records the position of today's cell for getNowIndex.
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
import com.obrevio.calenmob.view.MonthEventView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthAdapter extends BaseAdapter {
	private GregorianCalendar gc;
	private Context mContext;
	/**
	 * Public, so callers can read the day of any position directly. Entry i is i days after the
	 * start calendar.
	 */
	public ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<GregorianCalendar>();
	private ArrayList<ArrayList<DOEvent>> mMonthEventList = new ArrayList<ArrayList<DOEvent>>();
	private int mDayNumber;

	private int mDAYS_OF_SOME_MONTH;
	private int mDaysOfLastMonth;
	private Date mToday;
	private int mIndex;
	public MonthAdapter(Context context , DOFragmentNeed doMiniFragmentNeed) {
		mContext = context;
		gc = (GregorianCalendar) doMiniFragmentNeed.getGc().clone(); 
		mDayNumber = doMiniFragmentNeed.getDaynumber();
		mDAYS_OF_SOME_MONTH = doMiniFragmentNeed.getDAYS_OF_SOME_MONTH();
		mDaysOfLastMonth = doMiniFragmentNeed.getDaysOfLastMonth();
		mToday = doMiniFragmentNeed.getToday();
		mTypeface =doMiniFragmentNeed.getTf();
		
		mDateTextSize = doMiniFragmentNeed.getDateSize();
		mEventTextSize = doMiniFragmentNeed.getEventSize();
		mWidth = doMiniFragmentNeed.getLandWidth();
		mSumDaysHeight = doMiniFragmentNeed.getSumDaysHeight();
		mMonthEventList.clear();//清空原有的数据
		// Each day is a copy taken before gc advances, keeping gc's time of day and time zone
		// unchanged.
		for(int i=0;i<mDayNumber;i++){
			mDayNumberList.add((GregorianCalendar) gc.clone());
			gc.add(GregorianCalendar.DATE, 1);//将日历向後移动1位到一个新日期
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

    public Object getCalendarItem(int position) {
        return mDayNumberList.get(position);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * -1 matches no position, because positions start at 0, so no cell is highlighted until
	 * setChecked is called.
	 */
	private int mChecked = -1;
	
	
	/**
	 * Unlike setChecked this does not call notifyDataSetChanged, so the new events appear only at
	 * the next redraw.
	 */
	public void setItems(ArrayList<ArrayList<DOEvent>> items) {
		mMonthEventList = items;
	}

	public void setChecked(int checked) {
		this.mChecked = checked;
		notifyDataSetChanged();
	}

	/**
	 * Holds the last position getView found to be today. It stays 0 until today's cell has
	 * actually been drawn.
	 */
	public int getNowIndex() {
		return mIndex;
	}
	

	private Typeface mTypeface;
	private float mWidth;
	private float mDateTextSize;
	private float mEventTextSize;
	private int mSumDaysHeight;
	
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
	  
		
		
		
		// The board view is given the full width and row count, while its own width is set to a
		// seventh. For example, mWidth 1400 gives 200 px cells.
		BoardTextView dayTextView =new BoardTextView(mContext, mWidth, mSumDaysHeight,mDayNumber/7);

		dayTextView.setWidth((int)( mWidth/7.0f));
		dayTextView.setHeight(mSumDaysHeight
				/ (mDayNumber / 7));
		// a recycled cell still holds the previous day's views
		viewHolder.frameLayout.removeAllViews();
		viewHolder.frameLayout.addView(dayTextView);
		
		if (mMonthEventList != null) {
			if (mMonthEventList.size()>position) {
				
				MonthEventView eventView = new MonthEventView(
						mContext,mMonthEventList.get(position),(int)mWidth,mSumDaysHeight,
						mDayNumber / 7, mEventTextSize);
				viewHolder.frameLayout.addView(eventView);
				eventView.setWidth((int)(mWidth/7.0f));
				eventView.setHeight(mSumDaysHeight
						/ (mDayNumber / 7));
			}
		}

		String dayText = new StringBuilder().append(mDayNumberList.get(position).get(Calendar.DATE)).toString();
	    dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX , mDateTextSize);
		dayTextView.setTypeface(mTypeface);
		dayTextView.setText(dayText);
		dayTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		dayTextView.setTextColor(Color.GRAY);
		// Positions from mDaysOfLastMonth up to mDaysOfLastMonth + mDAYS_OF_SOME_MONTH - 1 are
		// days of the shown month and get black text. The rest stay gray.
		if ((position < mDaysOfLastMonth + mDAYS_OF_SOME_MONTH)
				&& position >= mDaysOfLastMonth) {
			dayTextView.setTextColor(Color.BLACK);
		} 
		if(mToday.getDate()==mDayNumberList.get(position).get(GregorianCalendar.DATE)
				&&(mToday.getYear()+1900)==mDayNumberList.get(position).get(GregorianCalendar.YEAR)
				&&mToday.getMonth()==mDayNumberList.get(position).get(GregorianCalendar.MONTH)){
			dayTextView.setTextColor(Color.BLACK);
			dayTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			mIndex = position;
			dayTextView.setBackgroundColor(Color.rgb(239, 242, 244)); 
		}
		// Background priority: the checked cell is blue even when it is today, today is otherwise
		// light gray, and all other days are white.
		if (mChecked == position) {
			dayTextView.setBackgroundColor(Color.rgb(124, 201, 229));
		} else if (!(mToday.getDate()==mDayNumberList.get(position).get(GregorianCalendar.DATE)
				&&(mToday.getYear()+1900)==mDayNumberList.get(position).get(GregorianCalendar.YEAR)
				&&mToday.getMonth()==mDayNumberList.get(position).get(GregorianCalendar.MONTH))){
			// Days other than today get a plain white background
			dayTextView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
	
	public static class ViewHolder{
		public FrameLayout frameLayout;
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	    if (observer != null) {
	        super.unregisterDataSetObserver(observer);
	    }
	}
}
