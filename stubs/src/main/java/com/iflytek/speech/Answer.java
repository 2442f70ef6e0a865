package com.iflytek.speech;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the iFlytek speech stand-in: posts the stand-in's answers on the main thread, as the
 * SDK calls its listeners there.
 */
final class Answer {
	private static Handler sHandler = null;

	static synchronized Handler handler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	static void refuse(final SpeechListener listener) {
		if (listener != null) {
			handler().post(new Runnable() {
				public void run() {
					listener.onEnd(SpeechError.noService());
				}
			});
		}
	}
}
