package com.ellaza.android.machine.service;

/** The voice service's callbacks: a recognition result (type, id) and the end of playback. */
interface IMyAitalkAttention {
	void onAitalkAttention(int result, String scene);

	void onPlayCallBack();
}
