/*
 * An activity with no visible UI that saves recent system log output to a crash log named after
 * the app version, then ends its own process. onCreate starts a CrashHandlerAsyncTask that writes
 * to root/crash_<version>.log. The task finishes this activity when done, and onDestroy then kills
 * the process.
 */
package com.ellaza.mapdal;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

public class CrashHandlerActivity extends Activity
{
	private static final String	TAG	= "[CrashHandlerActivity]";
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, "Before native crash: directory = " + NativeEnv.getRootDirectory());

        setTheme(android.R.style.Theme_NoDisplay);

        String version = getVersion();

        new CrashHandlerAsyncTask(this, version, NativeEnv.getRootDirectory() + "/crash_" + version + ".log").execute();
        
        Log.d(TAG, "After native crash");
    }

    /**
     * Falls back to "UNKNOWN VERSION" when the package lookup throws, which makes the file name
     * crash_UNKNOWN VERSION.log.
     */
    protected String getVersion()
    {
        String version = "UNKNOWN VERSION";

        try
        {
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pkg.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return version;
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
        Log.d(TAG, "killProcess");
        
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
}
