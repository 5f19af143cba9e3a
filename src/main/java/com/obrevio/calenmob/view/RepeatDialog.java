/*
 * Shows a dialog where the user turns recurrence on or off, picks a daily, weekly, monthly or
 * yearly frequency with an interval, and chooses how it ends: never, on a date, or after a count.
 * It then turns those choices into an RRULE string and a readable summary. The constructor takes
 * the current rule, the event start and the button to relabel. onCreateDialog builds the views,
 * loads the current rule into them, and only then attaches most listeners. The done button fills
 * the shared fields FREQ, INTERVAL, UNTIL, COUNT, WKST and BYDAY, writes mRRULE, relabels the
 * caller's button, and getRule returns the result.
 */
package com.obrevio.calenmob.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.utils.EditEventHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Suppresses the lint check that fragments need a no-argument constructor, because this one takes
 * its context, rule, start calendar and button directly.
 */
@SuppressLint("ValidFragment")
public class RepeatDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Used both to build the Dialog and to inflate its layout, instead of the fragment's own
	 * activity.
	 */
	private Context mContext;
	private Switch mRepeatSwitch;
	private Dialog mDialong;
	private Spinner mFreqSpinner;
	private TextView mIntervalPre_tv, mIntervalType_tv, mUntilDate_tv;
	private EditText mInterval_et, mEndCount_et;
	private LinearLayout mWeekLayout;
	private CheckBox mCheckBox1, mCheckBox2, mCheckBox3, mCheckBox4, mCheckBox5, mCheckBox6, mCheckBox7;
	private RadioGroup monthGroup;
	private RadioButton month1, month2;
	private Spinner mEndSpinner;
	private TextView mEndCount_tv;
	/**
	 * End date for the "until" choice. Its time of day comes from the start calendar it was cloned
	 * from, because the date picker changes only the year, month and day.
	 */
	private GregorianCalendar mUntilCalen;
	/**
	 * Formats the until date for display in the app's default time zone, which the constructor
	 * sets.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private Button mRepeatDone_btn, mRepeat_btn;
	/**
	 * True only while the second monthly option is checked, so the monthly builders append BYDAY.
	 */
	private boolean mHasByday = false;
	/**
	 * Rule parts shared between onClick and the builders. INTERVAL is only overwritten when the
	 * interval text is not "1", and in that case the builders leave INTERVAL out.
	 */
	private String mRRULE = "", FREQ = "", UNTIL = "", INTERVAL = "", WKST = "", COUNT = "", BYDAY = "";
	private String mOriRule;
	/**
	 * True while the first monthly option is checked. The summary then shows the start's day of
	 * the month instead of the month2 label text.
	 */
	private boolean mIsFirst = true;
	/**
	 * Copy of the event start. It seeds the default weekday checkbox, the month2 label, the
	 * monthly BYDAY value and the monthly summary.
	 */
	private GregorianCalendar mCheckStateCalen;

	/**
	 * Both calendars are cloned, so picking an until date never changes the caller's start
	 * calendar or the weekday source.
	 */
	public RepeatDialog(Context c, String rule, GregorianCalendar start, Button repeat_btn) {
		mContext = c;
		mOriRule = rule;
		mCheckStateCalen = (GregorianCalendar) start.clone();
		mUntilCalen = (GregorianCalendar) start.clone();
		mRepeat_btn = repeat_btn;
		sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A plain Dialog with no title bar, whose content view is the inflated recurrence layout.
		mDialong = new Dialog(mContext);
		mDialong.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(mContext, R.layout.recurrence_dialog, null);

		mFreqSpinner = (Spinner) view.findViewById(R.id.freqSpinner);
		mRepeatSwitch = (Switch) view.findViewById(R.id.repeat_switch);
		mIntervalPre_tv = (TextView) view.findViewById(R.id.intervalPreText);
		mInterval_et = (EditText) view.findViewById(R.id.interval);
		mIntervalType_tv = (TextView) view.findViewById(R.id.intervalPostText);
		mWeekLayout = (LinearLayout) view.findViewById(R.id.weekCheckboxLayout);
		mCheckBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
		mCheckBox2 = (CheckBox) view.findViewById(R.id.checkBox2);
		mCheckBox3 = (CheckBox) view.findViewById(R.id.checkBox3);
		mCheckBox4 = (CheckBox) view.findViewById(R.id.checkBox4);
		mCheckBox5 = (CheckBox) view.findViewById(R.id.checkBox5);
		mCheckBox6 = (CheckBox) view.findViewById(R.id.checkBox6);
		mCheckBox7 = (CheckBox) view.findViewById(R.id.checkBox7);

		monthGroup = (RadioGroup) view.findViewById(R.id.monthGroup);
		month1 = (RadioButton) view.findViewById(R.id.month1);
		month2 = (RadioButton) view.findViewById(R.id.month2);
		mEndSpinner = (Spinner) view.findViewById(R.id.endSpinner);
		mUntilDate_tv = (TextView) view.findViewById(R.id.untilDate_tv);
		mEndCount_et = (EditText) view.findViewById(R.id.endCount);
		mEndCount_tv = (TextView) view.findViewById(R.id.postEndCount);
		mRepeatDone_btn = (Button) view.findViewById(R.id.repaet_done_btn);
		// The month2 label comes from the start calendar, and the same helper text is reused in
		// the monthly summary.
		month2.setText(EditEventHelper.getMon(mCheckStateCalen));
		// The month group reports the monthly choice loaded below, so that month2 sets BYDAY.
		monthGroup.setOnCheckedChangeListener(this);

		// Any rule other than the one-time marker is restored into the controls. Otherwise the
		// start's weekday is pre-checked and the until date defaults to one month after the start.
		if (!mOriRule.equals(MyApplication.ONE_TIME_EVENT)) {
			mRepeatSwitch.setChecked(true);
			mFreqSpinner.setSelection(EditEventHelper.getFreqSelectionByRRule(mOriRule));
			mEndSpinner.setSelection(EditEventHelper.getEndSelectionByRRule(mOriRule));
			mInterval_et.setText(EditEventHelper.getIntervalByRRule(mOriRule) + "");
			// Spinner position 1 is weekly, so the checkboxes are restored from the rule's day
			// names.
			if (mFreqSpinner.getSelectedItemPosition() == 1) {
				String[] days = EditEventHelper.getCheckBoxState(mOriRule);
				// Names "Sun" to "Sat" map to checkboxes 1 to 7 in that order, matching what getOn
				// writes. Any other entry falls back to checking the start's weekday.
				for (String day : days) {
					if (day.equals("Sun")) {
						mCheckBox1.setChecked(true);
					} else if (day.equals("Mon")) {
						mCheckBox2.setChecked(true);
					} else if (day.equals("Tue")) {
						mCheckBox3.setChecked(true);
					} else if (day.equals("Wed")) {
						mCheckBox4.setChecked(true);
					} else if (day.equals("Thu")) {
						mCheckBox5.setChecked(true);
					} else if (day.equals("Fri")) {
						mCheckBox6.setChecked(true);
					} else if (day.equals("Sat")) {
						mCheckBox7.setChecked(true);
					} else {
						getCheckState(mCheckStateCalen);
					}
				}
			}
			// Position 2 is monthly. Checking a radio button here fires the group listener
			// attached above, which sets mIsFirst, mHasByday and, for month2, BYDAY.
			if (mFreqSpinner.getSelectedItemPosition() == 2) {
				int monthChoice = EditEventHelper.getMon(mOriRule);
				if (monthChoice == 0) {
					month1.setChecked(true);
				} else {
					month2.setChecked(true);
				}

			}
			// End position 1 means "until". The helper's calendar is cloned, so later date picks
			// change only this copy.
			if (mEndSpinner.getSelectedItemPosition() == 1) {
				mUntilCalen = (GregorianCalendar) EditEventHelper.getUntilGre(mOriRule).clone();
			}
			// End position 2 means "after a count", and the count text is restored into the field.
			if (mEndSpinner.getSelectedItemPosition() == 2) {
				mEndCount_et.setText(EditEventHelper.getTimesByRRule(mOriRule));
			}
		} else {
			getCheckState(mCheckStateCalen);
			// GregorianCalendar.add clamps the day to the target month's length. For example, a
			// start on the 31st gives the 30th when the next month has 30 days.
			mUntilCalen.add(GregorianCalendar.MONTH, 1);
		}

		mUntilDate_tv.setText(sdf.format(mUntilCalen.getTime()));
		// With the switch off, every recurrence control is greyed out but keeps its restored
		// value.
		viewEnableByCheckable(mRepeatSwitch.isChecked());

		// Listeners are attached after restoring, so the setChecked calls above do not run the
		// done-button checks. Spinners still report their restored selection after layout, which
		// sets the matching visibility.
		mRepeatSwitch.setOnCheckedChangeListener(this);
		mFreqSpinner.setOnItemSelectedListener(this);
		mCheckBox1.setOnCheckedChangeListener(this);
		mCheckBox2.setOnCheckedChangeListener(this);
		mCheckBox3.setOnCheckedChangeListener(this);
		mCheckBox4.setOnCheckedChangeListener(this);
		mCheckBox5.setOnCheckedChangeListener(this);
		mCheckBox6.setOnCheckedChangeListener(this);
		mCheckBox7.setOnCheckedChangeListener(this);
		mEndSpinner.setOnItemSelectedListener(this);
		mUntilDate_tv.setOnClickListener(this);
		mRepeatDone_btn.setOnClickListener(this);
		mDialong.setContentView(view);
		return mDialong;
	}

	/**
	 * Only ever checks a box and never unchecks one, so days already checked stay checked. For
	 * example, a Tuesday start checks box 3, and box 1 is Sunday.
	 */
	private void getCheckState(GregorianCalendar gc) {
		switch (gc.get(GregorianCalendar.DAY_OF_WEEK)) {
		case GregorianCalendar.SUNDAY:
			mCheckBox1.setChecked(true);
			break;
		case GregorianCalendar.MONDAY:
			mCheckBox2.setChecked(true);
			break;
		case GregorianCalendar.TUESDAY:
			mCheckBox3.setChecked(true);
			break;
		case GregorianCalendar.WEDNESDAY:
			mCheckBox4.setChecked(true);
			break;
		case GregorianCalendar.THURSDAY:
			mCheckBox5.setChecked(true);
			break;
		case GregorianCalendar.FRIDAY:
			mCheckBox6.setChecked(true);
			break;
		case GregorianCalendar.SATURDAY:
			mCheckBox7.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Positions 0 to 3 are daily, weekly, monthly and yearly. The weekday row is visible only for
	 * weekly, and the month radio group only for monthly.
	 */
	private void repeatRecurrence(int position) {
		switch (position) {
		case 0:
			mIntervalType_tv.setText("day");
			mWeekLayout.setVisibility(View.GONE);
			monthGroup.setVisibility(View.GONE);
			break;
		case 1:
			// Choosing weekly always re-checks the start's weekday, so at least one day is checked
			// and BYDAY cannot come out empty right after the switch.
			getCheckState(mCheckStateCalen);
			mIntervalType_tv.setText("week");
			mWeekLayout.setVisibility(View.VISIBLE);
			monthGroup.setVisibility(View.GONE);
			break;
		case 2:
			mIntervalType_tv.setText("month");
			mWeekLayout.setVisibility(View.GONE);
			monthGroup.setVisibility(View.VISIBLE);
			break;
		case 3:
			mIntervalType_tv.setText("year");
			mWeekLayout.setVisibility(View.GONE);
			monthGroup.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * End positions 0, 1 and 2 are forever, until a date, and after a count. Only the input for
	 * the chosen end stays visible.
	 */
	private void endViewVisibilty(int position) {
		switch (position) {
		case 0:
			mUntilDate_tv.setVisibility(View.GONE);
			mEndCount_et.setVisibility(View.GONE);
			mEndCount_tv.setVisibility(View.GONE);
			break;
		case 1:
			mUntilDate_tv.setVisibility(View.VISIBLE);
			mEndCount_et.setVisibility(View.GONE);
			mEndCount_tv.setVisibility(View.GONE);
			break;
		case 2:
			mUntilDate_tv.setVisibility(View.GONE);
			mEndCount_et.setVisibility(View.VISIBLE);
			mEndCount_tv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles every recurrence input except the switch itself and the done button, so the user can
	 * still turn repeating back on or confirm one-time.
	 */
	private void viewEnableByCheckable(boolean isChecked) {
		if (isChecked) {
			mFreqSpinner.setEnabled(true);
			mIntervalPre_tv.setEnabled(true);
			mInterval_et.setEnabled(true);
			mIntervalType_tv.setEnabled(true);
			mCheckBox1.setEnabled(true);
			mCheckBox2.setEnabled(true);
			mCheckBox3.setEnabled(true);
			mCheckBox4.setEnabled(true);
			mCheckBox5.setEnabled(true);
			mCheckBox6.setEnabled(true);
			mCheckBox7.setEnabled(true);
			month1.setEnabled(true);
			month2.setEnabled(true);
			mEndSpinner.setEnabled(true);
			mUntilDate_tv.setEnabled(true);
			mEndCount_et.setEnabled(true);
			mEndCount_tv.setEnabled(true);
		} else {
			mFreqSpinner.setEnabled(false);
			mIntervalPre_tv.setEnabled(false);
			mInterval_et.setEnabled(false);
			mIntervalType_tv.setEnabled(false);
			mCheckBox1.setEnabled(false);
			mCheckBox2.setEnabled(false);
			mCheckBox3.setEnabled(false);
			mCheckBox4.setEnabled(false);
			mCheckBox5.setEnabled(false);
			mCheckBox6.setEnabled(false);
			mCheckBox7.setEnabled(false);
			month1.setEnabled(false);
			month2.setEnabled(false);
			mEndSpinner.setEnabled(false);
			mUntilDate_tv.setEnabled(false);
			mEndCount_et.setEnabled(false);
			mEndCount_tv.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.untilDate_tv:
			// The picker opens on the current until date. Its zero-based month matches
			// Calendar.MONTH, so onDateSet passes it through unchanged.
			DatePickerDialog dp = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					mUntilCalen.set(GregorianCalendar.YEAR, year);
					mUntilCalen.set(GregorianCalendar.MONTH, monthOfYear);
					mUntilCalen.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);

					mUntilDate_tv.setText(sdf.format(mUntilCalen.getTime()));
				}

			}, mUntilCalen.get(GregorianCalendar.YEAR), mUntilCalen.get(GregorianCalendar.MONTH), mUntilCalen.get(GregorianCalendar.DAY_OF_MONTH));
			dp.show();
			break;
		case R.id.repaet_done_btn:
			// The dialog is closed before the rule is built. Everything below reads only the
			// widget state, which still exists.
			if (mDialong.isShowing()) {
				mDialong.dismiss();
				mDialong = null;
			}
			// With repeating off, only the button text changes and mRRULE keeps whatever it held
			// before, an empty string if no rule was built yet.
			if (!mRepeatSwitch.isChecked()) {
				mRepeat_btn.setText(MyApplication.ONE_TIME_EVENT);
			} else {
				// Read for every end choice, but only the count builders put COUNT into the rule.
				COUNT = mEndCount_et.getText().toString();
				switch (mFreqSpinner.getSelectedItemPosition()) {
				case 0:
					FREQ = "DAILY";
					WKST = "SU";
					switch (mEndSpinner.getSelectedItemPosition()) {
					case 0:
						getDaylyForever();
						break;
					case 1:
						getDaylyUntil();
						break;
					case 2:
						getDaylyCount();
						break;

					default:
						break;
					}
					break;

				case 1:
					FREQ = "WEEKLY";
					WKST = "SU";
					// Runs before the weekly builders, because they all append BYDAY as it is left
					// here.
					getBodyOfWeekkly();
					switch (mEndSpinner.getSelectedItemPosition()) {
					case 0:
						getWeeklyForever();
						break;
					case 1:
						getWeeklyUntil();
						break;
					case 2:
						getWeeklyCount();
						break;

					default:
						break;
					}
					break;
				case 2:
					FREQ = "MONTHLY";
					WKST = "SU";
					switch (mEndSpinner.getSelectedItemPosition()) {
					case 0:
						getMonthlyForever();
						break;
					case 1:
						getMonthlyUntil();
						break;
					case 2:
						getMonthlyCount();
						break;

					default:
						break;
					}
					break;
				case 3:
					FREQ = "YEARLY";
					WKST = "SU";

					switch (mEndSpinner.getSelectedItemPosition()) {
					case 0:
						getYearlyForever();
						break;
					case 1:
						getYearlyUntil();
						break;
					case 2:
						getYearlyCount();
						break;

					default:
						break;
					}
					break;

				default:
					break;
				}

				// Builds the summary from the controls, not from mRRULE. For example, weekly with
				// interval 2, Mon and Wed checked and a count of 5 gives "Every 2 week on Mon,Wed;
				// after 5 occurrences".
				String repeat = "";
				String on = "";
				if (FREQ.equals("WEEKLY")) {
					repeat = "week";
					on = " on " + getOn();
				} else if (FREQ.equals("DAILY")) {
					repeat = "day";

				} else if (FREQ.equals("MONTHLY")) {
					repeat = "month";
					// A monthly start on the 15th with month1 gives " on 15". With month2, the
					// helper's label text is appended as it is, without the " on " prefix.
					if (mIsFirst) {
						on = " on " + mCheckStateCalen.get(GregorianCalendar.DAY_OF_MONTH);
					} else {
						on = EditEventHelper.getMon(mCheckStateCalen);
					}
				} else if (FREQ.equals("YEARLY")) {
					repeat = "year";
				}

				String last = "";
				switch (mEndSpinner.getSelectedItemPosition()) {
				case 0:
					last = "forever";
					break;
				case 1:
					last = "until " + sdf.format(mUntilCalen.getTime());
					break;
				case 2:
					last = "after " + mEndCount_et.getText().toString() + " occurrences";
					break;
				default:
					break;
				}
				// The interval text is shown exactly as typed, including "1" or an empty field.
				String interval = mInterval_et.getText().toString();
				mRepeat_btn.setText("Every " + interval + " " + repeat + on + "; " + last);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Changing the frequency re-enables done, which the checkbox handler may have disabled.
	 * Choosing weekly again re-checks the start's weekday through repeatRecurrence.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.freqSpinner:
			mRepeatDone_btn.setEnabled(true);
			repeatRecurrence(position);
			break;
		case R.id.endSpinner:
			endViewVisibilty(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * The switch re-enables done and toggles the inputs. For a checkbox, unchecking the last
	 * checked day disables done, and checking any day enables it again.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.repeat_switch:
			mRepeatDone_btn.setEnabled(true);
			viewEnableByCheckable(isChecked);
			break;
		case R.id.checkBox1:
			if (isChecked) {
				mRepeatDone_btn.setEnabled(true);
			} else {
				// Each case tests the other six boxes. Done is disabled only when all seven are
				// unchecked after this change.
				if (mCheckBox2.isChecked() == false && mCheckBox3.isChecked() == false && mCheckBox4.isChecked() == false && mCheckBox5.isChecked() == false
						&& mCheckBox6.isChecked() == false && mCheckBox7.isChecked() == false) {
					mRepeatDone_btn.setEnabled(false);
				}
			}
			break;
		case R.id.checkBox2:
			if (isChecked) {
				mRepeatDone_btn.setEnabled(true);
			} else {
				if (mCheckBox1.isChecked() == false && mCheckBox3.isChecked() == false && mCheckBox4.isChecked() == false && mCheckBox5.isChecked() == false
						&& mCheckBox6.isChecked() == false && mCheckBox7.isChecked() == false) {
					mRepeatDone_btn.setEnabled(false);
				}
			}
			break;
		case R.id.checkBox3:
			if (isChecked) {
				mRepeatDone_btn.setEnabled(true);
			} else {
				if (mCheckBox2.isChecked() == false && mCheckBox1.isChecked() == false && mCheckBox4.isChecked() == false && mCheckBox5.isChecked() == false
						&& mCheckBox6.isChecked() == false && mCheckBox7.isChecked() == false) {
					mRepeatDone_btn.setEnabled(false);
				}
			}
			break;
		case R.id.checkBox4:
			if (isChecked) {
				mRepeatDone_btn.setEnabled(true);
			} else {
				if (mCheckBox2.isChecked() == false && mCheckBox3.isChecked() == false && mCheckBox1.isChecked() == false && mCheckBox5.isChecked() == false
						&& mCheckBox6.isChecked() == false && mCheckBox7.isChecked() == false) {
					mRepeatDone_btn.setEnabled(false);
				}
			}
			break;
		case R.id.checkBox5:
			if (isChecked) {
				mRepeatDone_btn.setEnabled(true);
			} else {
				if (mCheckBox2.isChecked() == false && mCheckBox3.isChecked() == false && mCheckBox4.isChecked() == false && mCheckBox1.isChecked() == false
						&& mCheckBox6.isChecked() == false && mCheckBox7.isChecked() == false) {
					mRepeatDone_btn.setEnabled(false);
				}
			}
			break;
		case R.id.checkBox6:
			if (isChecked) {
				mRepeatDone_btn.setEnabled(true);
			} else {
				if (mCheckBox2.isChecked() == false && mCheckBox3.isChecked() == false && mCheckBox4.isChecked() == false && mCheckBox5.isChecked() == false
						&& mCheckBox1.isChecked() == false && mCheckBox7.isChecked() == false) {
					mRepeatDone_btn.setEnabled(false);
				}
			}
			break;
		case R.id.checkBox7:
			if (isChecked) {
				mRepeatDone_btn.setEnabled(true);
			} else {
				if (mCheckBox2.isChecked() == false && mCheckBox3.isChecked() == false && mCheckBox4.isChecked() == false && mCheckBox5.isChecked() == false
						&& mCheckBox6.isChecked() == false && mCheckBox1.isChecked() == false) {
					mRepeatDone_btn.setEnabled(false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs for restored choices as well as user taps, because the group listener is attached
	 * before the rule is loaded.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.month1:
			mIsFirst = true;
			// BYDAY is not cleared here. mHasByday being false keeps it out of the monthly rule.
			mHasByday = false;
			break;
		case R.id.month2:
			// Nth weekday of the month, e.g. "2TU"
			BYDAY = mCheckStateCalen.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) + EditEventHelper.getSuoXie(mCheckStateCalen);
			mIsFirst = false;
			mHasByday = true;
			break;

		default:
			break;
		}
	}

	/**
	 * Builds BYDAY as a comma-separated list of two-letter codes in Sunday-first order. For
	 * example, Monday and Friday give "MO,FR", and no checked day gives an empty string.
	 */
	private void getBodyOfWeekkly() {
		ArrayList<String> days = new ArrayList<String>();

		if (mCheckBox1.isChecked()) {
			days.add("SU");
		}
		if (mCheckBox2.isChecked()) {
			days.add("MO");
		}
		if (mCheckBox3.isChecked()) {
			days.add("TU");
		}
		if (mCheckBox4.isChecked()) {
			days.add("WE");
		}
		if (mCheckBox5.isChecked()) {
			days.add("TH");
		}
		if (mCheckBox6.isChecked()) {
			days.add("FR");
		}
		if (mCheckBox7.isChecked()) {
			days.add("SA");
		}

		// Reset first, so codes from an earlier press of done do not carry over.
		BYDAY = "";
		for (int i = 0; i < days.size(); i++) {
			if (i != days.size() - 1) {
				BYDAY += days.get(i) + ",";
			} else {
				BYDAY += days.get(i);
			}
		}
	}

	/**
	 * Same order and joining as getBodyOfWeekkly, but with three-letter names such as "Mon,Fri".
	 * These are the names the restore loop in onCreateDialog matches.
	 */
	private String getOn() {
		String on = "";
		ArrayList<String> days = new ArrayList<String>();
		if (mCheckBox1.isChecked()) {
			days.add("Sun");
		}
		if (mCheckBox2.isChecked()) {
			days.add("Mon");
		}
		if (mCheckBox3.isChecked()) {
			days.add("Tue");
		}
		if (mCheckBox4.isChecked()) {
			days.add("Wed");
		}
		if (mCheckBox5.isChecked()) {
			days.add("Thu");
		}
		if (mCheckBox6.isChecked()) {
			days.add("Fri");
		}
		if (mCheckBox7.isChecked()) {
			days.add("Sat");
		}

		for (int i = 0; i < days.size(); i++) {
			if (i != days.size() - 1) {
				on += days.get(i) + ",";
			} else {
				on += days.get(i);
			}
		}
		return on;
	}

	/**
	 * INTERVAL is written only when the text is not exactly "1", so an empty field or "01" is
	 * still written. For example, interval 3 with Tue and Thu gives
	 * FREQ=WEEKLY;INTERVAL=3;WKST=SU;BYDAY=TU,TH.
	 */
	private void getWeeklyForever() {
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		} else {
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		}
	}

	private void getWeeklyUntil() {

		// Time() with no argument uses the device's default zone. format2445 gives the compact
		// date-time form used for UNTIL.
		Time t = new Time();

		t.set(mUntilCalen.getTimeInMillis());
		UNTIL = t.format2445();

		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		} else {
			mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		}
	}

	/**
	 * COUNT is copied from the end-count text as typed, so an empty field gives "COUNT=".
	 */
	private void getWeeklyCount() {
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		} else {
			mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		}
	}

	/**
	 * Daily rules carry WKST but never BYDAY. For example, interval 1 gives FREQ=DAILY;WKST=SU.
	 */
	private void getDaylyForever() {

		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
	}

	/**
	 * Same until conversion as the weekly builder. UNTIL comes before INTERVAL here, while the
	 * count builders put INTERVAL before COUNT.
	 */
	private void getDaylyUntil() {
		Time t = new Time();
		t.set(mUntilCalen.getTimeInMillis());
		UNTIL = t.format2445();
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
		}
	}

	private void getDaylyCount() {
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT + ";WKST=" + WKST;
		} else {
			mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
		}
	}

	/**
	 * mHasByday chooses between repeating on the same day of the month (no BYDAY) and repeating on
	 * the month2 weekday (BYDAY from the radio listener).
	 */
	private void getMonthlyForever() {
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			if (mHasByday) {
				mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {
				mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {
				mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {
				mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
			}
		}
	}

	/**
	 * Four variants, from interval is or is not "1" times BYDAY is or is not present. UNTIL always
	 * follows FREQ.
	 */
	private void getMonthlyUntil() {
		Time t = new Time();
		t.set(mUntilCalen.getTimeInMillis());
		UNTIL = t.format2445();
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			if (mHasByday) {
				mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {
				mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {
				mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {
				mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
			}
		}
	}

	/**
	 * Same four variants as getMonthlyUntil, with COUNT placed after INTERVAL when INTERVAL is
	 * present.
	 */
	private void getMonthlyCount() {
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			if (mHasByday) {
				mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {
				mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {
				mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {
				mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
			}
		}
	}

	/**
	 * Yearly rules never carry BYDAY, so only INTERVAL and the end part vary. For example,
	 * interval 2 gives FREQ=YEARLY;INTERVAL=2;WKST=SU.
	 */
	private void getYearlyForever() {
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
	}

	/**
	 * The UNTIL value keeps the start's time of day, because mUntilCalen was cloned from the
	 * start.
	 */
	private void getYearlyUntil() {
		Time t = new Time();
		t.set(mUntilCalen.getTimeInMillis());
		UNTIL = t.format2445();
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
		}
	}

	/**
	 * Same layout as getDaylyCount, with YEARLY as the frequency.
	 */
	private void getYearlyCount() {
		if (!mInterval_et.getText().toString().equals("1")) {
			INTERVAL = mInterval_et.getText().toString();
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT + ";WKST=" + WKST;
		} else {
			mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
		}
	}

	/**
	 * Returns the rule from the last press of done with repeating on. Before that it returns the
	 * initial empty string.
	 */
	public String getRule() {
		return mRRULE;

	}
}
