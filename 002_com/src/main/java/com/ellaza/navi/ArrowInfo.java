/*
 * Holds the address and point count of an arrow point set that lives in native memory. Objects are
 * built from the native side through the private constructor, and finalize frees that memory once.
 */
package com.ellaza.navi;

/**
 * 箭头信息。
 * 
 *
 * 该类对于外界使用者来说，无法实例化对象，对象由底层创建。
 * <p>
 * <b>使用注意：</b>
 * <p>
 * 作为普通javaBean使用，不能实例化和序列化等操作<p>
 */
public class ArrowInfo {

	/**
	 * Native address of the point array; 0 means no memory is held.
	 */
	private long mPoints;
	private int mSize;
	private boolean mNeedUpdate;
	
	@SuppressWarnings("unused")
	private ArrowInfo(long points, int size, boolean needUpdate){
		mPoints = points;
		mSize = size;
		mNeedUpdate = needUpdate;
	}
	
	/**
	 * 判断是否是合法的箭头
	 * 
	 * @return 合法性标志。boolean类型
	 * 
	 */
	public boolean valid(){
		// Valid only when both the address and the count are nonzero.
		return !(mSize==0||mPoints==0);
	}
	
	/**
	 * 箭头是否需要更新标志
	 * 
	 * @return boolean类型（是否需要更新）
	 * 
	 */
	public boolean needUpdate(){
		return mNeedUpdate;
	}
	
	/**
	 * 获取箭头点集。
	 * 
	 * @return jni层内存地址。该返回值为long。
	 * 
	 */
	public long getPoints(){
		return mPoints;
	}
	
	/**
	 * 获取箭头点个数。
	 * 
	 * @return 箭头点个数。int类型
	 * 
	 */
	public int getPointNumber(){
		return mSize;
	}

	@Override
	public void finalize(){
		if(mPoints != 0){
			ArrowInfo.freeNativeMemory(mPoints);
			// Zeroing after the free means a repeated finalize does not free the same address
			// again.
			mSize=0;
			mPoints=0;
		}
	}
	
	private static native void freeNativeMemory(long mPoints);
}
