/*
 * Holds one attendee of an event as a plain mutable record. Its public fields can be read and
 * written directly or through the getters and setters, which only get or set them. Every field is
 * boxed, so any of them may be null when a source leaves it unset.
 */
package com.obrevio.calenmob.DataObject;

public class DOAttendee {
    public Long _id;
    /**
     * Ties this attendee to its event by id. Nothing here checks that such an event exists.
     */
    public Long event_id;
    public String attendeeEmail;
    public String attendeeName;
    public Integer attendeeRelationship; //和主人的关系
    public Integer attendeeStatus; //是否接受会议 没接受 接受还是待定  待定
    public Integer attendeeType;//attendee的身份类型 组织者？？    普通？？
  
  /**
   * Leaves every field null, so callers fill the values in afterwards through the fields or
   * setters.
   */
  public DOAttendee(){
      
  }

  /**
   * Copies each argument into the field of the same name without any checks, so a null argument
   * stays null.
   */
  public DOAttendee(Long _id, Long event_id, String attendeeEmail,
		    String attendeeName, Integer attendeeRelationship,
		    Integer attendeeStatus, Integer attendeeType) {
	super();
	this._id = _id;
	this.event_id = event_id;
	this.attendeeEmail = attendeeEmail;
	this.attendeeName = attendeeName;
	this.attendeeRelationship = attendeeRelationship;
	this.attendeeStatus = attendeeStatus;
	this.attendeeType = attendeeType;
  }

public Long get_id() {
	return _id;
}

public void set_id(Long _id) {
	this._id = _id;
}

public Long getEvent_id() {
	return event_id;
}

public void setEvent_id(Long event_id) {
	this.event_id = event_id;
}

public String getAttendeeEmail() {
	return attendeeEmail;
}

public void setAttendeeEmail(String attendeeEmail) {
	this.attendeeEmail = attendeeEmail;
}

public String getAttendeeName() {
	return attendeeName;
}

public void setAttendeeName(String attendeeName) {
	this.attendeeName = attendeeName;
}

public Integer getAttendeeRelationship() {
	return attendeeRelationship;
}

public void setAttendeeRelationship(Integer attendeeRelationship) {
	this.attendeeRelationship = attendeeRelationship;
}

public Integer getAttendeeStatus() {
	return attendeeStatus;
}

public void setAttendeeStatus(Integer attendeeStatus) {
	this.attendeeStatus = attendeeStatus;
}

public Integer getAttendeeType() {
	return attendeeType;
}

public void setAttendeeType(Integer attendeeType) {
	this.attendeeType = attendeeType;
}
  


}
