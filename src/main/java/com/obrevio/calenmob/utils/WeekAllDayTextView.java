/*
 * Holds a float y position and an int height, set through the constructor or the setters; it does
 * no layout or drawing.
 */
package com.obrevio.calenmob.utils;

public class WeekAllDayTextView {
    private int allHeigh;
    private float allY;

    public WeekAllDayTextView(){

    }
    /**
     * The y position comes first and the height second, the reverse of the order the fields are
     * declared in.
     */
    public WeekAllDayTextView(float y, int heigh){
        allHeigh = heigh;
        allY = y;
    }
    public float getAllY() {
        return allY;
    }
    public void setAllY(float allY) {
        this.allY = allY;
    }
    public int getAllHeigh() {
        return allHeigh;
    }
    public void setAllHeigh(int allHeigh) {
        this.allHeigh = allHeigh;
    }

}
