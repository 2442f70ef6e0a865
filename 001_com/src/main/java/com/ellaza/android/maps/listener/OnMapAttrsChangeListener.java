package com.ellaza.android.maps.listener;

import android.graphics.PointF;

/**
 * 该类主要描述地图的某些属性变化回调，如Zoom变化，地图滑动等。
 * 
 */
public interface OnMapAttrsChangeListener {
	/**
	 * <br>
	 * 功能简述:	地图Zoom改变时调用
	 * <br>
	 * 功能详细描述:	地图Zoom改变时会推送当前Zoom实时级别以及当前Zoom绑定点，UI层可利用此变量
	 * 			对一些tips等信息进行更新
	 * <br>注意:如果对BMap只调用一次setZoom，仅回调一次
	 * @param zoom
	 * @param bindPoint
	 */
	void onZoomChanged(float zoom,PointF bindPoint);
	
	/**
	 * <br>
	 * 功能简述:地图比例尺改变时调用
	 * <br>
	 * 功能详细描述:当矢量地图像素/米值改变时会进行此调用，告知UI层当前地图比例尺信息
	 * <br>注意:如果对BMap只调用一次setZoom，仅回调一次
	 * @param scale
	 */
	void onMapScaleChanged(int scale);
	/**
	 * <br>
	 * 功能简述:旋转角度改变后调用此接口
	 * <br>
	 * 功能详细描述:旋转角度改变后调用此接口，告知UI指北针旋转参数等
	 * <br>注意:如果对BMap只调用一次setZoom，仅回调一次
	 * @param rotationDegree 当前旋转角度
	 */
	void onRotationChanged(float rotationDegree);
	/**
	 * <br>
	 * 功能简述:地图等级改变时调用此接口
	 * <br>
	 * 功能详细描述:地图等级改变时调用此接口，告知UI当前改变后的等级,等级整型
	 * <br>注意:如果对BMap只调用一次setZoom，仅回调一次
	 * <br>如果用户调用了setZoom(float zoom,PointF bindPoint)导致Zoom变化，
	 * 那么此回调可能不一定在onZoomChanged之前调用，因为onZoomChanged()需要返回正确的float类型Zoom值
	 * 如果改变Zoom地图自己矫正是整型，则此回调有效
	 * @param zoom
	 */
	void onMapZoomChanged(int zoom);
	
	/**
	 * <br>
	 * 功能简述:高度发生变化后调用此接口
	 * <br>
	 * 功能详细描述:BitmapMap 高度发生变化后调用此接口
	 * <br>注意:如果对BMap只调用一次setZoom，仅回调一次
	 * @param elevation 俯仰角
	 */
	void onElevationChanged(float elevation);

	/**
	 * <br>
	 * 功能简述:地图尺寸变化时调用此接口
	 * <br>
	 * 功能详细描述:在setBounds之后可能会引起屏幕尺寸变化，需要UI及时更新自身显示等信息以更好的展现
	 * <br>注意:
	 * @param width
	 * @param height
	 */
	void onMapSizeChanged(int width, int height);
	
	/**
	 * <br>
	 * 功能简述:地图开始执行滑动后调用
	 * <br>
	 * 功能详细描述:数据引擎下的地图滑动、惯性滑动、Zoom等地图变动的开始阶段
	 * 锁定地图滑动、Zoom，以及一切模型元素Session进行上报,由于拖移惯性滑动有一定的缓冲，
	 * 故此数值只代表马上要执行地图变动，但数据未必接到请求后立即更新
	 * <br>注意:
	 */
	void onChangeStart();
	
	/**
	 * <br>
	 * 功能简述:地图滑动停止后调用
	 * <br>
	 * 功能详细描述:地图滑动停止后调用，数据引擎下地图滑动结束、惯性滑动停止、Zoom变动停止时停止锁定，
	 * 解除锁定之后进行最后一次数据上报请求，根据此上报请求最终切出数据来,此回调多因为顺序执行的，具体过程是：
	 * 第一阶段：primaryDataReady优先级数据就绪，可能导致UI会更新展现,所有模型元素安全锁定，地图显示静止
	 * 第二阶段：hatchingDataReady数据就绪，UI可以更新界面，此时由于是后台线程，需要特别注意对UI的安全性使用，
	 * 除非使用runOnUIThread接口，一般情况下模型元素安全锁定后才可以开始接收更新数据。
	 * <br>注意:
	 */
	void onChangeStop();
	
	/**
	 * <br>
	 * 功能简述:地图移动改变回调
	 * <br>
	 * 功能详细描述:跟onChangeStart和onChangeStop回调不同，此回调作为底层obj的move通知比较简单，主要用于切图框更新之类，
	 * 对于数据更新类进行onChangeStart和onChangeStop响应比较好，此回调做简单communicate用，不建议在Java层频繁使用，
	 * 尤其是做某些当前要素请求是不建议使用此回调，因为页面滑动自己可以通知UI层
	 * <br>注意:
	 */
	void onMoveChanged();
	
	/**
	 * <br>
	 * 功能简述:地图锁定状态通知
	 * <br>
	 * 功能详细描述:由于数据引擎地图是滑动异步刷新会导致UI层安全更新时需要加锁，这个通知用于控制UI加锁和解除锁
	 * <br>注意:
	 */
	void onMapLockState(boolean isLocked);
	
	/**
	 * <br>
	 * 功能简述:扩展视图通知
	 * <br>
	 * 功能详细描述:扩展名视图通知，实时光栅地图支持
	 * <br>注意:
	 */
	void onMapShowExpandView(boolean isExpandView);
}
