/*
 * Builds the all-day strip at the top of a one-day calendar view and handles taps on its rows. The
 * constructor works out the selected local day from the given date util, loads that day's events
 * through CalenHelper, and keeps all-day events that span the whole day plus all timed events.
 * addAllDayEvents then makes one coloured row for each all-day event and each timed event longer
 * than 24 hours, and sizes the strip to hold up to three rows. Past three rows, a toggle on mTxt
 * expands or collapses the strip. Tapping a row opens a detail dialog whose actions delete or edit
 * the event; after a successful delete, calendarUpdater reloads the day on a worker thread and
 * posts back to mHandler, which rebuilds the rows.
 */
package com.obrevio.calenmob.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.EditEventActivity;
import com.obrevio.calenmob.view.EventIconView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AllDayEvents {
	private Activity mActivity;
	/**
	 * Number of rows added in the current addAllDayEvents pass. The expand listener reads it
	 * later, when the user taps, so it holds the final count for the pass.
	 */
	private int rowCount;
	/**
	 * Width in pixels of the all-day area, as given by the caller; every row and container size
	 * below is derived from it.
	 */
	private int mWidth;
	/**
	 * Private copy of the selected day. After the constructor it holds that day at 23:59:59.999.
	 */
	private GregorianCalendar temp;
	/**
	 * Offset of temp's time zone at the day's start in milliseconds, daylight saving included; used
	 * to line up local day bounds with all-day events, which are compared here as UTC values.
	 */
	private long dayOffset;
    private ArrayList<DOEvent> mLocalEventList;
    private LinearLayout mLinearLayoutTop;
	private LinearLayout mAddViewLayout;
	private Typeface mTf;
	private TextView mTxt;
	/**
	 * Height of one row: one fourteenth of the width.
	 */
	private int txtHeightMax;
	private int txtHeightMin;
	/**
	 * Detail dialog of the last tapped row; the action handlers dismiss it before opening their
	 * own dialogs, so it must be assigned before any of them can fire.
	 */
	private AlertDialog mClickDialog=null;
	
    /**
     * Index picked in the repeating-event choice list, or -1 for no choice yet; the OK handlers
     * switch on it.
     */
    private int which=-1;
    /**
     * Choice dialog now showing; its item callback reads this field to enable the OK button, so it
     * is assigned right after show().
     */
    private AlertDialog mAlertDialog;
    private ArrayList<DOEvent> mUpdateLocalEventList;
	private CalenHelper mCalendarHelper = new CalenHelper();
	/**
	 * Copy of temp taken each time a delete or truncate succeeds, just before the refresh thread
	 * starts.
	 */
	private GregorianCalendar mStartCalendar;
	/**
	 * Toggle state of the overflow strip: 0 is collapsed to three rows, 1 is expanded to all rows.
	 */
	private int mClickCount=0;
	
	/**
	 * Takes the caller's views, font and date, loads the day's events at once and fills the strip.
	 * Field initializers, including mHandler, run before this body, so mHandler is bound to the
	 * thread that builds this object.
	 */
	@SuppressLint("NewApi")
	public AllDayEvents(Activity dayActivity, ViewDateUtil mViewDateUtil, int addAlldaywidth,
                        LinearLayout addAlldayLinearLayout, LinearLayout allLinearLayout, Typeface tf, TextView txt) {
		mActivity = dayActivity;
		mWidth = addAlldaywidth;
		mTf = tf;
		mTxt = txt;
		mLinearLayoutTop = allLinearLayout;
		mAddViewLayout = addAlldayLinearLayout;
		txtHeightMax = mWidth/14;
		txtHeightMin = mWidth/15;
		// Cloned so that setting the time fields below leaves the caller's calendar as it was.
		temp=(GregorianCalendar) mViewDateUtil.getGC().clone();

		// HOUR and HOUR_OF_DAY are both set; Calendar resolves the hour from the most recently set
		// of these fields, so HOUR_OF_DAY decides the value.
		temp.set(GregorianCalendar.HOUR, 00);
		temp.set(GregorianCalendar.HOUR_OF_DAY, 00);
		temp.set(GregorianCalendar.MINUTE, 00);
		temp.set(GregorianCalendar.SECOND, 00);
		temp.set(GregorianCalendar.MILLISECOND, 00);
		long startMillis = temp.getTimeInMillis();
		// Moves temp to the last millisecond of the same day, so the query covers the whole local
		// day.
		temp.set(GregorianCalendar.HOUR, 11);
		temp.set(GregorianCalendar.HOUR_OF_DAY, 23);
		temp.set(GregorianCalendar.MINUTE, 59);
		temp.set(GregorianCalendar.SECOND, 59);
		temp.set(GregorianCalendar.MILLISECOND, 999);
        
		long endMillis = temp.getTimeInMillis();
		// The day's own offset, so that a day in daylight saving lines up with UTC midnight too.
		dayOffset = temp.getTimeZone().getOffset(startMillis);
		mLocalEventList = mCalendarHelper.getAllEvents(mActivity,startMillis,endMillis);
		ArrayList<DOEvent> filtered = new ArrayList<DOEvent>();
        if (mLocalEventList != null && mLocalEventList.size() > 0){
        	for (int i = 0; i < mLocalEventList.size(); i++) {
        		// An all-day event is kept only when it covers the whole day once shifted by dayOffset.
        		// Example in UTC+1: dayOffset is 3600000, so dayOffset+startMillis is UTC midnight of the day.
        		// A one-day event with begin at that midnight and end at the next UTC midnight
        		// passes, since begin equals the shifted start and the shifted end falls 1 ms
        		// before end.
        		DOEvent doEvent = mLocalEventList.get(i);
        		 //单日的全天事件
        		if (doEvent.getAllDay().intValue() == 1 &&
        				dayOffset+startMillis >= doEvent.getBegin() &&
 						 dayOffset+endMillis < doEvent.getEnd())
        		{
        			filtered.add(doEvent);
        		}
        		 //普通事件
        		if (doEvent.getAllDay().intValue() == 0)
        		{
        			// Timed events all pass this filter; addAllDayEvents then drops those of 24
        			// hours or less.
        			filtered.add(doEvent);
        		}
        	}
		}
        // Builds the rows right away, from inside the constructor.
        addAllDayEvents(filtered);
	}
	/**
	 * Sets the three status icons in the detail dialog from the event's alarm flag, its end value
	 * and its attendee rows.
	 */
	private void getIconVisiable(DOEvent event, ImageView remindImage, ImageView repeatImage, ImageView attendeeImage) {
		 if (event.getHasAlarm() == 1) {
			 remindImage.setVisibility(View.VISIBLE);
		}else{
			remindImage.setVisibility(View.GONE);
		}
		 // An event whose dtend is 0 is treated as repeating here, the same test the action
		 // handlers use to pick the repeating-event dialogs.
		 if (event.getDtend()==0) {
			 repeatImage.setVisibility(View.VISIBLE);
		}else{
			repeatImage.setVisibility(View.GONE);
		}
		 String[] projection = new String[] { CalendarContract.Attendees._ID,
				 CalendarContract.Attendees.EVENT_ID,
				 CalendarContract.Attendees.ATTENDEE_EMAIL,
				 CalendarContract.Attendees.ATTENDEE_NAME,
				 CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
				 CalendarContract.Attendees.ATTENDEE_STATUS,
				 CalendarContract.Attendees.ATTENDEE_TYPE};
		 
		 ContentResolver cr = mActivity.getContentResolver();
		 // Queries the calendar provider's attendee table for this event id; any returned row
		 // shows the attendee icon.
		 Cursor	cur = CalendarContract.Attendees.query(cr, event.getEvent_id(), projection);
		 if (cur!=null&&cur.getCount()>0) {
			 attendeeImage.setVisibility(View.VISIBLE);
		 }else{
			 // INVISIBLE rather than GONE, so the icon keeps its space in the dialog row.
			 attendeeImage.setVisibility(View.INVISIBLE);
		 }
		 // The cursor is closed on every non-null path, whether or not it held rows.
		 if(cur!=null){
			 cur.close();
		 }
	}
	
	/**
	 * 更过状态
	 */
	 private Handler mHandler = new Handler(new Handler.Callback() {
			// Runs on the thread mHandler was created on. It rebuilds the rows from
			// filteredEvents, which calendarUpdater fills on its worker thread before sending the
			// message.
			@Override
			public boolean handleMessage(Message msg) {
				addAllDayEvents(filteredEvents);
				return false;
			}
		});
	/**
	 * Clears the strip and rebuilds it from localEventList. Each qualifying event gets a coloured
	 * row with a tap listener, and the top container's height follows the running row count. A
	 * list that gives no row collapses the strip to one empty row; the list must not be null.
	 */
	public void addAllDayEvents(final ArrayList<DOEvent> localEventList) {
		mAddViewLayout.removeAllViews();
		rowCount =0;
		if (!localEventList.isEmpty()) {
			for (int i = 0; i < localEventList.size(); i++) {
				final long beginVal = localEventList.get(i).getBegin();
				// Begin and end are read in UTC, so the hour counts do not depend on
				// the device zone.
				final GregorianCalendar start = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		        start.setTimeInMillis(beginVal);
				final long endVal = localEventList.get(i).getEnd();
				final GregorianCalendar endGC = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				endGC.setTimeInMillis(endVal);
				final String allDayTitle = localEventList.get(i).getTitle();
                final DOEvent myChoiceEvent = localEventList.get(i);
				int eventAllday = localEventList.get(i).getAllDay();
				// Whole hours and whole days, truncated. Example: 26.5 hours gives diffhour 26 and
				// diffday 1.
				long diff=endVal-beginVal;
				final long diffhour=diff/(3600*1000);
				final long diffday=diffhour/24;
				boolean isallday=(eventAllday==1);
				// A timed event counts only if it lasts over 24 whole hours. 26 hours passes; 24
				// hours exactly fails, because diffhour must be greater than 24.
				boolean isshort=(eventAllday==0&& diffday>0 &&start.before(endGC)&&diffhour>24);
				// Every all-day event already passes isallday, so this adds no further rows.
				boolean islong=(eventAllday==1 &&diffday>1);
				if (isallday||isshort||islong) {
					
					final View view = LayoutInflater.from(mActivity).inflate(R.layout.day_allday_txt, null);
					TextView all = (TextView) view.findViewById(R.id.txtAll);
					view.setPadding(0, 4, 1, 0);
					mAddViewLayout.setPadding(0, 4, 1, 0);
					
					// An event colour of 0 falls back to the calendar's colour; the detail dialog
					// uses the same rule for its icon.
					int eventColor=myChoiceEvent.getEventColor();

					if (eventColor==0) {
						eventColor=myChoiceEvent.getCalendar_color();
					}
					all.setBackgroundColor(eventColor);
					all.setText(localEventList.get(i).getTitle());
					// Empty titles show the application's NoTitle text in place of a blank row.
					if (allDayTitle.equals("")) {
						all.setText(MyApplication.NoTitle);
					}
					all.setPadding(10, 0, 0, 0);
					all.setGravity(Gravity.CENTER_VERTICAL);
					// Rows leave one eighth of the width free, for the label beside the strip.
					all.setWidth(mWidth-mWidth/8);
					all.setHeight(txtHeightMax);
					LinearLayout.LayoutParams frameParams0 = new LinearLayout.LayoutParams(-(mWidth/8),
							(mWidth/14));
					all.setLayoutParams(frameParams0);
					
					
					//更改两个txt的样式
					LinearLayout.LayoutParams frameParams01 =new LinearLayout.LayoutParams(mWidth, (txtHeightMax));
					// Resized again below once the row count is known; this first call sizes the
					// strip for one row.
					mLinearLayoutTop.setLayoutParams(frameParams01);
					mTxt.setCompoundDrawables(null, null, null,null);
					
					all.setTextColor(Color.WHITE);
					all.setTypeface(mTf);
					mAddViewLayout.addView(view);
					// Counted after the row is added, so the first row sees 1 and the branches
					// below size for 1, 2 or 3 rows.
					rowCount++;
					mTxt.setGravity(Gravity.BOTTOM);
					// Example with mWidth 1080: txtHeightMax is 77, so the strip is 89 px for one
					// row, 166 px for two and 243 px for three.
					if (rowCount<=3) {
						// After the increment rowCount is at least 1, so this branch handles the
						// first row.
						if (rowCount==0|rowCount==1) {
							mTxt.setCompoundDrawables(null, null, null,null);
							all.setHeight(txtHeightMax);
							all.setWidth(mWidth-mWidth/8);
							LinearLayout.LayoutParams mparams =new LinearLayout.LayoutParams(mWidth, (txtHeightMax+12));
							mLinearLayoutTop.setLayoutParams(mparams);
						}
						if (rowCount==2) {
							mTxt.setCompoundDrawables(null, null, null,null);
							all.setHeight(txtHeightMax*2);
							all.setWidth(mWidth-mWidth/8);
							LinearLayout.LayoutParams frameParams02 =new LinearLayout.LayoutParams(mWidth, (txtHeightMax*2+12));
							mLinearLayoutTop.setLayoutParams(frameParams02);
						}
						// Three rows fill the strip, so no toggle arrow is shown yet.
						if (rowCount==3) {
							mTxt.setCompoundDrawables(null, null, null,null);
							all.setHeight(txtHeightMax*3+12);
							all.setWidth(mWidth-mWidth/8);
							LinearLayout.LayoutParams frameParams03 =new LinearLayout.LayoutParams(mWidth, (txtHeightMax*3+12));
							mLinearLayoutTop.setLayoutParams(frameParams03);
						}
						// With three rows or fewer there is nothing to expand, so the label does
						// not respond to taps.
						mTxt.setClickable(false);
					}else{
						// Four or more rows: the strip stays at three rows plus 20 px (251 px at
						// width 1080), and the arrow on mTxt shows it can expand.
						Drawable img = mActivity.getResources().getDrawable(R.drawable.down_up);
						img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());  
						mTxt.setCompoundDrawables(null, null, null, img);
						LinearLayout.LayoutParams frameParams04 =new LinearLayout.LayoutParams(mWidth, (txtHeightMax*3+20));
						mLinearLayoutTop.setLayoutParams(frameParams04);
						// Set again for every row past the third; each new listener replaces the
						// last, and all of them read rowCount and mClickCount from the fields when
						// tapped.
						mTxt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Expands both containers to rowCount rows of txtHeightMax plus 5
								// px each. Example: 5 rows at width 1080 give 5*77+25 = 410 px.
								if (mClickCount == 0) {
									Drawable img = mActivity.getResources().getDrawable(R.drawable.up_down);
									img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());  
									mTxt.setCompoundDrawables(null, null, null, img);
									
									LinearLayout.LayoutParams frameParams2 =new LinearLayout.LayoutParams(mWidth, 
											(rowCount*txtHeightMax)+(rowCount*5));
									mLinearLayoutTop.setLayoutParams(frameParams2);
									
									mAddViewLayout.setLayoutParams(frameParams2);
									mTxt.setGravity(Gravity.BOTTOM);
									mClickCount  =1;
								}else{
									// Collapses the top container back to the three-row height;
									// mAddViewLayout keeps the expanded size set in the other
									// branch.
									Drawable img = mActivity.getResources().getDrawable(R.drawable.down_up);
									img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());  
									mTxt.setCompoundDrawables(null, null, null,img);
									mClickCount  = 0;
									LinearLayout.LayoutParams frameParams3 =new LinearLayout.LayoutParams(mWidth, (txtHeightMax*3+20));
									mLinearLayoutTop.setLayoutParams(frameParams3);
									mTxt.setGravity(Gravity.BOTTOM);
								}
							}
						});
					}
					
					// Builds a detail dialog for the tapped event: colour icon, title, formatted
					// date and time, status icons and calendar name, plus action buttons when the
					// calendar allows changes.
					all.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							View mcontextView=View.inflate(mActivity, R.layout.show_event_by_click, null);
							LinearLayout event_icon_layout=(LinearLayout) mcontextView.findViewById(R.id.event_icon_layout);
							int eventColor=myChoiceEvent.getEventColor();
							if (eventColor==0) {
								eventColor=myChoiceEvent.getCalendar_color();
							}
							EventIconView mEventIconView=new EventIconView(mActivity, eventColor);
							event_icon_layout.addView(mEventIconView);
							final TextView event_name_tv=(TextView) mcontextView.findViewById(R.id.event_name_tv);
							String title=myChoiceEvent.getTitle();
							 if (title.equals("")) {
								 event_name_tv.setText(MyApplication.NoTitle);
							 } else {
								 event_name_tv.setText(myChoiceEvent.getTitle());
							}
							 
							final LinearLayout CalenNameLayout=(LinearLayout) mcontextView.findViewById(R.id.CalenNameLayout);
							final TextView Close=(TextView) mcontextView.findViewById(R.id.Close_tv);
							final TextView EventDescription=(TextView) mcontextView.findViewById(R.id.EventDescribe_tv);
							
							final TextView date_and_time_tv=(TextView) mcontextView.findViewById(R.id.date_and_time_tv);
							
							date_and_time_tv.setText(FormatDateTime2Show.dateTime2Show(mActivity, myChoiceEvent));
							
							final ImageView reminder_iv=(ImageView) mcontextView.findViewById(R.id.reminder_icon);
							final ImageView repeat_iv=(ImageView) mcontextView.findViewById(R.id.repeat_icon);
							final ImageView attendee_iv=(ImageView) mcontextView.findViewById(R.id.attendee_icon);
							
							// Runs a provider query on this thread each time a row is tapped.
							getIconVisiable(myChoiceEvent, reminder_iv,repeat_iv,attendee_iv);
							
							TextView calendar_name_tv=(TextView) mcontextView.findViewById(R.id.calendar_name_tv);
							calendar_name_tv.setText(myChoiceEvent.getCalendar_displayName());
							final TextView one=(TextView) mcontextView.findViewById(R.id.One_tv);
							final RelativeLayout layout=(RelativeLayout) mcontextView.findViewById(R.id.ClickModifyLayout);
							final TextView Description_tv=(TextView) mcontextView.findViewById(R.id.Description_tv);
							TextView deleteTv=(TextView) mcontextView.findViewById(R.id.Edit_tv);
							TextView deleteTv1=(TextView) mcontextView.findViewById(R.id.Edit1_tv);
							TextView editTv=(TextView) mcontextView.findViewById(R.id.Del_tv);
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setView(mcontextView);
							// 500 is CalendarContract's contributor access level, so calendars at
							// that level or higher get the action row; lower levels hide it.
							if(myChoiceEvent.getCalendar_access_level()>=500){
								one.setVisibility(View.VISIBLE);
								layout.setVisibility(View.VISIBLE);
								// With a description, Description_tv and deleteTv are shown; without
								// one, deleteTv1 is shown. deleteTv and deleteTv1 run the same delete flow.
								if (myChoiceEvent.getDescription()!=null&&!myChoiceEvent.getDescription().equals("")) {
									Description_tv.setVisibility(View.VISIBLE);
									deleteTv1.setVisibility(View.GONE);
									deleteTv.setVisibility(View.VISIBLE);
								}else{
									Description_tv.setVisibility(View.GONE);
									deleteTv1.setVisibility(View.VISIBLE);
									deleteTv.setVisibility(View.GONE);
								}
								// Swaps the summary for the description text in the same dialog;
								// Close restores every hidden view and hides itself again.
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
								

								// Despite its name, this button runs the delete flow. It closes
								// the detail dialog first, then asks how much of a repeating event
								// to remove, or confirms a one-off delete.
								deleteTv.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										
										if(mClickDialog.isShowing()){
											mClickDialog.dismiss();
										}
										// Repeating event: the user picks from the
										// delete_repeating_labels list; index 0 removes this and
										// all later occurrences, index 1 removes the whole series.
										if(myChoiceEvent.getDtend()==0){//如果这一项的结束时间为零的话	

				 							// Reset so the list opens with nothing checked and OK
				 							// stays disabled until a choice is made.
				 							which = -1;
				 			 				//create builder.

				 					    	ArrayList<String> labelArray = new ArrayList<String>(Arrays.asList(
				 					    			mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
				 					    	ArrayAdapter<String> labelAdapter = new ArrayAdapter<String>(
				 					    			mActivity,
				 					    			android.R.layout.simple_list_item_single_choice,
				 					    			labelArray);
				 			 				AlertDialog choiceDialog = new AlertDialog.Builder(mActivity)
				 			 				.setTitle("Delete")
				 			 				.setSingleChoiceItems(labelAdapter, which, 
				 			 					new DialogInterface.OnClickListener() {
					 							public void onClick(DialogInterface dialog, int whichButton) {
					 								which = whichButton;
													// Reads mAlertDialog, which is set just after
													// show(), before the user can tap an item.
													mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					 							}
				 			 				})
				 							.setPositiveButton(android.R.string.ok,
				 							new DialogInterface.OnClickListener() {
				 							public void onClick(DialogInterface dialog, int whichButton) 
				 							{
		 										boolean allDay;
		 										String rRule = myChoiceEvent.getRrule();
		 										if(myChoiceEvent.getAllDay()==0){allDay = false;}else{allDay = true;}
		 										long dtstart;
		 										long id;
		 										dtstart = myChoiceEvent.getDtstart();
		 										id = myChoiceEvent.getEvent_id();
		 										// A which value other than 0 or 1 does nothing.
		 										switch(which)
		 										{
		 											case 0://delete this and all following occurrences
		 												// If this occurrence is the series start, cutting
		 												// the series before it would leave nothing, so the
		 												// whole event is deleted.
		 												if(dtstart==myChoiceEvent.getBegin())//the first one
		 												{
		 													int result = mCalendarHelper.
		 															delEvents(mActivity, myChoiceEvent.getEvent_id());
		 													// delEvents results of 0 and -1 both count as
		 													// failure; any other value counts as success and
		 													// triggers a reload.
		 													if(result != -1 && result != 0)
		 													{
		 														Toast.makeText(mActivity, "Deleted Successfully!",
																		Toast.LENGTH_SHORT).show();
		 														mStartCalendar=(GregorianCalendar) temp.clone();
		                                                      	new Thread(calendarUpdater).start();
		 													}
		 													else
		 													{
		 														Toast.makeText(mActivity, "Failed!",
																		Toast.LENGTH_SHORT).show();
		 													}
		 												}
		 												else//is not the first one //so here the 'until' or 'count' value should be changed
		 												{
		 													// Otherwise the series is kept but ends just before
		 													// this occurrence: the existing rule is parsed and
		 													// its UNTIL replaced.
		 													EventRecurrence eventRecurrence = new EventRecurrence();
															eventRecurrence.parse(rRule);
															
															Time dDate = new Time();
				   											dDate.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
															// All-day occurrences are read in UTC; others in the
															// app's default zone.
															if(allDay) dDate.timezone = Time.TIMEZONE_UTC;
															dDate.set(myChoiceEvent.getBegin());
															// One second before this occurrence's begin, then
															// normalised. Example: an occurrence at 09:00:00
															// gives 08:59:59 the same day, and a midnight
															// occurrence rolls back to 23:59:59 the day before.
															dDate.second--;
															dDate.normalize(false);
															dDate.switchTimezone(Time.TIMEZONE_UTC);
															// UNTIL is written as an RFC 2445 UTC timestamp, so
															// the value is switched to UTC first.
															eventRecurrence.until = dDate.format2445();
				                 										
		 													ContentValues valuesf = new ContentValues();
		 													// DTSTART is written back unchanged along with the
		 													// new RRULE.
		 													valuesf.put(CalendarContract.Events.DTSTART, dtstart);
		 													valuesf.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
		 													mCalendarHelper.modifyEventForCalendar(mActivity, id,valuesf);
		 													mStartCalendar=(GregorianCalendar) temp.clone();
		                                                  	// The reload runs off the main thread; its result
		                                                  	// comes back through mHandler.
		                                                  	new Thread(calendarUpdater).start();
		 												}
		 												break;
		 											case 1://delete the event
		 												int result = mCalendarHelper.
		 												delEvents(mActivity, myChoiceEvent.getEvent_id());
		 												if(result != -1 && result != 0)
		 												{
		 													Toast.makeText(mActivity, "Deleted Successfully!",
																	Toast.LENGTH_SHORT).show();
		 													mStartCalendar=(GregorianCalendar) temp.clone();
		                                                   	new Thread(calendarUpdater).start();
		 												}
		 												else
		 												{
		 													Toast.makeText(mActivity, "Failed!",
																	Toast.LENGTH_SHORT).show();
		 												}
		 												break;
		 										}
				 							}}).setNegativeButton(android.R.string.cancel, null).show();
				 			 				// Saved in the field so the item callback can reach
				 			 				// this dialog's OK button.
				 			 				mAlertDialog = choiceDialog;
				 					    	// Always true here, because which was reset to -1
				 					    	// before the dialog was built.
				 					    	if(which ==-1){
				 					    		choiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				 					    	}
				 							}
				 							else{
				 								// Non-repeating event: a plain yes/no confirmation,
				 								// then a single delEvents call.
				 								AlertDialog.Builder confirmBuilder= new AlertDialog.Builder(mActivity);
			 	 					    		AlertDialog confirmDialog = confirmBuilder
			 	 					    		.setTitle("Delete?")
			 	 					    		.setMessage("Are you sure to delete this event?")
			 	 					    		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			 	 					    			@Override
			 	 					    			public void onClick(DialogInterface arg0, int arg1) {
			 	 					    				int row=mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
			 	 					    				if (row!= -1 && row != 0) {
			 	 						    		    	Toast.makeText(mActivity, "Deleted Successfully!",
			 	 						    		    		Toast.LENGTH_SHORT).show();
			 	 						    		    	mStartCalendar=(GregorianCalendar) temp.clone();
			                                         	new Thread(calendarUpdater).start();
		
			 	 					    				}else{
			 	 						    		    	Toast.makeText(mActivity, "Failed!",
			 	 						    		    		Toast.LENGTH_SHORT).show();
			 	 					    				}
		
			 	 					    			}
			 	 					    		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			 	 					    			@Override
			 	 					    			public void onClick(DialogInterface arg0, int arg1) {
			 	 					    			}
			 	 					    		}).create();
			 	 					    		confirmDialog.show();
				 							}
									
										}
									});
								
								
								
								// This button runs the edit flow. A repeating
								// event asks which scope to edit, using the same labels as the
								// delete dialog; a one-off event opens the editor directly.
								editTv.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										if(mClickDialog.isShowing()){
											mClickDialog.dismiss();
										}
										if(myChoiceEvent.getDtend()==0){//如果这一项的结束时间为零的话	

				 							which = -1;
				 			 				//create builder.

				 					    	ArrayList<String> labelArray2 = new ArrayList<String>(Arrays.asList(
				 					    			mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
				 					    	ArrayAdapter<String> labelAdapter2 = new ArrayAdapter<String>(
				 					    			mActivity,
				 					    			android.R.layout.simple_list_item_single_choice,
				 					    			labelArray2);
				 			 				AlertDialog choiceDialog = new AlertDialog.Builder(mActivity)
				 			 				.setTitle("Edit")
				 			 				.setSingleChoiceItems(labelAdapter2, which, 
				 			 					new DialogInterface.OnClickListener() {
					 							public void onClick(DialogInterface dialog, int whichButton) {
					 								which = whichButton;
													mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					 							}
				 			 				})
				 							.setPositiveButton(android.R.string.ok,
				 							new DialogInterface.OnClickListener() {
				 							public void onClick(DialogInterface dialog, int whichButton) 
				 							{
		 										switch(which)
		 										{
		 											// Choice 0 opens EditEventActivity with "all" set to
		 											// 0, choice 1 with "all" set to 1. Both pass the
		 											// event under "choice" and use request code 1, so
		 											// the Activity gets the result back.
		 											case 0:
		 											{
	 													Intent intent = new Intent();
														intent.setClass(mActivity, EditEventActivity.class);
														Bundle bnf = new Bundle();
														bnf.putInt("all", 0);
														bnf.putSerializable("choice", myChoiceEvent); 
														intent.putExtras(bnf);
														mActivity.startActivityForResult(intent, 1);
		 												break;
		 											}
		 											case 1:
		 											{
				 										Intent intent = new Intent();
														intent.setClass(mActivity, EditEventActivity.class);
														Bundle bnf = new Bundle();
														bnf.putInt("all", 1);
														bnf.putSerializable("choice", myChoiceEvent); 
														intent.putExtras(bnf);
														mActivity.startActivityForResult(intent, 1);
		 												break;
		 											}
		 										}
				 							}}).setNegativeButton(android.R.string.cancel, null).show();
				 			 				mAlertDialog = choiceDialog;
				 					    	if(which ==-1){
				 					    		choiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				 					    	}
				 							}
				 							else{
				 								// A one-off event always opens the editor with "all"
				 								// set to 1.
				 								Intent intent = new Intent();
				 								intent.setClass(mActivity, EditEventActivity.class);
				 								Bundle bn = new Bundle();
				 								bn.putSerializable("choice", myChoiceEvent);
				 								bn.putInt("all", 1);
				 								intent.putExtras(bn);
				 								mActivity.startActivityForResult(intent, 1);
				 							}
									
									
									}
								});
								
								// Shown in place of deleteTv when there is no description; same steps
								// as deleteTv: dismiss, choose or confirm, delete, reload.
								deleteTv1.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(mClickDialog.isShowing()){
											mClickDialog.dismiss();
										}
										if(myChoiceEvent.getDtend()==0){//如果这一项的结束时间为零的话	

				 							which = -1;
				 			 				//create builder.

				 					    	ArrayList<String> labelArray = new ArrayList<String>(Arrays.asList(
				 					    			mActivity.getResources().getStringArray(R.array.delete_repeating_labels)));
				 					    	ArrayAdapter<String> labelAdapter = new ArrayAdapter<String>(
				 					    			mActivity,
				 					    			android.R.layout.simple_list_item_single_choice,
				 					    			labelArray);
				 			 				AlertDialog choiceDialog = new AlertDialog.Builder(mActivity)
				 			 				.setTitle("Delete")
				 			 				.setSingleChoiceItems(labelAdapter, which, 
				 			 					new DialogInterface.OnClickListener() {
					 							public void onClick(DialogInterface dialog, int whichButton) {
					 								which = whichButton;
													mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					 							}
				 			 				})
				 							.setPositiveButton(android.R.string.ok,
				 							new DialogInterface.OnClickListener() {
				 							public void onClick(DialogInterface dialog, int whichButton) 
				 							{
		 										boolean allDay;
		 										String rRule = myChoiceEvent.getRrule();
		 										if(myChoiceEvent.getAllDay()==0){allDay = false;}else{allDay = true;}
		 										long dtstart;
		 										long id;
		 										dtstart = myChoiceEvent.getDtstart();
		 										id = myChoiceEvent.getEvent_id();
		 										switch(which)
		 										{
		 											case 0://delete this and all following occurrences
		 												if(dtstart==myChoiceEvent.getBegin())//the first one
		 												{
		 													int result = mCalendarHelper.
		 															delEvents(mActivity, myChoiceEvent.getEvent_id());
		 													if(result != -1 && result != 0)
		 													{
		 														Toast.makeText(mActivity, "Deleted Successfully!",
																		Toast.LENGTH_SHORT).show();
		 														mStartCalendar=(GregorianCalendar) temp.clone();
		                                                      	new Thread(calendarUpdater).start();
		 													}
		 													else
		 													{
		 														Toast.makeText(mActivity, "Failed!",
																		Toast.LENGTH_SHORT).show();
		 													}
		 												}
		 												else//is not the first one //so here the 'until' or 'count' value should be changed
		 												{
		 													EventRecurrence eventRecurrence = new EventRecurrence();
															eventRecurrence.parse(rRule);
															
															Time dDate = new Time();
				   											dDate.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
															if(allDay) dDate.timezone = Time.TIMEZONE_UTC;
															dDate.set(myChoiceEvent.getBegin());
															dDate.second--;
															dDate.normalize(false);
															dDate.switchTimezone(Time.TIMEZONE_UTC);
															eventRecurrence.until = dDate.format2445();
				                 										
		 													ContentValues valuesf = new ContentValues();
		 													valuesf.put(CalendarContract.Events.DTSTART, dtstart);
		 													valuesf.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
		 													mCalendarHelper.modifyEventForCalendar(mActivity, id,valuesf);
		 													mStartCalendar=(GregorianCalendar) temp.clone();
		                                                  	new Thread(calendarUpdater).start();
		 												}
		 												break;
		 											case 1://delete the event
		 												int result = mCalendarHelper.
		 												delEvents(mActivity, myChoiceEvent.getEvent_id());
		 												if(result != -1 && result != 0)
		 												{
		 													Toast.makeText(mActivity, "Deleted Successfully!",
																	Toast.LENGTH_SHORT).show();
		 													mStartCalendar=(GregorianCalendar) temp.clone();
		                                                   	new Thread(calendarUpdater).start();
		 												}
		 												else
		 												{
		 													Toast.makeText(mActivity, "Failed!",
																	Toast.LENGTH_SHORT).show();
		 												}
		 												break;
		 										}
				 							}}).setNegativeButton(android.R.string.cancel, null).show();
				 			 				mAlertDialog = choiceDialog;
				 					    	if(which ==-1){
				 					    		choiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				 					    	}
				 							}
				 							else{
				 								AlertDialog.Builder confirmBuilder= new AlertDialog.Builder(mActivity);
			 	 					    		AlertDialog confirmDialog = confirmBuilder
			 	 					    		.setTitle("Delete?")
			 	 					    		.setMessage("Are you sure to delete this event?")
			 	 					    		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			 	 					    			@Override
			 	 					    			public void onClick(DialogInterface arg0, int arg1) {
			 	 					    				int row=mCalendarHelper.delEvents(mActivity, myChoiceEvent.getEvent_id());
			 	 					    				if (row!= -1 && row != 0) {
			 	 						    		    	Toast.makeText(mActivity, "Deleted Successfully!",
			 	 						    		    		Toast.LENGTH_SHORT).show();
			 	 						    		    	mStartCalendar=(GregorianCalendar) temp.clone();
			                                         	new Thread(calendarUpdater).start();
		
			 	 					    				}else{
			 	 						    		    	Toast.makeText(mActivity, "Failed!",
			 	 						    		    		Toast.LENGTH_SHORT).show();
			 	 					    				}
		
			 	 					    			}
			 	 					    		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			 	 					    			@Override
			 	 					    			public void onClick(DialogInterface arg0, int arg1) {
			 	 					    			}
			 	 					    		}).create();
			 	 					    		confirmDialog.show();
				 							}
									
									}
								});
							}else{
								// Read-only calendars get only the summary, with no action row.
								one.setVisibility(View.GONE);
								layout.setVisibility(View.GONE);
							}
							// Stored in the field before any action button can be tapped, since
							// their handlers dismiss it.
							mClickDialog = builder.create();
							mClickDialog.show();
							mClickDialog.setCancelable(true);
							mClickDialog.setCanceledOnTouchOutside(true);
						}
					});
				}
			}
		}
		if (rowCount == 0) {
			// With no rows, the strip shrinks to one row plus 12 px and the arrow and toggle are
			// turned off.
			LinearLayout.LayoutParams frameParams01 =new LinearLayout.LayoutParams(mWidth, (txtHeightMax+12));
			mLinearLayoutTop.setLayoutParams(frameParams01);
			
			mTxt.setCompoundDrawables(null, null, null,null);
			
			mTxt.setClickable(false);
		}
		
	
	}
	 /**
	  * Written by calendarUpdater on its worker thread and read by mHandler's callback; a new list
	  * is made on each run.
	  */
	 private ArrayList<DOEvent> filteredEvents = null;
 	/**
 	 * Reloads the selected day with the same bounds and filter as the constructor, then posts an
 	 * empty message so mHandler rebuilds the rows on its own thread. It touches no views itself.
 	 */
 	public Runnable calendarUpdater = new Runnable() {
		@Override
		public void run() {
			// A local clone, because the field temp stays at end of day and is read again by
			// addAllDayEvents.
			GregorianCalendar temp = (GregorianCalendar) AllDayEvents.this.temp.clone();
 			temp.set(GregorianCalendar.HOUR, 00);
 			temp.set(GregorianCalendar.HOUR_OF_DAY, 00);
 			temp.set(GregorianCalendar.MINUTE, 00);
 			temp.set(GregorianCalendar.SECOND, 00);
 			temp.set(GregorianCalendar.MILLISECOND, 00);
 			long startMillis = temp.getTimeInMillis();
 			temp.set(GregorianCalendar.HOUR, 11);
 			temp.set(GregorianCalendar.HOUR_OF_DAY, 23);
 			temp.set(GregorianCalendar.MINUTE, 59);
 			temp.set(GregorianCalendar.SECOND, 59);
 			temp.set(GregorianCalendar.MILLISECOND, 999);
 			long endMillis = temp.getTimeInMillis();
 			
 			// The helper is replaced here, on the worker thread, while the dialog handlers may use
 			// the same field.
 			mCalendarHelper = new CalenHelper();
 			mUpdateLocalEventList = mCalendarHelper.getAllEvents(mActivity,startMillis,endMillis);
 			
 			// Same rule as the constructor: all-day events covering the whole shifted day, plus
 			// every timed event.
 			filteredEvents = new ArrayList<DOEvent>();
 	        if (mUpdateLocalEventList != null && mUpdateLocalEventList.size() > 0)
 	        {
 	        	for (int i = 0; i < mUpdateLocalEventList.size(); i++) {
 	        		DOEvent doEvent = mUpdateLocalEventList.get(i);
 	        		if (doEvent.getAllDay().intValue() == 1 &&
 	        				dayOffset+startMillis >= doEvent.getBegin() &&
	        				 dayOffset+endMillis < doEvent.getEnd())
 	        		{
 	        			filteredEvents.add(doEvent);
 	        		}
 	        		 //普通事件
 	        		if (doEvent.getAllDay().intValue() == 0)
 	        		{
 	        			filteredEvents.add(doEvent);
 	        		}
 	        	}
 	        }
 	        // The message content is ignored; it only signals that filteredEvents is ready.
 	        mHandler.sendEmptyMessage(0);
		}
	};
}
