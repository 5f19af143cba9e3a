package com.obrevio.calenmob.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevio.calenmob.DataObject.DOCalendar;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.adapter.CalenInfoAdapter;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.view.AddCalenColorDialog;
import com.obrevio.calenmob.view.CalenAdditionItemView;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Calendars screen: the calendars grouped by account name, through CalenInfoAdapter, which
 * toggles, recolours, renames and deletes them. The menu adds a local calendar. Whatever changes
 * a calendar sets MyApplication.isChanged, and leaving then returns result code 2.
 */
public class CalenListActivity extends Activity {
    private ListView mListView;
    private CalenHelper mCalenHelper = new CalenHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialogs keep their state in fields that their constructors set, so none is restored
        // from a saved state (rotation, a restored process): this screen makes them anew.
        super.onCreate(null);
        setContentView(R.layout.activity_calendar_list);
        MyApplication.isChanged = false;
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Calendars");
        mListView = (ListView) findViewById(R.id.CalenInfo_lv);
        showCalendars();
    }

    /**
     * Reads the calendars again and gives the list a new adapter; groups come sorted by account
     * name (TreeMap).
     */
    private void showCalendars() {
        TreeMap<String, ArrayList<DOCalendar>> data = new TreeMap<String, ArrayList<DOCalendar>>();
        for (DOCalendar calendar : mCalenHelper.getAllCalendars(this)) {
            if (!data.containsKey(calendar.getAccount_name())) {
                data.put(calendar.getAccount_name(), new ArrayList<DOCalendar>());
            }
            data.get(calendar.getAccount_name()).add(calendar);
        }
        ArrayList<String> groupList = new ArrayList<String>(data.keySet());
        mListView.setAdapter(new CalenInfoAdapter(this, data, groupList, mListView));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_calendar_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.newCalendar:
            addCalendar();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back and Up both end here.
     */
    @Override
    public void finish() {
        if (MyApplication.isChanged) {
            setResult(2);
        }
        super.finish();
    }

    /**
     * Asks for a name and a colour (AddCalenColorDialog writes the pick to
     * MyApplication.CALEN_COLOR and the preview) and inserts a local calendar with the values
     * MainActivity.newACalendar uses. An empty name adds nothing.
     */
    private void addCalendar() {
        View view = View.inflate(this, R.layout.activity_add_calendar, null);
        final EditText name = (EditText) view.findViewById(R.id.calendar_name_et);
        final LinearLayout colorLayout = (LinearLayout) view.findViewById(R.id.CalenColorLayout);
        MyApplication.CALEN_COLOR = MyApplication.COLOR_RGB_CALEN[0];
        colorLayout.addView(new CalenAdditionItemView(this, null, MyApplication.CALEN_COLOR));
        view.findViewById(R.id.choose_color_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddCalenColorDialog(CalenListActivity.this, MyApplication.CALEN_COLOR, colorLayout)
                        .show(getFragmentManager(), "");
            }
        });
        new AlertDialog.Builder(this)
                .setTitle("New Calendar")
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String calendarName = name.getText().toString();
                        if (calendarName.equals("")) {
                            return;
                        }
                        ContentValues values = new ContentValues();
                        values.put(Calendars.NAME, calendarName);
                        values.put(Calendars.CALENDAR_DISPLAY_NAME, calendarName);
                        values.put(Calendars.ACCOUNT_NAME, "LOCAL");
                        values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
                        values.put(Calendars.CALENDAR_COLOR, MyApplication.CALEN_COLOR);
                        values.put(Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone());
                        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
                        values.put(Calendars.OWNER_ACCOUNT, "LOCAL");
                        values.put(Calendars.SYNC_EVENTS, 1);
                        values.put(Calendars.VISIBLE, 1);
                        if (mCalenHelper.insertCalendar(CalenListActivity.this, "LOCAL", "LOCAL", values) != -1) {
                            MyApplication.isChanged = true;
                            showCalendars();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
