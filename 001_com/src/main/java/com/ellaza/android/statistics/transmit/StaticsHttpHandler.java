/*
 * Creates the HttpHandler under the fixed task tag "MapTask" for the statistics requests.
 */
package com.ellaza.android.statistics.transmit;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

public class StaticsHttpHandler extends HttpHandler {

	private  static final String TASK_TAG = "MapTask";
	public StaticsHttpHandler(Context context) {
		super(TASK_TAG,context);
	}

}
