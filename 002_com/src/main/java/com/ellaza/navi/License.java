/*
 * Wraps a native license checker behind a lazily created singleton. initChecker checks the key's
 * format to pick a right type, then calls nativeInit and nativeCheckerInit in that order and sets
 * the static mInited flag. Every query and check method reaches native code only while that flag
 * is set; otherwise it logs an error and returns a default value. cleanupChecker calls the native
 * cleanup and clears the flag, which is the only way initChecker can succeed a second time.
 */
package com.ellaza.navi;

import android.util.Log;

import com.ellaza.mapdal.NaviCoreUtil;

public class License {
	private static final String TAG = "[License]";
	private static License mInstance = null;
	/**
	 * Static, so one flag covers the whole process. It is set before nativeCheckerInit runs and
	 * stays true whatever code that call returns; only cleanupChecker clears it.
	 */
	private static boolean mInited = false;
	
	public class Error {
        public static final int none = 0;
        public static final int general = 100;
        public static final int baseDataVendorMismatch = 101;
        public static final int baseDataExpired = 102;
        public static final int ioError = 103;
        public static final int deviceAuthError = 104;
        public static final int baseDataReadError = 105;
        public static final int comeraDataReadError = 106;
        public static final int cameraDataVendorMismathc = 107;
        public static final int cameraDataExpired = 108;
        public static final int cameraDataAuthError = 109;
        public static final int baseDataAuthError = 110;
        public static final int licenseFileError = 111;
        public static final int deviceIdReadError = 112;
        public static final int cameraGuidMismatch = 113;
        public static final int appNameError = 114;
        public static final int expired = 115;
    }

    /**
     * initChecker passes use (1) for a null or badly formed key, and the literal 3 for a
     * well-formed one; 3 matches none of these constants.
     */
    public class RightType {
        public static final int invalid = 0;
        public static final int use = 1;
        public static final int update = 2;
    }
    
    /**
     * Bit flags that can be ORed together: allDoNotUseIt is 0x1F = 1+2+4+8+16, all five flags at
     * once. ready is -1, which has every bit set.
     */
    public class NaviDataState {
        public static final int ready = -1 ;
       public  static final int exist = 0x1;
       public  static final int valid = 0x2;
       public  static final int vendorAuthorized = 0x4;
       public  static final int versionAuthorized = 0x8;
       public  static final int districtAuthorized = 0x10;
       public  static final int allDoNotUseIt = 0x1F;
    }
	
	private License() {}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards. Checker
	 * state lives in static fields and in native code, not in the instance.
	 */
	public static License getInstance() {
		if (mInstance == null) {
			mInstance = new License();
		}
		
		return mInstance;
	}
	
	public String getDeviceId() {
		return nativeGetDeviceId();
	}
	
	public String getDeviceModel() {
		return nativeGetDeviceModel();
	}
	
	public boolean activateMobile(String helpstring) {
		return nativeActivateMobile(helpstring);
	}
	
	public String getLicenseHeader() {
		return nativeGetLicenseHeader();
	}
	
	/**
	 * Returns Error.general without calling native code if the checker is already up; otherwise
	 * returns whatever nativeCheckerInit reports. For example, "AB-123456-654321" sends type 3,
	 * while null or "AB-123" sends type use (1). The key itself goes to nativeInit unchanged, even
	 * when it is null.
	 */
	public int initChecker(String key, String workingDir) {
		int error = Error.none;
		if (!mInited) {
			mInited = true;
			int type = RightType.invalid;
			// Testing for null first keeps isKeyStringValid from calling split on null.
			if (null == key || !isKeyStringValid(key)) {
				type = RightType.use;
			} else {
				// a well-formed key ("xx-xxxxxx-xxxxxx") is passed with type 3
				type = 3;
			}
			nativeInit(key, type, workingDir);
			error = nativeCheckerInit();
		} else {
			Log.e(TAG, "[initChecker] -> Checker has initialized somewhere!");
			error = Error.general;
		}
		return error;
	}
	
	/**
	 * Checks only the shape of the key, never which characters it holds. "AB-123456-ABCDEF-" also
	 * passes, because String.split drops trailing empty strings and leaves 3 sections.
	 * "-AB-123456" fails, because the leading empty section is kept.
	 */
	private boolean isKeyStringValid(String key) {
		boolean valid = false;
		String[] sections = key.split("-");
		
		if (sections.length == 3 && 
			sections[0].length() == 2 && 
			sections[1].length() == 6 && 
			sections[2].length() == 6) {
			valid = true;
		}
		
		return valid;
	}
	
	/**
	 * Releases the native checker and clears mInited so that initChecker can run again. Calling it
	 * before init only logs.
	 */
	public void cleanupChecker() {
		if (mInited) {
			nativeCheckerCleanup();
			mInited = false;
		} else {
			Log.e(TAG, "[cleanupCheck] -> Checker uninitialized!");
		}
	}
	
	public int getProvinceNumber() {
		int number = 0;
		if (mInited) {
			number = nativeCheckerGetProvinceNumber();
		} else {
			Log.e(TAG, "[getProvinceNumber] -> Checker uninitialized!");
		}
		return number;
	}
	
	/**
	 * index goes to native code unchecked; the valid range is presumably 0 to
	 * getProvinceNumber()-1. Returns 0 when the checker is not initialized.
	 */
	public int getProvinceAdminCode(int index) {
		int adminCode = 0;
		if (mInited) {
			adminCode = nativeCheckerGetProvinceAdminCode(index);
		} else {
			Log.e(TAG, "[getProvinceAdminCode] -> Checker uninitialized!");
		}
		return adminCode;
	}
	
	/**
	 * Returns 1 when the checker is not initialized. If NaviCoreUtil reports base data state 1, it
	 * returns 16 at once and skips the native check. Both 1 and 16 are literals, not Error
	 * constants.
	 */
	public int checkBaseData() {
		int error = 1;
		if (mInited) {
			if (NaviCoreUtil.getBaseDataState() == 1) {
				error = 16;
			}else{
				error = nativeCheckerCheckBaseData();
			}
		} else {
			Log.e(TAG, "[checkBaseData] -> Checker uninitialized!");
		}
		return error;
	}
	
	/**
	 * Returns the same default of 1 as checkBaseData when the checker is not initialized.
	 */
	public int checkProvince(int adminCode) {
		int error = 1;
		if (mInited) {
			error = nativeCheckerCheckProvince(adminCode);
		} else {
			Log.e(TAG, "[checkProvince] -> Checker uninitialized!");
		}
		return error;
	}
	
	public int checkCamera() {
		int error = 1;
		if (mInited) {
			error = nativeCheckerCheckCamera();
		} else {
			Log.e(TAG, "[checkCamera] -> Checker uninitialized!");
		}
		return error;
	}

	/**
	 * Returns null when the checker is not initialized, so callers must test for null.
	 */
	public LicenseRight getCameraRight() {
		LicenseRight rt = null;
		if (mInited) {
			rt = nativeCheckerGetCameraRight();
		} else {
			Log.e(TAG, "[getCameraRight] -> Checker uninitialized!");
		}
		return rt;
	}
	
	//=========== JNI =============
	private static native String nativeGetDeviceId();
	private static native String nativeGetDeviceModel();
	private static native boolean nativeActivateMobile(String licenseHeader);
	private static native String nativeGetLicenseHeader();
	/**
	 * Receives the key from initChecker as licenseHeader, together with the right type chosen
	 * there.
	 */
	private static native void nativeInit(String licenseHeader, int rightType, String workingDir);
	private static native int nativeCheckerInit();
	private static native void nativeCheckerCleanup();
	private static native int nativeCheckerGetProvinceNumber();
	private static native int nativeCheckerGetProvinceAdminCode(int index);
	private static native int nativeCheckerCheckBaseData();
	private static native int nativeCheckerCheckProvince(int adminCode);
	private static native int nativeCheckerCheckCamera();
	private static native LicenseRight nativeCheckerGetCameraRight();
}
