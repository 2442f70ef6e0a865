/*
 * Checks MainActivity's settings page, index 6, reached from the main page after btn_try_use. Each
 * setting is read back from the default shared preferences. For camera announcements it is also
 * read from the static Configs fields the app sets. The card's free space is faked with
 * ShadowStatFs so the cache dialog's enabled buttons can be checked, and a paired remote is
 * registered so the pairing page has exactly one entry.
 */
package com.ellaza.android.machine.view;

import static com.ellaza.android.machine.MachineTestSupport.REMOTE;
import static com.ellaza.android.machine.MachineTestSupport.idle;
import static com.ellaza.android.machine.MachineTestSupport.paired;
import static com.ellaza.android.machine.MachineTestSupport.startMain;
import static com.ellaza.android.machine.MachineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.ellaza.android.machine.Configs;
import com.ellaza.android.machine.MainActivity;
import com.ellaza.android.machine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Settings. Camera announcements on or off and their mode, the recorder's cache size
 * (only sizes the card can hold), and pairing the remote again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private SharedPreferences prefs;

	@Before
	public void settings() {
		// 300 MB free on the card
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 76800, 76800);
		// Registers REMOTE as a paired device named BTCTRL; the pairing test expects it to be the
		// only entry in the list.
		paired("BTCTRL", REMOTE);
		controller = startMain();
		activity = controller.get();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		activity.findViewById(R.id.btn_try_use).performClick();
		idle(1000);
		activity.findViewById(R.id.btn_settings).performClick();
		idle(1000);
		assertEquals(6, activity.getCurrentPageIndex());
	}

	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	/**
	 * Clicks a settings row and returns the newest dialog, so the row must show its dialog during
	 * the click itself.
	 */
	private Dialog open(int row) {
		activity.findViewById(row).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void cameraAnnouncementsTurnOnWithAModeAndTheCacheSizeIsKept() {
		// The mode options are not clickable until announcements are switched on.
		Dialog camera = open(R.id.ll_camera_broad);
		assertFalse(camera.findViewById(R.id.tv_safe_model).isClickable());
		camera.findViewById(R.id.iv_camera_broadcast).performClick();
		// Reading with a default of false proves that true was actually written, not merely
		// absent.
		assertTrue(prefs.getBoolean("cameraBroadcast", false));
		assertTrue(Configs.NAVI_CAMERA);
		// Choosing the safe mode closes the dialog and stores type 3 in both the preferences and
		// Configs.
		camera.findViewById(R.id.tv_safe_model).performClick();
		assertFalse(camera.isShowing());
		assertEquals(3, prefs.getInt("cameraBroadcastType", 0));
		assertEquals(3, Configs.CAMERA_BROADCASE_TYPE);

		Dialog cache = open(R.id.ll_camera_recorder);
		// The cache dialog's second button saves 200 under "cameraChche".
		cache.findViewById(R.id.bt_set_cache2).performClick();
		assertEquals(200, prefs.getInt("cameraChche", 0));
	}

	@Test
	public void onlyCacheSizesTheCardHoldsCanBeChosen() {
		// With the faked free space, the 200 button stays enabled while bt_set_cache3 and
		// bt_set_cache7 are disabled.
		Dialog cache = open(R.id.ll_camera_recorder);
		assertTrue(cache.findViewById(R.id.bt_set_cache2).isEnabled());
		assertFalse(cache.findViewById(R.id.bt_set_cache3).isEnabled());
		assertFalse(cache.findViewById(R.id.bt_set_cache7).isEnabled());
	}

	@Test
	public void turningAnnouncementsOffLeavesNoModeToChoose() {
		Dialog camera = open(R.id.ll_camera_broad);
		// Two clicks switch announcements on, then off. The default of true in the read below
		// makes sure false was really written.
		camera.findViewById(R.id.iv_camera_broadcast).performClick();
		camera.findViewById(R.id.iv_camera_broadcast).performClick();
		assertFalse(prefs.getBoolean("cameraBroadcast", true));
		assertFalse(Configs.NAVI_CAMERA);
		assertFalse(camera.findViewById(R.id.tv_common_model).isClickable());
	}

	@Test
	public void theRoadAnnouncementSwitchIsKept() {
		// The road switch stores "roading" as true and changes its icon to iv_lectronic_eye_open.
		activity.findViewById(R.id.iv_roading).performClick();
		assertTrue(prefs.getBoolean("roading", false));
		assertEquals(R.drawable.iv_lectronic_eye_open,
				shadowOf(activity.findViewById(R.id.iv_roading).getBackground()).getCreatedFromResId());
	}

	@Test
	public void pairingAgainListsTheRemoteAndGoesBackToSettingsOnceConnected() {
		// Page 7 lists the paired remotes. Picking the only one connects (Bluetooth state 1) and
		// returns to settings, page 6.
		activity.findViewById(R.id.ll_bluetooth_settings).performClick();
		idle(1000);
		assertEquals(7, activity.getCurrentPageIndex());
		ListView remotes = (ListView) activity.findViewById(R.id.bluetooth_lists);
		assertEquals(1, remotes.getAdapter().getCount());
		shadowOf(remotes).performItemClick(0);
		waitFor(() -> activity.getBluetoothState() == 1);
		assertEquals(6, activity.getCurrentPageIndex());
	}
}
