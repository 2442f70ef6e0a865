/*
 * Callbacks for data manager state changes and for refresh events.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

/**
 *  负责维护数据状态改变的监听者
 */
public interface OnDataStateChangedListener {

	void onStateChanged(enumDataManagerState state);
	
	void onRefreshChanged();
}
