package com.ellaza.stubs.engine;

import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native engine's licence check (Auth's natives). No licence file is ever made
 * and the licence server refuses: the check reports the licence missing, no package has a licence
 * entry, and a licence update completes as failed (on the caller's thread).
 */
@Implements(value = Auth.class, isInAndroidSdk = false)
public class ShadowAuth {
	private static Auth.Listener listener;

	@Implementation
	protected static int nativeCheckLicense() {
		return Auth.Error.licenseMissing;
	}

	@Implementation
	protected static int nativeGetDataInfo(String dataName, DataInfo dataInfo) {
		dataInfo.id = null;
		return Auth.Error.licenseMissing;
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
