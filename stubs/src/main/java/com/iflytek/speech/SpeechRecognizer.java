package com.iflytek.speech;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (not served by any registry): online
 * speech recognition. The stand-in hears nothing: each listening session ends at once with
 * SpeechError.ERROR_NO_SERVICE, unless it is stopped or cancelled first.
 */
public class SpeechRecognizer {
	private static SpeechRecognizer sRecognizer = null;
	private Runnable mPending = null;

	public static SpeechRecognizer createRecognizer(Context context, String params) {
		if (sRecognizer == null) {
			sRecognizer = new SpeechRecognizer();
		}
		return sRecognizer;
	}

	public static SpeechRecognizer getRecognizer() {
		return sRecognizer;
	}

	/**
	 * The grammar, params and grammarId arguments are ignored here, while the SDK's recognizer
	 * uses them to set up each listening session.
	 */
	public void startListening(final RecognizerListener listener, String grammar, String params,
			String grammarId) {
		cancel();
		mPending = new Runnable() {
			public void run() {
				mPending = null;
				listener.onEnd(SpeechError.noService());
			}
		};
		Answer.handler().post(mPending);
	}

	public void stopListening() {
		cancel();
	}

	public void cancel() {
		if (mPending != null) {
			Answer.handler().removeCallbacks(mPending);
			mPending = null;
		}
	}

	public void destory() {
		cancel();
		sRecognizer = null;
	}
}
