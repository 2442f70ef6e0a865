package com.ellaza.yijia.android.ads;

/**
 * Callbacks from the ad view to its host for animation, data refresh and visibility checks.
 */
public interface MAdDataListener {
	
	/**
	 * 停止广告页动画
	 */
	public void stopAnimation();
	
	/**
	 * 开始刷新数据接口
	 */
	public void startFreshData();
	
	/**
	 * 用户刷新数据结束
	 */
	public void finishFreshData();
	
	/**
	 * 返回是否是使用用户key类型
	 * @return true 是  false 否
	 */
	public boolean isKeyType();
	
	/**
	 * 返回是否显示广告页面
	 * @return true 是  false 否
	 */
	public boolean isAdViewVisible();
	
	/**
	 * 返回位置可见性
	 * @return 值同getVisibility
	 */
	public int getVisibility();
	
	/**
	 * 返回位置可见性
	 * @return 值同getWindowVisibility
	 */
	public int getWindowVisibility();
	
}
