package com.ellaza.android.machine.view;

import static com.ellaza.android.machine.MachineTestSupport.REMOTE;
import static com.ellaza.android.machine.MachineTestSupport.app;
import static com.ellaza.android.machine.MachineTestSupport.idle;
import static com.ellaza.android.machine.MachineTestSupport.paired;
import static com.ellaza.android.machine.MachineTestSupport.startMain;
import static com.ellaza.android.machine.MachineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.MainActivity;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.stubs.server.StandInServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/**
 * The connect page lists the remotes ("BTCTRL") paired or found, has the ECar service
 * check one once, and connects to it through the Bluetooth service.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectPageTest {
	/**
	 * Set by each test through startMain; finish tears it down after every test, so each test must
	 * start the activity before it ends.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		StandInServer.start();
	}

	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	/**
	 * Taps the have-device button and lets a second of main-looper time run, so the list has
	 * filled before it is read.
	 */
	private ListView showDevices() {
		activity.findViewById(R.id.btn_have_device).performClick();
		idle(1000);
		return (ListView) activity.findViewById(R.id.device_list);
	}

	@Test
	public void pickingThePairedRemoteConnectsItAndOpensTheMainPage() {
		paired("BTCTRL", REMOTE);
		paired("Phone", "00:11:22:33:44:66");
		controller = startMain();
		activity = controller.get();
		assertEquals(15, activity.getCurrentPageIndex());

		ListView list = showDevices();
		// Of the two paired devices only BTCTRL is listed.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		waitFor(() -> activity.getCurrentPageIndex() == 1);

		// A passed check is kept as the ECAR_AUTHORIZE flag.
		assertTrue(EcarUtil.getParaFromBoolean(activity, EcarUtil.ECAR_AUTHORIZE));
		assertEquals("翼驾安安：" + REMOTE,
				((TextView) activity.findViewById(R.id.tv_bluetooth_code)).getText().toString());
	}

	@Test
	public void remotesFoundByTheScanAreListedOnceAndOtherDevicesNot() {
		controller = startMain();
		activity = controller.get();
		ListView list = showDevices();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The remote is reported twice and a headset once; a single row means the repeat was
		// merged and the headset was skipped.
		for (String[] found : new String[][] { { "BTCTRL", REMOTE }, { "Headset", "00:11:22:33:44:77" },
				{ "BTCTRL", REMOTE } }) {
			BluetoothDevice device = adapter.getRemoteDevice(found[1]);
			shadowOf(device).setName(found[0]);
			app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		}
		idle(100);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aRemoteThatCannotBeReachedIsReportedAndTheConnectPageStays() {
		// a remote whose address the adapter refuses to open a link to
		ReflectionHelpers.setField(paired("BTCTRL", REMOTE), "mAddress", "REMOTE-OFF");
		// The flag saved beforehand counts as an earlier passed check, so the pick goes on to
		// connecting.
		EcarUtil.saveParaToBoolean(app(), EcarUtil.ECAR_AUTHORIZE, true);
		controller = startMain();
		activity = controller.get();

		shadowOf(showDevices()).performItemClick(0);
		waitFor(() -> activity.getBluetoothState() == 2);

		// After the failed link the connect page stays current and the connect-fail toast is the
		// latest one.
		assertEquals(15, activity.getCurrentPageIndex());
		assertEquals(app().getString(R.string.toast_connect_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheEcarServerTheCheckFailsAsANetworkErrorAndNothingConnects() throws Exception {
		paired("BTCTRL", REMOTE);
		controller = startMain();
		activity = controller.get();
		// Binds a local port and frees it at once, then sets it as the HTTP proxy port, so
		// requests through that proxy find nothing listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		shadowOf(showDevices()).performItemClick(0);
		waitFor(() -> app().getString(R.string.label_toast_network).equals(ShadowToast.getTextOfLatestToast()));

		// The network error leaves the flag false, the page at 15 and the Bluetooth state at -1.
		assertFalse(EcarUtil.getParaFromBoolean(activity, EcarUtil.ECAR_AUTHORIZE));
		assertEquals(15, activity.getCurrentPageIndex());
		assertEquals(-1, activity.getBluetoothState());
	}

	@Test
	public void onlyARemotesPairingRequestIsConfirmedWithoutTheUser() {
		controller = startMain();
		activity = controller.get();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice remote = adapter.getRemoteDevice(REMOTE);
		shadowOf(remote).setName("BTCTRL");
		BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(phone).setName("Phone");
		// Both devices send a pairing request; only the BTCTRL one must be confirmed, while the
		// phone's confirmation stays unset (null).
		for (BluetoothDevice device : new BluetoothDevice[] { remote, phone }) {
			app().sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		}
		idle(100);
		assertEquals(Boolean.TRUE, shadowOf(remote).getPairingConfirmation());
		assertNull(shadowOf(phone).getPairingConfirmation());
	}
}
