package com.ellaza.stubs.engine;

import com.ellaza.mapdal.TTSManager;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayDeque;

/**
 * Stand-in for the native speaker and its TTS (NaviSpeaker's natives). Prompts are spoken in
 * turn on the main thread: the session hears soundBegin, TTSManager gets the prompt's PCM (16 kHz
 * mono, 0.2 s of silence a character: no voice is synthesised) and then soundEnd.
 */
@Implements(value = NaviSpeaker.class, isInAndroidSdk = false)
public class ShadowNaviSpeaker {
	static final int BYTES_PER_CHARACTER = 16000 * 2 / 5;

	private static final ArrayDeque<String> sQueue = new ArrayDeque<String>();

	private static final Runnable sSpeakNext = new Runnable() {
		public void run() {
			String text = sQueue.peek();
			if (text == null) {
				return;
			}
			ShadowNaviSession.send(NaviSession.Event.soundBegin, null);
			ReflectionHelpers.callStaticMethod(TTSManager.class, "play",
					ClassParameter.from(byte[].class, new byte[text.length() * BYTES_PER_CHARACTER]));
			ReflectionHelpers.callStaticMethod(TTSManager.class, "sendMessageToMainThread");
			sQueue.poll();
			ShadowNaviSession.send(NaviSession.Event.soundEnd, null);
			if (!sQueue.isEmpty()) {
				EngineData.post(this, 0);
			}
		}
	};

	@Implementation
	protected static void enqueue(String string) {
		sQueue.add(string);
		if (sQueue.size() == 1) {
			EngineData.post(sSpeakNext, 0);
		}
	}

	@Implementation
	protected static boolean isPlaying() {
		return !sQueue.isEmpty();
	}

	@Implementation
	protected static void stop() {
		sQueue.clear();
		EngineData.cancel(sSpeakNext);
	}
}
