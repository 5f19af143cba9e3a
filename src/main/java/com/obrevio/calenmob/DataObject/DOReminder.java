/*
 * Holds one reminder of an event: its own id, the id of the event it belongs to, a minute count
 * and a method code. The getters and setters only pass the fields through.
 */
package com.obrevio.calenmob.DataObject;

public class DOReminder {

    public Long _id;
    public Long event_id;
    public Integer minutes;
    public Integer method; //提醒方式

  
      public DOReminder(){
	  
      }

  /**
   * Fields keep whatever is passed, including null.
   */
  public DOReminder(Long _id, Long event_id, Integer minutes, Integer method) {
	super();
	this._id = _id;
	this.event_id = event_id;
	this.minutes = minutes;
	this.method = method;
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

public Integer getMinutes() {
	return minutes;
}

public void setMinutes(Integer minutes) {
	this.minutes = minutes;
}

public Integer getMethod() {
	return method;
}

public void setMethod(Integer method) {
	this.method = method;
}
  
  
}
