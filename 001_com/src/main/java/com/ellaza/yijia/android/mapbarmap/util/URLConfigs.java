/*
 * Holds the endpoint strings for map data, suggestions, campaigns, ads, the data store, licensing,
 * ordering and registration. Several values end with a query parameter that has no value, so
 * callers append the value to the string. Only a few fields are final, so the rest can be
 * reassigned at runtime.
 */
package com.ellaza.yijia.android.mapbarmap.util;

/**
 * 网络行业相关url配置管理
 */
public class URLConfigs {

	public final static String URL = "http://datamobile.roadatlas.example/map/navigation/android/3in1/nbc06/servers.plist";
	/**
	 * Map Suggest Host
	 */
	public static final String SUGGEST_HOST = "http://suggest.roadatlas.example/json/";

	/**
	 * 活动地址
	 */
	public static final String ACTIVITY_CONFIGURATION_CONTENT = "http://life.roadatlas.example/w/android/campaign";

	/**
	 * 广告地址
	 */
	public static String CHECK_AD_URL = "http://wireless.roadatlas.example/update/ad_3in1.jsp?ch=gbk";

	/**
	 * 服务地址
	 */
	public static String SERVER_STORE_URL ="http://ds.roadatlas.example/datastore/rest/services/getDataList?_use_product=roadatlas_trinity&_update_time=";

	/**
	 * Ends with the _other_ut parameter, so callers append its value to this string.
	 */
	public static String SERVER_DATA_URL ="http://ds.roadatlas.example/datastore/rest/services/getJsonData?_use_product=roadatlas_trinity&_other_ut=";

	 public static String NSERVER_LICENSE_URL =
	 "http://ds.roadatlas.example/datastore/rest/services/authority/getAuthority";

	/**
	 * Ends with the _use_product parameter already set; order details must be sent by the caller.
	 */
	public static String NPAY_CREATE_ORDER_URL =
			"https://ds.roadatlas.example/datastore/rest/services/authority/createOrder?_use_product=roadatlas_trinity";
	/**
	 * Ends with _orderId=, so the order id is appended directly.
	 */
	public static String NPAY_GET_ORDER_STATE_URL =
			"http://ds.roadatlas.example/datastore/rest/services/getOrderById?_orderId=";

	/**
	 * service
	 */
	public static String NSERVER_REGISTER_URL =
			"https://ds.roadatlas.example/datastore/rest/services/authority/activeCodeService?_use_product=roadatlas_trinity&_phone=0&_active_code=";

	public static String NSERVER_PAY_URL = "http://home.roadatlas.example/app/?tp=128_1&product_type=sanheyi";

}
