/*
 * Sends error and debug calls alike to MLog.println with the same tag and text.
 */
package com.ellaza.android.machine.activity;

public class Log {

	public static void e(String tag, String content){
		MLog.println(tag, content);
	}

	public static void d(String tag, String content){
		MLog.println(tag, content);
	}
}
