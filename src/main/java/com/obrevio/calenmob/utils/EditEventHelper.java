/*
 * Static helpers for an event editing screen: they turn spinner labels into the numbers stored for
 * reminders, availability and access and back again, check attendee addresses, pad times, and
 * build or read recurrence text. getRRule2Show turns an RRULE string into a sentence such as
 * "Every 2 week on Mon,Wed; after 10 occurrences", and getIntervalByRRule,
 * getFreqSelectionByRRule, getEndSelectionByRRule, getTimesByRRule, getUntilGre and getMon(String)
 * read values back out of text in that shape. The label arrays are indexed by position, so their
 * order must match the numbers used here.
 */
package com.obrevio.calenmob.utils;

import android.view.View;
import android.widget.LinearLayout;

import com.obrevio.calenmob.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditEventHelper {
	
	public static boolean	isAttendeeAvilibale(String attendees) {
		
		boolean	isAvilibale	=	true;
		
		if(	(attendees	==	null)	||	(attendees.equals(""))) {
			
			
		} else {
			
			if(attendees.contains(",")) {
				
				String[]	addresses	=	attendees.split(",");
				ArrayList<Boolean>	valid	=	new ArrayList<Boolean>();
				
				for	(String	address	:	addresses)	{
					
					valid.add(isEmail(address.trim()));
				}
				if(	valid.isEmpty()	||	valid.contains(false)) {
					
					isAvilibale	=	false;
				}
				
			} else {

				isAvilibale	=	isEmail(attendees);
			}
		}
		
		return	isAvilibale;
	}
	
	public	static	boolean isEmail(String strEmail) {
		String strPattern = "[a-zA-Z0-9._-]+@(\\w+.)+[a-z]{2,3}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	/**
	 * 返回时区
	 * @param timeZone时区的全称
	 * @return String 展示在listview中的时区，短TimeZone
	 */
	public	static String getTimeZone2Show(String timeZone) {
		
		// Returns what follows the first "GMT", so a name ending in "GMT+08:00" gives "+08:00".
		int	index	=	timeZone.indexOf("GMT");
		return	timeZone.substring(index+3, timeZone.length());
	}

	/**
	 * 根据spinner对应的value返回对应event表中reminder中的minute
	 * @param str
	 * @return
	 */
	public	static	int getMinuteBySpinner(String str, String[] mMinArray) {
		// The position of str in mMinArray picks the minutes: index 9 gives 60 and index 15 gives
		// 10080 (seven days), while no match gives 0. The array needs 16 entries unless str
		// matches an earlier one.
		int min=0;
		if(str.equals(mMinArray[0])) {
			min	=	0;
		} else if (str.equals(mMinArray[1])){
			min	=	1;
		} else if (str.equals(mMinArray[2])) {
			min	=	5;
		} else if (str.equals(mMinArray[3])) {
			min	=	10;
		} else if (str.equals(mMinArray[4])) {
			min	=	15;
		} else if (str.equals(mMinArray[5])) {
			min	=	20;
		} else if (str.equals(mMinArray[6])){
			min	=	25;
		} else if (str.equals(mMinArray[7])) {
			min	=	30;
		} else if (str.equals(mMinArray[8])) {
			min	=	45;
		} else if(str.equals(mMinArray[9])) {
			min	=	60;
		} else if (str.equals(mMinArray[10])) {
			min	=	120;
		} else if (str.equals(mMinArray[11])) {
			min	=	180;
		} else if (str.equals(mMinArray[12])){
			min	=	720;
		} else if (str.equals(mMinArray[13])) {
			min	=	1440;
		} else if (str.equals(mMinArray[14])) {
			min	=	2880;
		} else if (str.equals(mMinArray[15])) {
			min	=	10080;
		}
		return	min;
	}
	
	/**
	 * 根据spinner预选值返回对应String
	 * @param min
	 * @return
	 */
	public	static String getStringMin(int min, String[] mMinArray) {
		// Inverse of getMinuteBySpinner; any minute count it does not list gives an empty string.
		String	t	=	"";
		switch (min) {
		case 0:
			t	=	mMinArray[0];
			break;
		case 1:
			t	=	mMinArray[1];
			break;
		case 5:
			t	=	mMinArray[2];
			break;
		case 10:
			t	=	mMinArray[3];
			break;
		case 15:
			t	=	mMinArray[4];
			break;
		case 20:
			t	=	mMinArray[5];
			break;
		case 25:
			t	=	mMinArray[6];
			break;
		case 30:
			t	=	mMinArray[7];
			break;
		case 45:
			t	=	mMinArray[8];
			break;
		case 60:
			t	=	mMinArray[9];
			break;
		case 120:
			t	=	mMinArray[10];
			break;
		case 180:
			t	=	mMinArray[11];
			break;
		case 720:
			t	=	mMinArray[12];
			break;
		case 1440:
			t	=	mMinArray[13];
			break;
		case 2880:
			t	=	mMinArray[14];
			break;
		case 10080:
			t	=	mMinArray[15];
			break;
		default:
			break;
		}
		
		return	t;
	}
	
	/**
	 * reminder的方式
	 * @param str
	 * @return
	 */
	public	static	int getMethodBySpinner(String str,String[] mMethodArray) {
		
		// The first label gives 0, the second gives 2 and anything else gives 0; getStringMethod
		// maps back and uses the first label for unknown values.
		int	t = 0;
		
		if(str.equals(mMethodArray[0])) {

			t=	0;
		} else if (str.equals(mMethodArray[1])){
	 
			t=	2;
		}
		
		return t;
	}
	
	public	static String getStringMethod(int method,String[] mMethodArray) {
		
		String	t	=	"";
		switch (method) {
		case 0:
			t	=	mMethodArray[0];
			break;
		case 2:
			t	=	mMethodArray[1];
			break;
		default:
			t	=	mMethodArray[0];
			break;
		}
		return	t;
	}
	
	/**
	 * avilibity
	 * @param str
	 * @return
	 */
	public	static	int getAvailabilityBySpinner(String str, String[] mShowArray) {
		
		// Only the first label yields 0; the second label and any unmatched text both yield 1.
		int	b=0	;
		if(str.equals(mShowArray[0])) {
			
			b	=	0;
		} else if	(str.equals(mShowArray[1])) {
			
			b	=	1;
		} else	{
			
			b	=	1;
		}
		
		return	b;
	}
	
	public	static	int  getAccessBySpinner(String str, String[] mPrivacyArray) {
		
		// Labels 0, 1 and 2 map to stored values 0, 2 and 3, and unmatched text gives 0;
		// getStringAccess reverses this, with an empty string for other values.
		int	a	=	0;
		
		if(str.equals(mPrivacyArray[0])) {
			
			a	=	0;
		} else if (str.equals(mPrivacyArray[1])) {
			
			a	=	2;
		} else	if	(str.equals(mPrivacyArray[2])) {
			
			a	=	3;
		}
		
		return	a;
	}
	
	public	static String getStringShow(int show,String[] mShowArray) {
		
		String	t=	"";
		switch (show) {
		case 0:
			t	=	mShowArray[0];
			break;
		case 1:
			t	=	mShowArray[1];
			break;
		default:
			break;
		}
		return	t;
	}
	
	public	static String getStringAccess(int access,String[] mPrivacyArray) {
		String	t	=	"";
		switch	(access) {
		case 0:
			t	=	mPrivacyArray[0];
			break;
		case 2:
			t	=	mPrivacyArray[1];
			break;
		case 3:
			t	=	mPrivacyArray[2];
			break;
		default:
			break;
		}
		
		return	t;
	}
	
	
	
	
	/**
	 * 根据有几个在整个界面加几个reminderview
	 * @param size
	 * @param One
	 * @param Two
	 * @param Three
	 * @param Four
	 * @param Five
	 */
	public static void getReminderView(int size,LinearLayout One,LinearLayout Two,LinearLayout Three,LinearLayout Four,LinearLayout Five) {
		
		// The first size layouts are shown and the rest are hidden; a size outside 0 to 5 leaves
		// all five unchanged.
		switch (size) {
		case 0:
			
			One.setVisibility(View.GONE);
			Two.setVisibility(View.GONE);
			Three.setVisibility(View.GONE);
			Four.setVisibility(View.GONE);
			Five.setVisibility(View.GONE);
			
			break;
		case 1:
			
			One.setVisibility(View.VISIBLE);
			Two.setVisibility(View.GONE);
			Three.setVisibility(View.GONE);
			Four.setVisibility(View.GONE);
			Five.setVisibility(View.GONE);
			break;
		case 2:
			One.setVisibility(View.VISIBLE);
			Two.setVisibility(View.VISIBLE);
			Three.setVisibility(View.GONE);
			Four.setVisibility(View.GONE);
			Five.setVisibility(View.GONE);
			break;
		case 3:
			One.setVisibility(View.VISIBLE);
			Two.setVisibility(View.VISIBLE);
			Three.setVisibility(View.VISIBLE);
			Four.setVisibility(View.GONE);
			Five.setVisibility(View.GONE);
			break;
		case 4:
			One.setVisibility(View.VISIBLE);
			Two.setVisibility(View.VISIBLE);
			Three.setVisibility(View.VISIBLE);
			Four.setVisibility(View.VISIBLE);
			Five.setVisibility(View.GONE);
			break;
		case 5:
			One.setVisibility(View.VISIBLE);
			Two.setVisibility(View.VISIBLE);
			Three.setVisibility(View.VISIBLE);
			Four.setVisibility(View.VISIBLE);
			Five.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


	/**
	 * 使一个时间显示成标准格式，不足两个数字的，显示两个数字
	 * @param hour
	 * @param min
	 * @return
	 */
	public static String getFormatTime(int hour, int min) {

		// Each part is padded to two digits and the parts are joined by " : ", so (9, 5) gives "09
		// : 05" and (14, 30) gives "14 : 30".
		String t = "";
		if (hour < 10) {
			if (min < 10) {
				t = "0" + hour + " : " + "0" + min;
			} else
				t = "0" + hour + " : " + min;
		} else if (min < 10) {
			t = hour + " : " + "0" + min;
		} else
			t = hour + " : " + min;
		return t;
	}
	
	public	static	String[] getCheckBoxState(String	rrule) {
		
		rrule	=	rrule.trim();
		// Reads the list after the first "on " up to the first ';', so "Every 1 week on Mon,Wed;
		// forever" gives {"Mon", "Wed"}.
		int	start	=	rrule.indexOf("on");
		int	end		=	rrule.indexOf(";");
		String	weeks	=	rrule.substring(start+3, end);
		return	weeks.split(",");
	}
	
	private	static	String getOn(final String rrule) {
		
		String	on	=	"";
		
		int	start	=	rrule.indexOf("BYDAY=");
		// The BYDAY value runs to the next ";" (or the end), and is split by commas.
		String[]	days	=	rrule.substring(start+6, rrule.length()).split(";")[0].split(",");
		
		ArrayList<String>	labels	=	new ArrayList<String>();
		// Each known two-letter code adds its short name, and a code with any other text adds
		// nothing; "BYDAY=MO,WE;COUNT=10" gives "Mon,Wed".
		for	(String	day	:	days)	{
			
			if	(day.equals("SU"))	{
				
				labels.add("Sun");
			} if	(day.equals("MO"))	{
				
				labels.add("Mon");
			} if	(day.equals("TU"))	{
				
				labels.add("Tue");
			}if	(day.equals("WE"))	{
				
				labels.add("Wed");
			}if	(day.equals("TH"))	{
				
				labels.add("Thu");
			}if	(day.equals("FR"))	{
				
				labels.add("Fri");
			}if	(day.equals("SA"))	{
				
				labels.add("Sat");
			}
		}
		
		// Joins the labels with commas and no trailing comma; with no labels the result is an
		// empty string.
		for	(int i=0;i<labels.size();i++)	{
			
			if(i	!=	(labels.size()-1)) {
				
				on	=	on+labels.get(i)	+	",";
			} else	{
				on	=	on+labels.get(i);
			}
		}
		
		return	on;
	}
	
	
	/**
	 * 将rrule拼写为贴切的终端展示
	 * @param rrule
	 * @return
	 */
	public	static	String getRRule2Show(String rrule,GregorianCalendar gc) {
		
		GregorianCalendar	date	=	(GregorianCalendar) gc.clone();
		
		String	repeat	=	"";
		String	on	=	"";
		
		// The checks run in this order and the first frequency found wins; if none is found,
		// repeat stays empty.
		if(rrule.contains("DAILY")) {
			
			repeat	=	"day";
		} else if(rrule.contains("WEEKLY")) {
			
			repeat	=	"week";
			on	=	" on "+getOn(rrule);
		} else if(rrule.contains("MONTHLY")) {
			
			repeat	=	"month";
			// Monthly rules take their day from gc, not from the rule: the day of the month when
			// there is no BYDAY, or else its ordinal weekday, such as " on the third Tuesday".
			if	(!rrule.contains("BYDAY=")) {
				
				on	=	" on "+date.get(Calendar.DAY_OF_MONTH);
			} else	{
				on	=	getMon(date);
			}
		} else if	(rrule.contains("YEARLY")) {
			
			repeat	=	"year";
		}
		
		String	interval	=	"";
		if(rrule.contains("INTERVAL")) {
			
			// Digits are gathered from the 12 characters starting at "INTERVAL=", or fewer at the
			// end of the string; "INTERVAL=2;BYDAY=MO" yields "2", and when no digits are found
			// the value falls back to 1.
			int	intervalStart	=	rrule.indexOf("INTERVAL=");
			if	(rrule.length()<=intervalStart+11) {
				
				for	(int i=intervalStart;i<rrule.length();i++)	{
					
					if(	(rrule.charAt(i)	>=	'0')	&&	(rrule.charAt(i)	<=	'9')) {
						
						interval	=	interval	+	rrule.charAt(i);
					}
				}	
			} else	{

				for	(int i=intervalStart;i<=intervalStart+11;i++)	{
					
					if(	(rrule.charAt(i)	>=	'0')	&&	(rrule.charAt(i)	<=	'9')) {
						
						interval	=	interval	+	rrule.charAt(i);
					}
				}	
			}
			
			
			if(interval.equals("")) {
				
				interval	=	"1";
			}
		} else	{
			
			interval	=	"1";
		}

		String	last	=	"";
		
		if(rrule.contains("UNTIL="))	{
			
			int	untilStart	=	rrule.indexOf("UNTIL=");
			// The eight characters after "UNTIL=" are read as yyyyMMdd; the month is lowered by
			// one because Calendar months start at 0.
			String	until	=	rrule.substring(untilStart+6, untilStart+14);
			
			int	y	=	Integer.parseInt(until.substring(0, 4));
			int	m	=	Integer.parseInt(until.substring(4,6))-1;
			int	d	=	Integer.parseInt(until.substring(6, 8));
			
			date.set(Calendar.YEAR, y);
			date.set(Calendar.MONTH,m);
			date.set(Calendar.DAY_OF_MONTH, d);
			
			SimpleDateFormat	sdf	=	new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
			last	=	"until "+sdf.format(date.getTime());
		} else if	(rrule.contains("COUNT="))	{
			
			String	time	=	"";
			int	countStart	=	rrule.indexOf("COUNT=");
			
			// Digits come from an 11-character window starting at "COUNT=", or from there to the
			// end of the string; "COUNT=10" at the end gives "after 10 occurrences", and no digits
			// give 5.
			if	(rrule.length()<=countStart+11) {
				
				for	(int i=countStart;i<rrule.length();i++)	{
					
					if(	(rrule.charAt(i)	>=	'0')	&&	(rrule.charAt(i)	<=	'9')) {
						
						time	=	time	+	rrule.charAt(i);
					}
				}	
			} else {
				
				for	(int i=countStart;i<countStart+11;i++) {
					
					if(	(rrule.charAt(i)	>=	'0')	&&	(rrule.charAt(i)	<=	'9')) {
						
						time	=	time	+	rrule.charAt(i);
					}
				}
			}
			
			if(time.equals("")) {
				
				time	=	"5";
			}
			last	=	"after "+time	+	" occurrences";
		} else {

			last	=	"forever";
		}

		// Example: "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=10" becomes "Every 2 week on Mon,Wed;
		// after 10 occurrences".
		rrule	=	"Every "	+	interval	+	" "	+	repeat	+	on	+	"; "+	last;
		
		return	rrule;
	}
	
	public	static	String	getSuoXie(GregorianCalendar	gc) {
		
		String week	=	"";
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value becomes
		// its two-letter RRULE day code.
		switch (gc.get(Calendar.DAY_OF_WEEK))	{
		
		case	1:
			
			week	=	"SU";
			break;
		case	2:
			
			week	=	"MO";
			break;
		case	3:

			week	=	"TU";
			break;
		case	4:

			week	=	"WE";
			break;
		case	5:

			week	=	"TH";
			break;
		case	6:

			week	=	"FR";
			break;
		case	7:

			week	=	"SA";
			break;
		default:
			break;
		}
		
		return	week;
	}
	
	/**
	 * 返回gc中表示的是一个月中的第几个星期几
	 * @param gc
	 * @return
	 */
	public	static	String getMon(GregorianCalendar	gc)
	{
		String	di		=	"";
		String	week	=	"";
		// DAY_OF_WEEK_IN_MONTH counts seven-day blocks from the 1st, so the 15th is always the
		// third; a value outside 1 to 5 leaves the ordinal empty.
		switch (gc.get(Calendar.DAY_OF_WEEK_IN_MONTH))	{
		
		case	1:
			
			di	=	"first";
			break;
		case	2:
			
			di	=	"second";
			break;
		case	3:

			di	=	"third";
			break;
		case	4:

			di	=	"fourth";
			break;
		case	5:

			di	=	"fifth";
			break;
		default:
			break;
		}
		
		switch (gc.get(Calendar.DAY_OF_WEEK))	{
		
		case	1:
			
			week	=	"Sunday";
			break;
		case	2:
			
			week	=	"Monday";
			break;
		case	3:

			week	=	"Tuesday";
			break;
		case	4:

			week	=	"Wednesday";
			break;
		case	5:

			week	=	"Thursday";
			break;
		case	6:

			week	=	"Friday";
			break;
		case	7:

			week	=	"Saturday";
			break;
		default:
			break;
		}
		
		// The leading space lets getRRule2Show place this text straight after the frequency word.
		return	" on the "+di	+	" "+	week;
	}
	
	public	static	int	getMon(String rrule) {
		
		int	result	=	0;
		// 1 marks the monthly-by-weekday text built by getMon(GregorianCalendar); any other text
		// gives 0.
		if(rrule.contains("on the")) {
			
			result	=	1;
		}
		
		return	result;
	}
	
	/**
	 * 根据rrule的有效结束时间，重新生成一个gc
	 * @param rrule
	 * @return
	 */
	public	static	GregorianCalendar getUntilGre(String	rrule)	{
		
		GregorianCalendar	gc	=	new	GregorianCalendar(TimeZone.getTimeZone(MyApplication.DOSETTING.getDefault_timezone()));
		
		// Reads the last ten characters as yyyy-MM-dd, as they appear at the end of "...; until
		// yyyy-MM-dd"; the time of day stays at the moment gc was created.
		String	result	=	rrule.substring(rrule.length()-10,rrule.length());
		
		int	y	=	Integer.parseInt(result.substring(0, 4));
		int	m	=	Integer.parseInt(result.substring(5, 7))-1;
		int	d	=	Integer.parseInt(result.substring(8, 10));
		
		gc.set(Calendar.YEAR,y);
		gc.set(Calendar.MONTH,m);
		gc.set(Calendar.DATE,d);
		
		return	gc;
	}
	
	/**
	 * 取得结束重复次数的数字次数
	 * @param rrule
	 * @return
	 */
	public	static	String getTimesByRRule(String	rrule) {
		
		rrule	=	rrule.trim();
		String	digits	=	"";
		// Scans the six characters that end ten before the end of the string; for "...; after 10
		// occurrences" that window is " 10 oc", which gives "10".
		for (int i=rrule.length()-15;	i<=rrule.length()-10;i++)	{
			
			if((rrule.charAt(i)	>=	'0')	&&	(rrule.charAt(i)	<=	'9')) {
				
				digits	=	digits	+	rrule.charAt(i);
			}
		}
		
		return	digits;
	}
	
	/**
	 * 根据rrule得到间隔的数字
	 * @param rrule
	 * @return
	 */
	public	static	int getIntervalByRRule(String	rrule) {
		
		rrule		=	rrule.trim();
		String	digits	=	"";
		// Reads the digits among the first ten characters, so "Every 2 week" gives 2 and "Every 12
		// month" gives 12; if there is no digit there, parseInt throws NumberFormatException.
		for (int i=0;i<10;i++) {
			
			if((rrule.charAt(i)	>=	'0')	&&	(rrule.charAt(i)	<=	'9')) {
				
				digits	=	digits	+	rrule.charAt(i);
			}
		}
		
		return	Integer.parseInt(digits);	
	}
	
	/**
	 * 根据rrule得到freqSelection
	 * @param rrule
	 * @return
	 */
	public	static	int getFreqSelectionByRRule(String	rrule) {
		
		// "month" is checked before "week", and "day" text matches none of the checks and keeps 0,
		// so the results are 0 for day, 1 for week, 2 for month and 3 for year.
		int	result	=	0;
		
		if(rrule.contains("month")) {
			
			result	=	2;
		} else if(rrule.contains("week")) {
			
			result	=	1;
		} else if(rrule.contains("year")) {
			
			result	=	3;
		}
			
		return	result;
	}
	/**
	 * 根据rrule得到end Selection
	 * @param rrule
	 * @return
	 */
	public	static	int getEndSelectionByRRule(String	rrule) {
		
		// 0 means no end ("forever"), 1 means an until date and 2 means a count of occurrences.
		int	result	=	0;
		
		if(rrule.contains("until")) {
			
			result	=	1;
		} else if(rrule.contains("after")) {
			
			result	=	2;
		}
			
		return	result;
	}
}
