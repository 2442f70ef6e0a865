package com.ellaza.yijia.android.mapbarmap.map.view;

import com.ellaza.yijia.android.mapbarmap.R;

import java.util.HashMap;

/**
 * 导航界面元素: turn icons indexed by the engine's turn icon number, and the speed limits of the
 * electronic eye.
 */
public class MNaviElements {

	/** 转向图标, index = turn icon number (0 and 1: no turn) */
	public static final int[] imgActions = new int[] { R.drawable.turn_icons0,
			R.drawable.turn_icons0, R.drawable.navi_turn_icons2,
			R.drawable.navi_turn_icons3, R.drawable.navi_turn_icons4,
			R.drawable.navi_turn_icons5, R.drawable.navi_turn_icons6,
			R.drawable.navi_turn_icons7, R.drawable.navi_turn_icons8,
			R.drawable.navi_turn_icons9, R.drawable.navi_turn_icons10,
			R.drawable.navi_turn_icons11, R.drawable.navi_turn_icons12,
			R.drawable.navi_turn_icons13, R.drawable.navi_turn_icons14,
			R.drawable.navi_turn_icons15, R.drawable.navi_turn_icons16,
			R.drawable.navi_turn_icons17, R.drawable.navi_turn_icons18,
			R.drawable.navi_turn_icons19, R.drawable.navi_turn_icons20,
			R.drawable.navi_turn_icons21, R.drawable.navi_turn_icons22,
			R.drawable.navi_turn_icons23, R.drawable.navi_turn_icons24,
			R.drawable.navi_turn_icons25, R.drawable.navi_turn_icons26,
			R.drawable.navi_turn_icons27, R.drawable.navi_turn_icons28,
			R.drawable.navi_turn_icons29, R.drawable.turn_icons30,
			R.drawable.turn_icons31, R.drawable.turn_icons32,
			R.drawable.turn_icons33, R.drawable.turn_icons34,
			R.drawable.turn_icons35, R.drawable.turn_icons36,
			R.drawable.turn_icons37, R.drawable.turn_icons0,
			R.drawable.turn_icons39, R.drawable.turn_icons40 };

	/** 路线详情中的转向图标 (white list rows) */
	public static final int[] imgActions_white = imgActions;

	/** HUD的转向图标 */
	public static final int[] imgActionsHud = imgActions;

	/** 实景导航的转向图标, keyed by the turn icon number as a string; none has one of its own */
	public static final HashMap<String, Integer> arActions = new HashMap<String, Integer>();

	/** 电子眼限速 (km/h), index = limit / 5 - 2 */
	public static final int[] imgCMR = new int[] { 10, 15, 20, 25, 30, 35, 40,
			45, 50, 55, 60, 65, 70, 75, 80, 85, 90, 95, 100, 105, 110, 115, 120 };
}
