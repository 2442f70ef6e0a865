/*
 * Target that performs the actual refresh for data passed through an IUICallback.
 */
package com.ellaza.yijia.android.framework.callback;

public interface IUIRefresh {
	public void doRefresh(Object obj);
}
