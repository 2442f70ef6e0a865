/*
 * Connects a native speech engine to Android audio through static state, so there is one shared
 * set of players per process. init must run first, on a thread with a Looper: it creates a
 * streaming 16 kHz mono 16-bit AudioTrack, a MediaPlayer, a Handler and the default role, then
 * sets the flag that the other entry points check. The native side pushes PCM through play, plays
 * sound files through playSound, halts output with forceStop and signals completion with
 * sendMessageToMainThread, whose message the Handler turns into a native callback on the thread
 * that ran init. cleanup releases the players and clears the flag so that init can run again.
 */
package com.ellaza.mapdal;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class TTSManager {
	private static final String TAG = "[TTSManger]";
	//目标采样参数
	private static final int FREQUENCE=16000;
	private static final int CHANNEL_CONFIG=AudioFormat.CHANNEL_OUT_MONO;
	private static final int AUDIO_ENCODING=AudioFormat.ENCODING_PCM_16BIT;
	private static final int AUDIO_MODE=AudioTrack.MODE_STREAM;
	private static final int STREAM_TYPE=AudioManager.STREAM_MUSIC;
	private static final int TTS_SUCCESS=0;
	
	/**
	 * Stream volume read at the start of the last setVolume call.
	 */
	private static int mOldVolume;//声音恢复;
	private static AudioTrack mAudioTrack=null;
	private static MediaPlayer mMediaPlayer = null;
	private static int mBufferSize=0;
	private static Handler mHandler = null;
	private static TTSRoleDescription mTtsRoleDescription = null;
	
	private static boolean mInited = false;
	private static AudioManager mAudioManager = null;
	
	/* Called from native code */
	@SuppressWarnings("unused")
	private static void play(byte buf[]) {
		if (!mInited) {
			Log.e(TAG, "[play] -> Uninitialized!");
			return;
		}
		// If the AudioTrack could not be built in init, incoming buffers are dropped silently.
		if (mAudioTrack == null || mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			return;
		}
		try {
			// play is called before every write, so the first buffer after forceStop restarts
			// output; in stream mode write blocks until the bytes are queued.
			mAudioTrack.play();
			mAudioTrack.write(buf, 0, buf.length);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/* Called from native code */
	@SuppressWarnings("unused")
	private static void playSound(String filePath) {
		if (!mInited) {
			Log.e(TAG, "[playSound] -> Uninitialized!");
			return;
		}
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		try {
			FileInputStream fis = new FileInputStream(filePath);
			// reset returns the player to the idle state that setDataSource requires, whether or
			// not a sound was loaded before; prepare is synchronous, so the file is ready before
			// start.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(fis.getFD());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* Called from native code */
	@SuppressWarnings("unused")
	private static void sendMessageToMainThread() {
		if (!mInited) {
			Log.e(TAG, "[sendMessageToMainThread] -> Uninitialized!");
			return;
		}
		if (mHandler != null) {
			// The Handler was created in init, so callback runs on the thread that called init and
			// not on the native caller's thread.
			mHandler.sendEmptyMessage(TTS_SUCCESS);
		}
	}

	/* Called from native code */
	@SuppressWarnings("unused")
	private static void setVolume(int volume) {
		// adjustStreamVolume moves the stream by one step, not to the target: with an old volume
		// of 7 and a request of 10, one call raises it to 8 and shows the system volume UI.
		mOldVolume = getVolume();
		if (volume != mOldVolume && mAudioManager != null) {
			int adjustDir = 0;
			if (mOldVolume > volume) {
				adjustDir = AudioManager.ADJUST_LOWER;
			} else if (mOldVolume < volume) {
				adjustDir = AudioManager.ADJUST_RAISE;
			}
			mAudioManager.adjustStreamVolume(STREAM_TYPE, adjustDir, AudioManager.FLAG_SHOW_UI);
		}
	}

	private static int getVolume() {
		if (mAudioManager != null) {
			return mAudioManager.getStreamVolume(STREAM_TYPE);
		}
		return -1;
	}

	/* Called from native code */
	@SuppressWarnings("unused")
	private static void forceStop() {
		// Only a playing track is flushed and stopped; a paused or stopped track is left as it is.
		if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			try {
				mAudioTrack.flush();
				mAudioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (Exception e) {
				Log.e(TAG, "Error on operating the MediaPlayer!");
				e.printStackTrace();
			}
			// reset runs even if stop threw, which leaves the player idle for the next playSound.
			mMediaPlayer.reset();
		}
	}
	
	/**
	 * 手动初始化tts模块.
	 * 
	 * @param audioManager
	 *            audio管理者，通常为(AudioManager) your_application_context
	 *            .getSystemService(Context.AUDIO_SERVICE);
	 */
	public static void init(AudioManager audioManager) {
		if (mInited) {
			Log.e(TAG, "TTS has been initialized somewhere!");
			return;
		}
		// audioManager
		mAudioManager = audioManager;
		if (mAudioManager == null) {
			Log.e(TAG,
					"The AudioManager is null, you should call TTSManager.setAudioManager first!");
			return;
		}

		// AudioTrack
		mBufferSize = AudioTrack.getMinBufferSize(FREQUENCE, CHANNEL_CONFIG, AUDIO_ENCODING);
		try{
			mAudioTrack = new AudioTrack(
					STREAM_TYPE,
					FREQUENCE,
					CHANNEL_CONFIG,
					AUDIO_ENCODING,
					Math.max(mBufferSize*3, 8000),
					AUDIO_MODE);
		}catch (Exception e) {
			Log.e(TAG, "Exception on initializing the TTS!");
			e.printStackTrace();
		}

		// MediaPlayer
		mMediaPlayer = new MediaPlayer();

		// Handler
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback();
			}
		};
		
		// 默认
		mTtsRoleDescription = new TTSRoleDescription(0, "默认", "res/resource.irf.png", 0);

		// Set even when the AudioTrack failed to build, which is why play checks the track's state
		// separately.
		mInited = true;
	}

	/**
	 * 清除tts资源.
	 */
	public static void cleanup() {
		if (!mInited) {
			Log.e(TAG, "[cleanup] -> Uninitialized!");
			return;
		}
		// Playback is stopped first so that release acts on idle players; the fields are nulled so
		// that a later init creates fresh ones.
		forceStop();
		// AudioTrack
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		// MediaPlayer
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {
				Log.e(TAG, "Error on operating the MediaPlayer!");
				e.printStackTrace();
			}
		}
		// Clearing the flag allows init to run again.
		mInited = false;
	}
	
	/**
	 * 枚举tts角色.
	 */
	public static TTSRoleDescription[] enumTTSRoles() {
		TTSRoleDescription[] tds = null;
		if (mInited) {
			tds = nativeEnumTTSRoles();
		} else {
			Log.e(TAG, "[enumTTSRoles] -> Uninitialized!");
		}
		return tds;
	}
	
	/**
	 * 获取当前角色.
	 */
	public static TTSRoleDescription getRole() {
		TTSRoleDescription td = null;
		if (mInited) {
			td = mTtsRoleDescription;
		} else {
			Log.e(TAG, "[getRole] -> Uninitialized!");
		}
		return td;
	}

	/**
	 * 设置tts角色.
	 * 
	 * @param ttsRoleDescription
	 *            角色描述,使用其fileName.
	 */
	public static void setRole(TTSRoleDescription ttsRoleDescription) {
		if (mInited) {
			// The native engine switches by file name before the cached role changes, so getRole
			// reports the new role only after the native call returns; a null argument fails when
			// its fileName is read.
			nativeSetTTSRoleByFileName(ttsRoleDescription.fileName);
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = ttsRoleDescription;
			}
		} else {
			Log.e(TAG, "[setRole] -> Uninitialized");
		}
	}

	/**
	 * 回调方法.
	 */
	private static native void callback();
	
	/**
	 * 枚举tts角色(Java/Jni Interface).
	 */
	private static native TTSRoleDescription[] nativeEnumTTSRoles();
	
	/**
	 * 设置tts角色(Java/Jni Interface).
	 * 
	 * @param fileName
	 *            文件名,见TTSRoleDescription.fileName.
	 */
	private static native void nativeSetTTSRoleByFileName(String fileName);
}
