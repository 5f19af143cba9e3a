/*
 * One page of the mini month pager: the month as a seven-column grid of days, each cell drawing
 * that day's events as bars (MiniMonthAdapter with MiniMonthEventView). onCreateView moves a copy
 * of the month to the grid's first day with getweek, hands the grid values to MiniMonthAdapter
 * through DOFragmentNeed and starts calendarUpdater on a new thread. calendarUpdater reads each
 * grid day's instances and posts them to mHandler, which gives them to the adapter and starts
 * listening for taps. Tapping a bar opens the details dialog the other views open, with its edit
 * and delete actions.
 */
package com.obrevio.calenmob.fragment;

import android.annotation.SuppressLint;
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
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.DataObject.DOFragmentNeed;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.EditEventActivity;
import com.obrevio.calenmob.adapter.MiniMonthAdapter;
import com.obrevio.calenmob.utils.CalenDateHelper;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.EventRecurrence;
import com.obrevio.calenmob.utils.FormatDateTime2Show;
import com.obrevio.calenmob.utils.WeekHelper;
import com.obrevio.calenmob.view.EventIconView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Takes its context, month and sizes by constructor, as MonthSubFragment does.
 */
@SuppressLint("ValidFragment")
public class MiniMonthSubFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnTouchListener {
	private Context mContext;
	/** A day in the shown month, carrying the week-start setting. */
	private GregorianCalendar mStartCalendar;
	/** The grid's first day at 00:00, set by getweek. */
	private GregorianCalendar mGridStart;
	private DOFragmentNeed mDoFragmentNeed;
	private GridView mGridView;
	private MiniMonthAdapter mMiniMonthAdapter;
	/** Grid days, days of the shown month and leading days of the month before, from getweek. */
	private int mDayNumber, mDAYS_OF_SOME_MONTH, mDaysOfLastMonth;
	private int mSumDaysHeight;
	/** Y of the last touch on the grid, in grid coordinates; onItemClick reads the bar from it. */
	private float mTouchY;
	/** The tapped event; the dialog listeners act on it. */
	private DOEvent mChoiceEvent;
	private AlertDialog mClick_Dialog;
	private AlertDialog mAlertDialog;
	/** Row picked in the repeating-event chooser; -1 while none, which keeps OK disabled. */
	private int which = -1;
	private CalenHelper mCalendarHelper = new CalenHelper();

	/**
	 * Bound to the UI thread that creates the fragment; msg.obj holds one event list per grid day.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			mMiniMonthAdapter.setItems((ArrayList<ArrayList<DOEvent>>) msg.obj);
			mGridView.setOnItemClickListener(MiniMonthSubFragment.this);
			return true;
		}
	});

	/**
	 * Builds the page for pager position position: the current month shifted by position - Loop /
	 * 2, with the first day of the week from the settings.
	 */
	public static Fragment getFragment(Context context, int position, DOFragmentNeed doFragmentNeed) {
		GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		g.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(MyApplication.DOSETTING.getWeek_start()));
		g.add(GregorianCalendar.MONTH, position - MyApplication.Loop / 2);
		return new MiniMonthSubFragment(context, g, doFragmentNeed);
	}

	public MiniMonthSubFragment(Context context, GregorianCalendar startCalendar, DOFragmentNeed doFragmentNeed) {
		mContext = context;
		mStartCalendar = (GregorianCalendar) startCalendar.clone();
		mDoFragmentNeed = doFragmentNeed;
		mSumDaysHeight = doFragmentNeed.getSumDaysHeight();
	}

	/**
	 * Moves c to 00:00 of the grid's first day and counts the grid days, as MonthSubFragment.getweek
	 * does: leading days run from the week start to the 1st, trailing days from the month's last
	 * day to the end of its week.
	 */
	private GregorianCalendar getweek(GregorianCalendar c) {
		int year = c.get(GregorianCalendar.YEAR);
		int month = c.get(GregorianCalendar.MONTH);
		mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(c.isLeapYear(year), month);
		int weekStart = c.getFirstDayOfWeek() - 1;
		mDaysOfLastMonth = (CalenDateHelper.getWeekdayOfMonth1(year, month) - weekStart + 7) % 7;
		int daysOfNextMonth = (weekStart + 6 - CalenDateHelper.getWeekdayOfMonth2(year, month, mDAYS_OF_SOME_MONTH)) % 7;
		mDayNumber = mDaysOfLastMonth + mDAYS_OF_SOME_MONTH + daysOfNextMonth;
		c.set(GregorianCalendar.DAY_OF_MONTH, 1);
		c.add(GregorianCalendar.DATE, -mDaysOfLastMonth);
		c.set(GregorianCalendar.HOUR_OF_DAY, 0);
		c.set(GregorianCalendar.MINUTE, 0);
		c.set(GregorianCalendar.SECOND, 0);
		c.set(GregorianCalendar.MILLISECOND, 0);
		return c;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGridStart = getweek((GregorianCalendar) mStartCalendar.clone());
		// MiniMonthAdapter reads these four from the shared object in its constructor.
		mDoFragmentNeed.setGc((GregorianCalendar) mGridStart.clone());
		mDoFragmentNeed.setDaynumber(mDayNumber);
		mDoFragmentNeed.setDAYS_OF_SOME_MONTH(mDAYS_OF_SOME_MONTH);
		mDoFragmentNeed.setDaysOfLastMonth(mDaysOfLastMonth);
		View v = inflater.inflate(R.layout.sub_fragment_mini_month, container, false);
		mGridView = (GridView) v.findViewById(R.id.MiniMonthGridView);
		mMiniMonthAdapter = new MiniMonthAdapter(mContext, mDoFragmentNeed);
		mGridView.setAdapter(mMiniMonthAdapter);
		mGridView.setOnTouchListener(this);
		new Thread(calendarUpdater).start();
		return v;
	}

	/**
	 * Reads each grid day's instances from 00:00 to 23:59:59.999 in the settings zone. A day keeps
	 * its all-day events first, those whose UTC dates cover it, then its timed events.
	 */
	public Runnable calendarUpdater = new Runnable() {
		@Override
		public void run() {
			ArrayList<ArrayList<DOEvent>> monthDataList = new ArrayList<ArrayList<DOEvent>>();
			GregorianCalendar c = (GregorianCalendar) mGridStart.clone();
			GregorianCalendar utcDay = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			for (int i = 0; i < mDayNumber; i++) {
				// All-day instances run from 00:00 UTC of their first day to 00:00 UTC after
				// their last.
				utcDay.clear();
				utcDay.set(c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH), c.get(GregorianCalendar.DATE));
				long utcDayStart = utcDay.getTimeInMillis();
				long dayStart = c.getTimeInMillis();
				c.add(GregorianCalendar.DATE, 1);
				long dayEnd = c.getTimeInMillis() - 1;
				ArrayList<DOEvent> dayEvents = new ArrayList<DOEvent>();
				ArrayList<DOEvent> eventsList = mCalendarHelper.getAllEvents(mContext, dayStart, dayEnd);
				for (DOEvent event : eventsList) {
					if (event.getAllDay() == 1 && event.getBegin() <= utcDayStart && event.getEnd() > utcDayStart) {
						dayEvents.add(event);
					}
				}
				for (DOEvent event : eventsList) {
					if (event.getAllDay() == 0) {
						dayEvents.add(event);
					}
				}
				monthDataList.add(dayEvents);
			}
			mHandler.obtainMessage(0, monthDataList).sendToTarget();
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mTouchY = event.getY();
		return false;
	}

	/**
	 * MiniMonthEventView draws the first five events as bars, each a sixth of the cell high from
	 * its top, and "..." in the sixth; a tap on a bar opens that event.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		ArrayList<DOEvent> dayEvents = (ArrayList<DOEvent>) mMiniMonthAdapter.getItem(position);
		float barHeight = (mSumDaysHeight / (mDayNumber / 7)) / 6f;
		int bar = (int) ((mTouchY - view.getTop()) / barHeight);
		if (bar >= 0 && bar < 5 && bar < dayEvents.size()) {
			mChoiceEvent = dayEvents.get(bar);
			showEventDialog();
		}
	}

	/**
	 * The details dialog of the other views (show_event_by_click): colour, title, date and time,
	 * icons and calendar. Calendars with contributor access or more also get the description and
	 * the actions; as there, Edit_tv and Edit1_tv delete and Del_tv edits.
	 */
	private void showEventDialog() {
		View view = View.inflate(mContext, R.layout.show_event_by_click, null);
		LinearLayout event_icon_layout = (LinearLayout) view.findViewById(R.id.event_icon_layout);
		int color = mChoiceEvent.getEventColor();
		// An event colour of 0 means none, so the calendar's colour is shown.
		if (color == 0) {
			color = mChoiceEvent.getCalendar_color();
		}
		event_icon_layout.addView(new EventIconView(mContext, color));
		TextView event_name_tv = (TextView) view.findViewById(R.id.event_name_tv);
		event_name_tv.setText(mChoiceEvent.getTitle().equals("") ? MyApplication.NoTitle : mChoiceEvent.getTitle());
		TextView date_and_time_tv = (TextView) view.findViewById(R.id.date_and_time_tv);
		date_and_time_tv.setText(FormatDateTime2Show.dateTime2Show(mContext, mChoiceEvent));
		ImageView reminder_iv = (ImageView) view.findViewById(R.id.reminder_icon);
		ImageView repeat_iv = (ImageView) view.findViewById(R.id.repeat_icon);
		ImageView attendee_iv = (ImageView) view.findViewById(R.id.attendee_icon);
		getIconVisiable(mChoiceEvent, reminder_iv, repeat_iv, attendee_iv);
		TextView calendar_name_tv = (TextView) view.findViewById(R.id.calendar_name_tv);
		calendar_name_tv.setText(mChoiceEvent.getCalendar_displayName());
		TextView one = (TextView) view.findViewById(R.id.One_tv);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ClickModifyLayout);
		if (mChoiceEvent.getCalendar_access_level() >= Calendars.CAL_ACCESS_CONTRIBUTOR) {
			one.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			TextView Description_tv = (TextView) view.findViewById(R.id.Description_tv);
			TextView deleteTv = (TextView) view.findViewById(R.id.Edit_tv);
			TextView deleteTv1 = (TextView) view.findViewById(R.id.Edit1_tv);
			TextView editTv = (TextView) view.findViewById(R.id.Del_tv);
			boolean noDescription = mChoiceEvent.getDescription() == null || mChoiceEvent.getDescription().equals("");
			Description_tv.setVisibility(noDescription ? View.GONE : View.VISIBLE);
			deleteTv1.setVisibility(noDescription ? View.VISIBLE : View.GONE);
			deleteTv.setVisibility(noDescription ? View.GONE : View.VISIBLE);
			// The description replaces the details until Close puts them back as they were.
			final View[] details = { event_icon_layout, event_name_tv, date_and_time_tv, reminder_iv, repeat_iv,
					attendee_iv, view.findViewById(R.id.CalenNameLayout), one, layout };
			final TextView Close = (TextView) view.findViewById(R.id.Close_tv);
			final TextView EventDescription = (TextView) view.findViewById(R.id.EventDescribe_tv);
			Description_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int[] shown = new int[details.length];
					for (int i = 0; i < details.length; i++) {
						shown[i] = details[i].getVisibility();
						details[i].setVisibility(View.INVISIBLE);
					}
					Close.setVisibility(View.VISIBLE);
					EventDescription.setVisibility(View.VISIBLE);
					EventDescription.setText(mChoiceEvent.getDescription());
					Close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int i = 0; i < details.length; i++) {
								details[i].setVisibility(shown[i]);
							}
							Close.setVisibility(View.GONE);
							EventDescription.setVisibility(View.GONE);
						}
					});
				}
			});
			View.OnClickListener deleteClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClick_Dialog.dismiss();
					deleteEvent();
				}
			};
			deleteTv.setOnClickListener(deleteClick);
			deleteTv1.setOnClickListener(deleteClick);
			editTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClick_Dialog.dismiss();
					// dtend 0 marks a repeating event, which asks which occurrences to edit.
					if (mChoiceEvent.getDtend() == 0) {
						showRepeatingChooser("Edit", mEditRepeatingDialogListener);
					} else {
						editEvent(1);
					}
				}
			});
		} else {
			one.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		}
		mClick_Dialog = new AlertDialog.Builder(mContext).setView(view).create();
		mClick_Dialog.show();
		mClick_Dialog.setCancelable(true);
		mClick_Dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * A repeating event asks which occurrences to delete; another one asks for confirmation.
	 */
	private void deleteEvent() {
		if (mChoiceEvent.getDtend() == 0) {
			showRepeatingChooser("Delete", mDeleteRepeatingDialogListener);
		} else {
			new AlertDialog.Builder(mContext)
					.setTitle("Delete?")
					.setMessage("Are you sure to delete this event?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int button) {
							deleted(mCalendarHelper.delEvents(mContext, mChoiceEvent.getEvent_id()));
						}
					})
					.setNegativeButton("Cancel", null)
					.show();
		}
	}

	/**
	 * Single choice of delete_repeating_labels (0 this and following, 1 all events); OK stays
	 * disabled until a row is picked.
	 */
	private void showRepeatingChooser(String title, DialogInterface.OnClickListener okListener) {
		which = -1;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice,
				mContext.getResources().getStringArray(R.array.delete_repeating_labels));
		mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(adapter, which, mDeleteListListener)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

	private DialogInterface.OnClickListener mDeleteListListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			MiniMonthSubFragment.this.which = button;
			mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		}
	};

	/**
	 * Choice 0 edits this and following occurrences ("all" = 0), choice 1 all of them ("all" = 1).
	 */
	private DialogInterface.OnClickListener mEditRepeatingDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			editEvent(which);
		}
	};

	private DialogInterface.OnClickListener mDeleteRepeatingDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
			deleteRepeatingEvent(which);
		}
	};

	private void editEvent(int all) {
		Intent intent = new Intent();
		intent.setClass(mContext, EditEventActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("choice", mChoiceEvent);
		b.putInt("all", all);
		intent.putExtras(b);
		startActivityForResult(intent, 1);
	}

	/**
	 * Choice 1 deletes the whole series. Choice 0 deletes from this occurrence on: the series when
	 * this is its first occurrence, otherwise its rule gets an UNTIL one second before this one.
	 */
	private void deleteRepeatingEvent(int which) {
		long id = mChoiceEvent.getEvent_id();
		long dtstart = mChoiceEvent.getDtstart();
		if (which == 1 || dtstart == mChoiceEvent.getBegin()) {
			deleted(mCalendarHelper.delEvents(mContext, id));
			return;
		}
		EventRecurrence eventRecurrence = new EventRecurrence();
		eventRecurrence.parse(mChoiceEvent.getRrule());
		Time date = new Time();
		// All-day begins are read in UTC.
		if (mChoiceEvent.getAllDay() != 0) {
			date.timezone = Time.TIMEZONE_UTC;
		}
		date.set(mChoiceEvent.getBegin());
		date.second--;
		date.normalize(false);
		date.switchTimezone(Time.TIMEZONE_UTC);
		eventRecurrence.until = date.format2445();
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.DTSTART, dtstart);
		values.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
		mCalendarHelper.modifyEventForCalendar(mContext, id, values);
		MyApplication.isDelEvent = true;
		MyApplication.mActivity2FragmentInterface.myResult();
	}

	/**
	 * rows is what delEvents returned: -1 or 0 is a failure. On success the current view reloads
	 * and stays on the month (isDelEvent).
	 */
	private void deleted(int rows) {
		if (rows == -1 || rows == 0) {
			Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
			MyApplication.isDelEvent = true;
			MyApplication.mActivity2FragmentInterface.myResult();
		}
	}

	/**
	 * Reminder icon when the event has an alarm, repeat icon when it repeats (dtend 0), attendee
	 * icon when it has attendees.
	 */
	private void getIconVisiable(DOEvent d, ImageView reminder, ImageView repeat, ImageView attendee) {
		reminder.setVisibility(d.getHasAlarm() == 1 ? View.VISIBLE : View.GONE);
		repeat.setVisibility(d.getDtend() == 0 ? View.VISIBLE : View.GONE);
		String[] projection = new String[] { Attendees._ID, Attendees.EVENT_ID, Attendees.ATTENDEE_EMAIL,
				Attendees.ATTENDEE_NAME, Attendees.ATTENDEE_RELATIONSHIP, Attendees.ATTENDEE_STATUS,
				Attendees.ATTENDEE_TYPE };
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = Attendees.query(cr, d.getEvent_id(), projection);
		attendee.setVisibility(cur != null && cur.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		if (cur != null) {
			cur.close();
		}
	}
}
