/*
 * A singleton wrapper over native track recording. A static mInited flag gates every operation:
 * init needs NativeEnv to be initialized and calls nativeInit only once, and cleanup clears the
 * flag. Between those two calls each method forwards to its static native counterpart; outside
 * them it logs a warning and returns false or null. The required order is init, then
 * setBaseFolder, newTrack, stop and the queries, then cleanup.
 */
package com.ellaza.navi;

import android.util.Log;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public class TrackManager {
	private static TrackManager mInstance = null;
	/**
	 * Static and shared by every caller through the single instance; it alone decides whether the
	 * native calls run.
	 */
	private static boolean mInited = false;
	private static final String TAG = "[TrackManager]";
	
	private TrackManager() {};
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TrackManager getInstance() {
		if(null == mInstance) {
			mInstance = new TrackManager();
		}
		return mInstance;
	}
	
	/**
	 * Throws InitializationException if NativeEnv is not ready; a repeated call only logs a
	 * warning and does not initialize the native side again.
	 */
	public void init() throws Exception {
		if(!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that TrackManager cann't be initialized!");
		}
		
		if(!mInited) {
			nativeInit();
			mInited = true;
		} else {
			Log.w(TAG, "TrackManager has been initialized somewhere!");
		}
	}
	
	public void cleanup() {
		if(mInited) {
			// The flag is cleared before the native cleanup, so from then on every other method
			// logs and returns its default until init runs again.
			mInited = false;
			nativeCleanup();
		} else {
			Log.w(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	/**
	 * 停止当前正在进行的轨迹录制
	 */
	public void stop() {
		if(mInited) {
			nativeStop();
		} else {
			Log.w(TAG, "[stop] -> Uninitialized!");
		}
	}
	
	/**
	 * 轨迹当前是否处于录制状态，在没有主动进行过newTrack调用前为false
	 */
	public boolean isRecording() {
		boolean bIsRecording = false;
		if(mInited) {
			bIsRecording = nativeIsRecording();
		} else {
			Log.w(TAG, "[isRecording] -> Uninitialized!");
		}
		return bIsRecording;
	}
	
	public String getCurrentTrackName() {
		String name = null;
		if(mInited) {
			name = nativeGetCurrentTrackName();
			// The native side reports "no track" as the text "null", and this line turns that
			// text, in any letter case, into a Java null. Callers therefore get null for that case
			// and also when not initialized.
			name = !name.equalsIgnoreCase("null")? name: null;
		} else {
			Log.w(TAG, "[getCurrentTrackName] -> Uninitialized!");
		}
		return name;
	}

	/**
	 * 将轨迹录制到下一个轨迹文件中,并且使当前轨迹管理器处于录制轨迹过程中
	 */
	public void newTrack() {
		if(mInited) {
			nativeNewTrack();
		} else {
			Log.w(TAG, "[newTrack] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取当前系统中所有已经生成的轨迹文件
	 * 
	 * @return
	 * 返回当前系统中的所有已生成的轨迹文件，不包括其后缀名；
	 * 同时，即使当前轨迹文件还在录制中，返回列表将不包含当前正在录制的轨迹文件。
	 */
	public String[] getAllTracks() {
		String[] tracks = null;
		if(mInited) {
			tracks = nativeGetAllTracks();
		} else {
			Log.w(TAG, "[getAllTracks] -> Uninitialized!");
		}
		return tracks;
	}
	
	/**
	 * 删除指定的轨迹文件，该文件在当前是正在录制的轨迹，则返回失败。
	 * 
	 * @param name
	 * 要删除的轨迹的名称，不包含该轨迹文件的后缀名。
	 * 
	 * @return
	 * 当被删除的轨迹文件不存在、或正在被录制时，返回false
	 */
	public boolean deleteTrack(String name) {
		boolean bRet = false;
		if(mInited) {
			bRet = nativeDeleteTrack(name);
		} else {
			Log.w(TAG, "[deleteTrack] -> Uninitialized!");
		}
		return bRet;
	}
	
	/**
	 * 删除当前轨迹文件存储目录下的所有轨迹文件，如果删除时遇到正在录制的轨迹，则立即停止录制并删除该文件。
	 */
	public void deleteAllTracks() {
		if(mInited) {
			nativeDeleteAllTracks();
		} else {
			Log.w(TAG, "[deleteAllTracks] -> Uninitialized!");
		}
	}
	
	/**
	 * A call made before init is ignored with only a warning, so the base folder must be set after
	 * init.
	 */
	public void setBaseFolder(String path) {
		if(mInited) {
			nativeSetBaseFolder(path);
		} else {
			Log.w(TAG, "[setBaseFolder] -> Uninitialized!");
		}
	}
	
	private static native void nativeInit();

	private static native void nativeCleanup();

	private static native void nativeStop();

	private static native boolean nativeIsRecording();

	private static native String nativeGetCurrentTrackName();

	private static native void nativeNewTrack();

	private static native String[] nativeGetAllTracks();

	private static native boolean nativeDeleteTrack(String name);

	private static native void nativeDeleteAllTracks();

	private static native void nativeSetBaseFolder(String path);
}
