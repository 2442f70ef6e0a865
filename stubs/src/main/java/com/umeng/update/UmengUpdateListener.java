package com.umeng.update;

/**
 * Stand-in for Umeng's update listener: statusCode 0 has update, 1 has no update, 3 time out (as
 * the callers read it).
 */
public interface UmengUpdateListener {
	public void onUpdateReturned(int statusCode, UpdateResponse updateInfo);
}
