/*
 * Shows calendar events as an agenda grouped by day and extends it backwards or forwards as the
 * user pulls the list. initData queries CalenHelper in windows of mGrouth days and keeps at most
 * 25 events. geneItems buckets those events into mData under yyyy-MM-dd keys, spreading multi-day
 * events over each of their days through handleKua and Fenfa. mData and mGrouList are shared by
 * reference with AgendaAdapter, so they are changed in place and followed by notifyDataSetChanged.
 * The paging position lives in static MyApplication fields: AgendaGre marks the boundary the next
 * batch continues from, AgendaStart and LinJieGre clip multi-day spans, and isJump makes the next
 * load discard all shown days.
 */
package com.obrevio.calenmob.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;
import com.obrevio.calenmob.R;
import com.obrevio.calenmob.activity.NewEventActivity;
import com.obrevio.calenmob.adapter.AgendaAdapter;
import com.obrevio.calenmob.impl.Activity2FragmentInterface;
import com.obrevio.calenmob.impl.AgendaListenerInterface;
import com.obrevio.calenmob.impl.Fragment2ActivityInterface;
import com.obrevio.calenmob.utils.CalenHelper;
import com.obrevio.calenmob.view.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Serves as the pull listener of LoadMoreListView (onRefresh/onLoadMore), as the host's callback
 * target (jump2Date, myResult) and as the click handler for its two buttons.
 */
@SuppressLint("ValidFragment")
public class AgendaFragment extends Fragment implements AgendaListenerInterface, Activity2FragmentInterface, View.OnClickListener{

	private FragmentActivity mActivity;
	/**
	 * Keys are formatted in the user's default timezone; TreeMap ordering of yyyy-MM-dd strings is
	 * chronological, so groups come out oldest first.
	 */
	private TreeMap<String, ArrayList<DOEvent>> mData = new TreeMap<String, ArrayList<DOEvent>>();	//行程单数据源
	/**
	 * Scratch map for one batch: cleared at the start of each geneItems call and merged into mData
	 * at its end.
	 */
	private TreeMap<String, ArrayList<DOEvent>> mKuaData = new TreeMap<String, ArrayList<DOEvent>>();	//跨天事件数据
	/**
	 * The keys of mData in ascending order, rebuilt after every load; onRefresh and onLoadMore
	 * read its first and last key to find where to continue.
	 */
	private ArrayList<String> mGrouList = new ArrayList<String>();
	private LoadMoreListView mListView;
	private AgendaAdapter mAgendaAdapter;
	private Handler mHandler;
	/**
	 * Midnight today in the default timezone, used as the start of the first forward load.
	 */
	private GregorianCalendar mNowGre;	//记录第一个日期的起始时间
	/**
	 * mFetureCalendar and mOldCalendar only supply the millisecond bounds mFetureTime and mOldTime
	 * that stop initData from paging further.
	 */
	private GregorianCalendar mFetureCalendar;	//记录往后的最后时间
	private GregorianCalendar mOldCalendar;	//记录往前的最后时间
	private CalenHelper mCalendarHelper = new CalenHelper();
	/**
	 * Width in days of each query window in initData; being static, a change affects every
	 * instance.
	 */
	public static int mGrouth = 60;	//天数
	private long mFetureTime = 0;
	private long mOldTime = 0;
	
	/**
	 * Set by initData once a forward window ends after mFetureTime; after that, onLoadMore skips
	 * the load if its probe finds nothing.
	 */
	private boolean mIsLastItem = false;	//已查到往后的最后时间
	/**
	 * Set by initData once a backward window starts before mOldTime; after that, onRefresh skips
	 * the load if its probe finds nothing.
	 */
	private boolean mIsFirstItem = false;	//已查到往前的最后时间
	private Fragment2ActivityInterface mFragment2ActivityInterface;
	
	@Deprecated
	static Comparator<DOEvent> comparator=new Comparator<DOEvent>(){
        @Override
        public int compare(DOEvent lhs, DOEvent rhs) {
            return (lhs.getAllDay()==1 && rhs.getAllDay()==0) ? -1 : 1;
        }
    };
	
	
	public AgendaFragment(FragmentActivity mActivity) {
		super();
		this.mActivity = mActivity;
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Fragment2ActivityInterface, or this cast throws
		// ClassCastException.
		this.mFragment2ActivityInterface = (Fragment2ActivityInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing AgendaGre makes the first load key events by their own begin day instead of by
		// a paging boundary held in the static field.
		MyApplication.AgendaGre = null;
		mNowGre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		mFetureCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));//记录到此结束
		mOldCalendar = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		// The forward bound lies two years from the current instant; the backward one is fixed.
		mFetureCalendar.add(Calendar.YEAR, 2);
		mFetureTime = mFetureCalendar.getTimeInMillis();
		mOldCalendar.set(Calendar.YEAR, 2010);
		mOldTime = mOldCalendar.getTimeInMillis();
		mNowGre.set(Calendar.MILLISECOND, 0);
		mNowGre.set(Calendar.SECOND, 0);
		mNowGre.set(Calendar.MINUTE, 0);
		// HOUR_OF_DAY, set after HOUR, decides the hour here, giving midnight.
		mNowGre.set(Calendar.HOUR, 0);
		mNowGre.set(Calendar.HOUR_OF_DAY, 0);
		// AgendaStart is a clone, so the later setTimeInMillis in geneItems does not move mNowGre.
		MyApplication.AgendaStart = (GregorianCalendar) mNowGre.clone();
		geneItems(mNowGre, 1);	//获取数据
	}	
	
	/**
	 * Adds doe to mKuaData under each day key from startGre onward, stopping after days keys or
	 * once startGre passes endGre. It works on clones, so the caller's calendars stay unchanged.
	 * Example: startGre at midnight of day 1, endGre at 10:00 of day 3, days 3 gives keys for days
	 * 1, 2 and 3.
	 */
	private void Fenfa(GregorianCalendar st,GregorianCalendar en,DOEvent doe,int days,SimpleDateFormat sdf){
		ArrayList<DOEvent> every = new ArrayList<DOEvent>();
		GregorianCalendar startGre = (GregorianCalendar) st.clone();
		GregorianCalendar endGre = (GregorianCalendar) en.clone();
		for (int i = 0; i < days; i++) {
			if (endGre.before(startGre)) {
				break;
			}else{
				String key = sdf.format(startGre.getTime());
				
				// A day not seen yet gets a new list; a day already present gets doe appended to
				// its existing list.
				if (!mKuaData.containsKey(key)) {
					every = new ArrayList<DOEvent>();
				}else{
					every = mKuaData.get(key);
				}
				
				every.add(doe);
				
				mKuaData.put(key, every);
				
				startGre.add(Calendar.DATE, 1);
			}
		}
	}
	
	/**
	 * Clips a multi-day event to the part that belongs in this batch, then hands it to Fenfa. The
	 * start is the later of AgendaStart and the event begin, and the end is the event end capped
	 * at LinJieGre, which geneItems set from the batch's last event.
	 */
	private void handleKua(int sort,DOEvent doe,int d,SimpleDateFormat sdf) {
		GregorianCalendar startGre = (GregorianCalendar) MyApplication.AgendaStart.clone();
		if (doe.getBegin()>=startGre.getTimeInMillis()) {
			startGre.setTimeInMillis(doe.getBegin());
		}
		GregorianCalendar endGre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		endGre.setTimeInMillis(doe.getEnd());
		// On a load without a boundary, the lower bound is the current instant instead of
		// AgendaStart.
		if (MyApplication.AgendaGre==null) {
			startGre = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			if (doe.getBegin()>=startGre.getTimeInMillis()) {
				startGre.setTimeInMillis(doe.getBegin());
			}
		}else {
			// Forward paging raises the start to AgendaGre, and backward paging lowers the end to
			// it, so days already on screen are not filled again.
			if (sort==1) {
				if (!startGre.after(MyApplication.AgendaGre)) {
					startGre = (GregorianCalendar) MyApplication.AgendaGre.clone();
				}
			}else {
				if (endGre.after(MyApplication.AgendaGre)) {
					endGre = (GregorianCalendar) MyApplication.AgendaGre.clone();
				}
			}
		}
		
		if (MyApplication.LinJieGre.before(endGre)) {
			endGre = (GregorianCalendar) MyApplication.LinJieGre.clone();
		}
		// The start is truncated to midnight so that Fenfa's one-day steps land on day starts.
		startGre.set(Calendar.HOUR, 0);
		startGre.set(Calendar.HOUR_OF_DAY, 0);
		startGre.set(Calendar.MINUTE, 0);
		startGre.set(Calendar.SECOND, 0);
		startGre.set(Calendar.MILLISECOND, 0);
		Fenfa(startGre,endGre, doe, d, sdf);
	}
	
	    /**
	     * Loads one batch in direction j (1 forward, 0 backward) starting from calen, and rebuilds
	     * mData and mGrouList in place.
	     */
	    private void geneItems(GregorianCalendar calen,int j){
	        mKuaData.clear();//清除之前有数据但是已经过期的历史数据
	        if (MyApplication.isJump) {//使用jump函数使之变成true
	            mData.clear();
	            MyApplication.isJump = false;//每次点了jump函数，都把mData清掉
	        }

	        ArrayList<DOEvent> realList = initData(calen,j);//得到现拥有的数据

	        // The first and last items read below are taken after this ordering, so they follow
	        // all-day-first order rather than time.
	        Collections.sort(realList, comparator);//对realList进行排序


	        if (realList!=null && !realList.isEmpty()) {//该数组列表不为空
	            MyApplication.AgendaStart.setTimeInMillis(realList.get(0).getBegin());

	            // LinJieGre becomes the end of the last event. For a timed event it is truncated
	            // to midnight in the default timezone; for an all-day event it is kept as is, read
	            // in UTC.
	            GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	            DOEvent d = realList.get(realList.size()-1);
	            if (d.getAllDay() == 1) {//全天
	                g.setTimeZone(TimeZone.getTimeZone("UTC"));
	            }
	            g.setTimeInMillis(d.getEnd());
	            if (d.getAllDay() == 0) {//非全天

	                g.set(Calendar.MILLISECOND, 0);
	                g.set(Calendar.SECOND, 0);
	                g.set(Calendar.MINUTE, 0);
	                g.set(Calendar.HOUR, 0);
	                g.set(Calendar.HOUR_OF_DAY, 0);

	            }
	            MyApplication.LinJieGre = (GregorianCalendar) g.clone();

	        }


	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//Formatter DATA
	        sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	        ArrayList<DOEvent> every;

	        for(DOEvent doe : realList){

	            GregorianCalendar gc_Start = new GregorianCalendar();
	            GregorianCalendar gc_end = new GregorianCalendar();

	            // All-day events are read in UTC with their end moved back 1 ms, so an event
	            // ending at the next midnight counts only up to its last real day. Example: begin
	            // at day 1 00:00 and end at day 3 00:00 gives an end of day 2 23:59:59.999, which
	            // is two days.
	            if (doe.getAllDay()==1) {//全天
	                gc_Start.setTimeZone(TimeZone.getTimeZone("UTC"));
	                gc_end.setTimeZone(TimeZone.getTimeZone("UTC"));//将时区设为零时区，若是在你设置的时区之外的话，与标准时间有偏差


	                gc_Start.setTimeInMillis(doe.getBegin());
	                gc_end.setTimeInMillis(doe.getEnd()-1);

	            }else{
	                gc_Start.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	                gc_end.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	                //以上代码将计时的时区改为用户设置的时区，这样不会与设置的时区有偏差
	                gc_Start.setTimeInMillis(doe.getBegin());
	                gc_end.setTimeInMillis(doe.getEnd());
	            }
	            // Counts the calendar days an event touches by stepping the start one day at a
	            // time until its year, month and date match the end; an end before the start
	            // leaves 1.
	            int daysCount=1;
	            if(!gc_end.before(gc_Start)){
	                while(gc_end.get(Calendar.YEAR)!=gc_Start.get(Calendar.YEAR)||gc_end.get(Calendar.MONTH)!=gc_Start.get(Calendar.MONTH)||gc_end.get(Calendar.DATE)!=gc_Start.get(Calendar.DATE)){
	                    gc_Start.add(Calendar.DATE,1);
	                    daysCount++;
	                }
	            }

	            // An event spanning several days goes into mKuaData through handleKua; a
	            // single-day event goes straight into mData under its start day.
	            if (daysCount>1){
	                handleKua(j, doe,daysCount,sdf);//在此函数中将跨天事件的每天数据插入临时的mKuaData中
	            }else{
	                // An all-day begin is a UTC midnight, so its day is read in gc_Start's zone.
	                SimpleDateFormat daySdf = (SimpleDateFormat) sdf.clone();
	                daySdf.setTimeZone(gc_Start.getTimeZone());
	                String key = daySdf.format(gc_Start.getTime());

	                if(!mData.containsKey(key)){
	                    every= new ArrayList<DOEvent>();
	                }else{
	                    every= mData.get(key);
	                }

	                every.add(doe);
	                mData.put(key, every);
	            }
	        }

	        ArrayList<String> mKua = new ArrayList<String>();
	        Iterator<Map.Entry<String, ArrayList<DOEvent>>> entryIterator = mKuaData.entrySet().iterator();
	        while (entryIterator.hasNext()) {
	            Map.Entry<String, ArrayList<DOEvent>> entry = entryIterator.next();
	            String key = entry.getKey();
	            mKua.add(key);
	        }

	        // For a day absent from mData, the mKuaData list itself is stored; otherwise the
	        // multi-day events are appended after that day's single-day ones.
	        for(String str : mKua){//将跨天日期加入AgendaList对应的日期key中
	            if(!mData.containsKey(str)){
	                every = mKuaData.get(str);
	            }else{
	                every = mData.get(str);
	                for (DOEvent d : mKuaData.get(str)) {
	                    every.add(d);
	                }
	            }
	            mData.put(str, every);
	        }

	        // The list is cleared and refilled rather than replaced, because the adapter holds
	        // this same list object.
	        mGrouList.clear();
	        Iterator<Map.Entry<String, ArrayList<DOEvent>>> iter = mData.entrySet().iterator();
	        while (iter.hasNext()) {
	            Map.Entry<String, ArrayList<DOEvent>> entry = iter.next();
	            String key = entry.getKey();
	            mGrouList.add(key);
	        }

	    }
	
	/**
	 * Queries events in mGrouth-day windows from calen, moving forward (sort 1) or backward (sort
	 * 0), and returns at most 25 of them. Example: forward from day D with mGrouth 60, the first
	 * window runs from D 00:00:00.001 to D+60 23:59:59.999, and the next window starts where that
	 * one ended.
	 */
	private ArrayList<DOEvent> initData(GregorianCalendar calen,int sort){
	    ArrayList<DOEvent> real = new ArrayList<DOEvent>();

	    GregorianCalendar gc = (GregorianCalendar) calen.clone();

	    if (sort == 1) {
	        gc.set(Calendar.HOUR,0);
	        gc.set(Calendar.HOUR_OF_DAY, 0);
	        gc.set(Calendar.MINUTE, 0);
	        gc.set(Calendar.SECOND, 0);
	        gc.set(Calendar.MILLISECOND, 1);
	    }

	    long start = 0;
	    long end = 0;

	    // Backward: the window ends at the given instant and starts at midnight mGrouth days
	    // earlier.
	    if (sort == 0) {

	        end = gc.getTimeInMillis();//结束时间 此时传进来的是当前 YYYY MM DD HH MM SS SSS

	        gc.set(Calendar.HOUR,0);
	        gc.set(Calendar.HOUR_OF_DAY, 0);
	        gc.set(Calendar.MINUTE, 0);
	        gc.set(Calendar.SECOND, 0);
	        gc.set(Calendar.MILLISECOND, 0);
	        gc.add(Calendar.DATE, -mGrouth);//加载周期为mGrouth天

	        start = gc.getTimeInMillis();//起始时间 mGrouth天之前
	    }else if(sort==1){

	        start = gc.getTimeInMillis();//起始日期的开始 YYYY MM DD 00 00 00 000

	        gc.add(Calendar.DATE, mGrouth);//加载周期为mGrouth天
	        gc.set(Calendar.HOUR, 11);//12小时制
	        gc.set(Calendar.HOUR_OF_DAY,23);//24小时制
	        gc.set(Calendar.MINUTE, 59);
	        gc.set(Calendar.SECOND, 59);
	        gc.set(Calendar.MILLISECOND, 999);

	        end =  gc.getTimeInMillis();
	    }

	    int count = 0;
	    ArrayList<DOEvent> windowEvents;
	    int realCount = 0;//用来限制处理的事件数量
	    // Keeps taking windows until more than 25 events have been fetched or a bound is crossed;
	    // realCount separately ends the whole call at the 26th event examined.
	    while  (count <= 25) {
	        windowEvents = mCalendarHelper.getAllEvents(mActivity, start,end);//获取区间内的事件列表
	        for(DOEvent event:windowEvents){

	            realCount = realCount + 1;
	            if (realCount > 25) {
	                return real;
	            }

	            //如果不只是第一次载入,则检索队列中是否有和要插入的事件相同的重复事件，如果有则不插入real中
	            if (real.size()>0) {
	                ArrayList<Boolean> b = new ArrayList<Boolean>();
	                for(DOEvent d:real){
	                    String _id = "" + d.getEvent_id();
	                    String _1id = "" + event.getEvent_id();
	                    String be = "" + d.getBegin();
	                    String be1 = "" + event.getBegin();
	                    String en = "" + d.getEnd();
	                    String en1 = "" + event.getEnd();
	                    if (_id.equals(_1id) && be.equals(be1) && en.equals(en1)) {
	                        b.add(false);
	                    }else{
	                        b.add(true);
	                    }
	                }
	                if(!b.contains(false)){
	                    real.add(event);
	                }
	                // Only the first event of the call gets past this point to the boundary-day
	                // check below; every later event is handled by the duplicate test.
	                continue;
	            }

	            GregorianCalendar keyDay = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));

	            if (event.getAllDay()==1) {
	                //全天事件使用UTC时区
	                keyDay.setTimeZone(TimeZone.getTimeZone("UTC"));
	            }
	            // With no boundary, the key is the event's own begin day. With a boundary, it is
	            // the shown day next to AgendaGre: one day after it when going backward, one day
	            // before it when going forward.
	            if (MyApplication.AgendaGre==null) {
	                keyDay.setTimeInMillis(event.getBegin());
	            }else {

	                keyDay =(GregorianCalendar) MyApplication.AgendaGre.clone();
	                //从当前加载的起始时间开始加载
	                if (sort==0) {
	                    keyDay.add(Calendar.DATE, 1);
	                }else{
	                    keyDay.add(Calendar.DATE, -1);
	                }
	            }



	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	            sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
	            String key = sdf.format(keyDay.getTime());

	            // The event is kept if the boundary day is empty or holds another event id, or if
	            // it is the same event and still ends at or after AgendaGre. keep never resets, so a
	            // single differing entry is enough to keep it.
	            boolean keep = false;
	            if(!mData.isEmpty()){//若已经进行了初始化
	                ArrayList<DOEvent> tem;
	                tem = mData.get(key);

	                if(tem==null || tem.isEmpty()){
	                    keep = true;
	                }else{
	                    for(DOEvent listed : tem){

	                        String _id = "" + listed.getEvent_id();
	                        String _1id = "" + event.getEvent_id();
	                        if(_id.equals(_1id)){
	                            if (MyApplication.AgendaGre!=null && event.getEnd() >= MyApplication.AgendaGre.getTimeInMillis()) {
	                                keep = true;
	                            }
	                        }else{
	                            keep = true;
	                        }
	                    }
	                }
	                if(keep){
	                    real.add(event);
	                }

	            }else{//若是第一次初始化
	                real.add(event);
	            }

	        }


	        // Crossing either bound stops paging and records that this end of the range has been
	        // reached.
	        if (end>mFetureTime) {
	            mIsLastItem=true;
	            break;

	        }
	        if (start<mOldTime) {
	            mIsFirstItem=true;
	            break;
	        }


	        // The count includes every fetched event, whether or not it was added to real.
	        count = count + windowEvents.size();

	        // Slides the window mGrouth days in the load direction; the old edge becomes the new
	        // opposite edge.
	        if(sort==0){
	            end = start;
	            gc.add(Calendar.DATE, -mGrouth);//向后移动mGrouth天
	            start = gc.getTimeInMillis();

	        }else if(sort==1){
	            start = end;
	            gc.add(Calendar.DATE, mGrouth);//向前移动mGrouth天
	            end = gc.getTimeInMillis();
	        }
	    }

	    return real;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_agenda, container, false);
		mFragment2ActivityInterface.getDate2Show(null, 5);
		ImageButton ToToday = (ImageButton) v.findViewById(R.id.to_today_imageb);
		ImageButton NewEvent = (ImageButton) v.findViewById(R.id.new_event_imageb);
		ToToday.setOnClickListener(this);
		NewEvent.setOnClickListener(this);
		TextView mTodayNumber = (TextView) v.findViewById(R.id.TodayNumber);
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		mTodayNumber.setText(gc.getTime().getDate()+"");
		
		
		mListView = (LoadMoreListView) v.findViewById(R.id.AgendaListView);
		mListView.setPullLoadEnable(true);//设置该自定义ListView可以往上拉
		mListView.setPullRefreshEnable(true);//设置该自定义ListView可以往下拉
		// The adapter receives mData and mGrouList themselves, not copies, so the in-place
		// rebuilds in geneItems are what it displays.
		mAgendaAdapter = new AgendaAdapter(mActivity, mData, mGrouList, mFragment2ActivityInterface);
		mListView.setAdapter(mAgendaAdapter);
		mListView.setXListViewListener(this);//实现了以下的onRefresh()、onLoadMore()函数
		mHandler = new Handler();
		
		return v;
	}

	/**
	 * Ends both pull indicators once a load has been applied.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

//触到头
	@Override
	public void onRefresh() {		//往前加载
		GregorianCalendar temp;
		if (mGrouList == null || mGrouList.size() == 0) {
			temp = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		}else{		//不为空
			String y = mGrouList.get(0).substring(0,4);
			String m = mGrouList.get(0).substring(5,7);
			String d = mGrouList.get(0).substring(8,10);
			temp = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			temp.set(Calendar.YEAR, Integer.parseInt(y));
			temp.set(Calendar.MONTH, Integer.parseInt(m)-1);
			temp.set(Calendar.DATE, Integer.parseInt(d));
			temp.add(Calendar.DATE, -1);

			temp.set(Calendar.HOUR, 11);
			temp.set(Calendar.HOUR_OF_DAY,23);
			temp.set(Calendar.MINUTE, 59);
			temp.set(Calendar.SECOND, 59);
			temp.set(Calendar.MILLISECOND, 999);
			MyApplication.AgendaGre = (GregorianCalendar) temp.clone();
		}
		GregorianCalendar gg = (GregorianCalendar) temp.clone();//clone temp
		// A probe over the mGrouth days before gg; if the earliest bound was already reached and the
		// probe is empty, nothing is posted.
		ArrayList<DOEvent> windowEvents = mCalendarHelper.getAllEvents(mActivity, gg.getTimeInMillis()-mGrouth*86400000L, gg.getTimeInMillis());
		if (mIsFirstItem && windowEvents.isEmpty()) {
			onLoad();
			return;
		}
		// The Handler was created on the main thread in onCreateView, so the rebuild and
		// notifyDataSetChanged run on the main looper after this callback returns.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				geneItems(gg, 0);
				mAgendaAdapter.notifyDataSetChanged();
				onLoad();
			}
		});
	}

	//触到尾
	@Override
	public void onLoadMore() {//往后加载
		GregorianCalendar temp;
		if (mGrouList == null || mGrouList.size() == 0) {
			temp = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		}else{
			String y = mGrouList.get(mGrouList.size()-1).substring(0, 4);
			String m = mGrouList.get(mGrouList.size()-1).substring(5,7);
			String d = mGrouList.get(mGrouList.size()-1).substring(8,10);
			temp = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			temp.set(Calendar.YEAR, Integer.parseInt(y));
			temp.set(Calendar.MONTH, Integer.parseInt(m)-1);
			temp.set(Calendar.DATE, Integer.parseInt(d));
			temp.add(Calendar.DATE, 1);
			temp.set(Calendar.HOUR, 0);
			temp.set(Calendar.HOUR_OF_DAY,0);
			temp.set(Calendar.MINUTE, 0);
			temp.set(Calendar.SECOND, 0);
			temp.set(Calendar.MILLISECOND, 0);
			MyApplication.AgendaGre = (GregorianCalendar) temp.clone();
		}
		GregorianCalendar gg = (GregorianCalendar) temp.clone();
		ArrayList<DOEvent> windowEvents = mCalendarHelper.getAllEvents(mActivity, gg.getTimeInMillis(), gg.getTimeInMillis()+mGrouth*86400000L);
		// Skips the load when the latest bound was already reached and the forward probe finds no
		// events.
		if (mIsLastItem && windowEvents.isEmpty()) {
			onLoad();
			return;
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				geneItems(gg, 1);
				mAgendaAdapter.notifyDataSetChanged();
				onLoad();
			}
		});
	}

	
	@Override
	public void myHandEvent(MotionEvent ev) {
	}
	
	@Override
	public void onClick(View v) {
		GregorianCalendar eventStart;
		Intent intent;
		Bundle b;
		switch (v.getId()) {
		case R.id.to_today_imageb:
			// Delegates to the host's reLoad with the same code 5 that this fragment uses
			// elsewhere.
			mFragment2ActivityInterface.reLoad(5);
			break;
		case R.id.new_event_imageb:
			// Opens NewEventActivity for a timed event at the current time in the default
			// calendar, with an empty title, using request code 2.
			eventStart = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			intent = new Intent();
			intent.setClass(mActivity, NewEventActivity.class);
			b = new Bundle();
			b.putInt("allday", 0);
			b.putInt("halfHour", 0);
			b.putSerializable("calendar", eventStart);
			b.putString("title", "");
			b.putInt("setting", MyApplication.DOSETTING.getDefault_calendar());
			intent.putExtras(b);
			startActivityForResult(intent, 2);
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whenever the result code is 2, regardless of the request code.
		if (resultCode==2) {
			mFragment2ActivityInterface.reLoad(5);
		}
	}

	
	@Override
	public void myResult() {
		mFragment2ActivityInterface.reLoad(5);
	}

	@Override
	public void jump2Date(GregorianCalendar gc) {
		// isJump makes geneItems drop every shown day, and setting AgendaGre to the target makes
		// initData and handleKua treat that date as the boundary for a fresh forward load.
		MyApplication.isJump = true;
		MyApplication.AgendaGre = (GregorianCalendar) gc.clone();
		AgendaFragment.this.geneItems(gc,1);
		AgendaFragment.this.mAgendaAdapter.notifyDataSetChanged();
	}
	
}
