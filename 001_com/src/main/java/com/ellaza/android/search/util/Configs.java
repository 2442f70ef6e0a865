package com.ellaza.android.search.util;

/**
 * 配置
 */
public class Configs {

	/**
	 * 是否打印日志
	 */
	public final static boolean isPrintLog = false;

	/**
	 * 服务器地址
	 */
	public static final String SERVER_ADDRESS = Tools
			.d("");
	/**
	 * 地址搜索
	 */
	public static final String GEO_SEARCH = "";
	/**
	 * 公交搜索
	 */
	public static final String BUS_SEARCH = "bus/?gb=02";
	/**
	 * 驾车搜索（路径规划）
	 */
	public static final String DRIVER_SEARCH = "route/?gb=02";
	/**
	 * HOT搜索（所有搜索）
	 */
	public static final String HOT_SEARCH = "search/?gb=02";
	/**
	 * 媒体交换 ，导航数据上传
	 */
	public static final String NAVI_SEARCH = "phonelog/?gb=02";

}
