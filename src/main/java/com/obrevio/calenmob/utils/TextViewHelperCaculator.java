/*
 * Holds a begin time and an end time in milliseconds, set through the constructor or the setters;
 * it does no arithmetic on them.
 */
package com.obrevio.calenmob.utils;

public class TextViewHelperCaculator {
    private long beginTimeInMills;
    private long endTimeInMIlls;

    public TextViewHelperCaculator() {

    }

    /**
     * Both values are stored as given, with no check that the begin time comes before the end
     * time.
     */
    public TextViewHelperCaculator(long beginTimeInMills, long endTimeInMIlls) {
        this.beginTimeInMills = beginTimeInMills;
        this.endTimeInMIlls = endTimeInMIlls;
    }

    public long getBeginTimeInMills() {
        return beginTimeInMills;
    }

    public void setBeginTimeInMills(long beginTimeInMills) {
        this.beginTimeInMills = beginTimeInMills;
    }

    public long getEndTimeInMIlls() {
        return endTimeInMIlls;
    }

    public void setEndTimeInMIlls(long endTimeInMIlls) {
        this.endTimeInMIlls = endTimeInMIlls;
    }
}
