/*
 * Holds the ECar server endpoint addresses, each built by appending a path to BASE_URL.
 */
package com.ellaza.android.machine.ecar;

/**
 * Each URL is built once, when the class is initialised, so assigning a new BASE_URL later leaves
 * the other URLs pointing at the old server.
 */
public class URLConfigs {
	/* 服务器基地址 */
	public static String BASE_URL = "http://203.0.113.10:9090/ecar/tsp/";
	/* 注册接口URL */
	public static String REGISTER_URL = BASE_URL + "register";
	/* 驾考助手验证设备 */
	public static String DRIVER_ELF_VERIFY_DEVICE_URL = BASE_URL + "ecarDriverElfVerifyDevice";

	/* 注册验证码接口URL */
	public static String VERIFY_REGISTER_URL = BASE_URL + "registerVerify";
	/* 位置信息上传接口URL */
	public static String UPLOAD_URL = BASE_URL + "uploadLocation";
	/* 坐标点下载接口 */
	public static String DOWNLOAD_URL = BASE_URL + "fetchDest";
	/* 获取产品列表接口 */
	public static String PRODUCT_LIST_URL = BASE_URL + "queryProduct";
	/* 生成订单接口 */
	public static String CREATE_ORDERS_URL = BASE_URL + "createOrder";
	/* 通知服务器购买状态接口 */
	public static String NOTIFY_URL = BASE_URL + "payMoney";
	/* 免费激活首条目的地接口URL */
	public static String FREE_PRODUCT_URL = BASE_URL + "freeProduct";
}
