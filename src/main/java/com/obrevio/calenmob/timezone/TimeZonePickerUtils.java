package com.obrevio.calenmob.timezone;

import android.content.Context;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Names a time zone for display: its long name, then its offset from GMT at a given moment, e.g.
 * "Central European Summer Time  GMT+2:00". EditEventHelper.getTimeZone2Show and DayFragment take
 * the text after the first "GMT" as the offset, so a name that itself holds "GMT" is left out.
 */
public class TimeZonePickerUtils {

    public TimeZonePickerUtils(Context context) {
    }

    /**
     * The offset is the zone's at millis, daylight saving included. grayGmt is taken for the
     * callers' signature (they pass false); the text is plain.
     */
    public CharSequence getGmtDisplayName(Context context, String tzId, long millis, boolean grayGmt) {
        TimeZone tz = TimeZone.getTimeZone(tzId);
        String name = tz.getDisplayName(tz.inDaylightTime(new Date(millis)), TimeZone.LONG, Locale.getDefault());
        String offset = getGmtOffset(tz, millis);
        return name.contains("GMT") ? offset : name + "  " + offset;
    }

    /**
     * "GMT+h:mm" or "GMT-h:mm", e.g. GMT+5:30 for Asia/Kolkata and GMT+0:00 for UTC.
     */
    static String getGmtOffset(TimeZone tz, long millis) {
        int minutes = tz.getOffset(millis) / 60000;
        int abs = Math.abs(minutes);
        return String.format(Locale.US, "GMT%s%d:%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60);
    }
}
