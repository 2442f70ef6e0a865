package com.ellaza.stubs.engine;

import com.ellaza.navi.License;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native licence checker behind License (its natives). No licence file exists,
 * so the checker and each of its checks answer Error.licenseFileError, and there is no licence
 * header.
 */
@Implements(value = License.class, isInAndroidSdk = false)
public class ShadowLicense {

	@Implementation
	protected static int nativeCheckerInit() {
		return License.Error.licenseFileError;
	}

	@Implementation
	protected static int nativeCheckerCheckBaseData() {
		return License.Error.licenseFileError;
	}

	@Implementation
	protected static int nativeCheckerCheckProvince(int adminCode) {
		return License.Error.licenseFileError;
	}

	@Implementation
	protected static int nativeCheckerCheckCamera() {
		return License.Error.licenseFileError;
	}
}
