/*
 * Lays out one day of events on a vertical 24-hour grid inside a ViewFlipper, where one hour row
 * is mHeight / 10 pixels and the left eighth of the width holds hour labels. add24HourEvents
 * builds a fresh page with labels, a red now-line on today's page and one colored block per timed
 * event, positioned from CaculateHourEventsNum's columns, then swaps that page into the flipper.
 * Tapping a block opens a details dialog with edit and delete, and a long press opens a one-hour
 * quick-add dialog. Deletes and saves go through CalenHelper, then calendarUpdater reloads on a
 * worker thread and mHandler rebuilds the page. TimeThread posts to mHandler1 to move the
 * now-line.
 */
package com.obrevio.calenmob.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.EditEventActivity;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.view.EventIconView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/************************************************
 * 将24小时的事件摆放在24小时界面
 ************************************************/
public class AddHourEvents {
    /**
     * 全天事件排在前面
     */
    @Deprecated
    static Comparator<DOEvent> comparator = new Comparator<DOEvent>() {
        // Returns -1 only when lhs is all-day and rhs is timed, and 1 for every other pair,
        // including two all-day events, two timed events and an event compared with itself.
        @Override
        public int compare(DOEvent lhs, DOEvent rhs) {
            return lhs.getAllDay() == 1 && rhs.getAllDay() == 0 ? -1 : 1;
        }
    };
    /**
     * 显示最小高度
     */
    private int minHeigh = 30;
    /**
     * 布局宽度
     */
    private int mWidth;
    /**
     * 布局高度
     */
    private int mHeight;
    /**
     * 当前横向 X坐标
     */
    private float x;
    /**
     * 当前纵向 Y坐标
     */
    private float y;
    /**
     * 当前添加位置的宽度
     */
    private int txtWIDTH;
    /**
     * 当前添加位置的高度
     */
    private int txtHEIGHT;
    /**
     * 选项对话框
     */
    private AlertDialog mAlertDialog;
    /**
     * 选项位置
     */
    private int which = -1;
    /**
     * 字体类型
     */
    private Typeface mTypeface;
    /**
     * 添加事件的容器
     */
    private ViewFlipper mViewFlipper;
    /**
     * 关联的Activity
     */
    private Activity mActivity;
    /**
     * 记录当前新事件的开始点击坐标
     */
    private float touchX;
    /**
     * touchX and touchY hold the last position reported by mFrame's touch listener. The click and
     * long-click listeners read them because those callbacks carry no coordinates, so a touch
     * event must come before each click.
     */
    private float touchY;
    /**
     * Filled by calendarUpdater, on its worker thread, with the events between the start and end
     * of mStartCalendar's day.
     */
    public ArrayList<DOEvent> mUpdateLocalEventList;
    public Map<Integer, ArrayList<Integer>> mEventCountMap;
    /**
     * Replaced by a fresh CalenHelper in calendarUpdater and in TimeThread, both off the UI
     * thread, while the dialog handlers on the UI thread also call through this field.
     */
    private CalenHelper mCalendarHelper = new CalenHelper();
    /**
     * Day that calendarUpdater reloads. Each caller clones mTempCal into it right before starting
     * that runnable. It is null until the first such call, so calendarUpdater must not run
     * earlier.
     */
    private GregorianCalendar mStartCalendar;
    /**
     * Stores the constructor's countNum argument; the rebuild from mHandler passes
     * mCalEvNum.countNum to add24HourEvents instead.
     */
    private int[] mCountNum;

    /**
     * Layout data for the shown day. add24HourEvents draws its mShortEventList and sizes columns
     * from its mLeixinWidthMap. It is rebuilt by the constructor and by mHandler.
     */
    private CaculateHourEventsNum mCalEvNum;
    /**
     * Set to 0 in the constructor and added to the vertical position of event blocks, the now-line
     * and the new-event markers, but not to the hour labels.
     */
    private float mOffSet;

    /**
     * The day being shown, copied from ViewDateUtil's calendar in the constructor and again by
     * mHandler before each rebuild. It is used for the today test, for clipping cross-day events,
     * and as the date of long-press times.
     */
    private GregorianCalendar mTempCal;
    /**
     * Maps each hour from 0 to 23 to the TextViewHelper records of the blocks that touch that
     * hour. add24HourEvents puts a new empty list under each key before filling, so records from
     * an earlier build do not carry over.
     */
    private Map<Integer, ArrayList<TextViewHelper>> mTextViewHelperMap;
    /**
     * Scratch record for the block being placed. One TextViewHelper object is shared by every hour
     * list it gets added to.
     */
    private TextViewHelper mTextViewHelper;
    /**
     * After the reset loop in add24HourEvents, this points at hour 23's list.
     */
    private ArrayList<TextViewHelper> mTextViewList;
    private int mCount;
    /**
     * Set to 0 in the constructor. It is added to the y positions of event blocks, the now-line,
     * the markers and hour label 0, and subtracted for the other hour labels.
     */
    private float mh;

    /**
     * Clock fields of the event currently being placed. They are overwritten on each pass of the
     * loop in add24HourEvents and read later in the same pass by the height, position and
     * hour-spread logic.
     */
    private int beginTimeMin;
    private int beginTimeHour;
    private int endTimeMin;
    private int endTimeHour;
    /**
     * Frame of the most recently built page. Labels, event blocks and the now-line are added to
     * it, and TimeThread stops once it has no window token.
     */
    private FrameLayout mFrame;
    /**
     * Scroll container of the most recent page. globalListener scrolls it, and the frame listeners
     * detach that listener from it.
     */
    private ScrollView mScroll;

    /**
     * Pixel offset of the start hour of the first short timed event in list order, set in
     * add24HourEvents. A build that finds no such event keeps the value from the previous build;
     * the starting value is 0.
     */
    private int mFirstEventScrollY;
    /**
     * Observer of the newest mScroll that globalListener is registered with.
     */
    private ViewTreeObserver vto;
    /**
     * Details dialog for the tapped block. The delete and edit handlers dismiss it before opening
     * their own dialogs.
     */
    private AlertDialog mClickDialog;
    /**
     * Red 2-pixel line at the current time. It is created only when the shown day is today, and
     * each mHandler1 redraw replaces it with a new view.
     */
    private TextView mCurrentTimeLine;
    /**
     * Current time in the settings' default time zone. It is taken at construction and again on
     * each mHandler1 tick, and TimeThread reads its date.
     */
    private GregorianCalendar nowCalendar;
    
    private DOFragmentNeed mDoMiniFragmentNeed;
	/**
	 * Quick-add dialog opened by a long press. Its button handlers read this field, so it is
	 * assigned from the builder before show() is called.
	 */
	private AlertDialog mLongClickDialog;
	/**
	 * Start time picked by the last long press: the shown day at the touched hour, with minute 0
	 * or 30 and seconds and milliseconds zeroed. A press exactly on an hour line leaves the
	 * previous value in place.
	 */
	public GregorianCalendar mClickCalendar;
	/**
	 * Calendar that quick-add events go into. It is looked up on each long press and kept
	 * afterwards; the fallback is the first calendar returned for access level 500.
	 */
	private DOCalendar mDefaultCalendar;
	/**
	 * Source of the shown day. mHandler reads its calendar again on each rebuild, so a day change
	 * made elsewhere is picked up then.
	 */
	private ViewDateUtil mViewDateUtil;

    /**
     * Hour label TextViews looked up by initLayoutParams from whichever layout it is given; each
     * call overwrites these fields.
     */
    private TextView zeroHourText;
    private TextView oneHourText;
    private TextView tweHourText;
    private TextView threeHourText;
    private TextView fourHourText;
    private TextView fiveHourText;
    private TextView sixHourText;
    private TextView sevenHourText;
    private TextView eightHourText;
    private TextView nineHourText;
    private TextView tenHourText;
    private TextView elevenHourText;
    private TextView twelveHourText;
    private TextView thirteenHourText;
    private TextView fourteenHourText;
    private TextView fifteenHourText;
    private TextView sixteenHourText;
    private TextView seventeenHourText;
    private TextView eighteenHourText;
    private TextView ninteenHourText;
    private TextView twentyHourText;
    private TextView twentyOneHourText;
    private TextView twentyTweHourText;
    private TextView twentyThreeHourText;
	

    /**
     * Takes the sizes and typeface from doFragmentNeed, derives the minimum block height, builds
     * the first page and starts TimeThread. The blocks drawn come from mCalEvNum.mShortEventList,
     * which is computed for ViewDateUtil's day.
     */
    public AddHourEvents(Activity dayActivity, int[] countNum, ArrayList<DOEvent> localEventList,
                         ViewDateUtil viewDateUtil, DOFragmentNeed doFragmentNeed, ViewFlipper viewFlipper) {
        this.mActivity = dayActivity;

        // Width and Height are cast to int. One hour row is the integer Height / 10, so a height
        // of 1205 gives 120 px rows.
        this.mWidth = (int) doFragmentNeed.Width;
        this.mHeight = (int) doFragmentNeed.Height;
        
        this.mTypeface = doFragmentNeed.getTf();
        this.mViewFlipper = viewFlipper;
        this.mCountNum = countNum;
        this.mDoMiniFragmentNeed = doFragmentNeed;
        this.mViewDateUtil = viewDateUtil;
        // Half an hour row. With mHeight 1200, an hour is 120 px and minHeigh is 60, the height
        // given to events of 30 minutes or less.
        this.minHeigh = mHeight / 10 / 2;
        mh = 0;
        // Placeholder until a long press sets the chosen time; it is created in the settings'
        // default time zone.
        mClickCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        mTempCal = (GregorianCalendar) viewDateUtil.getGC().clone();
        nowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        mTextViewHelperMap = new HashMap<Integer, ArrayList<TextViewHelper>>();

        // This week layout is inflated so that initLayoutParams can size and style its hour
        // labels; it is not added to any view here.
        View mViewInflaterContainer = LayoutInflater.from(mActivity).inflate(
                R.layout.week_viewflipper, null);
        initLayoutParams(mViewInflaterContainer);
        mOffSet = 0;
        mTempCal = (GregorianCalendar) viewDateUtil.getGC().clone();

        // Computes the shown day's short events, their column indexes and their column widths.
        // add24HourEvents below depends on both mShortEventList and mLeixinWidthMap.
        mCalEvNum = new CaculateHourEventsNum(mActivity, mTempCal, 1);
        add24HourEvents(mViewFlipper, mCalEvNum.mShortEventList, countNum);
        // Starts a loop that keeps a reference to this object until its page leaves the window.
        // It refreshes the red current-time line about every 100 seconds.
        new TimeThread().start();

    }


    /**
     * Converts dp to pixels with the screen density and rounds half up by adding 0.5 before
     * truncating. For example, density 1.5 turns 5 dp into 7.5, adding 0.5 gives 8.0, and the
     * result is 8.
     */
    public static int dip2px(Activity act, float dpValue) {
        float scale = act.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Builds a complete new day page and replaces the flipper's contents with it. The steps run in
     * a fixed order: inflate, label the hours, reset the hour map, pick the scroll target,
     * register the scroll listener, draw the now-line, place the events, swap the page in, then
     * attach the frame listeners. The swap happens only when localEventList is non-null; with
     * null, mFrame and mScroll still point at the new, unattached page. It is called from the
     * constructor and from mHandler and touches views, so it must run on the UI thread.
     */
    @SuppressWarnings("deprecation")
    public void add24HourEvents(ViewFlipper viewFlipper, ArrayList<DOEvent> localEventList, int[] countNum) {

        View viewInflaterContainer = LayoutInflater.from(mActivity).inflate(
                R.layout.day_viewflipper, null);
        // mFrame and mScroll are reassigned here, so from now on the listeners, mHandler1 and
        // TimeThread refer to this page.
        mFrame = (FrameLayout) viewInflaterContainer.findViewById(R.id.myFrame);
        // Holds the blue new-event marker. It is cleared on each tap and long press, so at most
        // one marker shows.
        final RelativeLayout mNewLayout = (RelativeLayout) viewInflaterContainer.findViewById(R.id.newLayout);
        // Sizes the day layout's own hour labels to one hour row each.
        initLayoutParams(viewInflaterContainer);
        mScroll = (ScrollView) viewInflaterContainer.findViewById(R.id.myScroll);

        // Draws 24 hour labels as absolutely positioned views. With a 120 px row, label 9 sits at
        // y 120 * 9 + 7 = 1087, while label 0 sits at y 0. Single-digit hours start 12 dp from the
        // left and two-digit hours start 8 dp from the left.
        for (int j = 0; j < 24; j++) {

            TextView tv = new TextView(mActivity);
            tv.setText(j + ":00");
            // The row height here is the integer mHeight / 10, as elsewhere in the file, so the
            // labels and the event blocks share the same grid.
            tv.setY((mHeight / 10) * j - mh + 7);
            tv.setX(dip2px(mActivity, 8));
            tv.setTextSize(11);
            tv.setTextColor(Color.parseColor("#5d5d5d"));
            tv.setBackgroundColor(Color.WHITE);
            tv.setGravity(Gravity.RIGHT);
            if (j == 0) {
                tv.setY((mHeight * j) / 10 + mh);
            }
            if (j < 10) {
                tv.setX(dip2px(mActivity, 12));
            }
            LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            tv.setLayoutParams(l);
            mFrame.addView(tv);
        }

        // Gives each hour a new empty list. The map keeps its 24 keys across builds, but each old
        // list is replaced.
        for (int m = 0; m < 24; m++) {
            mTextViewList = new ArrayList<TextViewHelper>();
            mTextViewHelperMap.put(m, mTextViewList);
        }

        // 滚动到第一个非全天事件的开始小时
        if (localEventList != null && !(localEventList.isEmpty())) {
            ArrayList<DOEvent> yy = (ArrayList<DOEvent>) localEventList.clone();
            ArrayList<DOEvent> fei = new ArrayList<DOEvent>();
            if (yy != null && !(yy.isEmpty())) {
                for (DOEvent d : yy) {
                    if (d.getAllDay() == 0) {
                        // Keeps timed events whose length in whole days is at most 1, which is
                        // anything under 48 hours. For example, 47 h 59 min divides to 1 and
                        // stays, while 48 h divides to 2 and is dropped.
                        if ((d.getEnd() - d.getBegin()) / (1000 * 60 * 60 * 24) <= 1) {
                            fei.add(d);
                        }
                    }
                }
                if (!fei.isEmpty()) {
                    Log.e("=========>", fei.get(0).getTitle()+"");
                    GregorianCalendar firstBeginCal = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
                    firstBeginCal.setTimeInMillis(fei.get(0).getBegin());
                    int mFirstBeginHour = firstBeginCal.get(Calendar.HOUR_OF_DAY);
                    // The first kept event in list order sets the target, not the earliest one. A
                    // start at 9:45 with 120 px rows scrolls to 9 * 120 = 1080, the top of its
                    // hour.
                    mFirstEventScrollY  = (mHeight / 10) * mFirstBeginHour;
                }
            }
        }
       
		// globalListener fires on every layout pass of the scroll view and keeps snapping back to
		// mFirstEventScrollY until the first touch, tap or long press on the frame removes it.
		vto = mScroll.getViewTreeObserver();  
		 vto.addOnGlobalLayoutListener(globalListener);  
		   

        // Today is decided by comparing the year, month and day of month of the shown day with the
        // current time in the settings' time zone.
        if (mTempCal.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)
                && mTempCal.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && mTempCal.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
            int nowMin = nowCalendar.get(Calendar.MINUTE);
            // Pixels from the top of the grid, as hour rows plus a fraction per minute. With 120
            // px rows, 14:30 gives 120 * 14 + 30 * 2.0 = 1740.
            float f = mHeight / 10 * nowHour + nowMin * ((mHeight / 10) / (float) 60.0);
            mCurrentTimeLine = new TextView(mActivity);
            ViewGroup.LayoutParams ss = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 2);
            mCurrentTimeLine.setBackgroundColor(Color.RED);
            mCurrentTimeLine.setLayoutParams(ss);
            mCurrentTimeLine.setY(mOffSet + f + mh);
            // The line is as wide as the frame and shifted right past the label column. With
            // mWidth 800, it starts at x 100.
            mCurrentTimeLine.setX(mWidth / 8);
            mFrame.addView(mCurrentTimeLine);

        }
        if (localEventList != null) {
            for (int i = 0; i < localEventList.size(); i++) {
                // All-day events, flag 1, get no block on this grid.
                if (localEventList.get(i).getAllDay() != 1) {
                    // Begin and end are read in the settings' time zone, so their hours and
                    // minutes line up with the grid labels.
                    GregorianCalendar beginCal = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
                    beginCal.setTimeInMillis(localEventList.get(i).getBegin());
                    beginTimeMin = beginCal.get(Calendar.MINUTE);
                    beginTimeHour = beginCal.get(Calendar.HOUR_OF_DAY);
                    GregorianCalendar endCal = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
                    endCal.setTimeInMillis(localEventList.get(i).getEnd());
                    endTimeMin = endCal.get(Calendar.MINUTE);
                    endTimeHour = endCal.get(Calendar.HOUR_OF_DAY);

                    long beginTimeInMillis = localEventList.get(i).getBegin();
                    long endTimeInMillis = localEventList.get(i).getEnd();
                    long eventId = localEventList.get(i).getEvent_id();
                    // Each length truncates toward zero. For example, 9:00 to 10:45 is 105
                    // minutes, 1 hour and 0 days.
                    long diff = endTimeInMillis - beginTimeInMillis;
                    long diffMinutes = diff / (60 * 1000);
                    long diffHours = diff / (60 * 60 * 1000);
                    long diffDays = diff / (60 * 60 * 24 * 1000);

                    String eventTitle = localEventList.get(i).getTitle();
                    // Declared final so that each block's click handler keeps its own event while
                    // the loop's other variables are reused.
                    final DOEvent myChoiceEvent = localEventList.get(i);
                    Log.e("----------add------------------", "title=" + eventTitle);

                    // These flags decide whether the block's record is also listed under later
                    // hours. mBh is two or more whole hours, mBh1 is 61 to 119 minutes, mBh4 is
                    // exactly 60 minutes with neither hour being 0, and mBl3 is exactly 60 minutes
                    // from one hour mark to the next. For example, 9:00-10:00 sets mBh4 and mBl3,
                    // so its record stays in hour 9 only, while 9:30-10:30 sets mBh4 alone and is
                    // also listed under hour 10.
                    boolean mBh = (diffHours > 1);                     //1 小时以上
                    boolean mBh1 = (diffHours == 1 && diffMinutes > 60);
                    boolean mBh2 = (diffHours == 1 && diffMinutes < 60
                            && endTimeMin > 0 && beginTimeMin > 0);
                    boolean mBh4 = (diffHours == 1 && diffMinutes == 60
                            && endTimeHour > 0 && beginTimeHour > 0);
                    boolean mBl3 = (diffHours == 1 && (endTimeHour * 60 + endTimeMin)
                            - (beginTimeHour * 60 + beginTimeMin) == 60 && beginTimeMin == 0 && endTimeMin == 0);

                    boolean mBd5 = (diffDays >= 1);
                    // mBd admits only events shorter than one full day whose begin is strictly
                    // before their end. Zero-length events and events of 24 hours or more
                    // therefore get no block.
                    boolean mBd = (diffDays <= 0 && beginCal.before(endCal) && diffHours <= 24);
                    if (mBd) {
                        // The column width comes from mLeixinWidthMap, keyed by the event's
                        // leixin, and the key must be present because a missing key would unbox
                        // null. x is the column index times that width plus the label column; for
                        // example, width 350, column 1 and mWidth 800 give 350 + 100 = 450.
                        txtWIDTH = mCalEvNum.mLeixinWidthMap.get(localEventList.get(i).getLeixin());
                        x = localEventList.get(i).getLie_num() * txtWIDTH + (mWidth / 8);
                        Log.e("---------------------leixin---------------", "title=" + eventTitle + ",leixin=" + localEventList.get(i).getLeixin());
                        TextView mTextView = new TextView(mActivity);

                        // Height scales minutes to pixels: 90 minutes with 120 px rows gives 90 *
                        // 120 / 60 = 180. Anything of 30 minutes or less is given minHeigh
                        // instead.
                        txtHEIGHT = (int) ((float) diffMinutes * (mHeight / 10) / 60);
                        if (diffMinutes <= 30) {
                            txtHEIGHT = minHeigh;
                        }
                        // The top edge comes from the start time: 9:15 with 120 px rows gives 1080
                        // + 15 * 2.0 = 1110.
                        y = beginTimeHour * (mHeight / 10) + beginTimeMin * ((mHeight / 10) / (float) 60);

                        // 跨天事件：只画当天的部分
                        if ((beginCal.get(Calendar.DAY_OF_MONTH) - endCal.get(Calendar.DAY_OF_MONTH)) != 0 && endCal.get(Calendar.HOUR_OF_DAY) >= 0) {

                            // Days are compared by day of month only. When the start falls on the
                            // shown day, the block runs from the start to midnight, so 22:00 gives
                            // 120 minutes and 240 px. When the end falls on the shown day, the
                            // block starts at y 0 and runs to the end, so an end at 01:30 gives
                            // 180 px.
                            if (beginCal.get(Calendar.DAY_OF_MONTH) == mTempCal.get(Calendar.DAY_OF_MONTH)) {

                                txtHEIGHT = (int) ((float) ((24 * 60 - (beginTimeHour * 60 + beginTimeMin)) * (mHeight / 10)) / 60);
                                y = beginTimeHour * (mHeight / 10) + beginTimeMin * ((mHeight / 10) / (float) 60);
                            }
                            if (endCal.get(Calendar.DAY_OF_MONTH) == mTempCal.get(Calendar.DAY_OF_MONTH)) {

                                txtHEIGHT = (int) ((float) ((endTimeHour * 60 + endTimeMin + 0) * (mHeight / 10)) / 60);
                                y = 0;
                            }

                        }

                        int color = myChoiceEvent.getEventColor();
                        if (color == 0) {
                            color = myChoiceEvent.getCalendar_color();
                        }
                        mTextView.setBackgroundColor(color);
                        mTextView.setText(eventTitle);
                        // The title must not be null because equals is called on it. An empty
                        // title shows MyApplication.NoTitle instead.
                        if (eventTitle.equals("")) {
                            mTextView.setText(MyApplication.NoTitle);
                        }

                        mTextView.setPadding(6, 0, 0, 0);
                        mTextView.setGravity(Gravity.START);
                        mTextView.setTextColor(Color.WHITE);
                        mTextView.setTypeface(mDoMiniFragmentNeed.getTf());

                        // Width and height shrink by 3 and 4 px, and the view shifts by 2 and 3
                        // px, which leaves gaps between neighbouring blocks. For example, a 350 x
                        // 180 slot becomes a 347 x 176 view drawn at (x + 2, y + 3).
                        ViewGroup.LayoutParams mLayout = new ViewGroup.LayoutParams(txtWIDTH - 3,
                                txtHEIGHT - 4);

                        mTextView.setLayoutParams(mLayout);
                        mTextView.setX(x + 2);
                        mTextView.setY(y + mOffSet + mh + 3);
                        if (!mBd5) {
                            Log.i("hihihihihi", "title=" + eventTitle);
                            mFrame.addView(mTextView);
                        }



                        // Tapping a block builds and shows a details dialog for this event: color
                        // icon, title, date and time, reminder, repeat and attendee icons, and
                        // calendar name. Edit and delete controls are added when the calendar's
                        // access level allows it. myChoiceEvent is captured per block, while
                        // which, mAlertDialog and mClickDialog are fields shared by all blocks.
                        mTextView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                View view = View.inflate(mActivity, R.layout.show_event_by_click, null);
                                final LinearLayout event_icon_layout = (LinearLayout) view.findViewById(R.id.event_icon_layout);
                                int color = myChoiceEvent.getEventColor();
                                if (color == 0) {
                                    color = myChoiceEvent.getCalendar_color();
                                }
                                EventIconView eventIconView = new EventIconView(mActivity, color);
                                event_icon_layout.addView(eventIconView);

                                final TextView event_name_tv = (TextView) view.findViewById(R.id.event_name_tv);
                                String title = myChoiceEvent.getTitle();
                                if (title.equals("")) {
                                    event_name_tv.setText(MyApplication.NoTitle);
                                } else {
                                    event_name_tv.setText(myChoiceEvent.getTitle());
                                }
                                final LinearLayout CalenNameLayout = (LinearLayout) view.findViewById(R.id.CalenNameLayout);
                                final TextView Close = (TextView) view.findViewById(R.id.Close_tv);
                                final TextView EventDescription = (TextView) view.findViewById(R.id.EventDescribe_tv);
                                final TextView date_and_time_tv = (TextView) view.findViewById(R.id.date_and_time_tv);
                                date_and_time_tv.setText(FormatDateTime2Show
                                        .dateTime2Show(mActivity, myChoiceEvent));
                                final ImageView reminder_iv = (ImageView) view.findViewById(R.id.reminder_icon);
                                final ImageView repeat_iv = (ImageView) view.findViewById(R.id.repeat_icon);
                                final ImageView attendee_iv = (ImageView) view.findViewById(R.id.attendee_icon);
                                // Sets the three icons from this event's alarm flag, its dtend and
                                // its attendee rows.
                                getIconVisiable(myChoiceEvent, reminder_iv, repeat_iv, attendee_iv);
                                TextView calendar_name_tv = (TextView) view
                                        .findViewById(R.id.calendar_name_tv);
                                calendar_name_tv.setText(myChoiceEvent.getCalendar_displayName());
                                final TextView one = (TextView) view.findViewById(R.id.One_tv);
                                final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ClickModifyLayout);
                                final TextView Description_tv = (TextView) view.findViewById(R.id.Description_tv);
                                // deleteTv and deleteTv1 are found by the Edit_tv and Edit1_tv
                                // ids, and editTv by Del_tv. Below, the two delete listeners go on
                                // deleteTv and deleteTv1 and the edit listener goes on editTv.
                                final TextView deleteTv = (TextView) view.findViewById(R.id.Edit_tv);
                                final TextView deleteTv1 = (TextView) view.findViewById(R.id.Edit1_tv);
                                final TextView editTv = (TextView) view.findViewById(R.id.Del_tv);

                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setView(view);

                                // 500 is CalendarContract's contributor access level, so edit and
                                // delete controls show only for calendars at that level or higher.
                                if (myChoiceEvent.getCalendar_access_level() >= 500) {
                                    one.setVisibility(View.VISIBLE);
                                    layout.setVisibility(View.VISIBLE);
                                    // Exactly one of the two buttons is shown. deleteTv1 is shown when
                                    // there is no description, and deleteTv is shown together with the
                                    // description link.
                                    if (myChoiceEvent.getDescription() == null || myChoiceEvent.getDescription().equals("")) {
                                        Description_tv.setVisibility(View.GONE);
                                        deleteTv1.setVisibility(View.VISIBLE);
                                        deleteTv.setVisibility(View.GONE);
                                    } else {
                                        Description_tv.setVisibility(View.VISIBLE);
                                        deleteTv1.setVisibility(View.GONE);
                                        deleteTv.setVisibility(View.VISIBLE);
                                    }
                                    
                                    // Switches the dialog into a description view by hiding the
                                    // details and showing the text with a Close button. Close
                                    // brings the details back and calls getIconVisiable again, so
                                    // the icons return to this event's state instead of all
                                    // becoming visible.
                                    Description_tv.setOnClickListener(new OnClickListener() {
										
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
											EventDescription.setText(myChoiceEvent.getDescription());
											Close.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {

													event_icon_layout.setVisibility(View.VISIBLE);
													event_name_tv.setVisibility(View.VISIBLE);
													date_and_time_tv.setVisibility(View.VISIBLE);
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
                                   

                                    deleteTv.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // The details dialog is closed first, so only the
                                            // delete dialog remains on screen.
                                            if (mClickDialog.isShowing()) {
                                                mClickDialog.dismiss();
                                            }
                                            // A dtend of 0 is treated as a repeating event, the
                                            // same test that shows the repeat icon. Such events
                                            // get a choice between the rows of
                                            // delete_repeating_labels; other events get a yes/no
                                            // confirmation.
                                            if (myChoiceEvent.getDtend() == 0) {
                                                // Starting with no choice keeps OK disabled until a
                                                // row is picked. The row callback enables OK through
                                                // mAlertDialog, which is assigned right after show()
                                                // returns and so before any tap can arrive.
                                                which = -1;
                                                ArrayList<String> labelArray = new ArrayList<String>(
                                                        Arrays.asList(mActivity.getResources().getStringArray(
                                                                R.array.delete_repeating_labels)));
                                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                                                        android.R.layout.simple_list_item_single_choice, labelArray);
                                                AlertDialog deleteDialog = new AlertDialog.Builder(mActivity)
                                                        .setTitle("Delete").setSingleChoiceItems(adapter, which,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int button) {
                                                                        which = button;
                                                                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                                                .setEnabled(true);
                                                                    }
                                                                })
                                                        .setPositiveButton(android.R.string.ok,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int button) {
                                                                        String rRule = myChoiceEvent.getRrule();

                                                                        boolean allDay;
                                                                        if (myChoiceEvent.getAllDay() == 0) {
                                                                            allDay = false;
                                                                        } else {
                                                                            allDay = true;
                                                                        }
                                                                        long dtstart = myChoiceEvent.getDtstart();
                                                                        long id = myChoiceEvent.getEvent_id();
                                                                        // which holds the picked row. Row 0 deletes the
                                                                        // whole event when this occurrence is the series
                                                                        // start, and otherwise ends the series just before
                                                                        // this occurrence. Row 1 deletes the whole event,
                                                                        // and any other value does nothing.
                                                                        switch (which) {
                                                                            case 0:
                                                                                if (dtstart == myChoiceEvent.getBegin()) {
                                                                                    int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
                                                                                    // A result of -1 or 0 rows counts as failure; only a
                                                                                    // success starts the reload.
                                                                                    if (row == -1 || row == 0) {
                                                                                        Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
                                                                                    } else {
                                                                                        Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
                                                                                        // mStartCalendar must be set before the thread
                                                                                        // starts, because calendarUpdater reads it first.
                                                                                        mStartCalendar = (GregorianCalendar) mTempCal.clone();
                                                                                        Thread thread = new Thread(calendarUpdater);
                                                                                        thread.start();
                                                                                    }
                                                                                } else {
                                                                                    // 在本次之前结束重复规则
                                                                                    EventRecurrence eventRecurrence = new EventRecurrence();
                                                                                    // The rule is parsed, given an UNTIL one second
                                                                                    // before this occurrence, and written back. This
                                                                                    // occurrence and all later ones go away, while
                                                                                    // earlier ones stay.
                                                                                    eventRecurrence.parse(rRule);
                                                                                    Time date = new Time();
                                                                                    // The wall time is computed in the settings' zone,
                                                                                    // or in UTC for all-day events, then switched to UTC
                                                                                    // so that format2445 writes a UTC value.
                                                                                    date.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
                                                                                    if (allDay) {
                                                                                        date.timezone = Time.TIMEZONE_UTC;
                                                                                    }
                                                                                    date.set(myChoiceEvent.getBegin());
                                                                                    // Stepping back one second and then normalizing
                                                                                    // rolls over correctly: 10:00:00 becomes 09:59:59,
                                                                                    // and 00:00:00 moves to 23:59:59 of the previous
                                                                                    // day.
                                                                                    date.second--;
                                                                                    date.normalize(false);
                                                                                    date.switchTimezone(Time.TIMEZONE_UTC);
                                                                                    eventRecurrence.until = date.format2445();
                                                                                    // DTSTART is written back with the series' original
                                                                                    // start, alongside the new RRULE.
                                                                                    ContentValues valuesf = new ContentValues();
                                                                                    valuesf.put(Events.DTSTART, dtstart);
                                                                                    valuesf.put(Events.RRULE, eventRecurrence.toString());
                                                                                    // The reload starts whatever modifyEventForCalendar
                                                                                    // returns.
                                                                                    mCalendarHelper.modifyEventForCalendar(mActivity, id, valuesf);
                                                                                    mStartCalendar = (GregorianCalendar) mTempCal.clone();
                                                                                    Thread thread2 = new Thread(calendarUpdater);
                                                                                    thread2.start();
                                                                                }

                                                                                break;

                                                                            case 1:
                                                                                int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
                                                                                if (row == -1 || row == 0) {
                                                                                    Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
                                                                                } else {
                                                                                    Toast.makeText(mActivity, "Deleted Successfully!!", Toast.LENGTH_SHORT)
                                                                                            .show();
                                                                                    mStartCalendar = (GregorianCalendar) mTempCal.clone();
                                                                                    Thread thread3 = new Thread(calendarUpdater);
                                                                                    thread3.start();

                                                                                }

                                                                                break;
                                                                        }
                                                                    }
                                                                })
                                                        .setNegativeButton(android.R.string.cancel, null).show();
                                                mAlertDialog = deleteDialog;
                                                if (which == -1) {
                                                    deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                            .setEnabled(false);
                                                }

                                            } else {
                                                // Non-repeating events get a plain confirmation, and
                                                // Yes deletes the event by id. Its onClick parameter
                                                // named which shadows the field, which stays
                                                // unchanged.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        mActivity);
                                                builder.setTitle("Delete?");
                                                builder.setMessage("Are you sure to delete this event?");
                                                builder.setPositiveButton("Yes",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
                                                                if (row == -1 || row == 0) {
                                                                    Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
                                                                    mStartCalendar = (GregorianCalendar) mTempCal.clone();
                                                                    Thread thread = new Thread(calendarUpdater);
                                                                    thread.start();
                                                                }
                                                            }
                                                        });
                                                builder.setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {

                                                            }
                                                        });
                                                builder.create().show();
                                            }

                                        }
                                    });

                                    // Edit follows the same split. Repeating events choose a row
                                    // first, and the row is passed as the all extra, 0 for row 0
                                    // and 1 for row 1. Non-repeating events go straight to
                                    // EditEventActivity with all set to 1. Each start passes the
                                    // event as choice and uses request code 1.
                                    editTv.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            if (mClickDialog.isShowing()) {
                                                mClickDialog.dismiss();
                                            }

                                            if (myChoiceEvent.getDtend() == 0) {
                                                which = -1;
                                                ArrayList<String> labelArray = new ArrayList<String>(
                                                        Arrays.asList(mActivity.getResources().getStringArray(
                                                                R.array.delete_repeating_labels)));
                                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                                                        android.R.layout.simple_list_item_single_choice, labelArray);
                                                AlertDialog editDialog = new AlertDialog.Builder(mActivity)
                                                        .setTitle("Edit").setSingleChoiceItems(adapter, which,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int button) {
                                                                        which = button;
                                                                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                                                .setEnabled(true);
                                                                    }
                                                                })
                                                        .setPositiveButton(android.R.string.ok,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int button) {
                                                                        switch (which) {
                                                                            case 0:

                                                                                Intent intent = new Intent();
                                                                                intent.setClass(mActivity,
                                                                                        EditEventActivity.class);
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putInt("all", 0);
                                                                                bundle.putSerializable("choice", myChoiceEvent);
                                                                                intent.putExtras(bundle);
                                                                                mActivity.startActivityForResult(intent, 1);
                                                                                break;

                                                                            case 1:

                                                                                Intent intent1 = new Intent();
                                                                                intent1.setClass(mActivity,
                                                                                        EditEventActivity.class);
                                                                                Bundle bundle1 = new Bundle();
                                                                                bundle1.putInt("all", 1);
                                                                                bundle1.putSerializable("choice", myChoiceEvent);
                                                                                intent1.putExtras(bundle1);
                                                                                mActivity.startActivityForResult(intent1, 1);
                                                                                break;
                                                                        }

                                                                    }
                                                                })
                                                        .setNegativeButton(android.R.string.cancel, null).show();
                                                mAlertDialog = editDialog;
                                                if (which == -1) {
                                                    editDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                            .setEnabled(false);
                                                }
                                            } else {
                                                Intent intent = new Intent();
                                                intent.setClass(mActivity,
                                                        EditEventActivity.class);
                                                Bundle b = new Bundle();
                                                b.putSerializable("choice", myChoiceEvent);
                                                b.putInt("all", 1);
                                                intent.putExtras(b);
                                                mActivity.startActivityForResult(intent, 1);

                                            }
                                        }
                                    });

                                    // Same delete flow as the deleteTv listener, step for step.
                                    deleteTv1.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (mClickDialog.isShowing()) {
                                                mClickDialog.dismiss();
                                            }

                                            if (myChoiceEvent.getDtend() == 0) {
                                                which = -1;
                                                ArrayList<String> labelArray = new ArrayList<String>(
                                                        Arrays.asList(mActivity.getResources().getStringArray(
                                                                R.array.delete_repeating_labels)));
                                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                                                        android.R.layout.simple_list_item_single_choice, labelArray);
                                                AlertDialog deleteDialog = new AlertDialog.Builder(mActivity)
                                                        .setTitle("Delete").setSingleChoiceItems(adapter, which,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int button) {
                                                                        which = button;
                                                                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                                                .setEnabled(true);
                                                                    }
                                                                })
                                                        .setPositiveButton(android.R.string.ok,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int button) {
                                                                        String rRule = myChoiceEvent.getRrule();

                                                                        boolean allDay;
                                                                        if (myChoiceEvent.getAllDay() == 0) {
                                                                            allDay = false;
                                                                        } else {
                                                                            allDay = true;
                                                                        }
                                                                        long dtstart = myChoiceEvent.getDtstart();
                                                                        long id = myChoiceEvent.getEvent_id();
                                                                        switch (which) {
                                                                            case 0:
                                                                                if (dtstart == myChoiceEvent.getBegin()) {
                                                                                    int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
                                                                                    if (row == -1 || row == 0) {
                                                                                        Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
                                                                                    } else {
                                                                                        Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
                                                                                        mStartCalendar = (GregorianCalendar) mTempCal.clone();
                                                                                        Thread thread = new Thread(calendarUpdater);
                                                                                        thread.start();
                                                                                    }
                                                                                } else {
                                                                                    // 在本次之前结束重复规则
                                                                                    EventRecurrence eventRecurrence = new EventRecurrence();
                                                                                    // Same UNTIL computation as in the deleteTv handler:
                                                                                    // one second before this occurrence, expressed in
                                                                                    // UTC.
                                                                                    eventRecurrence.parse(rRule);
                                                                                    Time date = new Time();
                                                                                    date.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
                                                                                    if (allDay) {
                                                                                        date.timezone = Time.TIMEZONE_UTC;
                                                                                    }
                                                                                    date.set(myChoiceEvent.getBegin());
                                                                                    date.second--;
                                                                                    date.normalize(false);
                                                                                    date.switchTimezone(Time.TIMEZONE_UTC);
                                                                                    eventRecurrence.until = date.format2445();
                                                                                    ContentValues valuesf = new ContentValues();
                                                                                    valuesf.put(Events.DTSTART, dtstart);
                                                                                    valuesf.put(Events.RRULE, eventRecurrence.toString());
                                                                                    mCalendarHelper.modifyEventForCalendar(mActivity, id, valuesf);
                                                                                    mStartCalendar = (GregorianCalendar) mTempCal.clone();
                                                                                    Thread thread2 = new Thread(calendarUpdater);
                                                                                    thread2.start();
                                                                                }

                                                                                break;

                                                                            case 1:
                                                                                int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
                                                                                if (row == -1 || row == 0) {
                                                                                    Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
                                                                                } else {
                                                                                    Toast.makeText(mActivity, "Deleted Successfully!!", Toast.LENGTH_SHORT)
                                                                                            .show();
                                                                                    mStartCalendar = (GregorianCalendar) mTempCal.clone();
                                                                                    Thread thread3 = new Thread(calendarUpdater);
                                                                                    thread3.start();

                                                                                }

                                                                                break;
                                                                        }
                                                                    }
                                                                })
                                                        .setNegativeButton(android.R.string.cancel, null).show();
                                                mAlertDialog = deleteDialog;
                                                if (which == -1) {
                                                    deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                            .setEnabled(false);
                                                }

                                            } else {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        mActivity);
                                                builder.setTitle("Delete?");
                                                builder.setMessage("Are you sure to delete this event?");
                                                builder.setPositiveButton("Yes",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
                                                                if (row == -1 || row == 0) {
                                                                    Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
                                                                    mStartCalendar = (GregorianCalendar) mTempCal.clone();
                                                                    Thread thread = new Thread(calendarUpdater);
                                                                    thread.start();
                                                                }
                                                            }
                                                        });
                                                builder.setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {

                                                            }
                                                        });
                                                builder.create().show();
                                            }
                                        }
                                    });

                                } else {
                                    // Calendars below contributor access show the dialog without
                                    // edit or delete controls.
                                    one.setVisibility(View.GONE);
                                    layout.setVisibility(View.GONE);
                                }

                                 // mClickDialog is assigned only here. The deleteTv, editTv and deleteTv1
                                 // handlers rely on this having run before they can be clicked.
                                 mClickDialog = builder.create();
                                // setCancelable and setCanceledOnTouchOutside are applied after
                                // show, and they let a back press or a tap outside close the
                                // dialog.
                                mClickDialog.show();
                                mClickDialog.setCancelable(true);
                                mClickDialog.setCanceledOnTouchOutside(true);

                            }
                        });
                        // Records this block's clock times, its size and its position without the
                        // +2 and +3 drawing offsets. The record is filed under its begin hour and,
                        // below, under the later hours it spans.
                        mTextViewHelper = new TextViewHelper();
                        mTextViewHelper.setBeginHour(beginTimeHour);
                        mTextViewHelper.setBeginMin(beginTimeMin);
                        mTextViewHelper.setEndHour(endTimeHour);
                        mTextViewHelper.setEndMin(endTimeMin);
                        mTextViewHelper.setWidth(txtWIDTH);
                        mTextViewHelper.setHeight(txtHEIGHT);
                        mTextViewHelper.setX(x);
                        mTextViewHelper.setY(y);
                        mTextViewHelper.setBeginTimeInMills(beginCal.getTimeInMillis());
                        mTextViewHelper.setEndTimeInMIlls(endCal.getTimeInMillis());
                        // get(beginTimeHour) always finds a list, because the reset loop above
                        // created lists for hours 0 to 23 and Calendar hours fall in that range.
                        mTextViewHelperMap.get(beginTimeHour).add(mTextViewHelper);

                        // Spreads the record over later hours for blocks of 61 minutes or more,
                        // and for 60-minute blocks with nonzero minutes and neither hour being 0.
                        // When the end is on a whole hour, that end hour is excluded. For example,
                        // 9:00-11:00 is also listed under 10, while 9:00-11:15 is listed under 10
                        // and 11.
                        if ((mBh || mBh1 || mBh2 || mBh4) && (mBd5 == false) && (mBl3 == false)) {
                            int h;
                            if (mBh && endTimeMin == 0) {
                                for (h = beginTimeHour + 1; h < endTimeHour; h++) {

                                    mTextViewHelperMap.get(h).add(mTextViewHelper);
                                }
                            } else {
                                for (h = beginTimeHour + 1; h <= endTimeHour; h++) {

                                    mTextViewHelperMap.get(h).add(mTextViewHelper);
                                }
                            }



                            // Cross-day events reach this step only when their end hour is past 0.
                            // If the start is on the shown day, the record goes under every hour
                            // after the start through 23; if the end is on the shown day, it goes
                            // under hours 0 through the end hour. The loops above add nothing for
                            // these events because endTimeHour is at most beginTimeHour, as with
                            // 22:00-02:00.
                            if ((beginCal.get(Calendar.DAY_OF_MONTH) - endCal.get(Calendar.DAY_OF_MONTH)) != 0
                                    && endCal
                                    .get(Calendar.HOUR_OF_DAY) > 0) {
                                if (beginCal.get(Calendar.DAY_OF_MONTH) == mTempCal.get(Calendar.DAY_OF_MONTH)) {

                                    for (h = beginTimeHour + 1; h <= 23; h++) {
                                        mTextViewHelperMap.get(h).add(mTextViewHelper);
                                    }
                                }
                                if (endCal.get(Calendar.DAY_OF_MONTH) == mTempCal.get(Calendar.DAY_OF_MONTH)) {

                                    for (h = 0; h <= endTimeHour; h++) {
                                        mTextViewHelperMap.get(h).add(mTextViewHelper);
                                    }
                                }
                            }
                        }

                    }
                }

            }
            // Swaps in the new page; after this the flipper holds only this page.
            viewFlipper.removeAllViews();
            viewFlipper.addView(viewInflaterContainer);
        }

        // Records the touch coordinates for the click listeners and stops the auto scroll on the
        // first touch. Returning false leaves the event to the frame's own click and long-click
        // handling.
        mFrame.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
            	if(mScroll.getViewTreeObserver().isAlive()){
    				mScroll.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
				} 

                return false;
            }
        });
        // A tap computes the hour row under the touch, so y 1130 with 120 px rows is row 9, and
        // clears any long-press marker. The TextView built here is not attached to any layout.
        mFrame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                float yPosition = touchY;
                int hourRow = (int) (yPosition / (mHeight / 10));
                TextView newEvent = new TextView(mActivity);
                int newWidth = mWidth - (mWidth / 8);
                int newHeigh = mHeight / 10;
                ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(newWidth - 1, newHeigh - 2);
                newEvent.setLayoutParams(newParams);
                newEvent.setX(mWidth / 8 + 1);
                newEvent.setY(mHeight / 10 * hourRow + 2 + mOffSet + mh);
                newEvent.setBackgroundColor(Color.parseColor("#B0E0E6"));
                mNewLayout.removeAllViews();

            	if(mScroll.getViewTreeObserver().isAlive()){
    				mScroll.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
				} 

            }
        });

        // A long press picks a half-hour slot from touchY and marks it with a blue block. When the
        // touch is right of the label column, it also opens a quick-add dialog for that time.
        mFrame.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                float xPosition = touchX;
                float yPosition = touchY;
                // Integer row of the touch; the two tests below split the row into halves. With
                // 120 px rows, row 9 spans 1080 to 1199, so y 1081 to 1139 picks 9:00 and y 1140
                // to 1199 picks 9:30. A touch exactly at 1080 matches neither test, so the marker
                // keeps its default y and mClickCalendar keeps its previous value.
                final int hourRow = (int) (yPosition / (mHeight / 10));
                int clickHour = hourRow;
                TextView newEvent = new TextView(mActivity);
                int newWidth = mWidth - (mWidth / 8);
                int newHeigh = mHeight / 10;
                ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(newWidth, newHeigh - 2);
                newEvent.setLayoutParams(newParams);
                newEvent.setX(mWidth / 8);
                // 上半小时
                if (yPosition > (mHeight / 10 * hourRow)
                        && yPosition < (mHeight / 10 * hourRow + (mHeight / 10 / 2))) {
                    newEvent.setY(mHeight / 10 * hourRow + 2 + mOffSet + mh);
                    mClickCalendar = (GregorianCalendar) mTempCal.clone();
					mClickCalendar.set(Calendar.HOUR_OF_DAY, clickHour);
					mClickCalendar.set(Calendar.MINUTE, 0);
					mClickCalendar.set(Calendar.SECOND, 0);
					mClickCalendar.set(Calendar.MILLISECOND, 0);

                }
                // 下半小时
                if (yPosition >= (mHeight / 10 * hourRow + mHeight / 10 / 2)
                        && yPosition < ((hourRow + 1) * (mHeight / 10))) {
                    newEvent.setY(mHeight / 10 * hourRow + 2 + mOffSet + mHeight / 10 / 2 + mh);
                    mClickCalendar = (GregorianCalendar) mTempCal.clone();
					mClickCalendar.set(Calendar.HOUR_OF_DAY, clickHour);
					mClickCalendar.set(Calendar.MINUTE, 30);
					mClickCalendar.set(Calendar.SECOND, 0);
					mClickCalendar.set(Calendar.MILLISECOND, 0);
                }
            	if(mScroll.getViewTreeObserver().isAlive()){
    				mScroll.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
				} 

                newEvent.setBackgroundColor(Color.parseColor("#B0E0E6"));
                mNewLayout.removeAllViews();
                // Only touches right of the label column, with x at least mWidth / 8, get a marker
                // and a dialog.
                if (xPosition >= mWidth / 8) {
                    // The marker goes into mNewLayout rather than mFrame, so the next tap or long
                    // press can clear it with removeAllViews.
                    mNewLayout.addView(newEvent);
                    View view = View.inflate(mActivity, R.layout.new_event_by_long_click, null);
                    final EditText name = (EditText) view.findViewById(R.id.event_name_et);
                    TextView time_today = (TextView) view.findViewById(R.id.date_today);
                    LinearLayout calendar_icon_layout = 
                    		(LinearLayout) view.findViewById(R.id.calendar_icon_layout);
                    TextView calendar_name_tv = (TextView) view.findViewById(R.id.calendar_name_tv);
                    // A copy is captured so that this dialog keeps its time even if a later long
                    // press changes mClickCalendar.
                    final GregorianCalendar calendar = (GregorianCalendar)mClickCalendar.clone();
                    time_today.setText(FormatDateTime2Show.LongdateTime2Show(mActivity, calendar,1));
                    // The calendars are fetched on each long press, so the default id is matched
                    // against the current list.
                    ArrayList<DOCalendar> calendarList = mCalendarHelper.getAllCalendars(mActivity);
                    for(DOCalendar d : calendarList){
            			// This looks for the calendar whose id matches the default calendar in the
            			// settings; both ids are Integer objects, so they are compared with equals.
            			if(d.get_id().equals(MyApplication.DOSETTING.getDefault_calendar())){
            				mDefaultCalendar = d;
            				break;	
            			}
            		}
                    // A default calendar that no longer exists falls back to the first writable
                    // calendar, as MainActivity does when it resumes.
                    if (mDefaultCalendar == null) {
                        // getAllCalendars with 500 must return at least one calendar, because
                        // get(0) is taken without a check.
                        mDefaultCalendar = mCalendarHelper.getAllCalendars(mActivity, 500).get(0);
                    }
                    EventIconView eventIconView = new EventIconView(mActivity, mDefaultCalendar.calendar_color);
                    calendar_icon_layout.addView(eventIconView);
                    calendar_name_tv.setText(mDefaultCalendar.getCalendar_displayName());
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("New Event");
					builder.setView(view);
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only dismisses the dialog; nothing is written.
							if (mLongClickDialog.isShowing()){
			            		mLongClickDialog.dismiss();
			            		
			            	}
							
						}
					});
					
					// Edit hands the typed title, the default calendar's id, the captured start
					// time and the allday and halfHour extras to NewEventActivity with request
					// code 2.
					builder.setNeutralButton("Edit", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mLongClickDialog.isShowing()){
			            		mLongClickDialog.dismiss();
							}
			        		Intent intent = new Intent();
			        		intent.setClass(mActivity, NewEventActivity.class);
			        		Bundle mBundle = new Bundle();
			        		mBundle.putInt("setting", mDefaultCalendar.get_id());
			        		mBundle.putInt("allday", 0);
			        		mBundle.putInt("halfHour", 1);
			        		mBundle.putString("title", name.getText().toString());
			        		mBundle.putSerializable("calendar", calendar);
			        		intent.putExtras(mBundle);
			        		mActivity.startActivityForResult(intent, 2);
							
						}
					});
					
					// Save inserts a one-hour event starting at the captured time into the default
					// calendar. The event gets the calendar's color, the typed title (possibly
					// empty), alarm flag 1 and the time zone of the captured calendar, which was
					// cloned from mTempCal. A reminder is then added and the page is reloaded.
					builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mLongClickDialog.isShowing()){
			            		mLongClickDialog.dismiss();
							}
							
			                ContentValues values = new ContentValues();
			                long mDayStartTime = calendar.getTimeInMillis();
			                values.put(Events.CALENDAR_ID, mDefaultCalendar.get_id());
	                        values.put(Events.HAS_ALARM, 1);
			                values.put(Events.DTSTART, mDayStartTime);
			                GregorianCalendar temp =(GregorianCalendar)calendar.clone();
			                // Adding one hour to the clone gives the end time, so 9:30 becomes
			                // 10:30, and the captured start is left untouched.
			                temp.add(Calendar.HOUR_OF_DAY, 1);
			                values.put(Events.DTEND, temp.getTimeInMillis());
			                values.put(Events.EVENT_COLOR, mDefaultCalendar.getCalendar_color());
			                values.put(Events.TITLE, name.getText().toString());
			                values.put(Events.ALL_DAY, 0);
			                values.put(Events.EVENT_TIMEZONE, calendar.getTimeZone().getID());
			                long eventID = mCalendarHelper
			              			.insertEventForCalendar(mActivity, values);
			                // An id of -1 means the insert failed.
			                if (eventID != -1) {
								Toast.makeText(mActivity, "Add a new event successfully！",
										Toast.LENGTH_LONG).show();
								mStartCalendar = (GregorianCalendar) mTempCal.clone();
								Thread thread = new Thread(calendarUpdater);
								thread.start();
							} else {
								Toast.makeText(mActivity, "Fail to add a new event！",
										Toast.LENGTH_LONG).show();
							}

							// set Reminder Method
							ContentResolver cr1 = mActivity
									.getContentResolver();
							ContentValues values1 = new ContentValues();
							// A reminder is added 45 minutes before the event, only when the
							// insert gave an event id.
							values1.put(Reminders.MINUTES, 45);
							values1.put(Reminders.EVENT_ID, eventID);
							values1.put(Reminders.METHOD,
									Reminders.METHOD_ALERT);
							if (eventID != -1) {
								cr1.insert(Reminders.CONTENT_URI, values1);
							}

							// A calendar whose visible flag is 0 gets that flag set to 1,
							// addressed by its id, account name and account type.
							if (mDefaultCalendar.getVisible() == 0) {
	                        	ContentValues valuesss = new ContentValues();		                        	
	                        	valuesss.put(Calendars.VISIBLE, 1);
	                        	CalenHelper mCH = new CalenHelper();
	                        	mCH.modifyCalendarByID(mActivity,
	                        			mDefaultCalendar.get_id(), mDefaultCalendar.getAccount_name(),
	                        			mDefaultCalendar.getAccount_type(), valuesss);
	    					}
                            
                            if (mLongClickDialog.isShowing()){
    		        			mLongClickDialog.dismiss();
    		        			mLongClickDialog = null;
    		            	}
                            
							// This reload runs whatever the insert returned; after a successful
							// insert, a second reload thread is already running.
							mStartCalendar = (GregorianCalendar) mTempCal.clone();
							Thread thread = new Thread(calendarUpdater);
							thread.start();

						}
					});
						// The field is set before show so that the button handlers above, which
						// test mLongClickDialog, can find it. The soft keyboard is requested so it
						// opens for the title field.
						mLongClickDialog = builder.create();
						mLongClickDialog.show();
						mLongClickDialog.setCanceledOnTouchOutside(true);
						mLongClickDialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                }
                return false;
            }
        });

    }
    
    /**
     * Scrolls to mFirstEventScrollY on each layout pass of the scroll view it is registered on,
     * until a touch, tap or long press on the frame removes it. One instance is shared by every
     * page this object builds.
     */
    private OnGlobalLayoutListener globalListener= new OnGlobalLayoutListener()  
    {  
	
		@SuppressWarnings("deprecation")
		@Override
        public void onGlobalLayout()  
        {  
       
        	mScroll.smoothScrollTo(0, mFirstEventScrollY);
        }  
    }; 

    /**
     * Created during construction, so it uses that thread's Looper; add24HourEvents touches views,
     * so construction must happen on the UI thread. Each message reloads the shown day from
     * ViewDateUtil, which may differ from mStartCalendar after the day changes elsewhere, and then
     * rebuilds the page. The message's contents are ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            mTempCal = (GregorianCalendar) mViewDateUtil.getGC().clone();

            mCalEvNum = new CaculateHourEventsNum(mActivity, mTempCal, 1);
            add24HourEvents(mViewFlipper, mCalEvNum.mShortEventList, mCalEvNum.countNum);
            return false;
        }
    });

    /**
     * Runs on a worker thread after each write. It takes the date of mStartCalendar, loads that
     * day's events into mUpdateLocalEventList, and asks mHandler to rebuild on the UI thread.
     * Calendar.getInstance uses the device's default zone, not the settings' zone. set(year,
     * month, day, hour, minute) keeps the current seconds and milliseconds, so the range runs from
     * 00:00 to 23:59 plus those seconds.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {

            GregorianCalendar gg = (GregorianCalendar) mStartCalendar.clone();
            int checkDay = gg.get(Calendar.DAY_OF_MONTH);
            int checkMonth = gg.get(Calendar.MONTH);
            int checkYear = gg.get(Calendar.YEAR);
            Calendar calBeginTime = Calendar.getInstance();
            calBeginTime.set(checkYear, checkMonth, checkDay, 0, 0);
            long startMillis = calBeginTime.getTimeInMillis();
            Calendar calEndTime = Calendar.getInstance();
            calEndTime.set(checkYear, checkMonth, checkDay, 23, 59);
            long endMillis = calEndTime.getTimeInMillis();

            mCalendarHelper = new CalenHelper();
            mUpdateLocalEventList =
                    mCalendarHelper.getAllEvents(mActivity, startMillis, endMillis);
            CaculateHourEventsNum mCalEvNum = new CaculateHourEventsNum(mActivity, mTempCal, 1);
            mHandler.sendEmptyMessage(0);
        }

    };

    /**
     * Gives each of the 24 hour labels in the passed layout a height of one hour row and the
     * shared typeface, for example 120 px when mHeight is 1200. Every id must exist in the layout,
     * or the setHeight calls fail on null.
     */
    public void initLayoutParams(View view) {
        zeroHourText = (TextView) view.findViewById(R.id.zeroHourText);
        oneHourText = (TextView) view.findViewById(R.id.oneHourText);
        threeHourText = (TextView) view.findViewById(R.id.threeHourText);
       
        tweHourText = (TextView) view.findViewById(R.id.tweHourText);
        fourHourText = (TextView) view.findViewById(R.id.fourHourText);
        fiveHourText = (TextView) view.findViewById(R.id.fiveHourText);
        sixHourText = (TextView) view.findViewById(R.id.sixHourText);
        sevenHourText = (TextView) view.findViewById(R.id.sevenHourText);
        eightHourText = (TextView) view.findViewById(R.id.eightHourText);
        nineHourText = (TextView) view.findViewById(R.id.nineHourText);
        tenHourText = (TextView) view.findViewById(R.id.tenHourText);
        elevenHourText = (TextView) view.findViewById(R.id.elevenHourText);
        twelveHourText = (TextView) view.findViewById(R.id.twelveHourText);
        thirteenHourText = (TextView) view.findViewById(R.id.thirteenHourText);
        fourteenHourText = (TextView) view.findViewById(R.id.fourteenHourText);
        fifteenHourText = (TextView) view.findViewById(R.id.fifteenHourText);
        sixteenHourText = (TextView) view.findViewById(R.id.sixteenHourText);
        seventeenHourText = (TextView) view.findViewById(R.id.seventeenHourText);
        eighteenHourText = (TextView) view.findViewById(R.id.eighteenHourText);
        ninteenHourText = (TextView) view.findViewById(R.id.ninteenHourText);
        twentyHourText = (TextView) view.findViewById(R.id.twentyHourText);
        twentyOneHourText = (TextView) view.findViewById(R.id.twentyOneHourText);
        twentyTweHourText = (TextView) view.findViewById(R.id.twentyTweHourText);
        twentyThreeHourText = (TextView) view.findViewById(R.id.twentyThreeHourText);

        zeroHourText.setHeight(mHeight / 10);
        zeroHourText.setTypeface(mTypeface);
        oneHourText.setHeight(mHeight / 10);
        oneHourText.setTypeface(mTypeface);
        tweHourText.setHeight(mHeight / 10);
        tweHourText.setTypeface(mTypeface);
        threeHourText.setHeight(mHeight / 10);
        threeHourText.setTypeface(mTypeface);
        fourHourText.setHeight(mHeight / 10);
        fourHourText.setTypeface(mTypeface);
        fiveHourText.setHeight(mHeight / 10);
        fiveHourText.setTypeface(mTypeface);
        sixHourText.setHeight(mHeight / 10);
        sixHourText.setTypeface(mTypeface);
        sevenHourText.setHeight(mHeight / 10);
        sevenHourText.setTypeface(mTypeface);
        eightHourText.setHeight(mHeight / 10);
        eightHourText.setTypeface(mTypeface);
        nineHourText.setHeight(mHeight / 10);
        nineHourText.setTypeface(mTypeface);
        tenHourText.setHeight(mHeight / 10);
        tenHourText.setTypeface(mTypeface);
        elevenHourText.setHeight(mHeight / 10);
        elevenHourText.setTypeface(mTypeface);
        twelveHourText.setHeight(mHeight / 10);
        twelveHourText.setTypeface(mTypeface);
        thirteenHourText.setHeight(mHeight / 10);
        thirteenHourText.setTypeface(mTypeface);
        fourteenHourText.setHeight(mHeight / 10);
        fourteenHourText.setTypeface(mTypeface);
        fifteenHourText.setHeight(mHeight / 10);
        fifteenHourText.setTypeface(mTypeface);
        sixteenHourText.setHeight(mHeight / 10);
        sixteenHourText.setTypeface(mTypeface);
        seventeenHourText.setHeight(mHeight / 10);
        seventeenHourText.setTypeface(mTypeface);
        eighteenHourText.setHeight(mHeight / 10);
        eighteenHourText.setTypeface(mTypeface);
        ninteenHourText.setHeight(mHeight / 10);
        ninteenHourText.setTypeface(mTypeface);
        twentyHourText.setHeight(mHeight / 10);
        twentyHourText.setTypeface(mTypeface);
        twentyOneHourText.setHeight(mHeight / 10);
        twentyOneHourText.setTypeface(mTypeface);
        twentyTweHourText.setHeight(mHeight / 10);
        twentyTweHourText.setTypeface(mTypeface);
        twentyThreeHourText.setHeight(mHeight / 10);
        twentyThreeHourText.setTypeface(mTypeface);
    }

    /**
     * Handles what 1 from TimeThread. On today's page it removes the previous now-line and adds a
     * new one at the current minute, or adds the first one if none exists. On other days, and for
     * other codes, it does nothing.
     */
    private Handler mHandler1 = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    // The current time is refreshed in the settings' zone before the today test,
                    // so once the date moves past the shown day, no further redraws happen.
                    nowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

                    // 只在显示今天时刷新当前时间线
                    if (mTempCal.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)
                            && mTempCal.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                            && mTempCal.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                        int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                        int nowMin = nowCalendar.get(Calendar.MINUTE);
                        // Uses the same pixel formula as add24HourEvents, so 14:30 with 120 px
                        // rows is 1740.
                        float f = mHeight / 10 * nowHour + nowMin * ((mHeight / 10) / (float) 60.0);
                        if(mCurrentTimeLine==null){
                  	   mCurrentTimeLine = new TextView(mActivity);
                  	   ViewGroup.LayoutParams ss = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                         mCurrentTimeLine.setBackgroundColor(Color.RED);
                         mCurrentTimeLine.setLayoutParams(ss);
                         mCurrentTimeLine.setY(mOffSet + f +mh);
                         mCurrentTimeLine.setX(mWidth / 8);
                         mFrame.addView(mCurrentTimeLine);
                        }else{
                        	mFrame.removeView(mCurrentTimeLine);
                     	   mCurrentTimeLine = new TextView(mActivity);
                     	   ViewGroup.LayoutParams ss = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                            mCurrentTimeLine.setBackgroundColor(Color.RED);
                            mCurrentTimeLine.setLayoutParams(ss);
                            mCurrentTimeLine.setY(mOffSet + f +mh);
                            mCurrentTimeLine.setX(mWidth / 8);
                            mFrame.addView(mCurrentTimeLine);
                        	
                        }	

                    }

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Started once, by the constructor. Page rebuilds reuse it, and because mFrame is read on each
     * pass, it follows the newest page.
     */
    class TimeThread extends Thread {
        public TimeThread() {

        }

        @Override
        public void run() {
            // The thread ends once this page's frame has left the window (the page was replaced
            // or the activity destroyed), or when it is interrupted.
            while (true) {
                try {
                    // 100000 ms is 100 seconds between redraws, and the first redraw comes 100
                    // seconds after construction.
                    Thread.sleep(100000);
                    if (mFrame.getWindowToken() == null) {
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;

                    // Loads events for the day of nowCalendar and builds layout data for it before
                    // posting what 1; mHandler1 itself only redraws the now-line.
                    int checkDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
                    int checkMonth = nowCalendar.get(Calendar.MONTH);
                    int checkYear = nowCalendar.get(Calendar.YEAR);
                    Calendar calBeginTime = Calendar.getInstance();
                    calBeginTime.set(checkYear, checkMonth, checkDay, 0, 0);
                    long startMillis = calBeginTime.getTimeInMillis();
                    Calendar calEndTime = Calendar.getInstance();
                    calEndTime.set(checkYear, checkMonth, checkDay, 23, 59);
                    long endMillis = calEndTime.getTimeInMillis();

                    mCalendarHelper = new CalenHelper();
                    mCalendarHelper.getAllEvents(mActivity, startMillis, endMillis);
                    CaculateHourEventsNum mCalEvNum = new CaculateHourEventsNum(mActivity, nowCalendar, 1);
                    mHandler1.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }


    /**
     * Sets the three icon views for event d. Reminder is visible when the alarm flag is 1 and
     * repeat is visible when dtend is 0; otherwise each is GONE. Attendee is visible when the
     * attendee query returns any row, and INVISIBLE, keeping its space, when it returns none or
     * null.
     */
    private void getIconVisiable(DOEvent d, ImageView reminder, ImageView repeat, ImageView attendee) {

        if (d.getHasAlarm() == 1) {
            reminder.setVisibility(View.VISIBLE);
        } else {
            reminder.setVisibility(View.GONE);
        }

        if (d.getDtend() == 0) {
            repeat.setVisibility(View.VISIBLE);
        } else {
            repeat.setVisibility(View.GONE);
        }

        // Only the row count of this query is used, so the column list only needs valid Attendees
        // names.
        String[] projection = new String[]{
                Attendees._ID,                           // 0
                Attendees.EVENT_ID,                      // 1
                Attendees.ATTENDEE_EMAIL,                     // 2
                Attendees.ATTENDEE_NAME,
                Attendees.ATTENDEE_RELATIONSHIP,
                Attendees.ATTENDEE_STATUS,
                Attendees.ATTENDEE_TYPE,
        };

        ContentResolver cr = mActivity.getContentResolver();
        // Queries the attendee table on the calling thread each time. Here that is the UI thread,
        // from the tap and Close handlers.
        Cursor cur = Attendees.query(cr, d.getEvent_id(), projection);
        if (cur != null && cur.getCount() > 0) {
            attendee.setVisibility(View.VISIBLE);
        } else {
            attendee.setVisibility(View.INVISIBLE);
        }

        if (cur != null) {
            cur.close();
        }

    }

}
