/*
 * Builds and refreshes an Android week grid of timed calendar events and handles taps on it. The
 * constructor and the mHandler callback each inflate one week layout, size its 24 hour rows, then
 * call add24HourEvents once for each displayed day (gc1 to gc7 from ViewDateUtil). Each call draws
 * hour labels, a red current-time line when the day is today, and a positioned TextView for each
 * event shorter than a day; tapping a block opens a details dialog with edit and delete flows.
 * Long-pressing a slot snaps it to the half hour and offers a quick-create dialog that inserts an
 * event and a reminder through the calendar provider. Changes start calendarUpdater on a new
 * thread, which posts to mHandler to rebuild the grid, while TimeThread posts to mHandler1 to move
 * the time line.
 */
package com.obrevio.calenmob.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WeekEvents {
    /**
     * Host activity. It is used for inflation, resources, the content resolver, dialogs and
     * startActivityForResult.
     */
    private Activity mActivity;
    private int beginTimeHour;
    private int beginTimeMin;
    private int endTimeHour;
    private int endTimeMin;
    /**
     * Grid geometry is derived from these two sizes: each hour row is mHeight / 10 pixels tall and
     * each column is mWidth / 8 wide. Column 0 holds the hour labels and columns 1 to 7 hold the
     * days.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Size of the event block being built. It is overwritten for each event inside add24HourEvents
     * and copied into that event's TextViewHelper.
     */
    private int txtWIDTH;
    private int txtHEIGHT;
    private int minHeigh = 30;
	/**
	 * Top-left position of the event block being built, in frame pixels. It is reused across
	 * events in the same way as txtWIDTH and txtHEIGHT.
	 */
	private float y;
	private float x;
	/**
	 * Both are set to zero in the constructor and added into every vertical position computed
	 * below, so today they shift nothing.
	 */
	private float mOffSet;
    private float mh;
	/**
	 * Last touch point on the frame, in frame coordinates. The click and long-click listeners read
	 * it because their callbacks carry no position.
	 */
	private float touchX;
	private float touchY;
	private Typeface mTypeface;
    private ViewFlipper mWeekViewFlipper;
    private FrameLayout mMyFrame;
    private TextView mCurrentTimeLine;
    /**
     * Scroll target in pixels: the top of the earliest hour that holds a drawn event block.
     */
    private int mFirstEventScrollY;
    private int viewFlipperHeight;
    private ViewDateUtil mViewDateUtil;
    /**
     * Reset to false at the start of each add24HourEvents call, and set true when that day draws
     * the end-day part of an event that crosses midnight.
     */
    private boolean mKua24Hour = false;
    public Map<Integer, ArrayList<Integer>> mEventCountMap;
    /**
     * Per-day event data for the day being drawn. add24HourEvents reads its mLeixinWidthMap
     * directly, so it must be assigned before each call.
     */
    private CaculateHourEventsNum mCalEvNum;
    /**
     * Clone of the day currently being drawn. After a full build it holds the last day, and the
     * click handlers and mHandler1 read it from then on.
     */
    private GregorianCalendar mTempCal;
    /**
     * Slot chosen by the most recent long press, with the timezone of mTempCal and the minutes set
     * to 0 or 30.
     */
    public GregorianCalendar mClickCalendar;
    /**
     * Begin hour of every event block added to the frame. The smallest entry decides the initial
     * scroll position.
     */
    private ArrayList<Integer> mEveBeginHour;
    /**
     * Calendar that quick-created events go into. Once it is set, it stays set for the life of
     * this object.
     */
    private DOCalendar mDefaultCalendar;
    private TextViewHelper mTextViewHelper;
    private ArrayList<TextViewHelper> mTextViewList;

    /**
     * Maps each hour 0 to 23 to the helpers of the event blocks that cover that hour. It is
     * rebuilt empty on each add24HourEvents call.
     */
    private Map<Integer, ArrayList<TextViewHelper>> mTextViewHelperMap;
    /**
     * Index picked in the repeating-event choice dialogs. -1 means nothing is picked yet, and the
     * OK button stays disabled until a pick.
     */
    private int which = -1;

    /**
     * Day handed to calendarUpdater when a change should trigger a rebuild.
     */
    private GregorianCalendar mStartCalendar;
    private CalenHelper mCalendarHelper = new CalenHelper();
    private AlertDialog mLongClickDialog;
    /**
     * Details dialog for the last tapped event block. The edit and delete handlers dismiss it
     * before opening their own dialogs.
     */
    private AlertDialog mClickDialog;
    ViewTreeObserver vto;
    private DOFragmentNeed mDoMiniFragmentNeed;
    /**
     * Choice dialog currently shown for a repeating event. Its list listener uses this field to
     * enable the OK button.
     */
    private AlertDialog mAlertDialog;
    /**
     * The 24 static hour-row views of the inflated layout. Their heights give the grid its
     * scrollable height.
     */
    private TextView zeroHourText;
    private TextView oneHourText;
    private TextView threeHourText;
    private TextView tweHourText;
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
    private ScrollView mScroll;
    /**
     * Draws the whole week once, on the thread that creates the object. The countNum and
     * localEventList arguments are not read here, because each day's data comes from its own
     * CaculateHourEventsNum.
     */
    public WeekEvents(Activity activity, int[] countNum, ArrayList<DOEvent> localEventList, DOFragmentNeed m,
                      ViewDateUtil viewDateUtil, ViewFlipper viewFlipper)
    {
    	mActivity = activity;
        // Example: with Width 800 and Height 1000, rows are 100 px and columns 100 px. The 24 rows
        // make a 2400 px grid inside the scroll view.
        mWidth = (int) m.Width;
        mHeight = (int) m.Height;
        mTypeface = m.getTf();
        mViewDateUtil = viewDateUtil;
    	mOffSet =  0;
        mWeekViewFlipper = viewFlipper;
        mDoMiniFragmentNeed = m;
        // Every calendar built here uses the timezone from the app settings, so hours and days
        // match the configured zone rather than the device zone.
        mClickCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        // A minimum block height of half an hour row. Example: mHeight 1000 gives 50 px.
        minHeigh = mHeight / 10 / 2;
        mh = 0;
        mEveBeginHour = new ArrayList<Integer>();
        nowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        mTextViewHelperMap = new HashMap<Integer, ArrayList<TextViewHelper>>();
        // Only one view is inflated, and all seven days draw into it. initLayoutParams must run on
        // it before any hour rows are sized.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.week_viewflipper, null);
        initLayoutParams(view);

        // Days 1 to 7 map to gc1 to gc7. mTempCal and mCalEvNum must be set before
        // add24HourEvents, because it reads both to test for today, for overnight events and for
        // widths.
        for(int i = 1; i < 8; i++){
        	switch (i) {
			case 1:
				mTempCal = (GregorianCalendar) mViewDateUtil.getGc1().clone();
				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc1(), 2);
                add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
				break;
			case 2:
				mTempCal = (GregorianCalendar) mViewDateUtil.getGc2().clone();
				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc2(), 2);
                add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
				break;
			case 3:
				mTempCal = (GregorianCalendar) mViewDateUtil.getGc3().clone();
				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc3(), 2);
                add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
				break;
			case 4:
				mTempCal = (GregorianCalendar) mViewDateUtil.getGc4().clone();
				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc4(), 2);
                add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
				break;
			case 5:
				mTempCal = (GregorianCalendar) mViewDateUtil.getGc5().clone();
				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc5(), 2);
                add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
				break;
			case 6:
				mTempCal = (GregorianCalendar) mViewDateUtil.getGc6().clone();
				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc6(), 2);
                add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
				break;
			case 7:
				mTempCal = (GregorianCalendar) mViewDateUtil.getGc7().clone();
				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc7(), 2);
                add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
				break;
			default:
				break;
			}
            // The same inflated view is removed and added back on each pass. After the loop the
            // flipper therefore holds exactly that one view, with all seven days drawn into it.
            mWeekViewFlipper.removeAllViews();
            mWeekViewFlipper.addView(view);
        }
        // Finds the smallest recorded begin hour. Example: begin hours [9, 7, 13] give 7, so with
        // mHeight 1000 the scroll target is 700. With no blocks, the target is 0, the top of the
        // grid.
        int firstHour = 0;
        if (null != mEveBeginHour && !mEveBeginHour.isEmpty()) {
            firstHour = mEveBeginHour.get(0);
            for (int j = 0; j < mEveBeginHour.size(); j++) {
                if (firstHour > mEveBeginHour.get(j)) {
                    firstHour = mEveBeginHour.get(j);
                }
            }
        }
        mFirstEventScrollY = mHeight / 10 * firstHour;
        // mScroll was looked up during the last add24HourEvents call on this view. The listener
        // applies the scroll only after layout, once the content has its real height.
        vto = mScroll.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(globalListener);
    }

    /**
     * Runs on every layout pass of the scroll view until a touch, click or long press removes it.
     * Before the user touches the grid, it keeps snapping back to the first event.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            mScroll.smoothScrollTo(0, mFirstEventScrollY);
        }
    };

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest pixel through the +
     * 0.5 and the int cast. Example: 12 dp at density 1.5 gives 18.5, which becomes 18.
     */
    public static int dip2px(Activity activity, float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	/**
	 * Draws one day into the shared week frame and wires the frame's touch handlers.
	 * Preconditions: mTempCal and mCalEvNum describe that day, and countNum holds 24 entries, one
	 * per hour, that give how many events share that hour.
	 */
	public void  add24HourEvents(View view, ArrayList<DOEvent> localEventList, int[] countNum ){
        // The frame, the highlight layer and the scroll view are looked up again on every call.
        // Because the view is the same, all seven days share these objects.
        mMyFrame = (FrameLayout) view.findViewById(R.id.myWeekFrame);
        RelativeLayout mNewLayout = (RelativeLayout) view.findViewById(R.id.newLayout);
        mScroll = (ScrollView)view.findViewById(R.id.myScroll);
        mKua24Hour = false;
        // Each label sits 7 px above its row line so the text centres on the line. Example: row
        // 100 px, hour 5 gives y = 493.
        for(int j = 0; j< 24; j++){
        	TextView tv = new TextView(mActivity);
        	tv.setText(String.valueOf(j)+":00");
        	tv.setY(mHeight/10 * j - mh - 7);
        	tv.setX(dip2px(mActivity, 8));
        	tv.setTextSize(11);
       	    tv.setTextColor(Color.parseColor("#5d5d5d")); 
        	tv.setBackgroundColor(Color.WHITE);
        	tv.setGravity(Gravity.RIGHT);
        	// Hour 0 is placed at the top edge without the upward shift, so it is not clipped
        	// above the frame.
        	if(j==0){
        		tv.setY(mHeight * j / 10 + mh);
        	}
        	// Single-digit hours start 4 dp further right, so right-gravity labels like 9:00 line
        	// up with 10:00.
        	if(j<10)
        		tv.setX(dip2px(mActivity, 12));
            ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(l);
            mMyFrame.addView(tv);

        }
        
        // Checks whether the day being drawn is today by comparing the day-of-month, month and
        // year fields in the configured timezone.
        if(mTempCal.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)
                && mTempCal.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && mTempCal.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)){
            	int WeekOfNow = nowCalendar.get(Calendar.DAY_OF_WEEK);
            	// Today's column index comes from WeekOprateUtil.getPosition, using the configured
            	// week start. The line's x is that index times the column width.
            	int mNowOffSet = WeekOprateUtil.getPosition(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()),WeekOfNow);
            	int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
            	int nowMin = nowCalendar.get(Calendar.MINUTE);
            	// Pixel offset of the current time within the day. Example: row 100 px at 14:30
            	// gives 1400 + 30 * (100 / 60) = 1450.
            	float f2 = mHeight/10 * nowHour + nowMin * ((mHeight/10)/60f);
            	mCurrentTimeLine = new TextView(mActivity);
            	ViewGroup.LayoutParams ss = new ViewGroup.LayoutParams(mWidth/8, 2);
            	mCurrentTimeLine.setBackgroundColor(Color.RED); 
            	mCurrentTimeLine.setLayoutParams(ss);
            	mCurrentTimeLine.setY(mOffSet + f2 + mh);
            	mCurrentTimeLine.setX(mWidth/8 * mNowOffSet);
            	mMyFrame.addView(mCurrentTimeLine);
            }  
        
        // Gives each of the 24 hours a fresh empty list, so helpers from the previous day do not
        // carry over.
        for(int m = 0; m<24; m++){
			mTextViewList = new ArrayList<TextViewHelper>();
			mTextViewHelperMap.put(m, mTextViewList);
          }
        if(localEventList!=null){
            for(int j = 0; j< localEventList.size(); j++){
                // All-day events (getAllDay() == 1) are never drawn in this grid.
                if(localEventList.get(j).getAllDay() != 1 ){
                    // Begin and end are broken into fields in the settings timezone, so the hours
                    // line up with the hour rows.
                    GregorianCalendar beginCal = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));                    
                    beginCal.setTimeInMillis(localEventList.get(j).getBegin());
                    beginTimeMin = beginCal.get(Calendar.MINUTE);
                    beginTimeHour = beginCal.get(Calendar.HOUR_OF_DAY);
                    int mWeekOfBeginDay = beginCal.get(Calendar.DAY_OF_WEEK);
                    // Column of the event's begin weekday. Multiplied by mWidth / 8, it gives the
                    // column's left edge.
                    int mOffSetBegin = WeekOprateUtil.getPosition(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()),mWeekOfBeginDay);
                    GregorianCalendar endCal = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));                    
                    endCal.setTimeInMillis(localEventList.get(j).getEnd());
                    endTimeMin = endCal.get(Calendar.MINUTE);
                    endTimeHour = endCal.get(Calendar.HOUR_OF_DAY);
                    long beginTimeInMillis = localEventList.get(j).getBegin();
                    // Each difference is truncated toward zero. Example: a 95-minute event gives
                    // diffMinutes 95, diffHours 1 and diffDays 0.
                    long diff = localEventList.get(j).getEnd() - beginTimeInMillis;  
                    long diffMinutes = diff /  (60 * 1000);  
                    long diffHours = diff / (60 * 60 * 1000);  
                    long diffDays = diff / (24 * 60 * 60 * 1000);
                    String eventTitle = localEventList.get(j).getTitle(); 
                    final DOEvent myChoiceEvent = localEventList.get(j);
                    int allDay = localEventList.get(j).getAllDay();
                    // These flags decide whether the helper also joins later hour buckets. mBh
                    // covers 2 hours or more, mBh1 covers 61 to 119 minutes, and mBh4 covers
                    // exactly 60 minutes when neither hour is 0.
                    boolean mBh = diffHours > 1 ? true : false;
                    boolean mBh1 = (diffHours == 1) && (diffMinutes > 60) ? true : false;
                    boolean mBh2 = (diffHours == 1) && (diffMinutes < 60) && (endTimeMin > 0) && (beginTimeMin > 0) ? true : false;
                    boolean mBh4 = (diffHours == 1) && (diffMinutes == 60) && (endTimeHour > 0) && (beginTimeHour > 0) ? true : false;
                    // Marks a same-day event that runs exactly from one full hour to the next,
                    // such as 10:00 to 11:00. It occupies only its start hour, so it is kept out
                    // of the later buckets.
                    boolean mBl3 = ((diffHours == 1) && ((endTimeHour * 60 + endTimeMin) - (beginTimeHour * 60 + beginTimeMin) == 60 ) && (beginTimeMin == 0) && (endTimeMin == 0)) ? true : false;
                    boolean mBd5 = diffDays >= 1 ? true : false;
                    // Only events with positive length under a day are drawn. Example: 22:00 to
                    // 01:00 is 180 minutes, diffDays 0, so it is drawn; a 26-hour event is
                    // skipped.
                    boolean mBd = (diffDays  <= 0) && beginCal.before(endCal) && (diffHours <= 24 )? true: false;
                    if(mBd){
                        // Width comes from the per-day map keyed by getLeixin, and getLie_num
                        // selects the sub-column. Example: width 50, lie_num 1, begin column 3 at
                        // mWidth 800 gives x = 50 + 300 = 350.
                        txtWIDTH =  mCalEvNum.mLeixinWidthMap.get(localEventList.get(j).getLeixin());
                        x = localEventList.get(j).getLie_num() * txtWIDTH + mWidth * mOffSetBegin / 8;
                        // temp becomes the largest overlap count over the event's hours. For an
                        // overnight event the end hour is usually below the begin hour, so the
                        // loop does not run and temp stays at countNum[beginTimeHour].
                        int temp = countNum[beginTimeHour];
                        for(int k = beginTimeHour; k <= endTimeHour; k++){
                            if(temp < countNum[k]){
                                temp = countNum[k];
                            }
                        }
                        if(allDay == 0 && (diffDays  <= 0) &&beginCal.before(endCal) && (diffHours <= 24 ))
                        { 
                            // For events crossing midnight, the overlap search also covers the
                            // rest of the begin day or the early hours of the end day, depending
                            // on which day is being drawn.
                            if((beginCal.get(Calendar.DAY_OF_MONTH) - endCal.get(Calendar.DAY_OF_MONTH)) != 0){
                                if(endCal.get(Calendar.HOUR_OF_DAY) > 0){
                                    if(((beginCal.get(Calendar.DAY_OF_MONTH)) == mTempCal.get(Calendar.DAY_OF_MONTH))){
                                        for(int a = beginTimeHour + 1; a<24; a++){
                                            if(temp < countNum[a]){
                                                temp = countNum[a];
                                            }
                                        }
                                    }
                                    if(((endCal.get(Calendar.DAY_OF_MONTH)) == mTempCal.get(Calendar.DAY_OF_MONTH))){
                                        for(int b = 0; b<endTimeHour; b++){
                                            if(temp < countNum[b]){
                                                temp = countNum[b];
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // An event in an hour with a zero count still counts as one for the text
                        // rule below.
                        if(temp == 0)
                            temp =1;
                        final TextView txtView = new TextView(mActivity);                       
                        // Height is proportional to duration. Example: row 100 px and a 90-minute
                        // event give 150 px.
                        txtHEIGHT = (int) (diffMinutes * (mHeight / 10) / 60f);
                        // Events of 30 minutes or less get minHeigh. Example: a 20-minute event at
                        // mHeight 1000 is 50 px rather than 33.
                        if (diffMinutes <= 30) {
                            txtHEIGHT = minHeigh;
                        }
                        // Example: a 9:15 begin with 100 px rows gives y = 900 + 15 * (100 / 60) =
                        // 925.
                        y = beginTimeHour * (mHeight / 10) + beginTimeMin * (mHeight / 10 / 60f);
                        // When begin and end fall on different days, at most one branch below
                        // matches the day being drawn. Example: 22:30 to 01:15 with 100 px rows
                        // draws 150 px at y 2250 on the begin day and 125 px at y 0 on the end
                        // day.
                        if((beginCal.get(Calendar.DAY_OF_MONTH) - endCal.get(Calendar.DAY_OF_MONTH)) != 0){
                            if(endCal.get(Calendar.HOUR_OF_DAY) >= 0){
                                if(((beginCal.get(Calendar.DAY_OF_MONTH)) == mTempCal.get(Calendar.DAY_OF_MONTH))){
                                    // block runs from its start to midnight
                                    txtHEIGHT = (int) ((1440 - (beginTimeHour * 60 + beginTimeMin)) * (mHeight / 10) / 60f);
                                    y = beginTimeHour * (mHeight / 10) + beginTimeMin * (mHeight / 10 / 60f); 
                                }
                                if(((endCal.get(Calendar.DAY_OF_MONTH)) == mTempCal.get(Calendar.DAY_OF_MONTH))){
                                    // The end part of the event starts at y = 0. Its x is one
                                    // column to the right of the begin day's column; a begin on
                                    // the week's last weekday wraps to the first column.
                                    txtHEIGHT = (int) (((endTimeHour * 60 + endTimeMin + 0)) * (mHeight / 10) / 60f);
                                    y = 0;
                                    x = ( localEventList.get(j).getLie_num() * txtWIDTH ) + (mOffSetBegin % 7 + 1) * mWidth / 8;
                                    mKua24Hour = true;
                                }
                            }
                        }
                        // A zero event colour falls back to the colour of the event's calendar.
                        int color =  myChoiceEvent.getEventColor();
                        if(color==0)
                            color = myChoiceEvent.getCalendar_color();
                        txtView.setBackgroundColor(color);
                        txtView.setText(eventTitle);
                        if(eventTitle.equals(""))
                            txtView.setText(MyApplication.NoTitle);
                        txtView.setPadding(6, 0, 0, 0);
                        // When two or more events share any of the block's hours, the title is
                        // blanked, because the narrow sub-column block would be too tight for it.
                        if(temp >=2 )
                            txtView.setText("");
                        txtView.setGravity(Gravity.START);
                        txtView.setTextColor(Color.WHITE);
                        txtView.setTypeface(mDoMiniFragmentNeed.getTf());
                        // The block is 3 px narrower and 4 px shorter than its slot, and shifted
                        // right by 2 px and down by 3 px, which leaves a visible gap between
                        // neighbouring blocks.
                        final ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(txtWIDTH - 3, txtHEIGHT - 4);
                        txtView.setLayoutParams(p);                            
                        txtView.setX(x + 2);
                        txtView.setY(y + mOffSet + mh + 3f);
                        // The block is added to the frame, and its begin hour is recorded for the
                        // initial scroll.
                        if(!mBd5)
                        {
                            mMyFrame.addView(txtView);
                            mEveBeginHour.add(beginTimeHour);
                        }


                        // Each tap inflates a fresh details dialog for the event captured in
                        // myChoiceEvent, so nothing from an earlier tap is reused.
                        txtView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										View view = View.inflate(mActivity, R.layout.show_event_by_click, null);
										LinearLayout event_icon_layout = (LinearLayout) view.findViewById(R.id.event_icon_layout);
                                        int color = myChoiceEvent.getEventColor();
                                        if(color==0)
                                            color = myChoiceEvent.getCalendar_color();
                                        EventIconView eventIconView = new EventIconView(mActivity, color);
										event_icon_layout.addView(eventIconView);
										final TextView event_name_tv = (TextView) view.findViewById(R.id.event_name_tv);
                                        String title = myChoiceEvent.getTitle();
                                        if (title.equals(""))
                                            event_name_tv.setText(MyApplication.NoTitle);
                                        else
										    event_name_tv.setText(myChoiceEvent.getTitle());
										final LinearLayout CalenNameLayout = (LinearLayout) view.findViewById(R.id.CalenNameLayout);
										final TextView Close = (TextView) view.findViewById(R.id.Close_tv);
										final TextView EventDescription = (TextView) view.findViewById(R.id.EventDescribe_tv);


										final TextView date_and_time_tv = (TextView) view.findViewById(R.id.date_and_time_tv);
										date_and_time_tv.setText(FormatDateTime2Show.dateTime2Show(mActivity, myChoiceEvent));
										final ImageView reminder_iv = (ImageView) view.findViewById(R.id.reminder_icon);
										final ImageView repeat_iv = (ImageView) view.findViewById(R.id.repeat_icon);
										final ImageView attendee_iv = (ImageView) view.findViewById(R.id.attendee_icon);
										// Sets the reminder, repeat and attendee icons. The
										// attendee icon needs a provider query.
										getIconVisiable(myChoiceEvent,reminder_iv,repeat_iv,attendee_iv);
										TextView calendar_name_tv = (TextView) view.findViewById(R.id.calendar_name_tv);
										calendar_name_tv.setText(myChoiceEvent.getCalendar_displayName());
										final TextView one = (TextView) view.findViewById(R.id.One_tv);
										final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ClickModifyLayout);
										TextView Description_tv = (TextView) view.findViewById(R.id.Description_tv);
										final TextView deleteTv = (TextView) view.findViewById(R.id.Edit_tv);
										final TextView deleteTv1 = (TextView) view.findViewById(R.id.Edit1_tv);
										final TextView editTv = (TextView) view.findViewById(R.id.Del_tv);
										AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
										builder.setView(view);
										// Edit and delete controls appear only for calendars at
										// access level 500 or higher, the level CalendarContract
										// names CAL_ACCESS_CONTRIBUTOR. Below that, both are
										// hidden further down.
										if(myChoiceEvent.getCalendar_access_level() >= 500)
										{
											one.setVisibility(View.VISIBLE);
											layout.setVisibility(View.VISIBLE);
											// When there is no description, deleteTv1 is shown in
											// place of deleteTv, and the description link is hidden.
											if(myChoiceEvent.getDescription() == null || myChoiceEvent.getDescription().equals(""))
											{
												Description_tv.setVisibility(View.GONE);
												deleteTv1.setVisibility(View.VISIBLE);
												deleteTv.setVisibility(View.GONE);
											}
											else
											{
												Description_tv.setVisibility(View.VISIBLE);
												deleteTv1.setVisibility(View.GONE);
												deleteTv.setVisibility(View.VISIBLE);
											}
											// Tapping the description link swaps the dialog body
											// for the description text and a Close link.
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
													EventDescription.setText(myChoiceEvent.getDescription());
													Close.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {

															event_icon_layout.setVisibility(View.VISIBLE);
															event_name_tv.setVisibility(View.VISIBLE);
															date_and_time_tv.setVisibility(View.VISIBLE);
															// Close restores the icons through getIconVisiable
															// rather than forcing them visible, so icons that do
															// not apply stay hidden.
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

											// editTv opens the edit flow. A dtend of 0
											// marks a repeating event, so the user is first asked
											// which occurrences to change.
											editTv.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// The details dialog is closed first, so only the
													// edit flow is on screen.
													if(mClickDialog.isShowing())
														mClickDialog.dismiss();
													if(myChoiceEvent.getDtend() == 0)
													{
														// Resets the choice, so a pick made in an earlier
														// dialog is not preselected.
														which = -1;
														ArrayList<String> labelArray = new ArrayList<String>(
																Arrays.asList(mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
														ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
																android.R.layout.simple_list_item_single_choice, labelArray);
														AlertDialog editDialog = new AlertDialog.Builder(mActivity).setTitle("Edit")
																.setSingleChoiceItems(adapter, which,
																		new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog,
																								int button) {
																				which = button;
																				// mAlertDialog is assigned right after show(). List
																				// taps arrive only after that, so this reaches the
																				// dialog just shown.
																				mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
																			}
																		})
																.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog, int button) {
																		// Choice 0 passes "all" = 0 and choice 1 passes
																		// "all" = 1 to EditEventActivity, using request code
																		// 1. With no choice made, OK stays disabled, so
																		// neither branch can be skipped.
																		switch(which)
																		{
																			case 0:
																				Intent intent = new Intent();
																				intent.setClass(mActivity, EditEventActivity.class);
																				Bundle bundle = new Bundle();
																				bundle.putInt("all", 0);
																				bundle.putSerializable("choice",myChoiceEvent);
																				intent.putExtras(bundle);
																				mActivity.startActivityForResult(intent, 1);
																				break;
																			case 1:
																				Intent intentt = new Intent();
																				intentt.setClass(mActivity, EditEventActivity.class);
																				Bundle bundlee = new Bundle();
																				bundlee.putInt("all", 1);
																				bundlee.putSerializable("choice",myChoiceEvent);
																				intentt.putExtras(bundlee);
																				mActivity.startActivityForResult(intentt, 1);
																				break;
																		}

																	}
																})
																.setNegativeButton(android.R.string.cancel, null).show();
														mAlertDialog = editDialog;
														// OK starts disabled and is enabled by the first
														// list pick.
														if (which == -1) {
															editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
														}
													}
													else{
														// A non-repeating event goes straight to editing
														// with "all" = 1.
														Intent intent = new Intent();
														intent.setClass(mActivity, EditEventActivity.class);
														Bundle b = new Bundle();
														b.putSerializable("choice", myChoiceEvent);
														b.putInt("all", 1);
														intent.putExtras(b);
														mActivity.startActivityForResult(intent, 1);
													}
												}
											});

											// deleteTv opens the delete flow. Repeating
											// events (dtend 0) ask for the scope; a single event
											// asks for a plain confirmation.
											deleteTv.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if(mClickDialog.isShowing())
														mClickDialog.dismiss();
													if(myChoiceEvent.getDtend() == 0)
													{
														// Same choice-dialog setup as the edit flow, but OK
														// runs a delete.
														which = -1;
														ArrayList<String> labelArray = new ArrayList<String>(
																Arrays.asList(mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
														ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
																android.R.layout.simple_list_item_single_choice, labelArray);
														AlertDialog deleteDialog = new AlertDialog.Builder(mActivity).setTitle("Delete")
																.setSingleChoiceItems(adapter, which,
																		new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog,
																								int button) {
																				which = button;
																				mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
																			}
																		})
																.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog, int button) {
																		String rRule = myChoiceEvent.getRrule();
																		boolean allDay = myChoiceEvent.getAllDay() == 0 ? false : true;
																		long dtstart = myChoiceEvent.getDtstart();
																		long id = myChoiceEvent.getEvent_id();
																		switch(which)
																		{
																			case 0:
																				// When the tapped occurrence is the first of its
																				// series (dtstart equals begin), option 0 deletes
																				// the whole event row.
																				if(dtstart == myChoiceEvent.getBegin())
																				{
																					int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
																					if(row == -1 || row == 0)
																					{
																						Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
																					}else {

																						Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
																						mStartCalendar = (GregorianCalendar) mTempCal.clone();
																						new Thread(calendarUpdater).start();
																					}
																				}else
																				{
																					// Otherwise the series is cut so that it ends just
																					// before this occurrence. UNTIL becomes one second
																					// before its begin, written in UTC RFC 2445 form.
																					// Example: an occurrence at 09:00:00 local time
																					// gives UNTIL 08:59:59 of that day, converted to
																					// UTC.
																					EventRecurrence eventRecurrence = new EventRecurrence();
																					eventRecurrence.parse(rRule);

																					Time date = new Time();
																					date.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
																					// All-day times are handled in UTC, matching how the
																					// calendar provider stores all-day events.
																					if(allDay)
																						date.timezone = Time.TIMEZONE_UTC;
																					date.set(myChoiceEvent.getBegin());

																					date.second--;
																					date.normalize(false);
																					date.switchTimezone(Time.TIMEZONE_UTC);
																					eventRecurrence.until = date.format2445();

																					ContentValues valuesf = new ContentValues();
																					// The series keeps its original start, and only its
																					// RRULE gains the UNTIL limit.
																					valuesf.put(CalendarContract.Events.DTSTART, dtstart);
																					valuesf.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
																					ContentUris.withAppendedId(
																							CalendarContract.Events.CONTENT_URI , id);
																					mCalendarHelper.modifyEventForCalendar(mActivity,id,valuesf);
																					// Any successful change rebuilds the grid through
																					// calendarUpdater, which posts back to mHandler.
																					mStartCalendar = (GregorianCalendar) mTempCal.clone();
																					new Thread(calendarUpdater).start();
																				}
																				break;
																			case 1:
																				// Option 1 deletes the event row, which removes
																				// every occurrence.
																				int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
																				if(row == -1 || row == 0)
																				{
																					Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
																				}else {
																					Toast.makeText(mActivity, "Deleted Successfully!!", Toast.LENGTH_SHORT).show();
																					mStartCalendar = (GregorianCalendar) mTempCal.clone();
																					new Thread(calendarUpdater).start();
																				}
																				break;
																		}

																	}
																})
																.setNegativeButton(android.R.string.cancel, null).show();
														mAlertDialog = deleteDialog;

														if (which == -1) {
															deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
														}
													}
													else{
														// A non-repeating event only needs a yes/no
														// confirmation before the row is deleted.
														AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
														builder.setTitle("Delete?");
														builder.setMessage("Are you sure to delete this event?");
														builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
																// A result of -1 or 0 rows is reported as failure,
																// and no refresh is started.
																if (row != -1 && row != 0)
																{
																	Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
																	mStartCalendar = (GregorianCalendar) mTempCal.clone();
																	new Thread(calendarUpdater).start();
																}else {
																	Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
																}
															}
														});
														builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {

															}
														});
														AlertDialog alert = builder.create();
														alert.show();
													}
												}
											});
											// deleteTv1 is shown only when there is no description.
											// Its delete flow is the same as deleteTv's.
											deleteTv1.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if(mClickDialog.isShowing())
														mClickDialog.dismiss();
													if(myChoiceEvent.getDtend() == 0)
													{
														which = -1;
														ArrayList<String> labelArray = new ArrayList<String>(
																Arrays.asList(mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
														ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
																android.R.layout.simple_list_item_single_choice, labelArray);
														AlertDialog deleteDialog = new AlertDialog.Builder(mActivity).setTitle("Delete")
																.setSingleChoiceItems(adapter, which,
																		new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog,
																								int button) {
																				which = button;
																				mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
																			}
																		})
																.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog, int button) {
																		String rRule = myChoiceEvent.getRrule();
																		boolean allDay = myChoiceEvent.getAllDay() == 0 ? false : true;
																		long dtstart = myChoiceEvent.getDtstart();
																		long id = myChoiceEvent.getEvent_id();
																		switch(which)
																		{
																			case 0:
																				// Same handling as deleteTv's option 0: delete the
																				// series when this is its first occurrence,
																				// otherwise cut it short with UNTIL.
																				if(dtstart == myChoiceEvent.getBegin())
																				{
																					int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
																					if(row == -1 || row == 0)
																					{
																						Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
																					}else {

																						Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
																						mStartCalendar = (GregorianCalendar) mTempCal.clone();
																						new Thread(calendarUpdater).start();
																					}
																				}else
																				{
																					EventRecurrence eventRecurrence = new EventRecurrence();
																					eventRecurrence.parse(rRule);

																					Time date = new Time();
																					date.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
																					if(allDay)
																						date.timezone = Time.TIMEZONE_UTC;
																					date.set(myChoiceEvent.getBegin());

																					date.second--;
																					date.normalize(false);
																					date.switchTimezone(Time.TIMEZONE_UTC);
																					eventRecurrence.until = date.format2445();

																					ContentValues valuesf = new ContentValues();
																					valuesf.put(CalendarContract.Events.DTSTART, dtstart);
																					valuesf.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
																					ContentUris.withAppendedId(
																							CalendarContract.Events.CONTENT_URI , id);
																					mCalendarHelper.modifyEventForCalendar(mActivity,id,valuesf);
																					mStartCalendar = (GregorianCalendar) mTempCal.clone();
																					new Thread(calendarUpdater).start();
																				}
																				break;
																			case 1:
																				int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
																				if(row == -1 || row == 0)
																				{
																					Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
																				}else {
																					Toast.makeText(mActivity, "Deleted Successfully!!", Toast.LENGTH_SHORT).show();
																					mStartCalendar = (GregorianCalendar) mTempCal.clone();
																					new Thread(calendarUpdater).start();
																				}
																				break;
																		}

																	}
																})
																.setNegativeButton(android.R.string.cancel, null).show();
														mAlertDialog = deleteDialog;

														if (which == -1) {
															deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
														}
													}
													else{
														AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
														builder.setTitle("Delete?");
														builder.setMessage("Are you sure to delete this event?");
														builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																int row = mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
																if (row != -1 && row != 0)
																{
																	Toast.makeText(mActivity, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
																	mStartCalendar = (GregorianCalendar) mTempCal.clone();
																	new Thread(calendarUpdater).start();
																}else {
																	Toast.makeText(mActivity, "Failed!", Toast.LENGTH_SHORT).show();
																}
															}
														});
														builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {

															}
														});
														AlertDialog alert = builder.create();
														alert.show();
													}
												}
											});

										}
										else{
											// For calendars below level 500, the details dialog is
											// view-only.
											one.setVisibility(View.GONE);
											layout.setVisibility(View.GONE);
										}
										// A new dialog is built on every tap. The editTv, deleteTv and
										// deleteTv1 handlers dismiss it through mClickDialog.
										mClickDialog = builder.create();
										mClickDialog.show();
										// Tapping outside or pressing back closes the details
										// dialog.
										mClickDialog.setCancelable(true);
										mClickDialog.setCanceledOnTouchOutside(true);
									}
                                });

                        // Records the block's geometry and times. The same helper object is added
                        // to every hour bucket the event covers.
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
                        // Every drawn block joins the bucket of its begin hour.
                        mTextViewHelperMap.get(beginTimeHour).add(mTextViewHelper);

                        // Events longer than one hour, or exactly one hour not on whole hours,
                        // also join each later hour up to the end hour. Example: 10:30 to 11:30
                        // joins hours 10 and 11, while 10:00 to 11:00 joins only hour 10.
                        if(mBh || mBh1 || mBh2 || mBh4)
                        {
                            if((!(mBd5)) && (!(mBl3))){
                                Log.e("????????","title=" + eventTitle);
                                for(int h = beginTimeHour + 1; h <= endTimeHour; h++)
                                    mTextViewHelperMap.get(h).add(mTextViewHelper);
                                // For an overnight event, the helper also joins the remaining
                                // hours of the begin day or hours 0 to the end hour of the end
                                // day, matching the part drawn on that day.
                                if((beginCal.get(Calendar.DAY_OF_MONTH) - endCal.get(Calendar.DAY_OF_MONTH)) != 0){
                                    if(endCal.get(Calendar.HOUR_OF_DAY) > 0){
                                        if(((beginCal.get(Calendar.DAY_OF_MONTH)) == mTempCal.get(Calendar.DAY_OF_MONTH))){
                                            for(int h = beginTimeHour + 1; h <= 23; h++)
                                                mTextViewHelperMap.get(h).add(mTextViewHelper);
                                        }
                                        if(((endCal.get(Calendar.DAY_OF_MONTH)) == mTempCal.get(Calendar.DAY_OF_MONTH))){
                                            for(int h = 0; h <= endTimeHour; h++)
                                                mTextViewHelperMap.get(h).add(mTextViewHelper);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

			// Stores the touch point for the click handlers, and stops the auto-scroll on the
			// first touch. Returning false lets click and long-click detection go on.
			mMyFrame.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					touchX = event.getX();
					touchY = event.getY();
					if(mScroll.getViewTreeObserver().isAlive())
					{
						mScroll.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
					}
					return false;
				}
			});
			
			// A plain tap clears any slot highlight left by a long press, and stops the
			// auto-scroll.
			mMyFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					float xPosition = touchX;
					float yPosition = touchY;
					int dayColumn = (int) (xPosition / (mWidth / 8));
					int hourRow = (int) (yPosition / (mHeight / 10));
					TextView newEvent = new TextView(mActivity);
					int newWidth = mWidth / 8;
					int newHeigh = mHeight / 10;
					ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(newWidth - 1, newHeigh - 1);
					newEvent.setLayoutParams(newParams);
					newEvent.setX((mWidth / 8) * dayColumn + 1);
					newEvent.setY((mHeight / 10) * hourRow + 1 + mOffSet + 11);
					newEvent.setBackgroundColor(Color.parseColor("#B0E0E6"));
					mNewLayout.removeAllViews();
					if(mScroll.getViewTreeObserver().isAlive())
					{
						mScroll.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
					}
				}
			});
			
			// Turns the long-pressed point into a column and an hour row, then offers a
			// quick-create dialog for that slot.
			mMyFrame.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					float xPosition = touchX;
					float yPosition = touchY;
					// Example: columns and rows of 100 px, with a touch at (350, 1475), give
					// column 3 and row 14.
					int dayColumn = (int) (xPosition / (mWidth / 8));
					int hourRow = (int) (yPosition / (mHeight / 10));
					int clickHour = hourRow;
					// Columns 1 to 7 map to the week's days. Column 0 is the label column and
					// gives 0 for day, month and year.
					final int clickDay = getClickDay(dayColumn);
					final int clickMonth = getClickMonth(dayColumn);
					final int clickYear = getClickYear(dayColumn);
					TextView newEvent = new TextView(mActivity);
					int newWidth = mWidth / 8;
					int newHeigh = mHeight / 10;
					ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(newWidth, newHeigh);
					newEvent.setLayoutParams(newParams);
					newEvent.setX((mWidth / 8) * dayColumn);
					newEvent.setY((mHeight / 10) * hourRow + mOffSet + mh);
					newEvent.setBackgroundColor(Color.parseColor("#B0E0E6"));
					mNewLayout.removeAllViews();
					// A touch in the upper half of the row selects minute 0 and one in the lower
					// half selects minute 30. Example: y 1475 in row 14 (1400 to 1499) falls in
					// the lower half, so the slot is 14:30.
					if (yPosition > (mHeight / 10) * hourRow && yPosition < (mHeight / 10) * hourRow + ((mHeight / 10) / 2)) {
						newEvent.setY((mHeight / 10) * hourRow + 2 + mOffSet + mh);
						// Starts from a clone of mTempCal to keep its timezone, then overwrites
						// the date and time fields with the tapped slot.
						mClickCalendar = (GregorianCalendar) mTempCal.clone();
						mClickCalendar.set(Calendar.YEAR, clickYear);
						mClickCalendar.set(Calendar.MONTH, clickMonth);
						mClickCalendar.set(Calendar.DAY_OF_MONTH, clickDay);
						mClickCalendar.set(Calendar.HOUR_OF_DAY, clickHour);
						mClickCalendar.set(Calendar.MINUTE, 0);
						mClickCalendar.set(Calendar.SECOND, 0);
						mClickCalendar.set(Calendar.MILLISECOND, 0);
					}
					if (yPosition >= (mHeight / 10) * hourRow + (mHeight / 10) / 2 && yPosition < (hourRow + 1) * (mHeight / 10)) {
						newEvent.setY((mHeight / 10) * hourRow + 2 + mOffSet + (mHeight / 10) / 2);
						mClickCalendar = (GregorianCalendar) mTempCal.clone();
						mClickCalendar.set(Calendar.YEAR, clickYear);
						mClickCalendar.set(Calendar.MONTH, clickMonth);
						mClickCalendar.set(Calendar.DAY_OF_MONTH, clickDay);
						mClickCalendar.set(Calendar.HOUR_OF_DAY, clickHour);
						mClickCalendar.set(Calendar.MINUTE, 30);
						mClickCalendar.set(Calendar.SECOND, 0);
						mClickCalendar.set(Calendar.MILLISECOND, 0);
					}
					if(mScroll.getViewTreeObserver().isAlive())
					{
						mScroll.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
					}

					// Only presses inside a day column open the dialog; the label column is
					// ignored.
					if (xPosition >= mWidth / 8) {
						mNewLayout.addView(newEvent);
						View view = View.inflate(mActivity, R.layout.new_event_by_long_click, null);
						final EditText name = (EditText) view.findViewById(R.id.event_name_et);
						final TextView time_today = (TextView) view.findViewById(R.id.date_today);
						LinearLayout calendar_icon_layout = (LinearLayout) view.findViewById(R.id.calendar_icon_layout);
						TextView calendar_name_tv = (TextView) view.findViewById(R.id.calendar_name_tv);

						// The buttons capture this copy, so a later long press cannot change the
						// slot they act on.
						GregorianCalendar calendar = (GregorianCalendar) mClickCalendar.clone();

						time_today.setText(FormatDateTime2Show.LongdateTime2Show(mActivity,calendar,1));

						// Finds the calendar set as default; both ids are Integer objects, so they
						// are compared with equals.
						for(DOCalendar d : mCalendarHelper.getAllCalendars(mActivity))
						{
							if(d.get_id().equals(MyApplication.DOSETTING.getDefault_calendar())){
								mDefaultCalendar = d;
								break;
							}
						}
						// A default calendar that no longer exists falls back to the first
						// writable calendar, as MainActivity does when it resumes.
						if (mDefaultCalendar == null) {
							mDefaultCalendar = mCalendarHelper.getAllCalendars(mActivity, 500).get(0);
						}
						int color = mDefaultCalendar.calendar_color;
						EventIconView eventIconView = new EventIconView(mActivity, color);
						calendar_icon_layout.addView(eventIconView);

						calendar_name_tv.setText(mDefaultCalendar.getCalendar_displayName());

						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setTitle("New Event");
						builder.setView(view);
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(mLongClickDialog.isShowing())
									mLongClickDialog.dismiss();
							}
						});

						// Edit hands the slot, the typed title and the default calendar's id to
						// NewEventActivity, using request code 2.
						builder.setNeutralButton("Edit", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(mLongClickDialog.isShowing())
									mLongClickDialog.dismiss();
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

						// Save inserts a one-hour timed event in the default calendar at the
						// chosen slot, using the typed title.
						builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface dialog, int which) {

								 if(mLongClickDialog.isShowing())
									 mLongClickDialog.dismiss();

								ContentValues values = new ContentValues();
								long mDayStartTime;
								// The end is one hour after the start. Example: a 14:30 slot gives
								// 14:30 to 15:30.
								mDayStartTime = calendar.getTimeInMillis();
								values.put(CalendarContract.Events.CALENDAR_ID, mDefaultCalendar.get_id());
								values.put(CalendarContract.Events.HAS_ALARM, 1);
								values.put(CalendarContract.Events.DTSTART, mDayStartTime);
								GregorianCalendar t = (GregorianCalendar) calendar.clone();
								t.add(Calendar.HOUR_OF_DAY, 1);
								long mDayEndTime = t.getTimeInMillis();
								values.put(CalendarContract.Events.DTEND, mDayEndTime);
								// The new event takes the default calendar's colour.
								values.put(CalendarContract.Events.EVENT_COLOR, mDefaultCalendar.getCalendar_color());

								values.put(CalendarContract.Events.TITLE, name.getText().toString());
								values.put(CalendarContract.Events.ALL_DAY, 0);
								// The event timezone is the slot calendar's zone, which is the
								// configured default timezone.
								values.put(CalendarContract.Events.EVENT_TIMEZONE, calendar.getTimeZone().getID());
								long eventID = mCalendarHelper.insertEventForCalendar(mActivity,values);
								if(eventID != -1)
								{
									Toast.makeText(mActivity, "Add a new event successfully！", Toast.LENGTH_LONG).show();
									mStartCalendar = (GregorianCalendar) mTempCal.clone();
									new Thread(calendarUpdater).start();
								}
								else
								{
									Toast.makeText(mActivity, "Fail to add a new event！", Toast.LENGTH_LONG).show();
								}

								ContentResolver cr1 = mActivity.getContentResolver();
								ContentValues values1 = new ContentValues();
								// Adds a 45-minute alert reminder using the returned event id, when
								// the insert gave one.
								values1.put(CalendarContract.Reminders.MINUTES, 45);
								values1.put(CalendarContract.Reminders.EVENT_ID, eventID);
								values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
								// The 45-minute reminder is inserted only when the event insert
								// returned a real id.
								if(eventID != -1)
									cr1.insert(CalendarContract.Reminders.CONTENT_URI, values1);
								// A hidden default calendar is made visible, so the new event
								// shows up.
								if(mDefaultCalendar.getVisible()==0)
								{
									ContentValues valuesss = new ContentValues();
									valuesss.put(CalendarContract.Calendars.VISIBLE, 1);
									new CalenHelper().modifyCalendarByID(mActivity, mDefaultCalendar.get_id(),
									mDefaultCalendar.getAccount_name(),mDefaultCalendar.getAccount_type(),valuesss);
								}
								if(mLongClickDialog.isShowing()){
									mLongClickDialog.dismiss();
									mLongClickDialog = null;
								}
								// The refresh runs whether or not the insert succeeded.
								mStartCalendar = (GregorianCalendar) mTempCal.clone();
								new Thread(calendarUpdater).start();
							}
						});
						mLongClickDialog = builder.create();
						mLongClickDialog.show();
						mLongClickDialog.setCanceledOnTouchOutside(true);
						// Opens the soft keyboard right away for the title field.
						mLongClickDialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					}
					return false;
				}
			});
	}


	/**
	 * Sets icon visibility from the event: the reminder icon when hasAlarm is 1, the repeat icon
	 * when dtend is 0, and the attendee icon when the provider lists any attendees for the event
	 * id.
	 */
	@SuppressLint("NewApi")
    private void getIconVisiable(DOEvent d, ImageView reminder, ImageView repeat, ImageView attendee) {
		if(d.getHasAlarm() == 1)
			reminder.setVisibility(View.VISIBLE);
		else
			reminder.setVisibility(View.GONE);

		if(d.getDtend() == 0)
			repeat.setVisibility(View.VISIBLE);
		else
			repeat.setVisibility(View.GONE);

		String[] projection = new String[] {CalendarContract.Attendees._ID, CalendarContract.Attendees.EVENT_ID,
				CalendarContract.Attendees.ATTENDEE_EMAIL, CalendarContract.Attendees.ATTENDEE_NAME,
				CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.ATTENDEE_STATUS,
				CalendarContract.Attendees.ATTENDEE_TYPE};

		ContentResolver cr = mActivity.getContentResolver();
		// When the attendee query returns no cursor or no rows, the icon becomes INVISIBLE, which
		// keeps its space in the layout. The cursor is closed either way.
		Cursor cur = CalendarContract.Attendees.query(cr, d.getEvent_id(), projection);
		if(null != cur && cur.getCount() > 0)
			attendee.setVisibility(View.VISIBLE);
		else
			attendee.setVisibility(View.INVISIBLE);

		if(cur != null)
			cur.close();
	}

	/**
	 * Maps a column index 1 to 7 to the day of month of gc1 to gc7. Any other index gives 0.
	 */
	public int getClickDay(int temp) {
    	int mDay = 0;
		switch(temp){
		case 1:
			mDay = mViewDateUtil.getGc1().get(Calendar.DAY_OF_MONTH);
			break;
		case 2:
			mDay = mViewDateUtil.getGc2().get(Calendar.DAY_OF_MONTH);
			break;
		case 3:
			mDay = mViewDateUtil.getGc3().get(Calendar.DAY_OF_MONTH);
			break;
		case 4:
			mDay = mViewDateUtil.getGc4().get(Calendar.DAY_OF_MONTH);
			break;
		case 5:
			mDay = mViewDateUtil.getGc5().get(Calendar.DAY_OF_MONTH);
			break;
		case 6:
			mDay = mViewDateUtil.getGc6().get(Calendar.DAY_OF_MONTH);
			break;
		case 7:
			mDay = mViewDateUtil.getGc7().get(Calendar.DAY_OF_MONTH);
			break;
		default:
			break;
		}
    	return mDay;
    }
    /**
     * Same mapping as getClickDay, returning the zero-based Calendar.MONTH value.
     */
    public int getClickMonth(int temp) {
    	int mMonth = 0;
		switch(temp){
		case 1:
			mMonth = mViewDateUtil.getGc1().get(Calendar.MONTH);
			break;
		case 2:
			mMonth = mViewDateUtil.getGc2().get(Calendar.MONTH);
			break;
		case 3:
			mMonth = mViewDateUtil.getGc3().get(Calendar.MONTH);
			break;
		case 4:
			mMonth = mViewDateUtil.getGc4().get(Calendar.MONTH);
			break;
		case 5:
			mMonth = mViewDateUtil.getGc5().get(Calendar.MONTH);
			break;
		case 6:
			mMonth = mViewDateUtil.getGc6().get(Calendar.MONTH);
			break;
		case 7:
			mMonth = mViewDateUtil.getGc7().get(Calendar.MONTH);
			break;
		default:
			break;
		}
    	return mMonth;
    }
    /**
     * Same mapping as getClickDay, returning the year.
     */
    public int getClickYear(int temp) {
    	int mYear = 0;
		switch(temp){
		case 1:
			mYear = mViewDateUtil.getGc1().get(Calendar.YEAR);
			break;
		case 2:
			mYear = mViewDateUtil.getGc2().get(Calendar.YEAR);
			break;
		case 3:
			mYear = mViewDateUtil.getGc3().get(Calendar.YEAR);
			break;
		case 4:
			mYear = mViewDateUtil.getGc4().get(Calendar.YEAR);
			break;
		case 5:
			mYear = mViewDateUtil.getGc5().get(Calendar.YEAR);
			break;
		case 6:
			mYear = mViewDateUtil.getGc6().get(Calendar.YEAR);
			break;
		case 7:
			mYear = mViewDateUtil.getGc7().get(Calendar.YEAR);
			break;
		default:
			break;
		}
    	return mYear;
    }
    /**
     * Binds the layout's 24 hour-row views and sets each one to the row height. The absolute
     * positions of labels, blocks and the time line assume this height, so the call must come
     * before drawing on a new view.
     */
    private void initLayoutParams(View view) {
    	zeroHourText = (TextView)view.findViewById(R.id.zeroHourText);
    	oneHourText = (TextView)view.findViewById(R.id.oneHourText);
    	threeHourText = (TextView)view.findViewById(R.id.threeHourText);
    	tweHourText = (TextView)view.findViewById(R.id.tweHourText);
    	fourHourText = (TextView)view.findViewById(R.id.fourHourText);
    	fiveHourText = (TextView)view.findViewById(R.id.fiveHourText);
    	sixHourText = (TextView)view.findViewById(R.id.sixHourText);
    	sevenHourText = (TextView)view.findViewById(R.id.sevenHourText);
    	eightHourText = (TextView)view.findViewById(R.id.eightHourText);
    	nineHourText = (TextView)view.findViewById(R.id.nineHourText);
    	tenHourText = (TextView)view.findViewById(R.id.tenHourText);
    	elevenHourText = (TextView)view.findViewById(R.id.elevenHourText);
    	twelveHourText = (TextView)view.findViewById(R.id.twelveHourText);
    	thirteenHourText = (TextView)view.findViewById(R.id.thirteenHourText);
    	fourteenHourText = (TextView)view.findViewById(R.id.fourteenHourText);
    	fifteenHourText = (TextView)view.findViewById(R.id.fifteenHourText);
    	sixteenHourText = (TextView)view.findViewById(R.id.sixteenHourText);
    	seventeenHourText = (TextView)view.findViewById(R.id.seventeenHourText);
    	eighteenHourText = (TextView)view.findViewById(R.id.eighteenHourText);
    	ninteenHourText = (TextView)view.findViewById(R.id.ninteenHourText);
    	twentyHourText = (TextView)view.findViewById(R.id.twentyHourText);
    	twentyOneHourText = (TextView)view.findViewById(R.id.twentyOneHourText);
    	twentyTweHourText = (TextView)view.findViewById(R.id.twentyTweHourText);
    	twentyThreeHourText = (TextView)view.findViewById(R.id.twentyThreeHourText);
		
    	// Every row gets mHeight / 10, the same integer row height used in all position
    	// arithmetic, so rows and drawn blocks stay aligned.
    	zeroHourText.setHeight(mHeight/10);
    	zeroHourText.setTypeface(mTypeface);
    	oneHourText.setHeight(mHeight/10);
    	oneHourText.setTypeface(mTypeface);
    	tweHourText.setHeight(mHeight/10);
    	tweHourText.setTypeface(mTypeface);
    	threeHourText.setHeight(mHeight/10);
    	threeHourText.setTypeface(mTypeface);
    	fourHourText.setHeight(mHeight/10);
    	fourHourText.setTypeface(mTypeface);
    	fiveHourText.setHeight(mHeight/10);
    	fiveHourText.setTypeface(mTypeface);
    	sixHourText.setHeight(mHeight/10);
    	sixHourText.setTypeface(mTypeface);
    	sevenHourText.setHeight(mHeight/10);
    	sevenHourText.setTypeface(mTypeface);
    	eightHourText.setHeight(mHeight/10);
    	eightHourText.setTypeface(mTypeface);
    	nineHourText.setHeight(mHeight/10);
    	nineHourText.setTypeface(mTypeface);
    	tenHourText.setHeight(mHeight/10);
    	tenHourText.setTypeface(mTypeface);
    	elevenHourText.setHeight(mHeight/10);
    	elevenHourText.setTypeface(mTypeface);
    	twelveHourText.setHeight(mHeight/10);
    	twelveHourText.setTypeface(mTypeface);
    	thirteenHourText.setHeight(mHeight/10);
    	thirteenHourText.setTypeface(mTypeface);
    	fourteenHourText.setHeight(mHeight/10);
    	fourteenHourText.setTypeface(mTypeface);
    	fifteenHourText.setHeight(mHeight/10);
    	fifteenHourText.setTypeface(mTypeface);
    	sixteenHourText.setHeight(mHeight/10);
    	sixteenHourText.setTypeface(mTypeface);
    	seventeenHourText.setHeight(mHeight/10);
    	seventeenHourText.setTypeface(mTypeface);
    	eighteenHourText.setHeight(mHeight/10);
    	eighteenHourText.setTypeface(mTypeface);
    	ninteenHourText.setHeight(mHeight/10);
    	ninteenHourText.setTypeface(mTypeface);
    	twentyHourText.setHeight(mHeight/10);
    	twentyHourText.setTypeface(mTypeface);
    	twentyOneHourText.setHeight(mHeight/10);
    	twentyOneHourText.setTypeface(mTypeface);
    	twentyTweHourText.setHeight(mHeight/10);
    	twentyTweHourText.setTypeface(mTypeface);
    	twentyThreeHourText.setHeight(mHeight/10);
    	twentyThreeHourText.setTypeface(mTypeface);
	}
		
    /**
     * Current time in the configured timezone. It is set in the constructor and refreshed by
     * mHandler1 for the time line.
     */
    private GregorianCalendar nowCalendar;
    
    /**
     * Rebuilds the whole week on the handler's thread, repeating the constructor's drawing steps
     * on a newly inflated view. calendarUpdater sends its message from a background thread, so the
     * views are only touched here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.week_viewflipper, null);
			initLayoutParams(view);
            for(int a = 1; a<8; a++){
            	switch (a) {
    			case 1:
    				mTempCal = (GregorianCalendar) mViewDateUtil.getGc1().clone();
    				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc1(), 2);
                    add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
    				break;
    			case 2:
    				mTempCal = (GregorianCalendar) mViewDateUtil.getGc2().clone();
    				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc2(), 2);
                    add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
    				break;
    			case 3:
    				mTempCal = (GregorianCalendar) mViewDateUtil.getGc3().clone();
    				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc3(), 2);
                    add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
    				break;
    			case 4:
    				mTempCal = (GregorianCalendar) mViewDateUtil.getGc4().clone();
    				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc4(), 2);
                    add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
    				break;
    			case 5:
    				mTempCal = (GregorianCalendar) mViewDateUtil.getGc5().clone();
    				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc5(), 2);
                    add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
    				break;
    			case 6:
    				mTempCal = (GregorianCalendar) mViewDateUtil.getGc6().clone();
    				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc6(), 2);
                    add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
    				break;
    			case 7:
    				mTempCal = (GregorianCalendar) mViewDateUtil.getGc7().clone();
    				mCalEvNum = new CaculateHourEventsNum(mActivity, mViewDateUtil.getGc7(), 2);
                    add24HourEvents(view, mCalEvNum.mShortEventList, mCalEvNum.countNum);
    				break;
    			default:
    				break;
    			}
                // As in the constructor, the flipper ends up holding only the new view.
                mWeekViewFlipper.removeAllViews();
                mWeekViewFlipper.addView(view);
            }
            // Recomputes the scroll target from mEveBeginHour and re-registers the listener, so
            // the rebuilt grid scrolls to its first event again.
            int firstHour = 0;
            if (null != mEveBeginHour && !mEveBeginHour.isEmpty()) {
                firstHour = mEveBeginHour.get(0);
                for (int j = 0; j < mEveBeginHour.size(); j++) {
                    if (firstHour > mEveBeginHour.get(j)) {
                        firstHour = mEveBeginHour.get(j);
                    }
                }
            }
            mFirstEventScrollY = mHeight / 10 * firstHour;
            vto = mScroll.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(globalListener);
			return false;
		}
	});
    /**
     * Created without a looper, so it binds to the looper of the thread constructing WeekEvents.
     * It handles only what == 1, the time-line refresh from TimeThread.
     */
    private Handler mHandler1 = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case 1:
    	    	nowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
            	// Redraws the line only when mTempCal, the day last drawn, is today.
            	if(mTempCal.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)
                        && mTempCal.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                        && mTempCal.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)){
                	int WeekOfNow = nowCalendar.get(Calendar.DAY_OF_WEEK);
                	int mNowOffSet = WeekOprateUtil.getPosition(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()), WeekOfNow);
                	int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                	int nowMin = nowCalendar.get(Calendar.MINUTE);
                	float f = mHeight/10 * nowHour + nowMin * ((mHeight/10)/60f);
                	if(mCurrentTimeLine == null)
                	{
                    	mCurrentTimeLine = new TextView(mActivity);
                    	ViewGroup.LayoutParams ss = new ViewGroup.LayoutParams(mWidth/8, 2);
                    	mCurrentTimeLine.setBackgroundColor(Color.RED);
                    	mCurrentTimeLine.setLayoutParams(ss);
                    	mCurrentTimeLine.setY(mOffSet + f + mh);
                    	mCurrentTimeLine.setX(mWidth/8 * mNowOffSet);
                    	mMyFrame.addView(mCurrentTimeLine);
                	}
                	else
                	{
                		// The old line view is removed and replaced with a new one at the current
                		// position.
                		mMyFrame.removeView(mCurrentTimeLine);
                		mCurrentTimeLine = new TextView(mActivity);
                    	ViewGroup.LayoutParams ss = new ViewGroup.LayoutParams(mWidth/8, 2);
                    	mCurrentTimeLine.setBackgroundColor(Color.RED); 
                    	mCurrentTimeLine.setLayoutParams(ss);
                    	mCurrentTimeLine.setY(mOffSet + f + mh);
                    	mCurrentTimeLine.setX(mWidth/8 * mNowOffSet);
                    	mMyFrame.addView(mCurrentTimeLine);
                	}
                	

                }
        		break;

    		default:
    			break;
    		}
    	}};
    	
    /**
     * Runs on a freshly started thread after an insert, edit or delete. It reads mStartCalendar,
     * which callers set just before starting it, and posts message 0 so mHandler rebuilds the
     * grid.
     */
    public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			GregorianCalendar gg = (GregorianCalendar) mStartCalendar.clone();
	        
	        int checkDay = gg.get(Calendar.DATE);
	        int checkMonth = gg.get(Calendar.MONTH);
	        int checkYear = gg.get(Calendar.YEAR);
			
	        
	        Calendar calBeginTime = Calendar.getInstance();
	        calBeginTime.set(checkYear, checkMonth, checkDay, 0, 0);
	        
	        Calendar calEndTime = Calendar.getInstance();
	        calEndTime.set(checkYear, checkMonth, checkDay, 23, 59);
	        mCalendarHelper = new CalenHelper();
	        // The rebuild must run on mHandler's thread, not on this worker thread.
	        mHandler.sendEmptyMessage(0);
		}
    	
    };
    /**
     * Loops forever, asking mHandler1 to redraw the current-time line.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            while(true){
                try {
                    // Sleeps 100 seconds between refreshes.
                    Thread.sleep(100000);
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler1.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
