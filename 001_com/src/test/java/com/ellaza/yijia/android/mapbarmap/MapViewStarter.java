/*
 * Brings up MapViewActivity from the launcher intent. Beforehand it sets the wall clock, starts
 * StandInServer, gives the device a SIM, and binds AppService so the app's bindService reaches it.
 * start must run first: it fills the static service that connectRemote and remoteSends reach into
 * by reflection. waitFor is the shared loop that advances the main looper while other threads
 * work, and it bounds both looper time and real time.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.ellaza.android.machine.service.AppService;
import com.ellaza.android.machine.service.MServiceManager;
import com.ellaza.stubs.server.StandInServer;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MapViewActivity as the launcher does, on a head unit with a SIM and the head-unit app's
 * Bluetooth service (002_com's AppService) beside it, with the servers' stand-in, and waits for the
 * map home. Tests that use it each run in their own sandbox (a @Config of their own), so the app's
 * static state starts fresh.
 */
public final class MapViewStarter {
	/** The remote control's Bluetooth address. */
	public static final String REMOTE = "00:11:22:33:44:55";

	/**
	 * Set by start and shared with connectRemote and remoteSends; before start they dereference
	 * null.
	 */
	private static AppService service;

	private MapViewStarter() {
	}

	public static MapViewActivity start() throws Exception {
		// the host's clock starts near 0; the app reads a wall clock, as on a device
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// a China Mobile SIM
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSubscriberId("460001234567890");
		phone.setSimOperator("46000");
		// Created directly, with its binder registered for the explicit action and package, so
		// binding from the app returns it without a real service process.
		service = Robolectric.setupService(AppService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.ellaza.android.machine.service.AppService").setPackage("com.ellaza.android.machine"),
				new ComponentName("com.ellaza.android.machine", AppService.class.getName()), service.onBind(null));
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Waits up to 30 s for the engine to finish initializing the map, then lets
		// TestSupport.accept handle the activity.
		waitFor(() -> MapViewActivity.isMapInitialized, 30);
		TestSupport.accept(activity);
		return activity;
	}

	/** Connects the head-unit service to the remote control, as a made connection does. */
	public static void connectRemote() throws InterruptedException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The device is marked bonded before connecting, as a made connection requires.
		shadowOf(adapter.getRemoteDevice(REMOTE)).setBondState(BluetoothDevice.BOND_BONDED);
		MServiceManager.connectDevice(REMOTE);
		// Waits up to 10 s for the private field myDis; the field names read here must match
		// AppService's.
		waitFor(() -> ReflectionHelpers.getField(service, "myDis") != null, 10);
	}

	/** The remote's frame over Bluetooth: the second byte the command, the third its value. */
	public static void remoteSends(int command, int value) throws IOException {
		BluetoothSocket socket = ReflectionHelpers.getField(service, "mySocket");
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		// A four-byte frame with zero padding: remoteSends(3, 1) writes {0, 3, 1, 0}. Values above
		// 127 keep their low eight bits in the cast.
		out.write(new byte[] { 0, (byte) command, (byte) value, 0 });
		out.flush();
	}

	/**
	 * Runs the main looper until the condition holds; the dispatcher and the tasks run on their own
	 * threads. The looper's clock moves for the given seconds at most; after that, on a busy machine,
	 * the other threads get up to three times as long in real time, with the clock held.
	 */
	public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		// The real-time deadline is three times the given seconds: 30 gives 90 s.
		long end = Instant.now().toEpochMilli() + seconds * 3000L;
		for (int i = 0; !condition.getAsBoolean() && Instant.now().toEpochMilli() < end; i++) {
			// The first seconds*10 rounds each move the looper clock 100 ms, which for 30 is
			// exactly 30 s of looper time. Later rounds only run what is already due, holding the
			// clock.
			if (i < seconds * 10) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(20);
		}
		// A last idle and check after the loop, so a condition reached during the final sleep
		// still passes.
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("not reached in " + seconds + " s");
		}
	}
}
