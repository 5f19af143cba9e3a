/*
 * Shows one week of calendar events as seven day cells, five weekday rows and two half-height
 * weekend rows, and lets the user open, edit, delete or quickly create events from them. A page
 * index picks the week, and the constructor moves that date back to the first day of the week.
 * handleData then loads each day's events through CalenHelper into mWeekDataList and posts to
 * mHandler, which hands the lists to the event views and shows the "..." marks. Taps and long
 * presses on a day cell go through the touch, click and long-click callbacks, which open dialogs
 * that change the calendar provider. After a save, reLoad runs handleData again on a new thread.
 */
package com.obrevio.calenmob.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.EditEventActivity;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.utils.CalenDateHelper;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.EventRecurrence;
import com.obrevio.calenmob.utils.FormatDateTime2Show;
import com.obrevio.calenmob.utils.WeekHelper;
import com.obrevio.calenmob.view.BoardTextView;
import com.obrevio.calenmob.view.EventIconView;
import com.obrevio.calenmob.view.WeekAgendaEventView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A fragment for one week page. It acts as its own gesture, touch, click and long-click listener,
 * so one instance handles input for all seven day cells, told apart by the fixed view ids set in
 * onCreateView.
 */
@SuppressLint("ValidFragment")
public class WeekAgendaSubFragment extends Fragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * The two columns. onCreateView sets each to half of mWidth.
	 */
	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;
	/**
	 * The seven day containers in week order: index 0 to 4 hold the weekday rows and 5 and 6 hold
	 * the weekend rows. Each gets a header BoardTextView, a "..." indicator and a
	 * WeekAgendaEventView stacked inside it.
	 */
	private RelativeLayout mWeek1;
	private RelativeLayout mWeek2;
	private RelativeLayout mWeek3;
	private RelativeLayout mWeek4;
	private RelativeLayout mWeek5;
	private RelativeLayout mWeek6;
	private RelativeLayout mWeek7;
	/**
	 * Event list views, one per day. mHandler fills them from mWeekDataList and never builds them
	 * again, so they must exist before the handler message is handled.
	 */
	private WeekAgendaEventView weekEventView1;
	private WeekAgendaEventView weekEventView2;
	private WeekAgendaEventView weekEventView3;
	private WeekAgendaEventView weekEventView4;
	private WeekAgendaEventView weekEventView5;
	private WeekAgendaEventView weekendEventView6;
	private WeekAgendaEventView weekendEventView7;
	/**
	 * Equals mSumDaysHeight / 6, half a weekday row, so two weekend rows fill the space of one
	 * weekday row.
	 */
	private float weekendRowHeight;// 周末每一行的高度
	private float dayRowHeight;// 平时每一行的高度
	private float mWidth;// 宽度
	private float mEventSize;// 显示event的字体大小
	/**
	 * "..." markers, hidden by default. mHandler shows one when its day has more events than the
	 * row can list: more than 5 on weekdays, more than 2 on weekend days.
	 */
	private TextView moreIndicator1;
    private TextView moreIndicator2;
    private TextView moreIndicator3;
    private TextView moreIndicator4;
    private TextView moreIndicator5;
	private TextView weekendMoreIndicator6;
    private TextView weekendMoreIndicator7;
	/**
	 * Total height for the day rows, read from DOFragmentNeed. Both row heights are derived from
	 * it.
	 */
	private float mSumDaysHeight;// 总高度
	private DOFragmentNeed mDoFragmentNeed;
	/**
	 * Y of the last single tap, in the tapped cell's own coordinates. onSingleTapUp stores it
	 * before onClick runs, and clickEvent uses it to pick which event was hit.
	 */
	private float touchY;
	/**
	 * The event the current popup and its edit or delete actions work on. clickEvent sets it, or
	 * sets it to null when the tap is outside any event band.
	 */
	private DOEvent mChoiceEvent;
	private AlertDialog mClick_Dialog;
	private AlertDialog mLong_Click_Dialog;
	/**
	 * A copy of the long-pressed day's calendar. The quick-create dialog's Edit and Save buttons
	 * read it and Save also changes it.
	 */
	private GregorianCalendar mChoiceCalendar;
	private DOCalendar mDefaultCalendar;
	private Context mContext;
	/**
	 * Week start at midnight. onCreateView moves it forward one day at a time while labelling the
	 * cells, so after layout it points at the last day. Code that needs the start again restores
	 * it from mTempCalendar.
	 */
	private GregorianCalendar mStartCalendar;// 本周起始日期
	/**
	 * Snapshot of the week start, taken in the constructor. reLoad copies it back into
	 * mStartCalendar before loading again.
	 */
	private GregorianCalendar mTempCalendar;
	/**
	 * One event list per day, index 0 to 6, in step with mDayNumberList. Within a day, all-day
	 * events come first and timed events follow.
	 */
	private volatile ArrayList<ArrayList<DOEvent>> mWeekDataList = new ArrayList<ArrayList<DOEvent>>();// 一周数据的数据库

	/**
	 * The seven day calendars built by handleData. After loading, each is left at 23:59:59.999 of
	 * its day because handleData uses it to compute the query end.
	 */
	private volatile ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<GregorianCalendar>();// 一周数据
	/**
	 * Fed from onTouch, so its onSingleTapUp callback records the tap position before the view's
	 * click fires.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(this);// 手势
	private CalenHelper mCalendarHelper = new CalenHelper();
	/**
	 * Weekday of the date given to getweek, as returned by CalenDateHelper. It is compared with
	 * getFirstDayOfWeek()-1 to find how far back the week start lies.
	 */
	private int mDAY_OF_WEEK = 0;
	private View rootView = null;
	private AlertDialog mAlertDialog;
	/**
	 * The option picked in the repeating-event chooser. -1 means none is picked, which keeps the
	 * OK button disabled. mDeleteListListener sets it, and the OK listeners pass it on to the edit
	 * or delete routine.
	 */
	private int which = -1;
	/**
	 * Height given to each event list view, about 152/173 of a weekday row. The rest of the row,
	 * dayRowHeight - realh, is the header band at the top of the cell.
	 */
	private float realh;
	/**
	 * Bound to the looper of the thread that creates the fragment. handleData may run on a worker
	 * thread, and it sends message 0 here so that the views are only touched on that thread. The
	 * message content is ignored.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Shallow copy of the outer list: the seven day lists are the same objects handleData
			// built, only the outer container is new.
			ArrayList<ArrayList<DOEvent>> temp = (ArrayList<ArrayList<DOEvent>>) mWeekDataList.clone();
			ArrayList<DOEvent> d1 = temp.get(0);
			ArrayList<DOEvent> d2 = temp.get(1);
			ArrayList<DOEvent> d3 = temp.get(2);
			ArrayList<DOEvent> d4 = temp.get(3);
			ArrayList<DOEvent> d5 = temp.get(4);
			ArrayList<DOEvent> d6 = temp.get(5);
			ArrayList<DOEvent> d7 = temp.get(6);
			// Every marker is hidden first, so a reload that leaves fewer events also clears
			// markers shown by an earlier pass.
			moreIndicator1.setVisibility(View.GONE);
			moreIndicator2.setVisibility(View.GONE);
			moreIndicator3.setVisibility(View.GONE);
			moreIndicator4.setVisibility(View.GONE);
			moreIndicator5.setVisibility(View.GONE);
			weekendMoreIndicator6.setVisibility(View.GONE);
			weekendMoreIndicator7.setVisibility(View.GONE);
			// The weekday limit is 5, matching the five tap bands clickEvent handles for weekdays.
			// The weekend limit is 2, matching its two bands. For example, a Saturday with 3
			// events shows "..." and only the first two can be opened.
			if (d1.size() >5) {
                moreIndicator1.setVisibility(View.VISIBLE);
            }
			if (d2.size()>5) {
                moreIndicator2.setVisibility(View.VISIBLE);
            }
			if (d3.size()>5) {
                moreIndicator3.setVisibility(View.VISIBLE);
            }
			if (d4.size()>5) {
                moreIndicator4.setVisibility(View.VISIBLE);
            }
			if (d5.size()>5) {
                moreIndicator5.setVisibility(View.VISIBLE);
            }
			if (d6.size()>2) {
				weekendMoreIndicator6.setVisibility(View.VISIBLE);
            }
			if (d7.size()>2) {
				weekendMoreIndicator7.setVisibility(View.VISIBLE);
            }
			// Full lists are passed even when they exceed the limits; the event views get them
			// whole.
			weekEventView1.setData(d1);
			weekEventView2.setData(d2);
			weekEventView3.setData(d3);
			weekEventView4.setData(d4);
			weekEventView5.setData(d5);
			weekendEventView6.setData(d6);
			weekendEventView7.setData(d7);
			return false;
		}
	});

	// for handle data in background
	public Runnable calendarUpdater = new Runnable() {
		@Override
		public void run() {
			// Runs the whole load on whatever thread calls run. reLoad starts it on a new Thread,
			// and the result reaches the UI only through mHandler.
			handleData();
		}

	};

	/**
	 * Takes a date in the wanted week and the shared sizing object. The date is cloned, so the
	 * caller's calendar is not moved by getweek.
	 */
	public WeekAgendaSubFragment(Context context, GregorianCalendar calendar,
			DOFragmentNeed d) {
		mContext = context;
		mStartCalendar = (GregorianCalendar) calendar.clone();
		mDoFragmentNeed = d;
		mEventSize = mDoFragmentNeed.getEventSize();
		mWidth = mDoFragmentNeed.getWidth();
		mSumDaysHeight = mDoFragmentNeed.getSumDaysHeight();
		// getweek changes mStartCalendar in place and returns the same object, so mStartCalendar
		// becomes the week start and that object is also given to setGc.
		mDoFragmentNeed.setGc(getweek(mStartCalendar));
		// Taken after getweek, so it holds the aligned week start before onCreateView starts
		// moving mStartCalendar.
		mTempCalendar = (GregorianCalendar) mStartCalendar.clone();
	}

	/**
	 * Builds the page for a pager position. Position MyApplication.Loop / 2 is the week containing
	 * today in the configured time zone, and each step away moves by 7 days.
	 */
	public static Fragment getFragment(Context context, int position,
			DOFragmentNeed d) {
		GregorianCalendar temp = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		temp.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		// For example, position = Loop/2 + 1 adds 7 days, giving next week, and Loop/2 - 2 subtracts
		// 14 days. The constructor then aligns the result to the configured first day of the week.
		temp.add(Calendar.DATE, (position - MyApplication.Loop / 2) * 7);
		return new WeekAgendaSubFragment(context, temp, d);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Loads the week's events on the UI thread before the view exists. mStartCalendar is still the
	 * week start here because onCreateView has not yet moved it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleData();
	}

	// 将日期移到本周的第一天，并把时间清零
	private synchronized GregorianCalendar getweek(GregorianCalendar temp) {
		// Weekday of the given date from the helper. It goes into a field so it stays on the same
		// scale as the start offset below.
		mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(
				temp.get(Calendar.YEAR), temp.get(Calendar.MONTH),
				temp.get(Calendar.DAY_OF_MONTH));
		// Calendar's first-day constant minus one, e.g. Calendar.MONDAY (2) gives 1. This puts it
		// on the same scale as the helper's weekday.
		int ZhouJiKaiShi = temp.getFirstDayOfWeek()-1;
		// If the week start is not after the date's weekday, the date moves back by the
		// difference, else by the difference minus 7. With start 1: weekday 3 moves 1-3 = -2 days,
		// and weekday 0 moves 1-0-7 = -6 days. Either way the move is between 0 and -6 days.
		if (ZhouJiKaiShi<= mDAY_OF_WEEK) {
            temp.add(Calendar.DAY_OF_MONTH,
                    ZhouJiKaiShi - mDAY_OF_WEEK);
        } else {
            temp.add(Calendar.DAY_OF_MONTH, ZhouJiKaiShi
                    - mDAY_OF_WEEK - 7);
        }
		// Clears the time so the week start is exactly midnight. handleData copies it to get each
		// day's start.
		temp.set(Calendar.HOUR_OF_DAY, 0);
		temp.set(Calendar.MINUTE, 0);
		temp.set(Calendar.SECOND, 0);
		temp.set(Calendar.MILLISECOND, 0);
		return temp;
	}

	/**
	 * Sets the three status icons in the event popup. The attendee icon needs a query of the
	 * Attendees table for this event, and the cursor is closed whatever the count.
	 */
	private void getIconVisiable(DOEvent d, ImageView reminder,
			ImageView repeat, ImageView attendee) {
		if (d.getHasAlarm() == 1)
			reminder.setVisibility(View.VISIBLE);
		else
			reminder.setVisibility(View.GONE);
		// The code treats an event with dtend 0 as repeating. The same test picks the
		// repeating-event choosers in clickEvent.
		if (d.getDtend() == 0)
			repeat.setVisibility(View.VISIBLE);
		else
			repeat.setVisibility(View.GONE);
		String[] projection = new String[] { Attendees._ID,
				Attendees.EVENT_ID, Attendees.ATTENDEE_EMAIL,
				Attendees.ATTENDEE_NAME, Attendees.ATTENDEE_RELATIONSHIP,
				Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_TYPE };
		ContentResolver cr = mContext.getContentResolver();
		// The query is on the event id. Zero rows or a null cursor make the icon INVISIBLE, which
		// keeps its space, while the other two icons use GONE.
		Cursor cur = Attendees.query(cr, d.getEvent_id(), projection);
		if (null != cur && cur.getCount() > 0)
			attendee.setVisibility(View.VISIBLE);
		else
			attendee.setVisibility(View.INVISIBLE);
		if (null != cur) {
			cur.close();
		}

	}

	/**
	 * Builds the two columns and seven day cells in code, sizing all children from mWidth and
	 * mSumDaysHeight. It labels each cell with its date, greying the cell for today, and wires the
	 * header views to this fragment's listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sub_fragment_week_agenda,
				container, false);
		mLeftLayout = (LinearLayout) rootView.findViewById(R.id.LeftLayout);
		mRightLayout = (LinearLayout) rootView.findViewById(R.id.RightLayout);
		LayoutParams left_params = mLeftLayout.getLayoutParams();
		LayoutParams right_params = mRightLayout.getLayoutParams();
		// Each column gets half the width, truncated to an int. The per-cell views below use the
		// same half width.
		int w = (int) mWidth / 2;
		left_params.width = w;
		right_params.width = w;

		mWeek1 = (RelativeLayout) rootView.findViewById(R.id.WeekAgenda1);
		mWeek2 = (RelativeLayout) rootView.findViewById(R.id.WeekAgenda2);
		mWeek3 = (RelativeLayout) rootView.findViewById(R.id.WeekAgenda3);
		mWeek4 = (RelativeLayout) rootView.findViewById(R.id.WeekAgenda4);
		mWeek5 = (RelativeLayout) rootView.findViewById(R.id.WeekAgenda5);
		mWeek6 = (RelativeLayout) rootView.findViewById(R.id.WeekAgenda6);
		mWeek7 = (RelativeLayout) rootView.findViewById(R.id.WeekAgenda7);
		LayoutParams params1 = mWeek1.getLayoutParams();
		// The left column holds three weekday rows, so each weekday row is a third of the total.
		// The right column has two weekday rows plus two weekend rows of half that height, which
		// also adds up to the full total.
		dayRowHeight = mSumDaysHeight / 3;
		params1.height = (int) dayRowHeight;
		// For example, dayRowHeight 346 gives realh 346*152/173 = 304, which leaves a 42-pixel
		// header band for the date label.
		realh=(dayRowHeight * 152) / 173;
		LayoutParams params2 = mWeek2.getLayoutParams();
		params2.height = (int) dayRowHeight;
		LayoutParams params3 = mWeek3.getLayoutParams();
		params3.height = (int) dayRowHeight;
		LayoutParams params4 = mWeek4.getLayoutParams();
		params4.height = (int) dayRowHeight;
		LayoutParams params5 = mWeek5.getLayoutParams();
		params5.height = (int) dayRowHeight;

		LayoutParams params6 = mWeek6.getLayoutParams();
		weekendRowHeight = mSumDaysHeight / 6;
		params6.height = (int) weekendRowHeight;
		LayoutParams params7 = mWeek7.getLayoutParams();
		params7.height = (int) weekendRowHeight;

		BoardTextView calendarDataView1 = new BoardTextView(mContext, mWidth,
				dayRowHeight, 1);
		BoardTextView calendarDataView2 = new BoardTextView(mContext, mWidth,
				dayRowHeight, 1);
		BoardTextView calendarDataView3 = new BoardTextView(mContext, mWidth,
				dayRowHeight, 1);
		BoardTextView calendarDataView4 = new BoardTextView(mContext, mWidth,
				dayRowHeight, 1);
		BoardTextView calendarDataView5 = new BoardTextView(mContext, mWidth,
				dayRowHeight, 1);

		BoardTextView calendarDataView6 = new BoardTextView(mContext, mWidth,
				weekendRowHeight, 1);
		BoardTextView calendarDataView7 = new BoardTextView(mContext, mWidth,
				weekendRowHeight, 1);

		// Fixed ids 8881 to 8887 identify days 0 to 6 in onClick and onLongClick. Changing one
		// means changing both switches.
		calendarDataView1.setId(8881);
		calendarDataView2.setId(8882);
		calendarDataView3.setId(8883);
		calendarDataView4.setId(8884);
		calendarDataView5.setId(8885);
		calendarDataView6.setId(8886);
		calendarDataView7.setId(8887);

		calendarDataView1.setWidth((int) (mWidth / 2));
		calendarDataView2.setWidth((int) (mWidth / 2));
		calendarDataView3.setWidth((int) (mWidth / 2));
		calendarDataView4.setWidth((int) (mWidth / 2));
		calendarDataView5.setWidth((int) (mWidth / 2));
		calendarDataView6.setWidth((int) (mWidth / 2));
		calendarDataView7.setWidth((int) (mWidth / 2));

		calendarDataView1.setHeight((int) dayRowHeight);
		calendarDataView2.setHeight((int) dayRowHeight);
		calendarDataView3.setHeight((int) dayRowHeight);
		calendarDataView4.setHeight((int) dayRowHeight);
		calendarDataView5.setHeight((int) dayRowHeight);
		calendarDataView6.setHeight((int) weekendRowHeight);
		calendarDataView7.setHeight((int) weekendRowHeight);

		calendarDataView1.setGravity(Gravity.CENTER_HORIZONTAL);
		calendarDataView2.setGravity(Gravity.CENTER_HORIZONTAL);
		calendarDataView3.setGravity(Gravity.CENTER_HORIZONTAL);
		calendarDataView4.setGravity(Gravity.CENTER_HORIZONTAL);
		calendarDataView5.setGravity(Gravity.CENTER_HORIZONTAL);
		calendarDataView6.setGravity(Gravity.CENTER_HORIZONTAL);
		calendarDataView7.setGravity(Gravity.CENTER_HORIZONTAL);

		calendarDataView1.setTextSize(13f);
		calendarDataView2.setTextSize(13f);
		calendarDataView3.setTextSize(13f);
		calendarDataView4.setTextSize(13f);
		calendarDataView5.setTextSize(13f);
		calendarDataView6.setTextSize(13f);
		calendarDataView7.setTextSize(13f);
		
		// Now in the app's default time zone. Each cell's date is compared with it by year, month
		// and day to find today's cell.
		GregorianCalendar gc=new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		if (gc.get(Calendar.YEAR)==mStartCalendar.get(Calendar.YEAR)&&gc.get(Calendar.MONTH)==mStartCalendar.get(Calendar.MONTH)&&gc.get(Calendar.DAY_OF_MONTH)==mStartCalendar.get(Calendar.DAY_OF_MONTH)) {
            calendarDataView1.setBackgroundColor(Color.rgb(239, 242, 244));
        }
		// The label is the day of month followed by the short weekday name, e.g. "14 Mon".
		calendarDataView1.setText(mStartCalendar.get(Calendar.DAY_OF_MONTH)+" "+WeekHelper.getWeek2Show_abr(mStartCalendar.get(Calendar.DAY_OF_WEEK)));
		// Moves the shared week-start calendar forward. After the seventh label it points at day
		// 7, which is why reLoad restores it from mTempCalendar.
		mStartCalendar.add(Calendar.DATE, 1);
		if (gc.get(Calendar.YEAR)==mStartCalendar.get(Calendar.YEAR)&&gc.get(Calendar.MONTH)==mStartCalendar.get(Calendar.MONTH)&&gc.get(Calendar.DAY_OF_MONTH)==mStartCalendar.get(Calendar.DAY_OF_MONTH)) {
		    calendarDataView2.setBackgroundColor(Color.rgb(239, 242, 244));
		}
		calendarDataView2.setText(mStartCalendar.get(Calendar.DAY_OF_MONTH)+" " +WeekHelper.getWeek2Show_abr(mStartCalendar.get(Calendar.DAY_OF_WEEK)));
		mStartCalendar.add(Calendar.DATE, 1);
		if (gc.get(Calendar.YEAR)==mStartCalendar.get(Calendar.YEAR)&&gc.get(Calendar.MONTH)==mStartCalendar.get(Calendar.MONTH)&&gc.get(Calendar.DAY_OF_MONTH)==mStartCalendar.get(Calendar.DAY_OF_MONTH)) {
			calendarDataView3.setBackgroundColor(Color.rgb(239, 242, 244));
		}
		calendarDataView3.setText(mStartCalendar.get(Calendar.DAY_OF_MONTH)+" " +WeekHelper.getWeek2Show_abr(mStartCalendar.get(Calendar.DAY_OF_WEEK)));
		mStartCalendar.add(Calendar.DATE, 1);
		if (gc.get(Calendar.YEAR)==mStartCalendar.get(Calendar.YEAR)&&gc.get(Calendar.MONTH)==mStartCalendar.get(Calendar.MONTH)&&gc.get(Calendar.DAY_OF_MONTH)==mStartCalendar.get(Calendar.DAY_OF_MONTH)) {
			calendarDataView4.setBackgroundColor(Color.rgb(239, 242, 244));
		}
		calendarDataView4.setText(mStartCalendar.get(Calendar.DAY_OF_MONTH)+" " +WeekHelper.getWeek2Show_abr(mStartCalendar.get(Calendar.DAY_OF_WEEK)));
		mStartCalendar.add(Calendar.DATE, 1);

		if (gc.get(Calendar.YEAR)==mStartCalendar.get(Calendar.YEAR)&&gc.get(Calendar.MONTH)==mStartCalendar.get(Calendar.MONTH)&&gc.get(Calendar.DAY_OF_MONTH)==mStartCalendar.get(Calendar.DAY_OF_MONTH)) {
			calendarDataView5.setBackgroundColor(Color.rgb(239, 242, 244));
		}
		calendarDataView5.setText(mStartCalendar.get(Calendar.DAY_OF_MONTH)+" " +WeekHelper.getWeek2Show_abr(mStartCalendar.get(Calendar.DAY_OF_WEEK)));
		mStartCalendar.add(Calendar.DATE, 1);
		if (gc.get(Calendar.YEAR)==mStartCalendar.get(Calendar.YEAR)&&gc.get(Calendar.MONTH)==mStartCalendar.get(Calendar.MONTH)&&gc.get(Calendar.DAY_OF_MONTH)==mStartCalendar.get(Calendar.DAY_OF_MONTH)) {
			calendarDataView6.setBackgroundColor(Color.rgb(239, 242, 244));
		}
		calendarDataView6.setText(mStartCalendar.get(Calendar.DAY_OF_MONTH)+" " +WeekHelper.getWeek2Show_abr(mStartCalendar.get(Calendar.DAY_OF_WEEK)));
		mStartCalendar.add(Calendar.DATE, 1);
		if (gc.get(Calendar.YEAR)==mStartCalendar.get(Calendar.YEAR)&&gc.get(Calendar.MONTH)==mStartCalendar.get(Calendar.MONTH)&&gc.get(Calendar.DAY_OF_MONTH)==mStartCalendar.get(Calendar.DAY_OF_MONTH)) {
			calendarDataView7.setBackgroundColor(Color.rgb(239, 242, 244));
		}
		calendarDataView7.setText(mStartCalendar.get(Calendar.DAY_OF_MONTH)+" " +WeekHelper.getWeek2Show_abr(mStartCalendar.get(Calendar.DAY_OF_WEEK)));

		mWeek1.addView(calendarDataView1);
		mWeek2.addView(calendarDataView2);
		mWeek3.addView(calendarDataView3);
		mWeek4.addView(calendarDataView4);
		mWeek5.addView(calendarDataView5);
		mWeek6.addView(calendarDataView6);
		mWeek7.addView(calendarDataView7);
		
		// 点开..
		moreIndicator1 = new TextView(mContext);
		moreIndicator2= new  TextView(mContext);
		moreIndicator3 = new TextView(mContext);
		moreIndicator4 = new TextView(mContext);
		moreIndicator5= new TextView(mContext);
		weekendMoreIndicator6 = new TextView(mContext);
		weekendMoreIndicator7 = new TextView(mContext);
		// The "..." indicators start hidden. Only mHandler turns them on, after counting events.
		moreIndicator1.setVisibility(View.GONE);
		moreIndicator2.setVisibility(View.GONE);
		moreIndicator3.setVisibility(View.GONE);
		moreIndicator4.setVisibility(View.GONE);
		moreIndicator5.setVisibility(View.GONE);
		weekendMoreIndicator6.setVisibility(View.GONE);
		weekendMoreIndicator7.setVisibility(View.GONE);
		moreIndicator1.setWidth((int) (mWidth / 2));
		moreIndicator2.setWidth((int) (mWidth / 2));
		moreIndicator3.setWidth((int) (mWidth / 2));
		moreIndicator4.setWidth((int) (mWidth / 2));
		moreIndicator5.setWidth((int) (mWidth / 2));
		weekendMoreIndicator6.setWidth((int) (mWidth / 2));
		weekendMoreIndicator7.setWidth((int) (mWidth / 2));
		moreIndicator1.setHeight((int) dayRowHeight);
		moreIndicator2.setHeight((int) dayRowHeight);
		moreIndicator3.setHeight((int) dayRowHeight);
		moreIndicator4.setHeight((int) dayRowHeight);
		moreIndicator5.setHeight((int) dayRowHeight);
		weekendMoreIndicator6.setHeight((int) dayRowHeight);
		weekendMoreIndicator7.setHeight((int) dayRowHeight);
		moreIndicator1.setGravity(Gravity.BOTTOM);
		moreIndicator2.setGravity(Gravity.BOTTOM);
		moreIndicator3.setGravity(Gravity.BOTTOM);
		moreIndicator4.setGravity(Gravity.BOTTOM);
		moreIndicator5.setGravity(Gravity.BOTTOM);
		weekendMoreIndicator6.setGravity(Gravity.BOTTOM);
		weekendMoreIndicator7.setGravity(Gravity.BOTTOM);
		moreIndicator1.setPadding(0, 0, 0, 5);
		moreIndicator2.setPadding(0, 0, 0, 5);
		moreIndicator3.setPadding(0, 0, 0, 6);
		moreIndicator4.setPadding(0, 0, 0, 5);
		moreIndicator5.setPadding(0, 0, 0, 5);
		weekendMoreIndicator6.setPadding(0, 1, 0, 0);
		weekendMoreIndicator7.setPadding(0, 1, 0, 0);
		moreIndicator1.setTextSize(25.0f);
		moreIndicator2.setTextSize(25.0f);
		moreIndicator3.setTextSize(25.0f);
		moreIndicator4.setTextSize(25.0f);
		moreIndicator5.setTextSize(25.0f);
		weekendMoreIndicator6.setTextSize(25.0f);
		weekendMoreIndicator7.setTextSize(25.0f);
		
		moreIndicator1.setText(". . .");
		moreIndicator2.setText(". . .");
		moreIndicator3.setText(". . .");
		moreIndicator4.setText(". . .");
		moreIndicator5.setText(". . .");
		weekendMoreIndicator6.setText(". . .");
		weekendMoreIndicator7.setText(". . .");
		mWeek1.addView(moreIndicator1);
		mWeek2.addView(moreIndicator2);
		mWeek3.addView(moreIndicator3);
		mWeek4.addView(moreIndicator4);
		mWeek5.addView(moreIndicator5);
		mWeek6.addView(weekendMoreIndicator6);
		mWeek7.addView(weekendMoreIndicator7);
		
		// Each event view gets the column width, the list height realh, and dayRowHeight - realh
		// as the top offset below the header. It starts with an empty list until mHandler supplies
		// the day's events.
		weekEventView1 = new WeekAgendaEventView(mContext,
				new ArrayList<DOEvent>(), mWidth, realh, dayRowHeight-realh,
				mEventSize, 0);
		weekEventView2 = new WeekAgendaEventView(mContext,
				new ArrayList<DOEvent>(), mWidth, realh, dayRowHeight-realh,
				mEventSize, 0);
		weekEventView3 = new WeekAgendaEventView(mContext,
				new ArrayList<DOEvent>(), mWidth, realh, dayRowHeight-realh,
				mEventSize, 0);
		weekEventView4 = new WeekAgendaEventView(mContext,
				new ArrayList<DOEvent>(), mWidth, realh, dayRowHeight-realh,
				mEventSize, 0);
		weekEventView5 = new WeekAgendaEventView(mContext,
				new ArrayList<DOEvent>(), mWidth, realh, dayRowHeight-realh,
				mEventSize, 0);

		// The weekend views get the same heights and offset as weekday ones, and differ only by
		// the final flag 1.
		weekendEventView6 = new WeekAgendaEventView(mContext,
				new ArrayList<DOEvent>(), mWidth, realh, dayRowHeight-realh,
				mEventSize, 1);
		weekendEventView7 = new WeekAgendaEventView(mContext,
				new ArrayList<DOEvent>(), mWidth, realh, dayRowHeight-realh,
				mEventSize, 1);

		weekEventView1.setWidth((int) (mWidth / 2));
		weekEventView2.setWidth((int) (mWidth / 2));
		weekEventView3.setWidth((int) (mWidth / 2));
		weekEventView4.setWidth((int) (mWidth / 2));
		weekEventView5.setWidth((int) (mWidth / 2));
		weekendEventView6.setWidth((int) (mWidth / 2));
		weekendEventView7.setWidth((int) (mWidth / 2));

		weekEventView1.setHeight((int) realh);
		weekEventView2.setHeight((int) realh);
		weekEventView3.setHeight((int) realh);
		weekEventView4.setHeight((int) realh);
		weekEventView5.setHeight((int) realh);
		weekendEventView6.setHeight((int) realh);
		weekendEventView7.setHeight((int) realh);

		mWeek1.addView(weekEventView1);
		mWeek2.addView(weekEventView2);
		mWeek3.addView(weekEventView3);
		mWeek4.addView(weekEventView4);
		mWeek5.addView(weekEventView5);
		mWeek6.addView(weekendEventView6);
		mWeek7.addView(weekendEventView7);

		// The touch listener runs before the view's own click handling and returns the gesture
		// detector's result. onSingleTapUp returns false, so touchY is saved and the normal click
		// still follows.
		calendarDataView1.setOnTouchListener(this);
		calendarDataView2.setOnTouchListener(this);
		calendarDataView3.setOnTouchListener(this);
		calendarDataView4.setOnTouchListener(this);
		calendarDataView5.setOnTouchListener(this);
		calendarDataView6.setOnTouchListener(this);
		calendarDataView7.setOnTouchListener(this);

		calendarDataView1.setOnClickListener(this);
		calendarDataView2.setOnClickListener(this);
		calendarDataView3.setOnClickListener(this);
		calendarDataView4.setOnClickListener(this);
		calendarDataView5.setOnClickListener(this);
		calendarDataView6.setOnClickListener(this);
		calendarDataView7.setOnClickListener(this);

		// Long press opens the quick-create dialog for that day. onLongClick returns true, so no
		// click follows it.
		calendarDataView1.setOnLongClickListener(this);
		calendarDataView2.setOnLongClickListener(this);
		calendarDataView3.setOnLongClickListener(this);
		calendarDataView4.setOnLongClickListener(this);
		calendarDataView5.setOnLongClickListener(this);
		calendarDataView6.setOnLongClickListener(this);
		calendarDataView7.setOnLongClickListener(this);

		return rootView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Only the tap position is used from the gesture callbacks. Returning false lets the view go
	 * on to fire onClick, which reads touchY.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// 根据Y获取点的坐标，决定点击的是哪一个event
		touchY = e.getY();
		return false;
	}

	/**
	 * Every touch on a header cell goes through the detector, so onSingleTapUp can record touchY.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Maps the cell id to a day index 0 to 6. Ids 8886 and 8887 also pass weekend flag 1, which
	 * limits tap hit-testing to two event bands.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 8881:
			clickEvent(0, 0);
			break;
		case 8882:
			clickEvent(1, 0);
			break;
		case 8883:
			clickEvent(2, 0);
			break;
		case 8884:
			clickEvent(3, 0);
			break;
		case 8885:
			clickEvent(4, 0);
			break;
		case 8886:
			clickEvent(5, 1);
			break;
		case 8887:
			clickEvent(6, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true whatever the id, so the long press is always consumed and no click follows.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case 8881:
			longClickEvent(0);
			break;
		case 8882:
			longClickEvent(1);
			break;
		case 8883:
			longClickEvent(2);
			break;
		case 8884:
			longClickEvent(3);
			break;
		case 8885:
			longClickEvent(4);
			break;
		case 8886:
			longClickEvent(5);
			break;
		case 8887:
			longClickEvent(6);
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Opens the edit screen for mChoiceEvent with request code 1. which 0 sends "all" = 0 and
	 * which 1 sends "all" = 1. Any other value, such as -1, does nothing.
	 */
	private void editRepeatingEvent(int which) {
		switch(which) {
		case 0:
			Intent intent=new Intent();
			intent.setClass(mContext, EditEventActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("all",0);// 0代表的是单次
			bundle.putSerializable("choice",mChoiceEvent);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case 1:
			intent=new Intent();
			intent.setClass(mContext, EditEventActivity.class);
			bundle=new Bundle();
			bundle.putInt("all",1);// 1代表的是all
			bundle.putSerializable("choice",mChoiceEvent);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		}
	}

	/**
	 * Deletes a repeating event by the option chosen. which 1 deletes the whole series. which 0
	 * deletes only from the chosen occurrence on: the series is ended before this occurrence, or
	 * deleted if this is its first one. Each success sets isDelEvent and calls myResult.
	 */
	private void deleteRepeatingEvent(int which) {
		String rRule=mChoiceEvent.getRrule();
		boolean allDay=mChoiceEvent.getAllDay() == 0? false:true;
		long dtstart=mChoiceEvent.getDtstart();
		long id=mChoiceEvent.getEvent_id();
		switch(which) {
		case 0:
			// When the occurrence's begin equals the series dtstart, it is the first occurrence,
			// so ending the series just before it would leave nothing. The whole event is deleted
			// instead.
			if (dtstart==mChoiceEvent.getBegin()) {
				int rows=mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
				// delEvents returning -1 or 0 counts as failure, and in that case nothing is
				// flagged for refresh.
				if (rows == -1||rows==0) {
					Toast.makeText(mContext, "Failed!",
							Toast.LENGTH_SHORT).show();
				} else {
				    Toast.makeText(mContext, "Deleted Successfully!",
                            Toast.LENGTH_SHORT).show();
					MyApplication.isDelEvent = true;
					MyApplication.mActivity2FragmentInterface.myResult();
				}
			} else {
				// For a later occurrence, the rule is kept but given an UNTIL just before this
				// occurrence, so earlier occurrences stay and this one and later ones go.
				EventRecurrence eventRecurrence = new EventRecurrence();
				eventRecurrence.parse(rRule);
				Time date = new Time();
				// All-day begins are read in UTC so the wall-clock fields match the stored all-day
				// time.
				if (allDay) {
					date.timezone = Time.TIMEZONE_UTC;
				}
				date.set(mChoiceEvent.getBegin());
				// One second before the occurrence, normalized to roll over fields. For example, a
				// begin of 10:00:00 gives 09:59:59, so the 10:00 occurrence falls outside UNTIL.
				date.second=date.second-1;
				date.normalize(false);
				// The "until" time is written in UTC.
				date.switchTimezone(Time.TIMEZONE_UTC);
				// format2445 writes the UTC time in RFC 2445 form, and that goes into the rule's
				// until field.
				eventRecurrence.until = date.format2445();
				ContentValues values = new ContentValues();
				// The original dtstart is written back along with the shortened rule, so the
				// series keeps its start.
				values.put(CalendarContract.Events.DTSTART, dtstart);
				values.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
				mCalendarHelper.modifyEventForCalendar(mContext, id, values);
				MyApplication.isDelEvent = true;
				MyApplication.mActivity2FragmentInterface.myResult();
			}
			break;
		case 1:
			// Whole-series delete, the same success test and refresh as the first-occurrence case.
			int rows=mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
			if (rows == -1||rows==0) {
				Toast.makeText(mContext, "Failed!",
						Toast.LENGTH_SHORT).show();
			} else {
			    Toast.makeText(mContext, "Deleted Successfully!",
                        Toast.LENGTH_SHORT).show();
				MyApplication.isDelEvent = true;
				MyApplication.mActivity2FragmentInterface.myResult();
			}
			break;
		}
	}
	
	/**
	 * OK button of the repeating delete chooser. It reads the field which, set by
	 * mDeleteListListener, not the button argument.
	 */
	private DialogInterface.OnClickListener mDeleteRepeatingDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			deleteRepeatingEvent(which);
		}
	};

	/**
	 * OK button of the repeating edit chooser. It reads the field which in the same way.
	 */
	private DialogInterface.OnClickListener mEditRepeatingDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			editRepeatingEvent(which);
		}
	};
	
	/**
	 * Item listener shared by both choosers. It stores the tapped row index and enables OK on
	 * mAlertDialog, which the caller must have set to the dialog now showing.
	 */
	private DialogInterface.OnClickListener mDeleteListListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			WeekAgendaSubFragment.this.which = button;
			mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		}
	};

	/**
	 * Finds the tapped event in a day cell from touchY and shows a popup with its details. If the
	 * calendar's access level allows it, the popup also has edit and delete actions. Nothing is
	 * shown when the day has no events or the tap misses every event band.
	 */
	private void clickEvent(int day, int Weekend) {
		// Takes the header band off the tap Y so that 0 is the top of the event list area. For
		// example, touchY 100 with dayRowHeight 346 and realh 304 gives mRealY 58.
		float mRealY = touchY - (dayRowHeight- realh);
		ArrayList<DOEvent> mDayEventList = mWeekDataList.get(day);
		if (mDayEventList != null && mDayEventList.size() > 0) {
			int max = mDayEventList.size();
            // Weekdays split realh into five bands of realh/6, each needing that many events. With
            // realh 304 a band is about 50.7, so mRealY 58 picks index 1 if there are at least two
            // events. Taps in the last sixth or below 0 select nothing.
            if (Weekend == 0) {
                if (mRealY > 0 && mRealY < realh / 6) {
                    mChoiceEvent = mDayEventList
                            .get(0);
                } else if (max >= 2 && mRealY >= realh / 6
                        && mRealY < realh / 3) {
                    mChoiceEvent = mDayEventList
                            .get(1);
                } else if (max >= 3 && mRealY >= realh / 3
                        && mRealY < realh / 2) {
                    mChoiceEvent = mDayEventList
                            .get(2);
                } else if (max >= 4 && mRealY >= realh / 2
                        && mRealY < 2 * realh / 3) {
                    mChoiceEvent = mDayEventList
                            .get(3);
                } else if (max >= 5 && mRealY >= 2 * realh / 3
                        && mRealY < 5 * realh / 6) {
                    mChoiceEvent = mDayEventList
                            .get(4);
                } else {
                    mChoiceEvent = null;
                }
            } else if (Weekend == 1) {
                // Weekend cells test only the first two bands. Any lower tap, where the "..." mark
                // sits, clears the choice.
                if (mRealY > 0 && mRealY < realh / 6) {
                    mChoiceEvent = mDayEventList
                            .get(0);
                } else if (max >= 2 && mRealY >= realh / 6
                        && mRealY < realh / 3) {
                    mChoiceEvent = mDayEventList
                            .get(1);
                } else {
                    Log.e("+++++++++++++>", "你点击了更多。。。。");
                    mChoiceEvent = null;
                }
            }
			
			// The popup is built from a fresh layout each time. The listeners inside capture its
			// views, so showing the description and closing it again only change this popup.
			if(mChoiceEvent != null) {
				View view = View.inflate(mContext, R.layout.show_event_by_click, null);
				LinearLayout event_icon_layout = (LinearLayout) view.findViewById(R.id.event_icon_layout);
				int color = mChoiceEvent.getEventColor();
				// An event color of 0 counts as unset, and the calendar's color is used instead.
				if (color == 0) {
                    color = mChoiceEvent.getCalendar_color();
                }
				EventIconView eventIconView = new EventIconView(mContext,
						color);
				event_icon_layout.addView(eventIconView);

				TextView event_name_tv = (TextView) view.findViewById(R.id.event_name_tv);
				String title=mChoiceEvent.getTitle();
				// An empty title shows the app's placeholder text.
				if(title.equals("")) {
                    event_name_tv.setText(MyApplication.NoTitle);
                } else {
                    event_name_tv.setText(mChoiceEvent.getTitle());
                }
				LinearLayout CalenNameLayout = (LinearLayout) view.findViewById(R.id.CalenNameLayout);
				TextView Close = (TextView) view.findViewById(R.id.Close_tv);
				TextView EventDescription = (TextView) view.findViewById(R.id.EventDescribe_tv);
				TextView date_and_time_tv = (TextView) view.findViewById(R.id.date_and_time_tv);
				date_and_time_tv.setText(FormatDateTime2Show.dateTime2Show(mContext, mChoiceEvent));
				ImageView reminder_iv = (ImageView) view.findViewById(R.id.reminder_icon);
				ImageView repeat_iv = (ImageView) view.findViewById(R.id.repeat_icon);
				ImageView attendee_iv = (ImageView) view.findViewById(R.id.attendee_icon);
				getIconVisiable(mChoiceEvent, reminder_iv, repeat_iv,attendee_iv);
				TextView calendar_name_tv = (TextView) view.findViewById(R.id.calendar_name_tv);
				calendar_name_tv.setText(mChoiceEvent.getCalendar_displayName());
		        TextView one = (TextView) view.findViewById(R.id.One_tv);
		        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ClickModifyLayout);
		        TextView Description_tv = (TextView) view.findViewById(R.id.Description_tv);
		        TextView deleteTv = (TextView) view.findViewById(R.id.Edit_tv);
		        TextView deleteTv1 = (TextView) view.findViewById(R.id.Edit1_tv);
		        TextView editTv = (TextView) view.findViewById(R.id.Del_tv);
		        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setView(view);
		        // Edit and delete controls appear only for calendars at CAL_ACCESS_CONTRIBUTOR
		        // level or above. Otherwise both the controls and the separator are hidden. The
		        // two views, deleteTv and deleteTv1, switch with whether a description exists.
		        if (mChoiceEvent.getCalendar_access_level()>=Calendars.CAL_ACCESS_CONTRIBUTOR) {
		            one.setVisibility(View.VISIBLE);
		            layout.setVisibility(View.VISIBLE);
		            if (mChoiceEvent.getDescription() == null
		                    || mChoiceEvent.getDescription().equals("")) {
		                Description_tv.setVisibility(View.GONE);
		                deleteTv1.setVisibility(View.VISIBLE);
		                deleteTv.setVisibility(View.GONE);
		            } else {
		                Description_tv.setVisibility(View.VISIBLE);
		                deleteTv1.setVisibility(View.GONE);
		                deleteTv.setVisibility(View.VISIBLE);
		            }
		            // Shows the description in place by hiding all detail views and showing the
		            // description text and Close. Close reverses this.
		            Description_tv.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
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
		                    EventDescription.setText(mChoiceEvent.getDescription());
		                    Close.setOnClickListener(new View.OnClickListener() {
		                        @Override
		                        public void onClick(View v) {
		                            event_icon_layout.setVisibility(View.VISIBLE);
		                            event_name_tv.setVisibility(View.VISIBLE);
		                            date_and_time_tv.setVisibility(View.VISIBLE);
		                            getIconVisiable(mChoiceEvent, reminder_iv, repeat_iv, attendee_iv);
		                            CalenNameLayout.setVisibility(View.VISIBLE);
		                            one.setVisibility(View.VISIBLE);
		                            layout.setVisibility(View.VISIBLE);
		                            Close.setVisibility(View.GONE);
		                            EventDescription.setVisibility(View.GONE);
		                        }
		                    });
		                }
		            });

		            // deleteTv runs the delete flow: a repeating event gets the "Delete"
		            // chooser whose OK calls deleteRepeatingEvent, and any other event gets a
		            // yes/no confirmation that deletes it whole.
		            deleteTv.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    // mClick_Dialog is assigned after these listeners are set up, but
		                    // before any can run, so it is not null here.
		                    if (mClick_Dialog.isShowing()) {
		                        mClick_Dialog.dismiss();
		                    }
		                    
		                    if (mChoiceEvent.getDtend() == 0) {
		                        // Reset so the chooser starts with no row checked and OK disabled
		                        // until mDeleteListListener records a choice.
		                        which=-1;
		                        ArrayList<String> labelArray = new ArrayList<String>(Arrays.asList(mContext
		                                .getResources().getStringArray(
		                                        R.array.delete_repeating_labels)));
		                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		                        		mContext,
		                                android.R.layout.simple_list_item_single_choice,
		                                labelArray);
		                        AlertDialog dialogbb=new AlertDialog.Builder(mContext)
		                                .setTitle("Delete")
		                                .setSingleChoiceItems(adapter, which,
		                                        mDeleteListListener)
		                                .setPositiveButton(android.R.string.ok,
		                                        mDeleteRepeatingDialogListener)
		                                .setNegativeButton(android.R.string.cancel,
		                                        null).show();
		                        mAlertDialog=dialogbb;
		                        // The button exists only after show(), so it is disabled here,
		                        // after the dialog has been created.
		                        if (which==-1) {
	                                dialogbb.getButton(
	    									AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	                            }
							} else {
								// Non-repeating path: one confirmation, then delete by event id
								// with the same -1/0 failure test and refresh.
								AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
								builder.setTitle("Delete?");
								builder.setMessage("Are you sure to delete this event?");
								builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										int rows=mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
										if (rows == -1||rows==0) {
											Toast.makeText(mContext, "Failed!",
													Toast.LENGTH_SHORT).show();
										} else {
										    Toast.makeText(mContext, "Deleted Successfully!",
                                                    Toast.LENGTH_SHORT).show();
											MyApplication.isDelEvent = true;
											MyApplication.mActivity2FragmentInterface.myResult();
										}
										
									}
								});
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
													
									}
								});
								builder.create().show();
							}
		                }
		            });
		            // editTv runs the edit flow: a repeating event gets the "Edit" chooser
		            // whose OK calls editRepeatingEvent, and any other event opens
		            // EditEventActivity directly.
		            editTv.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    if (mClick_Dialog.isShowing()) {
		                        mClick_Dialog.dismiss();
		                    }
		                    if (mChoiceEvent.getDtend() == 0) {
                                // The chooser reuses the same labels array and item listener as
                                // the delete chooser. Only the title and OK listener differ.
                                which=-1;
		                        ArrayList<String> labelArray = new ArrayList<String>(Arrays.asList(mContext
		                                .getResources().getStringArray(
		                                        R.array.delete_repeating_labels)));
		                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		                        		mContext,
		                                android.R.layout.simple_list_item_single_choice,
		                                labelArray);
		                        AlertDialog dialogaa=new AlertDialog.Builder(mContext)
		                                .setTitle("Edit")
		                                .setSingleChoiceItems(adapter, which,
		                                        mDeleteListListener)
		                                .setPositiveButton(android.R.string.ok,
		                                        mEditRepeatingDialogListener)
		                                .setNegativeButton(android.R.string.cancel,
		                                        null).show();
		                        mAlertDialog=dialogaa;
		                        if (which==-1) {
	                                dialogaa.getButton(
	    									AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	                            }
		                    } else{
		                        // Non-repeating events always open with "all" = 1 and request code
		                        // 1, as in editRepeatingEvent.
		                        Intent intent = new Intent();
		                        intent.setClass(mContext, EditEventActivity.class);
		                        Bundle b = new Bundle();
		                        b.putSerializable("choice", mChoiceEvent);
		                        b.putInt("all", 1);
		                        intent.putExtras(b);
		                        startActivityForResult(intent, 1);
		                    }
		                }
		            });
		            // deleteTv1, shown when there is no description, runs the same delete flow as
		            // deleteTv.
		            deleteTv1.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    if (mClick_Dialog.isShowing()) {
		                        mClick_Dialog.dismiss();
		                    }
		                    
		                    if (mChoiceEvent.getDtend() == 0) {
                                which=-1;
		                        ArrayList<String> labelArray = new ArrayList<String>(Arrays.asList(mContext
		                                .getResources().getStringArray(
		                                        R.array.delete_repeating_labels)));
		                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		                        		mContext,
		                                android.R.layout.simple_list_item_single_choice,
		                                labelArray);
		                        AlertDialog dialogbb=new AlertDialog.Builder(mContext)
		                                .setTitle("Delete")
		                                .setSingleChoiceItems(adapter, which,
		                                        mDeleteListListener)
		                                .setPositiveButton(android.R.string.ok,
		                                        mDeleteRepeatingDialogListener)
		                                .setNegativeButton(android.R.string.cancel,
		                                        null).show();
		                        mAlertDialog=dialogbb;
		                        if (which==-1) {
	                                dialogbb.getButton(
	    									AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	                            }
		                    } else {
								AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
								builder.setTitle("Delete?");
								builder.setMessage("Are you sure to delete this event?");
								builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										int rows=mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
										if (rows == -1||rows==0) {
											Toast.makeText(mContext, "Failed!",
													Toast.LENGTH_SHORT).show();
										} else {
										    Toast.makeText(mContext, "Deleted Successfully!",
                                                    Toast.LENGTH_SHORT).show();
											MyApplication.isDelEvent = true;
											MyApplication.mActivity2FragmentInterface.myResult();
										}
										
									}
								});
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
													
									}
								});
								builder.create().show();
							}
		                }
		            });
		        } else {
		            one.setVisibility(View.GONE);
		            layout.setVisibility(View.GONE);
		        }

				// Built and shown only after all listeners are set. It is dismissed by tapping
				// outside or by the action handlers above.
				mClick_Dialog = builder.create();
				mClick_Dialog.show();
				mClick_Dialog.setCancelable(true);
				mClick_Dialog.setCanceledOnTouchOutside(true);
			}
		}
	}

	/**
	 * Opens a quick-create dialog for the long-pressed day in the default calendar. Save inserts a
	 * one-day all-day event with a reminder and reloads the week. Edit passes the typed title and
	 * day to NewEventActivity.
	 */
	private void longClickEvent(int day) {
	    View view = View.inflate(mContext, R.layout.new_event_by_long_click, null);
        EditText name = (EditText) view.findViewById(R.id.event_name_et);
        TextView time_today = (TextView) view.findViewById(R.id.date_today);
        LinearLayout calendar_icon_layout = (LinearLayout) view.findViewById(R.id.calendar_icon_layout);
        TextView calendar_name_tv = (TextView) view.findViewById(R.id.calendar_name_tv);
        // Cloned so Save can change time zone and date without altering the calendar held in
        // mDayNumberList.
        mChoiceCalendar=(GregorianCalendar) mDayNumberList.get(day).clone();
        time_today.setText(FormatDateTime2Show.LongdateTime2ShowAllDay(mContext, mChoiceCalendar, 0));
        ArrayList<DOCalendar> calendars=mCalendarHelper.getAllCalendars(mContext);
		// The default calendar is matched by comparing ids as strings. If no calendar matches,
		// mDefaultCalendar keeps its earlier value.
		String default_id=MyApplication.DOSETTING.getDefault_calendar()+"";
		for (DOCalendar d : calendars) {
			String _id=d.get_id()+"";
			if (_id.equals(default_id)) {
				mDefaultCalendar=d;
				break;
			}
		}
        EventIconView eventIconView = new EventIconView(mContext, mDefaultCalendar.getCalendar_color());
        calendar_icon_layout.addView(eventIconView);
        calendar_name_tv.setText(mDefaultCalendar.getCalendar_displayName());
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setTitle("New Event");
        builder.setView(view);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mLong_Click_Dialog.isShowing()) {
                    mLong_Click_Dialog.dismiss();
                }
			}
		});
        // Opens the full new-event screen with request code 2 and passes the settings default
        // calendar, all-day 1, halfHour 0, the typed title and the chosen day.
        builder.setNeutralButton("Edit", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    if (mLong_Click_Dialog.isShowing()) {
                    mLong_Click_Dialog.dismiss();
                }
				Intent intent=new Intent();
				intent.setClass(mContext, NewEventActivity.class);
				Bundle mBundle=new Bundle();
				mBundle.putInt("setting", MyApplication.DOSETTING.getDefault_calendar());
				mBundle.putInt("allday", 1);
				mBundle.putInt("halfHour", 0);
				mBundle.putString("title", name.getText().toString());
				mBundle.putSerializable("calendar", mChoiceCalendar);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 2);
				
				
			}
		});
        // Inserts through CalenHelper, reports the outcome in a toast, adds an alert reminder of
        // ReminderMinute minutes, makes the calendar visible if it was hidden, and reloads.
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    if (mLong_Click_Dialog.isShowing()) {
                    mLong_Click_Dialog.dismiss();
                }
				ContentValues values=new ContentValues();
				// The calendar is switched to UTC before the time is cleared, so dtstart is read
				// as a UTC time, in line with eventTimezone "UTC" below.
				mChoiceCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
				mChoiceCalendar.set(GregorianCalendar.HOUR, 0);
				mChoiceCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
				mChoiceCalendar.set(GregorianCalendar.MINUTE, 0);
				mChoiceCalendar.set(GregorianCalendar.SECOND, 0);
				mChoiceCalendar.set(GregorianCalendar.MILLISECOND, 0);
				long mDayStartTime = mChoiceCalendar.getTimeInMillis();
				values.put("calendar_id", mDefaultCalendar.get_id());
				values.put("hasAlarm", 1);
				values.put("dtstart", mDayStartTime);
				// dtend is exactly one day after dtstart, giving a one-day all-day event.
				mChoiceCalendar.add(GregorianCalendar.DATE, 1);
				values.put("dtend",
						mChoiceCalendar.getTimeInMillis());
				values.put("eventColor", mDefaultCalendar.getCalendar_color());
				values.put("title", name.getText().toString());
				values.put("allDay", 1);
				values.put("eventTimezone", "UTC");
				long eventID = mCalendarHelper.insertEventForCalendar(mContext,
						values);
				if (eventID != -1) {
                    Toast.makeText(mContext, "Add a new event successfully！",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "Fail to add a new event！",
                            Toast.LENGTH_LONG).show();
                }
				// The reminder row uses the returned eventID whatever the insert result was.
				ContentResolver cr = mContext.getContentResolver();
				ContentValues reminderValues = new ContentValues();
				reminderValues.put(CalendarContract.Reminders.MINUTES, MyApplication.ReminderMinute);
				reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
				reminderValues.put(CalendarContract.Reminders.METHOD,
						CalendarContract.Reminders.METHOD_ALERT);
				cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
				// A calendar with visible 0 is set to visible 1, so the new event shows in the
				// week view.
				if (mDefaultCalendar.getVisible() == 0) {
					ContentValues calendarValues = new ContentValues();
					calendarValues.put(
							CalendarContract.Calendars.VISIBLE, 1); // visibility
					new CalenHelper().modifyCalendarByID(mContext,
							mDefaultCalendar.get_id(), mDefaultCalendar.getAccount_name(),
							mDefaultCalendar.getAccount_type(), calendarValues);
				}
				// The dialog is dismissed at the start of this handler, so this check finds it not
				// showing.
				if (mLong_Click_Dialog.isShowing()) {
				    mLong_Click_Dialog.dismiss();
				    mLong_Click_Dialog=null;
				}
				
				// Reloads on a worker thread. The new event reaches the cells through mHandler.
				reLoad();
			}
		});
        mLong_Click_Dialog = builder.create();
        mLong_Click_Dialog.show();
        mLong_Click_Dialog.setCanceledOnTouchOutside(true);
        mLong_Click_Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * Restores the week start moved by onCreateView, then runs handleData on a new thread. Without
	 * the restore, loading would start at the last day of the week.
	 */
	private void reLoad() {
		mStartCalendar=(GregorianCalendar) mTempCalendar.clone();
		new Thread(calendarUpdater).start();
	}
	
	/**
	 * Rebuilds the seven day calendars from mStartCalendar, queries each day's events between
	 * midnight and 23:59:59.999, keeps the all-day events that cover the whole day and all timed
	 * events, then posts message 0 to mHandler. It may run on the UI thread or a worker thread.
	 */
	private void handleData() {
		// Both lists are built anew in day order, so index d of mWeekDataList always matches day d
		// of mDayNumberList, and replace the shown ones only when full.
		ArrayList<GregorianCalendar> dayNumberList = new ArrayList<GregorianCalendar>();
		ArrayList<ArrayList<DOEvent>> weekDataList = new ArrayList<ArrayList<DOEvent>>();
		// Works on a copy so mStartCalendar is not moved.
		GregorianCalendar gc = (GregorianCalendar) mStartCalendar.clone();
		int i=0;
		for (i = 0; i < 7; i++) {
			GregorianCalendar temp = (GregorianCalendar) gc
					.clone();
			dayNumberList.add(temp);
			gc.add(Calendar.DAY_OF_MONTH, 1);
		}
		for (GregorianCalendar gregorianCalendar : dayNumberList) {
			ArrayList<DOEvent> dayEvents=new ArrayList<DOEvent>();
			// Start of day. HOUR is set first and HOUR_OF_DAY last; the later HOUR_OF_DAY set
			// decides the hour.
			gregorianCalendar.set(GregorianCalendar.HOUR, 0);
			gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
			gregorianCalendar.set(GregorianCalendar.MINUTE, 0);
			gregorianCalendar.set(GregorianCalendar.SECOND, 0);
			gregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
			long dayStart = gregorianCalendar.getTimeInMillis();
			// End of day at 23:59:59.999. The same calendar object is left at this time, which is
			// what longClickEvent later copies.
			gregorianCalendar.set(GregorianCalendar.HOUR, 11);
			gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 23);
			gregorianCalendar.set(GregorianCalendar.MINUTE, 59);
			gregorianCalendar.set(GregorianCalendar.SECOND, 59);
			gregorianCalendar.set(GregorianCalendar.MILLISECOND, 999);
			long dayEnd = gregorianCalendar.getTimeInMillis();
			// A null or empty result still adds an empty list, so mWeekDataList always ends up
			// with seven entries.
			ArrayList<DOEvent> eventsList=mCalendarHelper.getAllEvents(mContext, dayStart, dayEnd);
			if (eventsList!=null) {
				if (eventsList.size()>0) {
					for (i = 0; i < eventsList.size(); i++) {
						DOEvent doEvent = eventsList.get(i);
						// All-day events are kept only if, with RAW added, the day start is at or
						// after the event begin and the day end is before the event end.
						if (doEvent.getAllDay() == 1) {
						    long dstSavings=gregorianCalendar.getTimeZone().getDSTSavings();
						    // Outside daylight saving time at the day's start only RAW is added. In it
						    // the zone's DST savings are added to the start as well.
						    if (!gregorianCalendar.getTimeZone().inDaylightTime(new Date(dayStart))) {// 冬季
						        if (MyApplication.RAW+dayStart >= doEvent.getBegin()
                                        && MyApplication.RAW+dayEnd < doEvent.getEnd()) {
                                    dayEvents.add(doEvent);
                                }
                            } else {
                                if (MyApplication.RAW+dayStart+dstSavings >= doEvent.getBegin()
                                        && MyApplication.RAW+dayEnd < doEvent.getEnd()) {
                                    dayEvents.add(doEvent);
                                }
                            }
						}
					}
					// Timed events are added in a second pass, so they always follow the all-day
					// events in the day list.
					for (DOEvent doEvent : eventsList) {
						if (doEvent.getAllDay() == 0) {
                            dayEvents.add(doEvent);
                        }
					}
					weekDataList.add(dayEvents);
				} else {
					weekDataList.add(dayEvents);
				}
			} else {
				weekDataList.add(dayEvents);
			}
		}
		mDayNumberList = dayNumberList;
		mWeekDataList = weekDataList;
		// The views are updated only in the handler callback, on the handler's thread, whichever
		// thread ran this method.
		mHandler.sendEmptyMessage(0);
	}
}
