/*
 * Keeps calendar settings as a serializable record: the week start, a default calendar id, a
 * timezone switch and a default timezone name. The getters and setters only read or write the
 * fields. MyApplication.DOSETTING has this type and starts as null.
 */
package com.obrevio.calenmob.DataObject;

import java.io.Serializable;

public class DOSetting implements Serializable {


	private static final long serialVersionUID = -2251368451003165934L;
	/**
	 * Kept as a String, not a day number. This class does not check its value.
	 */
	public String week_start;
    public Integer default_calendar;
    /**
     * An Integer rather than a boolean, so besides its numeric values it can also be null.
     */
    public Integer is_use_timezone;
    public String default_timezone;
    
    public DOSetting(){
    	
    }

    
    

	public DOSetting(String week_start, Integer default_calendar,
			Integer is_use_timezone, String default_timezone) {
		super();
		this.week_start = week_start;
		this.default_calendar = default_calendar;
		this.is_use_timezone = is_use_timezone;
		this.default_timezone = default_timezone;
	}




	public String getWeek_start() {
		return week_start;
	}

	public void setWeek_start(String week_start) {
		this.week_start = week_start;
	}

	public Integer getDefault_calendar() {
		return default_calendar;
	}

	public void setDefault_calendar(Integer default_calendar) {
		this.default_calendar = default_calendar;
	}

	public Integer getIs_use_timezone() {
		return is_use_timezone;
	}

	public void setIs_use_timezone(Integer is_use_timezone) {
		this.is_use_timezone = is_use_timezone;
	}

	public String getDefault_timezone() {
		return default_timezone;
	}

	public void setDefault_timezone(String default_timezone) {
		this.default_timezone = default_timezone;
	}

   
}
