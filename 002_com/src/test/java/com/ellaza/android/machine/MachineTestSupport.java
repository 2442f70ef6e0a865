/*
 * Gives the tests one way to stand the app up under Robolectric and drive it from outside.
 * startMain resets the app's statics, binds AppService in process, reports MainActivity as the top
 * task and builds the activity, in that order. bindAppService keeps the bound service in a static
 * so that remoteSends can later reach the socket that connectRemote opened. Paired devices and the
 * SIM operator are set on the framework shadows before the code that reads them runs. idle moves
 * the main looper's clock, while waitFor only runs what is already posted, so the tests decide how
 * far the app's timers go.
 */
package com.ellaza.android.machine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.service.AppService;
import com.ellaza.android.machine.service.MPhoneMonitor;
import com.ellaza.android.machine.service.MServiceManager;
import com.ellaza.navi.NaviSpeaker;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Clock;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests of the head-unit app share: the system's part that Robolectric leaves out (binding
 * the app's Bluetooth service, paired devices, the task on top, the SIM), the remote device's side
 * of the serial link, and waiting for work on other threads.
 */
public final class MachineTestSupport {
	/**
	 * The remote's Bluetooth address: paired registers it and MServiceManager.connectDevice is
	 * asked to connect to it.
	 */
	public static final String REMOTE = "00:11:22:33:44:55";

	/**
	 * Set by bindAppService and read by remoteSends, which needs the socket this service opened;
	 * the last bound instance stays here until the next bind replaces it.
	 */
	private static AppService service;

	private MachineTestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Binds AppService in process, as the system would bind it. */
	public static AppService bindAppService() {
		// The shadow hands the binder below to a later bindService made with this intent, so its
		// action and package must be the ones the app binds with.
		Intent bind = new Intent("com.ellaza.android.machine.service.AppService")
				.setPackage("com.ellaza.android.machine");
		service = Robolectric.buildService(AppService.class, bind).create().get();
		// After this, a bindService with this intent connects to the binder from onBind instead of
		// finding no service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName(app(), AppService.class), service.onBind(bind));
		return service;
	}

	/** Starts the launcher with the Bluetooth service bound and the app's task on top. */
	public static ActivityController<MainActivity> startMain() {
		// Reset comes first so that statics left by a previous test cannot steer the new
		// activity's start.
		reset();
		bindAppService();
		// A single running task whose top activity is MainActivity, for app code that asks the
		// activity manager which task is on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), MainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// setup() runs create, start, post-create, resume and visible; idle(1000) then lets one
		// second of posted startup work run.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle(1000);
		return controller;
	}

	/**
	 * The app keeps process-wide state in statics, which outlive a test under Robolectric: each
	 * test starts as a fresh process would.
	 */
	public static void reset() {
		// Private statics are set by name through reflection, so renaming one of these fields in
		// the app makes reset throw at run time rather than fail to compile.
		ReflectionHelpers.setStaticField(MPhoneMonitor.class, "mPhoneMonitor", null);
		ReflectionHelpers.setStaticField(MServiceManager.class, "mService", null);
		ReflectionHelpers.setStaticField(MServiceManager.class, "mIMyBlueToothAttention", null);
		ReflectionHelpers.setStaticField(MServiceManager.class, "isBindingService", false);
		ReflectionHelpers.setStaticField(EcarUtil.class, "mIMEI", null);
		ReflectionHelpers.setStaticField(EcarUtil.class, "mIMSI", null);
		// Public statics are assigned directly; these are the values every test starts from.
		EcarUtil.freeProductCase = -1;
		EcarUtil.BUY_PRODUCT_TYPE = 0;
		EcarUtil.myLocation = null;
		Configs.OPEN_VOICE = false;
		Configs.BACK_MAIN_PAGE = false;
		DrivingRecorderUtil.isRecording = false;
		// the engine stand-in's queue of prompts, whose pending turn the last test's looper dropped
		NaviSpeaker.stop();
	}

	public static void idle(long millis) {
		// idleFor advances the paused looper's clock by the given time and runs every task that
		// falls due on the way, delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Waits until other threads' work (the speech thread, the Bluetooth reader, the stand-in server's
	 * answers) makes the condition hold, running what they post to the main looper without moving
	 * its clock: the app's timers and animations move only in the test's own idle(ms) steps, however
	 * long the other threads take. The 30 s limit is real time (Robolectric answers
	 * System.currentTimeMillis() here from the looper's clock).
	 */
	public static void waitFor(BooleanSupplier condition) {
		Clock real = Clock.systemUTC();
		// The deadline is taken from the wall clock, so it passes even when nothing moves the
		// looper's clock.
		long end = real.millis() + 30000;
		// One idle before the first check runs what is already posted, so a condition met by
		// queued main-thread work passes at once.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean() && real.millis() < end) {
			try {
				// Short sleeps give the other threads time to run and post; each pass then idles
				// the looper once more.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked one last time after the loop, so one that turns true right at
		// the deadline still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static BasePage top(MainActivity activity) {
		return activity.getCurrentPageObj().getPage();
	}

	/** A device paired with the head unit. */
	public static BluetoothDevice paired(String name, String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getRemoteDevice gives a device for the address; the shadow's name and bond state are
		// then set on it directly.
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		// The adapter's current bonded set is copied and extended rather than replaced, so devices
		// paired by earlier calls stay. Pairing the same address twice leaves one entry, because
		// devices compare by address.
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		return device;
	}

	public static void simOperator(String operator) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	/** Connects the service to the remote at REMOTE, as a made connection does. */
	public static void connectRemote(MainActivity activity) {
		paired("BTCTRL", REMOTE);
		// The connection completes on another thread, so the method waits until the activity
		// reports Bluetooth state 1 before returning.
		MServiceManager.connectDevice(REMOTE);
		waitFor(() -> activity.getBluetoothState() == 1);
	}

	/** The remote's frame: the second byte the command, the third its value. */
	public static void remoteSends(int command, int value) throws IOException {
		// mySocket is the service's field for the open link, so remoteSends must follow
		// connectRemote.
		BluetoothSocket socket = ReflectionHelpers.getField(service, "mySocket");
		// Bytes written to the feeder come out of the socket's input stream, where the service's
		// reader takes them as sent by the remote.
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		// Four bytes: zero, command, value, zero. The casts keep only the low eight bits, so
		// command 101 and value 6 go out as 0x65 and 0x06.
		out.write(new byte[] { 0, (byte) command, (byte) value, 0 });
		out.flush();
	}
}
