/*
 * Starts one HTTP request at a time for the hybrid web view through MapHttpHandler, set up with a
 * method, a cache policy, gzip, optional headers and a listener. A static flag gates each start:
 * while it is set, further load calls return without doing anything. Only sotpHttp clears the flag
 * and cancels the held handler.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.util.HashMap;

/**
 * 类描述：hybird webview 联网工具
 */
public class WebViewNetUtil {

	private static HttpHandler http;
	/**
	 * Set by each started request. Nothing here clears it when a request finishes; only sotpHttp
	 * does.
	 */
	private static boolean isRunning = false;

	public static void loadServiceUrl(String url, Context mContext,
			HttpHandler.HttpHandlerListener listener) {
		// The defaults are POST, a one-hour cache and gzip on.
		loadServiceUrl(url, mContext, listener, HttpHandler.HttpRequestType.POST,
				HttpHandler.CacheType.ONE_HOUR, true);
	}

	public static void loadServiceUrl(String url, Context mContext,
			HttpHandler.HttpHandlerListener listener, HttpHandler.HttpRequestType requestType,
			HttpHandler.CacheType cacheType, boolean isGzip) {
		if (!isRunning) {
			isRunning = true;
			http = new MapHttpHandler(mContext);
			http.setRequest(url, requestType);
			http.setCache(cacheType);
			http.setGzip(isGzip);
			http.setHttpHandlerListener(listener);
			http.execute();
		}
	}

	/**
	 * 
	 * @param url
	 *            联网地址
	 * @param mContext
	 *            当前环境
	 * @param listener
	 *            请求监听
	 * @param map
	 *            head信息
	 */
	public static void loadServiceUrl(String url, Context mContext,
			HttpHandler.HttpHandlerListener listener, HashMap<String, String> map) {

		if (!isRunning) {
			isRunning = true;
			http = new MapHttpHandler(mContext);
			http.setRequest(url, HttpHandler.HttpRequestType.POST);
			http.setCache(HttpHandler.CacheType.ONE_HOUR);
			http.setGzip(true);
			http.setHeader(map);
			http.setHttpHandlerListener(listener);
			http.execute();
		}
	}

	/**
	 * 停止联网请求
	 */
	public static void sotpHttp() {
		isRunning = false;
		if (http != null)
			http.cancel(true);
	}
}
