package com.ellaza.yijia.android.mapbarmap.nearby.module;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * Fixes the task tag that HttpHandler receives; the class adds nothing beyond its constructor.
 */
public class SearchHttpHandler extends HttpHandler {
	private static final String TASK_TAG = "MapbarSearchTask";
	public SearchHttpHandler(Context context) {
		super(TASK_TAG, context);
	}
}
