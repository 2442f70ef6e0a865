/*
 * Drives three speech engines and reports to an AitalkThreadListener: MAitalkManager recognizes
 * speech, MTTSManager synthesizes text and MSoundManager plays sound. Each public request stores
 * its argument in a field and enqueues a task. TaskClass.add runs the head task at once on the
 * caller's thread, so tasks execute synchronously in the order added, and init, enqueued by the
 * constructor, always runs first. Engine messages and results arriving through onReceiveMessage
 * and onResult update mResultType and mResultId. Depending on mRepeatType, the thread then either
 * reports one final result or rebuilds the grammar and restarts recognition.
 */
package com.ellaza.android.machine.control.service;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.ellaza.android.aitalk.MAitalkListener;
import com.ellaza.android.aitalk.MAitalkManager;
import com.ellaza.android.aitalk.MAitalkResult;
import com.ellaza.android.aitalk.MAitalkSlot;
import com.ellaza.android.machine.activity.MLog;
import com.ellaza.android.sound.MSoundManager;
import com.ellaza.android.sound.OnSoundStateListener;
import com.ellaza.android.tts.MTTSManager;

import java.io.File;
import java.util.ArrayList;

public class AitalkThread implements MAitalkListener, OnSoundStateListener {

	public interface AitalkThreadListener {
		public void onAitalkAttention(int type, String data);

		public void onPlayCallBack();
	}

	private static final int Task_init = 0;
	private static final int Task_buildGrammar = 1;
	private static final int Task_startAitalk = 2;
	private static final int Task_stopAitalk = 3;
	private static final int Task_play = 4;
	private static final int Task_destroy = 5;
	
	private String mData;// 创建命令数据
	private String mScene;// 启动识别参数
	private String mPlayText;// 播放文本
	/**
	 * Pending outcome: 0 is both the reset value and the type set by onResult, while 1 and 2 mark
	 * failure kinds set from engine messages. An mResultId of -1 means no item id.
	 */
	private int mResultType = 0;
	private int mResultId = -1;
	/**
	 * Guards startAitalk against re-entry and gates automatic restarts in repeat mode;
	 * stopAitalkRun or onResponseResult clears it.
	 */
	private boolean isRecording = false;// 是否正在录音
	private int mRepeatType = AitalkController_bak.AITALK_NOTREPEAT;// 是否循环

	private Context mContext;// 上下文对象
	private AitalkThreadListener mListener;
	private TaskClass mTasks = new TaskClass();

	private MAitalkManager mAitalkManager;// 识别引擎
	private MTTSManager mTTSManager;// 合成引擎
	private MSoundManager mSoundManager;// 播放引擎


	public AitalkThread(Context context, Handler handler,
			AitalkThreadListener listener) {
		this.mContext = context;
		this.mListener = listener;

		mTasks.add(Task_init);// 初始化
	}

	/**
	 * Runs as the constructor's task, so the engines exist before any other task touches them;
	 * both resource paths sit under the external storage root.
	 */
	private void init() {

		/** 识别相关 */
		String asrPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "mapbar"
				+ File.separator + "asr/";
		MLog.println("AitalkController.onCreate=>asrPath=" + asrPath);
		mAitalkManager = MAitalkManager.getInstance(mContext, asrPath);
		mAitalkManager.setOnAitalkListener(this);

		/** 合成相关 */
		String ttsPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "mapbar" + File.separator + "tts/Resource.irf";
		mTTSManager = new MTTSManager();
		mTTSManager.initTTS(ttsPath);

		/** 播放相关 */
		mSoundManager = MSoundManager.getInstance(mContext);
		mSoundManager.setOnSoundStateListener(this);
	}

	public void buildGrammar(String data) {
		mData = data;
		mTasks.add(Task_buildGrammar);
	}

	private void buildGrammar() {
		if (!TextUtils.isEmpty(mData)) {
			// The grammar text is passed as bytes in the platform default charset.
			mAitalkManager.buildGrammar(mData.getBytes());
		}
	}

	public void startAitalk(String scene, int repeatType) {
		// A second start while recording is ignored; the pending result is cleared so an earlier
		// session's outcome cannot be reported.
		if (!isRecording) {
			mResultType = 0;
			mResultId = -1;

			mRepeatType = repeatType;
			isRecording = true;
			this.mScene = scene;
			mTasks.add(Task_startAitalk);
		}
	}

	private void startAitalk() {
		if (!TextUtils.isEmpty(mScene)) {
			mAitalkManager.startAitalk(mScene);
		}
	}

	public void stopAitalk() {
		mTasks.add(Task_stopAitalk);
	}

	private void stopAitalkRun() {
		isRecording = false;
		mAitalkManager.stopAitalk();
		// Stopping recognition also halts any sound being played.
		mSoundManager.stop();
	}

	public void play(String text) {
		this.mPlayText = text;
		mTasks.add(Task_play);
	}

	public void play() {
		if (!TextUtils.isEmpty(mPlayText)) {
			// The text is synthesized to audio first and then handed to the sound player;
			// completion arrives later through playSoundCallBack.
			mSoundManager.play(mTTSManager.text2Sound(mPlayText));
		}
	}

	public void destroy() {
		mTasks.add(Task_destroy);
	}

	private void destroyThread() {
		mTTSManager.closeTTS();
		mSoundManager.destroy();
		mAitalkManager.destroy();
	}

	private class TaskClass {

		private ArrayList<Integer> arrs = new ArrayList<Integer>();

		public TaskClass() {
		}

		/**
		 * Each add immediately runs the head of the list, so a task normally leaves the list in
		 * the same call that added it.
		 */
		public void add(int task) {
			arrs.add(task);
			run();
		}

		public int get(int index) {
			return arrs.get(index);
		}

		public void remove(int index) {
			arrs.remove(index);
		}

		public int size() {
			return arrs.size();
		}

	}

	private void run() {
		int size = mTasks.size();
		if (size > 0) {
			int task = mTasks.get(0);
			mTasks.remove(0);

			switch (task) {
			case Task_init:
				init();
				break;
			case Task_buildGrammar:
				buildGrammar();
				break;
			case Task_startAitalk:
				startAitalk();
				break;
			case Task_stopAitalk:
				stopAitalkRun();
				break;
			case Task_play:
				play();
				break;
			case Task_destroy:
				destroyThread();
				break;
			}
		}

	}

	@Override
	public void onResult(MAitalkResult aitResult) {
		setResult(0, aitResult);
	}
	
	private void setResult(int type, MAitalkResult aitResult){
		mResultType = type;
		mResultId = -1;
		if (aitResult != null && aitResult.mSlotList != null
				&& !aitResult.mSlotList.isEmpty()) {
			MAitalkSlot slot = aitResult.mSlotList.get(0);
			// Only the first item id of the first slot is kept; a result with no slots leaves
			// mResultId at -1.
			mResultId = slot.mItemIds[0];
		}
	}

	@Override
	public void onError(int errorId) {
	}

	@Override
	public void onReceiveMessage(int msgCode) {
		int type = 0;
		switch (msgCode) {
		case 784://开始讲话
			if (mListener != null) {
				mListener.onAitalkAttention(4, "-1");
			}
			return;
			
		case 785:
			// Only a stored failure type (non-zero) is reported here. In repeat mode, while still
			// recording, the failure is cleared instead and recognition restarts with the stored
			// grammar and scene.
			if(mResultType != 0){
				if (mRepeatType == AitalkController_bak.AITALK_NOTREPEAT) {
					onResponseResult();
				} else {
					if (isRecording) {
						mResultType = 0;
						mResultId = -1;
						mTasks.add(Task_buildGrammar);
						mTasks.add(Task_startAitalk);
					}
				}
			}
			return;
			
		case 1026:
			if (mListener != null) {
				mListener.onAitalkAttention(3, "-1");
			}
			return;
			
		// Message 1040 becomes type 1 and 1041 becomes type 2, which the controller maps to
		// AITALK_RESULT_NORESPONE and AITALK_RESULT_NOSPEEK.
		case 1040:
			type = 1;
			break;
			
		case 1041:
			type = 2;
			break;
			
		case 1280:
			// A pending type 0, whether a hit or an id of -1, is reported now. A non-zero type is
			// left for message 785 in single mode, or discarded with a restart in repeat mode.
			if (mResultType == 0) {
				onResponseResult();
			} else {
				if (mRepeatType == AitalkController_bak.AITALK_REPEAT && isRecording) {
					mResultType = 0;
					mResultId = -1;
					mTasks.add(Task_buildGrammar);
					mTasks.add(Task_startAitalk);
				}
			}
			return;
		}

		if (type != 0) {
			// In single mode, 1041 stores type 2 with id -1, and a later 785 reports (2, "-1"). In
			// repeat mode the failure is never stored and recognition restarts right away.
			if (mRepeatType == AitalkController_bak.AITALK_REPEAT) {
				// 循环模式下重新创建命令词并开始识别
				if (isRecording) {
					mResultType = 0;
					mResultId = -1;
					mTasks.add(Task_buildGrammar);
					mTasks.add(Task_startAitalk);
				}
			} else {
				setResult(type, null);
			}
		}
	}

	// 结束录音并上报当前结果
	private void onResponseResult() {
		// Clearing isRecording first keeps later messages from triggering repeat restarts for this
		// session.
		isRecording = false;
		if (mListener != null) {
			mListener.onAitalkAttention(mResultType, "" + mResultId);
		}
		mResultType = 0;
		mResultId = -1;
	}

	@Override
	public void playSoundCallBack() {
		if (mListener != null) {
			mListener.onPlayCallBack();
		}
	}
}
