/*
 * Shows one week of calendar events and moves to another week on a swipe, a tap on a week-number
 * tab, the today button, a date jump from the host activity, or a return from the new-event
 * screen. Each path builds a ViewDateUtil for the target date, refreshes the week tabs and the day
 * headers, and reports the date through Fragment2ActivityInterface.getDate2Show. It then
 * constructs WeekShowEvents, WeekAllDayEvents and WeekEvents to fill the all-day frame and the
 * ViewFlipper, and some paths first rebuild CaculateHourEventsNum. mGc is the date the tab row is
 * centred on, and several paths store the current date and the signed month and week distances
 * from now in MyApplication static fields. onAttach must run before onCreateView, because
 * onCreateView calls the host through mFragment2Activity.
 */
package com.obrevio.calenmob.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.impl.Activity2FragmentInterface;
import com.obrevio.calenmob.impl.Fragment2ActivityInterface;
import com.obrevio.calenmob.utils.CaculateHourEventsNum;
import com.obrevio.calenmob.utils.ViewDateUtil;
import com.obrevio.calenmob.utils.WeekAllDayEvents;
import com.obrevio.calenmob.utils.WeekEvents;
import com.obrevio.calenmob.utils.WeekHelper;
import com.obrevio.calenmob.utils.WeekShowEvents;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The ValidFragment lint check is suppressed because the only constructor takes the host activity
 * and layout data as arguments.
 */
@SuppressLint("ValidFragment")
public class WeekFragment extends Fragment implements View.OnClickListener, GestureDetector.OnGestureListener, Activity2FragmentInterface {

	/**
	 * Holds the timed-event views; jump2Date and the result handlers replace its children with a
	 * fresh week_viewflipper layout before WeekEvents fills it.
	 */
	private ViewFlipper mWeekViewFlipper;
	private View mViewFlipperContainer;

	/**
	 * The date the week-number tabs are centred on; loadData moves it by whole weeks, and each
	 * jump resets it to a clone of the target date.
	 */
	private GregorianCalendar mGc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	/**
	 * Set once, when the fragment object is constructed, so "today" here is that moment and is not
	 * refreshed later.
	 */
	private GregorianCalendar mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	/**
	 * May end up as the same object as mNowCalendar or MyApplication.mTempCurrentGre, because
	 * onCreateView assigns those references directly instead of copying them.
	 */
	private GregorianCalendar mCurrentPage2ShowGre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));// 当前界面的显示日期
	/**
	 * Day-of-month labels for the seven columns, filled in order from getGc1 through getGc7.
	 */
	private TextView dayInSunTxtView;
	private TextView dayInMonTxtView;
	private TextView dayInTueTxtView;
	private TextView dayInWenTxtView;
	private TextView dayInThuTxtView;
	private TextView dayInFriTxtView;
	private TextView dayInSatTxtView;
	/**
	 * Weekday-name labels, filled in order from mWeeks[0] to mWeeks[6].
	 */
	private TextView weekFirTxtView;
	private TextView weekSecTxtView;
	private TextView weekThiTxtView;
	private TextView weekFouTxtView;
	private TextView weekFifTxtView;
	private TextView weekSixTxtView;
	private TextView weekSevTxtView;
	/**
	 * Seven week-number tabs: mTV4 shows the centre week, mTV1 to mTV3 the three weeks before it,
	 * and mTV5 to mTV7 the three weeks after it.
	 */
	private TextView mTV1;
	private TextView mTV2;
	private TextView mTV3;
	private TextView mTV4;
	private TextView mTV5;
	private TextView mTV6;
	private TextView mTV7;
	private TextView toTodayNum;
	private ImageButton mNewEventIB;
	private ImageButton mToTodayIB;
	private TextView mWeeklyTV;
	private FrameLayout mAllDayFrame;
	private FrameLayout topFrameLayout;
	/**
	 * Weekday names in the order given by the week-start setting; computed only in onCreate.
	 */
	private String[] mWeeks;
	private ViewDateUtil mViewDateUtil;
	private WeekShowEvents mWeekShowEvents;
	private CaculateHourEventsNum mCalEvNum;

	/**
	 * Screen size copied from DOFragmentNeed; the width is split into eight equal columns, one for
	 * the week label and seven for the days.
	 */
	private int mWidth;
	private int mHeight;

	private Fragment2ActivityInterface mFragment2Activity;
	/**
	 * Public so that touch events forwarded from outside, through dispatchTouchEvent or
	 * myHandEvent, reach the fling handling.
	 */
	public GestureDetector mGestureDetector;
	private FragmentActivity mActivity;
	private DOFragmentNeed mDoFragmentNeed;
	private Typeface mTypeface;

	/**
	 * Stores the sizes and typeface that all of the layout code reads; later changes inside
	 * DOFragmentNeed to width or height are not seen, because the values are copied here.
	 */
	public WeekFragment(FragmentActivity activity, DOFragmentNeed doFragmentNeed) {
		mActivity = activity;
		this.mDoFragmentNeed = doFragmentNeed;
		mWidth = (int) doFragmentNeed.getWidth();
		mHeight = (int) doFragmentNeed.getHeight();
		this.mTypeface = doFragmentNeed.getTf();
	}

	/**
	 * The cast throws ClassCastException if the host activity does not implement
	 * Fragment2ActivityInterface.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFragment2Activity = (Fragment2ActivityInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeeks = WeekHelper.getFirstDayOfWeek2Show(MyApplication.DOSETTING.getWeek_start());
	}

	View mView;

	/**
	 * Builds the week grid for the saved date or for today, draws the column dividers, and loads
	 * the events for that week.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.main_week, container, false);
		mWeeklyTV = (TextView) mView.findViewById(R.id.weekly);
		topFrameLayout = (FrameLayout) mView.findViewById(R.id.topFrame);
		mWeekViewFlipper = (ViewFlipper) mView.findViewById(R.id.weekViewFlipper);
		setColumnWidths(mView);
		mGestureDetector = new GestureDetector(this);
		mAllDayFrame = (FrameLayout) mView.findViewById(R.id.allDayFrame);
		// The all-day frame spans the seven day columns at a fixed height of 150 px; with mWidth
		// 1080 its width is 1080 - 135 = 945.
		TableRow.LayoutParams frameParams = new TableRow.LayoutParams(mWidth - mWidth / 8, 150);
		mAllDayFrame.setLayoutParams(frameParams);

		// With no saved date the view shows mNowCalendar, and mGc keeps its own construction-time
		// value; with a saved date mGc becomes a clone, so later mGc.add calls do not move the
		// shared calendar.
		if (MyApplication.mTempCurrentGre == null) {
			mCurrentPage2ShowGre = mNowCalendar;
		} else {
			mCurrentPage2ShowGre = MyApplication.mTempCurrentGre;
			mGc = (GregorianCalendar) mCurrentPage2ShowGre.clone();
		}
		// The three trailing zero arguments are the same ones that jump2Date, the today button and
		// the result handlers pass.
		mViewDateUtil = new ViewDateUtil(mCurrentPage2ShowGre, 0, 0, 0);
		dayInSunTxtView = (TextView) mView.findViewById(R.id.day_sun);
		dayInMonTxtView = (TextView) mView.findViewById(R.id.day_mon);
		dayInTueTxtView = (TextView) mView.findViewById(R.id.day_tue);
		dayInWenTxtView = (TextView) mView.findViewById(R.id.day_wen);
		dayInThuTxtView = (TextView) mView.findViewById(R.id.day_thu);
		dayInFriTxtView = (TextView) mView.findViewById(R.id.day_fri);
		dayInSatTxtView = (TextView) mView.findViewById(R.id.day_sat);
		weekFirTxtView = (TextView) mView.findViewById(R.id.week_sun);
		weekSecTxtView = (TextView) mView.findViewById(R.id.week_mon);
		weekThiTxtView = (TextView) mView.findViewById(R.id.week_tue);
		weekFouTxtView = (TextView) mView.findViewById(R.id.week_wen);
		weekFifTxtView = (TextView) mView.findViewById(R.id.week_thu);
		weekSixTxtView = (TextView) mView.findViewById(R.id.week_fri);
		weekSevTxtView = (TextView) mView.findViewById(R.id.week_sat);
		RelativeLayout rl = (RelativeLayout) mView.findViewById(R.id.split_action_bar);
		mTV1 = (TextView) rl.findViewById(R.id.Gallery1_tv);
		mTV2 = (TextView) rl.findViewById(R.id.Gallery2_tv);
		mTV3 = (TextView) rl.findViewById(R.id.Gallery3_tv);
		mTV4 = (TextView) rl.findViewById(R.id.Gallery4_tv);
		mTV5 = (TextView) rl.findViewById(R.id.Gallery5_tv);
		mTV6 = (TextView) rl.findViewById(R.id.Gallery6_tv);
		mTV7 = (TextView) rl.findViewById(R.id.Gallery7_tv);
		toTodayNum = (TextView) rl.findViewById(R.id.TodayNumber);
		mToTodayIB = (ImageButton) rl.findViewById(R.id.to_today_imageb);
		mNewEventIB = (ImageButton) rl.findViewById(R.id.new_event_imageb);
		// getDate2Show receives 2 here and from the today button, and 1 from every other path.
		setTVData(mCurrentPage2ShowGre);
		mFragment2Activity.getDate2Show(mCurrentPage2ShowGre, 2);
		mTV1.setOnClickListener(this);
		mTV2.setOnClickListener(this);
		mTV3.setOnClickListener(this);
		mTV4.setOnClickListener(this);
		mTV5.setOnClickListener(this);
		mTV6.setOnClickListener(this);
		mTV7.setOnClickListener(this);
		mToTodayIB.setOnClickListener(this);
		mNewEventIB.setOnClickListener(this);

		// Draws seven one-pixel dividers of height mHeight at x = mWidth/8*i; with mWidth 1080
		// they fall at 135, 270 and so on up to 945, because the integer division happens first.
		for (int i = 1; i < 8; i++) {// 添加七根竖线
			TextView verticalLine = new TextView(mActivity);
			ViewGroup.LayoutParams lp = new TableRow.LayoutParams(1, mHeight);
			verticalLine.setLayoutParams(lp);
			verticalLine.setBackgroundColor(Color.parseColor("#838383"));
			verticalLine.setX(mWidth / 8 * i);
			topFrameLayout.addView(verticalLine);
		}
		// 把计算后的每周7天的日期加到textview
		addTextToWeekDateText(weekFirTxtView, weekSecTxtView, weekThiTxtView, weekFouTxtView, weekFifTxtView, weekSixTxtView, weekSevTxtView);
		// The day numbers are read from mViewDateUtil, so it must be built before this call.
		addTextToWeekDayText(dayInSunTxtView, dayInMonTxtView, dayInTueTxtView, dayInWenTxtView, dayInThuTxtView, dayInFriTxtView, dayInSatTxtView);
		Log.e("ppppppppppppp", "day=");
		// WeekShowEvents supplies mEventList and mMaxStripCount to WeekAllDayEvents, and
		// CaculateHourEventsNum, built from getGc1, supplies countNum and mLocalEventList to
		// WeekEvents, so these two objects must be created first.
		mWeekShowEvents = new WeekShowEvents(mActivity, mViewDateUtil);
		mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc1(), 2);
		// The references are kept only as locals; nothing else in this class reads them.
		@SuppressWarnings("unused")
		WeekAllDayEvents wadE = new WeekAllDayEvents(mActivity, mViewDateUtil, mAllDayFrame, mWeekShowEvents.mEventList, mWeekShowEvents.mMaxStripCount, mDoFragmentNeed);

		@SuppressWarnings("unused")
		WeekEvents wE = new WeekEvents(mActivity, mCalEvNum.countNum, mCalEvNum.mLocalEventList, mDoFragmentNeed, mViewDateUtil, mWeekViewFlipper);
		return mView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A horizontal move of more than a quarter of the width counts as a page turn; with mWidth
	 * 1080 the threshold is 270 px. A leftward swipe goes one week forward and a rightward swipe
	 * one week back, while shorter moves return false and velocity is ignored.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		if (e1.getX() - e2.getX() > mWidth / 4) {
			loadData(0, 1, 1);
			result = true;
		} else if (e1.getX() - e2.getX() < -mWidth / 4) {
			loadData(0, -1, -1);
			result = true;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Passes the event to the gesture detector first so that flings are seen, then hands it to the
	 * root view and returns that result; mView must already be inflated.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		this.mGestureDetector.onTouchEvent(ev);
		return mView.dispatchTouchEvent(ev);
	}

	/**
	 * Gives the week-label row and the seven day rows a width of mWidth/8 each; the seven day rows
	 * share a single params object.
	 */
	public void setColumnWidths(View view) {
		TableRow weeklyLayout = (TableRow) view.findViewById(R.id.weekly_TextView);
		TableRow sunLayout = (TableRow) view.findViewById(R.id.sunLayout);
		TableRow monLayout = (TableRow) view.findViewById(R.id.monLayout);
		TableRow tueLayout = (TableRow) view.findViewById(R.id.tueLayout);
		TableRow wenLayout = (TableRow) view.findViewById(R.id.wenLayout);
		TableRow thuLayout = (TableRow) view.findViewById(R.id.thuLayout);
		TableRow friLayout = (TableRow) view.findViewById(R.id.friLayout);
		TableRow satLayout = (TableRow) view.findViewById(R.id.satLayout);
		TableRow.LayoutParams paramsWeekly = new TableRow.LayoutParams(mWidth / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
		weeklyLayout.setLayoutParams(paramsWeekly);
		TableRow.LayoutParams params = new TableRow.LayoutParams(mWidth / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
		sunLayout.setLayoutParams(params);
		monLayout.setLayoutParams(params);
		tueLayout.setLayoutParams(params);
		wenLayout.setLayoutParams(params);
		thuLayout.setLayoutParams(params);
		friLayout.setLayoutParams(params);
		satLayout.setLayoutParams(params);
	}

	/**
	 * Pairs the text views with getGc1 through getGc7 by position only, so the first column shows
	 * getGc1's day whatever the week start is.
	 */
	private void addTextToWeekDayText(TextView dayInSunTxtView, TextView dayInMonTxtView, TextView dayInTueTxtView, TextView dayInWenTxtView, TextView dayInThuTxtView, TextView dayInFriTxtView,
			TextView dayInSatTxtView) {
		dayInSunTxtView.setText(String.valueOf(mViewDateUtil.getGc1().get(Calendar.DAY_OF_MONTH)));
		dayInSunTxtView.setTypeface(mTypeface);
		dayInMonTxtView.setText(String.valueOf(mViewDateUtil.getGc2().get(Calendar.DAY_OF_MONTH)));
		dayInMonTxtView.setTypeface(mTypeface);
		dayInTueTxtView.setText(String.valueOf(mViewDateUtil.getGc3().get(Calendar.DAY_OF_MONTH)));
		dayInTueTxtView.setTypeface(mTypeface);
		dayInWenTxtView.setText(String.valueOf(mViewDateUtil.getGc4().get(Calendar.DAY_OF_MONTH)));
		dayInWenTxtView.setTypeface(mTypeface);
		dayInThuTxtView.setText(String.valueOf(mViewDateUtil.getGc5().get(Calendar.DAY_OF_MONTH)));
		dayInThuTxtView.setTypeface(mTypeface);
		dayInFriTxtView.setText(String.valueOf(mViewDateUtil.getGc6().get(Calendar.DAY_OF_MONTH)));
		dayInFriTxtView.setTypeface(mTypeface);
		dayInSatTxtView.setText(String.valueOf(mViewDateUtil.getGc7().get(Calendar.DAY_OF_MONTH)));
		dayInSatTxtView.setTypeface(mTypeface);

	}

	/**
	 * mWeeks needs at least seven entries, otherwise an ArrayIndexOutOfBoundsException is thrown.
	 */
	public void addTextToWeekDateText(TextView weekFirTxtView, TextView weekSecTxtView, TextView weekThiTxtView, TextView weekFouTxtView, TextView weekFifTxtView, TextView weekSixTxtView,
			TextView weekSevTxtView) {
		weekFirTxtView.setText(mWeeks[0]);
		weekSecTxtView.setText(mWeeks[1]);
		weekThiTxtView.setText(mWeeks[2]);
		weekFouTxtView.setText(mWeeks[3]);
		weekFifTxtView.setText(mWeeks[4]);
		weekSixTxtView.setText(mWeeks[5]);
		weekSevTxtView.setText(mWeeks[6]);

	}

	/**
	 * Called by the host to show the week containing gc. The flipper's old children are removed
	 * first, and the caller's calendar is cloned so that nothing here changes it.
	 */
	@Override
	public void jump2Date(GregorianCalendar gc) {
		mWeekViewFlipper = (ViewFlipper) mView.findViewById(R.id.weekViewFlipper);
		mViewFlipperContainer = LayoutInflater.from(getActivity()).inflate(R.layout.week_viewflipper, null);
		setColumnWidths(mView);
		mAllDayFrame = (FrameLayout) mView.findViewById(R.id.allDayFrame);
		mWeekViewFlipper.removeAllViews();
		mWeekViewFlipper.addView(mViewFlipperContainer);
		GregorianCalendar target = (GregorianCalendar) gc.clone();
		mViewDateUtil = new ViewDateUtil(target, 0, 0, 0);
		setTVData(target);
		mFragment2Activity.getDate2Show(target, 1);

		// 计算相差的月份
		GregorianCalendar mon = (GregorianCalendar) target.clone();
		// count1 becomes the signed number of months from the current month to the target month:
		// with now in June and the target in March, mon is advanced three times, giving -3; with
		// the target in August, now1 is advanced twice, giving +2; with the same month the result
		// is 0.
		GregorianCalendar now1 = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		int count1 = 0;

		if (now1.after(mon)) {
			while (!((mon.get(GregorianCalendar.YEAR) == now1.get(GregorianCalendar.YEAR)) && (mon.get(GregorianCalendar.MONTH) == now1.get(GregorianCalendar.MONTH)))) {
				mon.add(GregorianCalendar.MONTH, 1);
				count1--;
			}
		} else {
			while (!((mon.get(GregorianCalendar.YEAR) == now1.get(GregorianCalendar.YEAR)) && (mon.get(GregorianCalendar.MONTH) == now1.get(GregorianCalendar.MONTH)))) {
				now1.add(GregorianCalendar.MONTH, 1);
				count1++;
			}
		}
		MyApplication.WithMonth = count1;

		addTextToWeekDateText(weekFirTxtView, weekSecTxtView, weekThiTxtView, weekFouTxtView, weekFifTxtView, weekSixTxtView, weekSevTxtView);
		addTextToWeekDayText(dayInSunTxtView, dayInMonTxtView, dayInTueTxtView, dayInWenTxtView, dayInThuTxtView, dayInFriTxtView, dayInSatTxtView);
		Log.e("pppppppp", "day=" + mViewDateUtil.getGc1().get(GregorianCalendar.DAY_OF_MONTH));
		mWeekShowEvents = new WeekShowEvents(mActivity, mViewDateUtil);
		mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc1(), 2);
		@SuppressWarnings("unused")
		WeekEvents wE = new WeekEvents(mActivity, mCalEvNum.countNum, mCalEvNum.mLocalEventList, mDoFragmentNeed, mViewDateUtil, mWeekViewFlipper);
		@SuppressWarnings("unused")
		WeekAllDayEvents wadE = new WeekAllDayEvents(mActivity, mViewDateUtil, mAllDayFrame, mWeekShowEvents.mEventList, mWeekShowEvents.mMaxStripCount, mDoFragmentNeed);
		// mGc is reset so that the next loadData moves the tabs from this date, while the target
		// itself is kept for the next onCreateView.
		mGc = (GregorianCalendar) target.clone();
		MyApplication.mTempCurrentGre = target;
	}

	@Override
	public void myHandEvent(MotionEvent ev) {
		this.mGestureDetector.onTouchEvent(ev);

	}

	/**
	 * Works on a clone so the caller's calendar is left unchanged. The three -1 steps label mTV3
	 * to mTV1, the +4 step jumps to the week after the centre, and then +1 twice. Week 20 gives
	 * tabs 17 to 23, and near the new year the labels wrap to the other year's numbering. This
	 * calendar keeps the default locale's week rules, because no first day of the week is set on
	 * it.
	 */
	public void setTVData(GregorianCalendar calendar) {
		GregorianCalendar gc = (GregorianCalendar) calendar.clone();
		mWeeklyTV.setText("W " + gc.get(GregorianCalendar.WEEK_OF_YEAR));
		mTV4.setText("W" + gc.get(GregorianCalendar.WEEK_OF_YEAR));
		gc.add(Calendar.WEEK_OF_YEAR, -1);
		mTV3.setText("W" + gc.get(GregorianCalendar.WEEK_OF_YEAR));
		gc.add(Calendar.WEEK_OF_YEAR, -1);
		mTV2.setText("W" + gc.get(GregorianCalendar.WEEK_OF_YEAR));
		gc.add(Calendar.WEEK_OF_YEAR, -1);
		mTV1.setText("W" + gc.get(GregorianCalendar.WEEK_OF_YEAR));
		gc.add(Calendar.WEEK_OF_YEAR, 4);
		mTV5.setText("W" + gc.get(GregorianCalendar.WEEK_OF_YEAR));
		gc.add(Calendar.WEEK_OF_YEAR, 1);
		mTV6.setText("W" + gc.get(GregorianCalendar.WEEK_OF_YEAR));
		gc.add(Calendar.WEEK_OF_YEAR, 1);
		mTV7.setText("W" + gc.get(GregorianCalendar.WEEK_OF_YEAR));
		// Shows the day of month of mNowCalendar, which is the construction-time date.
		toTodayNum.setText(String.valueOf(mNowCalendar.get(GregorianCalendar.DAY_OF_MONTH)));// 把现在日期的号数设置进去
	}

	/**
	 * flag 1 rebuilds mViewDateUtil from getGc7 with forward arguments and slides left, and flag
	 * -1 rebuilds it from getGc1 with backward arguments and slides right. Any other flag keeps
	 * the current mViewDateUtil and animations. dayOffset is extra days, such as 14 for a
	 * three-week tab jump, and moveTime is the number of weeks added to mGc.
	 */
	public void loadData(int dayOffset, int moveTime, int flag) {

		setColumnWidths(mView);
		if (flag == 1) {
			mViewDateUtil = new ViewDateUtil(mViewDateUtil.getGc7(), dayOffset, 1, 1);
			mWeekViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in));
			mWeekViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out));
		}
		if (flag == -1) {
			mViewDateUtil = new ViewDateUtil(mViewDateUtil.getGc1(), dayOffset, -1, 1);
			mWeekViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in));
			mWeekViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out));
		}
		MyApplication.FromMon = false;

		// 计算相差的月份
		GregorianCalendar gc = (GregorianCalendar) mViewDateUtil.getGc1().clone();
		GregorianCalendar now1 = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		gc.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		now1.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));

		int count1 = 0;
		if (now1.after(gc)) {
			while (!((gc.get(GregorianCalendar.YEAR) == now1.get(GregorianCalendar.YEAR)) && (gc.get(GregorianCalendar.MONTH) == now1.get(GregorianCalendar.MONTH)))) {
				gc.add(GregorianCalendar.MONTH, 1);
				count1--;
			}
		} else {
			while (!((gc.get(GregorianCalendar.YEAR) == now1.get(GregorianCalendar.YEAR)) && (gc.get(GregorianCalendar.MONTH) == now1.get(GregorianCalendar.MONTH)))) {
				now1.add(GregorianCalendar.MONTH, 1);
				count1++;
			}
		}
		MyApplication.WithMonth = count1;

		// 计算相差的周
		GregorianCalendar t = (GregorianCalendar) mViewDateUtil.getGc1().clone();
		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

		int count = 0;
		// Both calendars use the configured week start, so the weekly counting here can differ
		// from the locale-based labels in setTVData.
		t.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		now.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		if (now.after(t)) {
			while (!((t.getWeekYear() == now.getWeekYear()) && (t.get(GregorianCalendar.WEEK_OF_YEAR) == now.get(GregorianCalendar.WEEK_OF_YEAR)))) {
				t.add(GregorianCalendar.WEEK_OF_YEAR, 1);
				count--;
			}
		} else {
			while (!((t.getWeekYear() == now.getWeekYear()) && (t.get(GregorianCalendar.WEEK_OF_YEAR) == now.get(GregorianCalendar.WEEK_OF_YEAR)))) {
				now.add(GregorianCalendar.WEEK_OF_YEAR, 1);
				count++;
			}
		}
		MyApplication.withWeek = count;
		// Only the day numbers are refreshed; the weekday names stay as they are, because the week
		// start has not changed.
		addTextToWeekDayText(dayInSunTxtView, dayInMonTxtView, dayInTueTxtView, dayInWenTxtView, dayInThuTxtView, dayInFriTxtView, dayInSatTxtView);
		mWeekShowEvents = new WeekShowEvents(mActivity, mViewDateUtil);
		// 显示全天事件表
		@SuppressWarnings("unused")
		WeekAllDayEvents wadE = new WeekAllDayEvents(mActivity, mViewDateUtil, mAllDayFrame, mWeekShowEvents.mEventList, mWeekShowEvents.mMaxStripCount, mDoFragmentNeed);

		@SuppressWarnings("unused")
		WeekEvents wE = new WeekEvents(mActivity, mCalEvNum.countNum, mCalEvNum.mLocalEventList, mDoFragmentNeed, mViewDateUtil, mWeekViewFlipper);
		// mGc moves separately from mViewDateUtil; a tap on mTV7 adds 3 weeks, so the tab row and
		// getDate2Show both centre on the week three weeks later.
		mGc.add(Calendar.WEEK_OF_YEAR, moveTime);
		setTVData(mGc);
		mFragment2Activity.getDate2Show(mGc, 1);
		// Stores what getGc1 returns so that a recreated view opens on this week.
		MyApplication.mTempCurrentGre = mViewDateUtil.getGc1();
	}

	@Override
	public void onClick(View v) {
		// mTV4 has a click listener but no case here, so a tap on the centre tab falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.to_today_imageb:
			mWeekViewFlipper = (ViewFlipper) mView.findViewById(R.id.weekViewFlipper);
			mViewFlipperContainer = LayoutInflater.from(getActivity()).inflate(R.layout.week_viewflipper, null);
			setColumnWidths(mView);
			mAllDayFrame = (FrameLayout) mView.findViewById(R.id.allDayFrame);
			MyApplication.FromMon = false;
			// mGc is a clone so that later tab moves do not change mNowCalendar, which is still
			// passed directly to setTVData, getDate2Show and mTempCurrentGre.
			mGc = (GregorianCalendar) mNowCalendar.clone();
			setTVData(mNowCalendar);
			mViewDateUtil = new ViewDateUtil(mGc, 0, 0, 0);
			mFragment2Activity.getDate2Show(mNowCalendar, 2);
			addTextToWeekDateText(weekFirTxtView, weekSecTxtView, weekThiTxtView, weekFouTxtView, weekFifTxtView, weekSixTxtView, weekSevTxtView);
			addTextToWeekDayText(dayInSunTxtView, dayInMonTxtView, dayInTueTxtView, dayInWenTxtView, dayInThuTxtView, dayInFriTxtView, dayInSatTxtView);
			mWeekShowEvents = new WeekShowEvents(mActivity, mViewDateUtil);
			@SuppressWarnings("unused")
			WeekAllDayEvents wadE = new WeekAllDayEvents(mActivity, mViewDateUtil, mAllDayFrame, mWeekShowEvents.mEventList, mWeekShowEvents.mMaxStripCount, mDoFragmentNeed);
			@SuppressWarnings("unused")
			WeekEvents wE = new WeekEvents(mActivity, mCalEvNum.countNum, mCalEvNum.mLocalEventList, mDoFragmentNeed, mViewDateUtil, mWeekViewFlipper);
			MyApplication.mTempCurrentGre = mNowCalendar;
			break;
		case R.id.new_event_imageb:
			// Opens NewEventActivity preset to the current time in the configured time zone, with
			// allday and halfHour set to 0, an empty title and the default calendar setting; the
			// request code is 2.
			GregorianCalendar eventStart = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			Intent intent = new Intent();
			intent.setClass(mActivity, NewEventActivity.class);
			Bundle b = new Bundle();
			b.putInt("allday", 0);
			b.putInt("halfHour", 0);
			b.putString("title", "");
			b.putSerializable("calendar", eventStart);
			b.putInt("setting", MyApplication.DOSETTING.getDefault_calendar());
			intent.putExtras(b);
			startActivityForResult(intent, 2);
			break;
		case R.id.Gallery1_tv:
			// -21 + 7 = -14 extra days for three weeks back; Gallery2 passes -7, and Gallery3 and
			// Gallery5 pass 0 for one week.
			loadData(-21 + 7, -3, -1);
			break;
		case R.id.Gallery2_tv:
			loadData(-14 + 7, -2, -1);
			break;
		case R.id.Gallery3_tv:
			loadData(0, -1, -1);
			break;
		case R.id.Gallery5_tv:
			loadData(0, 1, 1);
			break;
		case R.id.Gallery6_tv:
			loadData(14 - 7, 2, 1);
			break;
		case R.id.Gallery7_tv:
			loadData(21 - 7, 3, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * Called by the host; when MyApplication.NewEvent2ShowGre is set it redraws the week
	 * containing that date, and when it is null it does nothing. The date is cloned so that the
	 * shared static calendar is never changed here.
	 */
	@Override
	public void myResult() {
		Log.e("---------uuuu------", "11111111111");
		if (MyApplication.NewEvent2ShowGre != null) {
			Log.e("---------uuuu------", "2222222222222");
			GregorianCalendar newEventDate = (GregorianCalendar) MyApplication.NewEvent2ShowGre.clone();
			mWeekViewFlipper = (ViewFlipper) mView.findViewById(R.id.weekViewFlipper);
			mViewFlipperContainer = LayoutInflater.from(getActivity()).inflate(R.layout.week_viewflipper, null);
			setColumnWidths(mView);
			mAllDayFrame = (FrameLayout) mView.findViewById(R.id.allDayFrame);
			mWeekViewFlipper.removeAllViews();
			mWeekViewFlipper.addView(mViewFlipperContainer);
			Log.e("---------uuuu------", "2222222222222,day=" + newEventDate.get(Calendar.DAY_OF_MONTH));
			mViewDateUtil = new ViewDateUtil(newEventDate, 0, 0, 0);
			setTVData(newEventDate);
			mFragment2Activity.getDate2Show(newEventDate, 1);
			addTextToWeekDateText(weekFirTxtView, weekSecTxtView, weekThiTxtView, weekFouTxtView, weekFifTxtView, weekSixTxtView, weekSevTxtView);
			addTextToWeekDayText(dayInSunTxtView, dayInMonTxtView, dayInTueTxtView, dayInWenTxtView, dayInThuTxtView, dayInFriTxtView, dayInSatTxtView);
			mWeekShowEvents = new WeekShowEvents(mActivity, mViewDateUtil);
			// The hourly counts are rebuilt for the new week before WeekEvents reads countNum and
			// mLocalEventList.
			mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc1(), 2);
			@SuppressWarnings("unused")
			WeekEvents wE = new WeekEvents(mActivity, mCalEvNum.countNum, mCalEvNum.mLocalEventList, mDoFragmentNeed, mViewDateUtil, mWeekViewFlipper);
			@SuppressWarnings("unused")
			WeekAllDayEvents wadE = new WeekAllDayEvents(mActivity, mViewDateUtil, mAllDayFrame, mWeekShowEvents.mEventList, mWeekShowEvents.mMaxStripCount, mDoFragmentNeed);
			mGc = (GregorianCalendar) newEventDate.clone();
		}
	}

	/**
	 * Acts only when resultCode is 2, whatever the request code was. It uses
	 * MyApplication.NewEvent2ShowGre without cloning it and relies on that field being set before
	 * the activity returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			GregorianCalendar newEventDate = MyApplication.NewEvent2ShowGre;
			mWeekViewFlipper = (ViewFlipper) mView.findViewById(R.id.weekViewFlipper);
			mViewFlipperContainer = LayoutInflater.from(getActivity()).inflate(R.layout.week_viewflipper, null);
			setColumnWidths(mView);
			mAllDayFrame = (FrameLayout) mView.findViewById(R.id.allDayFrame);
			mWeekViewFlipper.removeAllViews();
			mWeekViewFlipper.addView(mViewFlipperContainer);
			mViewDateUtil = new ViewDateUtil(newEventDate, 0, 0, 0);
			setTVData(newEventDate);
			mFragment2Activity.getDate2Show(newEventDate, 1);
			addTextToWeekDateText(weekFirTxtView, weekSecTxtView, weekThiTxtView, weekFouTxtView, weekFifTxtView, weekSixTxtView, weekSevTxtView);
			addTextToWeekDayText(dayInSunTxtView, dayInMonTxtView, dayInTueTxtView, dayInWenTxtView, dayInThuTxtView, dayInFriTxtView, dayInSatTxtView);
			mWeekShowEvents = new WeekShowEvents(mActivity, mViewDateUtil);
			mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc1(), 2);
			@SuppressWarnings("unused")
			WeekEvents wE = new WeekEvents(mActivity, mCalEvNum.countNum, mCalEvNum.mLocalEventList, mDoFragmentNeed, mViewDateUtil, mWeekViewFlipper);
			@SuppressWarnings("unused")
			WeekAllDayEvents wadE = new WeekAllDayEvents(mActivity, mViewDateUtil, mAllDayFrame, mWeekShowEvents.mEventList, mWeekShowEvents.mMaxStripCount, mDoFragmentNeed);
			// mGc gets its own copy so that later loadData calls do not move the shared
			// NewEvent2ShowGre.
			mGc = (GregorianCalendar) newEventDate.clone();

		}
	}
}
