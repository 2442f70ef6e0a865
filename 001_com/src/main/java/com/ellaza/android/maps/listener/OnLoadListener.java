package com.ellaza.android.maps.listener;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

/**
 * 地图监听接口
 * 
 */
public interface OnLoadListener {

	/**
	 * <br>
	 * 功能简述:初始化回调
	 * <br>
	 * 功能详细描述:初始化回调接口
	 * <br>注意:
	 * @param isLocalKeyRight  =ture,联网并且本地校验正确
	 * =false,联网校验出错或者本地校验出错或者网络请求出错或者网络授权失败
	 */
	void onInitialized(boolean isLocalKeyRight);
	
	/**
	 * <br>
	 * 功能简述:地图刷新完全完毕回调,只调用一次
	 * <br>
	 * 功能详细描述:地图刷新完全完毕回调,只调用一次,
	 * 用于地图初次加入到视图结构中时，地图刷新完毕后会收到此回调
	 * 可用于获取矢量地图的size,zoom初始化等
	 * <br>注意:
	 */
	void onMapRefreshed();


	/**
	 * <br>
	 * 功能简述:长按事件触发Touch Down回调
	 * <br>
	 * 功能详细描述:长按事件触发Touch Down回调
	 * <br>注意:
	 * @param point
	 */
	void onLongPressDown(Point point);
	
	
	/**
	 * <br>
	 * 功能简述:长按事件触发Touch Up回调
	 * <br>
	 * 功能详细描述:长按事件触发Touch Up回调
	 * <br>注意:
	 * @param point
	 */
	void onLongPressUp(Point point);
	
	/**
	 * <br>
	 * 功能简述:注记点击回调，当触发此回调时，表示手指在注记上松开了
	 * <br>
	 * 功能详细描述:注记点击回调
	 * <br>注意:此接口主要用于非PoiOverlay注记
	 * @param annot
	 */
	void onAnnotationClicked(Annotation annot,int layerId);
	
	/**
	 * <br>
	 * 功能简述:Overlay点击回调，当触发此回调时，表示手指在Overlay上松开了
	 * <br>
	 * 功能详细描述:Overlay点击回调
	 * <br>注意:
	 * @param overlay
	 */
	void onOverlayClicked(Overlay overlay,int layerId);
	
	/**
	 * <br>
	 * 功能简述:Poi图标点击回调，当触发此回调时，表示手指在Poi图标上松开了
	 * <br>
	 * 功能详细描述:Poi图标点击回调
	 * <br>注意:
	 * @param poiID
	 */
	void onPoiSelected(String poiID,int poiCount,int layerId);
	
	/**
	 * <br>
	 * 功能简述:光栅地图覆盖枢纽回调
	 * <br>
	 * 功能详细描述:光栅地图覆盖枢纽回调
	 * <br>注意:
	 * @param isCoverCenter TRUE：枢纽处被光栅覆盖  FALSE:不被光栅覆盖
	 */
	void onCanCoverCenter(boolean isCoverCenter);
}
