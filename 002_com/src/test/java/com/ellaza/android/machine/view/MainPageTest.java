/*
 * Drives MainActivity's main page under Robolectric. Each test starts the activity and connects
 * the remote. It then feeds remote commands, clicks or back presses and checks which page index is
 * on top. Remote commands are followed by polling with waitFor, while clicks and back presses are
 * followed by idle(1000). Speech is detected by counting the bytes any AudioTrack writes. Battery
 * levels are read from the resource the power icon's background was created from.
 */
package com.ellaza.android.machine.view;

import static com.ellaza.android.machine.MachineTestSupport.app;
import static com.ellaza.android.machine.MachineTestSupport.connectRemote;
import static com.ellaza.android.machine.MachineTestSupport.idle;
import static com.ellaza.android.machine.MachineTestSupport.remoteSends;
import static com.ellaza.android.machine.MachineTestSupport.startMain;
import static com.ellaza.android.machine.MachineTestSupport.top;
import static com.ellaza.android.machine.MachineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ellaza.android.machine.MainActivity;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.ecar.poi.EcarUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main page. The remote's keys (81 up, 82 left, 83 down, 84 right) open the ECar,
 * navigation, phone book and recorder; the buttons open settings, share and the Bluetooth info;
 * the remote's battery is shown and a low one spoken; back asks before quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * A single-element array lets the anonymous listener add to it. It holds the total bytes
	 * written to any AudioTrack since setup, and anything above zero counts as spoken.
	 */
	private final int[] spoken = new int[1];
	private final ShadowAudioTrack.OnAudioDataWrittenListener speech =
			new ShadowAudioTrack.OnAudioDataWrittenListener() {
				public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
					spoken[0] += data.length;
				}
			};

	/**
	 * Page index 1 is the main page, and every test starts there with the remote connected. The
	 * audio listener is added only after connecting, so sound written earlier is not counted.
	 */
	@Before
	public void connected() {
		controller = startMain();
		activity = controller.get();
		connectRemote(activity);
		assertEquals(1, activity.getCurrentPageIndex());
		ShadowAudioTrack.addAudioDataListener(speech);
	}

	@After
	public void finish() {
		// The listener list is static in ShadowAudioTrack, so the listener is removed here to keep
		// later tests from adding into this instance's counter.
		ShadowAudioTrack.removeAudioDataListener(speech);
		// Teardown is skipped when the activity is already destroyed, so the controller does not
		// run the lifecycle a second time.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Sends a remote command, then polls until the page index equals expectedPage instead of
	 * asserting once; waitFor decides how long to keep trying.
	 */
	private void key(int command, int value, int expectedPage) throws Exception {
		remoteSends(command, value);
		waitFor(() -> activity.getCurrentPageIndex() == expectedPage);
	}

	/**
	 * Calls onKeyDown directly with a back key-down event, then idles so posted page changes run
	 * before the caller asserts.
	 */
	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1000);
	}

	@Test
	public void theDownKeyOpensThePhoneBookAndTheRemotesBatteryIsShownAndALowOneSpoken() throws Exception {
		// Down (83) opens page 2, the phone book, and back returns to page 1 before the battery
		// part starts.
		key(83, 1, 2);
		back();
		assertEquals(1, activity.getCurrentPageIndex());

		// Command 0x71 reports the remote's battery. Value 2 sets bg_power1 and writes speech
		// audio; value 9 in the next test sets bg_power4 and writes none.
		remoteSends(0x71, 2);
		waitFor(() -> spoken[0] > 0);
		assertEquals(R.drawable.bg_power1,
				shadowOf(activity.findViewById(R.id.iv_bluetooth_power).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aFullBatteryIsShownAndNotSpoken() throws Exception {
		// The icon is polled until it changes, and spoken[0] must still be 0 after that.
		remoteSends(0x71, 9);
		idle(1000);
		waitFor(() -> shadowOf(activity.findViewById(R.id.iv_bluetooth_power).getBackground())
				.getCreatedFromResId() == R.drawable.bg_power4);
		assertEquals(0, spoken[0]);
	}

	@Test
	public void upOpensEcarRegistrationWithoutAnAccountAndTheServiceWithOne() throws Exception {
		// Without a saved ECAR_CID, up leads to page 17. Once "C1001" is saved as ECAR_CID, the
		// same key leads to page 18.
		key(81, 1, 17);
		back();
		EcarUtil.saveParaToSP(activity, EcarUtil.ECAR_CID, "C1001");
		key(81, 1, 18);
	}

	@Test
	public void theRecorderOpensOnlyWithAStorageCard() throws Exception {
		// With no mounted card, the right key (84) only shows the label_toast_sdcard_size toast
		// and stays on page 1. After the shadow reports MEDIA_MOUNTED, the same key opens page 9.
		remoteSends(84, 1);
		waitFor(() -> app().getString(R.string.label_toast_sdcard_size).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, activity.getCurrentPageIndex());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		key(84, 1, 9);
	}

	@Test
	public void leftStartsTheNavigationAppWhenInstalledAndOffersToInstallItOtherwise() throws Exception {
		// While nothing resolves the navigation app's intent, left shows a dialog that has a
		// confirm button; the test dismisses it with the close button.
		remoteSends(82, 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_close).performClick();

		// A resolve entry for ACTION_MAIN with CATEGORY_DEFAULT makes the navigation package look
		// installed. The started intent names OutCallActivity, not the MapViewActivity given here,
		// so the app builds the component itself.
		ResolveInfo navi = new ResolveInfo();
		navi.activityInfo = new ActivityInfo();
		navi.activityInfo.packageName = "com.ellaza.yijia.android.mapbarmap";
		navi.activityInfo.name = "com.ellaza.yijia.android.mapbarmap.MapViewActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT), navi);
		// This time the on-screen left button is clicked, and the started intent is read straight
		// from the shadow without waiting.
		activity.findViewById(R.id.btn_main_left).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.ellaza.yijia.android.mapbarmap.ejia", started.getAction());
		assertEquals(new ComponentName("com.ellaza.yijia.android.mapbarmap",
				"com.ellaza.yijia.android.mapbarmap.OutCallActivity"), started.getComponent());
	}

	@Test
	public void theBluetoothIconShowsTheRemotesBattery() throws Exception {
		remoteSends(0x71, 7);
		// The top page keeps the last battery value in its field Electricitying. Waiting for 7
		// makes sure the command was handled before the icon is clicked.
		waitFor(() -> ReflectionHelpers.<Integer>getField(top(activity), "Electricitying") == 7);
		activity.findViewById(R.id.iv_bluetooth_state).performClick();
		idle(1000);
		assertEquals(16, activity.getCurrentPageIndex());
		// The value 7 sent above appears as "70%" on page 16.
		assertEquals("70%", ((TextView) activity.findViewById(R.id.tv_info_surplus)).getText().toString());
		back();
		assertEquals(1, activity.getCurrentPageIndex());
	}

	@Test
	public void theButtonsOpenSettingsAndTheSharedPhotos() {
		// Settings is page 6 and share is page 11; the back press in between returns to the main
		// page.
		activity.findViewById(R.id.btn_settings).performClick();
		idle(1000);
		assertEquals(6, activity.getCurrentPageIndex());
		back();
		activity.findViewById(R.id.btn_share).performClick();
		idle(1000);
		assertEquals(11, activity.getCurrentPageIndex());
	}

	@Test
	public void backAsksBeforeQuittingAndCancelKeepsTheApp() {
		// The first back press shows the quit question instead of leaving. Cancel closes it, and
		// the activity keeps running.
		back();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.route_dialog_cancel).performClick();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());

		// A second back press asks again. The latest dialog is looked up afresh, and its confirm
		// finishes the activity.
		back();
		ShadowDialog.getLatestDialog().findViewById(R.id.route_dialog_confirm).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theRemotesKeysWorkAgainAfterTheQuitQuestionIsClosedWithBack() throws Exception {
		back();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Closing the question with the dialog's own back, rather than cancel, must still leave
		// the remote keys active; the down key reaching page 2 shows this.
		ask.onBackPressed();
		assertFalse(ask.isShowing());

		key(83, 1, 2);
	}
}
