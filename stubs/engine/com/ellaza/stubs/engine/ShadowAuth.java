package com.ellaza.stubs.engine;

import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native licence checks behind Auth (its natives). No licence file exists and the
 * licence server refuses, so initialising and checking answer Error.licenseMissing, every data
 * package is without permission, no data package has a licence entry (its DataInfo's id is set to
 * null), and a licence update completes as failed (on the caller's thread).
 */
@Implements(value = Auth.class, isInAndroidSdk = false)
public class ShadowAuth {
	private static Auth.Listener listener;

	@Implementation
	protected static int nativeInit(String productSpec, int authType, String licenseFilePath) {
		return Auth.Error.licenseMissing;
	}

	@Implementation
	protected static int nativeCheckLicense() {
		return Auth.Error.licenseMissing;
	}

	@Implementation
	protected static int nativeGetDataPermissionState(String dataName) {
		return Auth.Error.licenseMissing;
	}

	@Implementation
	protected static int nativeGetDataInfo(String dataName, DataInfo dataInfo) {
		dataInfo.id = null;
		return Auth.Error.noPermission;
	}

	@Implementation
	protected static void nativeSetListener(Auth.Listener l) {
		listener = l;
	}

	@Implementation
	protected static void nativeUpdateLicense() {
		refuse();
	}

	@Implementation
	protected static void nativeUpdateLicenseWithParamString(String paramString) {
		refuse();
	}

	@Resetter
	public static void reset() {
		listener = null;
	}

	private static void refuse() {
		if (listener != null) {
			listener.onCompletion(Auth.Listener.FAILED, Auth.Error.licenseMissing);
		}
	}
}
