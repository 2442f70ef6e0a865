package com.ellaza.stubs.engine;

import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native licence checks behind Auth (its natives). No licence file exists, so
 * initialising and checking answer Error.licenseMissing, every data package is without
 * permission, and no data package has a licence entry (its DataInfo's id is set to null).
 */
@Implements(value = Auth.class, isInAndroidSdk = false)
public class ShadowAuth {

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
}
