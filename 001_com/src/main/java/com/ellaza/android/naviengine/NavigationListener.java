/*
 * Receives engine process events with their code, and NaviData updates.
 */
package com.ellaza.android.naviengine;

public interface NavigationListener {

	public void onNaviProcessEvent(int code, ProcessEvent event);

	public void onNaviDataChange(NaviData data);

}
