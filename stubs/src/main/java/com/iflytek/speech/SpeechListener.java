package com.iflytek.speech;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek speech SDK's SpeechListener (not served by any registry): the answer
 * to a sign-in or an upload. onEnd gets null on success.
 */
public interface SpeechListener {
	void onData(byte[] data);

	void onEnd(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
