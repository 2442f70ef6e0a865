/*
 * Defines the integer codes used for data-store requests, views and refreshes, and drops
 * dispatched actions while the app is exiting.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.action;

import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.mapbarmap.search.action.BaseActionAbs;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

/**
 * 数据Action层，所有数据层各个类型请求的Action在此定义
 */

public class DataStoreAction extends BaseActionAbs {
	// 初始化Action方法
	public DataStoreAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara at) {
		// While FrameHelper reports the app is exiting, the ActPara is dropped and the base
		// dispatch is skipped.
		if (!FrameHelper.getExit()) {
			// 进行正常的事件响应转发
			super.action(at);
		}
	}
	
	// 新增数据功能
	public static final int REQUEST_BASE_DOWNLOAD_START = 2001;
	
	// 数据动画在下载时
	public static final int ACTION_DOWNLOAD_ELEEYE = 0;
	/**
	 * Shares the value 0 with ACTION_DOWNLOAD_ELEEYE, so code comparing against these two cannot
	 * tell them apart.
	 */
	public static final int ACTION_DOWNLOAD_ITEM = 0;
	
	// 多个省份同时下载名称
	public static final int REQUEST_ARRAY_DOWNLOAD_START = 2005;
	/**
	 * Multi-province download requests use the 2005–2012 range, apart from the 2001 single-start
	 * request.
	 */
	public static final int REQUEST_ARRAY_DOWNLOAD_STOP = 2006;
	public static final int REQUEST_ARRAY_DOWNLOAD_REMOVE = 2007;
	public static final int REQUEST_ARRAY_DOWNLOAD_DELETE = 2008;
	public static final int REQUEST_MAP_DOWNLOAD_REMOVE = 2009;
	public static final int REQUEST_NAVI_DOWNLOAD_REMOVE = 2010;
	public static final int REQUEST_MAP_DOWNLOAD_DELETE = 2011;
	public static final int REQUEST_NAVI_DOWNLOAD_DELETE = 2012;
	
	/**
	 * Refresh codes sit in the 4000 range; 4002–4004 are defined further down, so new codes must
	 * avoid those values as well.
	 */
	public static final int REFRESH_ARRAY_DOWNLOAD_PROGRESS= 4001;
	public static final int REQUEST_ARRAY_ALL_DOWNLOAD_STOP = 4007;

	
	
	/**
	 * View-level action codes use the 1000 range, and registration codes use 5001–5003.
	 */
	public static final int ACTION_DATA_STORE = 1001;
	public static final int ACTION_MY_DATA_VIEW = 1002;
	public static final int ACTION_DATA_STORE_DATAINFO = 1003;

	public static final int ACTION_DATA_HELPER_VIEW = 1004;

	// 用户注册ID
	public static final int REQUEST_REGISTER_TASK = 5001;
	public static final int REFRESH_DATAINFOVIEW_TASK = 4002;
	public static final int REFRESH_DATAELEEYEVIEW_TASK = 4003;
	
	//下载数据压缩软件展示状态
	public static final int REFRESH_DATA_ZIP_STATE = 4004;
	// 用户注册结果
	public static final int RESULT_REGISTER_TASK = 5002;
	// 授权注册模式的Action
	public static final int ACTION_REGISTER_RESULT_VIEW = 5003;
}
