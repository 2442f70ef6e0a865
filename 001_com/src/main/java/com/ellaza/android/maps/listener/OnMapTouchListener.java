package com.ellaza.android.maps.listener;

import android.view.MotionEvent;

/**
 * Returning true from onMapTouchEvent takes over the map's own drag and double-tap zoom handling.
 */
public interface OnMapTouchListener{
	/**
	 * 监听地图的Touch事件，如需处理用户手势，需重写该方法。该接口能改变Map的拖放处理和双击放大地图的动作
	 * 封装和触动方式。
	 * @param me
	 * @return
	 */
	boolean onMapTouchEvent(MotionEvent me);
}
