/*
 * Builds a new calendar event from a form and inserts it, with its reminders and attendees,
 * through the platform calendar provider. onCreate picks the timed or all-day layout from the
 * "allday" extra, then initView binds widgets, initData derives start and end from the "calendar"
 * extra and loads the calendar list, and setUpView fills spinners and buttons. Each of these steps
 * reads what the one before it set, so their order matters. Every picker, checkbox and spinner
 * handler edits the shared mFromGre and m2Gre and the one-element selection arrays. The Done
 * button then reads all of them in saveData. Reminder and attendee rows are fixed sets of five
 * layouts, and a row's visibility decides whether it is saved.
 */
package com.obrevio.calenmob.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOAttendee;
import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOReminder;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.adapter.NewEventCalenAdapter;
import com.obrevio.calenmob.adapter.NewEventSpinnerAdapter;
import com.obrevio.calenmob.service.BillNotificationService;
import com.obrevio.calenmob.utils.AttendeeHelper;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.DateFormatHelper;
import com.obrevio.calenmob.utils.EditEventHelper;
import com.obrevio.calenmob.utils.FormatDateTime2Show;
import com.obrevio.calenmob.utils.ReminderHelper;
import com.obrevio.calenmob.view.CalenAdditionItemView;
import com.obrevio.calenmob.view.ChooseEventColorDialog;
import com.obrevio.calenmob.view.RepeatDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The activity is itself the click, item-selected and checked-change listener for most widgets, so
 * each callback branches on the id of the view or spinner that fired it.
 */
public class NewEventActivity extends Activity implements View.OnClickListener, 
AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener{
	
	private Context mContext=NewEventActivity.this;
	private LinearLayout mAttendeeOne, mAttendeeTwo, mAttendeeThree, mAttendeeFour, mAttendeeFive;
	private EditText mAttendee_et1, mAttendee_et2, mAttendee_et3, mAttendee_et4,
					mAttendee_et5;
	private Button mAttendeeAdd_btn;		
	private Button mReminderAdd_btn;
	private EditText mEventTilte_et, mEventDescription_et;
	private LinearLayout mReminderOne, mReminderTwo, mReminderThree, mReminderFour, 
					mReminderFive;
	private Button mFromDate_btn, m2Date_btn;
	private Button mFromTime_btn, m2Time_btn;
	private Button mFromDateAllDay_btn, m2DateAllDay_btn;
	private LinearLayout mFromNotAllDayLayout, m2NotAllDayLayout, mFromAllDayLayout, m2AllDayLayout,mEventColorLayout;
    private CheckBox mCheckBox;								
    private Spinner mCalendarSpinner, mShowMeAsSpinner, mPrivacySpinner;	
    /**
     * Filled in initData; a spinner position is used directly as an index into this list in
     * onItemSelected, so list order must match the adapter order.
     */
    private ArrayList<DOCalendar> mCalendarsList;

	/**
	 * Start and end of the event, shared by every handler and read by saveData. In timed mode the
	 * end defaults to one hour after the start. In all-day mode both sit at UTC midnight, and
	 * while the form is open m2Gre is kept one day before the end that is stored.
	 */
	private GregorianCalendar mFromGre, m2Gre;
	/**
	 * Each selection holder is a one-element array passed to its spinner adapter. Handlers
	 * overwrite element 0 and then call notifyDataSetChanged, and saveReminder and saveData read
	 * element 0 back when saving.
	 */
	private String[] mMin2Show1 = {""}, mMin2Show2 = {""}, mMin2Show3 = {""}, 
					mMin2Show4 = {""}, mMin2Show5 = {""};
	private String[] mMethod2Show1 = {""},mMethod2Show2 = {""},mMethod2Show3 = {""},
					mMethod2Show4 = {""}, mMethod2Show5 = {""} ;
	private String[] mShow = {""};
	private String[] mMinArray, mMethodArray, mShowArray, mPrivacyArray, mPrivacy2Show={""};
	/**
	 * Set from the intent and toggled by the checkbox; picks the all-day or timed branch in
	 * saveData.
	 */
	private boolean mIsAllDay;
	private NewEventSpinnerAdapter mMin1Adapter, mMin2Adapter, mMin3Adapter, 
								mMin4Adapter, mMin5Adapter, mMethod1Adapter,mMethod2Adapter,
								mMethod3Adapter, mMethod4Adapter, mMethod5Adapter,mShowAdapter,mPrivacyAdapter;
	private NewEventCalenAdapter mCalednarAdapter;
	/**
	 * One flag per spinner, marking whether its first onItemSelected has already fired. A spinner
	 * reports its starting position once when it is first laid out. The first call only increments
	 * the counter, so defaults from initReminder, such as mMinArray[4], are kept.
	 */
	private int mMin1Count = 0, mMin2Count = 0, mMin3Count = 0, mMin4Count = 0, mMin5Count= 0,
				mMethod1Count = 0, mMethod2Count = 0, mMethod3Count = 0, mMethod4Count = 0, 
				mMethod5Count = 0, mShowCount = 0, mPrivacyCount = 0, mCalendarCount = 0;
	private Button mRepeat_btn;
	/**
	 * Built in saveData as "P<n>D" or "P<n>S" and written only for repeating events.
	 */
	private String mDuration="";
	private DOReminder mDoReminder;
	private DOCalendar  mDoCalendar;
	private CalenHelper mCalenHelper = new CalenHelper();
	/**
	 * Emails gathered by saveAttendee; they are written only after the event row exists, because
	 * each attendee needs its event id.
	 */
	private ArrayList<String> mAttendeeList=new ArrayList<String>();
	private AttendeeHelper mAttendeeHelper;
	private ReminderHelper mReminderHelper;
    /**
     * Recreated on each tap of the repeat button; saveData asks it for the rule of a repeating
     * event.
     */
    private RepeatDialog mRepeatDialogFragment;
    /**
     * Date format code from the settings, passed to every FormatDateTime2Show call so all date
     * buttons share one format.
     */
    private int mDateFomat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialogs keep their state in fields that their constructors set, so none is restored
		// from a saved state (rotation, a restored process): this screen makes them anew.
		super.onCreate(null);
		// The colour is reset before initData sets it to the preselected calendar's colour. The
		// colour dialog and the calendar spinner can change it later, and saveData compares it
		// against the calendar colour.
		MyApplication.EVENT_COLOR = 0;
		// An "allday" extra of 0 selects the timed layout and any other value selects the all-day
		// one. Both layouts must contain every id looked up in initView, because initView runs for
		// either.
		int allDayFlag=getIntent().getIntExtra("allday", 0);
		if(allDayFlag==0){
            mIsAllDay=false;
			setContentView(R.layout.activity_new_event);
		}else{
            mIsAllDay=true;
			setContentView(R.layout.activity_new_event_allday);
		}
		// initData needs the title field bound by initView, and setUpView needs the label arrays,
		// calendars and dates prepared by initData.
		initView();
		initData();
		setUpView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(141,192,225)));
		// DISPLAY_SHOW_CUSTOM alone hides the standard title and home areas, leaving only the
		// custom view set below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflator = LayoutInflater.from(mContext);
		// Inflate a "Done/Discard" custom action bar view.
		View customActionBarView = inflator.inflate(R.layout.edit_event_custom_actionbar,
		        new LinearLayout(mContext), false);
		// Cancel and Done share one listener, which dispatches on the clicked view's id in
		// onActionBarItemSelected.
		View cancelActionView = customActionBarView.findViewById(R.id.action_cancel);
		cancelActionView.setOnClickListener(mActionBarListener);
		View doneActionView = customActionBarView.findViewById(R.id.action_done);
		doneActionView.setOnClickListener(mActionBarListener);

		getActionBar().setCustomView(customActionBarView);
		
		// Every id here must exist in both layouts. A missing one gives null, and the listener
		// wiring below would then throw.
		mCalendarSpinner = (Spinner) findViewById(R.id.calendar_spinner);
		mEventTilte_et = (EditText)findViewById(R.id.EventTitle_et);
		mEventDescription_et = (EditText)findViewById(R.id.Description_et);
		mAttendeeOne = (LinearLayout)findViewById(R.id.Attendee_one);
		mAttendeeTwo = (LinearLayout)findViewById(R.id.Attendee_two);
		mAttendeeThree = (LinearLayout)findViewById(R.id.Attendee_three);
		mAttendeeFour = (LinearLayout) findViewById(R.id.Attendee_four);
		mAttendeeFive = (LinearLayout) findViewById(R.id.Attendee_five);
		mAttendeeAdd_btn = (Button)findViewById(R.id.Attendee_add);
		mFromNotAllDayLayout = (LinearLayout)findViewById(R.id.FromNotAllDayLayout);
		mFromAllDayLayout = (LinearLayout)findViewById(R.id.FromAllDayLayout);
		m2NotAllDayLayout = (LinearLayout) findViewById(R.id.toNotAllDayLayout);
		m2AllDayLayout = (LinearLayout)findViewById(R.id.toAllDayLayout);
		mFromDateAllDay_btn = (Button)findViewById(R.id.from_date_all_day);
		m2DateAllDay_btn = (Button)findViewById(R.id.to_date_all_day);
		mFromDate_btn = (Button)findViewById(R.id.from_date);
		m2Date_btn = (Button)findViewById(R.id.to_date);
		mFromTime_btn = (Button)findViewById(R.id.from_time);
		m2Time_btn = (Button)findViewById(R.id.to_time);
		mCheckBox = (CheckBox)findViewById(R.id.all_day_checkBox);
		mRepeat_btn = (Button) findViewById(R.id.repeat_btn);
		mReminderOne = (LinearLayout)findViewById(R.id.one);
		mReminderTwo = (LinearLayout)findViewById(R.id.two);
		mReminderThree = (LinearLayout)findViewById(R.id.three);
		mReminderFour = (LinearLayout) findViewById(R.id.four);
		mReminderFive = (LinearLayout) findViewById(R.id.five);
		mReminderAdd_btn = (Button)findViewById(R.id.reminder_add);
		mShowMeAsSpinner = (Spinner) findViewById(R.id.show_me_as_spinner);
		mPrivacySpinner = (Spinner) findViewById(R.id.privacy_spinner);
		mEventColorLayout=(LinearLayout) findViewById(R.id.EventColorLayout);
		
		// All three spinners report to this activity's onItemSelected, which tells them apart by
		// the parent's id.
		mCalendarSpinner.setOnItemSelectedListener(this);
		mShowMeAsSpinner.setOnItemSelectedListener(this);
		mPrivacySpinner.setOnItemSelectedListener(this);
		mFromDateAllDay_btn.setOnClickListener(this);
		m2DateAllDay_btn.setOnClickListener(this);
		mFromDate_btn.setOnClickListener(this);
		m2Date_btn.setOnClickListener(this);
		mFromTime_btn.setOnClickListener(this);
		m2Time_btn.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		mEventColorLayout.setOnClickListener(this);
		mRepeat_btn.setOnClickListener(this);
		mAttendeeAdd_btn.setOnClickListener(this);
		mReminderAdd_btn.setOnClickListener(this);
	}

	private void initData() {
		// The title extra is prefilled. When it is non-empty the cursor is placed after its last
		// character so typing continues at the end.
		String title=getIntent().getStringExtra("title");
		mEventTilte_et.setText(title);
		if(!title.equals("")){
			mEventTilte_et.setSelection(title.length());
		}
		mAttendeeHelper = new AttendeeHelper(mContext);
		mReminderHelper = new ReminderHelper(mContext);
		// The start comes as a serialized GregorianCalendar. The end begins as a clone, so later
		// edits to one do not move the other.
		mFromGre = (GregorianCalendar)getIntent().getSerializableExtra("calendar");
		m2Gre = (GregorianCalendar)mFromGre.clone();
        int halfHourFlag=getIntent().getIntExtra("halfHour", 0);
        // Unless the "halfHour" extra is 1, both times snap to the start of the hour. For example,
        // 14:37 becomes 14:00 with an end of 15:00. With the flag set, the minutes are kept.
        if(halfHourFlag!=1){//for half hour
            mFromGre.set(Calendar.MINUTE, 0);
            m2Gre.set(Calendar.MINUTE, 0);
        }
		// Seconds and milliseconds are always cleared, so the durations computed in saveData come
		// out in whole minutes.
		mFromGre.set(Calendar.SECOND, 0);
		mFromGre.set(Calendar.MILLISECOND, 0);
		m2Gre.set(Calendar.SECOND, 0);
		m2Gre.set(Calendar.MILLISECOND, 0);
		// The zone is switched to UTC before the hour is cleared, so the cleared fields mean UTC
		// midnight, which matches the "UTC" event timezone written by saveData. The end is then
		// one day later: a 10 June start gives an end of 11 June 00:00 UTC.
		if(mIsAllDay){
			mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
			m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
			mFromGre.set(Calendar.HOUR_OF_DAY, 0);
			mFromGre.set(Calendar.HOUR, 0);
			mFromGre.set(Calendar.MINUTE, 0);
			m2Gre.set(Calendar.HOUR_OF_DAY, 0);
			m2Gre.set(Calendar.HOUR, 0);
			m2Gre.set(Calendar.MINUTE, 0);
			m2Gre.add(Calendar.DAY_OF_MONTH, 1);
		}else{
			// The default timed length is one hour. add rolls the date over, so a 23:00 start gets
			// a 00:00 end on the next day.
			m2Gre.add(Calendar.HOUR_OF_DAY, 1);
		}
		mCalendarsList = mCalenHelper.getAllCalendars(mContext,500);
		// Indices in these label arrays match spinner positions, and the spinner handlers rely on
		// that when they copy mMinArray[position] and the like.
		mMinArray=getResources().getStringArray(R.array.reminder_minutes_labels);
		mMethodArray=getResources().getStringArray(R.array.reminder_method_labels);
		mShowArray = getResources().getStringArray(R.array.availability);
		mPrivacyArray = getResources().getStringArray(R.array.privacy);
		EditEventHelper.getReminderView(1,mReminderOne, mReminderTwo, mReminderThree, mReminderFour, mReminderFive);
		this.initReminder();
		// Availability and privacy default to the first label of their arrays.
		mShow[0] = mShowArray[0];
		mPrivacy2Show[0] = mPrivacyArray[0];
		
		// The "setting" extra carries the id of the calendar to preselect, or -1 when absent. The
		// loop takes the first calendar with that id and stops; a calendar removed meanwhile gives
		// way to the first one, as on the main screen.
		int settingId = getIntent().getIntExtra("setting", -1);
		for(DOCalendar calendar:mCalendarsList){
			if(calendar.get_id()==settingId){
				mDoCalendar=calendar;
                break;
			}
		}
		if(mDoCalendar==null){
			mDoCalendar=mCalendarsList.get(0);
		}
        // The event colour starts as the calendar's colour, so saveData writes no EVENT_COLOR
        // unless the user later picks a different one.
        MyApplication.EVENT_COLOR=mDoCalendar.getCalendar_color();
        mDateFomat= DateFormatHelper.findDateFormatBySettings(mContext);
	}

	private void initReminder() {
		// Every reminder row starts with minutes label index 4 and method label index 0, so the
		// minutes array needs at least five entries. Only the holders are set here; setUpView
		// moves the spinners to them.
		mMin2Show1[0] = mMinArray[4];
		mMin2Show2[0] = mMinArray[4];
		mMin2Show3[0] = mMinArray[4];
		mMin2Show4[0] = mMinArray[4];
		mMin2Show5[0] = mMinArray[4];
		mMethod2Show1[0] = mMethodArray[0];
		mMethod2Show2[0] = mMethodArray[0];
		mMethod2Show3[0] = mMethodArray[0];
		mMethod2Show4[0] = mMethodArray[0];
		mMethod2Show5[0] = mMethodArray[0];
		
	}

	private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionBarItemSelected(v.getId());
        }
    };
    
    /**
     * Done runs saveData and then starts BillNotificationService. The service starts even on the
     * invalid-attendee path, where saveData leaves the activity open. Cancel closes without
     * saving. The method always returns true.
     */
    private boolean onActionBarItemSelected(int itemId) {
        if (itemId == R.id.action_done) {
        	 saveData();
        	 Intent intent = new Intent(this, BillNotificationService.class);
        	 startService(intent);
        } else if (itemId == R.id.action_cancel) {
        	finish();
        }

        return true;
    }

    private void setUpView(){
    	
		// All rows use the same child ids, so each lookup is scoped to its own row layout to get
		// that row's spinner or button.
		final Spinner minuteSpinner1 =(Spinner) mReminderOne.findViewById(R.id.reminder_minutes_value);
		final Spinner minuteSpinner2 =(Spinner) mReminderTwo.findViewById(R.id.reminder_minutes_value);
		final Spinner minuteSpinner3 =(Spinner) mReminderThree.findViewById(R.id.reminder_minutes_value);
		final Spinner minuteSpinner4 =(Spinner) mReminderFour.findViewById(R.id.reminder_minutes_value);
		final Spinner minuteSpinner5 =(Spinner) mReminderFive.findViewById(R.id.reminder_minutes_value);
		mMin1Adapter = new NewEventSpinnerAdapter(mContext, mMinArray, mMin2Show1, 0);
		mMin2Adapter = new NewEventSpinnerAdapter(mContext, mMinArray, mMin2Show2, 0);
		mMin3Adapter = new NewEventSpinnerAdapter(mContext, mMinArray, mMin2Show3, 0);
		mMin4Adapter = new NewEventSpinnerAdapter(mContext, mMinArray, mMin2Show4, 0);
		mMin5Adapter = new NewEventSpinnerAdapter(mContext, mMinArray, mMin2Show5, 0);
		minuteSpinner1.setAdapter(mMin1Adapter);
		minuteSpinner2.setAdapter(mMin2Adapter);
		minuteSpinner3.setAdapter(mMin3Adapter);
		minuteSpinner4.setAdapter(mMin4Adapter);
		minuteSpinner5.setAdapter(mMin5Adapter);
		// Each minutes spinner starts on its holder's label, so picking any other label, the
		// first one too, reports a change.
		minuteSpinner1.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show1[0]));
		minuteSpinner2.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show2[0]));
		minuteSpinner3.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show3[0]));
		minuteSpinner4.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show4[0]));
		minuteSpinner5.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show5[0]));
		
		final Spinner methodSpinner1 =(Spinner) mReminderOne.findViewById(R.id.reminder_method_value);
		final Spinner methodSpinner2 =(Spinner) mReminderTwo.findViewById(R.id.reminder_method_value);
		final Spinner methodSpinner3 =(Spinner) mReminderThree.findViewById(R.id.reminder_method_value);
		final Spinner methodSpinner4 =(Spinner) mReminderFour.findViewById(R.id.reminder_method_value);
		final Spinner methodSpinner5 =(Spinner) mReminderFive.findViewById(R.id.reminder_method_value);
		mMethod1Adapter = new NewEventSpinnerAdapter(mContext, mMethodArray, mMethod2Show1, 1);
		mMethod2Adapter = new NewEventSpinnerAdapter(mContext, mMethodArray, mMethod2Show2, 1);
		mMethod3Adapter = new NewEventSpinnerAdapter(mContext, mMethodArray, mMethod2Show3, 1);
		mMethod4Adapter = new NewEventSpinnerAdapter(mContext, mMethodArray, mMethod2Show4, 1);
		mMethod5Adapter = new NewEventSpinnerAdapter(mContext, mMethodArray, mMethod2Show5, 1);
		methodSpinner1.setAdapter(mMethod1Adapter);
		methodSpinner2.setAdapter(mMethod2Adapter);
		methodSpinner3.setAdapter(mMethod3Adapter);
		methodSpinner4.setAdapter(mMethod4Adapter);
		methodSpinner5.setAdapter(mMethod5Adapter);
		
		final ImageButton reminderRemove1 = (ImageButton)mReminderOne.findViewById(R.id.reminder_remove);
		final ImageButton reminderRemove2 = (ImageButton)mReminderTwo.findViewById(R.id.reminder_remove);
		final ImageButton reminderRemove3 = (ImageButton)mReminderThree.findViewById(R.id.reminder_remove);
		final ImageButton reminderRemove4 = (ImageButton)mReminderFour.findViewById(R.id.reminder_remove);
		final ImageButton reminderRemove5 = (ImageButton)mReminderFive.findViewById(R.id.reminder_remove);
		
		mAttendee_et1 = (EditText)mAttendeeOne.findViewById(R.id.Attendee_ET);
		mAttendee_et2 = (EditText)mAttendeeTwo.findViewById(R.id.Attendee_ET);
		mAttendee_et3 = (EditText)mAttendeeThree.findViewById(R.id.Attendee_ET);
		mAttendee_et4 = (EditText)mAttendeeFour.findViewById(R.id.Attendee_ET);
		mAttendee_et5 = (EditText)mAttendeeFive.findViewById(R.id.Attendee_ET);
		final ImageButton attendeeRemove1 = (ImageButton)mAttendeeOne.findViewById(R.id.reminder_remove);
		final ImageButton attendeeRemove2 = (ImageButton)mAttendeeTwo.findViewById(R.id.reminder_remove);
		final ImageButton attendeeRemove3 = (ImageButton)mAttendeeThree.findViewById(R.id.reminder_remove);
		final ImageButton attendeeRemove4 = (ImageButton)mAttendeeFour.findViewById(R.id.reminder_remove);
		final ImageButton attendeeRemove5 = (ImageButton)mAttendeeFive.findViewById(R.id.reminder_remove);
		
		// Same pattern for every reminder spinner: the first layout-time callback is swallowed,
		// and each later pick stores the label at that position in the row's own holder and
		// refreshes its adapter. saveReminder then maps that label back to minutes.
		minuteSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMin1Count==0){
					mMin1Count++;
				}else{
					mMin2Show1[0] = mMinArray[position];
					mMin1Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		minuteSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMin2Count==0){
					mMin2Count++;
				}else{
					mMin2Show2[0] = mMinArray[position];
					mMin2Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		minuteSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMin3Count==0){
					mMin3Count++;
				}else{
					mMin2Show3[0] = mMinArray[position];
					mMin3Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		minuteSpinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMin4Count==0){
					mMin4Count++;
				}else{
					mMin2Show4[0] = mMinArray[position];
					mMin4Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		minuteSpinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMin5Count==0){
					mMin5Count++;
				}else{
					mMin2Show5[0] = mMinArray[position];
					mMin5Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Method spinners follow the same skip-first rule as the minute spinners, writing into the
		// matching mMethod2Show holder.
		methodSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMethod1Count==0){
					mMethod1Count++;
				}else{
					mMethod2Show1[0] = mMethodArray[position];
					mMethod1Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		methodSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMethod2Count==0){
					mMethod2Count++;
				}else{
					mMethod2Show2[0] = mMethodArray[position];
					mMethod2Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		methodSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMethod3Count==0){
					mMethod3Count++;
				}else{
					mMethod2Show3[0] = mMethodArray[position];
					mMethod3Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		methodSpinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMethod4Count==0){
					mMethod4Count++;
				}else{
					mMethod2Show4[0] = mMethodArray[position];
					mMethod4Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		methodSpinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mMethod5Count==0){
					mMethod5Count++;
				}else{
					mMethod2Show5[0] = mMethodArray[position];
					mMethod5Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Removing a row only hides it; its text stays, but saveAttendee skips hidden rows. The
		// add button reappears because at least one slot is free again.
		attendeeRemove1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAttendeeOne.setVisibility(View.GONE);
				mAttendeeAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		attendeeRemove2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAttendeeTwo.setVisibility(View.GONE);
				mAttendeeAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		attendeeRemove3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAttendeeThree.setVisibility(View.GONE);
				mAttendeeAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		attendeeRemove4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAttendeeFour.setVisibility(View.GONE);
				mAttendeeAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		attendeeRemove5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAttendeeFive.setVisibility(View.GONE);
				mAttendeeAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		// Reminder rows behave the same way: a hidden row is not saved by saveReminder, and the
		// add button comes back.
		reminderRemove1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReminderOne.setVisibility(View.GONE);
				mReminderAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		reminderRemove2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReminderTwo.setVisibility(View.GONE);
				mReminderAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		reminderRemove3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReminderThree.setVisibility(View.GONE);
				mReminderAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		reminderRemove4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReminderFour.setVisibility(View.GONE);
				mReminderAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		reminderRemove5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReminderFive.setVisibility(View.GONE);
				mReminderAdd_btn.setVisibility(View.VISIBLE);
			}
        });
		// The adapter receives the preselected calendar, and onItemSelected later updates it
		// through setCalendar.
		mCalednarAdapter = new NewEventCalenAdapter(mContext,mCalendarsList,mDoCalendar);
		mCalendarSpinner.setAdapter(mCalednarAdapter);
		// The spinner starts on the preselected calendar, so picking any other one reports it.
		mCalendarSpinner.setSelection(mCalendarsList.indexOf(mDoCalendar));
		// Both the all-day and the timed start buttons are filled, so whichever layout the
		// checkbox reveals already shows the right date.
		mFromDateAllDay_btn.setText(
				FormatDateTime2Show.NewEventDate2Show(
						mFromGre.get(Calendar.DAY_OF_WEEK),
						mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH),
						mFromGre.get(Calendar.DAY_OF_MONTH),mDateFomat));
		mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(
				mFromGre.get(Calendar.DAY_OF_WEEK),
				mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH),
				mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat));
		// In all-day mode the end is moved back one day, so its button shows the last day the
		// event covers. A start of 10 June with m2Gre at 11 June therefore displays 10 June.
		// saveData adds that day back before storing.
		if(mIsAllDay){
			m2Gre.add(Calendar.DAY_OF_MONTH, -1);
		}
		m2DateAllDay_btn.setText(
				FormatDateTime2Show.NewEventDate2Show(
						m2Gre.get(Calendar.DAY_OF_WEEK),
						m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
						m2Gre.get(Calendar.DAY_OF_MONTH),mDateFomat));
		m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
				m2Gre.get(Calendar.DAY_OF_WEEK),
				m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
				m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat));
		// Times are formatted from HOUR_OF_DAY and MINUTE even in the all-day layout, where these
		// buttons start out hidden.
		mFromTime_btn.setText(EditEventHelper.getFormatTime(mFromGre.get(Calendar.HOUR_OF_DAY), mFromGre.get(Calendar.MINUTE)));
		m2Time_btn.setText(EditEventHelper.getFormatTime(m2Gre.get(Calendar.HOUR_OF_DAY), m2Gre.get(Calendar.MINUTE)));
		// This label marks a non-repeating event, and saveData compares the button text against it
		// to choose DTEND or RRULE.
		mRepeat_btn.setText(MyApplication.ONE_TIME_EVENT);
		mShowAdapter = new NewEventSpinnerAdapter(mContext,mShowArray, mShow,2);
		mShowMeAsSpinner.setAdapter(mShowAdapter);
		mPrivacyAdapter = new NewEventSpinnerAdapter(mContext, mPrivacyArray, mPrivacy2Show, 3);
		mPrivacySpinner.setAdapter(mPrivacyAdapter);
		// The swatch shows the current EVENT_COLOR; tapping mEventColorLayout opens the colour
		// dialog in onClick.
		CalenAdditionItemView colorItem = new CalenAdditionItemView(mContext, null, MyApplication.EVENT_COLOR);
		mEventColorLayout.addView(colorItem);
    }

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.from_date:
				// The end date follows the start date, and both keep their time of day. For
				// example, 10 June 14:00–15:00 becomes 12 June 14:00–15:00 when 12 June is picked.
				// The day of week is read back after the fields are set, so the label matches the
				// new date.
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			        // when dialog box is closed, below method will be called.
					public void onDateSet(android.widget.DatePicker view, int year,
		                    int monthOfYear, int dayOfMonth) {
		                 mFromGre.set(Calendar.YEAR, year);
		                 mFromGre.set(Calendar.MONTH, monthOfYear);
		                 mFromGre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		                 mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(
		            			 mFromGre.get(Calendar.DAY_OF_WEEK), year, monthOfYear,
							dayOfMonth, mDateFomat));
		                 
		                 m2Gre.set(Calendar.YEAR, year);
		                 m2Gre.set(Calendar.MONTH, monthOfYear);
		                 m2Gre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		                 m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
		            			 m2Gre.get(Calendar.DAY_OF_WEEK),
							m2Gre.get(Calendar.YEAR),
							m2Gre.get(Calendar.MONTH),
							m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat));
					}
				}, mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH),
	                    mFromGre.get(Calendar.DAY_OF_MONTH)).show();
			break;
			case  R.id.from_time:
				// The end is always reset to one hour after the chosen start, on the start's date.
				// For example, 23:30 gives an end of 00:30 on the next day, and a later 09:00 gives
				// 10:00 on the start's day again, so the end date button is refreshed each time.
				new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			        // when dialog box is closed, below method will be called.
					public void onTimeSet(android.widget.TimePicker view,
											int hourOfDay, int minute) {
						mFromGre.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mFromGre.set(Calendar.MINUTE, minute);
						
						m2Gre.setTimeInMillis(mFromGre.getTimeInMillis());
						m2Gre.add(Calendar.HOUR_OF_DAY, 1);
						m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
								m2Gre.get(Calendar.DAY_OF_WEEK), 
								m2Gre.get(Calendar.YEAR),
								m2Gre.get(Calendar.MONTH), 
								m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat));
						m2Time_btn.setText( EditEventHelper.getFormatTime(
										m2Gre.get(Calendar.HOUR_OF_DAY), m2Gre.get(Calendar.MINUTE)));
						mFromTime_btn.setText(EditEventHelper.getFormatTime(hourOfDay, minute));
					}
				}, mFromGre.get(Calendar.HOUR_OF_DAY), mFromGre.get(Calendar.MINUTE), true).show();
			break;
			case R.id.from_date_all_day:
				// All-day variant: start and end are set to the same day and their hour fields are
				// left alone, so the event spans a single displayed day.
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			        // when dialog box is closed, below method will be called.
					public void onDateSet(android.widget.DatePicker view, int year,
		                    int monthOfYear, int dayOfMonth) {
		                 mFromGre.set(Calendar.YEAR, year);
		                 mFromGre.set(Calendar.MONTH, monthOfYear);
		                 mFromGre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		                 mFromDateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
		            			 mFromGre.get(Calendar.DAY_OF_WEEK), year, monthOfYear,
							dayOfMonth, mDateFomat));
		                 
		                 m2Gre.set(Calendar.YEAR, year);
		                 m2Gre.set(Calendar.MONTH, monthOfYear);
		                 m2Gre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		                 m2DateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
		            			 m2Gre.get(Calendar.DAY_OF_WEEK),
							m2Gre.get(Calendar.YEAR),
							m2Gre.get(Calendar.MONTH),
							m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat));
					}
				}, mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH),
	                    mFromGre.get(Calendar.DAY_OF_MONTH)).show();
			break;
			
			case R.id.to_date:
				// gc holds the current clock time in the settings timezone with only its date
				// replaced. The pick is accepted only when that instant falls after the start;
				// otherwise the end and its button stay as they were. An accepted date keeps the
				// end's own time of day.
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			        // when dialog box is closed, below method will be called.
					public void onDateSet(android.widget.DatePicker view, int year,
		                    int monthOfYear, int dayOfMonth) {
						GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
						gc.set(Calendar.YEAR, year);
						gc.set(Calendar.MONTH, monthOfYear);
						gc.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						if(gc.after(mFromGre)){
			                 m2Gre.set(Calendar.YEAR, year);
			                 m2Gre.set(Calendar.MONTH, monthOfYear);
			                 m2Gre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			                 m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
			            			 m2Gre.get(Calendar.DAY_OF_WEEK), year, monthOfYear,
								dayOfMonth, mDateFomat));
						}
					}
				}, m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
	                    m2Gre.get(Calendar.DAY_OF_MONTH)).show();
			break;
			
			case  R.id.to_time:
				// The end takes the picked time. If that puts it before the start, the start is
				// moved to one hour before the picked hour and keeps its minutes. For example, a
				// 14:30 start with a 10:15 end becomes a 09:30 start. A picked hour of 0 can push
				// the start back across midnight, so the start date button is refreshed whenever
				// the hour is 0.
				new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			        // when dialog box is closed, below method will be called.
					public void onTimeSet(android.widget.TimePicker view,
											int hourOfDay, int minute) {
						m2Gre.set(Calendar.HOUR_OF_DAY, hourOfDay);
						m2Gre.set(Calendar.MINUTE, minute);
						if(m2Gre.before(mFromGre)){
							mFromGre.set(Calendar.HOUR_OF_DAY, hourOfDay);
							mFromGre.add(Calendar.HOUR_OF_DAY, -1);
						}
						if(hourOfDay==0){
							mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(
									mFromGre.get(Calendar.DAY_OF_WEEK), 
									mFromGre.get(Calendar.YEAR),
									mFromGre.get(Calendar.MONTH), 
									mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat));
						}
						mFromTime_btn.setText( EditEventHelper.getFormatTime(
										mFromGre.get(Calendar.HOUR_OF_DAY), mFromGre.get(Calendar.MINUTE)));
						
						m2Time_btn.setText(EditEventHelper.getFormatTime(hourOfDay, minute));
					}
				}, m2Gre.get(Calendar.HOUR_OF_DAY), m2Gre.get(Calendar.MINUTE), true).show();
			break;
			// Same rule as the timed end date: the pick is applied only when it falls after the
			// start, and only the all-day end button is updated.
			case  R.id.to_date_all_day:
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			        // when dialog box is closed, below method will be called.
					public void onDateSet(android.widget.DatePicker view, int year,
		                    int monthOfYear, int dayOfMonth) {
						GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

						gc.set(Calendar.YEAR, year);
						gc.set(Calendar.MONTH, monthOfYear);
						gc.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						if(gc.after(mFromGre)){
			                 m2Gre.set(Calendar.YEAR, year);
			                 m2Gre.set(Calendar.MONTH, monthOfYear);
			                 m2Gre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			                 m2DateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
			            			 m2Gre.get(Calendar.DAY_OF_WEEK), year, monthOfYear,
								dayOfMonth, mDateFomat));
						}
					}
				}, m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
	                    m2Gre.get(Calendar.DAY_OF_MONTH)).show();
			break;
			// A tap shows the first hidden slot. When four rows are already visible, the missing
			// one is shown and the add button is hidden, since all five are then in use. For
			// example, with rows one, two and four visible, none of the four-row cases match and
			// the one-and-two case shows row three.
			case R.id.Attendee_add:
				if(mAttendeeOne.isShown() && mAttendeeTwo.isShown() 
					    && mAttendeeThree.isShown() && mAttendeeFour.isShown()){
					mAttendeeFive.setVisibility(View.VISIBLE);
					mAttendeeAdd_btn.setVisibility(View.GONE);
				}else if(mAttendeeOne.isShown() && mAttendeeTwo.isShown() 
						 && mAttendeeThree.isShown() && mAttendeeFive.isShown()){
					mAttendeeFour.setVisibility(View.VISIBLE);
					mAttendeeAdd_btn.setVisibility(View.GONE);
				}else if(mAttendeeOne.isShown() && mAttendeeTwo.isShown() 
						 && mAttendeeFour.isShown() && mAttendeeFive.isShown()){
					mAttendeeThree.setVisibility(View.VISIBLE);
					mAttendeeAdd_btn.setVisibility(View.GONE);
				}else if(mAttendeeOne.isShown() && mAttendeeThree.isShown()
						 && mAttendeeFour.isShown() && mAttendeeFive.isShown()){
					mAttendeeTwo.setVisibility(View.VISIBLE);
					mAttendeeAdd_btn.setVisibility(View.GONE);
				}else if(mAttendeeTwo.isShown() && mAttendeeThree.isShown()
						 && mAttendeeFour.isShown() && mAttendeeFive.isShown()){
					mAttendeeOne.setVisibility(View.VISIBLE);
					mAttendeeAdd_btn.setVisibility(View.GONE);
				}else if(mAttendeeOne.isShown() && mAttendeeTwo.isShown() 
						 && mAttendeeThree.isShown()){
					mAttendeeFour.setVisibility(View.VISIBLE);
				}else if(mAttendeeOne.isShown() && mAttendeeTwo.isShown()){
					mAttendeeThree.setVisibility(View.VISIBLE);
				}else if(mAttendeeOne.isShown() ){
					mAttendeeTwo.setVisibility(View.VISIBLE);
				}else{
					mAttendeeOne.setVisibility(View.VISIBLE);
				}
			break;
			case R.id.repeat_btn:
				// The dialog receives the current repeat text, the start calendar and the button
				// itself. The field keeps this instance so saveData can call getRule.
				mRepeatDialogFragment = new RepeatDialog(mContext,mRepeat_btn.getText().toString(), mFromGre, mRepeat_btn);
				mRepeatDialogFragment.show(getFragmentManager(), "");
			break;
			// Reminder slots follow the same fill-the-first-gap order as attendees, hiding the add
			// button once all five rows are visible.
			case R.id.reminder_add:
				if(mReminderOne.isShown() && mReminderTwo.isShown() 
					    && mReminderThree.isShown() && mReminderFour.isShown()){
					mReminderFive.setVisibility(View.VISIBLE);
					mReminderAdd_btn.setVisibility(View.GONE);
				}else if(mReminderOne.isShown() && mReminderTwo.isShown() 
						 && mReminderThree.isShown() && mReminderFive.isShown()){
					mReminderFour.setVisibility(View.VISIBLE);
					mReminderAdd_btn.setVisibility(View.GONE);
				}else if(mReminderOne.isShown() && mReminderTwo.isShown() 
						 && mReminderFour.isShown() && mReminderFive.isShown()){
					mReminderThree.setVisibility(View.VISIBLE);
					mReminderAdd_btn.setVisibility(View.GONE);
				}else if(mReminderOne.isShown() && mReminderThree.isShown()
						 && mReminderFour.isShown() && mReminderFive.isShown()){
					mReminderTwo.setVisibility(View.VISIBLE);
					mReminderAdd_btn.setVisibility(View.GONE);
				}else if(mReminderTwo.isShown() && mReminderThree.isShown()
						 && mReminderFour.isShown() && mReminderFive.isShown()){
					mReminderOne.setVisibility(View.VISIBLE);
					mReminderAdd_btn.setVisibility(View.GONE);
				}else if(mReminderOne.isShown() && mReminderTwo.isShown() 
						 && mReminderThree.isShown()){
					mReminderFour.setVisibility(View.VISIBLE);
				}else if(mReminderOne.isShown() && mReminderTwo.isShown()){
					mReminderThree.setVisibility(View.VISIBLE);
				}else if(mReminderOne.isShown() ){
					mReminderTwo.setVisibility(View.VISIBLE);
				}else{
					mReminderOne.setVisibility(View.VISIBLE);
				}
			break;
			case R.id.EventColorLayout:
				// The colour dialog is seeded with the calendar's own colour and the layout that
				// holds the swatch.
				ChooseEventColorDialog dialog = new ChooseEventColorDialog(this,mDoCalendar.getCalendar_color(),mEventColorLayout);
				dialog.show(getFragmentManager(), "");
			break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
			case R.id.calendar_spinner:
				// The first callback is the spinner's layout-time report and is skipped, so the
				// preselected calendar and its colour are kept.
				if(mCalendarCount==0){
					mCalendarCount++;
				}else{
					// The position indexes mCalendarsList directly. Picking a calendar resets the
					// event colour to that calendar's colour, discarding any colour chosen earlier
					// in the dialog.
					mDoCalendar=mCalendarsList.get(position);
					mCalednarAdapter.setCalendar(mDoCalendar);
					MyApplication.EVENT_COLOR = mDoCalendar.getCalendar_color();
					CalenAdditionItemView colorItem = new CalenAdditionItemView(mContext, null, MyApplication.EVENT_COLOR);
					// The old swatch is removed first, so the layout holds only the swatch for the
					// new colour.
					mEventColorLayout.removeAllViewsInLayout();
					mEventColorLayout.addView(colorItem);
				}
			break;
			case R.id.show_me_as_spinner:
				if(mShowCount==0){
					mShowCount++;
				}else{
					mShow[0] = mShowArray[position];
					mShowAdapter.notifyDataSetChanged();
				}
			break;
			case R.id.privacy_spinner:
				if(mPrivacyCount==0){
					mPrivacyCount++;
				}else{
					mPrivacy2Show[0] = mPrivacyArray[position];
					mPrivacyAdapter.notifyDataSetChanged();
				}
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Toggling changes mIsAllDay, which decides how saveData stores the times, and swaps which
	 * date and time layouts are visible.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
            mIsAllDay=true;
			mFromNotAllDayLayout.setVisibility(View.GONE);
			m2NotAllDayLayout.setVisibility(View.GONE);
			mFromAllDayLayout.setVisibility(View.VISIBLE);
			m2AllDayLayout.setVisibility(View.VISIBLE);
			// The zone changes to UTC before the hour is cleared, so both dates land on UTC
			// midnight of their displayed day.
			mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
			m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
			mFromGre.set(Calendar.HOUR_OF_DAY, 0);
			m2Gre.set(Calendar.HOUR_OF_DAY, 0);
			mFromDateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
	            	 mFromGre.get(Calendar.DAY_OF_WEEK),
	            	 mFromGre.get(Calendar.YEAR),
	            	 mFromGre.get(Calendar.MONTH),
	            	 mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat));
	         m2DateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
	            	 m2Gre.get(Calendar.DAY_OF_WEEK),
	            	 m2Gre.get(Calendar.YEAR),
	            	 m2Gre.get(Calendar.MONTH),
	            	 m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat));
		}else{
            mIsAllDay=false;
			// Leaving all-day mode restores the settings timezone. The start hour becomes the
			// current hour, and the end the hour after it, counted from its own date. For example,
			// at 16:05 the result is 16:xx and 17:xx, and at 23:05 the end becomes 0:xx on the day
			// after m2Gre's date.
			mFromGre.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			m2Gre.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			mFromGre.set(Calendar.HOUR_OF_DAY, gc.get(Calendar.HOUR_OF_DAY));
			m2Gre.set(Calendar.HOUR_OF_DAY, gc.get(Calendar.HOUR_OF_DAY));
			m2Gre.add(Calendar.HOUR_OF_DAY, 1);
			mFromNotAllDayLayout.setVisibility(View.VISIBLE);
			m2NotAllDayLayout.setVisibility(View.VISIBLE);
			mFromAllDayLayout.setVisibility(View.GONE);
			m2AllDayLayout.setVisibility(View.GONE);
			mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(
	            	 mFromGre.get(Calendar.DAY_OF_WEEK),
	            	 mFromGre.get(Calendar.YEAR),
	            	 mFromGre.get(Calendar.MONTH),
	            	 mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat));
			m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
	            	 m2Gre.get(Calendar.DAY_OF_WEEK),
	            	 m2Gre.get(Calendar.YEAR),
	            	 m2Gre.get(Calendar.MONTH),
	            	 m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat));
			mFromTime_btn.setText(EditEventHelper.getFormatTime(mFromGre.get(Calendar.HOUR_OF_DAY),
							mFromGre.get(Calendar.MINUTE)));
			m2Time_btn.setText(EditEventHelper.getFormatTime(m2Gre.get(Calendar.HOUR_OF_DAY),
							m2Gre.get(Calendar.MINUTE)));
		}
	}
	
	private void saveData(){
		// An empty title closes the screen with a toast and inserts nothing.
		if(mEventTilte_et.getText().toString().equals("")){
			Toast.makeText(mContext, "Empty event not created", Toast.LENGTH_LONG).show();
			this.finish();
		}else{
			// A single invalid email blocks the whole save. The activity stays open with a toast
			// so the user can correct it.
			ArrayList<Boolean> attendeeResult = saveAttendee();
			if(!attendeeResult.contains(false)){
				// This is true when no reminder row is visible, and it is then written as
				// HAS_ALARM 0.
				boolean noReminder = !mReminderOne.isShown() && 
									 !mReminderTwo.isShown() && 
									 !mReminderThree.isShown() &&
									 !mReminderFour.isShown() &&
									 !mReminderFive.isShown() ;
				ContentValues values =new ContentValues();
				// The start instant is captured before the all-day branch rewrites mFromGre; only
				// the timed branch writes it as DTSTART.
				long startTime = mFromGre.getTimeInMillis();
				
				// A hidden calendar is made visible before the insert, so the new event shows up.
				if(mDoCalendar.getVisible()==0){
					ContentValues calendarValues = new ContentValues();
					calendarValues.put(CalendarContract.Calendars.VISIBLE, 1);	
					new CalenHelper().modifyCalendarByID(mContext,mDoCalendar.get_id() ,  mDoCalendar.getAccount_name(), mDoCalendar.getAccount_type(), calendarValues);
				}
				
				values.put(CalendarContract.Events.CALENDAR_ID, mDoCalendar.get_id());
				values.put(CalendarContract.Events.HAS_ALARM, noReminder?0:1);
				// EVENT_COLOR is written only when the chosen colour differs from the calendar's,
				// so a default event keeps following its calendar's colour.
				if (MyApplication.EVENT_COLOR != mDoCalendar.getCalendar_color()) {
					values.put(CalendarContract.Events.EVENT_COLOR, MyApplication.EVENT_COLOR);
				}
				values.put(CalendarContract.Events.TITLE, mEventTilte_et.getText().toString());
				values.put(CalendarContract.Events.DESCRIPTION, mEventDescription_et.getText().toString());
				if(mIsAllDay){
					// The displayed end day is pushed back to an exclusive end. For example, start
					// 10 June and displayed end 10 June give 11 June, a difference of 86400000 ms,
					// days of 1 and "P1D". A 10–12 June range gives "P3D".
					m2Gre.add(Calendar.DAY_OF_MONTH, 1);
					int days = (int) ((m2Gre.getTimeInMillis() - mFromGre.getTimeInMillis())/86400000L);
					mDuration = "P"+days+"D";
					values.put(CalendarContract.Events.ALL_DAY, 1);
					// The start and end are normalised again to UTC midnight, because the date
					// pickers set only the date fields and a time picked before ticking all-day
					// leaves its minutes.
					mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
					mFromGre.set(Calendar.HOUR_OF_DAY, 0);
					mFromGre.set(Calendar.MINUTE, 0);
					mFromGre.set(Calendar.SECOND, 0);
					mFromGre.set(Calendar.MILLISECOND, 0);
					m2Gre.set(Calendar.MINUTE, 0);
					values.put(CalendarContract.Events.DTSTART, mFromGre.getTimeInMillis());
					values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");	
				}else{
					values.put(CalendarContract.Events.ALL_DAY, 0);
					// The duration is in whole seconds. For example, 10:00 to 11:30 gives 5400 and
					// "P5400S".
					int seconds = (int) ((m2Gre.getTimeInMillis()/1000 - mFromGre.getTimeInMillis()/1000));
					mDuration = "P"+seconds+"S";
					values.put(CalendarContract.Events.DTSTART, startTime);
					values.put(CalendarContract.Events.EVENT_TIMEZONE, mFromGre.getTimeZone().getID());
				}
				// A non-repeating event stores an explicit end. A repeating one stores the rule
				// and the DURATION instead, with no DTEND.
				if(mRepeat_btn.getText().toString().equals(MyApplication.ONE_TIME_EVENT)){
					values.put(CalendarContract.Events.DTEND, m2Gre.getTimeInMillis());
				}else{
					values.put(CalendarContract.Events.RRULE, mRepeatDialogFragment.getRule());
					values.put(CalendarContract.Events.DURATION, mDuration);
				}
				// The availability and access values are looked up from the selected labels'
				// places in their label arrays.
				values.put(CalendarContract.Events.AVAILABILITY, 
						EditEventHelper.getAvailabilityBySpinner(mShow[0], mShowArray));
				
				values.put(CalendarContract.Events.ACCESS_LEVEL, 
						EditEventHelper.getAccessBySpinner(mPrivacy2Show[0], mPrivacyArray));
				// The insert returns the new event id, with -1 signalling failure; the toast
				// reports which happened.
				long eventID = mCalenHelper.insertEventForCalendar(mContext,values);
				if(eventID!=-1){
					Toast.makeText(mContext, "Add a new event successfully！", Toast.LENGTH_LONG).show();
				}else{
					// Nothing more is written, and the form closes without the success result.
					Toast.makeText(mContext, "Fail to add a new event！", Toast.LENGTH_LONG).show();
					this.finish();
					return;
				}
				// Reminders and attendees are then written against the returned id, and each
				// attendee's name is set to its email.
				saveReminder(eventID);
				for(String email : mAttendeeList){
					DOAttendee attendee = new DOAttendee();
					attendee.setEvent_id(eventID);
					attendee.setAttendeeEmail(email);
					attendee.setAttendeeName(email);
					mAttendeeHelper.newAttendee(attendee);
				}
                // The start is handed over in a static field and result code 2 is set before
                // closing, so the caller can move to the new event's date.
                MyApplication.NewEvent2ShowGre=(GregorianCalendar) mFromGre.clone();
				this.setResult(2);
				this.finish();
			}else{
				Toast.makeText(mContext, "Attendee invalid", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * One boolean is returned per visible, non-empty attendee row, in row order. An empty list,
	 * meaning no attendees, counts as valid in saveData.
	 */
	private ArrayList<Boolean> saveAttendee() {
		ArrayList<Boolean> result = new ArrayList<Boolean>();
		// drop entries collected by an earlier, rejected save attempt
		mAttendeeList.clear();
		if(mAttendeeOne.isShown()){
			String e1 = mAttendee_et1.getText().toString();
			if(!e1.equals("")){
				result.add(EditEventHelper.isEmail(e1));
				mAttendeeList.add(e1);
			}
		}
		if(mAttendeeTwo.isShown()){
			String e2 = mAttendee_et2.getText().toString();
			if(!e2.equals("")){
				result.add(EditEventHelper.isEmail(e2));
				mAttendeeList.add(e2);
			}
		}
		if(mAttendeeThree.isShown()){
			String e3 = mAttendee_et3.getText().toString();
			if(!e3.equals("")){
				result.add(EditEventHelper.isEmail(e3));
				mAttendeeList.add(e3);
			}
		}
		if(mAttendeeFour.isShown()){
			String e4 = mAttendee_et4.getText().toString();
			if(!e4.equals("")){
				result.add(EditEventHelper.isEmail(e4));
				mAttendeeList.add(e4);
			}
		}
		if(mAttendeeFive.isShown()){
			String e5 = mAttendee_et5.getText().toString();
			if(!e5.equals("")){
				result.add(EditEventHelper.isEmail(e5));
				mAttendeeList.add(e5);
			}
		}
		return result;
	}

	/**
	 * One reminder is created per visible row, in row order from one to five. The minutes and
	 * method are mapped back from the stored labels. The mDoReminder field is overwritten for each
	 * row.
	 */
	private void saveReminder(long eventId) {
		if(mReminderOne.isShown()){
			 mDoReminder = new DOReminder();
			 mDoReminder.setEvent_id(eventId);
			 mDoReminder.setMinutes(EditEventHelper.getMinuteBySpinner(
					                mMin2Show1[0], mMinArray));
			 mDoReminder.setMethod(EditEventHelper.getMethodBySpinner( 
									mMethod2Show1[0], mMethodArray));
			 mReminderHelper.newReminder(mDoReminder);
		}
		if(mReminderTwo.isShown()){
			 mDoReminder = new DOReminder();
			 mDoReminder.setEvent_id(eventId);
			 mDoReminder.setMinutes(EditEventHelper.getMinuteBySpinner(
					                mMin2Show2[0], mMinArray));
		 mDoReminder.setMethod(EditEventHelper.getMethodBySpinner( 
									mMethod2Show2[0], mMethodArray));
			 mReminderHelper.newReminder(mDoReminder);
		}
		if(mReminderThree.isShown()){
			 mDoReminder = new DOReminder();
			 mDoReminder.setEvent_id(eventId);
			 mDoReminder.setMinutes(EditEventHelper.getMinuteBySpinner(
					                mMin2Show3[0], mMinArray));
			 mDoReminder.setMethod(EditEventHelper.getMethodBySpinner( 
									mMethod2Show3[0], mMethodArray));
			 mReminderHelper.newReminder(mDoReminder);
		}
		if(mReminderFour.isShown()){
			 mDoReminder = new DOReminder();
			 mDoReminder.setEvent_id(eventId);
			 mDoReminder.setMinutes(EditEventHelper.getMinuteBySpinner(
					                mMin2Show4[0], mMinArray));
			 mDoReminder.setMethod(EditEventHelper.getMethodBySpinner( 
									mMethod2Show4[0], mMethodArray));
			 mReminderHelper.newReminder(mDoReminder);
		}
		if(mReminderFive.isShown()){
			 mDoReminder = new DOReminder();
			 mDoReminder.setEvent_id(eventId);
			 mDoReminder.setMinutes(EditEventHelper.getMinuteBySpinner(
					                mMin2Show5[0], mMinArray));
			 mDoReminder.setMethod(EditEventHelper.getMethodBySpinner( 
									mMethod2Show5[0], mMethodArray));
			 mReminderHelper.newReminder(mDoReminder);
		}
	}

}
