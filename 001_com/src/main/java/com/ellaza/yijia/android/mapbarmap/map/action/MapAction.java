/*
 * Holds the integer action codes used by the map screens, plus a constructor that hands the view
 * and module handles to ActionControlAbs. Most codes fall in a block from 1000 to 1021, and the
 * screenshot and entry codes start at 32768. MAPACTION_TOMAP stands apart from both blocks.
 */
package com.ellaza.yijia.android.mapbarmap.map.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;

public class MapAction extends ActionControlAbs {
	/** 加载splash画面 */
	static public final int MAPACTION_SPLASH = 1000;
	/** 刚开始每个cityInfo没有对应 的Activity **/
	static public final int MAPACTION_INIT = 1000 + 21;
	/**
	 * The 1000-block values are not declared in numeric order: this is 1003, between NAVI_START
	 * (1002) and VIEW_POI (1004). Check the whole list for a clash before adding a code.
	 */
	static public final int MAPACTION_ADD_CAMERA = 1000 + 3;

	/** 地圖ACTIVITY 启动导航 */
	static public final int MAPACTION_NAVI_START = 1000 + 2;
	/** 地圖ACTIVITY 查看目的地 */
	static public final int MAPACTION_VIEW_POI = 1000 + 4;
	/** 地圖ACTIVITY 全览路线 */
	static public final int MAPACTION_NAVI_VIEW_ROUTE = 1000 + 5;
	static public final int MAPACTION_TOMAP = 1073742825;
	/** 查看全部路线 回到 地圖 */
	static public final int MAPACTION_VIEW_ROUTE_MAP = 1000 + 6;
	/** 搜索页 地图选点 回到 地圖 */
	static public final int MAPCATION_GET_POINT = 1000 + 7;
	/** 长按页 界面关闭，隐藏导航 VIEW */
	static public final int MAPACTION_NAVI_HIDEVIEW = 1000 + 9;
	/** 地圖ACTIVITY 顯示導航界面（CHANGE） */
	static public final int MAPACTION_NAVI_SHOWNAVI = 1000 + 8;
	/** 地圖ACTIVITY 全览界面顯示导航界面 （CHANGE）目的地全览 */
	static public final int MAPACTION_NAVI_SHOWALL = 1000 + 10;
	/** 启动计算航线对话框 */
	static public final int MAPACTION_SHOW_ECAR_DIALOG = 1000 + 11;
	/** 地图截图 **/
	static public final int MAPACTION_CUTIMAGE = 1024 * 32;
	/** 启动开普勒datastore模块 **/
	static public final int START_DATASTORE_MODULE = 1024 * 32 + 2;
	/** 开普勒入口 **/
	static public final int MAPACTION_GOD_ENTRY = 1024 * 32 + 1;
	

	public MapAction(IViewHandle view, IModuleHandle func) {
		super(view, func);
	}
}
