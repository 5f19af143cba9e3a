/*
 * Extends the list scroll listener with one more callback that takes a View while scrolling.
 */
package com.obrevio.calenmob.impl;

import android.view.View;
import android.widget.AbsListView;

public interface OnAgendaScrollListener extends AbsListView.OnScrollListener {

	public abstract void onAgendaScrolling(View v);
	
}
