package com.ellaza.mapdal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * this class control some basic parameters of the C/C++ Libraries.
 * @ingroup CommonAPI
 */
public class NativeEnv {
     
    private static final String TAG = "[NativeEnv]";
    
    /**
     * Loads the C++ library into memory.
     */
    static {
        // Runs once when the class is first loaded, so every native method below needs this
        // library before any call.
        System.loadLibrary("mapbar_navicore");
    }

    /**
     * Lock held around each native run() tick; other callers into the native core can hold it too
     * so their calls never overlap a tick.
     */
    public static Object SyncObject = new Object();
    
    private static boolean mInited = false;
    private static Handler mHandler = null;
    private static Timer mTimer = null;
    private static TimerTask mTimerTask = null;
    
    private static int mScreenHeight = 0;
    private static int mScreenWidth = 0;
	
	private static String mSerialNumber = null;
	
	private static String mAppRootDirectory = null;
	private static String mAppName = null;
	private static int mDpi = 0;
	
	private static Context mContext = null;
	
	private static native void nativeInit(String szAppRootDirectory, String szAppName, int dpi);
	private static native void nativeCleanup();
    
    /**
     * This function for internal use only!
     */
    public static native boolean invokeCallback(int type, long param1, String param2, byte[] param3, long param4);
    
    /**
     * @brief Get the image post fix, this function for internal use only!
     * @return the image post fix
     */
    private static native String getImagePostfix();
    
    /**
     * This function for internal use only! Called periodically by the timer on the handler's thread.
     */
    private static native void run();
    
    private static native void nativeUpdateResFiles(String sourceDir, MapResFile[] resFiles);
    
    /**
     * Passes the APK path plus the offset and length of each asset under "res" to native code, so
     * it can read them straight from the APK file.
     */
    private static void updateResFiles(Context context) {
        String sourceDir = null;
        try {
            sourceDir = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure sourceDir stays null and is still passed to native code.
            e.printStackTrace();
        }
        AssetManager assetManager = context.getAssets();
        
        MapResFile[] resFiles = null;
        // An IOException part way through leaves the array partly filled with null slots, or the
        // whole array null if listing failed.
        try {
            // Walk the "res" asset tree; entries with a '.' are treated as files, others as directories
            List<String> assetList = new ArrayList<String>();
            assetList.add("res");
            List<String> resList = new ArrayList<String>();
            // Stack-based walk: the last pushed directory is listed next, so the order is
            // depth-first, not alphabetical.
            while (!assetList.isEmpty()) {
                String key = assetList.get(assetList.size() - 1);
                assetList.remove(assetList.size() - 1);
                
                String[] filenames = assetManager.list(key);
                for (String filename : filenames) {
                    String pathname = key + "/" + filename;
                    // A directory name containing a dot would be taken for a file, and a file
                    // without an extension would be listed as a directory.
                    if (filename.indexOf(".") >= 0) {
                        resList.add(pathname);
                    } else {
                        assetList.add(pathname);
                    }
                }
            }
            resFiles = new MapResFile[resList.size()];
            int i = 0;
            for (String filename : resList) {
                // openFd only works for assets stored uncompressed in the APK; a compressed one
                // throws and ends the loop.
                AssetFileDescriptor fd = assetManager.openFd(filename);
                resFiles[i] = new MapResFile();
                resFiles[i].fileName = filename;
                resFiles[i].offset = fd.getStartOffset();
                resFiles[i].length = fd.getLength();
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        nativeUpdateResFiles(sourceDir, resFiles);
    }
    
    private static void onNativeCrashed() {
        new RuntimeException("Crashed here (Native trace should follow after the Java trace)")
                .printStackTrace();
    }

	/** Initialize the C/C++ libraries
	 * @param context the application context
     * @param rootDirectory the base directory of C/C++ Libraries need used
     * @param appName The name of application, you can give any name. Should call this function before you do any other work.
     * @param dpi the dpi of the device.
     */
	public static void init(final Context context, final String rootDirectory, final String appName, final int dpi)
	{
		// A second call is ignored, even with other arguments, until cleanup() has run.
		if (! mInited)
		{
			// Only one trailing slash is trimmed, for example "/sdcard/app/" becomes
			// "/sdcard/app".
			if (rootDirectory.endsWith("/"))
			{
				mAppRootDirectory = rootDirectory.substring(0, rootDirectory.length() -1);
			}
			else
			{
				mAppRootDirectory = new String(rootDirectory);
			}
			
			mAppName = new String(appName);

			// The "cn" subfolder is made first, so mkdirs also creates the root if it was missing.
			File dir = new File(mAppRootDirectory + "/cn");
			if(!dir.exists())
				dir.mkdirs();
			dir = new File(mAppRootDirectory);
			// An unusable root is passed to native code as an empty string, not as null.
			if(!dir.exists() || !dir.canWrite()){
				mAppRootDirectory = "";
			}

			mDpi = dpi;
			
			// Native init must come before updateResFiles, which calls into the native core.
			nativeInit(mAppRootDirectory, mAppName, mDpi);
			mContext = context;
			updateResFiles(context);
			
		    GLFontImp.setContext(context);
			
			MapURLDownloader.init(context);
			MapURLDownloader.enableNaviCoreNet(false);
			
	        // The Handler binds to the looper of the thread calling init, so run() always executes
	        // on that thread, which must have a looper.
	        mHandler = new Handler()
	        {
	            @Override
	            public void handleMessage(Message msg)
	            {
	            	synchronized(SyncObject)
	            	{
                        if (mInited)
                        {
                            run();
                        }
                    }
	            }
	        };
	        
	        mTimer = new Timer();
	        mTimerTask = new TimerTask()
	        {
                @Override
                public void run()
                {
                	// The timer thread does not call run() itself; it posts to the handler so
                	// native work stays on one thread.
                	mHandler.sendEmptyMessage(0);
                }
	        };
	        
	        // Ticks every 20 ms, starting 20 ms after init, about 50 per second.
	        mTimer.schedule(mTimerTask, 20, 20);
	        
			mInited = true;
		}
	}
	
	/** Cleanup the application.
	 */
	
	public static void cleanup()
	{
		if (mInited)
		{
			// Cleared first, so a repeated cleanup() does nothing.
			mInited = false;
		
			mTimerTask.cancel();
			mTimer.cancel();
			mHandler.removeMessages(0);
			
			mTimerTask = null;
			mTimer = null;
			mHandler = null;
			
			MapURLDownloader.cleanup();
			// Native cleanup is last, after the timer is cancelled, so no new run() tick is queued
			// after it; a tick already queued is removed, and a late one is skipped.
			nativeCleanup();
		}
	}
	
	public static Context getContext()
	{
		return mContext;
	}
	
	/** Get the environment is initialized or not.
	 * @return bool TRUE if already initialized, FALSE otherwise.
	 */
	public static boolean isInited()
	{
		return mInited;
	}
	
	public static void setSerialNumber(String s)
	{
		mSerialNumber = s;
	}
	
	public static String getSerialNumber()
	{
		return mSerialNumber;
	}
	
	public static String getRootDirectory()
	{
		return mAppRootDirectory;
	}
	
	public static String getAppName()
	{
		return mAppName;
	}
	
	public static int getDpi()
	{
		return mDpi;
	}
	
	public static void useNaviCoreNet(boolean bUseNaviCoreNet)
	{
	}
	
	
}
