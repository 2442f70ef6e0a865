/*
 * Keeps a route's start, end and via points, giving the start and end a placeholder name when they
 * arrive without one.
 */
package com.ellaza.android.naviengine;

import android.text.TextUtils;

import com.ellaza.android.MPoiObject;

import java.util.Vector;

public class MRoutePoisInfo {
	public Vector<MPoiObject> mViaPois;
	private MPoiObject mStartPoi;
	private MPoiObject mEndPoi;

	public MRoutePoisInfo() {
	}

	public Vector<MPoiObject> getViaPois() {
		return mViaPois;
	}

	public void setViaPois(Vector<MPoiObject> viaPois) {
		this.mViaPois = viaPois;
	}

	public void setStartPoi(MPoiObject startPoi) {
		mStartPoi = startPoi;
		// TextUtils.isEmpty is true for both null and an empty name, so either case gets the
		// placeholder; the rename changes the passed object itself.
		if (mStartPoi != null && TextUtils.isEmpty(mStartPoi.getName())) {
			mStartPoi.setName("暂无地名");
		}
	}

	public MPoiObject getStartPoi() {
		return mStartPoi;
	}

	public void setEndPoi(MPoiObject endPoi) {
		mEndPoi = endPoi;
		if (mEndPoi != null && TextUtils.isEmpty(mEndPoi.getName())) {
			mEndPoi.setName("暂无地名");
		}
	}

	public MPoiObject getEndPoi() {
		return mEndPoi;
	}
}
