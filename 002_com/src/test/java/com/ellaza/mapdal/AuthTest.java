/*
 * Exercises the Auth singleton against a files directory with no licence file in it. Each test
 * runs init and then the queries. After each test, Auth is cleaned up before NativeEnv, the
 * reverse of the start order, so the next test begins with neither initialised.
 */
package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence wrapper as the navigation app's AuthMgr and LicenseCheck use it. No licence file
 * exists, so every answer says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Auth auth = Auth.getInstance();

	@After
	public void cleanup() {
		auth.cleanup();
		NativeEnv.cleanup();
	}

	@Test
	public void answersThatNoLicenceIsPresent() throws Exception {
		// NativeEnv must be ready before Auth.init; the other test shows that init throws without
		// it.
		NativeEnv.init(context, context.getFilesDir().getPath() + "/navi", "navi", 160);
		assertEquals(Auth.Error.licenseMissing, auth.init("860000000000000", "license.dat"));
		assertEquals(Auth.Error.licenseMissing, auth.checkLicense());
		assertEquals(Auth.Error.licenseMissing, auth.getDataPermissionState("cn"));
		assertFalse(auth.dataIsAvailable("cn"));
		DataInfo info = new DataInfo("", (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
				(short) 0);
		// Data info is refused with noPermission rather than licenseMissing, and the DataInfo
		// passed in gets no id.
		assertEquals(Auth.Error.noPermission, auth.getDataInfo("cmr", info));
		assertNull(info.id);
		assertNull(auth.getAllDataInfo());
		// a failed init still counts: a second one is refused
		assertEquals(Auth.Error.otherError, auth.init("860000000000000", "license.dat"));
	}

	@Test
	public void refusesToStartBeforeNativeEnvAndAnswersNoPermissionUntilInitialised()
			throws Exception {
		try {
			// Without NativeEnv, init throws InitializationException and Auth stays uninitialised.
			// The queries then answer noPermission, even when given a null DataInfo.
			auth.init("860000000000000", "license.dat");
			fail();
		} catch (InitializationException expected) {
		}
		assertFalse(auth.isInited());
		assertEquals(Auth.Error.noPermission, auth.getDataPermissionState("cn"));
		assertEquals(Auth.Error.noPermission, auth.getDataInfo("cmr", null));
		assertFalse(auth.dataIsAvailable("cn"));
	}
}
