/*
 * Shows a paged week agenda in which each ViewPager page is one week and the page Loop / 2 is
 * taken as the current week. A page change is posted to mHandler, which works out that week's
 * date, labels the seven week buttons, passes the date to the activity through
 * Fragment2ActivityInterface and stores the week and its month offset in MyApplication statics.
 * jump2Date, onActivityResult and myResult count weeks between now and a target date and add that
 * count to Loop / 2. The week labels instead step from the last selected page, and the new-event
 * button opens NewEventActivity.
 */
package com.obrevio.calenmob.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.adapter.FragmentPagerAdapter;
import com.obrevio.calenmob.impl.Activity2FragmentInterface;
import com.obrevio.calenmob.impl.Fragment2ActivityInterface;
import com.obrevio.calenmob.utils.CalenDateHelper;
import com.obrevio.calenmob.utils.WeekHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@SuppressLint("ValidFragment")
@SuppressWarnings("deprecation")
public class WeekAgendaFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, Activity2FragmentInterface{

	/** 过会儿要使用到的数据 */
	private DOFragmentNeed doFragmentNeed;
	/**
	 * Full screen height from doFragmentNeed, which onCreateView reduces by the status bar and two
	 * action bars to get the height left for the day area.
	 */
	private float mHeight;
	private int statebarheight;
	private int actionbarheight;
	
	/**
	 * Every page index passed to onPageSelected, in order. Only the last entry is read, by
	 * handleSplitClick, as the page to step from.
	 */
	private ArrayList<Integer> items = new ArrayList<Integer>();

	/**
	 * Set in onAttach. mHandler uses it to tell the activity which week is shown.
	 */
	private Fragment2ActivityInterface mFragment2Activity;
	
	public WeekAgendaFragment() {}
	/**
	 * The sizes, today and doFragmentNeed are set only here, and onCreateView reads all of them.
	 * With the no-argument constructor they stay null or zero.
	 */
	public WeekAgendaFragment(Context context, DOFragmentNeed doFragmentNeed) {
		mContext = context;
		this.doFragmentNeed = doFragmentNeed;
		today = doFragmentNeed.getToday();
		mHeight = doFragmentNeed.getHeight();
		statebarheight = doFragmentNeed.getStateBarHeight();
		actionbarheight = doFragmentNeed.getActionBarHeight();
	}
	private void withWeek(GregorianCalendar gc) {
		// shown is a copy, so the week and month steps below never move the caller's calendar.
		GregorianCalendar shown=(GregorianCalendar)gc.clone();
		// now is the current time in the configured time zone. Both calendars take the configured
		// week start so WEEK_OF_YEAR is counted the same way.
		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		
		shown.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		now.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		
		GregorianCalendar recal=new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		recal.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		
		// When gc is in the current week, the shown date is kept as it is. Otherwise shown is
		// moved back to the configured first day of its week.
		if (recal.getWeekYear() == shown.getWeekYear() && recal.get(Calendar.WEEK_OF_YEAR) == shown.get(Calendar.WEEK_OF_YEAR)) {
			// The clone is stored before the month loop below moves shown, so mTempCurrentGre
			// keeps the week date rather than the month-aligned one.
			MyApplication.mTempCurrentGre=(GregorianCalendar)shown.clone();
		} else {
			int weekday = CalenDateHelper.getWeekdayOfMonth2(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
			int firstday = shown.getFirstDayOfWeek();
			// Calendar numbers Sunday as 1, so a week start of Calendar.MONDAY (2) gives
			// calendarday 1. With weekday 3 the first branch moves shown by 1-3 = -2 days. With
			// weekday 0 the second branch moves it by 1-0-7 = -6 days.
			int calendarday = firstday - 1;
			// Both branches give an offset of zero or less, so shown never moves forward. A week
			// start later in the numbering than the weekday wraps to the previous week by
			// subtracting 7.
			if (calendarday <= weekday) {
				shown.add(Calendar.DATE, calendarday-weekday);
			} else {
				shown.add(Calendar.DATE, (calendarday-weekday)-7);
			}
			MyApplication.mTempCurrentGre=(GregorianCalendar)shown.clone();
		}
		// temp counts whole months between shown and now. It is negative when now is later and
		// positive when shown is later. For example, shown in March and now in May gives -2.
		int temp=0;
		if (now.after(shown)) {
			while ((shown.get(Calendar.YEAR)!=now.get(Calendar.YEAR))||(shown.get(Calendar.MONTH)!=now.get(Calendar.MONTH))) {
				shown.add(Calendar.MONTH, 1);
				temp--;
			}
		} else {
			while ((shown.get(Calendar.YEAR)!=now.get(Calendar.YEAR))||(shown.get(Calendar.MONTH)!=now.get(Calendar.MONTH))) {
				now.add(Calendar.MONTH, 1);
				temp++;
			}
		}
		MyApplication.WithMonth=temp;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Fragment2ActivityInterface, or this cast throws
		// ClassCastException.
		mFragment2Activity = (Fragment2ActivityInterface) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as the current time. Afterwards it is replaced on each ordinary page change and
		// moved by week-label clicks.
		nowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View v = inflater.inflate(R.layout.fragment_week_agenda, container, false);
		split_action_bar = (RelativeLayout) v.findViewById(R.id.split_action_bar);
		
		ViewGroup.LayoutParams split_params = split_action_bar.getLayoutParams();
		// Matches the bottom bar to the action bar height passed in, so the sum below can subtract
		// two action bars.
		split_params.height = actionbarheight;
		
		// For example, a height of 1920, a status bar of 75 and an action bar of 168 leave
		// 1920-75-336 = 1509.
		mSumDaysHeight = (int) (mHeight - statebarheight - actionbarheight * 2);
		m2TodayImageb = (ImageButton) v.findViewById(R.id.to_today_imageb);
		TextView mTodayNumber = (TextView) v.findViewById(R.id.TodayNumber);
		mTodayNumber.setText(today.getDate()+"");
		
		mViewPager = (ViewPager) v.findViewById(R.id.WeekViewPager);
		mViewPager.setOnPageChangeListener(this);
		// Stored before the adapter is built, so the pages it creates receive the day-area height.
		doFragmentNeed.setSumDaysHeight(mSumDaysHeight);
		mCalendarPagerAdapter = new FragmentPagerAdapter(mContext, getActivity().getSupportFragmentManager(), doFragmentNeed, 2);
		mViewPager.setAdapter(mCalendarPagerAdapter);
		// Opens on the middle page shifted by MyApplication.withWeek. The other methods treat Loop
		// / 2 as the page of the current week.
		mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2+MyApplication.withWeek);
		
		mNewEvent = (ImageButton) v.findViewById(R.id.new_event_imageb);
		m2TodayImageb.setOnClickListener(this);
		mNewEvent.setOnClickListener(this);
		
		mTV1=(TextView)v.findViewById(R.id.Gallery1_tv);
		mTV2=(TextView)v.findViewById(R.id.Gallery2_tv);
		mTV3=(TextView)v.findViewById(R.id.Gallery3_tv);
		mTV4=(TextView)v.findViewById(R.id.Gallery4_tv);
		mTV5=(TextView)v.findViewById(R.id.Gallery5_tv);
		mTV6=(TextView)v.findViewById(R.id.Gallery6_tv);
		mTV7=(TextView)v.findViewById(R.id.Gallery7_tv);
		mTV1.setOnClickListener(this);
		mTV2.setOnClickListener(this);
		mTV3.setOnClickListener(this);
		mTV4.setOnClickListener(this);
		mTV5.setOnClickListener(this);
		mTV6.setOnClickListener(this);
		mTV7.setOnClickListener(this);
		
		return v;
	}
	
	/**
	 * mTV4 shows the week of calendar. mTV1 to mTV3 show the three weeks before it and mTV5 to mTV7 the
	 * three after. Each label is "W" plus WEEK_OF_YEAR.
	 */
	private void  setTVData(GregorianCalendar calendar){
		// Works on a copy, so the calendar passed in, which may be nowCalendar, is not moved by
		// the week steps.
		GregorianCalendar gc = (GregorianCalendar) calendar.clone();
        mTV4.setText("W"+gc.get(GregorianCalendar.WEEK_OF_YEAR));
		
        gc.add(GregorianCalendar.WEEK_OF_YEAR, -1);
		  mTV3.setText("W"+gc.get(GregorianCalendar.WEEK_OF_YEAR));
		  gc.add(GregorianCalendar.WEEK_OF_YEAR, -1);
          mTV2.setText("W"+gc.get(GregorianCalendar.WEEK_OF_YEAR));
          gc.add(GregorianCalendar.WEEK_OF_YEAR, -1);
          mTV1.setText("W"+gc.get(GregorianCalendar.WEEK_OF_YEAR));
          // After three steps of -1, adding 4 lands on the week after calendar.
          gc.add(GregorianCalendar.WEEK_OF_YEAR, 4);
          mTV5.setText("W"+gc.get(GregorianCalendar.WEEK_OF_YEAR));
          gc.add(GregorianCalendar.WEEK_OF_YEAR, 1);
          mTV6.setText("W"+gc.get(GregorianCalendar.WEEK_OF_YEAR));
          gc.add(GregorianCalendar.WEEK_OF_YEAR, 1);
          mTV7.setText("W"+gc.get(GregorianCalendar.WEEK_OF_YEAR));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int arg0) {
		// The page index is handed to mHandler rather than handled here, so the date work and the
		// activity callback run in a later message.
		Message m = mHandler.obtainMessage();
		Bundle bl = new Bundle();
		bl.putInt("item", arg0);
		m.setData(bl);
		mHandler.sendMessage(m);
	}
	private void handleSplitClick(int number){	
		// nowCalendar is moved first and isNew cleared, so the page change that follows shows this
		// date rather than one recomputed from the page index.
		nowCalendar.add(Calendar.WEEK_OF_YEAR, number);
		isNew = false;
		// Steps from the last selected page by the same number of weeks, e.g. last page 500 and a
		// click on Gallery6_tv gives page 502.
		mViewPager.setCurrentItem(items.get(items.size()-1)+number);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_today_imageb:{
			// Loop / 2 is the page of the current week.
			mViewPager.setCurrentItem(MyApplication.Loop / 2);
		}
			break;
		case R.id.new_event_imageb:{
			
			// The new event starts at the current time in the configured time zone, as a timed
			// event (allday 0) with an empty title.
			GregorianCalendar eventStart = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			Intent intent = new Intent();
			intent.setClass(mContext, NewEventActivity.class);
			Bundle bl = new Bundle();
			bl.putInt("allday", 0);
			bl.putInt("halfHour", 0);
			bl.putString("title", "");
			bl.putSerializable("calendar", eventStart);
			bl.putInt("setting", MyApplication.DOSETTING.getDefault_calendar());
			intent.putExtras(bl);
			
			// Request code 2. onActivityResult only acts when the result code is 2.
			startActivityForResult(intent, 2);
		}
			break;
		case R.id.Gallery1_tv:
			handleSplitClick(-3);
			break;
		case R.id.Gallery2_tv:
			handleSplitClick(-2);
			break;
		case R.id.Gallery3_tv:
			handleSplitClick(-1);
			break;
		case R.id.Gallery5_tv:
			handleSplitClick(1);
			break;
		case R.id.Gallery6_tv:
			handleSplitClick(2);
			break;
		case R.id.Gallery7_tv:
			handleSplitClick(3);
			break;
		// Gallery4_tv shows the week already on screen, so its click falls through to here and
		// does nothing.
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int item = msg.getData().getInt("item");
			// Recorded for handleSplitClick, which steps from the latest page.
			items.add(item);
			/** 得到当前日历 */
			GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone((MyApplication.DOSETTING.getDefault_timezone())));
			// Moves from today by whole weeks relative to the middle page, e.g. item Loop/2 + 3
			// gives a date 21 days after now.
			gc.add(Calendar.DATE, (item - MyApplication.Loop / 2) * 7);
			// An ordinary page change takes the computed date. After a week-label click
			// nowCalendar is used instead, and isNew is set back so that only one page change
			// skips the computation.
			if (isNew) {
				
				nowCalendar = gc;				
			}else {
				
				     gc = nowCalendar;
			         isNew = true;
			   
			}
			setTVData(gc);
			mFragment2Activity.getDate2Show(gc, 2);
			// Kept as a copy so myResult can return to this week after a deletion even if gc later
			// changes.
			MyApplication.DelEventGre = (GregorianCalendar) gc.clone();
			MyApplication.FromMon = false;
			withWeek(gc);
			// Returning false lets the Handler go on to its own handleMessage, which does nothing
			// here.
			return false;
		}
		
	});

	@Override
	public void myHandEvent(MotionEvent event) {
	}
	@Override
	public void jump2Date(GregorianCalendar gc) {
		// Counts week steps from now to gc until week-year and week-of-year both match. That count is
		// the page offset from the current week page Loop/2.
		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		
		int temp=0;
		if (gc.after(now)) {
			while ((gc.getWeekYear()!=now.getWeekYear())||(gc.get(Calendar.WEEK_OF_YEAR)!=now.get(Calendar.WEEK_OF_YEAR))) {
				now.add(Calendar.WEEK_OF_YEAR, 1);
				temp++;
			}
		} else {
			while ((gc.getWeekYear()!=now.getWeekYear())||(gc.get(Calendar.WEEK_OF_YEAR)!=now.get(Calendar.WEEK_OF_YEAR))) {
				now.add(Calendar.WEEK_OF_YEAR, -1);
				temp--;
			}
		}
		
		// For example, a date two weeks ahead takes two steps and selects page Loop/2 + 2.
		mViewPager.setCurrentItem(temp+MyApplication.Loop / 2);
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// Expects MyApplication.NewEvent2ShowGre to be set to the new event's date. The loop moves
		// now by 7 days until the week-year and week number match, and that count is the page
		// offset.
		if (resultcode==2) {
			GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			
			int temp=0;
			if (MyApplication.NewEvent2ShowGre.after(now)) {
				while ((MyApplication.NewEvent2ShowGre.getWeekYear()!=now.getWeekYear())||(MyApplication.NewEvent2ShowGre.get(Calendar.WEEK_OF_YEAR)!=now.get(Calendar.WEEK_OF_YEAR))) {
					now.add(Calendar.DATE, 7);
					temp++;
				}
			} else {
				while ((MyApplication.NewEvent2ShowGre.getWeekYear()!=now.getWeekYear())||(MyApplication.NewEvent2ShowGre.get(Calendar.WEEK_OF_YEAR)!=now.get(Calendar.WEEK_OF_YEAR))) {
					now.add(Calendar.DATE, -7);
					temp--;
				}
			}
			
			mViewPager.setCurrentItem(temp+MyApplication.Loop / 2);
		}
	}
	@Override
	public void myResult() {
		// A fresh adapter is built so every week page is recreated with current data before the
		// pager is moved.
		mCalendarPagerAdapter = new FragmentPagerAdapter(mContext, getActivity().getSupportFragmentManager(), doFragmentNeed, 2);
		mViewPager.setAdapter(mCalendarPagerAdapter);
		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		int temp=0;
		if (MyApplication.NewEvent2ShowGre!=null) {
			if (MyApplication.NewEvent2ShowGre.after(now)) {
				while ((MyApplication.NewEvent2ShowGre.getWeekYear()!=now.getWeekYear())||(MyApplication.NewEvent2ShowGre.get(Calendar.WEEK_OF_YEAR)!=now.get(Calendar.WEEK_OF_YEAR))) {
					now.add(Calendar.DATE, 7);
					temp++;
				}
			} else {
				while ((MyApplication.NewEvent2ShowGre.getWeekYear()!=now.getWeekYear())||(MyApplication.NewEvent2ShowGre.get(Calendar.WEEK_OF_YEAR)!=now.get(Calendar.WEEK_OF_YEAR))) {
					now.add(Calendar.DATE, -7);
					temp--;
				}
			}
			
			// Cleared so a later call does not jump to the same event again.
			MyApplication.NewEvent2ShowGre=null;
		} else {
			// Runs only when no new event is waiting. It returns to DelEventGre, which mHandler
			// set to the last displayed week, and clears the flag. With neither set, temp stays 0
			// and the current week is shown.
			if (MyApplication.isDelEvent) {
				MyApplication.isDelEvent=false;
				if (MyApplication.DelEventGre.after(now)) {
					while ((MyApplication.DelEventGre.getWeekYear()!=now.getWeekYear())||(MyApplication.DelEventGre.get(Calendar.WEEK_OF_YEAR)!=now.get(Calendar.WEEK_OF_YEAR))) {
						now.add(Calendar.DATE, 7);
						temp++;
					}
				} else {
					while ((MyApplication.DelEventGre.getWeekYear()!=now.getWeekYear())||(MyApplication.DelEventGre.get(Calendar.WEEK_OF_YEAR)!=now.get(Calendar.WEEK_OF_YEAR))) {
						now.add(Calendar.DATE, -7);
						temp--;
					}
				}
			}
		}
		mViewPager.setCurrentItem(temp+MyApplication.Loop / 2);
	}
	
	/**
	 * Built with the mode value 2 both in onCreateView and in myResult.
	 */
	private FragmentPagerAdapter mCalendarPagerAdapter = null;
	
	/**
	 * Its current item is the shown week. All page changes reach mHandler through onPageSelected.
	 */
	private ViewPager mViewPager = null;
	
	/** split_action_bar part */
	private RelativeLayout split_action_bar = null;
	
	/** 	today button  */
	private ImageButton m2TodayImageb = null;
	
	/** 日历伸展区高度  */
	private int mSumDaysHeight;

	/** 新建一个事件 */
	private ImageButton mNewEvent = null;
	
	/** 当前日历格式 */
	private GregorianCalendar nowCalendar;
	
	/** TextView 的那些 */
	private TextView mTV1;
	/**
	 * mTV1 to mTV7 label three weeks before the shown one, the shown one (mTV4) and three after.
	 * Clicking one moves by that distance.
	 */
	private TextView mTV2;
	private TextView mTV3;
	private TextView mTV4;
	private TextView mTV5;
	private TextView mTV6;
	private TextView mTV7;
	
	/**  today  */
	private Date today=null;
	/** false after a week label click, so the next page change keeps nowCalendar */
	private boolean isNew=true;
	/** Activity 中的上下文  */
	private Context mContext;
	
	
}
