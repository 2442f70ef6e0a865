/*
 * A Java wrapper over a native route plan object, held as a long handle in mRoutePlan, and
 * mCreated records whether this wrapper owns that object and must free it in finalize. Every
 * public operation checks for a non-zero handle and passes it to the matching static native
 * method; otherwise it logs a warning and returns 0, false or null. Destinations form an ordered
 * list in which index 0 is the start, the last index is the end and the entries between are way
 * points. The start, end and way-point helpers are built only from getDestinationNum and the
 * insert, set and remove calls, so the start must exist before an end can be set, and both must
 * exist before way points can be added.
 */
package com.ellaza.navi;

import android.util.Log;

import com.ellaza.mapdal.PoiFavorite;

public class RoutePlan {

	private static final String TAG = "[RoutePlan]";
	/**
	 * Native handle. Zero means there is no native object, and each method tests for it before any
	 * native call.
	 */
	private long mRoutePlan = 0;
	/**
	 * True only when this wrapper allocated the native object and so must free it; the private
	 * wrapping constructor leaves it false.
	 */
	private boolean mCreated = false;
	
	public RoutePlan() {
		mRoutePlan = nativeCreate(); 
		mCreated = true;
	}
	
	/**
	 * Wraps an existing Native RoutePlan object without taking ownership of it,
	 * so the Native object is not destroyed in finalize of this Java object.
	 * 
	 * 该构造函数包装已存在的 Native 层对象，不负责其销毁。
	 * 不要 在 JAVA 层 直接 使用 该函数进行构造 这个 Java RoutePlan 对象，而是 调用其 存在的 其它的两个 构造函数 之一  进行安全的 构造。
	 * 
	 */
	private RoutePlan(long rp) {
		mRoutePlan = rp;
		mCreated = false;
	}
	
	public RoutePlan(RoutePlan rp) {
		super();
		// A separate native object is created and then filled from rp, so the two wrappers never
		// share one object and each frees its own; a null rp throws NullPointerException at
		// rp.getRoutePlan().
		mRoutePlan = nativeCreate();
		nativeCopy(this.mRoutePlan, rp.getRoutePlan());
		mCreated = true;
	}
	
	public long getRoutePlan() {
		return mRoutePlan;
	}
	
	@Override
	public void finalize() {
		// The native object is freed only when owned. Zeroing the handle afterwards makes later
		// calls on this wrapper log warnings instead of using freed memory, and makes a second
		// finalize do nothing.
		if (mRoutePlan != 0) {
			if (mCreated) {
				nativeCleanup(mRoutePlan);
				mCreated = false;
			}
			mRoutePlan = 0;
		}
	}
	
	/**
	 * Copies rp's native state into this plan's existing native object; a null rp, or one whose
	 * handle is zero, is logged and leaves this plan unchanged.
	 */
	public void copy(RoutePlan rp) {
		if (null != rp) {
			long nativeRp = rp.getRoutePlan();
			if (0 != nativeRp) {
				nativeCopy(mRoutePlan, nativeRp);
			} else {
				Log.w(TAG, "[copy] -> Native Object of Parameter `plan` is NULL!");
			}
		} else {
			Log.w(TAG, "[copy] -> Parameter `plan` is null!");
		}
	}
	
	public void setOrigionOrientation(short orientation) {
		if (0 != mRoutePlan) {
			nativeSetOrigionOrientation(mRoutePlan, orientation);
		} else {
			Log.w(TAG, "[setOrigionOrientation] -> RoutePlan Native Object is NULL!");
		}
	}

	/**
	 * The native short is widened to int; 0 is returned when there is no native object.
	 */
	public int getOrigionOrientation() {
		int nOrientation = 0;
		if (0 != mRoutePlan) {
			nOrientation = nativeGetOrigionOrientation(mRoutePlan);
		} else {
			Log.w(TAG, "[getOrigionOrientation] -> RoutePlan Native Object is NULL!");
		}
		return nOrientation;
	}

	public void setRule(int rule) {
		if (0 != mRoutePlan) {
			nativeSetRule(mRoutePlan, rule);
		} else {
			Log.w(TAG, "[setRule] -> RoutePlan Native Object is NULL!");
		}

	}

	public int getRule() {
		int rule = 0;
		if (0 != mRoutePlan) {
			rule = nativeGetRule(mRoutePlan);
		} else {
			Log.w(TAG, "[getRule] -> RoutePlan Native Object is NULL!");
		}
		return rule;
	}

	public void setAvoidRoadType(int type) {
		if (0 != mRoutePlan) {
			nativeSetAvoidRoadType(mRoutePlan, type);
		} else {
			Log.w(TAG, "[setAvoidRoadType] -> RoutePlan Native Object is NULL!");
		}
	}

	public int getAvoidRoadType() {
		int type = 0;
		if (0 != mRoutePlan) {
			type = nativeGetAvoidRoadType(mRoutePlan);
		} else {
			Log.w(TAG, "[getAvoidRoadType] -> RoutePlan Native Object is NULL!");
		}
		return type;
	}

	public int getDestinationNum() {
		int nNum = 0;
		if (0 != mRoutePlan) {
			nNum = nativeGetDestinationNum(mRoutePlan);
		} else {
			Log.w(TAG, "[getDestinationNum] -> RoutePlan Native Object is NULL!");
		}
		
		return nNum;
	}
	
	public PoiFavorite getDestination(int index) {
		PoiFavorite dest = null;
		if (0 != mRoutePlan) {
			dest = nativeGetDestination(mRoutePlan, index);
		} else {
			Log.w(TAG, "[getDestination] -> RoutePlan Native Object is NULL!");
		}
		return dest;
	}
	
	/**
	 * The PoiFavorite fields are unpacked into primitive and String arguments, with regionName and
	 * typeName filling the native tip and desc slots; a null dest, pos or displayPos throws
	 * NullPointerException before the native call.
	 */
	public void setDestination(int index, PoiFavorite dest) {
		if (0 != mRoutePlan) {
			nativeSetDestination(mRoutePlan, index, dest.type, dest.pos.x, dest.pos.y,
				dest.displayPos.x, dest.displayPos.y, dest.name, dest.address,
				dest.phoneNumber, dest.regionName, dest.typeName);	
		} else {
			Log.w(TAG, "[setDestination] -> RoutePlan Native Object is NULL!");
		}
	}

	public void insertDestination(int index, PoiFavorite dest) {
		if (0 != mRoutePlan) {
			nativeInsertDestination(mRoutePlan, index, dest.type, dest.pos.x,
					dest.pos.y, dest.displayPos.x, dest.displayPos.y, dest.name,
					dest.address, dest.phoneNumber, dest.regionName,
					dest.typeName);
		} else {
			Log.w(TAG, "[insertDestination] -> RoutePlan Native Object is NULL!");
		}
	}

	/**
	 * Appends by inserting at an index equal to the current count; with 2 entries the new one goes
	 * to index 2 and becomes the third.
	 */
	public void addDestination(PoiFavorite dest) {
		if (0 != mRoutePlan) {
			int nNum = getDestinationNum();
			insertDestination(nNum, dest);
		} else {
			Log.w(TAG, "[addDestination] -> RoutePlan Native Object is NULL!");
		}
	}

	public void removeDestination(int index) {
		if (0 != mRoutePlan) {
			nativeRemoveDestination(mRoutePlan, index);
		} else {
			Log.w(TAG, "[removeDestination] -> RoutePlan Native Object is NULL!");
		}
	}

	public void clearDestinations() {
		if (0 != mRoutePlan) {
			nativeClearDestination(mRoutePlan);
		} else {
			Log.w(TAG, "[clearDestinations] -> RoutePlan Native Object is NULL!");
		}
	}

	public void swapDestinations(int fromIndex, int toIndex) {
		if (0 != mRoutePlan) {
			nativeSwapDestinations(mRoutePlan, fromIndex, toIndex);
		} else {
			Log.w(TAG, "[swapDestinations] -> RoutePlan Native Object is NULL!");
		}
	}
	
	public boolean isFull() {
		boolean bIsFull = false;
		if(0 != mRoutePlan) {
			bIsFull = nativeIsFull(mRoutePlan);
		} else {
			Log.w(TAG, "[isFull] -> RoutePlan Native Object is NULL!");
		}
		return bIsFull;
	}
	
	/**
	 * Returns 0 both for ErrorCode.none and when there is no native object, so only the logged
	 * warning tells the two cases apart.
	 */
	public int verify(int rule) {
		int errCode = 0;
		if(0 != mRoutePlan) {
			errCode = nativeVerify(mRoutePlan, rule);
		} else {
			Log.w(TAG, "[verify] -> RoutePlan Native Object is NULL!");
		}
		return errCode;
	}
	
	/**
	 * The native lookup does not take the handle, yet this method still needs a non-zero handle
	 * and returns null without one.
	 */
	public String errCodeToString(int errorCode) {
		String errorString = null;
		if(0 != mRoutePlan) {
			errorString = nativeErrCodeToString(errorCode);
		} else {
			Log.w(TAG, "[errCodeToString] -> RoutePlan Native Object is NULL!");
		}
		return errorString;
	}
	
	/**
	 * Using GPS reported location as the origion point.
	 * 使用 GPS 定位位置点作为路线起始点。
	 */
	public void updateStartPointByGps() {
		if(0 != mRoutePlan) {
			nativeUpdateStartPointByGps(mRoutePlan);
		} else {
			Log.w(TAG, "[updateStartPointByGps] -> RoutePlan Native Object is NULL!");
		}
	}
	
	public boolean save(String filePath) {
		boolean ret = false;
		if(0 != mRoutePlan) {
			ret = nativeSave(mRoutePlan, filePath);
		} else {
			Log.w(TAG, "[save] -> RoutePlan Native Object is NULL!");
		}
		return ret;
	}
	
	public boolean load(String filePath) {
		boolean ret = false;
		if(0 != mRoutePlan) {
			ret = nativeLoad(mRoutePlan, filePath);
		} else {
			Log.w(TAG, "[load] -> RoutePlan Native Object is NULL!");
		}
		
		return ret;
	}
	

	public class Rule {
		/**
		 * 推荐（具有均衡的时耗和费用）
		 */
		public final static int recommended = 0;
		/**
		 * 最短
		 */
		public final static int shortest = 1;
		/**
		 * 最快
		 */
		public final static int fastest = 2;
		/**
		 * 经济（省油时间具有均衡性）
		 */
		public final static int economic = 3;
		/**
		 * 步行
		 */
		public final static int walk = 4;

	}
	
	public class ErrorCode {
		/** 
		 * routePlan.verify()正常返回
		 */
		public final static int none = 0;
		/** 
		 * 起点或者终点未设置
		 */
		public final static int incomplete = 1;
		/** 
		 * 起点未在道路附近
		 */
		public final static int noRoadAroundStartPoint = 2;
		/** 
		 * 终点未在道路附近
		 */
		public final static int noRoadAroundEndPoint = 3;
		/** 
		 * 经由点未在道路附近
		 */
		public final static int noRoadAroundViaPoint = 4;
		/**
		 * 起点和终点距离太近
		 */
		public final static int startEndTooNear = 5;
		/**
		 * 起点和经由点距离太近
		 */
		public final static int startViaTooNear = 6;
		/** 
		 * 终点和起点距离太近
		 */
		public final static int endStartTooNear = 7;
		/** 
		 * 终点和经由点距离太近
		 */
		public final static int endViaTooNear = 8;
		/**
		 * 经由点和起点距离太近
		 */
		public final static int viaStartTooNear = 9;
		/**
		 * 经由点和终点相邻太近
		 */
		public final static int viaEndTooNear = 10;
		/** 
		 * 经由点和经由点相邻太近
		 */
		public final static int viaViaTooNear = 11;
	}
	
	/**
	 * An empty list gets the point appended as entry 0; otherwise entry 0 is overwritten, and the
	 * rest of the list stays as it is.
	 */
	public void setStartPoint(PoiFavorite otherStart) {
		if (getDestinationNum() == 0) {
			addDestination(otherStart);
		} else {
			setDestination(0, otherStart);
		}
	}
	
	/**
	 * Requires a start first. With 0 entries it returns false and changes nothing; with 1 it
	 * appends, giving start then end; with n ≥ 2 it overwrites index n-1, so with 4 entries index
	 * 3 is replaced.
	 */
	public boolean setEndPoint(PoiFavorite other) {
		boolean ret = false;
		int destNum = getDestinationNum();
		if (destNum >= 1) {
			ret = true;
			if (destNum == 1) {
				addDestination(other);
			} else {
				setDestination(destNum - 1, other);
			}
		}
		return ret;
	}
	
	/**
	 * Inserts at count-1, just before the end, so the end stays last; with 3 entries (start, via,
	 * end) the new point goes to index 2. It refuses when fewer than 2 entries exist or when
	 * exactly 5 do.
	 */
	public boolean addWayPoint(PoiFavorite util) {
		boolean ret = false;
		int dest = getDestinationNum();
		if (dest >= 2 && dest != 5) {
			insertDestination(dest - 1, util);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Way-point index i maps to destination index i+1, which skips the start. With 5 entries the
	 * valid indexes are 0 to 2, and index 2 writes destination 3; with 4 entries only 0 and 1
	 * pass; 2 or fewer entries means no way points, so false.
	 */
	public boolean setWayPoint(int index, PoiFavorite util) {
		int num = getDestinationNum();
		if (num <= 2 || index > 2) {
			return false;
		} else if (index >= num - 2) {
			return false;
		} else {
			setDestination(index + 1, util);
			return true;
		}
	}
	
	/**
	 * The count minus start and end, clamped to 0; with a single entry, 1-2 = -1 becomes 0.
	 */
	public int getWayPointNumber() {
		int ret = getDestinationNum() - 2;
		if (ret <= 0) {
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * Uses the same index mapping and bounds as setWayPoint, then removes destination i+1.
	 */
	public boolean removeWayPoint(int index) {
		int num = getDestinationNum();
		if (num <= 2 || index > 2) {
			return false;
		} else if (index >= num - 2) {
			return false;
		} else {
			removeDestination(index + 1);
			return true;
		}
	}
	
	/**
	 * The count is read once and index 1 is removed num-2 times; each removal shifts the next way
	 * point down to index 1. With 5 entries, i runs 1 to 3, so three removals leave only the start
	 * and the end.
	 */
	public void removeAllWayPoint() {
		int num = getDestinationNum();
		if (num <= 2) {
			return;
		} else {
			for (int i = 1; i < num - 1; i++) {
				removeDestination(1);
			}
		}
		
	}

	/**
	 * In these declarations the naviConfig and nativeRoutPlan parameters receive the mRoutePlan
	 * handle.
	 */
	private static native long nativeCreate();

	private static native void nativeCleanup(long naviConfig);

	private static native void nativeCopy(long naviConfig, long other);

	private static native void nativeSetRule(long naviConfig, int rule);

	private static native int nativeGetRule(long naviConfig);

	private static native void nativeSetAvoidRoadType(long naviConfig, int type);

	private static native int nativeGetAvoidRoadType(long naviConfig);

	private static native int nativeGetDestinationNum(long naviConfig);

	private static native PoiFavorite nativeGetDestination(long naviConfig,
			int index);

	private static native void nativeSetDestination(long nativeRoutPlan,
			int index, int type, int basPosX, int basPosY, int displayPosX,
			int displayPosY, String name, String address, String phoneNum,
			String tip, String desc);

	private static native void nativeInsertDestination(long nativeRoutPlan,
			int index, int type, int basPosX, int basPosY, int displayPosX,
			int displayPosY, String name, String address, String phoneNum,
			String tip, String desc);

	private static native void nativeRemoveDestination(long naviConfig,
			int index);

	private static native void nativeClearDestination(long naviConfig);

	private static native void nativeSwapDestinations(long naviConfig,
			int index1, int index2);

	private static native boolean nativeIsFull(long naviConfig);

	private static native short nativeGetOrigionOrientation(long naviConfig);

	private static native void nativeSetOrigionOrientation(long naviConfig,
			short orientation);

	private static native int nativeVerify(long naviConfig, int rpMode);

	private static native String nativeErrCodeToString(int errCode);

	private static native void nativeUpdateStartPointByGps(long naviConfig);

	private static native boolean nativeSave(long naviConfig, String path);

	private static native boolean nativeLoad(long naviConfig, String path);

}
