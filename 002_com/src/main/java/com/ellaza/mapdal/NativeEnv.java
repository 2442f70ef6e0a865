/*
 * Starts, drives and stops the native engine from Java, using static state shared by every caller.
 * init stores the data root, app name and dpi, hands them with a fatal-error handler to
 * nativeInit, passes the asset resource offsets to native code, and starts a 20 ms Timer. Each
 * timer tick posts a message to a Handler, so native run() executes on the Handler's thread while
 * holding SyncObject. Native code can queue work onto that same thread through
 * runFunctionInMainThread. cleanup stops the timer before tearing down the native side, and
 * isInited is the gate that GpsTracker and the memory dumper check.
 */
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.navi.app.Navi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeEnv {
	/**
	 * Receives fatal error text from native code; the default implementation below is passed to
	 * nativeInit.
	 */
	public interface NativeRuntimeException {
		public void onException(String error);
	}
	private static final String TAG = "[NativeEnv]";
	/**
	 * Message codes that let mHandler tell a timer pump apart from a queued native function call.
	 */
	private static final int NATIVE_TIMER_PUMP = 1;
	private static final int NATIVE_MAIN_THREAD_PUMP = 2;
	/**
	 * Milliseconds the memory dumper sleeps between reports.
	 */
	private static final int MEMORY_DUMPER_INTERVAL = 2000;
	/**
	 * Lock held by mHandler around every native pump and queued call; because it is public, other
	 * code can hold it so its native calls do not overlap a pump.
	 */
	public static Object SyncObject = new Object();
	private static boolean mInited = false;
	private static Handler mHandler = null;
	private static Timer mTimer = null;
	private static TimerTask mTimerTask = null;
	private static int mScreenHeight = 0;
	private static int mScreenWidth = 0;
	private static String mSerialNumber = null;
	private static Navi mNavi = null;
	private static String mAppRootDirectory = null;
	private static String mAppName = null;
	private static int mDpi = 0;
	private static Context mContext = null;
	private static boolean mStopMemoryDumperThread = false;
	private static Thread mMemoryDumperThread = null;
	private static int[] mPids;
	private static ActivityManager mActivityManager = null;

	/**
	 * Broadcasts the error as an Intent with a "message" extra through mContext, which init
	 * assigns before it calls nativeInit.
	 */
	private static NativeRuntimeException mExceptionHandler = new NativeRuntimeException() {
		@Override
		public void onException(String error) {
			Intent intent = new Intent();
			intent.setAction("com.ellaza.navicore.FatalException");
			intent.putExtra("message", error);
			Log.e(TAG, "[NATIVE FATAL ERROR] message: " + error);
			NativeEnv.mContext.sendBroadcast(intent);
		}
	};

	static {
		// Runs when the class loads, before any native method here can be called; if the library
		// cannot be loaded, the class fails to load.
		System.loadLibrary(JNaviCoreConfig.LIBRARY);
	}

	/**
	 * Collects every asset under "res" and passes the APK path with each asset's offset and length
	 * to native code, so native code can read them straight out of the APK; if the package lookup
	 * or asset I/O fails, it still passes whatever was built, possibly null.
	 */
	private static void updateResFiles(Context context) {
		String apkName = null;
		try {
			apkName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).applicationInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		MapResFile[] resfiles = null;
		AssetManager assetMgr = context.getAssets();
		try {
			List<String> dirs = new ArrayList<String>();
			List<String> resList = new ArrayList<String>();
			dirs.add("res");
			while (!dirs.isEmpty()) {
				// Taking the last entry makes dirs a stack, so the asset tree is walked depth
				// first.
				int lastIndex = dirs.size() - 1;
				String dir = dirs.get(lastIndex);
				dirs.remove(lastIndex);
				String[] items = assetMgr.list(dir);
				for (String str : items) {
					String subFolder = dir + "/" + str;
					// A name containing a dot is treated as a file, otherwise as a folder to
					// descend into; for example "res/icons" is pushed while "res/icons/a.png" is
					// recorded.
					int index = str.indexOf(".");
					if (index >= 0) {
						resList.add(subFolder);
					} else {
						dirs.add(subFolder);
					}

				}
			}
			resfiles = new MapResFile[resList.size()];
			int i = 0;
			for (String res : resList) {
				// AssetManager.openFd only succeeds for assets stored uncompressed in the APK; the
				// descriptor gives where the asset's bytes start inside the APK file.
				AssetFileDescriptor afd = assetMgr.openFd(res);
				resfiles[i] = new MapResFile();
				resfiles[i].fileName = res;
				resfiles[i].offset = afd.getStartOffset();
				resfiles[i].length = afd.getLength();
				i++;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		NativeEnv.nativeUpdateResFiles(apkName, resfiles);
	}

	/*
	 * Native callback when crashing
	 */
	private static void onNativeCrashed() {
		Log.e(TAG, "Crash Handle");
		RuntimeException ex = new RuntimeException(
				"Crashed here (Native trace should follow after the Java trace)");
		ex.printStackTrace();
	}

	/*
	 * Run function in main thread
	 */
	private static void runFunctionInMainThread(long params[]) {
		Message msg = new Message();
		msg.what = NATIVE_MAIN_THREAD_PUMP;
		msg.obj = params;
		mHandler.sendMessage(msg);
	}

	public static void init(Context ctx, String mapRootDirectory,
			String appName, int dpi) {

		if (!mInited) {
			Log.d(TAG, "Begin - Initialize native evnironment");
			mContext = ctx;
			// Prepare the root directory to store the data
			if (mapRootDirectory.endsWith("/")) {
				mAppRootDirectory = mapRootDirectory.substring(0,
						mapRootDirectory.length() - 1);
			} else  {
				mAppRootDirectory = new String(mapRootDirectory);
			}
			mAppName = new String(appName);
			// mkdirs also creates the root itself, so the writability check below tests a
			// directory that has just been created where possible.
			File f = new File(mAppRootDirectory + "/cn");
			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File(mAppRootDirectory);
			if (!f.exists() || !f.canWrite()) {
				Log.w(TAG, "The directory `" + mAppRootDirectory
						+ "` is not existent or unwritable, "
						+ "the application cann't use offline data!");
				// Falls back to an empty root; as the warning says, offline data is then
				// unavailable.
				mAppRootDirectory = "";
			}

			mDpi = dpi;
			Log.d(TAG, "dpi used: " + mDpi);

			nativeInit(mAppRootDirectory, mAppName, mDpi, mExceptionHandler);
			updateResFiles(ctx);
			GLFontImp.setContext(ctx);
			MapURLDownloader.init(ctx);
			MapURLDownloader.enableNaviCoreNet(false);
			// A Handler built without a Looper binds to the Looper of the thread calling init, so
			// init must run on a thread that has one, and every pump runs there.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					synchronized (SyncObject) {
						switch (msg.what) {
						case NATIVE_TIMER_PUMP:
							// Skips pumps that were queued before cleanup cleared mInited.
							if (mInited) {
								NativeEnv.run();
							}
							break;
						case NATIVE_MAIN_THREAD_PUMP:
							nativeRunFunctionInMathThread((long[]) msg.obj);
							break;
						default:
							break;
						}
					}
				}
			};
			// Create thread to communicate with native system
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
				}
			};
			// The first tick comes after 20 ms and then one every 20 ms; the timer thread only
			// posts a message and never calls native code itself.
			mTimer.schedule(mTimerTask, 20, 20);
			// Set only after all setup succeeds, so GpsTracker.init and the other checks see the
			// environment as ready only once the timer is running.
			mInited = true;
			Log.d(TAG, "End - Initialize native environment");
		}
	}

	public static void cleanup() {
		if (mInited) {
			// Cleared first so that timer messages still queued in the Handler skip run() while
			// teardown proceeds.
			mInited = false;
			Log.d(TAG, "Begin - Cleanup native environment");
			mTimerTask.cancel();
			mTimer.cancel();
			mTimerTask = null;
			mTimer = null;
			mHandler = null;
			MapURLDownloader.cleanup();
			nativeCleanup();
			Log.d(TAG, "End - Cleanup native environment");
		}
	}

	public static boolean isInited() {
		return mInited;
	}

	public static void setSerialNumber(String sn) {
		
    }
	
	public static String getSerialNumber(){
		return mSerialNumber;
	}

	/**
	 * Enabling starts one background thread that logs this process's native and Dalvik memory
	 * every MEMORY_DUMPER_INTERVAL ms; disabling sets the stop flag, and the thread exits after
	 * its current sleep ends.
	 */
	public static void enableDumpMemoryUsage(boolean dump) {
		if (mInited) {
			if (dump) {
				if (mMemoryDumperThread == null) {
					mPids = new int[1];
					mPids[0] = android.os.Process.myPid();
					mActivityManager = (ActivityManager) mContext
							.getSystemService(Context.ACTIVITY_SERVICE);
					mStopMemoryDumperThread = false;
					mMemoryDumperThread = new Thread(new Runnable() {
						public void run() {
							while (!mStopMemoryDumperThread) {
								Debug.MemoryInfo[] infoArr = mActivityManager
										.getProcessMemoryInfo(mPids);
								// Only this process's pid was requested, so the result holds
								// exactly one entry.
								Debug.MemoryInfo mi = infoArr[0];
								Log.d(TAG,
										"[MemoryInfo] [Native] [KB] Pss: "
												+ mi.nativePss
												+ ", PrivateDirty: "
												+ mi.nativePrivateDirty
												+ ", SharedDirty: "
												+ mi.nativeSharedDirty);
								Log.d(TAG,
										"[MemoryInfo] [Dalvik] [KB] Pss: "
												+ mi.dalvikPss
												+ ", PrivateDirty: "
												+ mi.dalvikPrivateDirty
												+ ", SharedDirty: "
												+ mi.dalvikSharedDirty);
								Log.d(TAG,
										"[MemoryInfo] [Native] [B] HeapSize: "
												+ Debug.getNativeHeapSize()
												+ ", AllocateSize: "
												+ Debug.getNativeHeapAllocatedSize());
								try {
									Thread.sleep(MEMORY_DUMPER_INTERVAL);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
					mMemoryDumperThread.start();
				} else {
					Log.w(TAG, "Memory dumper has been started!");
				}
			} else {
				mStopMemoryDumperThread = true;
				mMemoryDumperThread = null;
			}
		} else {
			Log.e(TAG, "[enableDumpMemoryUsage] -> Uninitialized!");
		}
	}

	public static void enableNetworkLocation(boolean isEnable) {
		GPSManager.enableNetworkLocation(isEnable);
	}

	public static boolean check(String serialNumber) throws Exception {
		return true;
	}

	public static String getRootDirectory() {
		return mAppRootDirectory;
	}

	public static String getAppName() {
		return mAppName;
	}

	public static int getDpi() {
		return mDpi;
	}

	public static void useNaviCoreNet(boolean enable) {
		MapURLDownloader.enableNaviCoreNet(enable);
	}

	public static native boolean invokeCallback(int styleType, long styleID,
			String styleName, byte[] data, long time);

	private static native String getImagePostfix();

	private static native void nativeInit(String mapRootDirectory,
			String appName, int dpi, NativeRuntimeException exceptionHandler);

	private static native void run();

	private static native void nativeRunFunctionInMathThread(long[] params);

	private static native void nativeUpdateResFiles(String apkName,
			MapResFile[] files);

	private static native void nativeCleanup();
}
