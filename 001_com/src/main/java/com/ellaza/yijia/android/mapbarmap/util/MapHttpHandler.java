/*
 * Creates an HttpHandler bound to the given context under the fixed task tag "MapTask".
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * @brief 网络管理.
 */
public class MapHttpHandler extends HttpHandler {

	private static final String TASK_TAG="MapTask";
	
	public MapHttpHandler(Context context) {
		super(TASK_TAG, context);
	}
}
