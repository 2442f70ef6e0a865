/*
 * Receives UI refresh data and lets the object doing the refresh be swapped at runtime.
 */
package com.ellaza.yijia.android.framework.callback;

public interface IUICallback {
	public void refreshUI(Object obj);
	
	public void changeRefreshSource(IUIRefresh source);
}
