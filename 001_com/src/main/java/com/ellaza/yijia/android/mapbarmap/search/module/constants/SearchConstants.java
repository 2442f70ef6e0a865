/*
 * String keys for search request bundles and saved settings, plus unit suffixes for traffic
 * figures and two plain values. In the condition view, doSearch fills its request bundle with
 * SEARCH_TYPE, TYPE, LATITUDE, LONTITUDE and SEARCH_GASPOI_PRICE from here.
 */
package com.ellaza.yijia.android.mapbarmap.search.module.constants;

public class SearchConstants {

	public static final String SEARCH_TYPE  	= "search_type";
	public static final String NEED_CHANGE_SEARCH_TYPE  	= "search_need_changetype";

	public static final String TYPE    		= "type";
	public static final String CITY	   		= "city";
	public static final String KEY	   		= "key";
	public static final String TITLE_NAME	   		= "title_name";
	
	/**
	 * The key text is "sort". doSearch stores 1 under it when the keyword names fuel and 0
	 * otherwise.
	 */
	public static final String SEARCH_GASPOI_PRICE = "sort";
	
	public static final String POI_LABEL = "poi_label";

	public static final String POI_TYPE_NAME = "poi_type_name";

	public static final String POI_TYPE_CODE = "poi_type_code";

	public static final String LONTITUDE    = "lontitude";
	public static final String LATITUDE 	= "latitude";
	
	public static final String IS_FIRST     = "isfirst"; //第一次启动取取对应的数据
	// 流量显示单位
	public static final String USER_NETFLOW_UNIT_B = " b";
	public static final String USER_NETFLOW_UNIT_K = " K";
	public static final String USER_NETFLOW_UNIT_M = " MB";
	public static final String USER_NETFLOW_UNIT_G = " G";
	/**
	 * Built from the byte suffix, so the starting display reads "0 b".
	 */
	public static final String USER_NETFLOW_INIT = "0" + USER_NETFLOW_UNIT_B;
	
	public static final int MOST_HISTORY_DATANUMBER = 30;
	
	/**
	 * Not final, unlike the other members, so it can be reassigned at run time.
	 */
	public static String GAS_STATION = "6";

}
