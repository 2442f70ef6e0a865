/*
 * Holds the address of a natively allocated point buffer with its point count and an update flag;
 * finalize hands a nonzero address to freeNativeMemory, after which valid() returns false.
 */
package com.ellaza.navi;

public class ArrowInfo {
	private long mPoints;
	private int mSize;
	private boolean mNeedUpdate;

	public ArrowInfo(long pointer, int pointNumber, boolean needUpdate) {
		mPoints = pointer;
		mSize = pointNumber;
		mNeedUpdate = needUpdate;
	}
	
	public boolean valid() {
		return mSize != 0 && mPoints != 0;
	}
	
	public boolean needUpdate() {
		return mNeedUpdate;
	}
	
	public long getPoints() {
		return mPoints;
	}
	
	public int getPointNumber() {
		return mSize;
	}
	
	@Override
    public void finalize() {
		// Zeroing the address and count after the free keeps a repeated finalize from freeing the
		// same buffer twice.
		if (mPoints != 0) {
    		freeNativeMemory(mPoints);
    		mSize = 0;
    		mPoints = 0;
		}
	}
	
	//** This function is for internal use only!  */
	private static native void freeNativeMemory(long c_this);
}
