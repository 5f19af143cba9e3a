/*
 * Lays out the all-day strip of a week view: each qualifying event becomes a coloured TextView
 * placed in a FrameLayout, at a column given by its weekday offset and a vertical slot found from
 * the bars already registered for that day column. addAllDayEvents is the one entry point; the
 * constructor calls it, and each call rebuilds the strip from scratch by resetting the per-column
 * slot map, the frame's children and the frame's height. Tapping a bar opens a details dialog
 * that, for calendars with at least contributor access, offers edit (launching EditEventActivity)
 * and delete (the whole event or, for repeating events, a cut of the recurrence). After a
 * successful delete or cut, calendarUpdater reloads the week's events on a worker thread and
 * passes them through fields to mHandler, which calls addAllDayEvents again on the handler's
 * thread.
 */
package com.obrevio.calenmob.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.EditEventActivity;
import com.obrevio.calenmob.view.EventIconView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Holds the strip's frame, the shown week's dates, the column geometry and the dialog state shared
 * by the click handlers built in addAllDayEvents.
 */
@SuppressLint("InflateParams")
public class WeekAllDayEvents {

	private Activity mActivity;
	@SuppressWarnings("unused")
	private int mRowCount = 0;
	/**
	 * Row count of the current build; it sets the frame height and the expanded height used by the
	 * label's toggle.
	 */
	private int rowCount;
	/**
	 * Full strip width in pixels; one eighth of it is one column, and column 0 (x from 0 to
	 * width/8) is left for the label, so day bars start at x = width/8.
	 */
	private int width;

	/**
	 * label of the all-day row; toggles the row height when there are many events
	 */
	private TextView mTxt;
	/**
	 * Details dialog of the last tapped bar; the edit and delete handlers read this field when
	 * clicked, after it has been assigned at the end of the bar's click handler.
	 */
	private AlertDialog mClickDialog;
	/**
	 * Toggle state of the label; it is a field, so it keeps its value across rebuilds.
	 */
	private int mClickCount = 0;

	/**
	 * Container for the label row and every event bar; cleared at the start of each build.
	 */
	private FrameLayout mAllDayMyFrame;
	private ArrayList<DOEvent> mLocalEventList;
	/**
	 * Event list loaded by calendarUpdater on the worker thread and read by mHandler on the
	 * handler's thread.
	 */
	private ArrayList<DOEvent> mUpdateLocalEventList;
	/**
	 * Position of the bar being built; x and y are fields, overwritten for every event.
	 */
	private float x;
	private float y;
	/**
	 * Size of the bar being built; the width is a multiple of width / 8 and the height is mHeight.
	 */
	private int allTxtWidth;
	private int allTxtHeigh;

	private ViewDateUtil mViewDateUtil;

	private WeekAllDayTextUtil mAllDayTextViewHelper;
	/**
	 * For each day column, the all-day views already placed there; used to find a free vertical slot.
	 */
	private HashMap<Integer, ArrayList<WeekAllDayTextUtil>> mAllDayTextViewMap;
	/**
	 * Holds the list created in the last pass of the map setup loop.
	 */
	private ArrayList<WeekAllDayTextUtil> mAllDayTextViewList;
	private Typeface mTf;
	/**
	 * Index chosen in the single-choice dialog for repeating events; -1 means nothing chosen, and
	 * the OK button stays disabled while it is -1.
	 */
	private int which = -1;

	/**
	 * Choice dialog now showing; its item listener uses this field to enable OK once a row is
	 * picked.
	 */
	private AlertDialog mAlertDialog;


	/**
	 * Replaced with a new instance each time calendarUpdater runs.
	 */
	private CalenHelper mCalendarHelper = new CalenHelper();

	/**
	 * Height of one row of bars; the constructor replaces this default with width / 14.
	 */
	private int mHeight = 50;


	private WeekShowEvents mWeekShowEvents;

	/**
	 * Row count taken from WeekShowEvents.mMaxStripCount by calendarUpdater and passed to
	 * addAllDayEvents by mHandler.
	 */
	private int mUpdateRowCount;
	

	/**
	 * Saves the view and setting values, then builds the strip at once, so the frame must already
	 * be usable when this runs. Example: a width of 840 gives mHeight = 60 and columns 105 pixels
	 * wide.
	 */
	public WeekAllDayEvents(
			FragmentActivity weekActivity,ViewDateUtil mViewDate,
			FrameLayout allDayFrame, ArrayList<DOEvent> localEventList,
			int rows, DOFragmentNeed doFragmentNeed) {
		mActivity = weekActivity;
		mRowCount = rows;
		mAllDayMyFrame = allDayFrame;

		mViewDateUtil = mViewDate;

		mTf = doFragmentNeed.tf;
		mLocalEventList = localEventList;
		width = (int) doFragmentNeed.getWidth();
		mHeight = width / 14;

		addAllDayEvents(mLocalEventList, mRowCount);
	}

	/**
	 * Sets the three detail icons for one event: the reminder icon shows only when hasAlarm is 1,
	 * the repeat icon only when dtend is 0, and the attendee icon when the attendee query returns
	 * at least one row.
	 */
	private void getIconVisiable(DOEvent event, ImageView mRemindIcon,ImageView mRepeatIcon,ImageView mAttendeeIcon)
	{
		if(event.getHasAlarm()==1)
		{
			mRemindIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			mRemindIcon.setVisibility(View.GONE);
		}
		// A dtend of 0 is the test this class uses throughout for a repeating event; the edit and
		// delete handlers branch on the same check.
		if(event.getDtend()==0)
		{
			mRepeatIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			mRepeatIcon.setVisibility(View.GONE);
		}

		String[] projection = new String[] {
				CalendarContract.Attendees._ID,
				CalendarContract.Attendees.EVENT_ID,
				CalendarContract.Attendees.ATTENDEE_EMAIL,
				CalendarContract.Attendees.ATTENDEE_NAME,
				CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
				CalendarContract.Attendees.ATTENDEE_STATUS,
				CalendarContract.Attendees.ATTENDEE_TYPE};

		ContentResolver cr = mActivity.getContentResolver();
		// Queries the calendar provider once per call, so each call, including the one that
		// restores the icons after the description view closes, reads the attendee table again.
		Cursor cur = CalendarContract.Attendees.query(cr, event.getEvent_id(),projection);
		if(cur!=null&&(cur.getCount()>0)){
			mAttendeeIcon.setVisibility(View.VISIBLE);

		}else {
			// INVISIBLE rather than GONE keeps the icon's space in the row when there are no
			// attendees.
			mAttendeeIcon.setVisibility(View.INVISIBLE);

		}
		// The cursor is closed on both paths, and only when the query returned one.
		if(cur!=null)
			cur.close();
	}

	/**
	 * 根据日期 = 》周
	 * @param weekOfBeginDay
	 * @return String
	 */
	@SuppressWarnings("deprecation")
	public String getDayInWeek(int weekOfBeginDay){

		String dayInWeek = null;
		// Maps a Calendar.DAY_OF_WEEK value (1 is Sunday, 7 is Saturday) to a key string; any
		// other value leaves the result null.
		switch (weekOfBeginDay) {
			case 1:
				dayInWeek = "dayInSun";
				break;
			case 2:
				dayInWeek = "dayInMon";
				break;
			case 3:
				dayInWeek = "dayInTue";
				break;
			case 4:
				dayInWeek = "dayInWen";
				break;
			case 5:
				dayInWeek = "dayInThu";
				break;
			case 6:
				dayInWeek = "dayInFri";
				break;
			case 7:
				dayInWeek = "dayInSat";
				break;

		}
		return dayInWeek;
	}

	/**
	 * 添加全天事件
	 *
	 */



	public void addAllDayEvents(ArrayList<DOEvent> localEventList,
								int rows) {

		// Stores the count so that the label's click listener, which reads the field, expands to
		// the row count of the latest build.
		rowCount = rows;
		mAllDayTextViewMap = new HashMap<Integer, ArrayList<WeekAllDayTextUtil>>();
		// 把所有的周历中全天事件的显示保存的HashMap
		for (int i = 0; i < 7; i++) {
			mAllDayTextViewList = new ArrayList<WeekAllDayTextUtil>();
			mAllDayTextViewMap.put(i, mAllDayTextViewList);
		}

		// 对存在即用的事件的显示 进行比较是否重叠
		int day1 = mViewDateUtil.getGc1().get(Calendar.DAY_OF_MONTH);
		int dayMonth1 = mViewDateUtil.getGc1().get(Calendar.MONTH);
		int dayYear1 = mViewDateUtil.getGc1().get(Calendar.YEAR);
		int day7 = mViewDateUtil.getGc7().get(Calendar.DAY_OF_MONTH);
		int dayMonth7 = mViewDateUtil.getGc7().get(Calendar.MONTH);
		int dayYear7 = mViewDateUtil.getGc7().get(Calendar.YEAR);
		int day2 = mViewDateUtil.getGc2().get(Calendar.DAY_OF_MONTH);
		int dayMonth2 = mViewDateUtil.getGc2().get(Calendar.MONTH);
		int dayYear2 = mViewDateUtil.getGc2().get(Calendar.YEAR);
		int day3 = mViewDateUtil.getGc3().get(Calendar.DAY_OF_MONTH);
		int dayMonth3 = mViewDateUtil.getGc3().get(Calendar.MONTH);
		int dayYear3 = mViewDateUtil.getGc3().get(Calendar.YEAR);
		int day4 = mViewDateUtil.getGc4().get(Calendar.DAY_OF_MONTH);
		int dayMonth4 = mViewDateUtil.getGc4().get(Calendar.MONTH);
		int dayYear4 = mViewDateUtil.getGc4().get(Calendar.YEAR);
		int day5 = mViewDateUtil.getGc5().get(Calendar.DAY_OF_MONTH);
		int dayMonth5 = mViewDateUtil.getGc5().get(Calendar.MONTH);
		int dayYear5 = mViewDateUtil.getGc5().get(Calendar.YEAR);
		int day6 = mViewDateUtil.getGc6().get(Calendar.DAY_OF_MONTH);
		int dayMonth6 = mViewDateUtil.getGc6().get(Calendar.MONTH);
		int dayYear6 = mViewDateUtil.getGc6().get(Calendar.YEAR);

		// Clears the bars of the previous build, puts back the label row, and sets a 60-pixel
		// height that stays if no event qualifies.
		mAllDayMyFrame.removeAllViews();
		final View view = LayoutInflater.from(mActivity).inflate(
				R.layout.week_allday_view, null);
		mAllDayMyFrame.addView(view);
		TableRow.LayoutParams frameParams0 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, 60);
		mAllDayMyFrame.setLayoutParams(frameParams0);
		mTxt = (TextView) view.findViewById(R.id.allday_textview);

		for (int i = 0; i < localEventList.size(); i++) {

			GregorianCalendar calBegin;
			GregorianCalendar calEnd;
			if(localEventList.get(i).getAllDay()==1){
				// All-day events are read in UTC, since the calendar provider stores them at UTC
				// midnight; timed events use the time zone from the app settings, so their day
				// fields match the user's zone.
				calBegin = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				calEnd = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			}else{
				calBegin = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
				calEnd = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			}
			calBegin.setTimeInMillis(localEventList.get(i).getBegin());// 开始时间
			calEnd.setTimeInMillis(localEventList.get(i).getEnd());// 结束时间

			// Whole hours and days by integer division; a 36-hour event gives diffHours 36 and
			// diffDays 1, and a one-day all-day event gives exactly 24 and 1.
			long diff = localEventList.get(i).getEnd() - localEventList.get(i).getBegin();
			long diffHours = diff / (60 * 60 * 1000);
			long diffDays = diff / (24 * 60 * 60 * 1000);

			int beginYear = calBegin.get(Calendar.YEAR);
			int beginMonth = calBegin.get(Calendar.MONTH);
			int beginDay = calBegin.get(Calendar.DAY_OF_MONTH);
			
			
			// 全天事件的结束时间是次日零点，往前退一天
			if (localEventList.get(i).getAllDay() == 1) {
				// Example: an all-day event from Monday 00:00 to Thursday 00:00 UTC ends on
				// Wednesday after this step, so the Wednesday column is its last.
				calEnd.add(Calendar.DAY_OF_MONTH, -1);
			}

			int endYear = calEnd.get(Calendar.YEAR);
			int endMonth = calEnd.get(Calendar.MONTH);
			int endDay = calEnd.get(Calendar.DAY_OF_MONTH);

			String allDayTitle = localEventList.get(i).getTitle();

			final DOEvent myChoiceEvent = localEventList.get(i);

			// Day of week in the calendar's own zone, 1 for Sunday to 7 for Saturday, turned into
			// a column position under the configured week start.
			int weekOfBeginDay = calBegin.get(Calendar.DAY_OF_WEEK);
			String[] lastStr = WeekHelper.getFirstDayOfWeek2Show(MyApplication.DOSETTING.getWeek_start());

			// Positions are used minus one as keys 0 to 6 of mAllDayTextViewMap and as multipliers
			// of width / 8, so they must run from 1 to 7; get() returns null for any other key.
			int mOffSetBegin = WeekOprateUtil.getPosition(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()),weekOfBeginDay);
			// mOffSetLast is the position of the seventh entry of lastStr and serves as the last
			// column for bars that run past the week's end.
			int mOffSetLast = WeekOprateUtil.getPosition(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()),WeekHelper.getFirstDayOfWeek2ComputeContaint(lastStr[6]));

			int weekOfEndDay = calEnd.get(Calendar.DAY_OF_WEEK);
			int mOffSetEnd = WeekOprateUtil.getPosition(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()),weekOfEndDay);

			boolean allDayFlag = localEventList.get(i).getAllDay() == 1;
			// A timed event qualifies only when it lasts more than 24 hours, so 25 hours counts
			// and exactly 24 does not.
			boolean multiDayTimed = localEventList.get(i).getAllDay() == 0 && diffDays > 0 && calBegin.before(calEnd) && diffHours>24 ? true
					: false;

			boolean longSpan = diffDays >1;// 如果持续时间长于一天肯定是跨天的即用Event
											// TOP格式

			boolean singleDayAllDay = localEventList.get(i).getAllDay() == 1
					&& diffDays == 1;

			boolean multiDayAllDay = diffDays > 7 && calBegin.before(calEnd) && diffHours>168;

			// True when the event starts on one of the seven shown dates and ends after the moment
			// held by the seventh date, so its bar runs off the right edge.
			boolean mBegin = (beginDay == day1 && beginMonth == dayMonth1 && beginYear == dayYear1
					|| beginDay == day2 && beginMonth == dayMonth2 && beginYear == dayYear2
					|| beginDay == day3 && beginMonth == dayMonth3 && beginYear == dayYear3
					|| beginDay == day4 && beginMonth == dayMonth4 && beginYear == dayYear4
					|| beginDay == day5 && beginMonth == dayMonth5 && beginYear == dayYear5
					|| beginDay == day6 && beginMonth == dayMonth6 && beginYear == dayYear6
					|| beginDay == day7 && beginMonth == dayMonth7 && beginYear == dayYear7)
					&& mViewDateUtil.getGc7().before(calEnd);

			// True when both the start date and the (adjusted) end date fall on shown dates, so
			// the bar fits inside the week.
			boolean mBeginAndEnd = (day1 == beginDay && dayMonth1 == beginMonth && dayYear1 == beginYear
					|| day2 == beginDay && dayMonth2 == beginMonth && dayYear2 == beginYear
					|| day3 == beginDay && dayMonth3 == beginMonth && dayYear3 == beginYear
					|| day4 == beginDay && dayMonth4 == beginMonth && dayYear4 == beginYear
					|| day5 == beginDay && dayMonth5 == beginMonth && dayYear5 == beginYear
					|| day6 == beginDay && dayMonth6 == beginMonth && dayYear6 == beginYear
					|| day7 == beginDay && dayMonth7 == beginMonth && dayYear7 == beginYear)
					&& (day1 == endDay && dayMonth1 == endMonth && dayYear1 == endYear
					|| day2 == endDay && dayMonth2 == endMonth && dayYear2 == endYear
					|| day3 == endDay && dayMonth3 == endMonth && dayYear3 == endYear
					|| day4 == endDay && dayMonth4 == endMonth && dayYear4 == endYear
					|| day5 == endDay && dayMonth5 == endMonth && dayYear5 == endYear
					|| day6 == endDay && dayMonth6 == endMonth && dayYear6 == endYear
					|| day7 == endDay && dayMonth7 == endMonth && dayYear7 == endYear);

			// True when the event ends on a shown date, started before the first shown date, and
			// its start day-of-month differs from every shown day with month and year not before
			// it.
			boolean mEnd = ((day1 == endDay && dayMonth1 == endMonth && dayYear1 == endYear
					|| day2 == endDay && dayMonth2 == endMonth && dayYear2 == endYear
					|| day3 == endDay && dayMonth3 == endMonth && dayYear3 == endYear
					|| day4 == endDay && dayMonth4 == endMonth && dayYear4 == endYear
					|| day5 == endDay && dayMonth5 == endMonth && dayYear5 == endYear
					|| day6 == endDay && dayMonth6 == endMonth && dayYear6 == endYear
					|| day7 == endDay && dayMonth7 == endMonth && dayYear7 == endYear)
					&& (day1 != beginDay && dayMonth1 >= beginMonth && dayYear1 >= beginYear
					&& day2 != beginDay && dayMonth2 >= beginMonth && dayYear2 >= beginYear
					&& day3 != beginDay && dayMonth3 >= beginMonth && dayYear3 >= beginYear
					&& day4 != beginDay && dayMonth4 >= beginMonth && dayYear4 >= beginYear
					&& day5 != beginDay && dayMonth5 >= beginMonth && dayYear5 >= beginYear
					&& day6 != beginDay && dayMonth6 >= beginMonth && dayYear6 >= beginYear
					&& day7 != beginDay && dayMonth7 >= beginMonth && dayYear7 >= beginYear)
					&& calBegin.before(mViewDateUtil.getGc1()));

			// True when the event covers the whole shown week: it starts before the first date,
			// ends after the last, and lasts at least two whole days.
			boolean mNone = calBegin.before(mViewDateUtil.getGc1()) && calEnd.after(mViewDateUtil.getGc7()) && diffDays>1;

			// Only all-day events, timed events over 24 hours and events of two or more days get a
			// bar; others are skipped.
			if (allDayFlag || multiDayTimed || longSpan) {
				TableRow.LayoutParams frameParams1 = new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, mHeight);
				mAllDayMyFrame.setLayoutParams(frameParams1);
				// Sets the frame height from the row count: 0 or 1 row gives mHeight, 2 rows give
				// 2 * mHeight, 3 rows or more give 3 * mHeight. This block runs again for every
				// qualifying event and sets the same result each time.
				if (rowCount <= 3) {
					if (rowCount == 0 || rowCount == 1) {
						TableRow.LayoutParams fp = new TableRow.LayoutParams(
								LayoutParams.MATCH_PARENT, mHeight);
						mAllDayMyFrame.setLayoutParams(fp);
					}
					if (rowCount == 2) {
						TableRow.LayoutParams fp = new TableRow.LayoutParams(
								LayoutParams.MATCH_PARENT, 2 * mHeight);
						mAllDayMyFrame.setLayoutParams(fp);
					}
					if (rowCount == 3) {
						mTxt.setCompoundDrawables(null, null, null, null);
						TableRow.LayoutParams fp = new TableRow.LayoutParams(
								LayoutParams.MATCH_PARENT, 3 * mHeight);
						mAllDayMyFrame.setLayoutParams(fp);
					}
					mTxt.setClickable(false);
				} else {
					// With more than three rows the strip starts collapsed at three rows, and the
					// label gets an arrow and a toggle. Example: rowCount 5 and mHeight 60 give
					// 180 pixels collapsed and 300 expanded.
					Drawable image = mActivity.getResources().getDrawable(
							R.drawable.down_up);
					image.setBounds(0, 0, image.getMinimumWidth(),
							image.getMinimumHeight());
					mTxt.setCompoundDrawables(null, null, null, image);
					TableRow.LayoutParams fp = new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT, 3 * mHeight);
					mAllDayMyFrame.setLayoutParams(fp);
					mTxt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// mClickCount holds the switch state: 0 is collapsed at 3 rows, 1 is
							// expanded to rowCount rows.
							if (mClickCount == 0) {
								Drawable image = mActivity.getResources()
										.getDrawable(R.drawable.up_down);
								image.setBounds(0, 0,
										image.getMinimumWidth(),
										image.getMinimumHeight());
								mTxt.setCompoundDrawables(null, null, null,
										image);
								TableRow.LayoutParams frameParams = new TableRow.LayoutParams(
										LayoutParams.MATCH_PARENT, rowCount
										* mHeight);
								mAllDayMyFrame
										.setLayoutParams(frameParams);
								mClickCount = 1;
							} else {
								Drawable image = mActivity.getResources()
										.getDrawable(R.drawable.down_up);
								image.setBounds(0, 0,
										image.getMinimumWidth(),
										image.getMinimumHeight());
								mTxt.setCompoundDrawables(null, null, null,
										image);
								mClickCount = 0;
								TableRow.LayoutParams frameParams = new TableRow.LayoutParams(
										LayoutParams.MATCH_PARENT, 3 * mHeight);
								mAllDayMyFrame
										.setLayoutParams(frameParams);
							}
						}
					});
				}
				final TextView allTxt = new TextView(mActivity);
				// Default width of one column per whole day plus one; a 36-hour timed event
				// (diffDays 1) gets two columns. The checks below may replace it.
				allTxtWidth = (int) ((width / 8) * (1 + diffDays));
				allTxtHeigh = mHeight;
				allTxt.setTextColor(Color.WHITE);
				allTxt.setTypeface(mTf);
				allTxt.setLines(1);
				allTxt.setGravity(Gravity.CENTER_VERTICAL);

				// Bars start at the column of their start day; when several placement flags are
				// true, the one checked last sets x and the width.
				x = ((width / 8) * mOffSetBegin);
				
				if(mBeginAndEnd){
					x = ((width / 8) * mOffSetBegin);
					// Example: start position 3 and end position 5 with 105-pixel columns give x =
					// 315 and a width of 3 * 105 = 315.
					allTxtWidth = (width / 8) * ((mOffSetEnd - mOffSetBegin) + 1);
				}
				
				
				if (mBegin) {
					x = ((width / 8) * mOffSetBegin);
					// The bar runs from its start column to the week's last column.
					allTxtWidth = (width / 8) * ((mOffSetLast - mOffSetBegin) + 1);

				}
				if (mNone) {
					// A bar covering the whole week spans all seven day columns, from x = width /
					// 8 to the right edge.
					x = width / 8;
					allTxtWidth = width - (width / 8);

				}
				if (mEnd) {
					x = width / 8;
					// A bar that ends this week starts at the first day column and covers
					// positions 1 through mOffSetEnd; end position 3 gives three columns.
					allTxtWidth = (width / 8) * mOffSetEnd;
				}

				// Picks y in the start column: with no bars there it is 0; otherwise only the last
				// pass of the outer loop counts, giving the first free multiple of mHeight among 0
				// to size-1, or, with no gap, the last registered bar's y plus its height.
				// Example: bars at 0 and 2 * mHeight leave mHeight free.
				if (mAllDayTextViewMap.get(mOffSetBegin-1).isEmpty()) {

					y = 0;
				} else {
					for (int m = 0; m < mAllDayTextViewMap.get(mOffSetBegin-1).size(); m++) {

						float allY = mAllDayTextViewMap.get(mOffSetBegin-1).get(m).getAllY();
						y = allY
								+ mAllDayTextViewMap.get(mOffSetBegin-1).get(m)
								.getAllHeigh();

						ArrayList<Float> arr = new ArrayList<Float>();
						for (int j = 0; j < mAllDayTextViewMap.get(mOffSetBegin-1)
								.size(); j++) {
							arr.add(mAllDayTextViewMap.get(mOffSetBegin-1).get(j).getAllY());
						}
						for (int k = 0; k < mAllDayTextViewMap.get(mOffSetBegin-1)
								.size(); k++) {
							if (!arr.contains((float) (mHeight * k))) {
								y = (float) mHeight * k;
								break;
							}
						}
					}

				}

				// The first half of this condition implies the second, so the test is: the end
				// day-of-month is after the start and the start day-of-month is before the first
				// shown day. The slot is then taken from column 0, with the search starting at row
				// 1; one bar at 0 gives y = mHeight.
				if ((endDay - beginDay) >=1 && beginDay < day1 && day7 >= endDay||(endDay - beginDay) >=1 && beginDay < day1) {

					if (mAllDayTextViewMap.get(0).isEmpty()) {

						y = 0;
					} else {
						for (int h = 0; h < mAllDayTextViewMap.get(0).size(); h++) {
							y = mAllDayTextViewMap.get(0).get(h)
									.getAllY()
									+ (float) mHeight;

							ArrayList<Float> arr = new ArrayList<Float>();
							
							for (int j = 0; j < mAllDayTextViewMap.get(0).size(); j++) {
								arr.add(mAllDayTextViewMap.get(0)
										.get(j).getAllY());
							}
							
							for (int k = 1; k < mAllDayTextViewMap.get(0).size(); k++) {
								if (!arr.contains((float) (mHeight * k))) {
									y = (float) mHeight * k;
									break;
								}
							}
						}
					}
				}

				// A one-day all-day event is always one column wide, overriding the widths set
				// above.
				if (singleDayAllDay) {
					allTxtWidth = (width / 8);
				}

				// The size is reduced by 3 pixels and the position moved by 2 below, which leaves
				// a small gap between neighbouring bars.
				TableRow.LayoutParams allTxtParams = new TableRow.LayoutParams(
						allTxtWidth-3, allTxtHeigh-3);
				allTxt.setLayoutParams(allTxtParams);
				// An event colour of 0 means none is set, so the calendar's colour is used.
				int eventColor = myChoiceEvent.getEventColor();
				if (eventColor == 0) {
					eventColor = myChoiceEvent.getCalendar_color();
				}
				allTxt.setBackgroundColor(eventColor);

				allTxt.setText(localEventList.get(i).getTitle()+"");
				
				// An empty title shows the shared no-title text, prefixed by a space.
				if(allDayTitle.equals("")){
					allTxt.setText(" "+MyApplication.NoTitle);
				}
				allTxt.setGravity(Gravity.CENTER_VERTICAL);
				allTxt.setPadding(6, 0, 0, 0);
				allTxt.setX(x + 2);
				allTxt.setY(y + 2);
				// This helper records the bar's y and height; the same instance is added to every
				// column the bar covers, so later slot searches in those columns see it.
				mAllDayTextViewHelper = new WeekAllDayTextUtil();
				mAllDayTextViewHelper.setAllHeigh(allTxtHeigh); // 即用事件显示的高度

				mAllDayTextViewHelper.setAllY(y); // 即用事件显示的Y轴的坐标值

				// A one-day event whose day falls before the week (by day-of-month) is neither
				// given a slot nor drawn; the same test is repeated as outsideWeek below.
				boolean hideAllDay = beginDay < mViewDateUtil.getGc1().get(Calendar.DAY_OF_MONTH)
						&& mViewDateUtil.getGc7().get(Calendar.DAY_OF_MONTH) > endDay
						&& diffDays == 1;
				// The same test as outsideWeek below: such a bar takes no slot and is not drawn.
				if(!hideAllDay){
					mAllDayTextViewMap.get(mOffSetBegin-1).add(mAllDayTextViewHelper);
				}
				

			// Bars of two or more days also reserve their slot in the other columns they cover.
			if(diffDays>1){
				
				if(mBeginAndEnd){
					Log.e("21666666","mBeginAndEnd.title="+allDayTitle);
					// Covers keys mOffSetBegin-1 through mOffSetEnd-1, every column of the span
					// including the start column.
					for(int k = mOffSetBegin-1; k < mOffSetEnd;k++){
						mAllDayTextViewMap.get(k).add(mAllDayTextViewHelper);
					}
				}
				
				
				if (mBegin) {
					// Covers keys mOffSetBegin through mOffSetLast-1, the columns after the start
					// column up to the week's end.
					for(int k = mOffSetBegin; k < mOffSetLast;k++){
						mAllDayTextViewMap.get(k).add(mAllDayTextViewHelper);
					}
				}

				if (mNone) {
					// When this all-day condition holds (end day-of-month before start in the same
					// month) no column is reserved; otherwise keys 0 through mOffSetLast-1 are.
					if (allDayFlag && (endDay - beginDay) < 0
							&& endMonth == beginMonth) {

					}else{
						for(int k = 0; k < mOffSetLast;k++){
							mAllDayTextViewMap.get(k).add(mAllDayTextViewHelper);
						}
					}

				}

				if (mEnd) {

					// Covers keys 0 through mOffSetEnd-1, from the first day column to the end
					// column.
					for(int k = 0; k < mOffSetEnd;k++){
						mAllDayTextViewMap.get(k).add(mAllDayTextViewHelper);
					}
				}
			}	
				
				
				boolean outsideWeek =  beginDay < mViewDateUtil.getGc1().get(
						Calendar.DAY_OF_MONTH)
						&& mViewDateUtil.getGc7().get(
								Calendar.DAY_OF_MONTH) > endDay && diffDays == 1;
				// The bar is drawn only if it lasts at least a whole day and is not a one-day
				// event that falls before the week; the non-short-circuit & gives the same result
				// as && here, since both sides are plain booleans.
				if (diffDays >= 1 & !outsideWeek) {
					mAllDayMyFrame.addView(allTxt);
				}

				// Tapping a bar builds a details dialog for this event. myChoiceEvent is captured
				// per event, so each bar's listener acts on its own event.
				allTxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final View view = View.inflate(mActivity,
								R.layout.show_event_by_click, null);
						LinearLayout event_icon_layout = (LinearLayout) view.findViewById(R.id.event_icon_layout);
						int color = myChoiceEvent.getEventColor();
						if(color == 0){
							color = myChoiceEvent.getCalendar_color();
						}
						EventIconView eventIconView = new EventIconView(mActivity,color);
						event_icon_layout.addView(eventIconView);

						final TextView event_name_tv = (TextView) view.findViewById(R.id.event_name_tv);
						String title = myChoiceEvent.getTitle();
						if (title.equals("")) {
							event_name_tv.setText(MyApplication.NoTitle);
						}else{

							event_name_tv.setText(myChoiceEvent.getTitle());
						}
						final LinearLayout CalenNameLayout = (LinearLayout) view.findViewById(R.id.CalenNameLayout);
						final TextView Close = (TextView) view.findViewById(R.id.Close_tv);
						final TextView EventDescription = (TextView) view.findViewById(R.id.EventDescribe_tv);

						final TextView date_and_time_tv = (TextView) view.findViewById(R.id.date_and_time_tv);
						date_and_time_tv.setText(FormatDateTime2Show.dateTime2Show(mActivity, myChoiceEvent));

						final ImageView reminder_iv = (ImageView) view.findViewById(R.id.reminder_icon);
						final ImageView repeat_iv = (ImageView) view.findViewById(R.id.repeat_icon);
						final ImageView attendee_iv = (ImageView) view.findViewById(R.id.attendee_icon);

						getIconVisiable(myChoiceEvent, reminder_iv, repeat_iv, attendee_iv);

						TextView calendar_name_tv = (TextView) view.findViewById(R.id.calendar_name_tv);
						calendar_name_tv.setText(myChoiceEvent.getCalendar_displayName());

						final TextView one = (TextView) view.findViewById(R.id.One_tv);
						final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ClickModifyLayout);
						final TextView Description_tv = (TextView) view.findViewById(R.id.Description_tv);
						final TextView deleteTv = (TextView) view.findViewById(R.id.Edit_tv);
						final TextView deleteTv1 = (TextView) view.findViewById(R.id.Edit1_tv);
						final TextView editTv = (TextView) view.findViewById(R.id.Del_tv);

						Builder builder = new Builder(mActivity);
						builder.setView(view);
						// Edit and delete are offered only when the calendar's access level is at
						// least contributor; with lower access the dialog only shows details.
						if (myChoiceEvent.getCalendar_access_level() >= Calendars.CAL_ACCESS_CONTRIBUTOR) {
							one.setVisibility(View.VISIBLE);
							layout.setVisibility(View.VISIBLE);
							// With a description, the description link and the Edit_tv view are
							// shown; without one, Edit1_tv takes its place. Both views run the
							// same delete flow.
							if (myChoiceEvent.getDescription() != null&&!myChoiceEvent.getDescription().equals("")) {

								Description_tv.setVisibility(View.VISIBLE);
								deleteTv1.setVisibility(View.GONE);
								deleteTv.setVisibility(View.VISIBLE);

							} else {
								Description_tv.setVisibility(View.GONE);
								deleteTv1.setVisibility(View.VISIBLE);
								deleteTv.setVisibility(View.GONE);
							}
							// Swaps the details for the description text inside the same dialog;
							// the close view below restores them.
							Description_tv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									event_icon_layout.setVisibility(View.INVISIBLE);

									event_name_tv.setVisibility(View.INVISIBLE);
									date_and_time_tv.setVisibility(View.INVISIBLE);
									reminder_iv.setVisibility(View.INVISIBLE);
									repeat_iv.setVisibility(View.INVISIBLE);
									attendee_iv.setVisibility(View.INVISIBLE);
									CalenNameLayout.setVisibility(View.INVISIBLE);

									one.setVisibility(View.INVISIBLE);
									layout.setVisibility(View.INVISIBLE);
									Close.setVisibility(View.VISIBLE);
									EventDescription.setVisibility(View.VISIBLE);
									EventDescription.setText(myChoiceEvent.getDescription());
									Close.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											event_icon_layout.setVisibility(View.VISIBLE);

											event_name_tv.setVisibility(View.VISIBLE);
											date_and_time_tv.setVisibility(View.VISIBLE);
											// The icons were all hidden, so their rules are
											// applied again rather than just making them visible.
											getIconVisiable(myChoiceEvent, reminder_iv, repeat_iv, attendee_iv);
											CalenNameLayout.setVisibility(View.VISIBLE);

											one.setVisibility(View.VISIBLE);
											layout.setVisibility(View.VISIBLE);

											Close.setVisibility(View.GONE);
											EventDescription.setVisibility(View.GONE);
										}
									});
								}
							});

							// The view found as Edit_tv runs the delete flow.
							deleteTv.setOnClickListener(new OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									// The details dialog is closed before the delete dialog opens,
									// so the two never stack.
									if (mClickDialog.isShowing()) {
										mClickDialog.dismiss();
									}
									// Repeating events get a choice between the two entries of
									// delete_repeating_labels; others get a yes/no confirmation.
									if (myChoiceEvent.getDtend() == 0) {
										// Reset so each new choice dialog starts with nothing
										// chosen.
										which = -1;
										ArrayList<String> labelArray = new ArrayList<String>(
												Arrays.asList(mActivity
														.getResources()
														.getStringArray(
																R.array.delete_repeating_labels)));
										ArrayAdapter<String> adapter = new ArrayAdapter<String>(
												mActivity,
												android.R.layout.simple_list_item_single_choice,
												labelArray);
										AlertDialog choiceDialog = new Builder(
												mActivity)
												.setTitle(
														"Delete")
												.setSingleChoiceItems(
														adapter, which,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int button) {
																which = button;
																mAlertDialog
																		.getButton(
																				DialogInterface.BUTTON_POSITIVE)
																		.setEnabled(
																				true);
															}
														})
												.setPositiveButton(
														android.R.string.ok,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int button) {
																String rRule = myChoiceEvent
																		.getRrule();
																boolean allDay = myChoiceEvent
																								.getAllDay() == 0 ? false
																								: true;
																long dtstart = myChoiceEvent
																								.getDtstart();
																long id = myChoiceEvent
																								.getEvent_id();

																// Choice 0 deletes this occurrence and those after
																// it, choice 1 deletes the whole series, and -1 does
																// nothing.
																switch (which) {
																case 0:
																	// When this occurrence is the series' first,
																	// removing it and all later ones is the same as
																	// deleting the event.
																	if (dtstart == myChoiceEvent
																									.getBegin()) {
																		int result = mCalendarHelper
																										.delEvents(
																												mActivity,
																												myChoiceEvent
																												.getEvent_id()
																												.longValue());

																		if (result == -1
																										|| result == 0) {
																											Toast.makeText(
																												mActivity,
																												"Failed!",
																												Toast.LENGTH_SHORT)
																										.show();
																		} else {
																			Toast.makeText(
																												mActivity,
																												"Deleted Successfully!",
																												Toast.LENGTH_SHORT)
																										.show();
																											new Thread(calendarUpdater).start();
																		}
																	} else {
																		// 将重复规则截止到本次之前，只删除本次及以后
																		EventRecurrence eventRecurrence = new EventRecurrence();
																		eventRecurrence
																										.parse(rRule);
																		// Ends the series one second before this occurrence.
																		// For an all-day event the Time is read in UTC; with
																		// a begin of 00:00:00, subtracting one second and
																		// normalizing gives 23:59:59 of the day before,
																		// which is then written in UTC as an RFC 2445 UNTIL
																		// value.
																		Time date = new Time();
																		date.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
																		if (allDay) {
																			date.timezone = Time.TIMEZONE_UTC;
																		}
																		date.set(myChoiceEvent
																										.getBegin());
																		date.second -= 1;
																		date.normalize(false);
																		date.switchTimezone(Time.TIMEZONE_UTC);
																		eventRecurrence.until = date
																										.format2445();

																		// DTSTART is written back unchanged along with the
																		// new rule.
																		ContentValues valuesf = new ContentValues();
																		valuesf.put(
																												Events.DTSTART,
																												dtstart);
																		valuesf.put(
																												Events.RRULE,
																												eventRecurrence
																														.toString());
																		mCalendarHelper
																										.modifyEventForCalendar(
																												mActivity,
																												id,
																												valuesf);
																											// A refresh is started only after the write; the
																											// worker thread reloads the week and mHandler
																											// redraws it.
																											new Thread(calendarUpdater).start();
																	}
																	break;
																case 1:
																	int result = mCalendarHelper
																									.delEvents(
																											mActivity,
																											myChoiceEvent
																											.getEvent_id()
																											.longValue());

																	// A result of -1 or 0 from delEvents is shown as a
																	// failure, and no refresh follows.
																	if (result == -1
																									|| result == 0) {
																										Toast.makeText(
																											mActivity,
																											"Failed!",
																											Toast.LENGTH_SHORT)
																									.show();

																	} else {
																		Toast.makeText(
																											mActivity,
																											"Deleted Successfully!",
																											Toast.LENGTH_SHORT)
																									.show();
																										new Thread(calendarUpdater).start();
																	}
																	break;
																case -1:
																	break;
																}
															}
														})
												.setNegativeButton(
														android.R.string.cancel,
														null).show();
										// Assigned after show() and before the user can tap a row,
										// so the item listener finds the dialog. Since which was
										// just reset, OK starts disabled.
										mAlertDialog = choiceDialog;
										if (which == -1) {
                                                choiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            }
									} else {
										// A non-repeating event is deleted in one step after a
										// yes/no confirmation.
										AlertDialog.Builder builder = new AlertDialog.Builder(
												mActivity);
										builder.setTitle("Delete?");
										builder.setMessage("Are you sure to delete this event?");
										builder.setPositiveButton(
												"Yes",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														int result = mCalendarHelper.delEvents(
																									mActivity,
																									myChoiceEvent.getEvent_id().longValue());

														if (result == -1 || result == 0) {
															Toast.makeText(mActivity, "Failed!",
																									Toast.LENGTH_SHORT).show();

														} else {
															Toast.makeText(mActivity, "Deleted Successfully!",
																									Toast.LENGTH_SHORT).show();
																		new Thread(calendarUpdater).start();

														}
													}
												});

										builder.setNegativeButton("Cancel",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface arg0, int arg1) {
													}
												});
										builder.create().show();

									}
								}
							});

							// The view found as Del_tv runs the edit flow; it reuses the label
							// array of the delete dialog.
							editTv.setOnClickListener(new OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {

									if (mClickDialog.isShowing()) {
										mClickDialog.dismiss();
									}
									if (myChoiceEvent.getDtend() == 0) {
										which = -1;
										ArrayList<String> labelArray = new ArrayList<String>(
												Arrays.asList(mActivity
														.getResources()
														.getStringArray(
																R.array.delete_repeating_labels)));
										ArrayAdapter<String> adapter = new ArrayAdapter<String>(
												mActivity,
												android.R.layout.simple_list_item_single_choice,
												labelArray);
										AlertDialog choiceDialog = new Builder(
												mActivity)
												.setTitle(
														"Edit")
												.setSingleChoiceItems(
														adapter, which,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int button) {
																which = button;
																mAlertDialog
																		.getButton(
																				DialogInterface.BUTTON_POSITIVE)
																		.setEnabled(
																				true);
															}
														})
												.setPositiveButton(
														android.R.string.ok,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int button) {
																// Both choices open EditEventActivity with request
																// code 1 and the event under "choice"; "all" is 0
																// for choice 0 and 1 for choice 1.
																switch (which) {
																case 0:

																	Intent intent = new Intent();
																	intent.setClass(
																									mActivity,
																									EditEventActivity.class);
																	Bundle bundle = new Bundle();
																													bundle.putInt(
																															"all",
																															0);
																	bundle.putSerializable(
																															"choice",
																															myChoiceEvent);
																	intent.putExtras(bundle);
																												mActivity.startActivityForResult(
																											intent,
																											1);

																	break;
																case 1:

																	intent = new Intent();
																	intent.setClass(
																									mActivity,
																									EditEventActivity.class);
																	bundle = new Bundle();
																														bundle.putInt(
																																"all",
																																1);
																	bundle.putSerializable(
																															"choice",
																															myChoiceEvent);
																	intent.putExtras(bundle);
																												mActivity.startActivityForResult(
																											intent,
																											1);

																	break;
																case -1:
																	break;
																}
															}
														})
												.setNegativeButton(
														android.R.string.cancel,
														null).show();
										mAlertDialog = choiceDialog;
										if (which == -1) {
                                                choiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            }
									} else {
										// A non-repeating event opens the editor with "all" set to
										// 1.
										Intent intent = new Intent();

										intent.setClass(mActivity,
												EditEventActivity.class);
										Bundle b = new Bundle();
										b.putSerializable("choice",
												myChoiceEvent);
										b.putInt("all", 1);
										intent.putExtras(b);
										mActivity.startActivityForResult(intent,
												1);
									}

								}
							});
							
							// deleteTv1 is shown when there is no description; here it leads to the
							// same delete flow as deleteTv.
							deleteTv1.setOnClickListener(new OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {

									// Same flow as the Edit_tv delete handler above.
									if (mClickDialog.isShowing()) {
										mClickDialog.dismiss();
									}
									if (myChoiceEvent.getDtend() == 0) {
										which = -1;
										ArrayList<String> labelArray = new ArrayList<String>(
												Arrays.asList(mActivity
														.getResources()
														.getStringArray(
																R.array.delete_repeating_labels)));
										ArrayAdapter<String> adapter = new ArrayAdapter<String>(
												mActivity,
												android.R.layout.simple_list_item_single_choice,
												labelArray);
										AlertDialog choiceDialog = new Builder(
												mActivity)
												.setTitle(
														"Delete")
												.setSingleChoiceItems(
														adapter, which,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int button) {
																which = button;
																mAlertDialog
																		.getButton(
																				DialogInterface.BUTTON_POSITIVE)
																		.setEnabled(
																				true);
															}
														})
												.setPositiveButton(
														android.R.string.ok,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int button) {
																String rRule = myChoiceEvent
																		.getRrule();
																boolean allDay = myChoiceEvent
																								.getAllDay() == 0 ? false
																								: true;
																long dtstart = myChoiceEvent
																								.getDtstart();
																long id = myChoiceEvent
																								.getEvent_id();

																switch (which) {
																case 0:
																	// As in the first delete flow, an occurrence that is
																	// the series' first deletes the whole event.
																	if (dtstart == myChoiceEvent
																									.getBegin()) {
																		int result = mCalendarHelper
																										.delEvents(
																												mActivity,
																												myChoiceEvent
																												.getEvent_id()
																												.longValue());

																		if (result == -1
																										|| result == 0) {
																											Toast.makeText(
																												mActivity,
																												"Failed!",
																												Toast.LENGTH_SHORT)
																										.show();
																		} else {
																			Toast.makeText(
																												mActivity,
																												"Deleted Successfully!",
																												Toast.LENGTH_SHORT)
																										.show();
																											new Thread(calendarUpdater).start();
																		}
																	} else {
																		// 将重复规则截止到本次之前，只删除本次及以后
																		EventRecurrence eventRecurrence = new EventRecurrence();
																		eventRecurrence
																										.parse(rRule);
																		Time date = new Time();
																		date.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
																		if (allDay) {
																			date.timezone = Time.TIMEZONE_UTC;
																		}
																		date.set(myChoiceEvent
																										.getBegin());
																		// One second before this occurrence, normalized and
																		// written in UTC as the new UNTIL value.
																		date.second -= 1;
																		date.normalize(false);
																		date.switchTimezone(Time.TIMEZONE_UTC);
																		eventRecurrence.until = date
																										.format2445();

																		ContentValues valuesf = new ContentValues();
																		valuesf.put(
																												Events.DTSTART,
																												dtstart);
																		valuesf.put(
																												Events.RRULE,
																												eventRecurrence
																														.toString());
																		mCalendarHelper
																										.modifyEventForCalendar(
																												mActivity,
																												id,
																												valuesf);
																											new Thread(calendarUpdater).start();
																	}
																	break;
																case 1:
																	int result = mCalendarHelper
																									.delEvents(
																											mActivity,
																											myChoiceEvent
																											.getEvent_id()
																											.longValue());

																	if (result == -1
																									|| result == 0) {
																										Toast.makeText(
																											mActivity,
																											"Failed!",
																											Toast.LENGTH_SHORT)
																									.show();

																	} else {
																		Toast.makeText(
																											mActivity,
																											"Deleted Successfully!",
																											Toast.LENGTH_SHORT)
																									.show();
																										new Thread(calendarUpdater).start();
																	}
																	break;
																case -1:
																	break;
																}
															}
														})
												.setNegativeButton(
														android.R.string.cancel,
														null).show();
										mAlertDialog = choiceDialog;
										if (which == -1) {
                                                choiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            }
									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												mActivity);
										builder.setTitle("Delete?");
										builder.setMessage("Are you sure to delete this event?");
										builder.setPositiveButton(
												"Yes",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														int result = mCalendarHelper.delEvents(
																									mActivity,
																									myChoiceEvent.getEvent_id().longValue());

														if (result == -1 || result == 0) {
															Toast.makeText(mActivity, "Failed!",
																									Toast.LENGTH_SHORT).show();

														} else {
															Toast.makeText(mActivity, "Deleted Successfully!",
																									Toast.LENGTH_SHORT).show();
																		new Thread(calendarUpdater).start();

														}
													}
												});

										builder.setNegativeButton("Cancel",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface arg0, int arg1) {
													}
												});
										builder.create().show();

									}
								}
							});
						} else {
							// Without contributor access the edit and delete row is hidden.
							one.setVisibility(View.GONE);
							layout.setVisibility(View.GONE);
						}
						// Created after every handler is attached; the handlers read mClickDialog
						// only when clicked, by which time it is set.
						mClickDialog = builder.create();
						mClickDialog.show();
						mClickDialog.setCancelable(true);
						mClickDialog.setCanceledOnTouchOutside(true);

					}
				});

			}
		}

	}

	/**
	 * Bound to the Looper of the thread that creates this object; it runs the rebuild there, using
	 * the event list and row count stored by calendarUpdater.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// 更新界面
			addAllDayEvents(mUpdateLocalEventList, mUpdateRowCount);
			return false;
		}
	});


	//更新周数据的线程
	public Runnable calendarUpdater = new Runnable() {
		// Runs on a new Thread after each successful delete or edit of the recurrence; it must not
		// touch views, so it only loads data and posts an empty message.
		@Override
		public void run() {

			int firstDay = mViewDateUtil.getGc1().get(
					Calendar.DAY_OF_MONTH);
			int lastDay = mViewDateUtil.getGc7().get(
					Calendar.DAY_OF_MONTH);
			int firstMonth = mViewDateUtil.getGc1().get(
					Calendar.MONTH);
			int firstYear = mViewDateUtil.getGc1().get(
					Calendar.YEAR);
			int lastMonth = mViewDateUtil.getGc7().get(
					Calendar.MONTH);
			int lastYear = mViewDateUtil.getGc7().get(
					Calendar.YEAR);
			// Query range in the device's default zone, from 00:00:00 of the first shown date to
			// 23:59:59 of the last.
			Calendar calBeginTime = Calendar.getInstance();
			calBeginTime.set(firstYear,firstMonth,firstDay,0,0,0);
			long startMillis = calBeginTime.getTimeInMillis();
			Calendar calEndTime = Calendar.getInstance();
			calEndTime.set(lastYear,lastMonth, lastDay,23,59,59);
			long endMillis = calEndTime.getTimeInMillis();

			// Reads mMaxStripCount from a new WeekShowEvents so the rebuild gets the row count for
			// the week.
			mWeekShowEvents = new WeekShowEvents(mActivity,mViewDateUtil);
			mCalendarHelper = new CalenHelper();

			mUpdateLocalEventList = mCalendarHelper
					.getAllEvents(mActivity,
							startMillis,endMillis);
			mUpdateRowCount = mWeekShowEvents.mMaxStripCount;
			// The fields are written before the message is sent, so the handler reads the new list
			// and count.
			mHandler.sendEmptyMessage(0);

		}
	};
}
