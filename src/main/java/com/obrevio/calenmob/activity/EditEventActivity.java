/*
 * Lets the user edit an existing calendar event passed in the launching Intent, then writes the
 * changes back through CalenHelper, ReminderHelper and AttendeeHelper. onCreate picks a timed or
 * all-day layout and runs initView, initData and setUpView in that order; each step reads what the
 * one before it set. Start and end are held in two GregorianCalendar fields, and the pickers and
 * the all-day checkbox all change them. Reminders and attendees are pools of five rows, and a
 * row's visibility decides what saveData inserts, updates or deletes. MyApplication.EVENT_COLOR
 * carries the chosen color through to the save.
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
import android.provider.CalendarContract.Events;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOAttendee;
import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOEvent;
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
import com.obrevio.calenmob.utils.EventRecurrence;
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
 * 编辑事件
 */
public class EditEventActivity extends Activity implements OnClickListener, OnItemSelectedListener,
        OnCheckedChangeListener {

    /**
     * Kept as a field so the anonymous listeners and helper calls below can pass the activity as a
     * Context.
     */
    private Context mContext = this;

    /** 编辑事件的的全部显示内容 */
    private LinearLayout mFromNotAllDayLayout, mFromAllDayLayout, m2NotAllDayLayout,
            m2AllDayLayout; // 开始与结束日期布局，全天事件或非全天事件
    /**
     * Buttons that open the date and time pickers. The AllDay pair sits in the all-day layouts and
     * the rest in the timed ones; onCheckedChanged switches which set is visible.
     */
    private Button m2DateAllDay_btn, mFromDateAllDay_btn, mFromDate_btn, m2Date_btn,
            mFromTime_btn, m2Time_btn;
    /**
     * Five fixed reminder rows. A row counts as a reminder only while it is shown, and
     * saveReminder reads that to choose insert, update or delete for the matching slot.
     */
    private LinearLayout mReminderOne, mReminderTwo, mReminderThree, mReminderFour, mReminderFive;// 五个布局
    /**
     * Address fields inside the five attendee rows. setUpView looks them up and prefills them from
     * mAttendeeStr1 to mAttendeeStr5.
     */
    private EditText mAttendee_et1, mAttendee_et2, mAttendee_et3, mAttendee_et4, mAttendee_et5; // 参会人五个
    private EditText mEventTilte_et, mEventDescription_et;// 事件标题与内容
    private Button mRepeat_btn, mReminderAdd_btn, mAttendeeAdd_btn;
    /**
     * All three spinners report to this activity's onItemSelected, which tells them apart by view
     * id.
     */
    private Spinner mShowMeAsSpinner, mPrivacySpinner, mCalendarSpinner;// 第四组Show me as和第五组Privacy选项
    /**
     * Attendee rows follow the same keep-while-shown rule as the reminder rows; saveAttendee(long)
     * pairs row i with the i-th stored attendee.
     */
    private LinearLayout mAttendeeOne, mAttendeeTwo, mAttendeeThree, mAttendeeFour, mAttendeeFive;// 参会人五个布局
    /** 任务颜色 */
    private LinearLayout mEventColorLayout;

    /** 判断选择的日期是不是全天事件 */
    private boolean mIsAllDay;

    /** 开始与结束的日历类 */
    private GregorianCalendar mFromGre, m2Gre;
    /** 提醒时间的显示值 */
    private String[] mMin2Show1 = new String[]{""}, mMin2Show2 = new String[]{""},
            mMin2Show3 = new String[]{""}, mMin2Show4 = new String[]{""},
            mMin2Show5 = new String[]{""};
    /** 提醒类型的显示值 */
    private String[] mMethod2Show1 = new String[]{""}, mMethod2Show2 = new String[]{""},
            mMethod2Show3 = new String[]{""}, mMethod2Show4 = new String[]{""},
            mMethod2Show5 = new String[]{""};
    /** spinner的适配器 */
    private NewEventSpinnerAdapter mMin1Adapter, mMin2Adapter, mMin3Adapter, mMin4Adapter,
            mMin5Adapter;
    /**
     * Labels from R.array.reminder_minutes_labels. EditEventHelper maps between these labels and
     * stored minute values in both directions, and index 4 is the label given to reminder slots
     * with no stored reminder.
     */
    private String[] mMinArray;

    /**
     * One adapter per reminder row's method spinner, each bound to that row's own one-element
     * holder, so changing one row's label leaves the others alone.
     */
    private NewEventSpinnerAdapter mMethod1Adapter, mMethod2Adapter, mMethod3Adapter,
            mMethod4Adapter, mMethod5Adapter;
    /**
     * Labels from R.array.reminder_method_labels; index 0 is the default method for slots with no
     * stored reminder.
     */
    private String[] mMethodArray;

    /**
     * Adapter for the availability spinner, built in setUpView from mShowArray and the mShow
     * holder.
     */
    private NewEventSpinnerAdapter mShowAdapter;
    private String[] mShowArray;
    /**
     * Holds the availability label now on screen. It is a one-element array so that onItemSelected
     * can rewrite the same object given to mShowAdapter, and saveData can read it back.
     */
    private String[] mShow = new String[]{""};

    private NewEventSpinnerAdapter mPrivacyAdapter;
    private String[] mPrivacyArray;
    /**
     * Privacy label holder, kept in step with mPrivacyAdapter in the same way as mShow.
     */
    private String[] mPrivacy2Show = new String[]{""};

    /**
     * Per-spinner counters whose only job is to swallow the first onItemSelected call, which a
     * Spinner delivers on its first layout. Without them, the preset labels would be overwritten
     * by the item at the spinner's initial position before the user touched anything.
     */
    private int mMin1Count = 0, mMin2Count = 0, mMin3Count = 0, mMin4Count = 0, mMin5Count = 0,
            mMethod1Count = 0, mMethod2Count = 0, mMethod3Count = 0, mMethod4Count = 0,
            mMethod5Count = 0, mShowCount = 0, mPrivacyCount = 0, mCalendarCount = 0;

    /**
     * Every calendar returned by CalenHelper.getAllCalendars. Calendar spinner positions index
     * straight into this list.
     */
    private ArrayList<DOCalendar> mCalendarsList;
    private NewEventCalenAdapter mCalednarAdapter;

    /**
     * Reminders already stored for the event, in the helper's order. On save, slot i on screen is
     * paired with element i.
     */
    private ArrayList<DOReminder> mReminderList;
    private ReminderHelper mReminderHelper;

    /**
     * Attendees already stored for the event, paired by index with the five attendee rows on save.
     */
    private ArrayList<DOAttendee> mAttendeeList;
    private AttendeeHelper mAttendeeHelper;
    /**
     * Scratch reference that saveAttendee(long) reuses for each slot; it carries nothing between
     * calls.
     */
    private DOAttendee mDoAttendee;

    private CheckBox mCheckBox;
    /**
     * The event being edited, read from the "choice" extra. A dtend of 0 is treated throughout as
     * a repeating event whose begin and end are the times of the chosen instance.
     */
    private DOEvent mDoEvent;
    /**
     * Target calendar. It starts as the event's own calendar and is replaced when the user picks
     * another; saveData writes its id, and compares against its color.
     */
    private DOCalendar mDoCalendar;

    /**
     * Duration string built in saveData: P<days>D for all-day events, P<seconds>S for timed ones.
     * It is written only when the event repeats.
     */
    private String mDuration = "";
    /**
     * Date-format choice from settings. Every FormatDateTime2Show.NewEventDate2Show call gets it,
     * so all date buttons render alike.
     */
    private int mDateFomat;
    private CalenHelper mCalendarHelper = new CalenHelper();

    /**
     * Gathers every non-empty visible attendee address each time saveAttendee() runs.
     */
    private ArrayList<String> mAttendeeListStr = new ArrayList<String>();

    /**
     * Addresses copied from mAttendeeList by initAttendee. Slots past the stored count stay null,
     * and setText then shows an empty field.
     */
    private String mAttendeeStr1, mAttendeeStr2, mAttendeeStr3, mAttendeeStr4, mAttendeeStr5;

    /**
     * Scratch reference that saveReminder reuses for each slot.
     */
    private DOReminder mDoReminder;

    /**
     * Created only when the repeat button is tapped. If it exists, saveData takes the recurrence
     * rule from it; otherwise the event's stored rule is kept.
     */
    private RepeatDialog mRepeatDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialogs keep their state in fields that their constructors set, so none is restored
        // from a saved state (rotation, a restored process): this screen makes them anew.
        super.onCreate(null);
        // Resets the shared color before initData sets it from the event or its calendar, so no
        // earlier value survives into this screen.
        MyApplication.EVENT_COLOR = 0;
        // The caller must put a DOEvent under "choice"; it is dereferenced straight away.
        mDoEvent = (DOEvent) getIntent().getSerializableExtra("choice");
        // The layout is fixed here from the stored all-day flag. Toggling the checkbox later only
        // swaps the visibility of the from/to layouts inside it.
        if (mDoEvent.getAllDay() == 0) {
            mIsAllDay = false;
            setContentView(R.layout.activity_new_event);
        } else {
            mIsAllDay = true;
            setContentView(R.layout.activity_new_event_allday);
        }
        // initView must run first because the next two steps use its views, and setUpView also
        // needs the data that initData loads.
        initView();
        initData();
        setUpView();
    }

    /**
     * Dispatches the custom action bar buttons by view id and always returns true.
     */
    private boolean onActionBarItemSelected(int itemId) {
        switch (itemId) {
            case R.id.action_done:
                // Done saves first and then starts BillNotificationService. The service starts
                // however saving ended, including the empty-title and invalid-attendee cases.
                saveData();
                Intent service = new Intent(this, BillNotificationService.class);
                startService(service);
                break;
            case R.id.action_cancel:
                // Cancel closes the screen without writing anything.
                finish();
                break;
        }
        return true;
    }

    /**
     * Shared by both custom action bar buttons; the view id decides the action.
     */
    private final OnClickListener mActionBarListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onActionBarItemSelected(v.getId());
        }
    };

    /**
     * Replaces the action bar with a custom view holding cancel and done, then looks up the form
     * widgets and routes their events here. Both layouts chosen in onCreate must define every id
     * used below, because each lookup result is dereferenced at once.
     */
    private void initView() {
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(141, 192, 225)));
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        // Inflated against a throwaway LinearLayout parent with attachToRoot false, so its layout
        // params resolve without attaching it anywhere; setCustomView attaches it afterwards.
        final View actionBarButtons = inflater.inflate(R.layout.edit_event_custom_actionbar,
                new LinearLayout(this.mContext), false);
        View cancelActionView = actionBarButtons.findViewById(R.id.action_cancel);
        cancelActionView.setOnClickListener(mActionBarListener);
        View doneActionView = actionBarButtons.findViewById(R.id.action_done);
        doneActionView.setOnClickListener(mActionBarListener);
        getActionBar().setCustomView(actionBarButtons);
        // The lookups that follow all search the layout set in onCreate, so setContentView must
        // come before initView.
        mCalendarSpinner = (Spinner) findViewById(R.id.calendar_spinner);
        mEventTilte_et = (EditText) findViewById(R.id.EventTitle_et);
        mEventDescription_et = (EditText) findViewById(R.id.Description_et);
        mAttendeeOne = (LinearLayout) findViewById(R.id.Attendee_one);
        mAttendeeTwo = (LinearLayout) findViewById(R.id.Attendee_two);
        mAttendeeThree = (LinearLayout) findViewById(R.id.Attendee_three);
        mAttendeeFour = (LinearLayout) findViewById(R.id.Attendee_four);
        mAttendeeFive = (LinearLayout) findViewById(R.id.Attendee_five);
        mAttendeeAdd_btn = (Button) findViewById(R.id.Attendee_add);
        mFromNotAllDayLayout = (LinearLayout) findViewById(R.id.FromNotAllDayLayout);
        mFromAllDayLayout = (LinearLayout) findViewById(R.id.FromAllDayLayout);
        m2NotAllDayLayout = (LinearLayout) findViewById(R.id.toNotAllDayLayout);
        m2AllDayLayout = (LinearLayout) findViewById(R.id.toAllDayLayout);
        mFromDateAllDay_btn = (Button) findViewById(R.id.from_date_all_day);
        m2DateAllDay_btn = (Button) findViewById(R.id.to_date_all_day);
        mFromDate_btn = (Button) findViewById(R.id.from_date);
        m2Date_btn = (Button) findViewById(R.id.to_date);
        mFromTime_btn = (Button) findViewById(R.id.from_time);
        m2Time_btn = (Button) findViewById(R.id.to_time);
        mCheckBox = (CheckBox) findViewById(R.id.all_day_checkBox);
        mRepeat_btn = (Button) findViewById(R.id.repeat_btn);
        mReminderOne = (LinearLayout) findViewById(R.id.one);
        mReminderTwo = (LinearLayout) findViewById(R.id.two);
        mReminderThree = (LinearLayout) findViewById(R.id.three);
        mReminderFour = (LinearLayout) findViewById(R.id.four);
        mReminderFive = (LinearLayout) findViewById(R.id.five);
        mReminderAdd_btn = (Button) findViewById(R.id.reminder_add);
        mShowMeAsSpinner = (Spinner) findViewById(R.id.show_me_as_spinner);
        mPrivacySpinner = (Spinner) findViewById(R.id.privacy_spinner);
        mEventColorLayout = (LinearLayout) findViewById(R.id.EventColorLayout);
        // The three spinners share one listener, and the clickable controls share onClick, so each
        // handler must branch on view id.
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

    /**
     * Loads everything that setUpView shows. Both calendars start in the settings time zone, and
     * for all-day events they switch to UTC before the instant is set. The date fields then read
     * as the UTC day on which the all-day event is stored.
     */
    private void initData() {
        mFromGre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING
                .getDefault_timezone()));
        m2Gre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING
                .getDefault_timezone()));
        // For a repeating event, the begin and end of the chosen instance are used. A one-time
        // event uses its own dtstart and dtend.
        if (mDoEvent.getDtend() == 0) {
            if (mIsAllDay) {
                mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
                m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            mFromGre.setTimeInMillis(mDoEvent.getBegin());
            m2Gre.setTimeInMillis(mDoEvent.getEnd());
        } else {
            if (mIsAllDay) {
                mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
                m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            mFromGre.setTimeInMillis(mDoEvent.getDtstart());
            m2Gre.setTimeInMillis(mDoEvent.getDtend());
        }
        // The calendar list feeds the spinner and the lookup of the event's calendar by id below.
        mCalendarsList = mCalendarHelper.getAllCalendars(mContext, 500);
        mReminderHelper = new ReminderHelper(mContext);
        // Both lists are keyed by the event id, so for a repeating event they hold the series'
        // reminders and attendees, not ones for a single instance.
        mReminderList = mReminderHelper.getAllReminder(mDoEvent.getEvent_id());
        mAttendeeHelper = new AttendeeHelper(mContext);
        mAttendeeList = mAttendeeHelper.getAllAttendee(mDoEvent.getEvent_id());
        // The four label arrays must be loaded before initReminder and the getString helpers
        // below, which index into them.
        mMinArray = getResources().getStringArray(R.array.reminder_minutes_labels);
        mMethodArray = getResources().getStringArray(R.array.reminder_method_labels);
        mShowArray = getResources().getStringArray(R.array.availability);
        mPrivacyArray = getResources().getStringArray(R.array.privacy);
        // Rows are sized to the stored counts before the holders are filled. setUpView still wires
        // all five rows, whichever of them are visible.
        EditEventHelper.getReminderView(mReminderList.size(), mReminderOne, mReminderTwo,
                mReminderThree, mReminderFour, mReminderFive);
        initReminder(mReminderList);
        EditEventHelper.getReminderView(mAttendeeList.size(), mAttendeeOne, mAttendeeTwo,
                mAttendeeThree, mAttendeeFour, mAttendeeFive);
        initAttendee(mAttendeeList);
        // The stored availability and access values become the labels the two spinners start on.
        // saveData maps them back with getAvailabilityBySpinner and getAccessBySpinner.
        mShow[0] = EditEventHelper.getStringShow(mDoEvent.getAvailability(), mShowArray);
        mPrivacy2Show[0] = EditEventHelper.getStringAccess(mDoEvent.getAccessLevel(),
                mPrivacyArray);
        int calendarId = mDoEvent.getCalendar_id();
        // Finds the event's calendar by id; the first match ends the search.
        for (DOCalendar calendar : mCalendarsList) {
            if (calendar.get_id() == calendarId) {
                mDoCalendar = calendar;
                break;
            }
        }

        // An event color of 0 means the event has no color of its own, so the calendar's color is
        // shown. saveData later writes EVENT_COLOR only when the final color differs from the
        // calendar's.
        if (mDoEvent.getEventColor() == 0) {
            MyApplication.EVENT_COLOR = mDoCalendar.getCalendar_color();
        } else {
            MyApplication.EVENT_COLOR = mDoEvent.getEventColor();
        }

        // Read once here; later date formatting on this screen reuses the value.
        mDateFomat = DateFormatHelper.findDateFormatBySettings(mContext);

    }

    /**
     * Copies up to five stored addresses into mAttendeeStr1 onward, one per slot in list order. An
     * empty list, or one longer than five, matches no case and leaves every slot null.
     */
    private void initAttendee(ArrayList<DOAttendee> list) {
        switch (list.size()) {
            case 1:
                this.mAttendeeStr1 = list.get(0).getAttendeeEmail();
                break;
            case 2:
                this.mAttendeeStr1 = list.get(0).getAttendeeEmail();
                this.mAttendeeStr2 = list.get(1).getAttendeeEmail();
                break;
            case 3:
                this.mAttendeeStr1 = list.get(0).getAttendeeEmail();
                this.mAttendeeStr2 = list.get(1).getAttendeeEmail();
                this.mAttendeeStr3 = list.get(2).getAttendeeEmail();
                break;
            case 4:
                this.mAttendeeStr1 = list.get(0).getAttendeeEmail();
                this.mAttendeeStr2 = list.get(1).getAttendeeEmail();
                this.mAttendeeStr3 = list.get(2).getAttendeeEmail();
                this.mAttendeeStr4 = list.get(3).getAttendeeEmail();
                break;
            case 5:
                this.mAttendeeStr1 = list.get(0).getAttendeeEmail();
                this.mAttendeeStr2 = list.get(1).getAttendeeEmail();
                this.mAttendeeStr3 = list.get(2).getAttendeeEmail();
                this.mAttendeeStr4 = list.get(3).getAttendeeEmail();
                this.mAttendeeStr5 = list.get(4).getAttendeeEmail();
                break;
        }
    }

    /**
     * Fills the five minute and method holders. Slot i takes the labels of stored reminder i, and
     * slots past the list length take mMinArray[4] and mMethodArray[0]. With two stored reminders,
     * slots 1 and 2 get their own labels and slots 3 to 5 get the defaults. A list longer than
     * five matches no case, so every holder keeps its empty string.
     */
    private void initReminder(ArrayList<DOReminder> list) {
        switch (list.size()) {
            case 0:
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
                break;
            case 1:
                mMin2Show1[0] = EditEventHelper.getStringMin(list.get(0).getMinutes(), mMinArray);
                mMin2Show2[0] = mMinArray[4];
                mMin2Show3[0] = mMinArray[4];
                mMin2Show4[0] = mMinArray[4];
                mMin2Show5[0] = mMinArray[4];
                mMethod2Show1[0] = EditEventHelper.getStringMethod(list.get(0).getMethod(),
                        mMethodArray);
                mMethod2Show2[0] = mMethodArray[0];
                mMethod2Show3[0] = mMethodArray[0];
                mMethod2Show4[0] = mMethodArray[0];
                mMethod2Show5[0] = mMethodArray[0];
                break;
            case 2:
                mMin2Show1[0] = EditEventHelper.getStringMin(list.get(0).getMinutes(), mMinArray);
                mMin2Show2[0] = EditEventHelper.getStringMin(list.get(1).getMinutes(), mMinArray);
                mMin2Show3[0] = mMinArray[4];
                mMin2Show4[0] = mMinArray[4];
                mMin2Show5[0] = mMinArray[4];
                mMethod2Show1[0] = EditEventHelper.getStringMethod(list.get(0).getMethod(),
                        mMethodArray);
                mMethod2Show2[0] = EditEventHelper.getStringMethod(list.get(1).getMethod(),
                        mMethodArray);
                mMethod2Show3[0] = mMethodArray[0];
                mMethod2Show4[0] = mMethodArray[0];
                mMethod2Show5[0] = mMethodArray[0];
                break;
            case 3:
                mMin2Show1[0] = EditEventHelper.getStringMin(list.get(0).getMinutes(), mMinArray);
                mMin2Show2[0] = EditEventHelper.getStringMin(list.get(1).getMinutes(), mMinArray);
                mMin2Show3[0] = EditEventHelper.getStringMin(list.get(2).getMinutes(), mMinArray);
                mMin2Show4[0] = mMinArray[4];
                mMin2Show5[0] = mMinArray[4];
                mMethod2Show1[0] = EditEventHelper.getStringMethod(list.get(0).getMethod(),
                        mMethodArray);
                mMethod2Show2[0] = EditEventHelper.getStringMethod(list.get(1).getMethod(),
                        mMethodArray);
                mMethod2Show3[0] = EditEventHelper.getStringMethod(list.get(2).getMethod(),
                        mMethodArray);
                mMethod2Show4[0] = mMethodArray[0];
                mMethod2Show5[0] = mMethodArray[0];
                break;
            case 4:
                mMin2Show1[0] = EditEventHelper.getStringMin(list.get(0).getMinutes(), mMinArray);
                mMin2Show2[0] = EditEventHelper.getStringMin(list.get(1).getMinutes(), mMinArray);
                mMin2Show3[0] = EditEventHelper.getStringMin(list.get(2).getMinutes(), mMinArray);
                mMin2Show4[0] = EditEventHelper.getStringMin(list.get(3).getMinutes(), mMinArray);
                mMin2Show5[0] = mMinArray[4];
                mMethod2Show1[0] = EditEventHelper.getStringMethod(list.get(0).getMethod(),
                        mMethodArray);
                mMethod2Show2[0] = EditEventHelper.getStringMethod(list.get(1).getMethod(),
                        mMethodArray);
                mMethod2Show3[0] = EditEventHelper.getStringMethod(list.get(2).getMethod(),
                        mMethodArray);
                mMethod2Show4[0] = EditEventHelper.getStringMethod(list.get(3).getMethod(),
                        mMethodArray);
                mMethod2Show5[0] = mMethodArray[0];
                break;
            case 5:
                mMin2Show1[0] = EditEventHelper.getStringMin(list.get(0).getMinutes(), mMinArray);
                mMin2Show2[0] = EditEventHelper.getStringMin(list.get(1).getMinutes(), mMinArray);
                mMin2Show3[0] = EditEventHelper.getStringMin(list.get(2).getMinutes(), mMinArray);
                mMin2Show4[0] = EditEventHelper.getStringMin(list.get(3).getMinutes(), mMinArray);
                mMin2Show5[0] = EditEventHelper.getStringMin(list.get(4).getMinutes(), mMinArray);
                mMethod2Show1[0] = EditEventHelper.getStringMethod(list.get(0).getMethod(),
                        mMethodArray);
                mMethod2Show2[0] = EditEventHelper.getStringMethod(list.get(1).getMethod(),
                        mMethodArray);
                mMethod2Show3[0] = EditEventHelper.getStringMethod(list.get(2).getMethod(),
                        mMethodArray);
                mMethod2Show4[0] = EditEventHelper.getStringMethod(list.get(3).getMethod(),
                        mMethodArray);
                mMethod2Show5[0] = EditEventHelper.getStringMethod(list.get(4).getMethod(),
                        mMethodArray);
                break;
        }
    }

    /**
     * 设置镶嵌布局
     */
    private void setUpView() {
        // All five rows share the same child ids, so each row's spinner is looked up inside that
        // row's own layout.
        Spinner minuteSpinner1 = (Spinner) mReminderOne.findViewById(R.id.reminder_minutes_value);
        Spinner minuteSpinner2 = (Spinner) mReminderTwo.findViewById(R.id.reminder_minutes_value);
        Spinner minuteSpinner3 = (Spinner) mReminderThree
                .findViewById(R.id.reminder_minutes_value);
        Spinner minuteSpinner4 = (Spinner) mReminderFour.findViewById(R.id.reminder_minutes_value);
        Spinner minuteSpinner5 = (Spinner) mReminderFive.findViewById(R.id.reminder_minutes_value);

        // Each adapter gets the shared label array plus its row's own holder. The last argument is
        // a kind code: 0 for minutes, 1 for methods, 2 for availability and 3 for privacy.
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
        // Each spinner starts on its holder's label, so picking any other label, the first one
        // too, reports a change.
        minuteSpinner1.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show1[0]));
        minuteSpinner2.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show2[0]));
        minuteSpinner3.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show3[0]));
        minuteSpinner4.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show4[0]));
        minuteSpinner5.setSelection(Arrays.asList(mMinArray).indexOf(mMin2Show5[0]));

        Spinner methodSpinner1 = (Spinner) mReminderOne.findViewById(R.id.reminder_method_value);
        Spinner methodSpinner2 = (Spinner) mReminderTwo.findViewById(R.id.reminder_method_value);
        Spinner methodSpinner3 = (Spinner) mReminderThree
                .findViewById(R.id.reminder_method_value);
        Spinner methodSpinner4 = (Spinner) mReminderFour.findViewById(R.id.reminder_method_value);
        Spinner methodSpinner5 = (Spinner) mReminderFive.findViewById(R.id.reminder_method_value);

        // Method adapters pair the method labels with each row's method holder, using kind code 1.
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
        methodSpinner1.setSelection(Arrays.asList(mMethodArray).indexOf(mMethod2Show1[0]));
        methodSpinner2.setSelection(Arrays.asList(mMethodArray).indexOf(mMethod2Show2[0]));
        methodSpinner3.setSelection(Arrays.asList(mMethodArray).indexOf(mMethod2Show3[0]));
        methodSpinner4.setSelection(Arrays.asList(mMethodArray).indexOf(mMethod2Show4[0]));
        methodSpinner5.setSelection(Arrays.asList(mMethodArray).indexOf(mMethod2Show5[0]));

        // Attendee rows reuse the reminder_remove id, so every remove button is found through its
        // own row layout.
        ImageButton reminderRemove1 = (ImageButton) mReminderOne.findViewById(R.id.reminder_remove);
        ImageButton reminderRemove2 = (ImageButton) mReminderTwo.findViewById(R.id.reminder_remove);
        ImageButton reminderRemove3 = (ImageButton) mReminderThree
                .findViewById(R.id.reminder_remove);
        ImageButton reminderRemove4 = (ImageButton) mReminderFour.findViewById(R.id.reminder_remove);
        ImageButton reminderRemove5 = (ImageButton) mReminderFive.findViewById(R.id.reminder_remove);

        // The attendee fields need the rows found in initView, and initAttendee must already have
        // run so the prefill below has values.
        mAttendee_et1 = (EditText) mAttendeeOne.findViewById(R.id.Attendee_ET);
        mAttendee_et2 = (EditText) mAttendeeTwo.findViewById(R.id.Attendee_ET);
        mAttendee_et3 = (EditText) mAttendeeThree.findViewById(R.id.Attendee_ET);
        mAttendee_et4 = (EditText) mAttendeeFour.findViewById(R.id.Attendee_ET);
        mAttendee_et5 = (EditText) mAttendeeFive.findViewById(R.id.Attendee_ET);

        mAttendee_et1.setText(mAttendeeStr1);
        mAttendee_et2.setText(mAttendeeStr2);
        mAttendee_et3.setText(mAttendeeStr3);
        mAttendee_et4.setText(mAttendeeStr4);
        mAttendee_et5.setText(mAttendeeStr5);

        ImageButton attendeeRemove1 = (ImageButton) mAttendeeOne.findViewById(R.id.reminder_remove);
        ImageButton attendeeRemove2 = (ImageButton) mAttendeeTwo.findViewById(R.id.reminder_remove);
        ImageButton attendeeRemove3 = (ImageButton) mAttendeeThree
                .findViewById(R.id.reminder_remove);
        ImageButton attendeeRemove4 = (ImageButton) mAttendeeFour.findViewById(R.id.reminder_remove);
        ImageButton attendeeRemove5 = (ImageButton) mAttendeeFive.findViewById(R.id.reminder_remove);

        // All ten row spinners follow one pattern. The first selection callback is only counted;
        // later ones write the chosen label into the row's holder and refresh its adapter.
        // saveReminder reads the holders, not the spinners, so a choice reaches the database only
        // through this write.
        minuteSpinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMin1Count == 0) {
                    mMin1Count++;
                } else {
                    // Writes into element 0 instead of replacing the array, so the adapter, built
                    // with this same array object, sees the new label.
                    mMin2Show1[0] = mMinArray[position];
                    mMin1Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        minuteSpinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMin2Count == 0) {
                    mMin2Count++;
                } else {
                    mMin2Show2[0] = mMinArray[position];
                    mMin2Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        minuteSpinner3.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMin3Count == 0) {
                    mMin3Count++;
                } else {
                    mMin2Show3[0] = mMinArray[position];
                    mMin3Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        minuteSpinner4.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMin4Count == 0) {
                    mMin4Count++;
                } else {
                    mMin2Show4[0] = mMinArray[position];
                    mMin4Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        minuteSpinner5.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMin5Count == 0) {
                    mMin5Count++;
                } else {
                    mMin2Show5[0] = mMinArray[position];
                    mMin5Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Method spinners use the same skip-first pattern, with their own counters and holders.
        methodSpinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMethod1Count == 0) {
                    mMethod1Count++;
                } else {
                    mMethod2Show1[0] = mMethodArray[position];
                    mMethod1Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        methodSpinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMethod2Count == 0) {
                    mMethod2Count++;
                } else {
                    mMethod2Show2[0] = mMethodArray[position];
                    mMethod2Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        methodSpinner3.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMethod3Count == 0) {
                    mMethod3Count++;
                } else {
                    mMethod2Show3[0] = mMethodArray[position];
                    mMethod3Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        methodSpinner4.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMethod4Count == 0) {
                    mMethod4Count++;
                } else {
                    mMethod2Show4[0] = mMethodArray[position];
                    mMethod4Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        methodSpinner5.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mMethod5Count == 0) {
                    mMethod5Count++;
                } else {
                    mMethod2Show5[0] = mMethodArray[position];
                    mMethod5Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Removing an attendee only hides its row and brings back the add button.
        // saveAttendee(long) deletes the stored attendee for that slot at save time. The typed
        // text stays in the field if the row is shown again.
        attendeeRemove1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mAttendeeOne.setVisibility(View.GONE);
                mAttendeeAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        attendeeRemove2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAttendeeTwo.setVisibility(View.GONE);
                mAttendeeAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        attendeeRemove3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mAttendeeThree.setVisibility(View.GONE);
                mAttendeeAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        attendeeRemove4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mAttendeeFour.setVisibility(View.GONE);
                mAttendeeAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        attendeeRemove5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mAttendeeFive.setVisibility(View.GONE);
                mAttendeeAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        // Reminder rows work the same way: hiding the row is the removal, and saveReminder deletes
        // the matching stored reminder only on save.
        reminderRemove1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mReminderOne.setVisibility(View.GONE);
                mReminderAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        reminderRemove2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mReminderTwo.setVisibility(View.GONE);
                mReminderAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        reminderRemove3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mReminderThree.setVisibility(View.GONE);
                mReminderAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        reminderRemove4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mReminderFour.setVisibility(View.GONE);
                mReminderAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        reminderRemove5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mReminderFive.setVisibility(View.GONE);
                mReminderAdd_btn.setVisibility(View.VISIBLE);
            }
        });

        // The calendar adapter receives the current calendar along with the list.
        mCalednarAdapter = new NewEventCalenAdapter(mContext, mCalendarsList, mDoCalendar);
        mCalendarSpinner.setAdapter(mCalednarAdapter);
        // The spinner starts on the event's calendar, so picking any other one reports it.
        mCalendarSpinner.setSelection(mCalendarsList.indexOf(mDoCalendar));
        mEventTilte_et.setText(mDoEvent.getTitle());
        // Puts the cursor at the end of a non-empty title, so typing appends to it.
        if (!mDoEvent.getTitle().equals("")) {
            mEventTilte_et.setSelection(mDoEvent.getTitle().length());
        }
        // Both start buttons are filled, so whichever layout is visible, or becomes visible
        // through the checkbox, shows the right date.
        mFromDateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                mFromGre.get(GregorianCalendar.DAY_OF_WEEK), mFromGre.get(GregorianCalendar.YEAR),
                mFromGre.get(GregorianCalendar.MONTH), mFromGre.get(GregorianCalendar.DAY_OF_MONTH),
                mDateFomat));

        mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                mFromGre.get(GregorianCalendar.DAY_OF_WEEK), mFromGre.get(GregorianCalendar.YEAR),
                mFromGre.get(GregorianCalendar.MONTH), mFromGre.get(GregorianCalendar.DAY_OF_MONTH),
                mDateFomat));

        // An all-day event's stored end is the midnight after its last day. Stepping back one day
        // makes the end button show the last day itself, and saveData adds the day back. Example:
        // a one-day event stored from day D to D+1 shows D on both buttons.
        if (mIsAllDay) {
            m2Gre.add(GregorianCalendar.DAY_OF_MONTH, -1);
        }

        m2DateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                m2Gre.get(GregorianCalendar.DAY_OF_WEEK), m2Gre.get(GregorianCalendar.YEAR),
                m2Gre.get(GregorianCalendar.MONTH), m2Gre.get(GregorianCalendar.DAY_OF_MONTH),
                mDateFomat));
        m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                m2Gre.get(GregorianCalendar.DAY_OF_WEEK), m2Gre.get(GregorianCalendar.YEAR),
                m2Gre.get(GregorianCalendar.MONTH), m2Gre.get(GregorianCalendar.DAY_OF_MONTH),
                mDateFomat));
        // Time labels are set even for all-day events, whose time rows stay hidden unless the
        // checkbox is cleared.
        mFromTime_btn.setText(EditEventHelper.getFormatTime(mFromGre.get(GregorianCalendar.HOUR_OF_DAY),
                mFromGre.get(GregorianCalendar.MINUTE)));
        m2Time_btn.setText(EditEventHelper.getFormatTime(m2Gre.get(GregorianCalendar.HOUR_OF_DAY),
                m2Gre.get(GregorianCalendar.MINUTE)));
        if (mDoEvent.getDescription() != null)
            mEventDescription_et.setText(mDoEvent.getDescription());
        // A repeating event shows its rule in words, read against the start. A one-time event
        // shows MyApplication.ONE_TIME_EVENT, the same text that saveData compares against to tell
        // the two apart.
        if (mDoEvent.getDtend() == 0) {
            mRepeat_btn.setText(EditEventHelper.getRRule2Show(mDoEvent.getRrule(), mFromGre));
        } else {
            mRepeat_btn.setText(MyApplication.ONE_TIME_EVENT);
        }
        // Availability and privacy adapters start on the labels that initData put in the holders.
        mShowAdapter = new NewEventSpinnerAdapter(mContext, mShowArray, mShow, 2);
        mShowMeAsSpinner.setAdapter(mShowAdapter);
        mShowMeAsSpinner.setSelection(Arrays.asList(mShowArray).indexOf(mShow[0]));
        mPrivacyAdapter = new NewEventSpinnerAdapter(mContext, mPrivacyArray, mPrivacy2Show, 3);
        mPrivacySpinner.setAdapter(mPrivacyAdapter);
        mPrivacySpinner.setSelection(Arrays.asList(mPrivacyArray).indexOf(mPrivacy2Show[0]));
        // Color preview built from the shared EVENT_COLOR; choosing another calendar replaces this
        // child.
        CalenAdditionItemView colorView = new CalenAdditionItemView(this, null,
                MyApplication.EVENT_COLOR);
        mEventColorLayout.addView(colorView);
    }

    @Override
    public void onClick(View v) {
        // Central click handler for the date, time, add, repeat and color controls, dispatched by
        // view id.
        switch (v.getId()) {
            case R.id.from_date:

                // Sets only the start's date and keeps its time. The end is then moved to the same
                // date with its own time kept, so a multi-day event becomes a single-day one.
                new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                // Year, month and day are set one by one on the existing instance,
                                // so hour and minute are kept.
                                mFromGre.set(GregorianCalendar.YEAR, year);
                                mFromGre.set(GregorianCalendar.MONTH, monthOfYear);
                                mFromGre.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                                mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                                        mFromGre.get(Calendar.DAY_OF_WEEK), year, monthOfYear,
                                        dayOfMonth, mDateFomat));

                                m2Gre.set(GregorianCalendar.YEAR,
                                        mFromGre.get(GregorianCalendar.YEAR));
                                m2Gre.set(GregorianCalendar.MONTH,
                                        mFromGre.get(GregorianCalendar.MONTH));
                                m2Gre.set(GregorianCalendar.DAY_OF_MONTH,
                                        mFromGre.get(GregorianCalendar.DAY_OF_MONTH));
                                m2Date_btn.setText(FormatDateTime2Show
                                        .NewEventDate2Show(
                                                m2Gre.get(Calendar.DAY_OF_WEEK),
                                                m2Gre.get(GregorianCalendar.YEAR),
                                                m2Gre.get(GregorianCalendar.MONTH),
                                                m2Gre.get(GregorianCalendar.DAY_OF_MONTH),
                                                mDateFomat));

                            }

                        }, mFromGre.get(GregorianCalendar.YEAR),
                        mFromGre.get(GregorianCalendar.MONTH),
                        mFromGre.get(GregorianCalendar.DAY_OF_MONTH)).show();
                break;
            case R.id.from_time:
                // Picking a start time resets the end to one hour later, from the start's date.
                // Example: 09:30 gives an end of 10:30. Because add rolls the date, a start at
                // 23:15 gives an end of 00:15 the next day, so the end date button is refreshed.
                new TimePickerDialog(mContext,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                mFromGre.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
                                mFromGre.set(GregorianCalendar.MINUTE, minute);
                                // The whole start is copied before adding, so the one-hour gap
                                // is exact.
                                m2Gre.setTimeInMillis(mFromGre.getTimeInMillis());
                                m2Gre.add(GregorianCalendar.HOUR_OF_DAY, 1);
                                m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                                        m2Gre.get(Calendar.DAY_OF_WEEK),
                                        m2Gre.get(GregorianCalendar.YEAR),
                                        m2Gre.get(GregorianCalendar.MONTH),
                                        m2Gre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat));
                                m2Time_btn.setText(EditEventHelper.getFormatTime(
                                        m2Gre.get(GregorianCalendar.HOUR_OF_DAY),
                                        m2Gre.get(GregorianCalendar.MINUTE)));
                                mFromTime_btn.setText(EditEventHelper.getFormatTime(hourOfDay,
                                        minute));
                            }
                        }, mFromGre.get(GregorianCalendar.HOUR_OF_DAY),
                        mFromGre.get(GregorianCalendar.MINUTE), true).show();
                break;
            case R.id.from_date_all_day:

                // Same rule as from_date, shown on the all-day buttons.
                new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                mFromGre.set(GregorianCalendar.YEAR, year);
                                mFromGre.set(GregorianCalendar.MONTH, monthOfYear);
                                mFromGre.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                                mFromDateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                                        mFromGre.get(Calendar.DAY_OF_WEEK), year, monthOfYear,
                                        dayOfMonth, mDateFomat));

                                m2Gre.set(GregorianCalendar.YEAR,
                                        mFromGre.get(GregorianCalendar.YEAR));
                                m2Gre.set(GregorianCalendar.MONTH,
                                        mFromGre.get(GregorianCalendar.MONTH));
                                m2Gre.set(GregorianCalendar.DAY_OF_MONTH,
                                        mFromGre.get(GregorianCalendar.DAY_OF_MONTH));
                                m2DateAllDay_btn.setText(FormatDateTime2Show
                                        .NewEventDate2Show(
                                                m2Gre.get(Calendar.DAY_OF_WEEK),
                                                m2Gre.get(GregorianCalendar.YEAR),
                                                m2Gre.get(GregorianCalendar.MONTH),
                                                m2Gre.get(GregorianCalendar.DAY_OF_MONTH),
                                                mDateFomat));
                            }

                        }, mFromGre.get(GregorianCalendar.YEAR),
                        mFromGre.get(GregorianCalendar.MONTH),
                        mFromGre.get(GregorianCalendar.DAY_OF_MONTH)).show();
                break;
            case R.id.to_date:

                new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {

                                // gc is built at the current moment and then given the picked
                                // date, so it carries the current time of day. The pick is applied
                                // only if gc is after the start; otherwise the end stays as it was
                                // and no message appears. Example: for a start on day D at 10:00,
                                // picking D applies only when the clock now reads later than
                                // 10:00.
                                GregorianCalendar gc = new GregorianCalendar(TimeZone
                                        .getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
                                gc.set(GregorianCalendar.YEAR, year);
                                gc.set(GregorianCalendar.MONTH, monthOfYear);
                                gc.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                                if (gc.after(mFromGre)) {
                                    m2Gre.set(GregorianCalendar.YEAR, year);
                                    m2Gre.set(GregorianCalendar.MONTH, monthOfYear);
                                    m2Gre.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                                    m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                                            m2Gre.get(Calendar.DAY_OF_WEEK), year, monthOfYear,
                                            dayOfMonth, mDateFomat));
                                }

                            }
                        }, m2Gre.get(GregorianCalendar.YEAR), m2Gre.get(GregorianCalendar.MONTH),
                        m2Gre.get(GregorianCalendar.DAY_OF_MONTH)).show();

                break;
            case R.id.to_time:
                new TimePickerDialog(mContext,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Sets the end time on the end's current date.
                                m2Gre.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
                                m2Gre.set(GregorianCalendar.MINUTE, minute);
                                // If the end now falls before the start, the start is moved to one
                                // hour before the picked hour, keeping its minutes. Example: with
                                // a start of 14:00 and an end of 09:30, the start becomes 08:00.
                                if (m2Gre.before(mFromGre)) {
                                    mFromGre.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
                                    mFromGre.add(GregorianCalendar.HOUR_OF_DAY, -1);
                                }
                                // Picking hour 0 can push the start back to 23:xx on the previous
                                // day, so the start date button is refreshed whenever the hour is
                                // 0.
                                if (hourOfDay == 0) {
                                    mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                                            mFromGre.get(Calendar.DAY_OF_WEEK),
                                            mFromGre.get(GregorianCalendar.YEAR),
                                            mFromGre.get(GregorianCalendar.MONTH),
                                            mFromGre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat));
                                }
                                mFromTime_btn.setText(EditEventHelper.getFormatTime(
                                        mFromGre.get(GregorianCalendar.HOUR_OF_DAY),
                                        mFromGre.get(GregorianCalendar.MINUTE)));
                                m2Time_btn.setText(EditEventHelper.getFormatTime(hourOfDay, minute));
                            }
                        }, m2Gre.get(GregorianCalendar.HOUR_OF_DAY),
                        m2Gre.get(GregorianCalendar.MINUTE), true).show();
                break;
            case R.id.to_date_all_day:

                // Same acceptance rule as to_date, using a fresh gc with the current time of day,
                // shown on the all-day end button.
                new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {

                                GregorianCalendar gc = new GregorianCalendar(TimeZone
                                        .getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
                                gc.set(GregorianCalendar.YEAR, year);
                                gc.set(GregorianCalendar.MONTH, monthOfYear);
                                gc.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                                if (gc.after(mFromGre)) {
                                    m2Gre.set(GregorianCalendar.YEAR, year);
                                    m2Gre.set(GregorianCalendar.MONTH, monthOfYear);
                                    m2Gre.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                                    m2DateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                                            m2Gre.get(Calendar.DAY_OF_WEEK), year, monthOfYear,
                                            dayOfMonth, mDateFomat));
                                }

                            }

                        }, m2Gre.get(GregorianCalendar.YEAR), m2Gre.get(GregorianCalendar.MONTH),
                        m2Gre.get(GregorianCalendar.DAY_OF_MONTH)).show();

                break;
            case R.id.Attendee_add:
                // Shows one hidden attendee row. The first five branches cover the cases where
                // four rows are shown: they fill the one gap and hide the add button, since all
                // five are then visible. Otherwise rows are filled from the top, and the add
                // button stays visible.
                if (mAttendeeOne.isShown() && mAttendeeTwo.isShown() && mAttendeeThree.isShown()
                        && mAttendeeFour.isShown()) {
                    mAttendeeFive.setVisibility(View.VISIBLE);
                    mAttendeeAdd_btn.setVisibility(View.GONE);
                } else if (mAttendeeOne.isShown() && mAttendeeTwo.isShown()
                        && mAttendeeThree.isShown() && mAttendeeFive.isShown()) {
                    mAttendeeFour.setVisibility(View.VISIBLE);
                    mAttendeeAdd_btn.setVisibility(View.GONE);
                } else if (mAttendeeOne.isShown() && mAttendeeTwo.isShown()
                        && mAttendeeFour.isShown() && mAttendeeFive.isShown()) {
                    mAttendeeThree.setVisibility(View.VISIBLE);
                    mAttendeeAdd_btn.setVisibility(View.GONE);
                } else if (mAttendeeOne.isShown() && mAttendeeThree.isShown()
                        && mAttendeeFour.isShown() && mAttendeeFive.isShown()) {
                    mAttendeeTwo.setVisibility(View.VISIBLE);
                    mAttendeeAdd_btn.setVisibility(View.GONE);
                } else if (mAttendeeTwo.isShown() && mAttendeeThree.isShown()
                        && mAttendeeFour.isShown() && mAttendeeFive.isShown()) {
                    mAttendeeOne.setVisibility(View.VISIBLE);
                    mAttendeeAdd_btn.setVisibility(View.GONE);
                } else if (mAttendeeOne.isShown() && mAttendeeTwo.isShown()
                        && mAttendeeThree.isShown()) {
                    // Example: with rows 1, 2 and 4 shown, no four-row case matches, and the
                    // rows-1-and-2 branch below shows row 3.
                    mAttendeeFour.setVisibility(View.VISIBLE);

                } else if (mAttendeeOne.isShown() && mAttendeeTwo.isShown()) {
                    mAttendeeThree.setVisibility(View.VISIBLE);

                } else if (mAttendeeOne.isShown()) {
                    mAttendeeTwo.setVisibility(View.VISIBLE);

                } else {
                    mAttendeeOne.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.repeat_btn:
                // The dialog receives the current repeat text, the start and the button itself.
                // saveData tells one-time from repeating by that button's text and takes the rule
                // from getRule(), so the dialog affects the save only through those two.
                mRepeatDialogFragment = new RepeatDialog(mContext, mRepeat_btn.getText()
                        .toString(), mFromGre, mRepeat_btn);
                mRepeatDialogFragment.show(getFragmentManager(), "");
                break;
            case R.id.reminder_add:
                // The same filling rule as Attendee_add, applied to the reminder rows.
                if (mReminderOne.isShown() && mReminderTwo.isShown() && mReminderThree.isShown()
                        && mReminderFour.isShown()) {
                    mReminderFive.setVisibility(View.VISIBLE);
                    mReminderAdd_btn.setVisibility(View.GONE);
                } else if (mReminderOne.isShown() && mReminderTwo.isShown()
                        && mReminderThree.isShown() && mReminderFive.isShown()) {
                    mReminderFour.setVisibility(View.VISIBLE);
                    mReminderAdd_btn.setVisibility(View.GONE);
                } else if (mReminderOne.isShown() && mReminderTwo.isShown()
                        && mReminderFour.isShown() && mReminderFive.isShown()) {
                    mReminderThree.setVisibility(View.VISIBLE);
                    mReminderAdd_btn.setVisibility(View.GONE);
                } else if (mReminderOne.isShown() && mReminderThree.isShown()
                        && mReminderFour.isShown() && mReminderFive.isShown()) {
                    mReminderTwo.setVisibility(View.VISIBLE);
                    mReminderAdd_btn.setVisibility(View.GONE);
                } else if (mReminderTwo.isShown() && mReminderThree.isShown()
                        && mReminderFour.isShown() && mReminderFive.isShown()) {
                    mReminderOne.setVisibility(View.VISIBLE);
                    mReminderAdd_btn.setVisibility(View.GONE);
                } else if (mReminderOne.isShown() && mReminderTwo.isShown()
                        && mReminderThree.isShown()) {
                    mReminderFour.setVisibility(View.VISIBLE);

                } else if (mReminderOne.isShown() && mReminderTwo.isShown()) {
                    mReminderThree.setVisibility(View.VISIBLE);

                } else if (mReminderOne.isShown()) {
                    mReminderTwo.setVisibility(View.VISIBLE);

                } else {
                    mReminderOne.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.EventColorLayout:
                // The dialog gets the calendar's color and the preview layout it can redraw.
                ChooseEventColorDialog dialog = new ChooseEventColorDialog(this,
                        mDoCalendar.getCalendar_color(), mEventColorLayout);
                dialog.show(getFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Handles the three spinners that apply to the whole form; each skips its first callback,
        // like the row spinners.
        switch (parent.getId()) {
            case R.id.calendar_spinner:
                if (mCalendarCount == 0) {
                    mCalendarCount++;
                } else {
                    // The position indexes mCalendarsList because the adapter was built from that
                    // list. A new calendar also resets the event color to that calendar's color,
                    // dropping any color picked earlier, and the preview is rebuilt.
                    mDoCalendar = mCalendarsList.get(position);
                    mCalednarAdapter.setCalendar(mDoCalendar);
                    MyApplication.EVENT_COLOR = mDoCalendar.getCalendar_color();
                    // removeAllViewsInLayout clears the old preview without asking for a layout
                    // pass; the addView below then asks for one.
                    mEventColorLayout.removeAllViewsInLayout();
                    CalenAdditionItemView colorView = new CalenAdditionItemView(mContext, null,
                            MyApplication.EVENT_COLOR);
                    mEventColorLayout.addView(colorView);
                }
                break;
            case R.id.show_me_as_spinner:
                if (mShowCount == 0) {
                    mShowCount++;
                } else {
                    // Writes into the holder the adapter shares and refreshes it, so saveData
                    // reads the chosen availability label.
                    mShow[0] = mShowArray[position];
                    mShowAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.privacy_spinner:
                if (mPrivacyCount == 0) {
                    mPrivacyCount++;
                } else {
                    mPrivacy2Show[0] = mPrivacyArray[position];
                    mPrivacyAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Switching to all-day moves both calendars to UTC and sets their hour to 0 there;
            // saveData zeroes the minutes later. setTimeZone keeps the instant, so near midnight
            // the UTC date shown can differ from the local date.
            mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
            m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
            mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
            m2Gre.set(GregorianCalendar.HOUR_OF_DAY, 0);

            mFromNotAllDayLayout.setVisibility(View.GONE);
            m2NotAllDayLayout.setVisibility(View.GONE);
            mFromAllDayLayout.setVisibility(View.VISIBLE);
            m2AllDayLayout.setVisibility(View.VISIBLE);

            mFromDateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                    mFromGre.get(GregorianCalendar.DAY_OF_WEEK),
                    mFromGre.get(GregorianCalendar.YEAR), mFromGre.get(GregorianCalendar.MONTH),
                    mFromGre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat));

            m2DateAllDay_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                    m2Gre.get(GregorianCalendar.DAY_OF_WEEK), m2Gre.get(GregorianCalendar.YEAR),
                    m2Gre.get(GregorianCalendar.MONTH), m2Gre.get(GregorianCalendar.DAY_OF_MONTH),
                    mDateFomat));
            // The flag is set after the fields change; saveData branches on it.
            mIsAllDay = true;
        } else {
            // Switching back restores the settings zone and takes the hours from the current
            // clock: the start gets the current hour and the end the hour after it, counted from
            // its own date. Example: at 14:20 the start becomes 14:xx and the end 15:xx, each
            // keeping its own minutes; at 23:20 the end moves on to 00:xx of the next day.
            mIsAllDay = false;
            mFromGre.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING
                    .getDefault_timezone()));
            m2Gre.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
            GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING
                    .getDefault_timezone()));
            mFromGre.set(GregorianCalendar.HOUR_OF_DAY, gc.get(GregorianCalendar.HOUR_OF_DAY));
            m2Gre.set(GregorianCalendar.HOUR_OF_DAY, gc.get(GregorianCalendar.HOUR_OF_DAY));
            m2Gre.add(GregorianCalendar.HOUR_OF_DAY, 1);
            mFromNotAllDayLayout.setVisibility(View.VISIBLE);
            m2NotAllDayLayout.setVisibility(View.VISIBLE);
            mFromAllDayLayout.setVisibility(View.GONE);
            m2AllDayLayout.setVisibility(View.GONE);

            mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                    mFromGre.get(GregorianCalendar.DAY_OF_WEEK), mFromGre.get(GregorianCalendar.YEAR),
                    mFromGre.get(GregorianCalendar.MONTH), mFromGre.get(GregorianCalendar.DAY_OF_MONTH),
                    mDateFomat));

            m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(
                    m2Gre.get(GregorianCalendar.DAY_OF_WEEK), m2Gre.get(GregorianCalendar.YEAR),
                    m2Gre.get(GregorianCalendar.MONTH), m2Gre.get(GregorianCalendar.DAY_OF_MONTH),
                    mDateFomat));

            mFromTime_btn.setText(EditEventHelper.getFormatTime(mFromGre.get(GregorianCalendar.HOUR_OF_DAY),
                    mFromGre.get(GregorianCalendar.MINUTE)));
            m2Time_btn.setText(EditEventHelper.getFormatTime(m2Gre.get(GregorianCalendar.HOUR_OF_DAY),
                    m2Gre.get(GregorianCalendar.MINUTE)));
        }
    }

    /**
     * Checks the input, builds one ContentValues for the edited event, then writes it in one of
     * five ways. The path depends on the "all" extra, on whether the stored event repeats (dtend
     * of 0), and on whether the repeat button now reads one-time.
     */
    private void saveData() {
        // An empty title drops the edit: the stored event is left as it was and the screen closes.
        if (mEventTilte_et.getText().toString().equals("")) {
            Toast.makeText(mContext, "Empty event not created", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // This only checks addresses. Each non-empty visible field adds one isEmail result, so
            // empty fields never fail the check.
            ArrayList<Boolean> attendeeResult = saveAttendee();
            if (attendeeResult.contains(false)) {
                // The screen stays open so the address can be corrected; nothing has been written
                // yet.
                Toast.makeText(mContext, "Attendee invalid", Toast.LENGTH_SHORT).show();
            } else {
                boolean hasAlarm;
                // HAS_ALARM shows whether any reminder row is visible, which matches what
                // saveReminder will keep.
                if (!mReminderOne.isShown() && !mReminderTwo.isShown() && !mReminderThree.isShown()
                        && !mReminderFour.isShown() && !mReminderFive.isShown()) {
                    hasAlarm = false;
                } else {
                    hasAlarm = true;
                }
                // Stored as a clone, so the all-day truncation below does not change the copy kept
                // in MyApplication.
                MyApplication.NewEvent2ShowGre = (GregorianCalendar) mFromGre
                        .clone();
                ContentValues values = new ContentValues();
                // Taken before the all-day branch zeroes the time fields. The timed branch writes
                // this value.
                long startTime = mFromGre.getTimeInMillis();
                values.put(Events.CALENDAR_ID, mDoCalendar.get_id());
                values.put(Events.HAS_ALARM, hasAlarm ? 1 : 0);
                // The color is written only when it differs from the calendar's color.
                if (MyApplication.EVENT_COLOR != mDoCalendar.getCalendar_color()) {
                    values.put(Events.EVENT_COLOR, MyApplication.EVENT_COLOR);
                }
                values.put(Events.TITLE, mEventTilte_et.getText().toString());
                values.put(Events.DESCRIPTION, mEventDescription_et.getText().toString());
                if (mIsAllDay) {
                    // Adds back the day removed for display, so the end is again the midnight
                    // after the last day. Example: a start of D at 00:00 UTC and an end shown as
                    // D+1 become a span to D+2, giving 2 days and P2D. Integer division drops any
                    // leftover hours.
                    m2Gre.add(GregorianCalendar.DAY_OF_MONTH, 1);
                    int days = (int) ((m2Gre.getTimeInMillis() - mFromGre.getTimeInMillis()) / (24 * 3600 * 1000));
                    mDuration = "P" + days + "D";
                    values.put(Events.ALL_DAY, 1);
                    // All-day starts and ends are written as midnight UTC, with UTC as the event
                    // zone.
                    mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
                    mFromGre.set(GregorianCalendar.MINUTE, 0);
                    mFromGre.set(GregorianCalendar.SECOND, 0);
                    mFromGre.set(GregorianCalendar.MILLISECOND, 0);
                    m2Gre.set(GregorianCalendar.MINUTE, 0);
                    m2Gre.set(GregorianCalendar.SECOND, 0);
                    m2Gre.set(GregorianCalendar.MILLISECOND, 0);
                    values.put(Events.DTSTART, mFromGre.getTimeInMillis());
                    values.put(Events.EVENT_TIMEZONE, "UTC");
                } else {
                    values.put(Events.ALL_DAY, 0);
                    // Seconds between start and end, each cut to whole seconds first. Example:
                    // 10:00 to 11:30 gives 5400, so the duration is P5400S.
                    int seconds = (int) (m2Gre.getTimeInMillis() / 1000 - mFromGre.getTimeInMillis() / 1000);
                    mDuration = "P" + seconds + "S";
                    values.put(Events.DTSTART, startTime);
                    // The zone ID of mFromGre, which onCheckedChanged keeps at the settings zone
                    // while the event is timed.
                    values.put(Events.EVENT_TIMEZONE, mFromGre.getTimeZone()
                            .getID());
                }

                // One-time events get DTEND. Repeating ones get RRULE plus the DURATION built
                // above, matching how the Android calendar provider stores repeating events.
                if (mRepeat_btn.getText().toString().equals(MyApplication.ONE_TIME_EVENT)) {
                    values.put(Events.DTEND, m2Gre.getTimeInMillis());
                } else {
                    // The rule comes from the dialog if it was opened; otherwise the stored rule
                    // is written back unchanged.
                    if (mRepeatDialogFragment == null) {
                        values.put(Events.RRULE, mDoEvent.getRrule());
                    } else {
                        values.put(Events.RRULE, mRepeatDialogFragment.getRule());
                    }
                    values.put(Events.DURATION, mDuration);
                }

                // The labels in the holders are mapped back to provider values.
                values.put(Events.AVAILABILITY,
                        EditEventHelper.getAvailabilityBySpinner(mShow[0], mShowArray));
                values.put(Events.ACCESS_LEVEL,
                        EditEventHelper.getAccessBySpinner(mPrivacy2Show[0], mPrivacyArray));

                // An "all" value of 0, which is also what Bundle.getInt returns when the key is
                // absent, splits the series at this occurrence. Any other value edits the whole
                // event.
                if (getIntent().getExtras().getInt("all") == 0) {// 只改这一次
                    String rRule = mDoEvent.getRrule();
                    // The original's all-day flag, rule and start are captured before the original
                    // row is changed below.
                    boolean allDay = mDoEvent.getAllDay()==0?false:true;
                    long dtstart = mDoEvent.getDtstart();
                    long id = mDoEvent.getEvent_id();
                    // When the edited occurrence is the first in the series, the original event is
                    // deleted and the result reported.
                    if (dtstart == mDoEvent.getBegin()) {// 第一次日程，删除本次事件
                        int deleted = mCalendarHelper.delEvents(mContext,
                                mDoEvent.getEvent_id());
                        // A delEvents result of -1 or 0 is reported as a failure.
                        if (deleted == -1 || deleted == 0) {
                            Toast.makeText(mContext, "Fail to Update!",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(mContext, "Update successfully！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }

                    // 在本次之前结束原来的重复规则
                    EventRecurrence recurrence = new EventRecurrence();
                    // The stored rule is parsed so that only its UNTIL part is replaced;
                    // recurrence.toString() writes the rest back.
                    recurrence.parse(rRule);
                    // Builds UNTIL as one second before this occurrence's begin, read in the
                    // settings zone, or in UTC for all-day events. normalize carries the borrowed
                    // second through minutes, hours and date, and the result is then turned into
                    // UTC for format2445. Example: a timed occurrence at 09:00:00 local gives
                    // 08:59:59 local, written in UTC.
                    Time date = new Time();
                    date.switchTimezone(MyApplication.DOSETTING.getDefault_timezone());
                    if (allDay) {
                        // For all-day events, an occurrence at 00:00:00 UTC gives 23:59:59 UTC on
                        // the previous day.
                        date.timezone = Time.TIMEZONE_UTC;
                    }
                    date.set(mDoEvent.getBegin());
                    date.second -= 1;
                    date.normalize(false);
                    date.switchTimezone(Time.TIMEZONE_UTC);
                    recurrence.until = date.format2445();
                    ContentValues originalValues = new ContentValues();
                    // Only DTSTART, kept at the series' original start, and the shortened rule are
                    // rewritten on the original event.
                    originalValues.put(Events.DTSTART, dtstart);
                    originalValues.put(Events.RRULE, recurrence.toString());
                    mCalendarHelper.modifyEventForCalendar(mContext, id,
                            originalValues);

                    // The edited occurrence becomes a new event with its own id, and its reminders
                    // and attendees are saved against that id.
                    long eventID = mCalendarHelper.insertEventForCalendar(mContext,
                            values);

                    saveReminder(eventID);
                    saveAttendee(eventID);
                } else {
                    // Whole-event edit of a repeating event.
                    if (mDoEvent.getDtend() == 0) {
                        // When it is made one-time, the old row is deleted and a new one inserted
                        // from values. The event gets a new id, and its reminders and attendees
                        // are saved under it.
                        if (mRepeat_btn.getText().toString().equals(MyApplication.ONE_TIME_EVENT)) {
                            mCalendarHelper.delEvents(mContext,
                                    mDoEvent.getEvent_id());
                            long eventID = mCalendarHelper.insertEventForCalendar(mContext,
                                    values);

                            saveReminder(eventID);
                            saveAttendee(eventID);
                        } else {
                            // When it stays repeating, it is updated in place. The series keeps
                            // its own DTSTART, moved by as much as the shown occurrence's start
                            // was moved, so occurrences before the one opened stay.
                            values.put(Events.DTSTART, mDoEvent.getDtstart()
                                    + values.getAsLong(Events.DTSTART) - mDoEvent.getBegin());
                            int row = mCalendarHelper.modifyEventForCalendar(mContext,
                                    mDoEvent.getEvent_id(), values);

                            // Only a result of -1 is reported as failure; any other row count
                            // shows success.
                            if (row == -1)
                                Toast.makeText(mContext, "Fail to Update！",
                                        Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(mContext, "Update successfully！",
                                        Toast.LENGTH_LONG).show();

                            // Reminders and attendees keep the existing event id, because the row
                            // was updated rather than replaced.
                            saveReminder(mDoEvent.getEvent_id());
                            saveAttendee(mDoEvent.getEvent_id());
                        }
                    } else {
                        // A one-time event that stays one-time is updated in place under its
                        // existing id.
                        if (mRepeat_btn.getText().toString().equals(MyApplication.ONE_TIME_EVENT)) {
                            int row = mCalendarHelper.modifyEventForCalendar(mContext,
                                    mDoEvent.getEvent_id(), values);

                            if (row == -1)
                                Toast.makeText(mContext, "Fail to Update！",
                                        Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(mContext, "Update successfully！",
                                        Toast.LENGTH_LONG).show();

                            saveReminder(mDoEvent.getEvent_id());
                            saveAttendee(mDoEvent.getEvent_id());
                        } else {
                            // A one-time event made repeating is deleted and re-inserted from
                            // values, which now carry RRULE and DURATION instead of DTEND.
                            mCalendarHelper.delEvents(mContext,
                                    mDoEvent.getEvent_id());
                            long eventID = mCalendarHelper.insertEventForCalendar(mContext,
                                    values);

                            saveReminder(eventID);
                            saveAttendee(eventID);
                        }
                    }
                }

                // Result code 2 is set on every path that reaches this point, including the
                // single-occurrence split, before the screen closes.
                this.setResult(2);
                finish();
            }

        }
    }

    /**
     * Returns one validity flag per non-empty visible attendee field, in row order. An empty
     * result means there was nothing to check, and the save goes ahead.
     */
    private ArrayList<Boolean> saveAttendee() {
        ArrayList<Boolean> result = new ArrayList<Boolean>();
        if (mAttendeeOne.isShown()) {
            String e1 = mAttendee_et1.getText().toString();

            // Empty visible fields are skipped, so they add no flag and no entry to
            // mAttendeeListStr.
            if (!e1.equals("")) {
                result.add(EditEventHelper.isEmail(e1));
                mAttendeeListStr.add(e1);
            }
        }
        if (mAttendeeTwo.isShown()) {
            String e2 = mAttendee_et2.getText().toString();

            if (!e2.equals("")) {
                result.add(EditEventHelper.isEmail(e2));
                mAttendeeListStr.add(e2);
            }
        }
        if (mAttendeeThree.isShown()) {
            String e3 = mAttendee_et3.getText().toString();

            if (!e3.equals("")) {
                result.add(EditEventHelper.isEmail(e3));
                mAttendeeListStr.add(e3);
            }
        }
        if (mAttendeeFour.isShown()) {
            String e4 = mAttendee_et4.getText().toString();

            if (!e4.equals("")) {
                result.add(EditEventHelper.isEmail(e4));
                mAttendeeListStr.add(e4);
            }
        }
        if (mAttendeeFive.isShown()) {
            String e5 = mAttendee_et5.getText().toString();

            if (!e5.equals("")) {
                result.add(EditEventHelper.isEmail(e5));
                mAttendeeListStr.add(e5);
            }
        }
        return result;
    }

    /**
     * Syncs the five rows with the stored attendees by slot. A visible, non-empty row i updates
     * stored attendee i if one exists, or else creates a new attendee on event eventId. A hidden row i
     * deletes stored attendee i.
     */
    private void saveAttendee(long eventId) {
        // On the paths that insert a new event, every row is new on it; the stored attendees stay
        // with the old event.
        if (eventId != mDoEvent.getEvent_id()) {
            mAttendeeList = new ArrayList<DOAttendee>();
        }
        if (mAttendeeOne.isShown()) {
            // A visible but empty row changes nothing, so any stored attendee in that slot stays.
            if (!mAttendee_et1.getText().toString().equals("")) {
                // Row i pairs with mAttendeeList element i-1, hence the size check against the row
                // number.
                if (mAttendeeList.size() >= 1) {
                    mDoAttendee = mAttendeeList.get(0);
                    mDoAttendee.setAttendeeEmail(mAttendee_et1.getText().toString());
                    mAttendeeHelper.upDateAttendee(mDoAttendee);
                } else {
                    mDoAttendee = new DOAttendee();
                    mDoAttendee.setEvent_id(eventId);
                    mDoAttendee.setAttendeeEmail(mAttendee_et1.getText().toString());
                    mAttendeeHelper.newAttendee(mDoAttendee);
                }
            }
        } else {
            // A hidden row deletes only an attendee that already fills that slot; hidden slots
            // past the list do nothing.
            if (mAttendeeList.size() >= 1) {
                mDoAttendee = mAttendeeList.get(0);
                mAttendeeHelper.delAttendee(mDoAttendee.get_id());
            }
        }
        if (mAttendeeTwo.isShown()) {
            if (!mAttendee_et2.getText().toString().equals("")) {
                if (mAttendeeList.size() >= 2) {
                    mDoAttendee = mAttendeeList.get(1);
                    mDoAttendee.setAttendeeEmail(mAttendee_et2.getText().toString());
                    mAttendeeHelper.upDateAttendee(mDoAttendee);
                } else {
                    mDoAttendee = new DOAttendee();
                    mDoAttendee.setEvent_id(eventId);
                    mDoAttendee.setAttendeeEmail(mAttendee_et2.getText().toString());
                    mAttendeeHelper.newAttendee(mDoAttendee);
                }
            }
        } else {
            if (mAttendeeList.size() >= 2) {
                mDoAttendee = mAttendeeList.get(1);
                mAttendeeHelper.delAttendee(mDoAttendee.get_id());
            }
        }
        if (mAttendeeThree.isShown()) {
            if (!mAttendee_et3.getText().toString().equals("")) {
                if (mAttendeeList.size() >= 3) {
                    mDoAttendee = mAttendeeList.get(2);
                    mDoAttendee.setAttendeeEmail(mAttendee_et3.getText().toString());
                    mAttendeeHelper.upDateAttendee(mDoAttendee);
                } else {
                    mDoAttendee = new DOAttendee();
                    mDoAttendee.setEvent_id(eventId);
                    mDoAttendee.setAttendeeEmail(mAttendee_et3.getText().toString());
                    mAttendeeHelper.newAttendee(mDoAttendee);
                }
            }
        } else {
            if (mAttendeeList.size() >= 3) {
                mDoAttendee = mAttendeeList.get(2);
                mAttendeeHelper.delAttendee(mDoAttendee.get_id());
            }
        }
        if (mAttendeeFour.isShown()) {
            if (!mAttendee_et4.getText().toString().equals("")) {
                if (mAttendeeList.size() >= 4) {
                    mDoAttendee = mAttendeeList.get(3);
                    mDoAttendee.setAttendeeEmail(mAttendee_et4.getText().toString());
                    mAttendeeHelper.upDateAttendee(mDoAttendee);
                } else {
                    mDoAttendee = new DOAttendee();
                    mDoAttendee.setEvent_id(eventId);
                    mDoAttendee.setAttendeeEmail(mAttendee_et4.getText().toString());
                    mAttendeeHelper.newAttendee(mDoAttendee);
                }
            }
        } else {
            if (mAttendeeList.size() >= 4) {
                mDoAttendee = mAttendeeList.get(3);
                mAttendeeHelper.delAttendee(mDoAttendee.get_id());
            }
        }
        if (mAttendeeFive.isShown()) {
            if (!mAttendee_et5.getText().toString().equals("")) {
                if (mAttendeeList.size() >= 5) {
                    mDoAttendee = mAttendeeList.get(4);
                    mDoAttendee.setAttendeeEmail(mAttendee_et5.getText().toString());
                    mAttendeeHelper.upDateAttendee(mDoAttendee);
                } else {
                    mDoAttendee = new DOAttendee();
                    mDoAttendee.setEvent_id(eventId);
                    mDoAttendee.setAttendeeEmail(mAttendee_et5.getText().toString());
                    mAttendeeHelper.newAttendee(mDoAttendee);
                }
            }
        } else {
            if (mAttendeeList.size() >= 5) {
                mDoAttendee = mAttendeeList.get(4);
                mAttendeeHelper.delAttendee(mDoAttendee.get_id());
            }
        }
    }

    /**
     * Uses the same slot pairing as saveAttendee(long), but every visible row is saved, since its
     * holders always contain a label. Example: with two stored reminders and rows 1 and 3 visible,
     * reminder 1 is updated, reminder 2 deleted, and a third created on eventId.
     */
    private void saveReminder(long eventId) {
        // On the paths that insert a new event, every shown row is a new reminder on it; the
        // stored reminders stay with the old event.
        if (eventId != mDoEvent.getEvent_id()) {
            mReminderList = new ArrayList<DOReminder>();
        }
        if (mReminderOne.isShown()) {
            if (mReminderList.size() >= 1) {
                mDoReminder = mReminderList.get(0);
                // Minutes and method come from the holders that the row spinners write, not from
                // the spinners themselves.
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show1[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show1[0],
                        mMethodArray));
                mReminderHelper.upDateReminder(mDoReminder);
            } else {
                mDoReminder = new DOReminder();
                mDoReminder.setEvent_id(eventId);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show1[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show1[0],
                        mMethodArray));
                mReminderHelper.newReminder(mDoReminder);
            }
        } else {
            // A hidden row deletes only a reminder that already fills that slot; a hidden slot
            // past the list does nothing.
            if (mReminderList.size() >= 1) {
                mDoReminder = mReminderList.get(0);
                mReminderHelper.delReminder(mDoReminder.get_id());
            }
        }
        if (mReminderTwo.isShown()) {
            if (mReminderList.size() >= 2) {
                mDoReminder = mReminderList.get(1);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show2[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show2[0],
                        mMethodArray));
                mReminderHelper.upDateReminder(mDoReminder);
            } else {
                mDoReminder = new DOReminder();
                mDoReminder.setEvent_id(eventId);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show2[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show2[0],
                        mMethodArray));
                mReminderHelper.newReminder(mDoReminder);
            }
        } else {
            if (mReminderList.size() >= 2) {
                mDoReminder = mReminderList.get(1);
                mReminderHelper.delReminder(mDoReminder.get_id());
            }
        }
        if (mReminderThree.isShown()) {
            if (mReminderList.size() >= 3) {
                mDoReminder = mReminderList.get(2);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show3[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show3[0],
                        mMethodArray));
                mReminderHelper.upDateReminder(mDoReminder);
            } else {
                mDoReminder = new DOReminder();
                mDoReminder.setEvent_id(eventId);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show3[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show3[0],
                        mMethodArray));
                mReminderHelper.newReminder(mDoReminder);
            }
        } else {
            if (mReminderList.size() >= 3) {
                mDoReminder = mReminderList.get(2);
                mReminderHelper.delReminder(mDoReminder.get_id());
            }
        }
        if (mReminderFour.isShown()) {
            if (mReminderList.size() >= 4) {
                mDoReminder = mReminderList.get(3);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show4[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show4[0],
                        mMethodArray));
                mReminderHelper.upDateReminder(mDoReminder);
            } else {
                mDoReminder = new DOReminder();
                mDoReminder.setEvent_id(eventId);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show4[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show4[0],
                        mMethodArray));
                mReminderHelper.newReminder(mDoReminder);
            }
        } else {
            if (mReminderList.size() >= 4) {
                mDoReminder = mReminderList.get(3);
                mReminderHelper.delReminder(mDoReminder.get_id());
            }
        }
        if (mReminderFive.isShown()) {
            if (mReminderList.size() >= 5) {
                mDoReminder = mReminderList.get(4);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show5[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show5[0],
                        mMethodArray));
                mReminderHelper.upDateReminder(mDoReminder);
            } else {
                mDoReminder = new DOReminder();
                mDoReminder.setEvent_id(eventId);
                mDoReminder.setMinutes(EditEventHelper
                        .getMinuteBySpinner(mMin2Show5[0], mMinArray));
                mDoReminder.setMethod(EditEventHelper.getMethodBySpinner(mMethod2Show5[0],
                        mMethodArray));
                mReminderHelper.newReminder(mDoReminder);
            }
        } else {
            if (mReminderList.size() >= 5) {
                mDoReminder = mReminderList.get(4);
                mReminderHelper.delReminder(mDoReminder.get_id());
            }
        }
    }

}
