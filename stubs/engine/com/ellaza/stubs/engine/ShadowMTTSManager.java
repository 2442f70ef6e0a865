package com.ellaza.stubs.engine;

import com.ellaza.android.tts.MTTSManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native TTS behind MTTSManager (libmapbar_tts): opening and closing succeed, and
 * a text becomes its PCM (16 kHz mono, 0.2 s of silence a character: no voice is synthesised).
 */
@Implements(value = MTTSManager.class, isInAndroidSdk = false)
public class ShadowMTTSManager {

	@Implementation
	protected int initTTS(String path) {
		return 0;
	}

	@Implementation
	protected void closeTTS() {
	}

	@Implementation
	protected byte[] text2Sound(String text) {
		return new byte[text.length() * ShadowNaviSpeaker.BYTES_PER_CHARACTER];
	}
}
