/*
 * Bluetooth in-call page that shows the caller's name and number, answers or ends the call and
 * toggles the speaker through the activity interface, and shows talk time. The speaker is switched
 * on when the entry animation first ends. Call state OFFHOOK starts a one-second counter thread
 * whose ticks are posted to mHandler for display, and IDLE returns to the previous page. The
 * thread runs until onDestroy clears isRunningForTalk.
 */
package com.ellaza.android.machine.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

/**
 * 蓝牙来电接通后操作页面 代理来电显示页面 交互：提供通话中各项控制操作接口和通话时间的显示
 * 
 */
public class InComingCallPage extends BasePage implements View.OnClickListener {
	/**
	 * Replaced by the flag given to onAttachedToWindow and used by goBack.
	 */
	private int mFromViewFlag = 2;// 从哪个页面过来的
	private Context mContext;// 上下文
	private ActivityInterface mAif;// 父Activity对象
	private TextView tv_state;// 状态
	private TextView tv_time;// 时间
	/**
	 * Starts true, so the speaker is on when the page first appears; each speaker click flips it.
	 */
	private boolean isOpenSpeaker = true;
	private boolean isFinishedInit = false;
	/**
	 * Counts elapsed talk seconds; it is reset to 0 on OFFHOOK and incremented by the counter
	 * thread.
	 */
	private long mStartTalkTime;// 呼叫计时
	private boolean isRunningForTalk = false;// 是否在计算通话运行中
	private Handler mHandler;// 主线程
	private Button btn_speaker;
	private TextView tv_name;
	private TextView tv_number;

	/**
	 * 构造函数
	 */
	public InComingCallPage(Context context, View v, ActivityInterface aif) {
		super(context, v, aif);
		mContext = context;
		mAif = aif;
		// Created in the constructor, so the posted tv_time updates run on the constructing
		// thread's looper.
		mHandler = new Handler();
		// 初始化控件
		View btn_alivephone = v.findViewById(R.id.btn_alivephone);
		btn_alivephone.setOnClickListener(this);
		View btn_holdphone = v.findViewById(R.id.btn_holdphone);
		btn_holdphone.setOnClickListener(this);

		btn_speaker = (Button) v.findViewById(R.id.btn_speaker);
		btn_speaker.setOnClickListener(this);

		tv_state = (TextView) v.findViewById(R.id.tv_state);// 通话状态
		tv_time = (TextView) v.findViewById(R.id.tv_time);// 通话时间
		tv_name = (TextView) v.findViewById(R.id.tv_name);// 联系人姓名
		tv_number = (TextView) v.findViewById(R.id.tv_number);// 联系人号码
	}

	@Override
	public void setFilterObj(int flag, FilterObj filter) {
		// Each label falls back to 未知 when the filter, its ContactInfo tag or that field is null
		// or empty.
		String name = "未知";
		String number = "未知";
		if (filter != null) {
			ContactInfo info = (ContactInfo) filter.getTag();
			if (info != null) {
				if (!TextUtils.isEmpty(info.getName())) {
					name = info.getName();
				}
				if (!TextUtils.isEmpty(info.getNumber())) {
					number = info.getNumber();
				}
			}
		}
		tv_name.setText(name);
		tv_number.setText(number);
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		mFromViewFlag = flag;
	}

	@Override
	public void onAnimationEnd(Animation animation, int fromFlag) {
		// This guard runs the speaker setup after the first animation end only, not after later
		// ones.
		if (!isFinishedInit) {
			isFinishedInit = true;
			speaker(isOpenSpeaker);
		}
	}

	@Override
	public void onDetachedFromWindow(int flag) {
	}

	@Override
	public int getMyViewPosition() {
		return 8;
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key without acting, so a hardware back key does not leave the call page.
		return true;
	}

	@Override
	public void onResume() {
	}
 

	@Override
	public void onDestroy() {
		isRunningForTalk = false;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_alivephone:// 接通按钮
			mAif.answerRingingCall();
			break;
		case R.id.btn_holdphone:
			// 挂断
			mAif.endCall();
			break;
		case R.id.btn_speaker:
			isOpenSpeaker = !isOpenSpeaker;
			speaker(isOpenSpeaker);
			break;

		default:
			break;
		}
	}

	private void speaker(boolean isOpenSpeaker) {
		if (isOpenSpeaker) {
			openSpeaker();
			btn_speaker.setText(R.string.button_freisprechen);

		} else {
			closeSpeaker();
			btn_speaker.setText(R.string.button_openspeaker);
		}

	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:// 无通话时,既没接通也没响铃,也没等待或保持中所有通话结束
			goBack();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:// 通话
			// The count restarts at 0 even when the thread is already running, because
			// runForTalkTime starts no second thread.
			mStartTalkTime = 0;
			tv_state.setText(R.string.label_calling);
			runForTalkTime();
			break;
		case TelephonyManager.CALL_STATE_RINGING:// 电话正在响铃
			break;
		}
	}

	/** 接通电话后显示通话时间 */
	private void runForTalkTime() {
		if (!isRunningForTalk) {
			isRunningForTalk = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The flag is checked again after the sleep, so a stop during the wait adds no
					// extra second.
					while (isRunningForTalk) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						if (!isRunningForTalk) {
							break;
						}
						mStartTalkTime++;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								String strTime = formatSmallTime(mStartTalkTime);
								tv_time.setText(strTime);
							}
						});
					}
				}
			}).start();
		}
	}

	/** 格式化通话时间 */
	public static String formatSmallTime(long time) {
		// For example, 3725 gives hour 1, remainder 125, minute 2 and second 5, so "01:02:05";
		// 7200 leaves a remainder of 0 and gives "02:00:00". Hours of 100 or more print as three
		// digits.
		int house = (int) (time / 3600);
		int minute = 0;
		int second = 0;
		long tmp = time % 3600;
		if (tmp > 0) {
			minute = (int) (tmp / 60);
			second = (int) (tmp % 60);
		}
		StringBuffer sb = new StringBuffer();
		if (house < 10) {
			sb.append("0");
		}
		sb.append(house + ":");
		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute + ":");
		if (second < 10) {
			sb.append("0");
		}
		sb.append("" + second);
		return sb.toString();
	}

	private void openSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// The voice-call volume is raised to the maximum only when switching on; the alert
			// below is shown even if this throws.
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager
								.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAif.showAlert("扬声器已经打开！");
	}

	private void closeSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				if (audioManager.isSpeakerphoneOn()) {
					// The volume is read before the speaker is switched off and written back
					// afterwards, so the level stays the same.
					int currVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							currVolume, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAif.showAlert("扬声器已经关闭！");
	}

	@Override
	public void onBluetoothCommandChanged(int commandID, String tag) {
		 
		// A non-numeric tag throws NumberFormatException here, before any command runs.
		Integer.parseInt(tag);
		// Commands 83 and 101 both answer the call and 102 ends it; other commands do nothing.
		if (commandID == 83) {
			mAif.answerRingingCall();
		} else if (commandID == 101) {
			mAif.answerRingingCall();
		} else if (commandID == 102) {
			mAif.endCall();
		}

	}

	public String testReadNameByPhone(String number) {
        // Returns the first display_name from the contacts phone filter for this number, or null
        // when no row matches, and then closes the cursor.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"+number);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[] { "display_name" },null, null, null);
        String name = null;
        if(cursor.moveToFirst()){
        		name = cursor.getString(0);
        		System.out.println("=======================name="+name);
        }
        cursor.close();
        return name;
}
}
