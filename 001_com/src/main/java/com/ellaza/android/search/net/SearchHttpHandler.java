/*
 * Search-specific HTTP handler that passes a fixed task tag and the context to the HttpHandler
 * base.
 */
package com.ellaza.android.search.net;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * 定义请求网络携带的标志
 */
public class SearchHttpHandler extends HttpHandler {
	public SearchHttpHandler(Context context) {
		super(TASK_TAG, context);
	}
	private static final String TASK_TAG = "MapbarSearchTask";
}
