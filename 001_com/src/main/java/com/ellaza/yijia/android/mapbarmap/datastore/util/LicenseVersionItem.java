/*
 * Holds a license entry's verification flag, version string and integer state as a plain mutable
 * bean with no logic.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

public class LicenseVersionItem {
	private boolean mVertify;
	private String mVersion;
	private int mState;
	public void setVertify(boolean vertify){
		mVertify = vertify;
	}
	public boolean getVertify(){
		return mVertify;
	}
	public void setVersion(String version){
		mVersion = version;
	}
	public String getVersion(){
		return mVersion;
	}
	public void setState(int state){
		mState = state;
	}
	public int getState(){
		return mState;
	}
}
