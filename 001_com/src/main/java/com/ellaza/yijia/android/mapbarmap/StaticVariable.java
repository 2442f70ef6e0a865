/*
 * Shared constants: message types for POI search, POI detail, reverse geocoding and post-load
 * data, a map-loaded action code, and the base address for POI detail pages, to which an id is
 * appended.
 */
package com.ellaza.yijia.android.mapbarmap;

public class StaticVariable {
	/**
	 * 搜索POI详情
	 */
	public static final int SEARCH_POI_DETAIL_TYPE = 1;
	/**
	 * 搜索POI
	 */
	public static final int SEARCH_POI_TYPE = 2;
	/**
	 * 地图加载完成后，需要继续加载后续数据的发送消息标识
	 */
	public static final int MAP_NOTIFY_LOADDATA_TYPE = 2;
	
	/**
	 * 反向地理编码
	 */
	public static final int INVERSEGEOCODE_POI_TYPE = 3;
	/**
	 * 地图加载完毕
	 */
	public static final int MAP_LOAD_COMPLETED_ACTION = 4004;
	
	/**
	 * poi网络版详情url
	 */
	public static final String POI_WEBKIT_URL = "http://life.poi.example/poi/nid.do?ver=2.0&nid=";
	
}
