/*
 * Exercises the License singleton with no licence file at the given path. cleanupChecker runs
 * after each test, so the second test sees a checker that was never started.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The licence checker as the navigation app's LicenseMgr uses it. No licence file exists, so
 * every check says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	private final License license = License.getInstance();

	@After
	public void cleanup() {
		license.cleanupChecker();
	}

	@Test
	public void answersThatNoLicenceIsPresent() {
		// The licence-file error comes both from init and from every check that follows it.
		assertEquals(License.Error.licenseFileError,
				license.initChecker("860000000000000", "/sdcard/navi"));
		assertEquals(License.Error.licenseFileError, license.checkBaseData());
		assertEquals(License.Error.licenseFileError, license.checkProvince(110000));
		assertEquals(License.Error.licenseFileError, license.checkCamera());
		// the checker starts once: a second start is refused
		assertEquals(License.Error.general, license.initChecker("AB-123456-654321", "/sdcard/navi"));
	}

	@Test
	public void checksFailUntilTheCheckerIsStarted() {
		// Before initChecker, each check returns the raw value 1, which is compared here as an int
		// rather than as a named error.
		assertEquals(1, license.checkBaseData());
		assertEquals(1, license.checkProvince(110000));
		assertEquals(1, license.checkCamera());
	}
}
