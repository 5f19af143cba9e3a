/*
 * Shows a swipeable month calendar with a weekday header, a strip of seven month-name labels and
 * buttons for today and a new event. Every page selection is posted to mHandler, which maps the
 * page index to a month offset from the middle page (Loop / 2). It then relabels the strip, passes
 * the month to the host activity and writes shared state on MyApplication (WithMonth, FromMon,
 * DelEventGre, mTempCurrentGre, withWeek). Label clicks, jump2Date, onActivityResult and myResult
 * all turn a target month into an offset and select page Loop / 2 plus that offset. onCreateView
 * relies on fields that only the two-argument constructor sets, and onAttach requires the host
 * activity to implement Fragment2ActivityInterface.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.obrevio.calenmob.utils.MonthHelper;
import com.obrevio.calenmob.utils.WeekHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The lint check is suppressed because the fragment is normally built through its constructor with
 * arguments rather than the empty one.
 */
@SuppressLint("ValidFragment")
public class MiniMonthFragment extends Fragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener,Activity2FragmentInterface {

	/**
	 * Every selected page index is appended in order. handleSplitClick takes the last entry as the
	 * current page, so at least one page selection must have happened before a label is clicked.
	 */
	private ArrayList<Integer> mItems = new ArrayList<Integer>();
    private Context mContext = null;
	private float mWidth;
	private float mHeight;
	private int mStateBarHeight;
	private int mActionBarHeight;
	private int mSumDaysHeight;
	private int mWeekHeight;
	private String[] mWeekStr = new String[7];
	private Date mToday = null;
	/**
	 * When false, the next page message keeps mNowCalendar as handleSplitClick shifted it instead
	 * of recomputing it from the page index, and then resets the flag to true.
	 */
	private boolean mIsNew = true;
	private DOFragmentNeed mDoFragmentNeed = null;

	private ViewPager mViewPager = null;
	private TextView mTV1 = null;
	private TextView mTV2 = null;
	private TextView mTV3 = null;
	private TextView mTV4 = null;
	private TextView mTV5 = null;
	private TextView mTV6 = null;
	private TextView mTV7 = null;

	private FragmentPagerAdapter mCalendarPagerAdapter = null;
	private LinearLayout mWeek_Layout = null;
	private View mWeeksView = null;
	private RelativeLayout split_action_bar = null;
	private ImageButton m2TodayImageb = null;
	private ImageButton mNewEvent = null;
	private Typeface mTypeface = null;

	/**
	 * Runs the work for each onPageSelected. The page index becomes a month offset from the middle
	 * page, so with Loop as L, page L/2 + 2 shows the month two months after the current one.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int item = msg.getData().getInt("item");
			mItems.add(Integer.valueOf(item));
            GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
            // Adding months clamps the day of month, for example 31 January plus one month gives
            // the last day of February. Only the year and month are read later.
            gc.add(GregorianCalendar.MONTH, item - MyApplication.Loop / 2);
            // onCreateView reads this offset to reopen the pager on the same month.
            MyApplication.WithMonth = item -  MyApplication.Loop / 2;

            if (mIsNew) {
                mNowCalendar = gc;
            } else {
                // After a label click, mNowCalendar already holds the shifted month, so the
                // freshly computed gc is discarded.
                gc = mNowCalendar;
                mIsNew = true;
            }

            setTVData(gc);
			// Hands the displayed month to the host activity through the interface stored in
			// onAttach.
			mFragment2ActivityInterface.getDate2Show(gc,3);
            MyApplication.FromMon = true;
            // A clone is stored because gc may be mNowCalendar itself, which handleSplitClick
            // later changes in place. myResult uses this copy after a deletion.
            MyApplication.DelEventGre = (GregorianCalendar) gc.clone();

            WithWeek(gc);
			return false;
		}
	});
	/**
	 * The month the pager shows. The handler sets it, and handleSplitClick shifts it in place.
	 */
	private  GregorianCalendar mNowCalendar = null;

	public MiniMonthFragment() {
		super();
	}

	public MiniMonthFragment(Context c, DOFragmentNeed doFragmentNeed) {
        mContext = c;
        mDoFragmentNeed = doFragmentNeed;

        mToday = doFragmentNeed.getToday();
		mWidth = doFragmentNeed.getWidth();
		mHeight = doFragmentNeed.getHeight();
        mStateBarHeight = doFragmentNeed.getStateBarHeight();
        mActionBarHeight = doFragmentNeed.getActionBarHeight();
		mTypeface = doFragmentNeed.getTf();

        mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING
                .getDefault_timezone()));
	}

    /**
     * Finds how many whole weeks lie between the week holding today and the first row of gc's
     * month grid, and stores the result in MyApplication.withWeek. For the current month, the
     * count stays 0 and mTempCurrentGre is a copy of gc. Otherwise, mTempCurrentGre is the date in
     * the grid's first cell.
     */
    private void WithWeek(GregorianCalendar gc) {
        GregorianCalendar temp = (GregorianCalendar) gc.clone();
        GregorianCalendar now = new GregorianCalendar(
                TimeZone.getTimeZone(MyApplication.DOSETTING
                        .getDefault_timezone()));
        int count = 0;
        // Both calendars get the configured first weekday so that WEEK_OF_YEAR is counted the same
        // way in the loops below.
        temp.setFirstDayOfWeek(WeekHelper
                .getFirstDayOfWeek2Compute(MyApplication.DOSETTING
                        .getWeek_start()));
        now.setFirstDayOfWeek(WeekHelper
                .getFirstDayOfWeek2Compute(MyApplication.DOSETTING
                        .getWeek_start()));
        if (now.get(GregorianCalendar.YEAR) == temp
                .get(GregorianCalendar.YEAR)
                && now.get(GregorianCalendar.MONTH) == temp
                .get(GregorianCalendar.MONTH)) {
            MyApplication.mTempCurrentGre = (GregorianCalendar) gc.clone();
        } else {
            int y = temp.get(GregorianCalendar.YEAR);
            int m = temp.get(GregorianCalendar.MONTH);
            int mDaysOfMonth = CalenDateHelper.getDaysOfMonth(
                    temp.isLeapYear(y), m);// current month's days
            // weekday of the month's first day
            int mDaysOfFirstWeek = CalenDateHelper.getWeekdayOfMonth1(y, m);

            // Calendar numbers weekdays 1 (Sunday) to 7, so subtracting 1 moves the week start
            // onto a 0 to 6 scale for comparison with mDaysOfFirstWeek.
            int mFirstDayOfWeek = temp.getFirstDayOfWeek() - 1;

            // leading days of the previous month shown in the first row
            int mDaysOfLastMonth = 0;
            // Wraps negative gaps around the week. With a week start of 1 and a first weekday of
            // 0, this gives 7 - (1 - 0) = 6 leading days; with a first weekday of 3, it gives 3 -
            // 1 = 2.
            if (mDaysOfFirstWeek - mFirstDayOfWeek < 0) {
                mDaysOfLastMonth = 7
                        - (mFirstDayOfWeek - mDaysOfFirstWeek);
            } else {
                mDaysOfLastMonth = mDaysOfFirstWeek - mFirstDayOfWeek;
            }
            CalenDateHelper.getWeekdayOfMonth2(y,
                    m, mDaysOfMonth);
            // Going to day 1 and then back by the leading days lands on the date shown in the
            // grid's top-left cell.
            temp.set(GregorianCalendar.DAY_OF_MONTH, 1);
            temp.add(GregorianCalendar.DAY_OF_MONTH,
                    -mDaysOfLastMonth);
            // Cloned here because the loops below move temp forward, and the stored value must
            // stay the first cell.
            MyApplication.mTempCurrentGre = (GregorianCalendar) temp
                    .clone();
            // Moves whichever calendar is earlier forward one week at a time until both share a
            // week of year. The count is negative when the grid's first row is before today and
            // positive when it is after. The same WEEK_OF_YEAR counts only less than a week apart,
            // so the same week number in another year does not stop the loop.
            if(now.after(temp)){
                while (temp.get(GregorianCalendar.WEEK_OF_YEAR) != now
                        .get(GregorianCalendar.WEEK_OF_YEAR) || now.getTimeInMillis() - temp.getTimeInMillis() >= 7 * 86400000L) {
                    temp.add(GregorianCalendar.DAY_OF_MONTH, 7);
                    count--;
                }
            }else{
                while (temp.get(GregorianCalendar.WEEK_OF_YEAR) != now
                        .get(GregorianCalendar.WEEK_OF_YEAR) || temp.getTimeInMillis() - now.getTimeInMillis() >= 7 * 86400000L) {
                    now.add(GregorianCalendar.DAY_OF_MONTH, 7);
                    count++;
                }
            }
        }
        // Zero whenever gc falls in the current year and month.
        MyApplication.withWeek = count;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// Fragment2ActivityInterface.
		mFragment2ActivityInterface = (Fragment2ActivityInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mini_month, container,
				false);
		mWeek_Layout = (LinearLayout) v.findViewById(R.id.week_layout);
		mWeeksView = LayoutInflater.from(mContext).inflate(
				R.layout.weeks_layout, null);
		mWeek_Layout.addView(mWeeksView);
		ViewGroup.LayoutParams week_params = mWeek_Layout.getLayoutParams();
		// The weekday header takes 3/76 of the height. For example, a height of 1520 gives 60.
		mWeekHeight = (int) ((mHeight * 3) / 76);
		week_params.height = mWeekHeight;
		split_action_bar = (RelativeLayout) v
				.findViewById(R.id.split_action_bar);
		ViewGroup.LayoutParams split_params = split_action_bar
				.getLayoutParams();
		split_params.height = mActionBarHeight;
		// The day grid gets whatever is left after the status bar, two action-bar heights and the
		// header. For example, 1520 - 50 - 2*96 - 60 gives 1218.
		mSumDaysHeight = (int) (mHeight - mStateBarHeight - mActionBarHeight
				* 2 - mWeekHeight);
		mWeekStr = WeekHelper.getFirstDayOfWeek2Show(MyApplication.DOSETTING
				.getWeek_start());// 星期第一天 的顺序 通过设置获取
		// Must run after mWeekStr is filled, because it reads the labels from that array.
		setWeeksHeight(mWeekHeight);
		m2TodayImageb = (ImageButton) v.findViewById(R.id.to_today_imageb);
		TextView mTodayNumber = (TextView) v
				.findViewById(R.id.TodayNumber);
		// The empty string turns the day number into text. setText with a bare int would treat it
		// as a string resource id.
		mTodayNumber.setText(mToday.getDate() + "");
		// Both heights go into the shared DOFragmentNeed before it is handed to the adapter below.
		mDoFragmentNeed.setSumDaysHeight(mSumDaysHeight);
		mDoFragmentNeed.setWeekHeight(mWeekHeight);
		mViewPager = (ViewPager) v.findViewById(R.id.MiniMonthViewPager);
		mViewPager.setOnPageChangeListener(this);
		mCalendarPagerAdapter = new FragmentPagerAdapter(mContext, getActivity()
				.getSupportFragmentManager(), mDoFragmentNeed, 3);
		mViewPager.setAdapter(mCalendarPagerAdapter);
		// Opens on the middle page moved by the last month offset the handler recorded.
		mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + MyApplication.WithMonth);
		mNewEvent = (ImageButton) v.findViewById(R.id.new_event_imageb);
		
		m2TodayImageb.setOnClickListener(this);
		mNewEvent.setOnClickListener(this);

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
	 * Sizes each of the seven header cells to a seventh of the width and the given height. It
	 * labels them in the order of the configured week start, using the shared typeface.
	 */
	private void setWeeksHeight(int week_height) {
		TextView column0 = (TextView) mWeeksView.findViewById(R.id.column0);
		column0.setWidth((int) (mWidth / 7));
		column0.setHeight(week_height);
		column0.setText(this.mWeekStr[0]);
		column0.setTypeface(mTypeface);
		TextView column1 = (TextView) mWeeksView.findViewById(R.id.column1);
		column1.setWidth((int) (mWidth / 7));
		column1.setHeight(week_height);
		column1.setText(this.mWeekStr[1]);
		column1.setTypeface(mTypeface);
		TextView column2 = (TextView) mWeeksView.findViewById(R.id.column2);
		column2.setWidth((int) (mWidth / 7));
		column2.setHeight(week_height);
		column2.setText(this.mWeekStr[2]);
		column2.setTypeface(mTypeface);
		TextView column3 = (TextView) mWeeksView.findViewById(R.id.column3);
		column3.setWidth((int) (mWidth / 7));
		column3.setHeight(week_height);
		column3.setText(this.mWeekStr[3]);
		column3.setTypeface(mTypeface);
		TextView column4 = (TextView) mWeeksView.findViewById(R.id.column4);
		column4.setWidth((int) (mWidth / 7));
		column4.setHeight(week_height);
		column4.setText(this.mWeekStr[4]);
		column4.setTypeface(mTypeface);
		TextView column5 = (TextView) mWeeksView.findViewById(R.id.column5);
		column5.setWidth((int) (mWidth / 7));
		column5.setHeight(week_height);
		column5.setText(this.mWeekStr[5]);
		column5.setTypeface(mTypeface);
		TextView column6 = (TextView) mWeeksView.findViewById(R.id.column6);
		column6.setWidth((int) (mWidth / 7));
		column6.setHeight(week_height);
		column6.setText(this.mWeekStr[6]);
		column6.setTypeface(mTypeface);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * The work is queued on mHandler rather than done here, so it runs after this listener
	 * callback returns.
	 */
	@Override
	public void onPageSelected(int arg0) {
		Message m = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("item", arg0);
		m.setData(b);
		mHandler.sendMessage(m);
	}

    /**
     * Works on a clone so the caller's calendar is not moved. The centre label is the source
     * month, mTV3 to mTV1 show one to three months earlier and mTV5 to mTV7 one to three months
     * later. After three steps back, adding 4 lands on source + 1; for April the strip reads
     * January to July.
     */
    private void setTVData(GregorianCalendar source) {
        GregorianCalendar gc = (GregorianCalendar) source.clone();
        mTV4.setText(MonthHelper.getMonth2Show_abr(gc
                .get(GregorianCalendar.MONTH)));
        gc.add(GregorianCalendar.MONTH, -1);
        mTV3.setText(MonthHelper.getMonth2Show_abr(gc
                .get(GregorianCalendar.MONTH)));
        gc.add(GregorianCalendar.MONTH, -1);
        mTV2.setText(MonthHelper.getMonth2Show_abr(gc
                .get(GregorianCalendar.MONTH)));
        gc.add(GregorianCalendar.MONTH, -1);
        mTV1.setText(MonthHelper.getMonth2Show_abr(gc
                .get(GregorianCalendar.MONTH)));
        gc.add(GregorianCalendar.MONTH, 4);
        mTV5.setText(MonthHelper.getMonth2Show_abr(gc
                .get(GregorianCalendar.MONTH)));
        gc.add(GregorianCalendar.MONTH, 1);
        mTV6.setText(MonthHelper.getMonth2Show_abr(gc
                .get(GregorianCalendar.MONTH)));
        gc.add(GregorianCalendar.MONTH, 1);
        mTV7.setText(MonthHelper.getMonth2Show_abr(gc
                .get(GregorianCalendar.MONTH)));
    }


	 /**
	  * Moves mNowCalendar by the given number of months and marks it for reuse by the handler. It
	  * then moves the pager the same number of pages from the last selected one, so the resulting
	  * onPageSelected keeps this calendar.
	  */
	 private void handleSplitClick(int number) {
		 mNowCalendar.add(GregorianCalendar.MONTH, number);
		 mIsNew = false;
		 mViewPager.setCurrentItem(mItems.get(mItems.size() - 1) + number);
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_today_imageb:
			// The middle page maps to offset 0, the current month.
			mViewPager.setCurrentItem(MyApplication.Loop / 2);
			break;
        case R.id.new_event_imageb:
            // A new event starts at the current time in the configured time zone, with an empty
            // title and the default calendar setting.
            GregorianCalendar eventStart = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING
                .getDefault_timezone()));
            Intent intent = new Intent();
            intent.setClass(mContext , NewEventActivity.class);
            Bundle b = new Bundle();
            b.putInt("allday", 0);
            b.putInt("halfHour", 0);
            b.putString("title", "");
            b.putSerializable("calendar", eventStart);
            b.putInt("setting", MyApplication.DOSETTING
                    .getDefault_calendar());
            intent.putExtras(b);
            // onActivityResult acts on a result code of 2, not on this request code.
            startActivityForResult(intent, 2);
            break;
		 // Each side label moves by its distance from the centre. The centre label mTV4 reaches
		 // default and does nothing.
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

	/**
	 * Set in onAttach and used by the handler to report the shown month.
	 */
	private Fragment2ActivityInterface mFragment2ActivityInterface = null;
	@Override
	public void myHandEvent(MotionEvent ev) {

	}

	/**
	 * Counts month steps from now until year and month both match gc, forward if gc is later and
	 * backward otherwise. For example, from 15 March to 2 June, that is three steps, giving page
	 * Loop / 2 + 3. A later date in the same month gives 0.
	 */
	@Override
	public void jump2Date(GregorianCalendar gc) {
        GregorianCalendar now = new GregorianCalendar(
                TimeZone.getTimeZone(MyApplication.DOSETTING
                        .getDefault_timezone()));
        int count = 0;
        if(gc.after(now)){
            while ((gc.get(GregorianCalendar.YEAR) != now
                    .get(GregorianCalendar.YEAR))
                    || (gc.get(GregorianCalendar.MONTH) != now
                    .get(GregorianCalendar.MONTH))) {
                // Day clamping during these steps does not matter, because only year and month are
                // compared.
                now.add(GregorianCalendar.MONTH, 1);
                count++;
            }
        }else{
            while ((gc.get(GregorianCalendar.YEAR) != now
                    .get(GregorianCalendar.YEAR))
                    || (gc.get(GregorianCalendar.MONTH) != now
                    .get(GregorianCalendar.MONTH))) {
                now.add(GregorianCalendar.MONTH, -1);
                count--;
            }
        }
        mViewPager.setCurrentItem(MyApplication.Loop / 2 + count);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Moves the pager to the month of MyApplication.NewEvent2ShowGre, which must be non-null
         // when this result arrives.
         if(resultCode == 2){
             GregorianCalendar now = new GregorianCalendar(
                     TimeZone.getTimeZone(MyApplication.DOSETTING
                             .getDefault_timezone()));
             int count = 0;
             if(MyApplication.NewEvent2ShowGre.after(now)){
                 while ((MyApplication.NewEvent2ShowGre.get(GregorianCalendar.YEAR) != now
                         .get(GregorianCalendar.YEAR))
                         || (MyApplication.NewEvent2ShowGre.get(GregorianCalendar.MONTH) != now
                         .get(GregorianCalendar.MONTH))) {
                     now.add(GregorianCalendar.MONTH, 1);
                     count++;
                 }
             }else{
                 while ((MyApplication.NewEvent2ShowGre.get(GregorianCalendar.YEAR) != now
                         .get(GregorianCalendar.YEAR))
                         || (MyApplication.NewEvent2ShowGre.get(GregorianCalendar.MONTH) != now
                         .get(GregorianCalendar.MONTH))) {
                     now.add(GregorianCalendar.MONTH, -1);
                     count--;
                 }
             }
             mViewPager.setCurrentItem(MyApplication.Loop / 2 + count);
        }

    }

    @Override
    public void myResult() {
        // A new adapter is set so every month page is rebuilt from current data before the target
        // page is chosen.
        mCalendarPagerAdapter = new FragmentPagerAdapter(mContext, getActivity()
                .getSupportFragmentManager(), mDoFragmentNeed, 3);
        mViewPager.setAdapter(mCalendarPagerAdapter);

        GregorianCalendar now = new GregorianCalendar(
                TimeZone.getTimeZone(MyApplication.DOSETTING
                        .getDefault_timezone()));
        int count = 0;
        // The month of a newly shown event wins and is cleared after use, so it applies once. Next
        // comes the month stored in DelEventGre after a deletion, and that flag is also cleared.
        // With neither set, count stays 0 and the current month is shown.
        if(MyApplication.NewEvent2ShowGre!=null){
            if(MyApplication.NewEvent2ShowGre.after(now)){
                while ((MyApplication.NewEvent2ShowGre.get(GregorianCalendar.YEAR) != now
                        .get(GregorianCalendar.YEAR))
                        || (MyApplication.NewEvent2ShowGre.get(GregorianCalendar.MONTH) != now
                        .get(GregorianCalendar.MONTH))) {
                    now.add(GregorianCalendar.MONTH, 1);
                    count++;
                }
            }else{
                while ((MyApplication.NewEvent2ShowGre.get(GregorianCalendar.YEAR) != now
                        .get(GregorianCalendar.YEAR))
                        || (MyApplication.NewEvent2ShowGre.get(GregorianCalendar.MONTH) != now
                        .get(GregorianCalendar.MONTH))) {
                    now.add(GregorianCalendar.MONTH, -1);
                    count--;
                }
            }
            MyApplication.NewEvent2ShowGre = null;
        } else if(MyApplication.isDelEvent){
            MyApplication.isDelEvent = false;
            if(MyApplication.DelEventGre.after(now)){
                while ((MyApplication.DelEventGre.get(GregorianCalendar.YEAR) != now
                        .get(GregorianCalendar.YEAR))
                        || (MyApplication.DelEventGre.get(GregorianCalendar.MONTH) != now
                        .get(GregorianCalendar.MONTH))) {
                    now.add(GregorianCalendar.MONTH, 1);
                    count++;
                }
            }else{
                while ((MyApplication.DelEventGre.get(GregorianCalendar.YEAR) != now
                        .get(GregorianCalendar.YEAR))
                        || (MyApplication.DelEventGre.get(GregorianCalendar.MONTH) != now
                        .get(GregorianCalendar.MONTH))) {
                    now.add(GregorianCalendar.MONTH, -1);
                    count--;
                }
            }
        }
        mViewPager.setCurrentItem(MyApplication.Loop / 2 + count);
    }
}
