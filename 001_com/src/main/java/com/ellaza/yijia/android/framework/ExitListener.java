/*
 * Callback that ActionControlDispatcher.terminate() calls after its cleanup finishes.
 */
package com.ellaza.yijia.android.framework;

public interface ExitListener {
	public void onExit();
}
