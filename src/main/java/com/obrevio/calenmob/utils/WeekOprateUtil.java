/*
 * Turns a day-of-week number (1 is Sunday, 7 is Saturday) into its position, 1 to 7, within a week
 * that starts on week_Start. For valid inputs the result equals ((current - week_Start + 7) % 7) +
 * 1.
 */
package com.obrevio.calenmob.utils;

public class WeekOprateUtil {
	

	/**
	 * 第一天给定后，求第current天是第几天
	 * @param week_Start  以星期天、星期一...为开头
	 * @param current     星期天、星期一... 
	 * @return 在该周中的位置（1-7），week_Start 无效时为 0
	 */
	public static int getPosition(int week_Start, int current){
		// Stays 0 when week_Start is outside 1 to 7; current is not range-checked, so week_Start 1
		// with current 9 returns 9.
		int pos = 0;
		
		switch (week_Start) {
		case 1:
			pos = current;
			break;
		case 2:
			if (current==1) {
				pos = 7;
			}else {
				pos = current-1;
			}
			break;
		// Example: week_Start 3 and current 1 gives 6, while current 5 gives 5-2 = 3.
		case 3:
			pos = current -2;
			if (current==1) {
				pos = 6;
			}
			if (current==2) {
				pos = 7;
			}
			break;
		case 4:
			pos = current -3;
			if (current==1) {
				pos = 5;
			}
			if (current==2) {
				pos = 6;
			}
			if (current==3) {
				pos = 7;
			}
		
			break;
		case 5:
			pos = current -4;
			if (current==1) {
				pos = 4;
			}
			if (current==2) {
				pos = 5;
			}
			if (current==3) {
				pos = 6;
			}
			if (current==4) {
				pos = 7;
			}
			break;
		case 6:
			pos = current -5;
			if (current==1) {
				pos = 3;
			}
			if (current==2) {
				pos = 4;
			}
			if (current==3) {
				pos = 5;
			}
			if (current==4) {
				pos = 6;
			}
			if (current==5) {
				pos = 7;
			}
			break;
		case 7:
			// Example: with a Saturday start (7), Saturday itself gives 7-6 = 1 and Tuesday (3) is
			// overridden to 4.
			pos = current -6;
			if (current==1) {
				pos = 2;
			}
			if (current==2) {
				pos = 3;
			}
			if (current==3) {
				pos = 4;
			}
			if (current==4) {
				pos = 5;
			}
			if (current==5) {
				pos = 6;
			}
			if (current==6) {
				pos = 7;
			}
			break;

		default:
			break;
		}
		
		return pos;
	}

}
