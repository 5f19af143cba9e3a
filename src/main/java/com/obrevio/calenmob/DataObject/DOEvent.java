/*
 * Carries one calendar event instance as boxed column fields plus three layout fields, with a
 * getter and setter for each. The fields are also public, so callers can reach the same value
 * directly or through the accessors. Other screens compare several of them with plain ints, for
 * example allDay == 1, hasAlarm == 1 and eventColor == 0. Such a comparison unboxes the field, so
 * a field left null throws NullPointerException when it is read.
 */
package com.obrevio.calenmob.DataObject;

import java.io.Serializable;

/**
 * Holds one event instance's columns as CalenHelper.getAllEvents reads them; it is Serializable,
 * so it can be passed between screens in a Bundle or Intent.
 */
public class DOEvent implements Serializable {

	/**
	 * Fixed, so an instance written into a Bundle reads back under the same class after fields are
	 * added; removing or retyping a field still breaks reading older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unboxed to long by delEvents, Attendees.query and modifyEventForCalendar, so it must be set
	 * before the details dialog acts on the event.
	 */
	public Long event_id;
	public Integer calendar_id;
	public String organizer;
	public String title;
	public String eventLocation;
	public String description;
	/**
	 * Zero means the event has no colour of its own, and the details dialog then shows
	 * calendar_color instead.
	 */
	public Integer eventColor;
	/**
	 * The series start; when it equals begin, the shown instance is the first occurrence, and
	 * deleting this and following occurrences then removes the whole series.
	 */
	public Long dtstart;
	/**
	 * Zero is read as a repeating event: the views show the repeat icon and ask which occurrences
	 * to edit or delete.
	 */
	public Long dtend;
	public String eventTimezone;
	public String eventEndTimezone;
	public String duration;
	/**
	 * 1 for all-day and 0 for timed; the mini month puts all-day events first in a day and
	 * compares their begin and end with UTC midnights.
	 */
	public Integer allDay;
	public String _sync_id;
	public String rrule;
	public String rdate;
	public String exrule;
	public String exdate;
	public String original_id;
	public String original_sync_id;
	public Integer originalInstanceTime;
	public Integer originalAllDay;
	public Integer accessLevel;
	public Integer availability;
	public Integer guestsCanModify;
	public Integer guestsCanInviteOthers;
	public Integer guestsCanSeeGuests;
	/**
	 * A value of 1 shows the reminder icon in the details dialog.
	 */
	public Integer hasAlarm;
	public Integer calendar_color;
	public String calendar_displayName;
	/**
	 * Compared with Calendars.CAL_ACCESS_CONTRIBUTOR; at or above that level the dialog offers the
	 * description, edit and delete.
	 */
	public Integer calendar_access_level;
	public Integer deleted;
	/**
	 * Instance start and end in epoch milliseconds. For a day starting at 00:00 UTC at time T, an
	 * all-day instance is kept when begin <= T < end, so one whose end equals T belongs to the day
	 * before.
	 */
	public Long begin;
	public Long end;

	// Layout scratch state of the hour grids (CaculateHourEventsNum, AddHourEvents, WeekEvents).
	private int leixin = 0;
	private int lie_num = 0;
	/**
	 * All three fields are neither transient nor static, so they are serialized with the columns,
	 * and each new instance starts with 0, 0 and true.
	 */
	private boolean unplaced = true;

	/**
	 * Leaves every column null; callers fill the fields one by one before reading them back.
	 */
	public DOEvent(){
		
	}

	public Long getEvent_id() {
		return event_id;
	}

	public void setEvent_id(Long event_id) {
		this.event_id = event_id;
	}

	public Integer getCalendar_id() {
		return calendar_id;
	}

	public void setCalendar_id(Integer calendar_id) {
		this.calendar_id = calendar_id;
	}

	public String getOrganizer() {
		return organizer;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getEventColor() {
		return eventColor;
	}

	public void setEventColor(Integer eventColor) {
		this.eventColor = eventColor;
	}

	public Long getDtstart() {
		return dtstart;
	}

	public void setDtstart(Long dtstart) {
		this.dtstart = dtstart;
	}

	public Long getDtend() {
		return dtend;
	}

	public void setDtend(Long dtend) {
		this.dtend = dtend;
	}

	public String getEventTimezone() {
		return eventTimezone;
	}

	public void setEventTimezone(String eventTimezone) {
		this.eventTimezone = eventTimezone;
	}

	public String getEventEndTimezone() {
		return eventEndTimezone;
	}

	public void setEventEndTimezone(String eventEndTimezone) {
		this.eventEndTimezone = eventEndTimezone;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Integer getAllDay() {
		return allDay;
	}

	public void setAllDay(Integer allDay) {
		this.allDay = allDay;
	}

	public String get_sync_id() {
		return _sync_id;
	}

	public void set_sync_id(String _sync_id) {
		this._sync_id = _sync_id;
	}

	public String getRrule() {
		return rrule;
	}

	public void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public String getRdate() {
		return rdate;
	}

	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public String getExrule() {
		return exrule;
	}

	public void setExrule(String exrule) {
		this.exrule = exrule;
	}

	public String getExdate() {
		return exdate;
	}

	public void setExdate(String exdate) {
		this.exdate = exdate;
	}

	public String getOriginal_id() {
		return original_id;
	}

	public void setOriginal_id(String original_id) {
		this.original_id = original_id;
	}

	public String getOriginal_sync_id() {
		return original_sync_id;
	}

	public void setOriginal_sync_id(String original_sync_id) {
		this.original_sync_id = original_sync_id;
	}

	public Integer getOriginalInstanceTime() {
		return originalInstanceTime;
	}

	public void setOriginalInstanceTime(Integer originalInstanceTime) {
		this.originalInstanceTime = originalInstanceTime;
	}

	public Integer getOriginalAllDay() {
		return originalAllDay;
	}

	public void setOriginalAllDay(Integer originalAllDay) {
		this.originalAllDay = originalAllDay;
	}

	public Integer getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(Integer accessLevel) {
		this.accessLevel = accessLevel;
	}

	public Integer getAvailability() {
		return availability;
	}

	public void setAvailability(Integer availability) {
		this.availability = availability;
	}

	public Integer getGuestsCanModify() {
		return guestsCanModify;
	}

	public void setGuestsCanModify(Integer guestsCanModify) {
		this.guestsCanModify = guestsCanModify;
	}

	public Integer getGuestsCanInviteOthers() {
		return guestsCanInviteOthers;
	}

	public void setGuestsCanInviteOthers(Integer guestsCanInviteOthers) {
		this.guestsCanInviteOthers = guestsCanInviteOthers;
	}

	public Integer getGuestsCanSeeGuests() {
		return guestsCanSeeGuests;
	}

	public void setGuestsCanSeeGuests(Integer guestsCanSeeGuests) {
		this.guestsCanSeeGuests = guestsCanSeeGuests;
	}

	public Integer getHasAlarm() {
		return hasAlarm;
	}

	public void setHasAlarm(Integer hasAlarm) {
		this.hasAlarm = hasAlarm;
	}

	public Integer getCalendar_color() {
		return calendar_color;
	}

	public void setCalendar_color(Integer calendar_color) {
		this.calendar_color = calendar_color;
	}

	public String getCalendar_displayName() {
		return calendar_displayName;
	}

	public void setCalendar_displayName(String calendar_displayName) {
		this.calendar_displayName = calendar_displayName;
	}

	public Integer getCalendar_access_level() {
		return calendar_access_level;
	}

	public void setCalendar_access_level(Integer calendar_access_level) {
		this.calendar_access_level = calendar_access_level;
	}

	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}

	public Long getBegin() {
		return begin;
	}

	public void setBegin(Long begin) {
		this.begin = begin;
	}

	public Long getEnd() {
		return end;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	public int getLeixin() {
		return leixin;
	}

	public void setLeixin(int leixin) {
		this.leixin = leixin;
	}

	public int getLie_num() {
		return lie_num;
	}

	public void setLie_num(int lie_num) {
		this.lie_num = lie_num;
	}

	public boolean isUnplaced() {
		return unplaced;
	}

	public void setUnplaced(boolean unplaced) {
		this.unplaced = unplaced;
	}
}
