package com.ellaza.android.machine.ecar.net;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

public class ECarHttpHandler extends HttpHandler {

	private static final String TASK_TAG = "MapTask";
	public ECarHttpHandler(Context context) {
		super(TASK_TAG, context);

	}
}
