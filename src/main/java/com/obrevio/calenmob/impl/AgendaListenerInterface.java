/*
 * Declares two no-argument callbacks, one named for refreshing and one for loading more.
 */
package com.obrevio.calenmob.impl;

public interface AgendaListenerInterface {
	public void onRefresh();
	public void onLoadMore();
}
