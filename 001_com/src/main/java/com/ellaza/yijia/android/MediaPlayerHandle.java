/*
 * Lazy singleton that owns at most one MediaPlayer. play releases the previous player and then
 * prepares and starts the new one synchronously. The static isPlaying flag is cleared on
 * completion, on stop and when starting fails.
 */
package com.ellaza.yijia.android;

import android.media.MediaPlayer;

/**
 * 语音播放: one player for the app's voice prompts. isPlaying tells other voice code that a
 * prompt or a recording is under way.
 */
public class MediaPlayerHandle {

	public static boolean isPlaying = false;

	private static MediaPlayerHandle mInstance;
	private MediaPlayer mPlayer;

	public static synchronized MediaPlayerHandle getInstance() {
		if (mInstance == null) {
			mInstance = new MediaPlayerHandle();
		}
		return mInstance;
	}

	/** plays the sound file at path, stopping what played before */
	public void play(String path) {
		// stop releases the old player and clears the reference first, so two prompts never sound
		// at once.
		stop();
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlaying = false;
				}
			});
			// prepare blocks until the file is ready. If it fails, the player stays in mPlayer and
			// the next stop releases it.
			mPlayer.prepare();
			mPlayer.start();
			isPlaying = true;
		} catch (Exception e) {
			isPlaying = false;
		}
	}

	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPlaying = false;
	}
}
