/*
 * Endpoint addresses for the ecar service. Each endpoint is built by concatenating onto BASE_URL
 * when the class initializes, so reassigning BASE_URL later does not change the derived fields.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

public class URLConfigs {

	public static String BASE_URL = "http://203.0.113.10:9090/ecar/tsp/";
	public static String REGISTER_URL = BASE_URL + "register";// 注册
	public static String VERIFY_REGISTER_URL = BASE_URL + "registerVerify";// 注册验证
	public static String UPLOAD_URL = BASE_URL + "uploadLocation";// 上传位置
	public static String DOWNLOAD_URL = BASE_URL + "fetchDest";
	public static String PRODUCT_LIST_URL = BASE_URL + "queryProduct";
	public static String CREATE_ORDERS_URL = BASE_URL + "createOrder";
	public static String NOTIFY_URL = BASE_URL + "payMoney";
	public static String FREE_PRODUCT_URL = BASE_URL + "freeProduct";
	
	public static String TEXT_TO_VOICE_URL = "http://tts.example/tts/?text=";
	/**
	 * The %brand% and %model% tokens stay in the string as written, for the caller to replace.
	 */
	public static String CHECK_IN_THE_SERVICE_URL = "http://wireless.example/ServiceProvider/ServiceProviderServlet?product=android_trinity&brand=%brand%&model=%model%";
}
