package com.iflytek.speech;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's DataUploader (not served by any registry): uploads
 * grammars and word lists to the speech service. The stand-in uploads nothing and answers
 * SpeechError.ERROR_NO_SERVICE.
 */
public class DataUploader {

	public void uploadData(Context context, SpeechListener listener, String name, String params,
			byte[] data) {
		Answer.refuse(listener);
	}

	public void cancel() {
	}

	public void destory() {
	}
}
