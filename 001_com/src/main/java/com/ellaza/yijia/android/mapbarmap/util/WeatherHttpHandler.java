/*
 * Weather-task HTTP handler whose constructor hands the fixed tag "WeatherTask" and the caller's
 * context to HttpHandler.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * <b>功能：</b>获取天气相关Handler <br>
 */
public class WeatherHttpHandler extends HttpHandler {
	private static final String TASK_TAG = "WeatherTask";
	public WeatherHttpHandler(Context context) {
		super(TASK_TAG, context);
	}
	
}
