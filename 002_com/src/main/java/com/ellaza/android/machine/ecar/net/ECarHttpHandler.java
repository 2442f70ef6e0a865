/*
 * Configures the shared HTTP handler for ECar requests under its own task tag and hands each reply
 * to the listener on the main thread rather than on the thread that received it.
 */
package com.ellaza.android.machine.ecar.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.net.HttpHandler;

public class ECarHttpHandler extends HttpHandler {

	/**
	 * Passed to the base HttpHandler as the task tag for every ECar request.
	 */
	private static final String TASK_TAG = "MapTask";
	public ECarHttpHandler(Context context) {
		super(TASK_TAG, context);

	}

	/**
	 * The ECar pages answer a result with dialogs and page changes, so the answer is handed to the
	 * listener on the main thread.
	 */
	@Override
	public void setHttpHandlerListener(final HttpHandlerListener listener) {
		// A Handler bound to the main Looper, so anything posted to it runs on the UI thread
		// however the reply arrived.
		final Handler main = new Handler(Looper.getMainLooper());
		super.setHttpHandlerListener(new HttpHandlerListener() {
			@Override
			public void onResponse(final int responseCode, final String responseStatusLine,
					final byte[] result) {
				// The reply values are captured in final parameters, so the posted Runnable
				// delivers exactly what this response carried.
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(responseCode, responseStatusLine, result);
					}
				});
			}
		});
	}
}
