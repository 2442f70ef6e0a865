/*
 * Forwards refreshUI data to the current IUIRefresh; both methods lock this object, so a swap
 * waits for any refresh in progress, and with no target the data is dropped.
 */
package com.ellaza.yijia.android.framework.callback;

public class UICallbackImp implements IUICallback {
	private volatile IUIRefresh refresh;

	public synchronized void changeRefreshSource(IUIRefresh source) {
		refresh = source;
	}

	public synchronized void refreshUI(Object obj) {
		if (refresh != null)
			refresh.doRefresh(obj);
	}
}
