/*
 * Shows one day's schedule: a 24-hour grid inside a ViewFlipper, an all-day row above it, a strip
 * of seven day-of-month labels centred on the shown date, and buttons for today and for a new
 * event. Label taps, horizontal flings forwarded by the host through myHandEvent, host jumps
 * through jump2Date, and results from the new-event screen each rebuild a ViewDateUtil, count hour
 * events, add hour and all-day views, pick a slide animation, relabel the strip and report the
 * date to the host through getDate2Show. mTempCalendar is the shared cursor holding the currently
 * shown date, and each path moves it before rendering. Several paths also write MyApplication
 * statics (mTempCurrentGre, WithMonth, withWeek), and onCreateView reads mTempCurrentGre back to
 * choose its start date. The host must implement Fragment2ActivityInterface and be attached before
 * onCreateView, which calls it directly.
 */
package com.obrevio.calenmob.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.impl.Activity2FragmentInterface;
import com.obrevio.calenmob.impl.Fragment2ActivityInterface;
import com.obrevio.calenmob.timezone.TimeZonePickerUtils;
import com.obrevio.calenmob.utils.AddHourEvents;
import com.obrevio.calenmob.utils.AllDayEvents;
import com.obrevio.calenmob.utils.CaculateHourEventsNum;
import com.obrevio.calenmob.utils.EditEventHelper;
import com.obrevio.calenmob.utils.ViewDateUtil;
import com.obrevio.calenmob.utils.WeekHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The constructor takes arguments, so the lint rule that expects fragments to have only a
 * no-argument constructor is suppressed here.
 */
@SuppressLint("ValidFragment")
public class DayFragment extends Fragment implements Activity2FragmentInterface,
        View.OnClickListener, GestureDetector.OnGestureListener {
    // all-day row height is the screen width divided by this
    private static final int EVENT_VIEW_MARGIN = 14;
    // animation flags for loadDate
    private static final int WEEK_FLIPPER_NEXT = 0;
    /**
     * Passed to loadDate to choose the right-slide animations, used when moving to an earlier day.
     */
    private static final int WEEK_FLIPPER_PRERIOR = 1;
    /**
     * Tells loadDate to pick the direction itself by comparing mWeekCurrent2ShowGre with
     * mTempCalendar instead of using a fixed one.
     */
    private static final int WEEK_FLIPPER_ANIMATION_INITFLAG = 2;

    /**
     * Assigned in onAttach; every date change that is rendered is reported to the host through its
     * getDate2Show.
     */
    private Fragment2ActivityInterface mFragment2Activity;
    private View mView;

    // show alldaytextview
    private TextView mText;
    /**
     * Width drives the all-day row height (mWidth / 14) and the left all-day label width (mWidth /
     * 8), and sets the fling threshold (mWidth / 4).
     */
    private int mWidth;
    /**
     * Each of the 24 hour labels gets mHeigh / 10 pixels, so with a height of 1600 each hour row
     * is 160 px.
     */
    private int mHeigh;

    /**
     * AddHourEvents receives this flipper and adds hour content to it; this class sets only its
     * slide animations and, in the result paths, its children.
     */
    private ViewFlipper mViewFlipper;
    /**
     * A freshly inflated day_viewflipper layout. In onCreateView and jump2Date it serves only as
     * the source of the hour labels; myResult and onActivityResult also put it into the flipper in
     * place of the old children.
     */
    private View viewInflaterContainer;

    /**
     * Rebuilt for every rendered date; its countNum and event list are handed straight to
     * AddHourEvents.
     */
    private CaculateHourEventsNum mCaEvents;// 24hour
    private LinearLayout mAllDayLinearTop;
    private LinearLayout mAddAlldayLinearLayout;//all day
    // gallery goto today newevent
    private TextView mTV1;
    private TextView mTV2;
    private TextView mTV3;
    private TextView mTV4;
    private TextView mTV5;
    private TextView mTV6;
    private TextView mTV7;
    private TextView toTodayNum;
    private ImageButton mToTodayIB;
    private ImageButton mNewEventIB;

    //gesture
    private GestureDetector mGestureDetector;
    /**
     * Rebuilt for every rendered date; its getGC() supplies the date used for event queries and
     * for the shared month, week and date statics.
     */
    private ViewDateUtil mViewDateUtil;
    /**
     * The cursor for the currently shown date: loadDate adds its offset to it, while jump2Date,
     * myResult and onActivityResult walk it one day at a time until it reaches the target date.
     */
    private GregorianCalendar mTempCalendar;
    /**
     * Captured once at construction in the configured default time zone, so it keeps that moment
     * for as long as the fragment lives.
     */
    private GregorianCalendar mNowCalendar;
    private DOFragmentNeed mDoFragmentNeed;

    /**
     * Start date picked in onCreateView; loadDate(…, true) renders it, and animation choices in
     * loadDate and jump2Date compare the cursor against it.
     */
    private GregorianCalendar mWeekCurrent2ShowGre;

    private Typeface mTypeface;

    private Context mContext;
    private Activity mActivity;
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
    private TextView allDayLeftTxt;
    private TextView mTimeZoneTV;

    /**
     * Instance-level current time, read only by the month checks in onCreateView; jump2Date and
     * loadDate declare their own local now that hides this field.
     */
    GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

    /**
     * Only stores references and derives sizes; no view work happens until onCreateView.
     */
    public DayFragment(Context context, Activity activity, DOFragmentNeed n) {
        mContext = context;
        mActivity = activity;

        // Both calendars start at the same moment in the configured zone; mTempCalendar is later
        // replaced by clones or moved in place.
        mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        mTempCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        mDoFragmentNeed = n;
        mWidth = (int) n.getWidth();
        mHeigh = (int) n.getHeight();
        mTypeface = n.getTf();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFragment2Activity = (Fragment2ActivityInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.main_day, container, false);
        mText = (TextView) mView.findViewById(R.id.allday_textview);

        mTimeZoneTV = (TextView) mView.findViewById(R.id.timeZoneTV);
        // The zone's GMT display name is trimmed by getTimeZone2Show and shown under a "GMT" line,
        // giving a two-line label.
        CharSequence timezoneName = new TimeZonePickerUtils(mContext).getGmtDisplayName(mContext, MyApplication.DOSETTING.getDefault_timezone(), System.currentTimeMillis(), false);
        String TimeZone = EditEventHelper.getTimeZone2Show(timezoneName.toString());
        mTimeZoneTV.setText("GMT\n" + TimeZone);


        mAllDayLinearTop = (LinearLayout) mView
                .findViewById(R.id.allday_linearlayout);
        mAddAlldayLinearLayout = (LinearLayout) mView.findViewById(R.id.add_allday_linearlayout);

        // All-day row height is mWidth / 14 with integer division, so a 1080 px width gives 77 px;
        // the same params are reapplied before each render.
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mWidth / EVENT_VIEW_MARGIN);
        mAllDayLinearTop.setLayoutParams(pp);

        // This constructor takes no Context; the detector only sees touches that the host forwards
        // through myHandEvent.
        mGestureDetector = new GestureDetector(this);
        mViewFlipper = (ViewFlipper) mView.findViewById(R.id.flipper);

        // Inflated without a parent so that initLayoutParams can look up and size the hour labels
        // inside it.
        viewInflaterContainer = LayoutInflater.from(mActivity)
                .inflate(R.layout.day_viewflipper, null);
        // Must run after mView and mAllDayLinearTop are assigned above, because initLayoutParams
        // resizes the all-day row and looks up a label in mView.
        initLayoutParams(viewInflaterContainer);


        // With no shared date, the fragment opens on today; otherwise it opens on the date another
        // view left in MyApplication.mTempCurrentGre.
        if (MyApplication.mTempCurrentGre == null) {
            mWeekCurrent2ShowGre = (GregorianCalendar) mNowCalendar.clone();
        } else {
            // Assigns the shared object itself, so the add calls in the loop below also move
            // MyApplication.mTempCurrentGre.
            mWeekCurrent2ShowGre = MyApplication.mTempCurrentGre;
            // When FromMon is set, the date steps forward a day at a time to the first of the next
            // month, but switches to today as soon as it lands in the current month. For example,
            // with 20 April shared and today on 5 May, it walks 21 to 30 April, stops at 1 May,
            // and the check below swaps in today.
            if (MyApplication.FromMon) {

                while (mWeekCurrent2ShowGre.get(GregorianCalendar.DAY_OF_MONTH) != 1) {
                    if (mWeekCurrent2ShowGre.get(GregorianCalendar.MONTH) == now.get(GregorianCalendar.MONTH) && mWeekCurrent2ShowGre.get(GregorianCalendar.YEAR) == now.get(GregorianCalendar.YEAR)) {
                        mWeekCurrent2ShowGre = mNowCalendar;
                        break;
                    }
                    mWeekCurrent2ShowGre.add(GregorianCalendar.DATE, 1);
                }
                // Covers the case where the loop never ran, such as a shared date that is already
                // the 1st or already in the current month.
                if (mWeekCurrent2ShowGre.get(GregorianCalendar.MONTH) == now.get(GregorianCalendar.MONTH) && mWeekCurrent2ShowGre.get(GregorianCalendar.YEAR) == now.get(GregorianCalendar.YEAR)) {
                    mWeekCurrent2ShowGre = mNowCalendar;
                }
            }

        }
        // Same arguments that loadDate uses when it renders the start page.
        mViewDateUtil = new ViewDateUtil(mWeekCurrent2ShowGre, 0,
                1);
        RelativeLayout rl = (RelativeLayout) mView
                .findViewById(R.id.split_action_bar);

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
        // set view data and show
        setTVData(mWeekCurrent2ShowGre);

        // The host hears the start date before any event views are built.
        mFragment2Activity.getDate2Show(mWeekCurrent2ShowGre,
                0);

        mTV1.setOnClickListener(this);
        mTV2.setOnClickListener(this);
        mTV3.setOnClickListener(this);
        mTV4.setOnClickListener(this);
        mTV5.setOnClickListener(this);
        mTV6.setOnClickListener(this);
        mTV7.setOnClickListener(this);
        mToTodayIB.setOnClickListener(this);
        mNewEventIB.setOnClickListener(this);

        // Renders the start date. loadDate first sets mTempCalendar to a clone of
        // mWeekCurrent2ShowGre and then adds 0, so the two are equal and neither comparison sets
        // an animation.
        loadDate(0, WEEK_FLIPPER_ANIMATION_INITFLAG, true);
        return mView;
    }

    @Override
    public void onClick(View v) {

        // The centre label mTV4 (the shown day) has no case, so a tap on it falls through to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.to_today_imageb:

                // Renders today directly instead of going through loadDate. No flipper animation
                // is set, and MyApplication.WithMonth is left as it was, while withWeek is set to
                // 0.
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mWidth / EVENT_VIEW_MARGIN);
                mAllDayLinearTop.setLayoutParams(pp);
                mViewDateUtil = new ViewDateUtil(mNowCalendar, 0,
                        1);

                mCaEvents = new CaculateHourEventsNum(mActivity,
                        mViewDateUtil.getGC(), 1);

                new AddHourEvents(mActivity, mCaEvents.countNum,
                        mCaEvents.mLocalEventList, mViewDateUtil, mDoFragmentNeed,
                        mViewFlipper);// add 24

                new AllDayEvents(mActivity, mViewDateUtil, mWidth, mAddAlldayLinearLayout, mAllDayLinearTop,
                        mTypeface, mText);// addallday


                setTVData(mNowCalendar);
                // The cursor is reset to a clone of today, so later label offsets and flings count
                // from today.
                mTempCalendar = (GregorianCalendar) mNowCalendar.clone();
                mFragment2Activity.getDate2Show(mNowCalendar,
                        0);
                MyApplication.withWeek = 0;
                // Stores the mNowCalendar object itself, not a copy.
                MyApplication.mTempCurrentGre = mNowCalendar;
                break;
            case R.id.new_event_imageb:
                // The new event starts at the current moment in the configured zone; the bundle
                // keys must match what NewEventActivity reads.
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
                // Request code 2; onActivityResult reacts only to result code 2 and does not check
                // the request code.
                startActivityForResult(intent, 2);
                break;
            // Offsets match the strip laid out by setTVData: mTV1 to mTV3 are 3 to 1 days before
            // the centre and mTV5 to mTV7 are 1 to 3 days after. With the centre on the 10th,
            // tapping mTV2 calls loadDate(-2) and shows the 8th.
            case R.id.Gallery1_tv:
                loadDate(-3, WEEK_FLIPPER_PRERIOR, false);
                break;
            case R.id.Gallery2_tv:
                loadDate(-2, WEEK_FLIPPER_PRERIOR, false);
                break;
            case R.id.Gallery3_tv:
                loadDate(-1, WEEK_FLIPPER_PRERIOR, false);
                break;
            case R.id.Gallery5_tv:
                loadDate(1, WEEK_FLIPPER_NEXT, false);
                break;
            case R.id.Gallery6_tv:
                loadDate(2, WEEK_FLIPPER_NEXT, false);
                break;
            case R.id.Gallery7_tv:
                loadDate(3, WEEK_FLIPPER_NEXT, false);
                break;
            default:
                break;
        }
    }

    /**
     * The host jumps to any date. The cursor walks one day at a time until its year, month and day
     * match the target, and count records the signed distance: from 10 March to 13 March it takes
     * three steps, so count is 3. If the target falls on the same day at another time, neither
     * loop runs and count stays 0. The cost grows with the number of days crossed.
     */
    @Override
    public void jump2Date(GregorianCalendar gc) {

        // The new layout is used only to resize the hour labels; unlike the result paths, it is
        // not added to the flipper.
        mViewFlipper = (ViewFlipper) mView.findViewById(R.id.flipper);
        viewInflaterContainer = LayoutInflater.from(mActivity)
                .inflate(R.layout.day_viewflipper, null);
        initLayoutParams(viewInflaterContainer);

        int count = 0;
        GregorianCalendar target = (GregorianCalendar) gc.clone();

        if (target.after(mTempCalendar)) {

            while (!(target.get(Calendar.YEAR) == mTempCalendar.get(Calendar.YEAR)
                    && target.get(Calendar.MONTH) == mTempCalendar
                    .get(Calendar.MONTH) && target.get(Calendar.DATE) == mTempCalendar
                    .get(Calendar.DATE))) {

                mTempCalendar.add(Calendar.DATE, 1);
                count++;
            }

        } else {
            while (!(target.get(Calendar.YEAR) == mTempCalendar.get(Calendar.YEAR)
                    && target.get(Calendar.MONTH) == mTempCalendar
                    .get(Calendar.MONTH) && target.get(Calendar.DATE) == mTempCalendar
                    .get(Calendar.DATE))) {

                mTempCalendar.add(Calendar.DATE, -1);
                count--;
            }

        }
        // mTempCalendar now sits on the target day; the third argument is 0 here, while
        // onCreateView and loadDate pass 1.
        mViewDateUtil = new ViewDateUtil(mTempCalendar, count,
                0);

        setTVData(target);

        mFragment2Activity.getDate2Show(gc,
                0);
        // WithMonth becomes the signed count of calendar months between the shown date and today,
        // negative when the shown date is earlier. For a shown date of 20 January and today on 5
        // March, mon steps to February and then March, giving -2. Only year and month are
        // compared, so day clamping during the month add does not affect the count.
        GregorianCalendar mon = (GregorianCalendar) mViewDateUtil.getGC().clone();
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        int count1 = 0;
        if (now.after(mon)) {
            while ((mon.get(Calendar.YEAR) != now.get(Calendar.YEAR)) || mon.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
                mon.add(Calendar.MONTH, 1);
                count1--;
            }
        } else {
            while (now.get(Calendar.YEAR) != mon.get(Calendar.YEAR) || now.get(Calendar.MONTH) != mon.get(Calendar.MONTH)) {
                now.add(Calendar.MONTH, 1);
                count1++;
            }
        }
        MyApplication.WithMonth = count1;

        mCaEvents = new CaculateHourEventsNum(mActivity,
                mViewDateUtil.getGC(), 1);
        new AddHourEvents(mActivity, mCaEvents.countNum,
                mCaEvents.mShortEventList, mViewDateUtil, mDoFragmentNeed,
                mViewFlipper);
        new AllDayEvents(mActivity, mViewDateUtil, mWidth,
                mAddAlldayLinearLayout, mAllDayLinearTop, mTypeface, mText);

        // Direction compares the start date with the new cursor: a cursor earlier than the start
        // gets the left-slide pair and a later one gets the right pair. These animations are set
        // after AddHourEvents has already run.
        if (mWeekCurrent2ShowGre.after(mTempCalendar)) {
            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,
                    R.anim.slide_left_in));
            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    mActivity, R.anim.slide_left_out));
        }
        if (mWeekCurrent2ShowGre.before(mTempCalendar)) {
            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,
                    R.anim.slide_right_in));
            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    mActivity, R.anim.slide_right_out));
        }

        // Unlike loadDate, this stores a clone of the requested date, and withWeek is not
        // recomputed on this path.
        MyApplication.mTempCurrentGre = target;


    }

    @Override
    public void myHandEvent(MotionEvent ev) {

        // The host forwards raw touches here; of the gesture callbacks, only onFling acts on them.
        mGestureDetector.onTouchEvent(ev);

    }

    /**
     * Works on a clone so that the caller's calendar is not moved. Labels read "D" plus the day of
     * month: for 30 January the strip reads D27, D28, D29, D30, D31, D1, D2, and month rollover
     * comes from Calendar arithmetic.
     */
    private void setTVData(GregorianCalendar calendar) {

        GregorianCalendar gc = (GregorianCalendar) calendar.clone();

        mTV4.setText("D" + gc.get(GregorianCalendar.DATE));

        gc.add(GregorianCalendar.DATE, -1);
        mTV3.setText("D" + gc.get(GregorianCalendar.DATE));

        gc.add(GregorianCalendar.DATE, -1);
        mTV2.setText("D" + gc.get(GregorianCalendar.DATE));

        gc.add(GregorianCalendar.DATE, -1);
        mTV1.setText("D" + gc.get(GregorianCalendar.DATE));

        // The calendar is at 3 days before here, so adding 4 lands on 1 day after the centre.
        gc.add(GregorianCalendar.DATE, 4);
        mTV5.setText("D" + gc.get(GregorianCalendar.DATE));

        gc.add(GregorianCalendar.DATE, 1);
        mTV6.setText("D" + gc.get(GregorianCalendar.DATE));

        gc.add(GregorianCalendar.DATE, 1);
        mTV7.setText("D" + gc.get(GregorianCalendar.DATE));

        // The today button's number comes from mNowCalendar, which is fixed at construction and
        // not from the shown date.
        toTodayNum.setText(String.valueOf(mNowCalendar
                .get(GregorianCalendar.DATE)));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Only horizontal travel counts and velocity is ignored. A leftward swipe longer than mWidth /
     * 4 (270 px on a 1080 px width) shows the next day, and a rightward swipe of the same length
     * shows the previous day. Shorter swipes return false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if ((e1.getX() - e2.getX()) > (mWidth / 4)) {
            loadDate(1, WEEK_FLIPPER_NEXT, false);
            return true;
        }
        else if ((e1.getX() - e2.getX()) < (-mWidth / 4)) {
            loadDate(-1, WEEK_FLIPPER_PRERIOR, false);
            return true;

        }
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

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Central render step for an offset from the cursor. With currentPage set, it restarts from
     * the start date and resets the cursor to a clone of it. Otherwise the ViewDateUtil is built
     * from the cursor and the offset, and the cursor then moves by the offset: from the 10th with
     * offset -1, the strip and host end up on the 9th.
     */
    private void loadDate(int offset, int flingAnimationFlag, boolean currentPage) {
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mWidth / EVENT_VIEW_MARGIN);
        mAllDayLinearTop.setLayoutParams(pp);

        if (currentPage) {
            mViewDateUtil = new ViewDateUtil(mWeekCurrent2ShowGre, 0,
                    1);
            mTempCalendar = (GregorianCalendar) mWeekCurrent2ShowGre.clone();

        } else {
            mViewDateUtil = new ViewDateUtil(mTempCalendar, offset,
                    1);
        }

        // The ViewDateUtil above was constructed with the cursor before this move, together with
        // the offset.
        mTempCalendar.add(GregorianCalendar.DATE, offset);

        mCaEvents = new CaculateHourEventsNum(mActivity,
                mViewDateUtil.getGC(), 1);
        new AddHourEvents(mActivity, mCaEvents.countNum,
                mCaEvents.mLocalEventList, mViewDateUtil, mDoFragmentNeed,
                mViewFlipper);

        new AllDayEvents(mActivity, mViewDateUtil, mWidth,
                mAddAlldayLinearLayout, mAllDayLinearTop, mTypeface, mText);
        // NEXT and PRERIOR fix the direction; INITFLAG compares the start date with the moved
        // cursor, and equal dates leave the previous animations in place.
        if (flingAnimationFlag == WEEK_FLIPPER_NEXT) {
            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,
                    R.anim.slide_left_in));
            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    mActivity, R.anim.slide_left_out));
        }
        if (flingAnimationFlag == WEEK_FLIPPER_PRERIOR) {
            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,
                    R.anim.slide_right_in));
            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    mActivity, R.anim.slide_right_out));
        }
        if (flingAnimationFlag == WEEK_FLIPPER_ANIMATION_INITFLAG) {
            if (mWeekCurrent2ShowGre.after(mTempCalendar)) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_left_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_left_out));
            }
            if (mWeekCurrent2ShowGre.before(mTempCalendar)) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_right_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_right_out));
            }
        }
        // The strip and the host both follow the moved cursor rather than the ViewDateUtil date.
        setTVData(mTempCalendar);

        mFragment2Activity.getDate2Show(mTempCalendar,
                0);
        // Same month-distance count as in jump2Date, stored in MyApplication.WithMonth.
        GregorianCalendar mon = (GregorianCalendar) mViewDateUtil.getGC().clone();
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        int count1 = 0;
        if (now.after(mon)) {
            while ((mon.get(Calendar.YEAR) != now.get(Calendar.YEAR)) || mon.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
                mon.add(Calendar.MONTH, 1);
                count1--;
            }
        } else {
            while (now.get(Calendar.YEAR) != mon.get(Calendar.YEAR) || now.get(Calendar.MONTH) != mon.get(Calendar.MONTH)) {
                now.add(Calendar.MONTH, 1);
                count1++;
            }
        }
        MyApplication.WithMonth = count1;
        // Week distance uses the configured first day of week on both calendars, so weeks split
        // where the user's setting says; a shown date two weeks before today yields -2 and a later
        // date yields a positive count.
        GregorianCalendar t = (GregorianCalendar) mViewDateUtil.getGC().clone();
        GregorianCalendar now2 = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        t.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
        now2.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
        int count = 0;
        if (now2.after(t)) {
            // Week-year and WEEK_OF_YEAR are compared. The loop stops at the first date in
            // today's week.
            while ((t.getWeekYear() != now2.getWeekYear()) || (t.get(Calendar.WEEK_OF_YEAR) != now2.get(Calendar.WEEK_OF_YEAR))) {
                t.add(Calendar.DATE, 7);
                count--;
            }
        } else {
            while (now2.getWeekYear() != t.getWeekYear() || now2.get(Calendar.WEEK_OF_YEAR) != t.get(Calendar.WEEK_OF_YEAR)) {
                now2.add(Calendar.DATE, 7);
                count++;
            }
        }
        MyApplication.withWeek = count;
        // Stored for the next onCreateView, which reads it back as its start date.
        MyApplication.mTempCurrentGre = mViewDateUtil.getGC();
    }

    /**
     * Runs only when MyApplication.NewEvent2ShowGre is set. The flipper is emptied and refilled
     * with a fresh layout before events are added, and the cursor walks day by day to the event's
     * date as in jump2Date. The animation direction compares today with the cursor, not the start
     * date. WithMonth, withWeek and mTempCurrentGre are not updated here.
     */
    @Override
    public void myResult() {
        if (MyApplication.NewEvent2ShowGre != null) {
            GregorianCalendar newEventDate = MyApplication.NewEvent2ShowGre;

            mViewFlipper = (ViewFlipper) mView.findViewById(R.id.flipper);
            viewInflaterContainer = LayoutInflater.from(mActivity)
                    .inflate(R.layout.day_viewflipper, null);
            initLayoutParams(viewInflaterContainer);
            // Removing old children before adding the new layout leaves the flipper holding only
            // the layout for the event's date.
            mViewFlipper.removeAllViews();
            mViewFlipper.addView(viewInflaterContainer);

            int count = 0;

            if (newEventDate.after(mTempCalendar)) {

                while (!(newEventDate.get(Calendar.YEAR) == mTempCalendar
                        .get(Calendar.YEAR)
                        && newEventDate.get(Calendar.MONTH) == mTempCalendar
                        .get(Calendar.MONTH) && newEventDate.get(Calendar.DATE) == mTempCalendar
                        .get(Calendar.DATE))) {

                    mTempCalendar.add(Calendar.DATE, 1);
                    count++;
                }

            } else {
                while (!(newEventDate.get(Calendar.YEAR) == mTempCalendar
                        .get(Calendar.YEAR)
                        && newEventDate.get(Calendar.MONTH) == mTempCalendar
                        .get(Calendar.MONTH) && newEventDate.get(Calendar.DATE) == mTempCalendar
                        .get(Calendar.DATE))) {

                    mTempCalendar.add(Calendar.DATE, -1);
                    count--;
                }

            }
            mViewDateUtil = new ViewDateUtil(mTempCalendar, count,
                    0);

            // The strip centres on the event's date, which matches the walked cursor.
            setTVData(newEventDate);

            mFragment2Activity.getDate2Show(newEventDate,
                    0);

            mCaEvents = new CaculateHourEventsNum(mActivity,
                    mViewDateUtil.getGC(), 1);
            new AddHourEvents(mActivity, mCaEvents.countNum,
                    mCaEvents.mLocalEventList, mViewDateUtil, mDoFragmentNeed,
                    mViewFlipper);
            new AllDayEvents(mActivity, mViewDateUtil, mWidth,
                    mAddAlldayLinearLayout, mAllDayLinearTop, mTypeface, mText);


            if (mNowCalendar.after(mTempCalendar)) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_left_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_left_out));
            }
            if (mNowCalendar.before(mTempCalendar)) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_right_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_right_out));
            }
        }
    }

    /**
     * Repeats the myResult refresh when NewEventActivity returns result code 2, whatever the
     * request code. Its backward loop uses the inequality form, which by De Morgan matches the
     * negated equality used in myResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            Log.e("------111111------", "onActivityResult------------>");
            GregorianCalendar newEventDate = MyApplication.NewEvent2ShowGre;
            mViewFlipper = (ViewFlipper) mView.findViewById(R.id.flipper);
            viewInflaterContainer = LayoutInflater.from(mActivity)
                    .inflate(R.layout.day_viewflipper, null);
            initLayoutParams(viewInflaterContainer);
            mViewFlipper.removeAllViews();
            mViewFlipper.addView(viewInflaterContainer);

            int count = 0;
            if (newEventDate.after(mTempCalendar)) {
                while (!(newEventDate.get(Calendar.YEAR) == mTempCalendar
                        .get(Calendar.YEAR)
                        && newEventDate.get(Calendar.MONTH) == mTempCalendar
                        .get(Calendar.MONTH) && newEventDate.get(Calendar.DATE) == mTempCalendar
                        .get(Calendar.DATE))) {

                    mTempCalendar.add(Calendar.DATE, 1);
                    count++;
                }

            } else {
                while ((newEventDate.get(Calendar.YEAR) != mTempCalendar
                        .get(Calendar.YEAR)
                        || newEventDate.get(Calendar.MONTH) != mTempCalendar
                        .get(Calendar.MONTH) || newEventDate.get(Calendar.DATE) != mTempCalendar
                        .get(Calendar.DATE))) {

                    mTempCalendar.add(Calendar.DATE, -1);
                    count--;
                }

            }
            mViewDateUtil = new ViewDateUtil(mTempCalendar, count,
                    0);

            setTVData(newEventDate);

            mFragment2Activity.getDate2Show(newEventDate,
                    0);

            mCaEvents = new CaculateHourEventsNum(mActivity,
                    mViewDateUtil.getGC(), 1);
            new AddHourEvents(mActivity, mCaEvents.countNum,
                    mCaEvents.mLocalEventList, mViewDateUtil, mDoFragmentNeed,
                    mViewFlipper);
            new AllDayEvents(mActivity, mViewDateUtil, mWidth,
                    mAddAlldayLinearLayout, mAllDayLinearTop, mTypeface, mText);

            if (mNowCalendar.after(mTempCalendar)) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_left_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_left_out));
            }
            if (mNowCalendar.before(mTempCalendar)) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_right_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_right_out));
            }

        }
        Log.e("------222222-----", "onActivityResult------------>");
    }

    /**
     * Called on every rebuild with a freshly inflated day_viewflipper. It also reapplies the
     * all-day row height, so mAllDayLinearTop and mView must already be assigned.
     */
    public void initLayoutParams(View view) {
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mWidth / EVENT_VIEW_MARGIN);
        mAllDayLinearTop.setLayoutParams(pp);

        // The 24 hour labels are looked up in the passed layout, so the fields always point at the
        // most recently inflated copy.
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

        // Looked up in mView instead of the passed layout; it is the same allday_textview that
        // mText holds, and its width is set to an eighth of the screen width.
        allDayLeftTxt = (TextView) mView.findViewById(R.id.allday_textview);
        allDayLeftTxt.setWidth(mWidth / 8);


        // Every hour label gets the same integer height mHeigh / 10 and the shared typeface; with
        // a height of 1600 the 24 labels total 3840 px, so the grid is taller than the screen.
        zeroHourText.setHeight(mHeigh / 10);
        zeroHourText.setTypeface(mTypeface);

        oneHourText.setHeight(mHeigh / 10);
        oneHourText.setTypeface(mTypeface);
        tweHourText.setHeight(mHeigh / 10);
        tweHourText.setTypeface(mTypeface);
        threeHourText.setHeight(mHeigh / 10);
        threeHourText.setTypeface(mTypeface);

        fourHourText.setHeight(mHeigh / 10);
        fourHourText.setTypeface(mTypeface);
        fiveHourText.setHeight(mHeigh / 10);
        fiveHourText.setTypeface(mTypeface);
        sixHourText.setHeight(mHeigh / 10);
        sixHourText.setTypeface(mTypeface);
        sevenHourText.setHeight(mHeigh / 10);
        sevenHourText.setTypeface(mTypeface);
        eightHourText.setHeight(mHeigh / 10);
        eightHourText.setTypeface(mTypeface);

        nineHourText.setHeight(mHeigh / 10);
        nineHourText.setTypeface(mTypeface);
        tenHourText.setHeight(mHeigh / 10);
        tenHourText.setTypeface(mTypeface);
        elevenHourText.setHeight(mHeigh / 10);
        elevenHourText.setTypeface(mTypeface);
        twelveHourText.setHeight(mHeigh / 10);
        twelveHourText.setTypeface(mTypeface);
        thirteenHourText.setHeight(mHeigh / 10);
        thirteenHourText.setTypeface(mTypeface);

        fourteenHourText.setHeight(mHeigh / 10);
        fourteenHourText.setTypeface(mTypeface);
        fifteenHourText.setHeight(mHeigh / 10);
        fifteenHourText.setTypeface(mTypeface);
        sixteenHourText.setHeight(mHeigh / 10);
        sixteenHourText.setTypeface(mTypeface);
        seventeenHourText.setHeight(mHeigh / 10);
        seventeenHourText.setTypeface(mTypeface);
        eighteenHourText.setHeight(mHeigh / 10);
        eighteenHourText.setTypeface(mTypeface);

        ninteenHourText.setHeight(mHeigh / 10);
        ninteenHourText.setTypeface(mTypeface);
        twentyHourText.setHeight(mHeigh / 10);
        twentyHourText.setTypeface(mTypeface);
        twentyOneHourText.setHeight(mHeigh / 10);
        twentyOneHourText.setTypeface(mTypeface);
        twentyTweHourText.setHeight(mHeigh / 10);
        twentyTweHourText.setTypeface(mTypeface);
        twentyThreeHourText.setHeight(mHeigh / 10);
        twentyThreeHourText.setTypeface(mTypeface);
    }
}
