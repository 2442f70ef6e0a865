/*
 * Map view for navigation that builds its own NaviController and then an MNaviUiController bound
 * to that controller's engine controller. NaviController sizes the engine from this view's map
 * width and height, and drives zoom, centre, rotation, lock and operation mode through the
 * protected methods here. Queries about operation mode and route display go through the UI
 * controller.
 */
package com.ellaza.android.navi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.ellaza.android.framework.navi.ui.MNaviUiController;
import com.ellaza.android.maps.MMapView;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;

public class NaviMapView extends MMapView {
	
	private NaviController mNaviController;
	
	private MNaviUiController mNaviUiController;
	
	//地图操作
	public static final int MAPOPERATION_NAVIGATION = 0; //进入导航模式
	/**
	 * NaviController.showArrow sets its arrow only while the UI controller reports this mode.
	 */
	public static final int MAPOPERATION_VIEW = 1; //地图浏览模式
	
	public NaviMapView(Context context) {
		this(context, null);
	}

	public NaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created first because the UI controller needs its engine controller; mNaviUiController
		// is still null while this runs.
		mNaviController = new NaviController(context, this);
		mNaviUiController = new MNaviUiController(this, mNaviController.getNaviController());
	}
	
	/**
	 * 获得NaviController对象实例
	 * 	@return NaviController    NaviController对象实例
	 */
	public NaviController getNaviController() {
		return mNaviController;
	}
	
	/**
	 * 获得MNaviUiController对象实例
	 * 	@return MNaviUiController   MNaviUiController对象实例
	 */
	public MNaviUiController getUiController() {
		return mNaviUiController;
	}
	
	@Override
	public void setOnMapAttrsChangeListener(
			OnMapAttrsChangeListener attrsChangeListener) {
		// Until the UI controller is assigned, for example during the base constructor, the
		// listener goes to the base view instead.
		if (mNaviUiController != null) {
			mNaviUiController.setOnMapAttrsChangeListener(attrsChangeListener);
		} else {
			super.setOnMapAttrsChangeListener(attrsChangeListener);
		}
	}
	
	/**
	 * Protected so that NaviController, in the same package, can call it.
	 */
	protected void zoomIn(){
		getController().zoomIn();
	}
	
	protected void zoomOut(){
		getController().zoomOut();
	}
	
	protected void zoomTo(int zoom){
		getController().zoomTo(zoom);
	}
	
	protected void doLockMap(boolean isLock) {
		mNaviUiController.doLockMap(isLock);
	}
	
	/**
	 * 设置地图中心点
	 * @param center 地图中心点
	 * @return
	 */
	protected void setCenter(Point center){
		getController().setMapCenter(center);
	}
	
	/**
     * 获取当前屏幕地图模式类型
     * @return int    MapView地图模式类型int值
     */
	public int getMapOperationType(){
		return mNaviUiController.getMapOperationType();
	}
	
	/**
     * 设置当前屏幕地图模式类型
     * @param type    地图模式类型
     * @return
     */
	protected void setMapOperationType(int type){
		mNaviUiController.setMapOperationType(type);
	}
	
	/**
	 * 旋转地图
	 * @param angle 地图旋转角度(0~360角度)
	 * @return
	 */
	protected void setRotate(float angle){
		// Heading is whole degrees: the cast truncates, so 45.9 becomes 45.
		getController().setHeading((int)angle);
	}
	
	public void showAllRoutes(int routeIndex) {
		mNaviUiController.showAllRoutes(routeIndex);
	}
	
	public void showCurrentRoute() {
		mNaviUiController.showCurrentRoute();
    }

}
