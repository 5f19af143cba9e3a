/*
 * Builds two things for the day shown by gg: an event count for each of the 24 hours (countNum)
 * and a side-by-side column layout for the events. The constructor loads events through
 * DayShowEvents and drops those lasting 24 whole hours or more from a copy. It passes that copy to
 * placeEvents, which repeatedly takes the next event from zuixiao, gives it a column and an
 * overlap group through setlie, and then works out a pixel width per group. Next the constructor
 * files each forward event shorter than a day under its begin hour. It then walks the full list,
 * adding counts for the hour where a non-all-day event starts and for the later hours it reaches,
 * including hours past midnight. Every clock field is read in the time zone set in
 * MyApplication.DOSETTING, which must already be loaded.
 */
package com.obrevio.calenmob.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Display;

import com.obrevio.calenmob.DataObject.DOEvent;
import com.obrevio.calenmob.MyApplication;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CaculateHourEventsNum {
	/**
	 * Every event DayShowEvents returns for gg, long ones included; the hour buckets and countNum
	 * are built from this list.
	 */
	public ArrayList<DOEvent> mLocalEventList;
	public ArrayList<DOEvent> mLocalEventListCopy;
	/**
	 * Events under 24 whole hours, which placeEvents lays out into columns and groups.
	 */
	public ArrayList<DOEvent> mShortEventList;
	/**
	 * Event count per hour of day, indexed 0 to 23 in the configured time zone.
	 */
	public int [] countNum;

	/**
	 * Maps an overlap group (leixin) to the column width in pixels for its events.
	 */
	public  Map<Integer,Integer> mLeixinWidthMap;
	private ArrayList<TextViewHelperCaculator> mTextViewList;

	private TextViewHelperCaculator mTextViewHelperCaculator;
	private  DayShowEvents mShowEvents;
	/** 存放TextViewHelperCaculator */
	private  Map<Integer, ArrayList<TextViewHelperCaculator>> mTextViewHelperCaculatorMap;
	private int mFlag;
	private int width;	
	private int mWidth;
	/**
	 * Highest group number handed out so far; placeEvents computes widths for groups 0 through
	 * this value.
	 */
	private int leixin_sum = 0;

	public CaculateHourEventsNum( Activity mActivity, GregorianCalendar gg,int flag) {
		Display dis = mActivity.getWindowManager().getDefaultDisplay();
		 width = dis.getWidth();
		 // Seven eighths of the screen width, for example 1080 - 135 = 945 pixels.
		 mWidth = width - width / 8;
		 mFlag=flag;
		
		 mShowEvents = new DayShowEvents(mActivity, gg);
		 
		  mLocalEventList = mShowEvents.mLocalEventList;

		 // Removals happen on the copy mShortEventList, because removing from the list being
		 // iterated would throw ConcurrentModificationException.
		 mLocalEventListCopy=(ArrayList<DOEvent>) mLocalEventList.clone();		 
		 mShortEventList=(ArrayList<DOEvent>) mLocalEventListCopy.clone();
		 // 去掉持续24小时及以上的事件
		 for (DOEvent dd : mLocalEventListCopy) {
			 boolean mBd;
				GregorianCalendar GreBegin = new GregorianCalendar(
						TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
				GregorianCalendar GreEnd = new GregorianCalendar(
						TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
				GreBegin.setTimeInMillis(dd.getBegin());
				GreEnd.setTimeInMillis(dd.getEnd());
	        	String tt=dd.getTitle();
	        	int ss=dd.getAllDay();       	
	        	
            	int beginHour=GreBegin.get(GregorianCalendar.HOUR_OF_DAY);
            	long diff= dd.getEnd() - dd.getBegin();
        		// Integer division truncates: an event of 23h59m gives 23 and stays, while exactly
        		// 24h gives 24 and is removed.
        		long diffHours = diff / (60 * 60 * 1000) ;
        		long diffDays = diff / (24 * 60 * 60 * 1000);
        		if (diffDays <= 0) {
        			if(GreBegin.before(GreEnd)){
        				
        				if (diffHours < 24) {
							mBd = true;
						} else {
							mBd = false;
						}
        			}
        		}
				if (diffHours >= 24) {
					mShortEventList.remove(dd);
					
				}
		}

		// placeEvents must run before the per-hour buckets below; it sets lie_num/leixin on the
		// events in mShortEventList.
		placeEvents(mShortEventList,flag);

		
		mTextViewHelperCaculatorMap = new HashMap<Integer, ArrayList<TextViewHelperCaculator>>();
		// One bucket for each hour 0 to 23, so any begin hour finds its list, and key 24 is
		// absent.
		for (int m = 0; m < 24; m++) {
			mTextViewList = new ArrayList<TextViewHelperCaculator>();
			mTextViewHelperCaculatorMap.put(m, mTextViewList);
		}
		for (int l = 0; l < mLocalEventList.size(); l++) {
			GregorianCalendar beginGC1 = new GregorianCalendar(
					TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			beginGC1.setTimeInMillis(mLocalEventList.get(l).getBegin());
			GregorianCalendar endGC1 = new GregorianCalendar(
					TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			endGC1.setTimeInMillis(mLocalEventList.get(l).getEnd());
			// 得到事件的开始时间的小时
			int beginHour = beginGC1.get(GregorianCalendar.HOUR_OF_DAY);

           	long diff= mLocalEventList.get(l).getEnd() - mLocalEventList.get(l).getBegin();
    		long diffHours = diff / (60 * 60 * 1000) ;
    		long diffDays = diff / (24 * 60 * 60 * 1000);
    		boolean mBd;
			// Only events that end after they begin and last under a full day are bucketed. They
			// go under their begin hour, whatever their date.
			if (diffDays <= 0) {
    			if(beginGC1.before(endGC1)){
    				
    				if (diffHours <= 24) {
						mBd = true;
					} else {
						mBd = false;
					}

                           
                         
				if (mBd == true) {
					mTextViewHelperCaculator = new TextViewHelperCaculator();
					mTextViewHelperCaculator.setBeginTimeInMills(beginGC1
							.getTimeInMillis());
					mTextViewHelperCaculator.setEndTimeInMIlls(endGC1
							.getTimeInMillis());
					mTextViewHelperCaculatorMap.get(beginHour).add(
							mTextViewHelperCaculator);
				}
    			}
    		}
		}

		// 得到24这个数组，数组内放置对应的每个小时的数目
		countNum = new int[24];
		// 一天24小时
		for (int i = 0; i < 24; i++) {
			for (int r = 0; r < mLocalEventList.size(); r++) {
				GregorianCalendar beginGC = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
				beginGC.setTimeInMillis(mLocalEventList.get(r).getBegin());
				GregorianCalendar endGC = new GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
				endGC.setTimeInMillis(mLocalEventList.get(r).getEnd());
				// 得到事件的开始时间的时和分
				int beginMin = beginGC.get(GregorianCalendar.MINUTE);
				int beginHour = beginGC.get(GregorianCalendar.HOUR_OF_DAY);
				int beginDay = beginGC.get(GregorianCalendar.DAY_OF_MONTH);
				int beginMonth = beginGC.get(GregorianCalendar.MONTH);
				int beginYear = beginGC.get(GregorianCalendar.YEAR);
				int endTimeMin = endGC.get(GregorianCalendar.MINUTE);
				int endTimeHour = endGC.get(GregorianCalendar.HOUR_OF_DAY);
				long diff = mLocalEventList.get(r).getEnd() - mLocalEventList.get(r).getBegin();
				long diffMinutes = diff / (60 * 1000);
				long diffHours = diff / (60 * 60 * 1000);
				long diffDays = diff / (24 * 60 * 60 * 1000);
				int allDay = mLocalEventList.get(r).getAllDay();
				// 得到传进来的参数
				GregorianCalendar mTempCal = (GregorianCalendar) gg.clone();
				
				boolean mBh;
				// Two or more whole hours, for example 9:00-11:00.
				if(diffHours>1){
					mBh=true;
				}else{
					mBh=false;
				}
				boolean mBh1;
				// Between 61 and 119 minutes, for example 10:00-11:30.
				if(diffHours==1&&diffMinutes>60){
					 mBh1=true;
				}else{
					 mBh1=false;
				}
				boolean mBh2;
				// Under an hour with both ends off the hour, for example 10:15-11:10 qualifies but
				// 10:30-11:00 does not.
				if (
				diffHours==0 && 
				diffMinutes<60 && 
				endTimeMin>0 &&
				beginMin>0
				) {
					mBh2=true;
				}else{
					mBh2=false;
				}
				boolean mBh4;
				// Exactly 60 minutes with begin and end hours above 0, for example 10:30-11:30
				// qualifies but 00:30-01:30 does not.
				if (diffHours==1 && 
					diffMinutes==60  && 
					endTimeHour>0&&
					beginHour>0) {
					mBh4=true;
				}else{
					mBh4=false;
				}
				// 整点开始、整点结束的一小时事件
				boolean mBl3;	
			if(			
				diffHours==1
				&&
				(endTimeHour*60+endTimeMin)-(beginHour*60+beginMin)==60 &&
				beginMin==0 &&
				endTimeMin==0 
			     ){
				    mBl3 =true;
				}else{
					mBl3 =false;	
				}
			
				
				 boolean mBd;
				// True only for events that end after they begin and last under a day, which is
				// the same test that put them into a bucket.
				if (diffDays <= 0) {
	    			if(beginGC.before(endGC)){
	    				
	    				if (diffHours <= 24) {
							mBd = true;
						} else {
							mBd = false;
						}

	                           
				}else{
					mBd =false;	
				}
				}else{
					mBd =false;					
				}

				// 判断事件是否在当天的这个小时开始且不是全天事件
				if (i == beginHour && beginDay == mTempCal.get(GregorianCalendar.DAY_OF_MONTH) && beginMonth == mTempCal.get(GregorianCalendar.MONTH)
						 && beginYear == mTempCal.get(GregorianCalendar.YEAR) && allDay == 0) {
					// Only the pass where i equals the begin hour acts, so each event adds to its
					// begin hour once.
					countNum[beginHour]++;												
					// Spreads the count to later hours for events covered by one of the duration
					// flags. A 10:00-11:00 event fails the test through mBl3 and so counts only in
					// hour 10.
					if (mBd == true&&(mBh ||mBh1 || mBh2||mBh4)&&!mBl3) {
						ArrayList<Long> arrEndTimeMin = null;
						ArrayList<ArrayList<Long>> arrEndTimeMinTotal = new ArrayList<ArrayList<Long>>();
						ArrayList<Long> arrEndTimeMinMax = new ArrayList<Long>();
						// The bucket for beginHour + 1 is missing only when beginHour is 23, so
						// events that start in the last hour never spread.
						if (mTextViewHelperCaculatorMap.get(beginHour + 1) != null) {
							// For each hour from begin to end hour, arrEndTimeMin is left holding
							// the begin time of the last event in that bucket. An empty bucket
							// adds the previous hour's list again. Events past midnight have an
							// end hour below the begin hour, so this loop does not run for them.
							for (int l = beginHour; l <= endTimeHour; l++) {
								for (int b = 0; b < mTextViewHelperCaculatorMap
										.get(l).size(); b++) {
									arrEndTimeMin = new ArrayList<Long>();
									arrEndTimeMin
											.add(mTextViewHelperCaculatorMap
													.get(l).get(b)
													.getBeginTimeInMills());
								}
								arrEndTimeMinTotal.add(arrEndTimeMin);
							}
						}
						if (arrEndTimeMinTotal != null
								&& !arrEndTimeMinTotal.isEmpty()) {
							// Element (0, 0) exists because this event itself sits in the
							// beginHour bucket.
							long max = arrEndTimeMinTotal.get(0).get(0);
							for (int p = 0; p < arrEndTimeMinTotal.size(); p++) {
								for (int aa = 0; aa < arrEndTimeMinTotal.get(p)
										.size(); aa++) {
									if (max < arrEndTimeMinTotal.get(p).get(aa)) {
										max = arrEndTimeMinTotal.get(p).get(aa);
									}
								}
								// Adds the running maximum so far, so arrEndTimeMinMax never
								// decreases and its last entry is the overall latest begin time.
								arrEndTimeMinMax.add(max);
							}
						}
						if (arrEndTimeMinMax != null
								&& !arrEndTimeMinMax.isEmpty()) {
							long mMax = arrEndTimeMinMax.get(0);
							for (int k = 0; k < arrEndTimeMinMax.size(); k++) {
								if (mMax < arrEndTimeMinMax.get(k)) {
									mMax = arrEndTimeMinMax.get(k);
								}
							}
							// Worked case: a 9:00-11:00 event alone gives mMax = 9:00 < 11:00, so
							// hours 10 and 11 count. If another event starts at 11:00, mMax =
							// 11:00, which is not less than the end, so only hour 10 counts.
							if (endGC.getTimeInMillis()>mMax) {
								for (int m = beginHour + 1; m <= endTimeHour; m++) {
									countNum[m]++;
							}
							} else {
								for (int m = beginHour + 1; m < endTimeHour; m++) {
									countNum[m]++;
								}
							}
						}
					}
				}
					
					// Runs once per event (at its begin hour), whichever of its days is shown.
					if (
							i == beginHour
							&&
							allDay == 0
							&&
							diffDays <= 0 
							){
							if(beginGC.before(endGC)){
								
							    if(diffHours<=24){
							    	
							    // Events that cross midnight count from the hour after the start
							    // to 23 on the start day, or on the end day each hour from 0 that
							    // they reach into.
							    if(beginGC.get(GregorianCalendar.DAY_OF_MONTH)-endGC.get(GregorianCalendar.DAY_OF_MONTH)!=0 && endGC.get(GregorianCalendar.HOUR_OF_DAY)>=0){									
									// This test compares only the day of month, not the month or
									// year.
									if(beginGC.get(GregorianCalendar.DAY_OF_MONTH) == mTempCal.get(GregorianCalendar.DAY_OF_MONTH))
									{
										// For 22:30 to 01:15 shown on the start day, hour 23 gains
										// one here, and hour 22 already counted above.
										for(int a=beginHour+1;a<24;a++){
											countNum[a]++;
										}
									}	
									if(endGC.get(GregorianCalendar.DAY_OF_MONTH) == mTempCal.get(GregorianCalendar.DAY_OF_MONTH))
									{
										// Hour b counts while b*60 is below the end minute of the
										// day. An end of 01:15 (75) counts hours 0 and 1, and an
										// end of exactly 01:00 counts only hour 0.
										for(int b=0;b*60<endTimeHour*60+endTimeMin;b++){
											countNum[b]++;
										}
									}
									
								}
							    }	
							}							
						}				
			}
		}
}
	/**
	 * Assigns columns (lie_num) and overlap groups (leixin) in order of start time, then stores a
	 * column width for each group in mLeixinWidthMap.
	 */
	private void placeEvents(ArrayList<DOEvent> localEventList,int flag) {
		// Events already placed, in placement order; setlie checks each new event against all of
		// them.
		ArrayList<DOEvent> list1=new ArrayList<DOEvent>();
		// An empty or null list returns before mLeixinWidthMap is created, leaving it null.
		if(localEventList==null||localEventList.isEmpty()){
			return ;
	}
		// Runs once per event. Each pass takes one unused event from zuixiao; the first goes to
		// column 0 and the rest go through setlie.
		for(int i=0;i<localEventList.size();i++){
			if(list1.size()==0){
				int zuixiao=zuixiao(localEventList);
				localEventList.get(zuixiao).setLie_num(0);
				
				list1.add(localEventList.get(zuixiao));
				
			}else{
				int zuixiao=zuixiao(localEventList);
				
				setlie(zuixiao,list1,localEventList);
			}
		}
		Log.e("list", localEventList+"---");
		mLeixinWidthMap=new HashMap<Integer, Integer>();
		int columnWidth;
		int maxLie ;
		// The width for a group comes from its highest column, for example columns 0 to 2 on a
		// 1080-pixel screen give 945 / 3 = 315 with flag 1, or 135 / 3 = 45 otherwise. A group
		// with no events gets the full width.
		for(int i=0;i<=leixin_sum;i++){
			maxLie =0;
		for(int x=0;x<localEventList.size();x++){
			int leixin=localEventList.get(x).getLeixin();
			int lie=localEventList.get(x).getLie_num();
			if(leixin==i){
			if(maxLie<=lie){
				maxLie=lie;
			}
			}
		}
		  if(flag == 1)
	        {
	        	columnWidth = mWidth / (maxLie + 1);
	        }else
	        {
	        	columnWidth = width / 8 / (maxLie + 1);
	        }
		  
		  mLeixinWidthMap.put(i, columnWidth);
		}
		Log.e("mappp::", mLeixinWidthMap+"--");
	}
	/**
	 * Returns the index of the unused event (isUnplaced) with the earliest start, ties going to the
	 * latest end, and marks it used.
	 */
	private int zuixiao( ArrayList<DOEvent> localEventList) {
		// When no event is unused, minBegin stays at this starting value and index 0 is returned.
		long minBegin=100000;
		int lie=0;
		Boolean b=true;
		for(int i =0;i<localEventList.size();i++){			
		boolean boole=localEventList.get(i).isUnplaced();
		if(b==true&&boole==true){
			minBegin=localEventList.get(i).getBegin();
			b=false;
		}
	}
			
		// Scans in list order. An unused event replaces the pick when it starts no later than
		// minBegin and ends no earlier than maxEnd, and both bounds then move to that event. So of
		// 9:00-10:00 followed by 9:00-11:00, the second one wins.
		long maxEnd=0;
		for(int i =0;i<localEventList.size();i++){
			long start=localEventList.get(i).getBegin();
			long end=localEventList.get(i).getEnd();
			boolean boole=localEventList.get(i).isUnplaced();
			if(boole==true&&minBegin>=start&&end>=maxEnd){
					
					
					minBegin=start;
					maxEnd=end;
					lie=i;
			}
		}
		// Marking the pick as used keeps the next call from choosing it again.
		localEventList.get(lie).setUnplaced(false);

		return lie;
	}
	
	/**
	 * Places one event against the already-placed list1 and reuses the lowest column held only by
	 * events it does not overlap. If no such column exists, it opens the column after the highest
	 * one used by an overlapping event. A column-0 reuse that overlaps nothing starts a new group.
	 */
	private    int setlie(int zuixiao,ArrayList<DOEvent> list1,ArrayList<DOEvent> list) {
		int maxLie=0,maxOverlapLie=0;
		List<Integer> list_c=new ArrayList<Integer>();
		List<Integer> list_z=new ArrayList<Integer>();
		List<Integer> lisces=new ArrayList<Integer>();
		for(int x=0;x<list1.size();x++){
			long placedBegin=list1.get(x).getBegin();
			long placedEnd=list1.get(x).getEnd();
			int placedLie=list1.get(x).getLie_num();
			long begin=list.get(zuixiao).getBegin();
			long end=list.get(zuixiao).getEnd();
			
			// These strict tests treat intervals that only touch as separate, so 9:00-10:00 and
			// 10:00-11:00 do not overlap.
			if((begin<placedEnd&&placedEnd<end)||(begin<placedBegin&&placedBegin<end)
					||(placedBegin<begin&&begin<placedEnd)||
					(placedBegin<end&&end<placedEnd)||
					(placedBegin==begin&&placedEnd==end)){
				 list_c.add(placedLie);
				 
				 if(maxLie<=placedLie){
					 maxLie=placedLie;
					 maxOverlapLie=placedLie;
				 }
				
			}else{
				
				list_z.add(placedLie);
			}
		}
		 boolean hasFreeLie=false;	
		// lisces gathers the columns found in both lists. Removing them by value leaves in list_z
		// only columns whose events do not overlap this one.
		for(int yy =0;yy<list_z.size();yy++){
			for(int y=0;y<list_c.size();y++){
				if(list_c.get(y)==list_z.get(yy)){					
					lisces.add(list_z.get(yy));
				}
			}
		}
		for(int zzza =0;zzza<lisces.size();zzza++){
			 list_z.remove(lisces.get(zzza));
		}
		
		 if(list_z.size()!=0){
			 hasFreeLie=true;
		 }
		if(hasFreeLie==true){
			
			// Starts at 100, so any real column number below that replaces it.
			int minFreeLie=100;		
		for(int zz=0;zz<list_z.size();zz++){			
			if(minFreeLie>list_z.get(zz)){			
				minFreeLie=list_z.get(zz);
			}
		}
		
		list.get(zuixiao).setLeixin(leixin_sum);
		// Column 0 reused with no overlap opens a new group. For example, after 9:00-10:00 and
		// 9:30-11:00, an event at 11:00-12:00 overlaps neither and starts group 1.
		if(minFreeLie==0){
			
			boolean overlaps=false;
			for(int s=0;s<list1.size();s++){
				long placedBegin=list1.get(s).getBegin();
				long placedEnd=list1.get(s).getEnd();
				long begin=list.get(zuixiao).getBegin();
				long end=list.get(zuixiao).getEnd();
				
				if((begin<placedEnd&&placedEnd<end)||(begin<placedBegin&&placedBegin<end)
						||(placedBegin<begin&&begin<placedEnd)||
						(placedBegin<end&&end<placedEnd)||
						(placedBegin==begin&&placedEnd==end)){
					list.get(zuixiao).setLeixin(leixin_sum);
					overlaps=true;
				}
			}
			if(overlaps==false){
				leixin_sum++;
				list.get(zuixiao).setLeixin(leixin_sum);
			}
			
			
			
		}		
			list.get(zuixiao).setLie_num(minFreeLie);
			GregorianCalendar gre = new GregorianCalendar(
					TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			GregorianCalendar gre2 = new GregorianCalendar(
					TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			gre.setTimeInMillis(list.get(zuixiao).getBegin());
			int beginTime=gre.get(GregorianCalendar.HOUR_OF_DAY);
			int beginTimeMin=gre.get(GregorianCalendar.MINUTE);
			gre2.setTimeInMillis(list.get(zuixiao).getEnd());
			int endTime=gre2.get(GregorianCalendar.HOUR_OF_DAY);
			int endTimeMin=gre2.get(GregorianCalendar.MINUTE);
			Log.e("leixin_sum", leixin_sum+"--   zuixiao:"+zuixiao+"--");
			Log.e("bojjecccc:", "list.get(zuixiao)="+beginTime+":"+beginTimeMin+"-"+endTime+":"+endTimeMin+"--");
		}else{			
			
				list.get(zuixiao).setLeixin(leixin_sum);
				// Every placed column has an overlapping event, so the event goes one column right
				// of the highest of them: after 9:00-10:00 in column 0, an event at 9:30-11:00
				// takes column 1.
				list.get(zuixiao).setLie_num(maxOverlapLie+1);
				
			
			
		}
		// The event joins list1 only after it is placed, so later calls see its column.
		list1.add(list.get(zuixiao));
		return 0;
	}
	
}
