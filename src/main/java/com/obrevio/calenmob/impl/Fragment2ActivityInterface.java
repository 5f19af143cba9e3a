/*
 * Declares two callbacks that take an int view type, one alone and one with a GregorianCalendar
 * date.
 */
package com.obrevio.calenmob.impl;

import java.util.GregorianCalendar;

public interface Fragment2ActivityInterface {
	public void reLoad(int viewType);
	public void getDate2Show(GregorianCalendar date,int viewType);
}
