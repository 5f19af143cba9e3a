/*
 * Hosts the calendar's views in one container and lets the user switch between them from an
 * ActionBar drop-down list. Start-up runs initData, which loads the settings row through
 * getDaoSetting and makes sure a calendar, a default calendar and a time zone exist. It publishes
 * the settings to MyApplication.DOSETTING and packs screen and format values into doFragmentNeed.
 * onNavigationItemSelected puts a new fragment into MainContainer, and onAttachFragment keeps it
 * as the Activity2FragmentInterface that receives touches, date jumps and results. Fragments call
 * back through getDate2Show and reLoad to change the title text or the view, and the chosen view
 * index is saved in SharedPreferences on pause.
 */
package com.obrevio.calenmob.activity;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.DataObject.DOSetting;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.adapter.ShowMainChoiceAdapter;
import com.obrevio.calenmob.fragment.AgendaFragment;
import com.obrevio.calenmob.fragment.DayFragment;
import com.obrevio.calenmob.fragment.MiniMonthFragment;
import com.obrevio.calenmob.fragment.MonthFragment;
import com.obrevio.calenmob.fragment.WeekAgendaFragment;
import com.obrevio.calenmob.fragment.WeekFragment;
import com.obrevio.calenmob.impl.Activity2FragmentInterface;
import com.obrevio.calenmob.impl.Fragment2ActivityInterface;
import com.obrevio.calenmob.service.BillNotificationService;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.DateFormatHelper;
import com.obrevio.calenmob.utils.DatebaseUtil;
import com.obrevio.calenmob.utils.MonthHelper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 主Activity
 */
public class MainActivity extends FragmentActivity implements
		ActionBar.OnNavigationListener, Fragment2ActivityInterface {

	private String mTAG = "MainActivity";

	private Context mContext = MainActivity.this;

	private ActionBar mActionBar;

	/*
	 * ActionBar右上角提供的6种模式：Day，Work Week，Week，Mini Month，Month，Agenda
	 * 与逻辑中的对应关系为0～5
	 */
	private String[] mMain2ShowStr = { "" };

	/*
	 * 默认显示的时区此日历
	 */
	private GregorianCalendar mInitCalendar;

	/**
	 * Pixel size from R.dimen.main_show_size, passed to the adapter for the title text shown in
	 * the ActionBar.
	 */
	private float mMain2ShowTextSize;

	private float mMain2DropDownTextSize;

	/**
	 * Holds the same mMain2ShowStr array it was built with, so getDate2Show only rewrites element
	 * 0 and notifies it, with no new adapter.
	 */
	private ShowMainChoiceAdapter mShowMainChoiceAdapter;

	// 一天的毫秒数
	private static final long days = 86400000;

	/**
	 * bill 提醒
	 */
	private PendingIntent mAlarmSender;

	/**
	 * Only assigned when onCreate finds no existing alarm PendingIntent.
	 */
	private AlarmManager am;

	/**
	 * Loaded in initData and shared with both the adapter and every fragment through
	 * doFragmentNeed.
	 */
	private Typeface mTypeface;

	/*
	 * 将主界面的一些重要需求放在此类之中，向fragment传递时只需把此类实例传递过去就ok了
	 */
	private DOFragmentNeed doFragmentNeed = new DOFragmentNeed();

	private String mSHARED_NAME = "shared_name";

	private SharedPreferences mSharedPreferences;

	/**
	 * Key under which the selected navigation index is stored; 3 is the fallback wherever it is
	 * read.
	 */
	private String mEDIT_KEY = "edit_key";

	private SharedPreferences.Editor mEditor;

	/**
	 * Settings row; initData and onResume reassign it, and both leave MyApplication.DOSETTING
	 * pointing at the same object.
	 */
	private DOSetting mDOSetting;

	/*
	 * 下面是接口的相关设置
	 */
	public Activity2FragmentInterface mActivity2FragmentInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must come first: it sets mInitCalendar, mSharedPreferences, the text sizes and mTypeface
		// that the lines below use.
		initData();

		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		mActionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.navbar));

		mMain2ShowStr[0] = MonthHelper.getMonth2Show_all(mInitCalendar.get(Calendar.MONTH))+"  "+ mInitCalendar.get(GregorianCalendar.YEAR);

		mShowMainChoiceAdapter = new ShowMainChoiceAdapter(mContext,
				mMain2ShowStr, mMain2ShowTextSize, mMain2DropDownTextSize,
				mTypeface, getResources().getStringArray(
						R.array.MainDropDowanStr));

		// Installing the callbacks lets the ActionBar call onNavigationItemSelected, which builds
		// the first fragment.
		mActionBar.setListNavigationCallbacks(mShowMainChoiceAdapter, this);

		/*
		 * 从sp中获取当前保存视图
		 */
		int type = mSharedPreferences.getInt(mEDIT_KEY, 3);
		// Selecting the saved index, or 3 on first launch, builds that view's fragment through
		// onNavigationItemSelected.
		mActionBar.setSelectedNavigationItem(type);

		/*
		 * 注册闹铃
		 */
		if (PendingIntent.getService(MainActivity.this, 0,
				new Intent(MainActivity.this, BillNotificationService.class),
				PendingIntent.FLAG_NO_CREATE) == null) {
			// FLAG_NO_CREATE returns null only when no matching request-code-0 PendingIntent
			// exists yet, so the alarms are set up only when none is already registered.
			mAlarmSender = PendingIntent.getService(MainActivity.this, 0,
					new Intent(MainActivity.this, BillNotificationService.class),
					PendingIntent.FLAG_UPDATE_CURRENT);

			long firstTime = System.currentTimeMillis();
			am = (AlarmManager) getSystemService(ALARM_SERVICE);

			// Fires the service right away, and the repeating alarm below then fires daily from
			// the next midnight; the one-shot alarm has its own request code, since setRepeating
			// with the same PendingIntent would replace it.
			am.set(AlarmManager.RTC_WAKEUP, firstTime, PendingIntent.getService(MainActivity.this, 1,
					new Intent(MainActivity.this, BillNotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT));

			// 启动闹钟服务
			am.setRepeating(AlarmManager.RTC_WAKEUP, getZeroTime(), days, mAlarmSender);
		}
	}

	/**
	 * Returns the next midnight for the daily alarm: today's date as seen in the settings time
	 * zone, parsed back as midnight in the device's default zone, plus one day. For example, if it
	 * is date D in the settings zone, the parse gives 00:00 of D locally, and adding 86400000 ms
	 * gives 00:00 of D+1 (a DST change shifts this by an hour).
	 */
	public long getZeroTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING
				.getDefault_timezone()));
		String nowTime = sdf.format(date);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
		try {
			// On a ParseException cal keeps the value from the line above, the current time plus
			// one day, so the result is about two days ahead.
			cal.setTime(format.parse(nowTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return cal.getTimeInMillis() + days;
	}

	/**
	 * 获取系统设置的两个重要的设置
	 */
	private DOSetting getDaoSetting() {
		DatebaseUtil db = new DatebaseUtil(MainActivity.this);
		ArrayList<DOSetting> list = db.getAllsetting();
		// An empty settings table is seeded and then read again, so list.get(0) below has an
		// element.
		if (list.isEmpty()) {
			db.initSettings();
		}
		list = db.getAllsetting();
		DOSetting doSetting = list.get(0);
		ArrayList<DOCalendar> CalendarsList = new CalenHelper()
				.getAllCalendars(mContext, 500);
		// With no calendar on the device a local one is created and the list is fetched again, so
		// CalendarsList.get(0) can be read.
		if (CalendarsList == null || CalendarsList.isEmpty()) {

			newACalendar();
			// 当添加新日历后刷新所有日历列表
			CalendarsList = new CalenHelper().getAllCalendars(mContext, 500);
		}
		// -1 marks "no default calendar"; the first listed calendar becomes the default and is
		// saved.
		if (doSetting.getDefault_calendar() == -1) {
			doSetting.setDefault_calendar(CalendarsList.get(0).get_id());
			db.updateSetting(doSetting);
		}

		// The stored word "default" is replaced by the device's current time zone ID and saved.
		if (doSetting.getDefault_timezone().equals("default")) {
			doSetting.setDefault_timezone(Time.getCurrentTimezone());
			db.updateSetting(doSetting);
		}
		// Same object as doSetting, so the updates made above are part of the returned value.
		return list.get(0);

	}

	/**
	 * Inserts a visible, synced, owner-access calendar under a "LOCAL" account through
	 * CalenHelper. Any exception is swallowed and -1 is returned; getDaoSetting ignores the result
	 * and queries the calendars again.
	 */
	private long newACalendar() {
		ContentValues values = new ContentValues();
		values.put(Calendars.NAME, "Default Calendar");
		values.put(Calendars.CALENDAR_DISPLAY_NAME, "Default Calendar");
		values.put(Calendars.ACCOUNT_NAME, "LOCAL");
		values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
		values.put(Calendars.CALENDAR_COLOR, MyApplication.COLOR_RGB_CALEN[0]);
		values.put(Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone());
		values.put(Calendars.CALENDAR_ACCESS_LEVEL,
				Calendars.CAL_ACCESS_OWNER);
		values.put(Calendars.OWNER_ACCOUNT, "LOCAL");
		values.put(Calendars.SYNC_EVENTS, 1);// 日历同步位
		values.put(Calendars.VISIBLE, 1);// 日历是否可见
		long result = -1;
		try {
			result = new CalenHelper().insertCalendar(mContext, "LOCAL",
					"LOCAL", values);
		} catch (Exception e) {
		}

		return result;

	}

	/*
	 * The views keep their state in fields that their constructors set, so none is saved for a
	 * re-created screen (rotation, a restored process): onCreate makes the saved view anew.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		super.onResume();// 在系统设置界面改变默认日历。回调取得新的val值，更改主界面的日历id

		 // Must run before the loop below: getDaoSetting guarantees at least one calendar and a
		 // concrete default, so calendars.get(0) has an element.
		 mDOSetting = getDaoSetting();
		ArrayList<DOCalendar> calendars = new CalenHelper().getAllCalendars(
				mContext, 500);
		// IDs are compared as strings; the ID comes from the global settings object, which may
		// still hold the value from before the reload above.
		String default_id = ""
				+ MyApplication.DOSETTING.getDefault_calendar();
		DOCalendar defaultCalendar = null;
		for (DOCalendar calendar : calendars) {
			String _id = "" + calendar.get_id();
			if (_id.equals(default_id)) {
				defaultCalendar = calendar;
				break;
			}
		}
		// If the stored default calendar no longer exists, the first calendar is used, and this
		// choice is written to the database and published.
		if (defaultCalendar == null) {
			defaultCalendar = calendars.get(0);
		}
		mDOSetting.setDefault_calendar(defaultCalendar.get_id());
		/* 修改数据库 */
		DatebaseUtil db = new DatebaseUtil(this);
		db.updateSetting(mDOSetting);
		MyApplication.DOSETTING = mDOSetting;

	}

	/**
	 * Rebuilds the settings, the start calendar and every value in the shared doFragmentNeed
	 * instance; fragments already holding that instance see the new values.
	 */
	private void initData() {
		mDOSetting = getDaoSetting();
		MyApplication.DOSETTING = mDOSetting;
		// A calendar set to the current instant in the settings time zone; it gives the initial
		// title and the date picker's default.
		mInitCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		
		// getRawOffset leaves out any daylight-saving offset.
		MyApplication.RAW = mInitCalendar.getTimeZone().getRawOffset() ;
		MyApplication.TimeZoneRaw = mInitCalendar.getTimeZone().getRawOffset() ;
		
		mSharedPreferences = getApplicationContext().getSharedPreferences(
				mSHARED_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		mMain2ShowTextSize = getResources().getDimensionPixelSize(
				R.dimen.main_show_size);

		mMain2DropDownTextSize = getResources().getDimensionPixelSize(
				R.dimen.main_drop_down_size);
		int StateBarHeight = 0;
		int ActionBarHeight = 0;
		Date Today = mInitCalendar.getTime();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		float Width = display.getWidth();
		float Height = display.getHeight();

		// Reads the status bar height through reflection on an internal resource class; on any
		// failure it stays 0 and an error is logged.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			StateBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			Log.e(mTAG, "get status bar height fail");
			e.printStackTrace();
		}

		TypedValue tv = new TypedValue();
		// If the theme has no actionBarSize attribute, ActionBarHeight stays 0.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			ActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());

		int DateFormatNum = DateFormatHelper
				.findDateFormatBySettings(mContext);
		int TimeFormatNum = DateFormatHelper
				.findTimeFormatBySettings(mContext);

		float EventTextSize = getResources().getDimensionPixelSize(
				R.dimen.event_size);

		float DateTextSize = mContext.getResources().getDimensionPixelSize(
				R.dimen.calendar_date_size);
		mTypeface = Typeface.createFromAsset(mContext.getAssets(),
				"roboto-regular.ttf");
		// Every fragment gets this one object, so these values are the shared screen and format
		// data for all views.
		doFragmentNeed.setToday(Today);
		doFragmentNeed.setWidth(Width);
		doFragmentNeed.setHeight(Height);
		doFragmentNeed.setStateBarHeight(StateBarHeight);
		doFragmentNeed.setActionBarHeight(ActionBarHeight);
		doFragmentNeed.setDateFormatNum(DateFormatNum);
		doFragmentNeed.setTimeFormatNum(TimeFormatNum);
		doFragmentNeed.setEventSize(EventTextSize);
		doFragmentNeed.setDateSize(DateTextSize);
		doFragmentNeed.setTf(mTypeface);
	}

	/**
	 * Every touch goes to the current fragment before normal dispatch; this relies on
	 * onAttachFragment having stored the interface.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mActivity2FragmentInterface.myHandEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The index saved here is what onCreate, the refresh menu item and result code 3 restore.
		mEditor.putInt(mEDIT_KEY, mActionBar.getSelectedNavigationIndex());
		mEditor.commit();
	}

	/**
	 * Only a fragment placed in MainContainer becomes the target; it is also published in
	 * MyApplication so other code can reach it.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (fragment.getId() == R.id.MainContainer) {
			mActivity2FragmentInterface = (Activity2FragmentInterface) fragment;
			// 获取到activity向fragment传递信息的接口
			MyApplication.mActivity2FragmentInterface = mActivity2FragmentInterface;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// Opens the event editor with default values, the default calendar ID and the start
		// calendar; onActivityResult reacts to its result code, not to the request code.
		case R.id.newAnEvent:
			// 新建一个事件
			Intent intent = new Intent();
			intent.setClass(mContext, NewEventActivity.class);
			Bundle bundle = new Bundle();
			
			/*
			 * event起始时间默认为0
			 */
			bundle.putInt("allday", 0);
			bundle.putInt("halfHour", 0);
			bundle.putString("title","");
			bundle.putInt("setting", mDOSetting.getDefault_calendar());
			
			// 需要传一个calendar对象过去，初始化用到
			bundle.putSerializable("calendar", mInitCalendar);
			intent.putExtras(bundle);

			startActivityForResult(intent, MyApplication.MAIN_HANDLE);
			
			
			break;

		// Refreshes the settings and shared values, then selects the stored view again.
		case R.id.item1:
			initData();
			mActionBar.setListNavigationCallbacks(mShowMainChoiceAdapter, this);

			int type = mSharedPreferences.getInt(mEDIT_KEY, 3);
			mActionBar.setSelectedNavigationItem(type);

			break;
		case R.id.item2:
			Intent intentCalenList = new Intent();
			intentCalenList.setClass(mContext, CalenListActivity.class);
			startActivityForResult(intentCalenList, 1);
			break;
		case R.id.item3:
			// The picker opens on the start calendar's date.
			DatePickerDialog picker = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Only year, month and day are set, so the current time of day in the
							// settings zone is kept before the current fragment is told to jump.
							GregorianCalendar jumpGC = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
							jumpGC.set(Calendar.YEAR, year);
							jumpGC.set(Calendar.MONTH, monthOfYear);
							jumpGC.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							mActivity2FragmentInterface.jump2Date(jumpGC);
						}
					}, mInitCalendar.get(Calendar.YEAR),
					mInitCalendar.get(Calendar.MONTH),
					mInitCalendar.get(Calendar.DAY_OF_MONTH));
			picker.show();
			break;
		case R.id.item4:
			// 跳转至相应的search界面
			Intent intentSearch = new Intent();
			intentSearch.setClass(mContext, SearchAgendaActivity.class);
			startActivityForResult(intentSearch, 3);
			break;
		case R.id.item5:
			Intent intentSetting = new Intent();
			intentSetting.setClass(mContext, SettingActivity.class);
			Bundle bundle1 = new Bundle();
			// The settings object goes to SettingActivity serialized, so changes come back through
			// the database and the result code, not through this reference.
			bundle1.putSerializable("dosetting", mDOSetting);
			intentSetting.putExtras(bundle1);
			startActivityForResult(intentSetting, 3);
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Branches only on resultCode: 2 lets the current fragment refresh through myResult, and 3
	 * clears the temporary date and rebuilds everything as on start-up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			mActivity2FragmentInterface.myResult();
		}

		switch (resultCode) {
		case 3:
			/*
			 * ： 用于由于设置或新建/编辑一个event || 从searchAgenda点击一个event跳转，暂定所代表意义
			 */
			MyApplication.mTempCurrentGre = null;
			initData();
			mActionBar.setListNavigationCallbacks(mShowMainChoiceAdapter, this);
			int type = mSharedPreferences.getInt(mEDIT_KEY, 3);
			mActionBar.setSelectedNavigationItem(type);

			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once and consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i(mTAG, "释放资源");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each selection builds a new fragment and replaces the one in MainContainer, so a view's
	 * state is not kept when switching; an index outside 0 to 5 changes nothing but still returns
	 * true.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		switch (itemPosition) {
		case 0:
			Fragment dayfragment = new DayFragment(mContext, this,
					doFragmentNeed);
			// 第一个参数是Activity的根视图，第二个参数是需要展示的Fragment实例
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.MainContainer, dayfragment).commit();

			break;
		case 1:
			Fragment weekfragment = new WeekFragment(this, doFragmentNeed);
			// 第一个参数是Activity的根视图，第二个参数是需要展示的Fragment实例
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.MainContainer, weekfragment).commit();
			break;
		case 2:
			Fragment weekAgendafragment = new WeekAgendaFragment(mContext,
					doFragmentNeed);
			// 第一个参数是Activity的根视图，第二个参数是需要展示的Fragment实例
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.MainContainer, weekAgendafragment).commit();
			break;
		case 3:
			Fragment minimonthfragment = new MiniMonthFragment(mContext,
					doFragmentNeed);
			// 第一个参数是Activity的根视图，第二个参数是需要展示的Fragment实例
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.MainContainer, minimonthfragment).commit();
			break;
		case 4:
			Fragment monthfragment = new MonthFragment(mContext, doFragmentNeed);
			// 第一个参数是Activity的根视图，第二个参数是需要展示的Fragment实例
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.MainContainer, monthfragment).commit();
			break;
		case 5:
			Fragment agendafragment = new AgendaFragment(this);
			// 第一个参数是Activity的根视图，第二个参数是需要展示的Fragment实例
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.MainContainer, agendafragment).commit();
			break;
		}
		return true;
	}

	/**
	 * Called by the fragments to set the ActionBar title for their current date, then redraws the
	 * adapter.
	 */
	@Override
	public void getDate2Show(GregorianCalendar gc, int ViewType) {
		switch (ViewType) {
		case 0:
			// Day
			mMain2ShowStr[0] = MonthHelper.getMonth2Show_all(gc.get(Calendar.MONTH)) +  " " + gc.get(Calendar.DATE) + ", " + gc.get(GregorianCalendar.YEAR);
			break;
		// Cases 1 and 2 share the week-number title, for example WEEK_OF_YEAR 12 gives " Week  12
		// ".
		case 1:
			// WorkWeek
		case 2:
			// Week
			mMain2ShowStr[0] = " Week  " + gc.get(Calendar.WEEK_OF_YEAR)+"  ";
			break;
		case 3:
			// Mini Month
			mMain2ShowStr[0] = MonthHelper.getMonth2Show_all(gc.get(Calendar.MONTH)) + "  " + gc.get(GregorianCalendar.YEAR);
			break;
		case 4:
			// Month
			mMain2ShowStr[0] = MonthHelper.getMonth2Show_all(gc.get(Calendar.MONTH)) + "  " + gc.get(GregorianCalendar.YEAR);
			break;
		case 5:
			// Agenda
			mMain2ShowStr[0] = " Agenda ";
			break;
		}

		mShowMainChoiceAdapter.notifyDataSetChanged();
	}


	/**
	 * Lets a fragment switch the view: resetting the callbacks and selecting type builds that
	 * fragment through onNavigationItemSelected.
	 */
	@Override
	public void reLoad(int type) {
		
		mActionBar.setListNavigationCallbacks(mShowMainChoiceAdapter, this);
		
		mActionBar.setSelectedNavigationItem(type);
		
	}
}
