/*
 * Writes log messages to the Android log when isDebug is set, and appends them to a file on
 * external storage when isWriteLog is set. The file stream opens lazily on the first write and
 * stays in the shared static mOs until destroy closes it. The next write after that opens a new
 * file.
 */
package com.ellaza.android.machine.activity;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MLog {
	public static OutputStream mOs = null;

	public static boolean isWriteLog = false;
	public static boolean isDebug = false;
	
	public static void println(String msg){
		println("MLog", msg);
	}

	public static void println(String tag, String msg) {
		if(isDebug){
			android.util.Log.e(tag, msg);
		}
		if(isWriteLog){
			try {
				if (mOs == null
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + File.separator + "mapbar" + File.separator + "log/";
					File dirFile = new File(path);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					// The file name is the current time in milliseconds, so each reopening after
					// destroy starts a separate file.
					File logFile = new File(path + System.currentTimeMillis()
							+ ".txt");
					if (logFile.exists()) {
						logFile.delete();
					}
					logFile.createNewFile();
					mOs = new FileOutputStream(logFile);
				}
				// If storage is not mounted, mOs stays null and the message is dropped. Every I/O
				// error is swallowed as well, so logging never throws to the caller.
				if (mOs != null) {

					String msgss = msg + "\n";
					mOs.write(msgss.getBytes());
					mOs.flush();
				}
			} catch (Exception e) {

			}
		}
	}

	public static void destroy() {
		if (mOs != null) {
			try {
				mOs.close();
				mOs = null;
			} catch (Exception e) {

			}
		}
	}

}
