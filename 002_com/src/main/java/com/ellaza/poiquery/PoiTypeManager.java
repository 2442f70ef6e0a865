/*
 * A lazily made single instance forwards every call to a static native method. getRoot gives the
 * starting id. To list a type's children, call getFirstChild, then call getNextSibling on each
 * result until 0xFFFF comes back, and use getObjectById to get the details for each id.
 */
package com.ellaza.poiquery;

/**
 * The native POI type tree. Types are addressed by id; 0xFFFF ends a chain of children or
 * siblings.
 */
public class PoiTypeManager {
	private static PoiTypeManager mInstance = null;

	public static PoiTypeManager getInstance() {
		if (mInstance == null) {
			mInstance = new PoiTypeManager();
		}
		return mInstance;
	}

	private PoiTypeManager() {
	}

	public int getRoot() {
		return nativeGetRoot();
	}

	public int getFirstChild(int id) {
		return nativeGetFirstChild(id);
	}

	public int getNextSibling(int id) {
		return nativeGetNextSibling(id);
	}

	public PoiType getObjectById(int id) {
		return nativeGetObjectById(id);
	}

	private static native int nativeGetRoot();

	private static native int nativeGetFirstChild(int id);

	private static native int nativeGetNextSibling(int id);

	private static native PoiType nativeGetObjectById(int id);
}
