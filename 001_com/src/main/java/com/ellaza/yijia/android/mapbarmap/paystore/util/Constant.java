/*
 * Holds the server request address and the plugin APK file name as compile-time constants.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.util;

public class Constant {
	/** 服务器请求地址 */
	public final static String server_url = "http://payment.umpay.com/hfwebbusi/pay/wxVersionUpdate.do";

	/** 支付插件名称 */
	public final static String ALIPAY_PLUGIN_NAME = "huafubao.apk";
}
