/*
 * Carries the columns of one calendar as a serializable value object, so a whole calendar can be
 * passed wherever Java serialization is used. Every field is public and boxed, and each getter and
 * setter only reads or writes its field, so null stands for a value that was never set. The
 * all-arguments constructor fills all twenty fields in one call. The no-argument one leaves them
 * all null, to be filled piece by piece.
 */
package com.obrevio.calenmob.DataObject;

import java.io.Serializable;

public class DOCalendar implements Serializable {

	/**
	 * The fixed serial version keeps the stream identity stable. Changing it makes streams written
	 * with the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -9158763352740796570L;
	/**
	 * This id is an Integer, while the attendee and reminder records use Long ids. Moving a value
	 * between them needs an explicit conversion.
	 */
	public Integer _id;
	public String account_name; 
	public String account_type; //账户类型
	public String name;
	public String calendar_displayName;
	/**
	 * Boxed, so it may be null. Unboxing a null color into an int throws NullPointerException.
	 */
	public Integer calendar_color;
	public Integer calendar_access_level;
	public String ownerAccount;
	public Integer visible; //是否要显示在calendar列表里面
	/**
	 * sync_events, dirty and deleted are kept as Integer rather than Boolean. Callers test them
	 * against numbers and must allow for null before unboxing.
	 */
	public Integer sync_events;
	public String _sync_id; //当前日历的同步ID
	public Integer dirty;
	public Integer maxReminders;
	/**
	 * Held as a single String rather than a list; this class does not parse or check it.
	 */
	public String allowedReminders;
	public Integer canModifyTimeZone;
	public Integer canOrganizerRespond;
	public Integer canPartiallyUpdate;
	public String calendar_location; //位置
	public String calendar_timezone;
	public Integer deleted;
	
	public DOCalendar(){
		
	}


	/**
	 * Assigns the twenty arguments in order to the fields of the same name. Many neighbouring
	 * parameters share a type, such as the runs of Integer and String, so swapping two of them at
	 * a call site compiles without error but stores values in the wrong columns.
	 */
	public DOCalendar(Integer _id, String account_name, String account_type,
			String name, String calendar_displayName, Integer calendar_color,
			Integer calendar_access_level, String ownerAccount,
			Integer visible, Integer sync_events, String _sync_id,
			Integer dirty, Integer maxReminders, String allowedReminders,
			Integer canModifyTimeZone, Integer canOrganizerRespond,
			Integer canPartiallyUpdate, String calendar_location,
			String calendar_timezone, Integer deleted) {
		super();
		this._id = _id;
		this.account_name = account_name;
		this.account_type = account_type;
		this.name = name;
		this.calendar_displayName = calendar_displayName;
		this.calendar_color = calendar_color;
		this.calendar_access_level = calendar_access_level;
		this.ownerAccount = ownerAccount;
		this.visible = visible;
		this.sync_events = sync_events;
		this._sync_id = _sync_id;
		this.dirty = dirty;
		this.maxReminders = maxReminders;
		this.allowedReminders = allowedReminders;
		this.canModifyTimeZone = canModifyTimeZone;
		this.canOrganizerRespond = canOrganizerRespond;
		this.canPartiallyUpdate = canPartiallyUpdate;
		this.calendar_location = calendar_location;
		this.calendar_timezone = calendar_timezone;
		this.deleted = deleted;
	}


	public Integer get_id() {
		return _id;
	}


	public void set_id(Integer _id) {
		this._id = _id;
	}


	public String getAccount_name() {
		return account_name;
	}


	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}


	public String getAccount_type() {
		return account_type;
	}


	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getCalendar_displayName() {
		return calendar_displayName;
	}


	public void setCalendar_displayName(String calendar_displayName) {
		this.calendar_displayName = calendar_displayName;
	}


	public Integer getCalendar_color() {
		return calendar_color;
	}


	public void setCalendar_color(Integer calendar_color) {
		this.calendar_color = calendar_color;
	}


	public Integer getCalendar_access_level() {
		return calendar_access_level;
	}


	public void setCalendar_access_level(Integer calendar_access_level) {
		this.calendar_access_level = calendar_access_level;
	}


	public String getOwnerAccount() {
		return ownerAccount;
	}


	public void setOwnerAccount(String ownerAccount) {
		this.ownerAccount = ownerAccount;
	}


	public Integer getVisible() {
		return visible;
	}


	public void setVisible(Integer visible) {
		this.visible = visible;
	}


	public Integer getSync_events() {
		return sync_events;
	}


	public void setSync_events(Integer sync_events) {
		this.sync_events = sync_events;
	}


	public String get_sync_id() {
		return _sync_id;
	}


	public void set_sync_id(String _sync_id) {
		this._sync_id = _sync_id;
	}


	public Integer getDirty() {
		return dirty;
	}


	public void setDirty(Integer dirty) {
		this.dirty = dirty;
	}


	public Integer getMaxReminders() {
		return maxReminders;
	}


	public void setMaxReminders(Integer maxReminders) {
		this.maxReminders = maxReminders;
	}


	public String getAllowedReminders() {
		return allowedReminders;
	}


	public void setAllowedReminders(String allowedReminders) {
		this.allowedReminders = allowedReminders;
	}


	public Integer getCanModifyTimeZone() {
		return canModifyTimeZone;
	}


	public void setCanModifyTimeZone(Integer canModifyTimeZone) {
		this.canModifyTimeZone = canModifyTimeZone;
	}


	public Integer getCanOrganizerRespond() {
		return canOrganizerRespond;
	}


	public void setCanOrganizerRespond(Integer canOrganizerRespond) {
		this.canOrganizerRespond = canOrganizerRespond;
	}


	public Integer getCanPartiallyUpdate() {
		return canPartiallyUpdate;
	}


	public void setCanPartiallyUpdate(Integer canPartiallyUpdate) {
		this.canPartiallyUpdate = canPartiallyUpdate;
	}


	public String getCalendar_location() {
		return calendar_location;
	}


	public void setCalendar_location(String calendar_location) {
		this.calendar_location = calendar_location;
	}


	public String getCalendar_timezone() {
		return calendar_timezone;
	}


	public void setCalendar_timezone(String calendar_timezone) {
		this.calendar_timezone = calendar_timezone;
	}


	public Integer getDeleted() {
		return deleted;
	}


	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}
	
	
}
