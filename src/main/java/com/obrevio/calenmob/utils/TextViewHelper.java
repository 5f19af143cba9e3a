package com.obrevio.calenmob.utils;

/**
 * Holds one event block of the hour grid: its begin and end hour and minute, its size and
 * position, and (from TextViewHelperCaculator) its begin and end instant.
 */
public class TextViewHelper extends TextViewHelperCaculator {
    private int beginHour;
    private int beginMin;
    private int endHour;
    private int endMin;
    private int width;
    private int height;
    private float x;
    private float y;

    public void setBeginHour(int beginHour) {
        this.beginHour = beginHour;
    }

    public void setBeginMin(int beginMin) {
        this.beginMin = beginMin;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
