/*
 * Shows one month as a grid of days beside a list of the selected day's events, and lets the user
 * view, edit or delete those events through dialogs. onCreateView first calls getweek, which moves
 * a clone of mStartCalendar back to the grid's first day and counts the grid days. It then hands
 * those values to MonthAdapter through DOFragmentNeed and starts calendarUpdater on a pool thread.
 * calendarUpdater queries each grid day's events into two parallel lists and posts a message, and
 * mHandler then feeds the adapter, selects today's cell and fills the list. List taps open a
 * details dialog and long presses open an edit/delete menu; both store the event in mChoiceEvent
 * for the dialog listeners that run later.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.EditEventActivity;
import com.obrevio.calenmob.adapter.ModifyItemAdapter;
import com.obrevio.calenmob.adapter.MonthAdapter;
import com.obrevio.calenmob.adapter.MonthEventListAdapter;
import com.obrevio.calenmob.utils.CalenDateHelper;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.EventRecurrence;
import com.obrevio.calenmob.utils.FormatDateTime2Show;
import com.obrevio.calenmob.utils.WeekHelper;
import com.obrevio.calenmob.view.EventIconView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One page of the month pager. It has no no-argument constructor and takes its context, month and
 * sizes directly; the lint annotation silences the warning about that.
 */
@SuppressLint("ValidFragment")
public class MonthSubFragment extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private GridView mGridView;
	private ListView mListView;
	/**
	 * Row labels for up to six week rows. Rows one to four are always sized in onCreateView, while
	 * rows five and six are shown or hidden by setLandWeeksHeight.
	 */
	private TextView week1,week2,week3,week4,week5,week6;
	/**
	 * The event last tapped or long-pressed. The dialog listeners read it later, so a newer tap
	 * replaces the event they act on.
	 */
	private DOEvent mChoiceEvent;
	private Context mContext;
    /**
     * Copied in the constructor; getweek moves a clone of it to the grid's first day, kept in
     * mTempCalendar. calendarUpdater counts from that, so getweek must run first.
     */
    private GregorianCalendar mStartCalendar;
    private GregorianCalendar mTempCalendar;
    private MonthAdapter mMonthAdapter;
    /**
     * Total days shown, from the grid's first to its last day inclusive. It is set by getweek and
     * divided by seven to get the row count.
     */
    private int mDayNumber;
    /**
     * Days in the shown month, a weekday value returned by CalenDateHelper, and the number of
     * leading days taken from the previous month.
     */
    private int mDAYS_OF_SOME_MONTH,mDAY_OF_WEEK,mDaysOfLastMonth;
	private DOFragmentNeed mDoFragmentNeed;
	private float mWidth;
	/**
	 * Width of the week-label column: five ninety-sixths of mWidth, e.g. 960 gives 50.
	 */
	private int mWeekWidth;
	private int mSumDaysHeight;
	private int mActionBarHeight;
	private AlertDialog mAlertDialog;
	/**
	 * One event list per grid day, index-aligned with mDayNumberList; calendarUpdater clears and
	 * refills both.
	 */
	private ArrayList<ArrayList<DOEvent>> mMonthDataList = new ArrayList<>();
	private ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<>();
	private AlertDialog mClick_Dialog;
	private CalenHelper mCalendarHelper = new CalenHelper();
	private ArrayList<DOEvent> realList;
	/**
	 * Choice made in the repeating-event single-choice dialogs. -1 means nothing is picked yet,
	 * and it keeps the OK button disabled.
	 */
	private int which = -1;
    /**
     * Current moment in the settings' default time zone. Only its day of month is kept, in
     * todayDay, to choose the initial cell.
     */
    private GregorianCalendar today = new GregorianCalendar(
            TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	int todayDay = today.get(GregorianCalendar.DAY_OF_MONTH);
	/**
	 * Bound to the Looper of the thread that creates the fragment, so calendarUpdater's message is
	 * handled there and not on the pool thread that built the data.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            mMonthAdapter.setItems(mMonthDataList);  //update

			// Finds today's day of month among the shown month's cells, so a leading or trailing
			// cell of a neighbouring month with the same number is never taken. With no match, cell
			// 0 stays selected, e.g. when today is the 31st and the shown month has no 31st.
			int selected = 0;
			for (int i = mDaysOfLastMonth; i < mDaysOfLastMonth + mDAYS_OF_SOME_MONTH; i++) {
				if(mDayNumberList.get(i).get(GregorianCalendar.DAY_OF_MONTH) == todayDay){
					selected = i;
				}

			}
			mMonthAdapter.setChecked(selected);
			// The adapter item for a cell is that day's event list, so the list beside the grid
			// shows the selected day's events.
			realList = (ArrayList<DOEvent>) mMonthAdapter.getItem(selected);
			final MonthEventListAdapter mMonthEventListAdapter = new MonthEventListAdapter(mContext, realList);
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setAdapter(mMonthEventListAdapter);  //update list

			// Returning false lets the Handler's own handleMessage, which is not overridden here,
			// run as well.
			return false;
        }
    });
	
	/**
	 * Builds the page for the given pager position: the current month shifted by the distance
	 * from Loop / 2. Position Loop / 2 is this month and Loop / 2 + 1 is the next. The first day
	 * of the week comes from the week-start setting, which getweek uses to align the grid.
	 */
	public static Fragment getFragment(Context context,int position,DOFragmentNeed mDoFragmentNeed){
		GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        g.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		g.add(GregorianCalendar.MONTH, position - MyApplication.Loop / 2);
		return new MonthSubFragment(context,g,mDoFragmentNeed);
	}
	/**
	 * Clones startCalendar, so the caller's calendar is left as it was. The sizes are read once
	 * here from DOFragmentNeed.
	 */
	public MonthSubFragment(Context context,GregorianCalendar startCalendar,DOFragmentNeed mDoFragmentNeed){
		mContext = context;
		mStartCalendar = (GregorianCalendar) startCalendar.clone();
		this.mDoFragmentNeed = mDoFragmentNeed;
        mWidth = mDoFragmentNeed.getWidth();
		// Computed in float, then truncated; e.g. mWidth 1080 gives 56.25, stored as 56.
		mWeekWidth=(int) (mWidth*5/96);
		mSumDaysHeight = mDoFragmentNeed.getSumDaysHeight();
		mActionBarHeight = mDoFragmentNeed.getActionBarHeight();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	// moves the given calendar in place to the first day shown in the grid and counts the grid days
	private synchronized GregorianCalendar getweek(GregorianCalendar c){
		
		int mYear = c.get(GregorianCalendar.YEAR);
		int mMonth = c.get(GregorianCalendar.MONTH);
		mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(c.isLeapYear(mYear), mMonth);
		mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(mYear, mMonth);
		// temp is the first weekday of c minus one. Leading days are mDAY_OF_WEEK - temp, with
		// seven added when that is negative. An equal pair gives 0, and e.g. temp 1 with
		// mDAY_OF_WEEK 0 gives 7 - (1 - 0) = 6.
		int temp = c.getFirstDayOfWeek()-1;
		mDaysOfLastMonth =mDAY_OF_WEEK-temp<0?7-(temp-mDAY_OF_WEEK):mDAY_OF_WEEK-temp;
		// mDAY_OF_WEEK is reused for a second helper result, computed from the month's length, and
		// drives the trailing-day count below.
		mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(mYear, mMonth,mDAYS_OF_SOME_MONTH);
		GregorianCalendar mStartDay = c;
		mStartDay.set(GregorianCalendar.DAY_OF_MONTH, 1);
		// Going back from the 1st by the leading-day count crosses into the previous month
		// whenever that count is above zero.
		mStartDay.add(GregorianCalendar.DATE, -mDaysOfLastMonth);
		mStartDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		mStartDay.set(GregorianCalendar.MINUTE, 0);
		mStartDay.set(GregorianCalendar.SECOND, 0);
		mStartDay.set(GregorianCalendar.MILLISECOND, 0);
		// Forces the pending field sets to be computed before the calendar is cloned and compared
		// below.
		mStartDay.getTimeInMillis();
		// The trailing count uses the opposite wrap: temp - mDAY_OF_WEEK when negative, otherwise
		// 7 minus the difference. An equal pair therefore gives 7, and the end moves six days past
		// the month's last day.
		int needDay =mDAY_OF_WEEK-temp<0?temp-mDAY_OF_WEEK:7-(mDAY_OF_WEEK-temp);

        GregorianCalendar mToDay =(GregorianCalendar)mStartDay.clone();

		// When leading days exist, the start sits in the previous month, so the clone is pushed
		// one month forward before taking the shown month's last day.
		if(mDaysOfLastMonth>0){
			mToDay.add(GregorianCalendar.MONTH, 1);
		}

		mToDay.set(GregorianCalendar.DAY_OF_MONTH,mDAYS_OF_SOME_MONTH);
		// The grid ends on the month's last day plus needDay - 1 days, set to the last millisecond
		// of that day.
		mToDay.add(GregorianCalendar.DAY_OF_MONTH,needDay-1);
        mToDay.set(GregorianCalendar.HOUR_OF_DAY, 23);
        mToDay.set(GregorianCalendar.MINUTE, 59);
        mToDay.set(GregorianCalendar.SECOND, 59);
        mToDay.set(GregorianCalendar.MILLISECOND, 999);

        // Counts days inclusively by stepping a copy of the start until day, month and year all
        // match the end; e.g. Apr 28 to Jun 1 gives 3 + 31 + 1 = 35.
        int t = 1;
        GregorianCalendar mTempDay = (GregorianCalendar) mStartDay.clone();
        while(!(mTempDay.get(GregorianCalendar.DAY_OF_MONTH) == (mToDay.get(GregorianCalendar.DAY_OF_MONTH)))
                ||!(mTempDay.get(GregorianCalendar.MONTH) == (mToDay.get(GregorianCalendar.MONTH)))
                ||!(mTempDay.get(GregorianCalendar.YEAR) == (mToDay.get(GregorianCalendar.YEAR)))){
            mTempDay.add(GregorianCalendar.DATE, 1);
            t++;
        }

		mDayNumber =t;
		return mStartDay;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getweek moves a clone of mStartCalendar to the grid's first day, so a second run still
        // starts from the shown month. The clone given to DOFragmentNeed is a separate object.
        GregorianCalendar mDay = (GregorianCalendar) getweek((GregorianCalendar) mStartCalendar.clone()).clone();
        // MonthAdapter is built from mDoFragmentNeed further down, so these four values must
        // be set before that constructor call.
        mDoFragmentNeed.setGc(mDay);  //restore gc
		mDoFragmentNeed.setDaynumber(mDayNumber); //restore dayNumber
		mDoFragmentNeed.setDAYS_OF_SOME_MONTH(mDAYS_OF_SOME_MONTH); //restore day_of_some_month
		mDoFragmentNeed.setDaysOfLastMonth(mDaysOfLastMonth); //restore days of last month
		mTempCalendar =(GregorianCalendar)mDay.clone();
		// calendarUpdater runs on a pool thread and returns its result through mHandler. That
		// handler's callback uses mMonthAdapter and mListView, which are assigned later in this
		// method.
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(calendarUpdater);

		View v = inflater.inflate(R.layout.sub_fragment_month, container, false);
		mGridView = (GridView) v.findViewById(R.id.MonthGridView);
		mListView = (ListView) v.findViewById(R.id.month_event_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		android.view.ViewGroup.LayoutParams listview_params = mListView.getLayoutParams();
		// The event list takes the day area's height minus the action bar height.
		listview_params.height = mSumDaysHeight-mActionBarHeight;

        week1=(TextView)v.findViewById(R.id.week1);
        week2=(TextView)v.findViewById(R.id.week2);
        week3=(TextView)v.findViewById(R.id.week3);
        week4=(TextView)v.findViewById(R.id.week4);
        week5=(TextView)v.findViewById(R.id.week5);
        week6=(TextView)v.findViewById(R.id.week6);
        // Each row label gets the day area's height divided by the row count; e.g. 35 days and
        // height 600 give 600 / 5 = 120. Labels five and six are sized in setLandWeeksHeight.
        week1.setHeight(mSumDaysHeight/(mDayNumber/7));
        week2.setHeight(mSumDaysHeight/(mDayNumber/7));
        week3.setHeight(mSumDaysHeight/(mDayNumber/7));
        week4.setHeight(mSumDaysHeight/(mDayNumber/7));

			// Each label takes the week column's whole width.
			week1.setWidth(mWeekWidth);
			week2.setWidth(mWeekWidth);
			week3.setWidth(mWeekWidth);
			week4.setWidth(mWeekWidth);

	  	LinearLayout mWeek_land_layout =(LinearLayout)v.findViewById(R.id.week_land_layout);
	  	android.view.ViewGroup.LayoutParams week_land_params = mWeek_land_layout.getLayoutParams();
	  	// The week column takes mWeekWidth, and setLandWidth tells the grid it gets the rest of
	  	// mWidth before MonthAdapter reads the object.
	  	week_land_params.width=mWeekWidth;
	  	mDoFragmentNeed.setLandWidth(mWidth-mWeekWidth);
		mMonthAdapter=new MonthAdapter(getActivity(), mDoFragmentNeed);
        mGridView.setAdapter(mMonthAdapter);
		// Row labels come from the adapter's day list, so the adapter must exist first. mDayNumber
		// / 7 gives the row count, which decides whether labels five and six show.
		final String[] number = WeekHelper.weekSumBySize(mMonthAdapter.mDayNumberList);
		setLandWeeksHeight(mSumDaysHeight,mDayNumber/7,number);
        // A tap on a cell marks it and rebuilds the event list from that day's events, the same
        // steps mHandler takes for today's cell.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMonthAdapter.setChecked(position);
                realList = (ArrayList<DOEvent>) mMonthAdapter.getItem(position);
                MonthEventListAdapter mMonthEventListAdapter = new MonthEventListAdapter(mContext, realList);
                mListView.setVerticalScrollBarEnabled(false);
                mListView.setAdapter(mMonthEventListAdapter);  //update list
            }
        });
		return v;
	}
	
	 /**
	  * Fills labels one to four from number when it is present, then handles rows five and six by
	  * count: five rows shows label five and hides six, six rows shows both, and any other count
	  * hides both. When not null, number must hold at least mRow entries. Height is split evenly,
	  * e.g. 600 over 6 rows gives 100.
	  */
	 private void setLandWeeksHeight(int height,int mRow,String[] number){


			 if(number!=null){

				 week1.setText(number[0]);

				 week2.setText(number[1]);

				 week3.setText(number[2]);

				 week4.setText(number[3]);
			 };

		if(mRow==5){

			week5.setVisibility(View.VISIBLE);
			week5.setHeight(height/(mRow));
			if(number!=null){

				week5.setText(number[4]);
			}

			week6.setVisibility(View.GONE);
			
		}else{
			if(mRow==6){


				week5.setVisibility(View.VISIBLE);
				week5.setHeight(height/(mRow));
				week6.setVisibility(View.VISIBLE);
				week6.setHeight(height/(mRow));

					if(number!=null){

						week5.setText(number[4]);
						week6.setText(number[5]);
					}

				
			}else{

				week5.setVisibility(View.GONE);
				week6.setVisibility(View.GONE);

			}
		}
		
	}
	
	/**
	 * Opens EditEventActivity for mChoiceEvent with request code 1 and passes the dialog choice as
	 * the all extra. Choice 0 sends all=0, choice 1 sends all=1, and -1 (nothing chosen) does
	 * nothing.
	 */
	private void editRepeatingEvent(int which) {
		switch (which) {
        case -1:
            break;
        case 0:
        		Intent intent1 = new Intent();
        		intent1.setClass(mContext, EditEventActivity.class);  
        		Bundle bundle0 = new Bundle();  
        		bundle0.putInt("all", 0);  
        		bundle0.putSerializable("choice", mChoiceEvent);  
        		intent1.putExtras(bundle0);  
        		startActivityForResult(intent1, 1);
            break;
        case 1:
        		Intent intent2 = new Intent();
        		intent2.setClass(mContext, EditEventActivity.class);  
        		Bundle bundle1 = new Bundle();  
        		bundle1.putInt("all", 1);  
        		bundle1.putSerializable("choice", mChoiceEvent);  
        		intent2.putExtras(bundle1);  
        		startActivityForResult(intent2, 1);
            break;
		}
	}
	/**
	 * The button argument is ignored; the choice comes from which, which mDeleteListListener
	 * stored earlier.
	 */
	private DialogInterface.OnClickListener mEditRepeatingDialogListener =
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int button) {
	            	editRepeatingEvent(which);
	            }
	        };
	        
	 /**
	  * Records the chosen row and enables the OK button. The dialog builders disable that button
	  * while which is -1, so OK can only fire after a pick.
	  */
	 private android.content.DialogInterface.OnClickListener mDeleteListListener = new android.content.DialogInterface.OnClickListener() {  
	        /* 
	         * which为ListView中选中的item的id值  
	         */  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {  
	            MonthSubFragment.this.which = which; 
	            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
	        }  
	    };
	      
	/**
	 * Like the edit listener, this reads which and not the button argument.
	 */
	private DialogInterface.OnClickListener mDeleteRepeatingDialogListener =
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int button) {
	            	deleteRepeatingEvent(which);
	         
	            }
	        };
	    /**
	     * Deletes from a repeating series according to which. Choice 1 removes the whole event
	     * row. Choice 0 removes this occurrence and every later one: it deletes the whole event
	     * when the occurrence is the series start, and otherwise ends the rule just before it. Any
	     * result other than -1 or 0 rows counts as success and triggers myResult for a refresh.
	     */
	    private void deleteRepeatingEvent(int which)
	    {
	    	
	    	String rRule = mChoiceEvent.getRrule();
					boolean allDay;
				if(mChoiceEvent.getAllDay()==0){
					allDay = false;
					
				}else{
					allDay = true;
				}
				long dtstart =mChoiceEvent.getDtstart();
				long id=mChoiceEvent.getEvent_id();
	    	switch(which){
	    	case 0:
				// When this occurrence begins at the series dtstart, there is nothing before it to
				// keep, so the whole event goes.
				if(dtstart==(mChoiceEvent.getBegin())){
	    			int rows = mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
		  			if(rows==-1||rows==0){
		  	            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
		  	        }else{
		  	        	Toast.makeText(mContext, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
		  	            MyApplication.mActivity2FragmentInterface.myResult();
		  	        }   
				}else{
	         			// Otherwise the rule gets an UNTIL one second before this occurrence,
	         			// converted to UTC and written with format2445. For example, an occurrence
	         			// beginning at 10:00:00 gives 09:59:59. Earlier occurrences stay, while
	         			// this one and all later ones stop.
	         			EventRecurrence eventRecurrence=new EventRecurrence();
	         			eventRecurrence.parse(rRule);
	         			Time date = new Time();
	        			// For all-day events the begin time is interpreted in UTC, not the device
	        			// zone.
	        			if(allDay){
	        				date.timezone = "UTC";
	        			}    			
	        			date.set(mChoiceEvent.getBegin());
	        			// normalize rolls a negative second back into the previous minute, hour or
	        			// day, e.g. 00:00:00 becomes 23:59:59 of the day before.
	        			date.second--;
	        			date.normalize(false);
	        			date.switchTimezone("UTC");
	    	        	eventRecurrence.until = date.format2445();
	    	        	
	    	        	ContentValues values = new ContentValues();
						// DTSTART is written back unchanged alongside the new RRULE.
						values.put(CalendarContract.Events.DTSTART, dtstart);
	    	        	values.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
	    	        	mCalendarHelper.modifyEventForCalendar(mContext, id, values);
	    	        	MyApplication.mActivity2FragmentInterface.myResult();
				}
				break;
            case 1:
            	// Choice 1 deletes the event row, removing every occurrence.
            	int rows = mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
	  			if(rows==-1||rows==0){
	  	            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
	  	        }else{
	  	        	Toast.makeText(mContext, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
	  	    	 	MyApplication.mActivity2FragmentInterface.myResult();
	  	        }               
                break;
		}
}
	    /**
	     * A long press opens a two-row menu for the pressed event when its calendar access level
	     * is at least 500, and otherwise shows a toast. It returns true so the press is consumed,
	     * even when realList is null.
	     */
	    public boolean onItemLongClick(AdapterView<?> parent, View view,  
                final int position, long id) {  
           if(realList!=null){
			   mChoiceEvent = realList.get(position);

				//verify the edit power
				if(mChoiceEvent.getCalendar_access_level()>=Calendars.CAL_ACCESS_CONTRIBUTOR){
					View dialogview = View.inflate(mContext, R.layout.modify_calendar, null);
					ListView diaListView = (ListView) dialogview.findViewById(R.id.dia_listview);
					AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
							// Row 0 edits and row 1 deletes. A dtend of 0 marks a repeating event,
							// which first asks through a single-choice dialog which occurrences to
							// affect.
							switch (position) {
								case 0:
									mAlertDialog.dismiss();
									if (mChoiceEvent.getDtend() == 0L) {
										// which is reset so no earlier choice is preselected and
										// the OK button starts disabled.
										which = -1;
										ArrayList<String> labelArray = new ArrayList<>(Arrays
												.asList(mContext.getResources().getStringArray(R.array.delete_repeating_labels)));
										ArrayAdapter<String> adapter =new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice,labelArray);
										mAlertDialog = new AlertDialog.Builder(mContext)
												.setTitle("Edit")
												.setSingleChoiceItems(adapter, which, mDeleteListListener)
												.setPositiveButton(android.R.string.ok, mEditRepeatingDialogListener)
												.setNegativeButton(android.R.string.cancel, null)
												.show();
										if(which==-1){
											mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
										}


									} else {
										// A single event skips the choice and opens the editor
										// with all=1.
										Intent intent = new Intent();
										intent.setClass(mContext, EditEventActivity.class);
										Bundle b = new Bundle();
										b.putSerializable("choice", mChoiceEvent);
										b.putInt("all", 1);
										intent.putExtras(b);
										startActivityForResult(intent, 1);

									}
									break;
								case 1:
									mAlertDialog.dismiss();
							if (mChoiceEvent.getDtend() == 0L) {
								which = -1;
								ArrayList<String> labelArray = new ArrayList<>(Arrays
										.asList(mContext.getResources().getStringArray(R.array.delete_repeating_labels)));
								ArrayAdapter<String> adapter =new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice,labelArray);
								mAlertDialog = new AlertDialog.Builder(mContext)
										.setTitle("Delete")
										.setSingleChoiceItems(adapter, which, mDeleteListListener)
				                		.setPositiveButton(android.R.string.ok, mDeleteRepeatingDialogListener)
				                		.setNegativeButton(android.R.string.cancel, null)
				                		.show();
								if(which==-1){
									mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
								}
							} else {
				            // A single event is deleted after a yes/no confirmation. The
				            // listener's which parameter is the button, so the field is left
				            // untouched.
				            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				            builder.setTitle("Delete?");
				            builder.setMessage("Are you sure to delete this event?");
				            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	int row = mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
						  			if(row==-1||row==0){
						  	            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
						  	        }else{
						  	        	Toast.makeText(mContext, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
						  	    	 	MyApplication.mActivity2FragmentInterface.myResult();
						  	        }
				                }
				            });
				            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });
				            builder.create().show();
							}
								break;
						}
					}
				};
					diaListView.setOnItemClickListener(clickListener);
					// ModifyItemAdapter supplies the menu rows whose positions the listener above
					// switches on.
					ModifyItemAdapter ada = new ModifyItemAdapter(mContext, 0);
					diaListView.setAdapter(ada);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setView(dialogview);
					mAlertDialog = builder.create();
					mAlertDialog.show();
					mAlertDialog.setCanceledOnTouchOutside(true);
				}else{
					Toast.makeText(mContext, "You have no power to modify it", Toast.LENGTH_SHORT).show();
				}
			}
            return true;  
        } 
	    
	    /**
	     * Sets the three detail icons: reminder when hasAlarm is 1, repeat when dtend is 0, and
	     * attendee when the provider returns at least one attendee row for the event. The attendee
	     * icon becomes INVISIBLE rather than GONE, so it keeps its space. The cursor is closed
	     * after its count is read.
	     */
	    private void getIconVisiable(DOEvent d,ImageView reminder,ImageView repeat,ImageView attendee){
	    	int alarm = d.getHasAlarm();
	    	if(alarm==1){
	    		reminder.setVisibility(View.VISIBLE);
	    	}else{
	    		reminder.setVisibility(View.GONE);
	    	}
	    	if(d.getDtend()== 0L){
	    		repeat.setVisibility(View.VISIBLE);
	    	}else{
	    		repeat.setVisibility(View.GONE);
	    	}
	        //Attendees
	        String[] projection = new String[] {
	        	CalendarContract.Attendees._ID,//id=0
	            CalendarContract.Attendees.EVENT_ID,//event_id=1
	            CalendarContract.Attendees.ATTENDEE_EMAIL,//email=2
	            CalendarContract.Attendees.ATTENDEE_NAME,//name=3
	            CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,//relationship=4
	            CalendarContract.Attendees.ATTENDEE_STATUS,//status=5
	            CalendarContract.Attendees.ATTENDEE_TYPE//type=6
	        };
	        ContentResolver cr = mContext.getContentResolver();
	        // The query runs on the calling thread, which here is the click handler.
	        Cursor cur = CalendarContract.Attendees.query(cr, d.getEvent_id(), projection);
	        if(cur!=null&&cur.getCount()>0){
	        	attendee.setVisibility(View.VISIBLE);
	        }else{
	        	attendee.setVisibility(View.INVISIBLE);
	        }
	    	if(cur!=null)cur.close();
	    }
	    
	    /**
	     * A tap opens a details dialog for the event with its color, title, time, icons and
	     * calendar name. Edit and delete controls are added only when the access level is at least
	     * 500.
	     */
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	            long id) {
	    	if(realList!=null){
				mChoiceEvent = realList.get(position);
				View view2 = View.inflate(mContext, R.layout.show_event_by_click, null);
				LinearLayout event_icon_layout = (LinearLayout) view2.findViewById(R.id.event_icon_layout);
				int color = mChoiceEvent.getEventColor();
				// An event color of 0 falls back to the calendar's color.
				if(color==0){
					color = mChoiceEvent.getCalendar_color();
				}
				EventIconView eventIconView = new EventIconView(mContext, color);
				event_icon_layout.addView(eventIconView);
				final TextView event_name_tv = (TextView) view2.findViewById(R.id.event_name_tv);
				String s = mChoiceEvent.getTitle();
				// An empty title shows MyApplication.NoTitle instead.
				if(s.equals("")){
					event_name_tv.setText(MyApplication.NoTitle);
				}else{
					event_name_tv.setText(mChoiceEvent.getTitle());
				}
				final LinearLayout CalenNameLayout = (LinearLayout) view2.findViewById(R.id.CalenNameLayout);
				final TextView Close = (TextView) view2.findViewById(R.id.Close_tv);
				final TextView EventDescription = (TextView) view2.findViewById(R.id.EventDescribe_tv);
				final TextView date_and_time_tv = (TextView) view2.findViewById(R.id.date_and_time_tv);
				date_and_time_tv.setText(FormatDateTime2Show.dateTime2Show(mContext, mChoiceEvent));
				final ImageView reminder_iv = (ImageView) view2.findViewById(R.id.reminder_icon);
				final ImageView repeat_iv = (ImageView) view2.findViewById(R.id.repeat_icon);
				final ImageView attendee_iv = (ImageView) view2.findViewById(R.id.attendee_icon);
				getIconVisiable(mChoiceEvent,reminder_iv,repeat_iv,attendee_iv);
				TextView calendar_name_tv = (TextView) view2.findViewById(R.id.calendar_name_tv);
				calendar_name_tv.setText(mChoiceEvent.getCalendar_displayName());
				final TextView one=(TextView)view2.findViewById(R.id.One_tv);
				final RelativeLayout layout = (RelativeLayout)view2.findViewById(R.id.ClickModifyLayout);
				final TextView Description_tv=(TextView)view2.findViewById(R.id.Description_tv);
				final TextView deleteTv = (TextView)view2.findViewById(R.id.Edit_tv);
				final TextView deleteTv1=(TextView)view2.findViewById(R.id.Edit1_tv);
			    final TextView editTv = (TextView)view2.findViewById(R.id.Del_tv);
			    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setView(view2);
				//verify the edit power
				if(mChoiceEvent.getCalendar_access_level()>=Calendars.CAL_ACCESS_CONTRIBUTOR){
					one.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
			//when the description is null or empty, hide the description TextView
					if(mChoiceEvent.getDescription() == null || (mChoiceEvent.getDescription().equals(""))){
						Description_tv.setVisibility(View.GONE);
						deleteTv1.setVisibility(View.VISIBLE);
						deleteTv.setVisibility(View.GONE);
						
					}else{
						Description_tv.setVisibility(View.VISIBLE);
						deleteTv1.setVisibility(View.GONE);
						deleteTv.setVisibility(View.VISIBLE);
					}
					// Tapping the description hides the summary views and shows the description
					// text with a Close control. Close shows the same views again (the three icons
					// as the event has them) and hides the text again.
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
									getIconVisiable(mChoiceEvent,reminder_iv,repeat_iv,attendee_iv);
									CalenNameLayout.setVisibility(View.VISIBLE);
									one.setVisibility(View.VISIBLE);
									layout.setVisibility(View.VISIBLE);
									Close.setVisibility(View.GONE);
									EventDescription.setVisibility(View.GONE);
									
									
								}
							});
						}
					});
				// mClick_Dialog is assigned at the end of this method before the dialog is shown,
				// so it is set by the time this runs. For a repeating event this opens the Delete
				// single-choice dialog handled by deleteRepeatingEvent; otherwise it asks for
				// confirmation and deletes the event row.
				deleteTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mClick_Dialog.isShowing()){
							mClick_Dialog.dismiss();
						}
						if (mChoiceEvent.getDtend() == 0L) {
							which = -1;
							ArrayList<String> labelArray = new ArrayList<>(Arrays
									.asList(mContext.getResources().getStringArray(R.array.delete_repeating_labels)));
							ArrayAdapter<String> adapter =new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice,labelArray);
							mAlertDialog = new AlertDialog.Builder(mContext)
									.setTitle("Delete")
									.setSingleChoiceItems(adapter, which, mDeleteListListener)
	                				.setPositiveButton(android.R.string.ok, mDeleteRepeatingDialogListener)
	                				.setNegativeButton(android.R.string.cancel, null)
	                		        .show();
							if(which==-1){
								mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
							}
						} else {
				            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				            builder.setTitle("Delete?");
				            builder.setMessage("Are you sure to delete this event?");
				            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	int row = mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
						  			if(row==-1||row==0){
						  	            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
						  	        }else{
						  	        	Toast.makeText(mContext, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
						  	        	// Of the delete paths here, only this one sets
						  	        	// MyApplication.isDelEvent before the refresh callback.
						  	        	MyApplication.isDelEvent = true;
						  	    	 	MyApplication.mActivity2FragmentInterface.myResult();
						  	        }
				                }
				            });
				            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });
				            builder.create().show();
				            
				            
						}
						
				}
			});
			    // Same flow as deleteTv, used when the description is empty, but it does not set
			    // isDelEvent.
			    deleteTv1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mClick_Dialog.isShowing()){
							mClick_Dialog.dismiss();
						}
						if (mChoiceEvent.getDtend() == 0L) {
							which = -1;
							ArrayList<String> labelArray = new ArrayList<>(Arrays
									.asList(mContext.getResources().getStringArray(R.array.delete_repeating_labels)));
							ArrayAdapter<String> adapter =new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice,labelArray);
							mAlertDialog = new AlertDialog.Builder(mContext)
									.setTitle("Delete")
									.setSingleChoiceItems(adapter, which, mDeleteListListener)
	                				.setPositiveButton(android.R.string.ok, mDeleteRepeatingDialogListener)
	                				.setNegativeButton(android.R.string.cancel, null)
	                		        .show();
							if(which==-1){
								mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
							}

						} else {
				            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				            builder.setTitle("Delete?");
				            builder.setMessage("Are you sure to delete this event?");
				            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	int row = mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id());
						  			if(row==-1||row==0){
						  	            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
						  	        }else{
						  	        	Toast.makeText(mContext, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
						  	    	 	MyApplication.mActivity2FragmentInterface.myResult();
						  	        }
				                }
				            });
				            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });
				            builder.create().show();
				            
				            
						}
						
				}
			});
				// For a repeating event this opens the Edit single-choice dialog routed to
				// editRepeatingEvent; a single event goes straight to the editor with all=1.
				editTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mClick_Dialog.isShowing()){
							mClick_Dialog.dismiss();
						}
						
					
						if (mChoiceEvent.getDtend() == 0L) {
							which = -1;
							ArrayList<String> labelArray = new ArrayList<>(Arrays
									.asList(mContext.getResources().getStringArray(R.array.delete_repeating_labels)));
							ArrayAdapter<String> adapter =new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice,labelArray);
							mAlertDialog = new AlertDialog.Builder(mContext)
									.setTitle("Edit")
									.setSingleChoiceItems(adapter, which, mDeleteListListener)
									.setPositiveButton(android.R.string.ok, mEditRepeatingDialogListener)
									.setNegativeButton(android.R.string.cancel, null)
									.show();
							if(which==-1){
								mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
							}

						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, EditEventActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("choice", mChoiceEvent);
							b.putInt("all", 1);
							intent.putExtras(b);
							MonthSubFragment.this.startActivityForResult(intent, 1);
						}
				}
			});
				}else{
					// Without edit rights, the modify controls are removed from the layout.
					one.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);
				}

				mClick_Dialog =builder.create();
				mClick_Dialog.show();
				// The dialog closes on back or on a touch outside it.
				mClick_Dialog.setCancelable(true);
				mClick_Dialog.setCanceledOnTouchOutside(true);
			}
	    }



		/**
		 * Runs on a pool thread. It rebuilds the day list from mTempCalendar for mDayNumber days,
		 * then builds one event list per day, and posts message 0 to mHandler. It depends on
		 * getweek having run already, so that the start day and the day count match the grid.
		 */
		public Runnable calendarUpdater = new Runnable() {
	        @Override
	        public void run() {
					mDayNumberList.clear();
					mMonthDataList.clear();  //clear old data
					// Working on a clone keeps mTempCalendar at the grid's first day. Each stored
					// day is its own clone, because gc keeps advancing.
					GregorianCalendar gc = (GregorianCalendar) mTempCalendar.clone();

					for (int i = 0; i < mDayNumber; i++) {
						GregorianCalendar temp = (GregorianCalendar) gc.clone();
						mDayNumberList.add(temp);
						gc.add(GregorianCalendar.DAY_OF_MONTH, 1);
					}

					for (GregorianCalendar c : mDayNumberList) {
						ArrayList<DOEvent> dayEvents = new ArrayList<DOEvent>();  //dayEvents data

						//gain the dayStart
						c.set(GregorianCalendar.HOUR, 0);
						// HOUR_OF_DAY is set after HOUR, so it decides the hour. Each day
						// therefore runs from midnight to 23:59:59.999, e.g. a span of 86,399,999
						// ms on a day with no clock change.
						c.set(GregorianCalendar.HOUR_OF_DAY, 0);
						c.set(GregorianCalendar.MINUTE, 0);
						c.set(GregorianCalendar.SECOND, 0);
						c.set(GregorianCalendar.MILLISECOND, 0);
						long dayStart = c.getTimeInMillis();

						//gain the dayEnd
						c.set(GregorianCalendar.HOUR, 11);
						c.set(GregorianCalendar.HOUR_OF_DAY, 23);
						c.set(GregorianCalendar.MINUTE, 59);
						c.set(GregorianCalendar.SECOND, 59);
						c.set(GregorianCalendar.MILLISECOND, 999);
						long dayEnd = c.getTimeInMillis();


						// getAllEvents returns the events in the day's millisecond window; all-day
						// ones are filtered again below.
						ArrayList<DOEvent> eventsList = mCalendarHelper.getAllEvents(mContext, dayStart, dayEnd);
						if (eventsList != null && eventsList.size() > 0) {
							for (int i = 0; i < eventsList.size(); i++) {  //the number of events 0 ,1 or more
								DOEvent myEvent = eventsList.get(i);
								// An all-day event is kept only when its begin is at or before
								// dayStart shifted by MyApplication.RAW, and its end is after
								// dayEnd shifted the same way.
								if (myEvent.getAllDay() == 1) {  //allday
									long dstSavings = c.getTimeZone().getDSTSavings();
									// Outside daylight saving time at dayStart only RAW is added. In
									// daylight saving time the zone's DST savings are also added to
									// dayStart.
									if (!c.getTimeZone().inDaylightTime(new Date(dayStart))){
										if(MyApplication.RAW+dayStart>=myEvent.getBegin()&&(MyApplication.RAW+dayEnd)<myEvent.getEnd()){
											dayEvents.add(myEvent);
										}
									}else {
										if(MyApplication.RAW+dayStart+dstSavings>=myEvent.getBegin()&&(MyApplication.RAW+dayEnd)<myEvent.getEnd()){
											dayEvents.add(myEvent);
										}
									}
								}
							}

							// Timed events are appended after the all-day pass, so every day lists
							// its all-day events first.
							for (DOEvent myEvent : eventsList) {
								if (myEvent.getAllDay() == 0) {
									dayEvents.add(myEvent);
								}
							}
							mMonthDataList.add(dayEvents);  //the data of the events
						} else {

							// Every day gets a list, empty or not, which keeps the indexes aligned
							// with mDayNumberList for the adapter and for the today search.
							mMonthDataList.add(dayEvents);  //the data of null
						}
					}
					// The message carries no data; mHandler reads the shared lists directly.
					mHandler.sendEmptyMessage(0);
	        }
	    };
}
