/*
 * One static context serves every user, and each setContext call replaces the one before.
 */
package com.ellaza.mapdal;

import android.content.Context;

/**
 * Font support the native map renderer calls back into; it needs the application context.
 */
public class GLFontImp {
	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}
}
