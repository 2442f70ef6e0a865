package com.ellaza.yijia.android.mapbarmap.util;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings string that SettingsUtils keeps in the preferences when a setting changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUtilsTest {

	@Test
	public void routeSettingIsKeptUnderAKey() {
		Application app = RuntimeEnvironment.getApplication();
		// as the route rule dialog does when the user picks the third rule
		SettingsUtils.updateState(app, SettingsUtils.SETTINGS_TYPE_ROUTE, 3, 0);
		String key = null;
		for (Map.Entry<String, ?> kept : PreferenceManager.getDefaultSharedPreferences(app).getAll().entrySet()) {
			if (String.valueOf(kept.getValue()).startsWith("0,3,3,")) {
				key = kept.getKey();
			}
		}
		assertNotNull("the settings string has no key", key);
	}
}
