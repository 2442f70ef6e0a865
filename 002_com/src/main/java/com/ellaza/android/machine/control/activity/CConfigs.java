/*
 * Shared integer constants for view positions and flags, where -1 means no view.
 */
package com.ellaza.android.machine.control.activity;

public class CConfigs {

	/**
	 * 主界面
	 */
	public static final int VIEW_POSITION_MAIN = 1;

	/**
	 * 无界面
	 */
	public static final int VIEW_POSITION_NONE = -1;
	
	/**
	 * 无界面
	 */
	public static final int VIEW_FLAG_NONE = -1;
}
