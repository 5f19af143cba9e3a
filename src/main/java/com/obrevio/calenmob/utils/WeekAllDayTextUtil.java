/*
 * Holds a float y position and an int height, set through the constructor or the setters, with no
 * further logic.
 */
package com.obrevio.calenmob.utils;

public class WeekAllDayTextUtil {
	private int allHeigh;
	private float allY;

	public WeekAllDayTextUtil(){
		
	}
	 /**
	  * The y position comes first and the height second.
	  */
	 public WeekAllDayTextUtil(float y,int heigh){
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
