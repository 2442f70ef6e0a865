/*
 * Tracks the phone's call state in two ways: a PhoneStateListener registered by the context
 * constructor, and onReceive when the class runs as a broadcast receiver. On ringing, or on
 * off-hook after call() placed an outgoing call, onDialPerform brings the registered activity to
 * the front with the call type and number as extras, provided canHeadOff is set. Call states are
 * passed on to an optional static PhoneStateListener. The class can also end, answer and place
 * calls. Most state is static, so an instance the system creates for broadcasts shares the
 * registered activity, number, flags and listener with an instance built with a context;
 * registerApp and canHeadOff(true) must come before a call for the launch to happen.
 */
package com.ellaza.android.machine.control.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.ellaza.android.machine.activity.MLog;
import com.ellaza.android.machine.control.activity.AppBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class ImplMonitor extends BroadcastReceiver {
	/**
	 * Set by the context constructor and replaced on every onReceive; onDialPerform uses it to
	 * query running tasks and to start the activity.
	 */
	private Context mContext;
	/**
	 * Only the context constructor creates it, so an instance made with the no-arg constructor has
	 * a null handler.
	 */
	private Handler mHandler;
	public static final int OUTGOING_CALL = 0;
	public static final int INCOMING_CALL = 1;
	public static final String EXTRA_CALL_TYPE = "com.ellaza.android.machine.EXTRA_CALL_TYPE";
	public static final String EXTRA_PHONE_NUMBER = "com.ellaza.android.machine.EXTRA_PHONE_NUMBER";
	public static final String EXTRA_MAPBAR_NAVI = "com.ellaza.android.machine.EXTRA_MAPBAR_NAVI";
	/**
	 * Static, so a receiver instance created per broadcast still sees the activity registered
	 * through another instance.
	 */
	private static Activity mMainActivity;
	/**
	 * Set by call() and cleared by unregisterApp and by the IDLE branch of onReceive; it decides
	 * whether OFFHOOK is treated as our own dialing.
	 */
	private static boolean isOutGoingCall = false;
	/**
	 * Defaults to OUTGOING_CALL; ringing sets INCOMING_CALL and call() sets OUTGOING_CALL, and the
	 * value is read when the launch intent is built.
	 */
	private int callType = OUTGOING_CALL;
	/**
	 * Remembers that the compared package was on top at the first launch during a call, so later
	 * launches in the same call add the extra without querying tasks again.
	 */
	private boolean isMapbarNaviFront = false;
	/**
	 * Last known number; sendCallStateBroadcast only replaces it with a non-empty number.
	 */
	private static String strPhone;
	/**
	 * True while ringing, or while off-hook after call(); it gates onDialPerform,
	 * answerRingingCall and the checkForDial loop.
	 */
	private static boolean isDialing = false;
	/**
	 * Keeps checkForDial from starting a second polling thread while one is running.
	 */
	private boolean isRunChecking = false;
	/**
	 * Keeps startCheck's log reader running; clearing it lets that loop end after the next line it
	 * reads.
	 */
	private boolean checkAlive = false;
	public static final String PHONE_STATE = "com.ellaza.android.machine.PHONE_STATE";
	public static final String EXTRA_PHONE_STATE = "com.ellaza.android.machine.EXTRA_PHONE_STATE";
	/**
	 * These mirror the TelephonyManager values, so states given to the listener compare equal to
	 * either set.
	 */
	public static final int CALL_STATE_IDLE = TelephonyManager.CALL_STATE_IDLE;

	public static final int CALL_STATE_RINGING = TelephonyManager.CALL_STATE_RINGING;

	public static final int CALL_STATE_OFFHOOK = TelephonyManager.CALL_STATE_OFFHOOK;
	/**
	 * Static switch that gates both onDialPerform and startCheck.
	 */
	private static boolean canHeadOff = false;

	/**
	 * Static, so one listener serves every instance; while it is null, no state is passed on.
	 */
	private static PhoneStateListener mPhoneStateListener;

	/**
	 * Android needs a public no-arg constructor to create a receiver declared in the manifest;
	 * mContext stays null until onReceive sets it.
	 */
	public ImplMonitor() {

	};

	/**
	 * Handler() binds to the calling thread's Looper, so this constructor must run on a thread
	 * that has one. Runnables posted later by the checking threads run there.
	 */
	public ImplMonitor(Context context) {
		this.mContext = context;
		mHandler = new Handler();
		TelephonyManager tpm = (TelephonyManager) mContext.getApplicationContext().getSystemService(
				Service.TELEPHONY_SERVICE);
		tpm.listen(new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void registerApp(Activity activity) {
		mMainActivity = activity;
	}

	/**
	 * After this, onDialPerform returns early, and OFFHOOK no longer counts as our own outgoing
	 * call.
	 */
	public void unregisterApp() {
		mMainActivity = null;
		isOutGoingCall = false;
	}

	public void setPhoneStateListener(PhoneStateListener listener) {
		mPhoneStateListener = listener;
	}

	private class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// An incoming call is launched at once here, whereas onReceive waits 500 ms before
			// launching.
			case TelephonyManager.CALL_STATE_RINGING:
				MLog.println("[0]ImplMonitor$MyPhoneListener.onCallStateChanged=>incomingNumber=" + incomingNumber);
				callType = INCOMING_CALL;
				strPhone = incomingNumber;
				isDialing = true;
				onDialPerform();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				MLog.println("[1]ImplMonitor$MyPhoneListener.onCallStateChanged=>incomingNumber=" + incomingNumber);
				// OFFHOOK without call() having run means a ringing call was answered, so no
				// launch happens and the flags are cleared.
				if (isOutGoingCall) {
					isDialing = true;
					onDialPerform();
				} else {
					isDialing = false;
					isMapbarNaviFront = false;
				}
				break;
			// Unlike the IDLE branch of onReceive, this one leaves isOutGoingCall set.
			case TelephonyManager.CALL_STATE_IDLE:
				MLog.println("[2]ImplMonitor$MyPhoneListener.onCallStateChanged=>incomingNumber=" + incomingNumber);
				isDialing = false;
				isMapbarNaviFront = false;
				stopCheck();
				break;
			}
			// Sits outside the switch, so the listener gets every state, including ones the switch
			// ignores.
			sendCallStateBroadcast(state, incomingNumber);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state is read from TelephonyManager.getCallState() rather than from the intent's
		// extras.
		if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			TelephonyManager tpm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
			mContext = context;
			switch (tpm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				MLog.println("======================" + incomingNumber);
				callType = INCOMING_CALL;
				strPhone = incomingNumber;
				isDialing = true;
				// The Handler binds to the receiver's thread, and the launch runs 500 ms after the
				// state change is seen.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						onDialPerform();
					}
				}.sendMessageDelayed(new Message(), 500);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (isOutGoingCall) {
					isDialing = true;
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							onDialPerform();
						}
					}.sendMessageDelayed(new Message(), 500);
				} else {
					isDialing = false;
					isMapbarNaviFront = false;
					// The listener is told about OFFHOOK directly, with the stored number, because
					// this branch does not go through sendCallStateBroadcast.
					if (mPhoneStateListener != null) {
						mPhoneStateListener.onCallStateChanged(CALL_STATE_OFFHOOK, ImplMonitor.strPhone);
					}
				}
				break;
			// endCall also asks telecom to end any call and reports CALL_STATE_IDLE to the
			// listener.
			case TelephonyManager.CALL_STATE_IDLE:
				isDialing = false;
				isMapbarNaviFront = false;
				isOutGoingCall = false;
				stopCheck();
				endCall(context);
				break;
			}
		} else if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			TelephonyManager tpm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
			mContext = context;
			switch (tpm.getCallState()) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				isDialing = false;
				isMapbarNaviFront = false;
				stopCheck();
				break;
			}
			System.out.println(Intent.ACTION_NEW_OUTGOING_CALL);
		}

	}

	public void canHeadOff(boolean headoff) {
		canHeadOff = headoff;
	}

	public boolean canHeadOff() {
		return canHeadOff;
	}

	public void onPause() {
		if (!canHeadOff) {
		}
	}

	/**
	 * Returns without launching unless canHeadOff is set, a call is active and an activity is
	 * registered.
	 */
	private void onDialPerform() {
		MLog.println("ImplMonitor.onDialPerform=>canHeadOff=" + canHeadOff + ",isDialing=" + isDialing);
		if (!canHeadOff) {
			return;
		}
		if (!isDialing) {
			return;
		}
		if (mMainActivity == null) {
			return;
		}
		MLog.println("ImplMonitor.onDialPerform=>333333333333333333333333333333");
		Intent intent = new Intent();
		intent.setComponent(mMainActivity.getComponentName());
		intent.putExtra(EXTRA_CALL_TYPE, callType);
		intent.putExtra(EXTRA_PHONE_NUMBER, strPhone);
		// FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);


		// If the compared package is on top, or was found on top earlier in this call, the intent
		// carries EXTRA_MAPBAR_NAVI set to true.
		if (mContext != null) {
			MLog.println("ImplMonitor.onDialPerform=>22222222222222222222222222");
			if (isMapbarNaviFront) {
				intent.putExtra(EXTRA_MAPBAR_NAVI, true);
			} else {
				ActivityManager am1 = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

				// getRunningTasks(1) returns at most the foreground task, and get(0) expects at
				// least one task to be present.
				ComponentName activity = am1.getRunningTasks(1).get(0).topActivity;
				String packName = activity.getPackageName();

				MLog.println("ImplMonitor.onDialPerform=>" + packName);
				if (packName != null && packName.equals("com.ellaza.yijia.android.mapbarmap")) {
					MLog.println("ImplMonitor.onDialPerform=>000000000000000000000000000000000");
					isMapbarNaviFront = true;
					intent.putExtra(EXTRA_MAPBAR_NAVI, true);
				}
			}
			MLog.println("ImplMonitor.onDialPerform=>11111111111111111111111-" + AppBaseActivity.isBringFront);
			// The flag is set before startActivity, so it already reads true when the launched
			// activity runs.
			AppBaseActivity.isBringFront = true;
			mContext.startActivity(intent);
		}
	}

	/**
	 * A background thread checks the foreground task once per second for as long as isDialing and
	 * isRunChecking hold. Each time a package other than this app's is on top, it posts a relaunch
	 * of the registered activity. It stops when the activity or context becomes null, and it
	 * resets isRunChecking on exit so a later call can start it again.
	 */
	private void checkForDial() {
		if (!isDialing || isRunChecking) {
			return;
		}
		isRunChecking = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunChecking && isDialing) {
					ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
					final ComponentName activity = rti.get(0).topActivity;
					String packName = activity.getPackageName();

					MLog.println("[2222222222222]ImplMonitor.onDialPerform=>" + packName);

					// bring the main activity back while another app is on top
					if (packName == null || !packName.equals("com.ellaza.android.machine")) {
						if (mMainActivity == null || mContext == null) {
							break;
						}
						// Posting moves startActivity onto the handler's thread. The null checks
						// are repeated because the fields can change before the runnable runs.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mMainActivity != null) {
									if (mContext != null) {
										Intent intent = new Intent();
										intent.setComponent(mMainActivity.getComponentName());
										intent.putExtra(EXTRA_CALL_TYPE, callType);
										intent.putExtra(EXTRA_PHONE_NUMBER, strPhone);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										MLog.println("[3333333333333]ImplMonitor.onDialPerform=>"
												+ activity.getPackageName());
										AppBaseActivity.isBringFront = true;
										mContext.startActivity(intent);
									}
								}

							}
						});
					}
					try {
						// With a 1000 ms pause, another app staying on top for 5 seconds leads to
						// up to 5 relaunches.
						Thread.sleep(1000);
					} catch (Exception e) {
					}

				}
				isRunChecking = false;
			}
		}).start();
	}

	/**
	 * Hands the state straight to the listener without sending any Intent. A non-empty number
	 * first replaces strPhone; an empty one keeps the number from, say, the ringing state that
	 * came before.
	 */
	private void sendCallStateBroadcast(int state, String incomingNumber) {
		if (mPhoneStateListener != null) {
			if (!TextUtils.isEmpty(incomingNumber)) {
				strPhone = incomingNumber;
			}
			mPhoneStateListener.onCallStateChanged(state, strPhone);
		}
	}


	/**
	 * Returns false when the telecom service ends no call or refuses. The listener receives
	 * CALL_STATE_IDLE either way.
	 */
	public boolean endCall(Context context) {
		// The flags are cleared and the log watch is stopped before the end request. A
		// SecurityException leaves isSuccess false.
		isDialing = false;
		isMapbarNaviFront = false;
		stopCheck();
		boolean isSuccess = false;
		try {
			isSuccess = ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		} catch (SecurityException e) {
		}
		sendCallStateBroadcast(CALL_STATE_IDLE, strPhone);
		return isSuccess;
	}

	public void answerRingingCall(Context context) {
		// isDialing is true while ringing and also during our own off-hook call, so the answer
		// attempt runs in both cases.
		if (isDialing) {
			autoAnswerPhone(context);
		}
	}

	/**
	 * Tries the telecom service first. Any exception falls back to injected headset events. The
	 * sequence is hook down and up, headset plugged, hook down and up again, then headset
	 * unplugged.
	 */
	private void autoAnswerPhone(Context context) {
			try {

				((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();

			} catch (Exception e) {
				e.printStackTrace();

				// fall back to simulating a headset hook press
				try {

					Intent localIntent1 = new Intent(Intent.ACTION_MEDIA_BUTTON);
					KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
					localIntent1.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent1);
					context.sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");

					Intent localIntent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
					KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
					localIntent2.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent2);
					context.sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");
					Intent headSetIntent1 = new Intent(Intent.ACTION_HEADSET_PLUG);
					headSetIntent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
					headSetIntent1.putExtra("state", 1);
					headSetIntent1.putExtra("microphone", 1);
					headSetIntent1.putExtra("name", "Headset");
					context.sendOrderedBroadcast(headSetIntent1, "android.permission.CALL_PRIVILEGED");

					Intent localIntent4 = new Intent(Intent.ACTION_MEDIA_BUTTON);
					KeyEvent localKeyEvent3 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
					localIntent4.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent3);
					context.sendOrderedBroadcast(localIntent4, "android.permission.CALL_PRIVILEGED");

					Intent localIntent5 = new Intent(Intent.ACTION_MEDIA_BUTTON);
					KeyEvent localKeyEvent4 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
					localIntent5.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent4);
					context.sendOrderedBroadcast(localIntent5, "android.permission.CALL_PRIVILEGED");
					Intent headSetIntent2 = new Intent(Intent.ACTION_HEADSET_PLUG);
					headSetIntent2.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
					headSetIntent2.putExtra("state", 0);
					headSetIntent2.putExtra("microphone", 1);
					headSetIntent2.putExtra("name", "Headset");
					context.sendOrderedBroadcast(headSetIntent2, "android.permission.CALL_PRIVILEGED");
				} catch (Exception e1) {
					e1.printStackTrace();
					// This last fallback sends only a hook-up event, with no receiver permission
					// required.
					Intent localIntent3 = new Intent(Intent.ACTION_MEDIA_BUTTON);
					KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
					localIntent3.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent2);
					context.sendOrderedBroadcast(localIntent3, null);
				}
			}

	}
    /**
     * From JELLY_BEAN onward, this sends only a hook-up event. Older versions get headset plugged,
     * hook down, hook up and headset unplugged, in that order. Any exception is logged.
     */
    private void answerRingingCallElse(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Intent localIntent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
				localIntent2.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent2);
				context.sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");
			} else {
				Intent localIntent4 = new Intent(Intent.ACTION_HEADSET_PLUG);
				localIntent4.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				localIntent4.putExtra("state", 1);
				localIntent4.putExtra("microphone", 1);
				localIntent4.putExtra("name", "Headset");
				context.sendOrderedBroadcast(localIntent4, "android.permission.CALL_PRIVILEGED");

				Intent localIntent1 = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
				localIntent1.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent1);
				context.sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");

				Intent localIntent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
				localIntent2.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent2);
				context.sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");
				Intent localIntent5 = new Intent(Intent.ACTION_HEADSET_PLUG);
				localIntent5.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				localIntent5.putExtra("state", 0);
				localIntent5.putExtra("microphone", 1);
				localIntent5.putExtra("name", "Headset");
				context.sendOrderedBroadcast(localIntent5, "android.permission.CALL_PRIVILEGED");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Nothing happens if getITelephony returns null. The number, call type and outgoing flag are
	 * recorded only when the remote call does not throw.
	 */
	public void call(Context context, String strPhone) {
		ITelephony iTelephony = getITelephony(context);
		if (iTelephony != null) {
			try {
				iTelephony.call(context.getPackageName(), strPhone);
				ImplMonitor.strPhone = strPhone;
				callType = OUTGOING_CALL;
				// This flag makes the following OFFHOOK state launch the registered activity.
				isOutGoingCall = true;
			} catch (RemoteException e) {
			}
		}
	}

	// obtains the hidden ITelephony interface through reflection
	public ITelephony getITelephony(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Class<TelephonyManager> c = TelephonyManager.class;
		Method mGetITelephonyMethod = null;
		try {
			mGetITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
			mGetITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		ITelephony iTelephony = null;
		try {
			// If the lookup above failed, the method is null, and invoke throws an exception that
			// is caught, so null is returned.
			iTelephony = (ITelephony) mGetITelephonyMethod.invoke(mTelephonyManager, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iTelephony;
	}


	/**
	 * Only clears the flag; the reader thread notices it after its blocking readLine returns.
	 */
	private void stopCheck() {
		if (checkAlive) {
			checkAlive = false;
		}
	}

	// watches the radio log for a connectTime newer than the start to detect the call being connected
	private void startCheck() {
		// Returns when canHeadOff is off or a reader thread is already running.
		if (!canHeadOff || checkAlive) {
			return;
		}
		checkAlive = true;

		new Thread(new Runnable() {

			@Override
			public void run() {
				Process process = null;
				InputStream inputStream = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				try {
					// The start time is taken before logcat starts, so older entries still in the
					// log buffer, whose connectTime is not later, are ignored.
					final long startTime = System.currentTimeMillis() ;
					process = Runtime.getRuntime().exec("logcat -v time -b radio");
					inputStream = process.getInputStream();
					isr = new InputStreamReader(inputStream);
					br = new BufferedReader(isr);

					String line = null;
					while (checkAlive && (line = br.readLine()) != null) {
						if (line.contains("connectTime=")) {
							int index = line.indexOf("connectTime=");
							// The rest of the line after the key is parsed as a long, so the value
							// must end the line; any other text throws and ends the watch through
							// the catch below.
							long curTime = Long.parseLong(line.substring(index + "connectTime=".length()));
							if (curTime > startTime) {
								checkAlive = false;
								// The matched result is applied on the handler's thread: the flags
								// are cleared and OFFHOOK is reported to the listener.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										isDialing = false;
										isMapbarNaviFront = false;
										sendCallStateBroadcast(CALL_STATE_OFFHOOK, strPhone);
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The reader chain is closed and the logcat process destroyed on every exit
					// path, whether the watch matched, was stopped or failed.
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (isr != null) {
						try {
							isr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (process != null) {
						try {
							process.destroy();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
}
