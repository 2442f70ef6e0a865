/*
 * Wraps one node of a natively held tree of objects identified by int ids. The constructor hands
 * the id and the instance to nativeCreate; the Java code never writes the public fields itself.
 * Every query passes the stored id to a matching static native call, moving to the parent, first
 * child, next sibling or a named child, or fetching child counts, the admin border and region
 * names. When the id is INVALID_ID, each query logs an error and returns INVALID_ID, 0 or null
 * instead of calling native code.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public class WmrObject {
	private static final String TAG = "[WmrObject]";
	public static final int INVALID_ID = -1;

	/**
	 * Assigned only in the constructor, so an object built with INVALID_ID keeps it and every
	 * query takes the logged fallback.
	 */
	private int mWmrObjId = INVALID_ID;

	public short level;
	public boolean specialAdmin;
	public Rect area;
	public Point pos;
	public String chsName;
	public String adminCode;
	public boolean isVirtualObj;

	public WmrObject(int wmrObjId) {
		// Skipping nativeCreate for INVALID_ID leaves level, area, pos and the other public fields
		// at their Java defaults.
		if (wmrObjId != INVALID_ID) {
			mWmrObjId = wmrObjId;
			nativeCreate(mWmrObjId, this);
		}
	}
	public int getId() {
		return mWmrObjId;
	}
	/**
	 * should be called after object create
	 * @return Next sibling object Id
	 */
	public int getNextSiblingId() {
		// The returned id can be passed to a new WmrObject to go on walking the tree from that
		// node.
		if (mWmrObjId != INVALID_ID) {
			return nativeGetNextSibling(mWmrObjId);
		} else {
			Log.e(TAG, "[getNextSiblingId] -> Id is INAVLID");
			return INVALID_ID; 
		}
	}
	public int getFirstChildId() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetFirstChild(mWmrObjId);
		} else {
			Log.e(TAG, "[getFirstChildId] -> Id is INAVLID");
			return INVALID_ID; 
		}
	}
	public int getFirstChildIdWithVisualNode(boolean isVisual) {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetFirstChildWithVisualNode(mWmrObjId, isVisual);
		} else {
			Log.e(TAG, "[getFirstChildIdWithVisualNode] -> Id is INAVLID");
			return INVALID_ID; 
		}
	}
	public int getParentId() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetParent(mWmrObjId);
		} else {
			Log.e(TAG, "[getParentId] -> Id is INAVLID");
			return INVALID_ID; 
		}
	}
	/**
	 * Returns an int from native code, separate from the String adminCode field, and reuses
	 * INVALID_ID (-1) as the fallback value.
	 */
	public int getAdminCode() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetAdminCodeByWmrId(mWmrObjId);
		} else {
			Log.e(TAG, "[getAdminCode] -> Id is INAVLID");
			return INVALID_ID; 
		}
	}
	public int getChildIdByName(String name) {
		if (mWmrObjId != INVALID_ID) {
			return nativeFindChild(mWmrObjId, name);
		} else {
			Log.e(TAG, "[getChildIdByName] -> Id is INAVLID");
			return INVALID_ID; 
		}
	}
	/**
	 * Falls back to 0 rather than INVALID_ID, so an invalid object reports no children.
	 */
	public int getChildrenNumber() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetChildrenNumber(mWmrObjId);
		} else {
			Log.e(TAG, "[getChildrenNumber] -> Id is INAVLID");
			return 0; 
		}
	}
	public int getChildrenNumberWithVisualNode(boolean isFind) {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetChildrenNumberWithVisualNode(mWmrObjId, isFind);
		} else {
			Log.e(TAG, "[getChildrenNumberWithVisualNode] -> Id is INAVLID");
			return 0; 
		}
	}
	public AdminBorder getAdminBorder() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetBorderById(mWmrObjId);
		} else {
			Log.e(TAG, "[getAdminBorder] -> Id is INAVLID!");
			return null; 
		}
	}
	public String getRegionName(int regionLevel) {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetRegionNameById(mWmrObjId, regionLevel);
		} else {
			Log.e(TAG, "[getAdminBorder] -> Id is INAVLID!");
			return null; 
		}
	}
	@Override
	public String toString() {
		// Prints null for area or pos when they are unset, for example on an object built
		// with INVALID_ID.
		return "{" + "WmrId: " + mWmrObjId + "; " + "level: " + level + "; " +
				"specialAdmin: " +  specialAdmin + "; " +"rect: " + area + "; " +
				"pos: " +  pos + "; " +"chsName: " + chsName + "; " +
				"adminCode: " + adminCode + "; "+ "isVirtualObj: " + isVirtualObj + "}";
	}
	/**
	 * The boolean result is ignored by the constructor.
	 */
	private static native boolean nativeCreate(int id, WmrObject obj);
	private static native int nativeGetNextSibling(int id);
	private static native int nativeGetFirstChild(int id);
	private static native int nativeGetFirstChildWithVisualNode(int id, boolean isFind);
	private static native int nativeGetParent(int id);
	private static native int nativeGetAdminCodeByWmrId(int id);
	private static native int nativeFindChild(int id, String name);
	private static native int nativeGetChildrenNumber(int id);
	private static native int nativeGetChildrenNumberWithVisualNode(int id, boolean isFind);
	private static native AdminBorder nativeGetBorderById(int id);
	private static native String nativeGetRegionNameById(int id, int regionLevel);
}
