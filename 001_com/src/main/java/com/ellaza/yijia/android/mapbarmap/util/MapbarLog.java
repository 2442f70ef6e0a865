/*
 * Static log helpers that write to the Android log under one fixed tag, but only while the shared
 * debug flag is on; a null message is logged as a fixed placeholder text instead of being
 * dereferenced.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.util.Log;

/**
 * mapbar自定义log 
 *
 */
public class MapbarLog {
	public static final String TAG = "sanheyi";
	/**
	 * Defaults to false, so every helper does nothing until some caller sets it; the field is
	 * static and shared by all callers.
	 */
	public static boolean bDebug = false;//是否开启调式
	
	/**
	 * 打印一个信息【TAG=sanheyi】
	 * @param msg
	 */
	public static void i(Object msg) {
		if(bDebug) {
    		Log.i(TAG, msg != null ? msg.toString() : "对象为空");
    	}
	}
	
	/**
	 * 打印一个警告【TAG=sanheyi】
	 * @param msg
	 */
	public static void w(Object msg) {
		if(bDebug) {
    		Log.w(TAG, msg != null ? msg.toString() : "对象为空");
    	}
	}
	
	/**
	 * 打印一个调式信息【TAG=sanheyi】
	 * @param msg
	 */
	public static void d(Object msg) {
		if(bDebug) {
    		Log.d(TAG, msg != null ? msg.toString() : "对象为空");
    	}
	}
	
	/**
	 * 打印一个错误信息【TAG=sanheyi】
	 * @param msg
	 */
	public static void e(Object msg) {
		if(bDebug){
    		Log.e(TAG, msg != null ? msg.toString() : "对象为空");
    	}
	}

}
