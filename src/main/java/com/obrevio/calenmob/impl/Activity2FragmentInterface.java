/*
 * Declares three callbacks: a no-argument notice, a GregorianCalendar date to jump to, and a touch
 * MotionEvent.
 */
package com.obrevio.calenmob.impl;

import android.view.MotionEvent;

import java.util.GregorianCalendar;

public interface Activity2FragmentInterface {
	public void myResult();
	
	public void jump2Date(GregorianCalendar date);

	public void myHandEvent(MotionEvent event);
}
