/*
 * Shows a searchable agenda: calendar events are fetched in windows of mGrouth days, grouped by
 * local "yyyy-MM-dd" day, and handed to AgendaAdapter as ordered day groups. onCreate and each
 * query change call initData() and then initView(), which reloads forward from now. Pulling down
 * (onRefresh) loads backward from the first shown day, and load-more continues forward from the
 * last one. geneItems fills the shared maps mData, mKuaData and mGrouList and also writes
 * MyApplication.AgendaStart, LinJieGre and SearchGre, which handleKua and initData then read.
 * mFetureTime and mOldTime bound how far the window scan may go.
 */
package com.obrevio.calenmob.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.adapter.AgendaAdapter;
import com.obrevio.calenmob.impl.AgendaListenerInterface;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.view.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class SearchAgendaActivity extends FragmentActivity implements AgendaListenerInterface {

    private Context mContext = this;
    /**
     * Day key to the events shown that day; TreeMap keeps "yyyy-MM-dd" keys in calendar order, and
     * the adapter reads this map live.
     */
    private TreeMap<String, ArrayList<DOEvent>> mData = new TreeMap<String, ArrayList<DOEvent>>();
    /**
     * Scratch map for events lasting two or more whole days; it is cleared at the start of every
     * geneItems pass and then merged into mData.
     */
    private TreeMap<String, ArrayList<DOEvent>> mKuaData = new TreeMap<String, ArrayList<DOEvent>>();
    /**
     * Mirror of mData's keys in ascending order; its first and last entries mark where refresh and
     * load-more continue from.
     */
    private ArrayList<String> mGrouList = new ArrayList<String>();
    private AgendaAdapter mAgendaAdapter;

    private SearchView mSearchView;
    private CalenHelper mCalendarHelper = new CalenHelper();

    /**
     * Upper and lower epoch bounds for the window scan, set in initData(); passing either one ends
     * the scan.
     */
    private long mFetureTime = 0;
    private GregorianCalendar mFetureCalendar;
    private long mOldTime = 0;
    private GregorianCalendar mOldCalendar;

    /**
     * Set once the scan crosses mFetureTime or mOldTime; nothing shown resets them, so they stay
     * true for the life of the activity.
     */
    private boolean mIsLastItem = false;
    private boolean mIsFirstItem = false;


    private LoadMoreListView mListView;
    private Handler mHandler;

    /**
     * When true, fetches go through the query overload of getAllEvents using mQueryStr.
     */
    private boolean mIsSearch = false;
    private String mQueryStr;

    /**
     * Size in days of each fetch window that initData(origin, sort) steps through.
     */
    public static int mGrouth = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both bound calendars use the user's default time zone from settings, not the device
        // zone.
        mFetureCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        mOldCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        setContentView(R.layout.activity_search);
        // Cleared here so that only a result-code 2 return during this screen makes the back key
        // report a change.
        MyApplication.isChanged = false;
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.search_custom_actionbar, null);
        getActionBar().setCustomView(titleView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        mSearchView = (SearchView) titleView.findViewById(R.id.search_view);
        mSearchView.requestFocus();
        // Searching runs on every keystroke: the day maps are emptied and the whole load restarts
        // from now with the new text.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returns true to consume submit; the search has already run on each text change.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mIsSearch = true;
                mQueryStr = newText;
                mData.clear();
                mGrouList.clear();
                initData();
                initView();
                return true;
            }
        });
        // Initial load forward from the current moment, before any query is typed.
        initData();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the up button reports a change as the back key does.
            if (MyApplication.isChanged) {
                setResult(2);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the year on each bound calendar (two years ahead for the forward one, a fixed year for
     * the backward one) and keeps the rest of its fields, so the bounds share the current day and
     * time.
     */
    @SuppressWarnings("deprecation")
    private void initData() {

        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        mFetureCalendar.set(Calendar.YEAR, now.get(Calendar.YEAR) + 2);
        mFetureTime = mFetureCalendar.getTimeInMillis();
        mOldCalendar.set(Calendar.YEAR, 2010);
        mOldTime = mOldCalendar.getTimeInMillis();

        // AgendaStart is seeded with now; handleKua clamps multi-day event starts to it and
        // geneItems later moves it to the first fetched event.
        now = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        MyApplication.AgendaStart = (GregorianCalendar) now.clone();
        // A fresh load has no paging boundary yet.
        MyApplication.SearchGre = null;
        geneItems(now, 1);
    }

    /**
     * Runs after every full reload and builds a new adapter over the same mData and mGrouList
     * objects.
     */
    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.AgendaListView);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mAgendaAdapter = new AgendaAdapter(this, mData, mGrouList, null);
        mListView.setAdapter(mAgendaAdapter);
        mListView.setXListViewListener(this);
        // Created on the UI thread, so posted runnables run there after the current callback
        // returns.
        mHandler = new Handler();
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators together.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Puts all-day events ahead of timed ones; it never returns 0, so equal kinds are not treated
     * as ties.
     */
    @Deprecated
    static Comparator<DOEvent> comparator = new Comparator<DOEvent>() {

        @Override
        public int compare(DOEvent lhs, DOEvent rhs) {
            return lhs.getAllDay() == 1 && rhs.getAllDay() == 0 ? -1 : 1;
        }
    };

    /**
     * Appends doe to mKuaData under each consecutive day key from st, for at most days steps and
     * stopping once a day starts after en.
     */
    private void Fenfa(GregorianCalendar st, GregorianCalendar en, DOEvent doe, int days, SimpleDateFormat sdf) {
        ArrayList<DOEvent> every = new ArrayList<>();
        GregorianCalendar startGre = (GregorianCalendar) st.clone();
        GregorianCalendar endGre = (GregorianCalendar) en.clone();
        for (int i = 0; i < days; i++) {
            // Example: st is midnight of day D, en is 10:00 on D+1 and days is 3; keys D and D+1
            // are filled, and D+2 starts after en, so the loop stops.
            if (endGre.before(startGre)) break;
            String key = sdf.format(startGre.getTime());
            if (!mKuaData.containsKey(key)) {
                every = new ArrayList<>();
            } else {
                every = mKuaData.get(key);
            }
            every.add(doe);
            mKuaData.put(key, every);
            startGre.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Works out the span of days on which a multi-day event is listed, clamped to the loaded
     * range, and hands it to Fenfa.
     */
    private void handleKua(int sort, DOEvent doe, int d, SimpleDateFormat sdf) {
        GregorianCalendar startGre = (GregorianCalendar)MyApplication.AgendaStart.clone();
        // The start is the later of AgendaStart and the event's own begin.
        if (doe.getBegin() >= startGre.getTimeInMillis()) {
            startGre.setTimeInMillis(doe.getBegin());
        }
        GregorianCalendar endGre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        endGre.setTimeInMillis(doe.getEnd());
        // With no SearchGre yet, the start is the later of the current moment and the begin.
        if (MyApplication.SearchGre == null) {
            startGre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
            if (doe.getBegin() >= startGre.getTimeInMillis()) {
                startGre.setTimeInMillis(doe.getBegin());
            }
        } else {
            // Loading forward (sort 1) moves the start up to SearchGre; loading backward caps the
            // end at SearchGre, so days already shown are not filled again.
            if (sort == 1) {
                if (!startGre.after(MyApplication.SearchGre)) {
                    startGre = (GregorianCalendar) MyApplication.SearchGre.clone();
                }
            } else {
                if (endGre.after(MyApplication.SearchGre)) {
                    endGre = (GregorianCalendar) MyApplication.SearchGre.clone();
                }
            }
        }
        // LinJieGre is always set before this runs, since handleKua is only reached while looping
        // over a non-empty realList.
        if (MyApplication.LinJieGre.before(endGre)) {
            endGre = (GregorianCalendar) MyApplication.LinJieGre.clone();
        }
        // Truncating to midnight lets Fenfa step in whole days that line up with the day keys.
        startGre.set(Calendar.HOUR, 0);
        startGre.set(Calendar.HOUR_OF_DAY, 0);
        startGre.set(Calendar.MINUTE, 0);
        startGre.set(Calendar.SECOND, 0);
        startGre.set(Calendar.MILLISECOND, 0);
        Fenfa(startGre, endGre, doe, d, sdf);
    }

    /**
     * Fetches the next batch in the given direction (0 backward, 1 forward from origin), then rebuilds
     * mData and mGrouList from it.
     */
    private void geneItems(GregorianCalendar origin, int direction) {
         /*
         已有的数据进行分拣，便于求边界
         本地查询数据
          处理跨天事件
         */
        mKuaData.clear();
        // A jump elsewhere in the app discards all loaded days, so the list restarts from origin.
        if (MyApplication.isJump) {
            mData.clear();
            MyApplication.isJump = false;
        }
        ArrayList<DOEvent> realList = initData(origin, direction);
        // All-day events come first, so realList.get(0) and the last entry follow this order
        // rather than start time.
        Collections.sort(realList, comparator);
        if (realList != null && !realList.isEmpty()) {
            // These boundary values are read by handleKua in the loop below.
            MyApplication.AgendaStart.setTimeInMillis(realList.get(0).getBegin());
            GregorianCalendar linJie = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
            DOEvent last = realList.get(realList.size() - 1);
            linJie.setTimeInMillis(last.getBegin());
            // Timed events are truncated to midnight; all-day begins are kept as stored.
            if (last.getAllDay() == 0) {
                linJie.set(Calendar.HOUR, 0);
                linJie.set(Calendar.HOUR_OF_DAY, 0);
                linJie.set(Calendar.MINUTE, 0);
                linJie.set(Calendar.SECOND, 0);
                linJie.set(Calendar.MILLISECOND, 0);
            }
            MyApplication.LinJieGre = (GregorianCalendar) linJie.clone();
        }

        // Day keys use the user's default zone; onRefresh and onLoadMore parse them back with
        // fixed substring positions.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        ArrayList<DOEvent> every = new ArrayList<>();
        for (DOEvent doe : realList) {
            GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
            if (doe.getAllDay() == 1) {
                gc.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            gc.setTimeInMillis(doe.getBegin());
            // Whole days, rounded down. Example: a 48-hour event gives 2 and is spread over days;
            // a 36-hour event gives 1 and is listed only on its start day.
            int days = (int) ((doe.getEnd() - doe.getBegin()) / (3600l * 1000l * 24));
            if (days > 1) {
                handleKua(direction, doe, days, sdf);
            } else {
                String key = sdf.format(gc.getTime());
                if (!mData.containsKey(key)) {
                    every = new ArrayList<>();
                } else {
                    every = mData.get(key);
                }
                every.add(doe);
                mData.put(key, every);
            }
        }
        //TreeMap组装
        ArrayList<String> kuaKeys = new ArrayList<>();
        for (Map.Entry<String, ArrayList<DOEvent>> entry : mKuaData.entrySet()) {
            kuaKeys.add(entry.getKey());
        }
        // When a day is new, the mKuaData list itself is put into mData; otherwise its events are
        // appended to the existing list.
        for (String str : kuaKeys) {
            if (!mData.containsKey(str)) {
                every = mKuaData.get(str);
            } else {
                every = mData.get(str);
                for (DOEvent d : mKuaData.get(str)) {
                    every.add(d);
                }
            }
            mData.put(str, every);
        }

        // Rebuilt from mData so the group order always matches the sorted keys.
        mGrouList.clear();
        for (Map.Entry<String, ArrayList<DOEvent>> entry : mData.entrySet()) {
            mGrouList.add(entry.getKey());
        }
    }

    /**
     * Collects at most 25 events, stepping mGrouth-day windows away from origin's midnight in
     * direction sort until the cap or a bound is reached.
     */
    private ArrayList<DOEvent> initData(GregorianCalendar origin, int sort) {
        ArrayList<DOEvent> real = new ArrayList<>();
        GregorianCalendar gc = (GregorianCalendar) origin.clone();
        gc.set(Calendar.HOUR, 0);
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        // The extra millisecond places window edges just after midnight.
        gc.set(Calendar.MILLISECOND, 1);
        long start = 0;
        long end = 0;
        // Example with mGrouth 60: backward from day D gives [D-60, D]; forward gives [D, D+60].
        if (sort == 0) {
            end = gc.getTimeInMillis();
            gc.add(Calendar.DAY_OF_MONTH, -1 * mGrouth);
            start = gc.getTimeInMillis();
        } else if (sort == 1) {
            start = gc.getTimeInMillis();
            gc.add(Calendar.DAY_OF_MONTH, mGrouth);
            end = gc.getTimeInMillis();
        }
        int count = 0;
        int realCount = 0;
        // count grows by each window's full fetch size, duplicates included, so this loop and
        // realCount both stop near 25 events.
        while (count <= 25) {
            ArrayList<DOEvent> events;
            if (mIsSearch) {
                events = new CalenHelper().getAllEvents(mContext, start, end, mQueryStr);
            } else {
                events = new CalenHelper().getAllEvents(mContext, start, end);
            }

            for (DOEvent event : events) {
                realCount++;
                if (realCount > 25) {
                    return real;
                }
                // An event is added only if no collected event has the same event id, begin and
                // end.
                if (real.size() > 0) {
                    ArrayList<Boolean> flags = new ArrayList<>();
                    for (DOEvent d : real) {
                        String _id = "" + d.getEvent_id();
                        String _1id = "" + event.getEvent_id();
                        String be = "" + d.getBegin();
                        String be1 = "" + event.getBegin();
                        String en = "" + d.getEnd();
                        String en1 = "" + event.getEnd();
                        if (_id.equals(_1id) && be.equals(be1) && en.equals(en1)) {
                            flags.add(false);
                        } else {
                            flags.add(true);
                        }
                    }
                    if (!flags.contains(false)) {
                        real.add(event);
                    }
                } else {

                    // The first candidate is checked against the day just past SearchGre (one day
                    // later when loading backward, one day earlier when loading forward), or
                    // against its own dtstart day when SearchGre is null.
                    GregorianCalendar checkDay = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    if (MyApplication.SearchGre == null) {
                        checkDay.setTimeInMillis(event.getDtstart());
                    } else {
                        checkDay = (GregorianCalendar) MyApplication.SearchGre.clone();
                        if (sort == 0)
                            checkDay.add(Calendar.DAY_OF_MONTH, 1);
                        else
                            checkDay.add(Calendar.DAY_OF_MONTH, -1);
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String key = sdf.format(checkDay.getTime());
                    boolean add = false;
                    if (!mData.isEmpty()) {
                        ArrayList<DOEvent> dayEvents = mData.get(key);
                        if (dayEvents == null || dayEvents.isEmpty()) {
                            add = true;
                        } else {
                            // add becomes true as soon as that day holds any event with a
                            // different id, or the same id while this event ends at or after
                            // SearchGre.
                            for (DOEvent dayEvent : dayEvents) {
                                String _id = "" + dayEvent.getEvent_id();
                                String _1id = "" + event.getEvent_id();
                                if (_id.equals(_1id)) {
                                    if (MyApplication.SearchGre != null
                                            && event.getEnd() >= MyApplication.SearchGre.getTimeInMillis()) {
                                        add = true;
                                    }
                                } else {
                                    add = true;
                                }
                            }
                        }
                        if (add) {
                            real.add(event);
                        }
                    } else {
                        real.add(event);
                    }
                }
            }
            // Reaching a bound ends the scan with what was collected and sets the matching flag
            // checked by refresh or load-more.
            if (end > mFetureTime) {
                mIsLastItem = true;
                return real;
            } else if (start < mOldTime) {
                mIsFirstItem = true;
                return real;
            }
            count = count + events.size();
            // The next window starts where the last one ended; gc keeps moving mGrouth days at a
            // time.
            if (sort == 0) {
                end = start;
                gc.add(Calendar.DAY_OF_MONTH, -1 * mGrouth);
                start = gc.getTimeInMillis();
            } else if (sort == 1) {
                start = end;
                gc.add(Calendar.DAY_OF_MONTH, mGrouth);
                end = gc.getTimeInMillis();
            }
        }
        return real;
    }

    /**
     * Pull-down handler that loads events before the first shown day.
     */
    @Override
    public void onRefresh() {
        GregorianCalendar temp;
        // With nothing shown it starts from now and leaves SearchGre unchanged.
        if (mGrouList == null || mGrouList.size() == 0) {
            temp = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        } else {
            // Parses the "yyyy-MM-dd" key at fixed positions into local midnight and records it as
            // SearchGre for handleKua and initData.
            String y = mGrouList.get(0).substring(0, 4);
            String m = mGrouList.get(0).substring(5, 7);
            String d = mGrouList.get(0).substring(8, 10);
            temp = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
            temp.set(Calendar.YEAR, Integer.parseInt(y));
            temp.set(Calendar.MONTH, Integer.parseInt(m) - 1);
            temp.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d));
            temp.set(Calendar.HOUR, 0);
            temp.set(Calendar.HOUR_OF_DAY, 0);
            temp.set(Calendar.MINUTE, 0);
            temp.set(Calendar.SECOND, 0);
            temp.set(Calendar.MILLISECOND, 0);
            MyApplication.SearchGre = (GregorianCalendar) temp.clone();
        }

        final GregorianCalendar firstDay = (GregorianCalendar) temp.clone();
        // Probe of the days just before firstDay, used only to decide whether to stop once the lower
        // bound was already hit.
        ArrayList<DOEvent> events = mCalendarHelper.getAllEvents(mContext, firstDay.getTimeInMillis() - mGrouth * 86400000L, firstDay.getTimeInMillis());
        if (mIsFirstItem) {
            if (events.isEmpty()) {
                onLoad();
                return;
            }
        }

        // The reload is posted so geneItems and the adapter update run on the UI thread's queue.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                geneItems(firstDay, 0);
                mAgendaAdapter.notifyDataSetChanged();
                onLoad();

            }
        });
    }

    @Override
    public void onLoadMore() {
        // Nothing loaded yet, so there is no last day to continue from
        if (mGrouList == null || mGrouList.isEmpty()) {
            onLoad();
            return;
        }
        String y = mGrouList.get(mGrouList.size() - 1).substring(0, 4);
        String m = mGrouList.get(mGrouList.size() - 1).substring(5, 7);
        String d = mGrouList.get(mGrouList.size() - 1).substring(8, 10);
        // Built in the settings zone, in which the keys are made, one day after the last shown
        // key, and stored as SearchGre before the forward fetch.
        final GregorianCalendar temp = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
        temp.set(Calendar.YEAR, Integer.parseInt(y));
        temp.set(Calendar.MONTH, Integer.parseInt(m) - 1);
        temp.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d));
        temp.add(Calendar.DAY_OF_MONTH, 1);
        temp.set(Calendar.HOUR, 0);
        temp.set(Calendar.HOUR_OF_DAY, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MILLISECOND, 0);
        MyApplication.SearchGre = (GregorianCalendar) temp.clone();
        ArrayList<DOEvent> events = mCalendarHelper.getAllEvents(mContext, temp.getTimeInMillis(), temp.getTimeInMillis() + mGrouth * 86400000L);
        // After the upper bound has been hit, an empty probe ends here without reloading.
        if (mIsLastItem) {
            if (events.isEmpty()) {
                onLoad();
                return;
            }
        }

                    /* 刷新后回到Ui */
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                geneItems(temp, 1);
                mAgendaAdapter.notifyDataSetChanged();
                onLoad();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 means events may have changed: search mode ends and everything reloads
        // from now.
        switch (resultCode) {
            case 2: {
                MyApplication.isChanged = true;
                mIsSearch = false;
                mData.clear();
                mGrouList.clear();
                initData();
                initView();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Passes result code 2 on to the caller when a child screen reported a change.
                if (MyApplication.isChanged) {
                    setResult(2);
                }
                finish();
                handled = true;
                break;
            }
            default:
                handled = super.onKeyUp(keyCode, event);
                break;

        }

        return handled;
    }

}
