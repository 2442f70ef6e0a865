package com.ellaza.yijia.android.mapbarmap.datastore.module;

/**
 * The constant order is part of the type; code that stores ordinals depends on it.
 */
public enum enumDataManagerState {
	UnInit,// 未初始化

	Default,// 默认显示状态

	Loading,// 正在下载

	Pause,// 暂停中

	Update,// 需要更新

	UnAuthored
	// 未被授权
}
