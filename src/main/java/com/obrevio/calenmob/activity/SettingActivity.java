/*
 * Shows and edits the user's settings (week start, default calendar, whether to follow the device
 * time zone, a home time zone) and offers a feedback mail. The setting object comes in as the
 * "dosetting" intent extra, and the calendar list comes from CalenHelper; initData must run before
 * initView, which reads both. The checkbox listener and the time zone picker write into that
 * object as the user acts, and a zone pick is saved at once. Leaving by the up arrow or the back
 * key copies the shown week start and the calendar dialog's pick into it, saves it through
 * DatebaseUtil, and returns result code 3 when anything differs from the values read at start.
 */
package com.obrevio.calenmob.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.DataObject.DOSetting;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.timezone.TimeZoneInfo;
import com.obrevio.calenmob.timezone.TimeZonePickerDialog;
import com.obrevio.calenmob.timezone.TimeZonePickerUtils;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.utils.DatebaseUtil;
import com.obrevio.calenmob.view.SettingCalenDialog;
import com.obrevio.calenmob.view.SettingWeekStartDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        TimeZonePickerDialog.OnTimeZoneSetListener {
    private CheckBox mUseCheckBox;
    private RelativeLayout mWeekStartLayout, mDefaultCalendarLayout, mFeedBack, mHomeTimeZone;
    private TextView mWeekStart_tv, mDefaultCalendar_tv, mHomeTimeZone_tv, mHome;
    /**
     * Set by any checkbox toggle or time zone pick; it is one of the three tests that decide
     * result code 3 on exit.
     */
    private boolean mIsChanged = false;
    private Context mContext = this;
    private ArrayList<DOCalendar> mCalendarsList;
    private DatebaseUtil mDatebaseUtil;
    private DOSetting mDOSetting;
    /**
     * Default calendar as resolved at start; on exit its id is compared with the saved default to
     * detect a change.
     */
    private DOCalendar mTempCalendar;
    /**
     * Week start as read at start, compared with the label text on exit.
     */
    private String mTempWeek;
    /**
     * Stays null until the default calendar row is tapped; once set, its current calendar becomes
     * the saved default on exit.
     */
    private SettingCalenDialog mDialog = null;
    private static final String FRAG_TAG_TIME_ZONE_PICKER = "TimeZonePicker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialogs keep their state in fields that their constructors set, so none is restored
        // from a saved state (rotation, a restored process): this screen makes them anew.
        super.onCreate(null);
        setContentView(R.layout.activity_setting);
        initData();
        initView();
    }

    private void initData() {
        mDatebaseUtil = new DatebaseUtil(this);
        mCalendarsList = new CalenHelper().getAllCalendars(mContext, 500);
        // The extra must be present, because the next line calls into it.
        mDOSetting = (DOSetting) getIntent().getSerializableExtra("dosetting");
        mTempWeek = mDOSetting.getWeek_start();
        int _id = mDOSetting.getDefault_calendar();
        // If no calendar among the first 500 matches the stored id (it was removed meanwhile), the
        // first calendar stands in for it, as on the main screen.
        for (DOCalendar calendar : mCalendarsList) {
            if (calendar.get_id() == _id) {
                mTempCalendar = calendar;
                break;
            }
        }
        if (mTempCalendar == null) {
            // Needs at least one calendar in the list here.
            mTempCalendar = mCalendarsList.get(0);
        }

    }

    private void initView() {
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Settings");
        mWeekStartLayout = (RelativeLayout) findViewById(R.id.WeekStart_layout);
        mDefaultCalendarLayout = (RelativeLayout) findViewById(R.id.DefaultCalendar_layout);
        mHomeTimeZone = (RelativeLayout) findViewById(R.id.HomeTimeZone_layout);
        mUseCheckBox = (CheckBox) findViewById(R.id.UseTimezone_cb);
        mFeedBack = (RelativeLayout) findViewById(R.id.FeedBackLayout);
        mWeekStart_tv = (TextView) findViewById(R.id.WeekStart_tv);
        mDefaultCalendar_tv = (TextView) findViewById(R.id.DefaultCalendar_tv);
        mHome = (TextView) findViewById(R.id.HomeTimeZone);
        mHomeTimeZone_tv = (TextView) findViewById(R.id.HomeTimeZone_tv);

        mWeekStart_tv.setText(mDOSetting.getWeek_start());
        mDefaultCalendar_tv.setText(mTempCalendar.getCalendar_displayName());
        // 0 means the device zone is not followed; any other value checks the box and greys out
        // the home zone row, since the device zone is used instead.
        if (mDOSetting.getIs_use_timezone() == 0) {// unchecked
            mUseCheckBox.setChecked(false);
        } else { // checked
            mUseCheckBox.setChecked(true);
            mHomeTimeZone.setEnabled(false);
            mHome.setEnabled(false);
            mHomeTimeZone_tv.setEnabled(false);
        }
        // The label shows the stored zone by its GMT name at the current instant.
        TimeZonePickerUtils tz_utils = new TimeZonePickerUtils(mContext);
        mHomeTimeZone_tv.setText(tz_utils.getGmtDisplayName(this, mDOSetting.getDefault_timezone(),
                System.currentTimeMillis(), false));

        // The listener is attached only after setChecked above, so the initial state does not fire
        // onCheckedChanged and set mIsChanged.
        mUseCheckBox.setOnCheckedChangeListener(this);
        mWeekStartLayout.setOnClickListener(this);
        mDefaultCalendarLayout.setOnClickListener(this);
        mHomeTimeZone.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow takes the same save and finish path as the back key in onKeyDown.
        case android.R.id.home:
            // The week start dialog is given this label, so its text is taken as the chosen week
            // start.
            mDOSetting.setWeek_start(mWeekStart_tv.getText().toString());
            // If the calendar dialog was never opened, the stored default stays as it is.
            if (mDialog != null) {
                mDOSetting.setDefault_calendar(mDialog.getNowCalendar().get_id());
            }

            mDatebaseUtil.updateSetting(mDOSetting);

            // Example: stored id 7 no longer exists and the fallback calendar has id 2, so "2" and
            // "7" differ and result 3 is set even with no edits.
            String oldCalendarId = (mTempCalendar.get_id()) + "";
            String newCalendarId = (mDOSetting.getDefault_calendar()) + "";
            // tell the caller that the settings changed
            if (mIsChanged || !mTempWeek.equals(mDOSetting.getWeek_start()) || !oldCalendarId.equals(newCalendarId)) {
                // With no change, setResult is not called and the caller gets the default result,
                // RESULT_CANCELED.
                setResult(3);
            }
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.WeekStart_layout:
            ArrayList<String> data = new ArrayList<String>();
            data.add("Sunday");
            data.add("Monday");
            data.add("Tuesday");
            data.add("Wednesday");
            data.add("Thursday");
            data.add("Friday");
            data.add("Saturday");
            // The dialog gets the seven day names and the label it fills in.
            SettingWeekStartDialog dialog = new SettingWeekStartDialog(mContext, data, mWeekStart_tv);
            dialog.show(getFragmentManager(), "");
            break;
        case R.id.DefaultCalendar_layout:
            // Each tap builds a new dialog that replaces the one read on exit; it is handed the
            // calendar resolved at start, not an earlier pick.
            mDialog = new SettingCalenDialog(mContext, mCalendarsList, mTempCalendar, mDefaultCalendar_tv);
            mDialog.show(getFragmentManager(), "");
            break;
        case R.id.HomeTimeZone_layout:
            showTimezoneDialog();
            break;
        case R.id.FeedBackLayout:
            Intent email = new Intent(Intent.ACTION_SEND);
            // The mail carries a fixed recipient, a subject, and device details as its body.
            email.setType("plain/text");
            String[] emailReciver = { "feedback@mail.example" };
            String emailSubject = "CalenMob Pro for Android";
            String emailBody = getHandSetInfo();
            email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
            email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            email.putExtra(Intent.EXTRA_TEXT, emailBody);
            PackageManager packageManager = getPackageManager();
            // startActivity throws ActivityNotFoundException when no activity handles the intent,
            // so a handler is checked for first.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(email, 0);
            boolean isIntentSafe = activities.size() > 0;
            if (isIntentSafe) {
                startActivity(email);
            } else {

                Toast.makeText(this, "Please configure your Mail application before using this feature.",
                        Toast.LENGTH_LONG).show();
            }

            break;
        default:
            break;
        }
    }

    private String getHandSetInfo() {
        // Example body: "Phone Model:X\nSDK Release:Y\nApp Version:Z\n".
        return "Phone Model:" + Build.MODEL + "\nSDK Release:" + Build.VERSION.RELEASE + "\nApp Version:"
                + getAppVersionName(this) + "\n";
    }

    /**
     * Looks up the version name for a fixed package name and returns "" when that name is empty or
     * the lookup throws; a failure is logged, not rethrown.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.obrevio.calenmob", 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void showTimezoneDialog() {
        // The picker gets the current time and the device zone under the keys it reads.
        Bundle b = new Bundle();
        b.putLong("bundle_event_start_time", System.currentTimeMillis());
        String timeZone = Time.getCurrentTimezone();
        b.putString("bundle_event_time_zone", timeZone);

        FragmentManager fm = getFragmentManager();
        // Any picker still shown under the tag is dismissed, so only one is ever open.
        TimeZonePickerDialog tzpd = (TimeZonePickerDialog) fm.findFragmentByTag(FRAG_TAG_TIME_ZONE_PICKER);
        if (tzpd != null) {
            tzpd.dismiss();
        }
        tzpd = new TimeZonePickerDialog();
        tzpd.setArguments(b);
        // A pick comes back through onTimeZoneSet below.
        tzpd.setOnTimeZoneSetListener(this);
        tzpd.show(fm, FRAG_TAG_TIME_ZONE_PICKER);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back triggers the save, so one press saves once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mDOSetting.setWeek_start(mWeekStart_tv.getText().toString());
            if (mDialog != null) {
                mDOSetting.setDefault_calendar(mDialog.getNowCalendar().get_id());
            }

            mDatebaseUtil.updateSetting(mDOSetting);
            String oldCalendarId = (mTempCalendar.get_id()) + "";
            String newCalendarId = (mDOSetting.getDefault_calendar()) + "";
            if (mIsChanged || !mTempWeek.equals(mDOSetting.getWeek_start()) || !oldCalendarId.equals(newCalendarId)) {
                setResult(3);
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle counts as a change, even one that returns the box to its starting state.
        mIsChanged = true;
        if (isChecked) {
            // checked
            mHomeTimeZone.setEnabled(false);
            mHome.setEnabled(false);
            mHomeTimeZone_tv.setEnabled(false);
            // 1 and 0 match the test in initView.
            mDOSetting.setIs_use_timezone(1);
            // the device's zone replaces a home zone picked earlier
            mDOSetting.setDefault_timezone(Time.getCurrentTimezone());
        } else {
            // unchecked
            mHomeTimeZone.setEnabled(true);
            mHome.setEnabled(true);
            mHomeTimeZone_tv.setEnabled(true);
            mDOSetting.setIs_use_timezone(0);
        }
    }

    @Override
    public void onTimeZoneSet(TimeZoneInfo tzi) {
        // The label is updated with the picked zone's GMT name.
        TimeZonePickerUtils tz_utils = new TimeZonePickerUtils(this);
        CharSequence timezoneName = tz_utils.getGmtDisplayName(this, tzi.mTzId, System.currentTimeMillis(), false);
        mHomeTimeZone_tv.setText(timezoneName);
        mIsChanged = true;
        mDOSetting.setDefault_timezone(tzi.mTzId);
        // The pick is saved here at once; leaving the screen saves the object again.
        mDatebaseUtil.updateSetting(mDOSetting);
    }
}
