package com.ellaza.android.machine.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import com.android.internal.telephony.ITelephony;
import com.ellaza.android.machine.control.service.ImplMonitor;

/**
 * 电话控制
 */
public class MPhoneMonitor {
	/**
	 * 电话监听实现
	 */
	private ImplMonitor mImplMonitor;
	/**
	 * 静态本类对象
	 */
	private static MPhoneMonitor mPhoneMonitor;
	/**
	 * 电话空闲
	 */
	public static final int CALL_STATE_IDLE = 0;
	/**
	 * 电话响铃
	 */
	public static final int CALL_STATE_RINGING = 1;
	/**
	 * 电话接听。/占线中
	 */
	public static final int CALL_STATE_OFFHOOK = 2;
	/**
	 * 拨打电话
	 */
	public static final int OUTGOING_CALL = 0;
	/**
	 * 接通电话
	 */
	public static final int INCOMING_CALL = 1;

	/**
	 * 
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 */
	private MPhoneMonitor(Context context) {
		// All phone actions delegate to this monitor.
		mImplMonitor = new ImplMonitor(context);
	}

	/**
	 * 
	 * 获取MPhoneMonitor实例对象
	 * 
	 * @param context
	 *            上下文
	 * @return 实例对象
	 */
	public static MPhoneMonitor getInstance(Context context) {
		// Lazy singleton with no locking; the first context passed is kept for the life of the
		// process.
		if (mPhoneMonitor == null) {
			mPhoneMonitor = new MPhoneMonitor(context);
		}
		return mPhoneMonitor;
	}

	/**
	 * 收到广播
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(Context, Intent)
	 */
	public void onReceive(Context context, Intent intent) {
		mImplMonitor.onReceive(context, intent);
	}

	/**
	 * 注册广播，用于检测打电话，接电话状态
	 * 
	 * @param activity
	 */
	public void registerApp(Activity activity) {
		mImplMonitor.registerApp(activity);
	}

	/**
	 * 取消注册广播
	 */
	public void unregisterApp(Activity activity) {
		// The activity argument is not forwarded to the monitor.
		mImplMonitor.unregisterApp();
	}

	/**
	 * 切换后台
	 */
	public void onPause() {
		mImplMonitor.onPause();
	}

	/**
	 * 获取ITelephony接口
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public ITelephony getITelephony(Context context) {
		return mImplMonitor.getITelephony(context);
	}

	/**
	 * 挂断电话
	 * 
	 * @return the boolean
	 */
	public boolean endCall(Context context) {
		// The boolean result comes directly from the monitor.
		return mImplMonitor.endCall(context);
	}

	/**
	 * 接听电话
	 * 
	 * @param context
	 *            上下文
	 */
	public void answerRingingCall(Context context) {
		mImplMonitor.answerRingingCall(context);
	}

	/**
	 * 打电话
	 * 
	 * @param number
	 *            电话号码
	 */
	public void call(Context context, String number) {
		mImplMonitor.call(context, number);
	}

	/**
	 * 设置电话PhoneStateListener
	 * 
	 * @param listener
	 *            the new phone state listener
	 */
	public void setPhoneStateListener(PhoneStateListener listener) {
		mImplMonitor.setPhoneStateListener(listener);
	}

	/**
	 * 设置是否可以弹起耳机
	 * 
	 * @param headoff
	 *            是否可以
	 */
	public void canHeadOff(boolean headoff) {
		mImplMonitor.canHeadOff(headoff);
	}

	/**
	 * 获取是否可以弹起耳机
	 * 
	 * @return the boolean
	 */
	public boolean canHeadOff() {
		return mImplMonitor.canHeadOff();
	}
}
