/*
 * Callback for phone state changes that reports a type code and a time value.
 */
package com.ellaza.yijia.android.mapbarmap.phone.action;

public interface PhoneListener {
	
	void onStateChange(int type,int timeID);
	
}
