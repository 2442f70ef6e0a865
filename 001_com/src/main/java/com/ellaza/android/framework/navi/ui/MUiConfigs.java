package com.ellaza.android.framework.navi.ui;

/**
 * 定义一些常量变量
 * 
 */
public class MUiConfigs {
	/**
	 * 前-上导航状态
	 */
	public static final int NAVITYPE_FRONT_UP = 1;
	/**
	 * 前-上3D导航状态
	 */
	public static final int NAVITYPE_FRONT_UP_3D = 2;

	/**
	 * 北-上导航状态
	 */
	public static final int NAVITYPE_NORTH_UP = 0;

	/**
	 * 当前在查看地图的操作
	 */
	public static final int MAPOPERATION_VIEW = 1;

	/**
	 * 当前在导航地图的操作
	 */
	public static final int MAPOPERATION_NAVIGATION = 0;
}
