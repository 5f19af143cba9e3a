/*
 * Shows a paged month calendar: a ViewPager whose page index minus MyApplication.Loop / 2 is the
 * month offset from today's month, above it a row of weekday labels and seven month labels centred
 * on the shown month. Each page selection is posted to mHandler, which records the index, refills
 * the month labels, passes the month to the host activity and calls WithWeek to find the week
 * offset of the month grid. Results are left in MyApplication static fields that other views
 * share. Tapping a side month label or the today button, or a call to jump2Date, moves the pager,
 * which then runs the same handler path. onCreateView reads the sizes, today's date and the
 * DOFragmentNeed stored by the two-argument constructor.
 */
package com.obrevio.calenmob.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.adapter.FragmentPagerAdapter;
import com.obrevio.calenmob.impl.Activity2FragmentInterface;
import com.obrevio.calenmob.impl.Fragment2ActivityInterface;
import com.obrevio.calenmob.utils.CalenDateHelper;
import com.obrevio.calenmob.utils.MonthHelper;
import com.obrevio.calenmob.utils.WeekHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@SuppressLint("ValidFragment")
public class MonthFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, Activity2FragmentInterface {
	// 尺寸相关
	private float mHeight;
	private float mWidth;
	/**
	 * Set in onAttach from the host activity; the page handler sends it each newly shown month.
	 */
	private Fragment2ActivityInterface mFragment2Activity;

	private Context mContext;
	private int mStateBarHeight;
	private int mActionBarHeight;
	/**
	 * Shared sizing data; onCreateView writes the header and day-area heights into it before any
	 * pager adapter is built from it.
	 */
	private DOFragmentNeed mDoFragmentNeed = null;

	public MonthFragment() {

	}

	/**
	 * Copies screen sizes, bar heights, today's date and the typeface out of doFragmentNeed, whose
	 * getters are called here, so it must not be null.
	 */
	@SuppressLint("ValidFragment")
	public MonthFragment(Context c, DOFragmentNeed doFragmentNeed) {
		this.mContext = c;
		this.mDoFragmentNeed = doFragmentNeed;
		this.mHeight = doFragmentNeed.getHeight();
		this.mWidth = doFragmentNeed.getWidth();
		this.mStateBarHeight = doFragmentNeed.getStateBarHeight();
		this.mActionBarHeight = doFragmentNeed.getActionBarHeight();
		this.mToday = doFragmentNeed.getToday();
		this.mTypeface = doFragmentNeed.getTf();

	}

	/**
	 * Month on screen; handleSplitClick moves it by the tapped offset and the handler then reuses
	 * it once instead of working the month out from today.
	 */
	private GregorianCalendar mNowCalendar;

	// 上方日期文字
	private String[] mWeekStr = null;
	// 今天
	private Date mToday = null;
	// 键值
	private ArrayList<Integer> mItems = new ArrayList<Integer>();
	// 是否是第一次点击切换
	private boolean mIsNew = true;
	// 布局相关
	private LinearLayout mWeek_Layout = null;
	/**
	 * Weekday header row, inflated in onCreateView and filled by setWeeksHeight.
	 */
	private View mWeeksView = null;

	private int mWeekHeight;
	private int mSumDaysHeight;
	// 提示字体
	private Typeface mTypeface = null;
	// 本月和今天页面的切换
	private ImageButton m2TodayImageb = null;
	// 建立新事件
	private ImageButton mNewEvent = null;
	// 显示的月历
	private ViewPager mViewPager = null;
	/**
	 * Replaced by onActivityResult and myResult, each time returning to the middle page.
	 */
	private FragmentPagerAdapter mCalendarPagerAdapter = null;
	// 滑动时的月份变化经过上方的七个textview显示
	private TextView mTV1;
	private TextView mTV2;
	private TextView mTV3;
	private TextView mTV4;
	private TextView mTV5;
	private TextView mTV6;
	private TextView mTV7;
	// 涉及到月跳转时的handler
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// mItems gains one entry per selection, and its last entry is the only record
			// handleSplitClick has of the current page.
			int item = msg.getData().getInt("item");
			mItems.add(item);
			// 下面传递月份形式部分
			GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));// 设置中的默认时区
			// Page index to month offset, e.g. with Loop of 100, page 52 is two months ahead and
			// page 50 is today's month.
			gc.add(Calendar.MONTH, item - MyApplication.Loop / 2);
			// mIsNew is false only right after handleSplitClick; gc is then replaced by the
			// already moved mNowCalendar, and the flag is reset so later swipes are counted from
			// today again.
			if (mIsNew) {
				mNowCalendar = gc;
			} else {
				gc = mNowCalendar;
				mIsNew = true;
			}
			// 实际使用的月份
			setTVData(gc);
			// Kept so onCreateView can reopen the same month page.
			MyApplication.WithMonth = item - MyApplication.Loop / 2;
			mFragment2Activity.getDate2Show(gc, 4);
			MyApplication.FromMon = true;
			// WithWeek works only on clones, so gc is not changed by it.
			WithWeek(gc);

			return false;
		}

	});

	/**
	 * Stores in MyApplication.withWeek how many weeks lie between today's week and the first cell
	 * of gc's month grid, and stores that first cell in MyApplication.mTempCurrentGre; for today's
	 * own month it stores gc itself and leaves the count at 0.
	 */
	private void WithWeek(GregorianCalendar gc) {
		GregorianCalendar temp = (GregorianCalendar) gc.clone();
		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));// 设置中的默认时区
		int count = 0;
		// Both calendars use the configured week start, so their WEEK_OF_YEAR numbers are counted
		// alike.
		temp.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		now.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		 
		if (now.get(GregorianCalendar.YEAR) == temp
				.get(GregorianCalendar.YEAR)
				&& now.get(GregorianCalendar.MONTH) == temp
						.get(GregorianCalendar.MONTH)) {
			MyApplication.mTempCurrentGre = (GregorianCalendar) gc.clone();
		} else {
			int y = temp.get(GregorianCalendar.YEAR);
			int m = temp.get(GregorianCalendar.MONTH);
			int mDAY_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(
					temp.isLeapYear(y), m);
			int mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(y, m);
			// Calendar weekday constants start at 1 for Sunday, so one is subtracted here.
			int ZhouJiKaiShi = temp.getFirstDayOfWeek() - 1;
			int mDaysOfLastMonth;
			// Negative differences wrap by adding 7, e.g. with ZhouJiKaiShi 1 a weekday value of 0
			// gives 7 - 1 = 6 cells from the previous month, and a value of 3 gives 2.
			if (mDAY_OF_WEEK - ZhouJiKaiShi < 0) {
				mDaysOfLastMonth = 7 - (ZhouJiKaiShi - mDAY_OF_WEEK);
			} else {
				mDaysOfLastMonth = mDAY_OF_WEEK - ZhouJiKaiShi;
			}
			CalenDateHelper.getWeekdayOfMonth2(y, m, mDAY_OF_SOME_MONTH);
			// Stepping back from day 1 by the leading count lands on the grid's first cell, e.g. 6
			// days back in the first example.
			temp.set(GregorianCalendar.DAY_OF_MONTH, 1);
			temp.add(GregorianCalendar.DAY_OF_MONTH, -mDaysOfLastMonth);
			// The clone is taken before the loops below move temp or now.
			MyApplication.mTempCurrentGre = (GregorianCalendar) temp.clone();
			// Steps in whole weeks until WEEK_OF_YEAR matches less than a week apart, so the same
			// week number in another year does not stop it. Count is positive when the grid start
			// is on or after today and negative otherwise.
			if (!now.after(temp)) {
				while (temp.get(GregorianCalendar.WEEK_OF_YEAR) != now
						.get(GregorianCalendar.WEEK_OF_YEAR) || temp.getTimeInMillis() - now.getTimeInMillis() >= 7 * 86400000L) {
					now.add(GregorianCalendar.DAY_OF_MONTH, 7);
					count++;
				}

			} else {
				while (temp.get(GregorianCalendar.WEEK_OF_YEAR) != now
						.get(GregorianCalendar.WEEK_OF_YEAR) || now.getTimeInMillis() - temp.getTimeInMillis() >= 7 * 86400000L) {// now在temp后面
					temp.add(GregorianCalendar.DAY_OF_MONTH, 7);
					count--;
				}
			}
		}
		// 0 when gc is in today's month.
		MyApplication.withWeek = count;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// Fragment2ActivityInterface.
		mFragment2Activity = (Fragment2ActivityInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts at the current time in the configured zone; the handler replaces it on the first
		// selection.
		mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));// 设置中的默认时区
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_month, container, false);

		mWeek_Layout = (LinearLayout) v.findViewById(R.id.week_layout);

		mWeeksView = LayoutInflater.from(mContext).inflate(
				R.layout.weeks_layout, null);

		mWeek_Layout.addView(mWeeksView);
		ViewGroup.LayoutParams week_params = mWeek_Layout.getLayoutParams();
		// 3/76
		mWeekHeight = (int) (mHeight * 3.0f / 76);

		// e.g. mHeight 1520 gives a 60 pixel header.
		week_params.height = mWeekHeight;
		// Half of what is left after header, status bar and action bar, e.g. (1520 - 60 - 50 -
		// 100) / 2 = 655.
		mSumDaysHeight = (int) ((mHeight - mWeekHeight - mStateBarHeight - mActionBarHeight) / 2f);
		mWeekStr = WeekHelper.getFirstDayOfWeek2Show(MyApplication.DOSETTING.getWeek_start());
		// mWeekStr is set first because setWeeksHeight reads its seven entries.
		setWeeksHeight(mWeekHeight);
		m2TodayImageb = (ImageButton) v.findViewById(R.id.to_today_imageb);
		TextView mTodayNumber = (TextView) v.findViewById(R.id.TodayNumber);
		// Date.getDate returns the day of the month, 1 to 31.
		mTodayNumber.setText(mToday.getDate() + "");
		// 月历的viewpager
		mViewPager = (ViewPager) v.findViewById(R.id.MonthViewPager);
		// The listener is attached before setCurrentItem below, so a page change made there
		// reaches onPageSelected.
		mViewPager.setOnPageChangeListener(this);
		// Both heights are written before the adapter is built from mDoFragmentNeed.
		mDoFragmentNeed.setSumDaysHeight(mSumDaysHeight);
		mDoFragmentNeed.setWeekHeight(mWeekHeight);
		mCalendarPagerAdapter = new FragmentPagerAdapter(mContext,
				this.getActivity().getSupportFragmentManager(), mDoFragmentNeed,
				4);
		mViewPager.setAdapter(mCalendarPagerAdapter);
		// getCount() / 2 is today's month; adding WithMonth reopens the month shown last.
		mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2
				+ MyApplication.WithMonth);

		mNewEvent = (ImageButton) v.findViewById(R.id.new_event_imageb);

		m2TodayImageb.setOnClickListener(this);
		mNewEvent.setOnClickListener(this);
		// All seven month labels go to onClick, where the centre one has no case and does nothing.
		mTV1 = (TextView) v.findViewById(R.id.Gallery1_tv);
		mTV2 = (TextView) v.findViewById(R.id.Gallery2_tv);
		mTV3 = (TextView) v.findViewById(R.id.Gallery3_tv);
		mTV4 = (TextView) v.findViewById(R.id.Gallery4_tv);
		mTV5 = (TextView) v.findViewById(R.id.Gallery5_tv);
		mTV6 = (TextView) v.findViewById(R.id.Gallery6_tv);
		mTV7 = (TextView) v.findViewById(R.id.Gallery7_tv);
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
	 * 本月函数，设置上面星期文字的宽度、高度、内容和字体
	 * 
	 * @param mWeekHeight
	 */
	private void setWeeksHeight(int mWeekHeight) {
		// The row takes 682/720 of the width, split into seven integer columns, e.g. width 720
		// gives W 682 and 97 pixels per column.
		int W = (int) ((682 * mWidth) / 720f);

		TextView column0 = (TextView) mWeeksView.findViewById(R.id.column0);
		column0.setWidth(W / 7);
		column0.setHeight(mWeekHeight);
		column0.setText(mWeekStr[0]);
		column0.setTypeface(mTypeface);
		column0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); // 水平居右

		TextView column1 = (TextView) mWeeksView.findViewById(R.id.column1);
		column1.setWidth(W / 7);
		column1.setHeight(mWeekHeight);
		column1.setText(mWeekStr[1]);
		column1.setTypeface(mTypeface);
		column1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); // 水平居右

		TextView column2 = (TextView) mWeeksView.findViewById(R.id.column2);
		column2.setWidth(W / 7);
		column2.setHeight(mWeekHeight);
		column2.setText(mWeekStr[2]);
		column2.setTypeface(mTypeface);
		column2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); // 水平居右

		TextView column3 = (TextView) mWeeksView.findViewById(R.id.column3);
		column3.setWidth(W / 7);
		column3.setHeight(mWeekHeight);
		column3.setText(mWeekStr[3]);
		column3.setTypeface(mTypeface);
		column3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); // 水平居右

		TextView column4 = (TextView) mWeeksView.findViewById(R.id.column4);
		column4.setWidth(W / 7);
		column4.setHeight(mWeekHeight);
		column4.setText(mWeekStr[4]);
		column4.setTypeface(mTypeface);
		column4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); // 水平居右

		TextView column5 = (TextView) mWeeksView.findViewById(R.id.column5);
		column5.setWidth(W / 7);
		column5.setHeight(mWeekHeight);
		column5.setText(mWeekStr[5]);
		column5.setTypeface(mTypeface);
		column5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); // 水平居右

		TextView column6 = (TextView) mWeeksView.findViewById(R.id.column6);
		column6.setWidth(W / 7);
		column6.setHeight(mWeekHeight);
		column6.setText(mWeekStr[6]);
		column6.setTypeface(mTypeface);
		column6.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); // 水平居右
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The selection is handled from the handler's queue after this method returns, while
		// MonthNow is set at once.
		Message m = mHandler.obtainMessage();
		Bundle b = new Bundle();

		b.putInt("item", arg0);
		m.setData(b);
		mHandler.sendMessage(m);
		MyApplication.MonthNow = arg0;
	}

	/**
	 * 设置页顶栏的7个Text
	 * 
	 * @param calendar
	 */
	private void setTVData(GregorianCalendar calendar) {
		// Works on a clone so the caller's calendar is unchanged; Calendar month arithmetic
		// crosses year ends.
		GregorianCalendar gc = (GregorianCalendar) calendar.clone();
		mTV4.setText(MonthHelper.getMonth2Show_abr((gc.get(GregorianCalendar.MONTH))));
		gc.add(GregorianCalendar.MONTH, -1);
		mTV3.setText(MonthHelper.getMonth2Show_abr(gc.get(GregorianCalendar.MONTH)));
		gc.add(GregorianCalendar.MONTH, -1);
		mTV2.setText(MonthHelper.getMonth2Show_abr(gc.get(GregorianCalendar.MONTH)));
		gc.add(GregorianCalendar.MONTH, -1);
		mTV1.setText(MonthHelper.getMonth2Show_abr(gc.get(GregorianCalendar.MONTH)));
		// From three months back, adding 4 lands one month after the centre, e.g. centre April
		// gives January to March on the left and May to July on the right.
		gc.add(GregorianCalendar.MONTH, 4);
		mTV5.setText(MonthHelper.getMonth2Show_abr(gc.get(GregorianCalendar.MONTH)));
		gc.add(GregorianCalendar.MONTH, 1);
		mTV6.setText(MonthHelper.getMonth2Show_abr(gc.get(GregorianCalendar.MONTH)));
		gc.add(GregorianCalendar.MONTH, 1);
		mTV7.setText(MonthHelper.getMonth2Show_abr(gc.get(GregorianCalendar.MONTH)));
	}

	/**
	 * 在顶部的TV点击后，显示相关页，和其他处理
	 * 
	 * @param number
	 */
	private void handleSplitClick(int number) {
		// Needs at least one handled page selection in mItems, as the target page is its last
		// entry plus number.
		mNowCalendar.add(Calendar.MONTH, number);
		mIsNew = false;
		mViewPager.setCurrentItem(mItems.get(mItems.size() - 1) + number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_today_imageb:
			// Loop / 2 is the page with offset zero, today's month.
			mViewPager.setCurrentItem(MyApplication.Loop / 2);
			break;
		case R.id.new_event_imageb: {
			// The new event is prefilled with the current time in the configured zone.
			GregorianCalendar eventStart = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));// 设置中的默认时区
			Intent intent = new Intent();
			intent.setClass(this.mContext, NewEventActivity.class);
			Bundle b = new Bundle();
			b.putInt("allday", 0);
			b.putInt("halfHour", 0);
			b.putString("title", "");
			b.putSerializable("calendar", eventStart);
			b.putInt("setting", MyApplication.DOSETTING.getDefault_calendar());
			intent.putExtras(b);
			// Request code 2; onActivityResult tests the result code, not this request code.
			startActivityForResult(intent, 2);
			break;
		}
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

		default:
			break;
		}
	}

	@Override
	public void myHandEvent(MotionEvent ev) {
	}

	/**
	 * Counts whole-month steps from today until year and month match, positive when gc is later,
	 * e.g. from October to the next February takes 4 steps and gives page Loop / 2 + 4; any day in
	 * today's month gives 0.
	 */
	@Override
	public void jump2Date(GregorianCalendar gc) {
		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));// 设置中的默认时区
		int count = 0;
		if (gc.after(now)) {
			while (gc.get(GregorianCalendar.YEAR) != now
					.get(GregorianCalendar.YEAR)
					|| gc.get(GregorianCalendar.MONTH) != now
							.get(GregorianCalendar.MONTH)) {
				now.add(GregorianCalendar.MONTH, 1);
				count++;
			}
		} else {
			while (gc.get(GregorianCalendar.YEAR) != now
					.get(GregorianCalendar.YEAR)
					|| gc.get(GregorianCalendar.MONTH) != now
							.get(GregorianCalendar.MONTH)) {
				now.add(GregorianCalendar.MONTH, -1);
				count--;
			}
		}
		mViewPager.setCurrentItem(MyApplication.Loop / 2 + count);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A fresh adapter makes the pages reload, and the pager returns to today's month.
		if (resultCode == 2) {
			mCalendarPagerAdapter = new FragmentPagerAdapter(mContext,
					this.getActivity().getSupportFragmentManager(),
					mDoFragmentNeed, 4);
			mViewPager.setAdapter(mCalendarPagerAdapter);
			mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2);
		}
	}

	@Override
	public void myResult() {
		mCalendarPagerAdapter = new FragmentPagerAdapter(mContext,
				this.getActivity().getSupportFragmentManager(), mDoFragmentNeed,
				4);
		mViewPager.setAdapter(mCalendarPagerAdapter);
		mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2);
	}
	
}
