package com.obrevio.calenmob.timezone;

/**
 * The time zone picked in TimeZonePickerDialog, named by its java.util.TimeZone id.
 */
public class TimeZoneInfo {
    public String mTzId;

    public TimeZoneInfo(String tzId) {
        mTzId = tzId;
    }
}
