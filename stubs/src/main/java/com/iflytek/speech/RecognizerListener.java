package com.iflytek.speech;

import java.util.ArrayList;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerListener (not served by any registry). The apps
 * were written against two versions of it: onBufferReceived comes from one, onVolumeChanged and
 * onEvent from the other, so those three do nothing unless a listener overrides them.
 */
public interface RecognizerListener {
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);

	void onCancel();

	default void onBufferReceived(byte[] data, int size) {
	}

	default void onVolumeChanged(int volume) {
	}

	default void onEvent(int eventType, int param1, int param2, String message) {
	}
}
