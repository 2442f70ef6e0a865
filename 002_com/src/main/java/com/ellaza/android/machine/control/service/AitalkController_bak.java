/*
 * Wraps an AitalkThread as a process-wide singleton that keeps two exclusive modes, speech
 * playback and recognition, and turns the thread's raw notices into MAitalkResult objects for one
 * registered MAitalkListener. startAitalk and play pass work to the thread only when the other
 * mode is idle. The thread later calls back onAitalkAttention or onPlayCallBack. A recognition
 * result that arrives during playback is held in mResultType and mResultId and delivered when
 * playback ends. destroy tears down the thread and clears the singleton.
 */
package com.ellaza.android.machine.control.service;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

public class AitalkController_bak implements AitalkThread.AitalkThreadListener {

	public static final int PLAY_RESULT_NORMAL = 0;
	public static final int PLAY_RESULT_ERROR = 1;

	public static final int AITALK_REPEAT = 0;
	public static final int AITALK_NOTREPEAT = 1;

	public static final int AITALK_TYPE_MENU = 0x00;
	public static final int AITALK_TYPE_CONTACT = 0x01;
	public static final int AITALK_TYPE_CUSTOM = 0x02;

	public final static int AITALK_RESULT_NONE = 0x00;
	public final static int AITALK_RESULT_OK = 0x01;
	public final static int AITALK_RESULT_NOSPEEK = 0x02;// 命令词错误
	public final static int AITALK_RESULT_NORESPONE = 0x03;// 没有响应
	public final static int AITALK_RESULT_STARTDISCERN = 0x04;// 开始识别
	public final static int AITALK_RESULT_STARTSPEEK = 0x05;// 开始说

	private Context mContext;
	/**
	 * Shared instance; destroy sets it back to null, so the next getInstance builds a fresh
	 * controller and thread.
	 */
	private static AitalkController_bak mAitalkController;
	private AitalkThread mAitalkThread;

	private boolean isPlaying = false;// 正在播放
	private boolean isDiscerning = false;// 正在识别
	/**
	 * When true, mResultType and mResultId hold a result that responseResult held back because
	 * playback was running.
	 */
	private boolean haveResult = false;// 是否有结果等待处理
	private int mResultType = 0;
	private int mResultId = -1;
	/**
	 * Caller-supplied type of the current playback, echoed in every onPlayCallBack sent to the
	 * listener.
	 */
	private int mPlayType = -1;

	private MAitalkListener mListener;

	private AitalkController_bak(Context context) {
		this.mContext = context;

		bindService();
	}

	private void bindService() {
		if (mContext != null) {
			mAitalkThread = new AitalkThread(mContext, new Handler(), this);
		}
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static AitalkController_bak getInstance(Context context) {
		if (mAitalkController == null) {
			mAitalkController = new AitalkController_bak(context);
		}
		return mAitalkController;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isDiscerning() {
		return isDiscerning;
	}

	public boolean isWorking() {
		return (isPlaying() || isDiscerning());
	}

	public void setAitalkListener(MAitalkListener listenter) {
		this.mListener = listenter;
	}

	/**
	 * Ignored while playback runs; typeIntem is not passed on, and only data reaches the thread.
	 */
	public void buildGrammar(int typeIntem, String data)
			throws RemoteException {
		if (!isPlaying) {
			if (mAitalkThread != null) {
				mAitalkThread.buildGrammar(data);
			}
		}
	}

	public void startAitalk(String scene, int repeatType) throws RemoteException {
		System.out.println("AitalkController.startAitalk=>isDiscerning="
				+ isDiscerning + ",isPlaying=" + isPlaying);
		// Starting is refused while already recognizing or playing, so isDiscerning is set only
		// when the thread is actually asked to start.
		if (!isDiscerning) {
			if (!isPlaying) {
				if (mAitalkThread != null) {
					isDiscerning = true;
					mAitalkThread.startAitalk(scene, repeatType);
				}
			}
		}
	}

	public void stopAitalk() throws RemoteException {

		// Both flags are cleared whichever mode was active, so the controller accepts new work
		// right after this call.
		isDiscerning = false;
		isPlaying = false;

		if (mAitalkThread != null) {
			mAitalkThread.stopAitalk();
		}
	}

	public void destroy() {

		isDiscerning = false;
		isPlaying = false;

		if (mAitalkThread != null) {
			mAitalkThread.destroy();
		}

		mContext = null;
		mAitalkThread = null;
		mListener = null;
		mAitalkController = null;

		System.out.println("AitalkController.destroy");
	}

	/**
	 * A play request during recognition is dropped with no callback. A request during playback is
	 * refused with PLAY_RESULT_ERROR, which carries the type of the playback already running, not
	 * the new one.
	 */
	public void play(int type, String text) {
		if (!isDiscerning) {
			if (isPlaying) {
				if (mListener != null) {
					mListener.onPlayCallBack(mPlayType, PLAY_RESULT_ERROR);
				}
			} else {
				mPlayType = type;
				isPlaying = true;
				if (mAitalkThread != null) {
					mAitalkThread.play(text);
				} else {
					isPlaying = false;
					if (mListener != null) {
						mListener.onPlayCallBack(mPlayType, PLAY_RESULT_ERROR);
					}
				}
			}
		}
	}

	@Override
	public void onAitalkAttention(int type, String data) {
		if (mListener != null) {
			// The thread always sends the id as decimal text such as "-1"; Integer.parseInt would
			// throw NumberFormatException for anything else. Notices are dropped entirely when no
			// listener is set.
			int id = Integer.parseInt(data);
			responseResult(type, id);
		}
	}

	@Override
	public void onPlayCallBack() {
		isPlaying = false;
		if (mListener != null) {
			mListener.onPlayCallBack(mPlayType, PLAY_RESULT_NORMAL);
		}

		// A recognition result held back during playback is delivered now that isPlaying is false.
		if (haveResult) {
			responseResult(mResultType, mResultId);
		}
	}

	private void responseResult(int type, int id) {
		if (isPlaying) {// 正在播放，先保存结果
			mResultType = type;
			mResultId = id;
			haveResult = true;
		} else {
			// Types 3 and 4 only announce that recognition or speech has begun, so recognition is
			// still running and isDiscerning stays true.
			if (type != 3 && type != 4) {
				isDiscerning = false;
			}
			haveResult = false;

			// 将识别线程上报的类型转换为结果类型
			int typeDefine = AITALK_RESULT_NONE;
			switch (type) {
			// Type 0 with id 7 yields AITALK_RESULT_OK. Type 0 with id -1 means nothing was
			// matched and stays AITALK_RESULT_NONE, as do types above 4.
			case 0:
				if (id != -1) {
					typeDefine = AITALK_RESULT_OK;
				}
				break;
			case 1:
				typeDefine = AITALK_RESULT_NORESPONE;
				break;
			case 2:
				typeDefine = AITALK_RESULT_NOSPEEK;
				break;
			case 3:
				typeDefine = AITALK_RESULT_STARTDISCERN;
				break;
			case 4:
				typeDefine = AITALK_RESULT_STARTSPEEK;
				break;
			}

			MAitalkResult result = new MAitalkResult(id);
			System.out.println("AitalkController.responseResult=>type=" + type
					+ ",id=" + id);
			result.setType(typeDefine);
			// The saved slot is reset before the listener call, so any result saved during that
			// call survives.
			mResultType = AITALK_RESULT_NONE;
			mResultId = -1;
			mListener.onAitalkResult(result);
		}
	}

	public interface MAitalkListener {
		public void onAitalkResult(MAitalkResult result);

		public void onPlayCallBack(int type, int res);
	}

	/**
	 * Result handed to the listener. The id form carries the matched item id, or -1, with a type
	 * from the AITALK_RESULT_ constants. strResult is set only through the String constructor or
	 * its setter.
	 */
	public static class MAitalkResult {
		private String strResult;
		private int id;
		private int type;// 结果类型：未说话，语音不识别，开始识别，开始说话，已经识别

		public MAitalkResult(int id) {
			this.id = id;
		}

		public MAitalkResult(String strResult) {
			this.strResult = strResult;
		}

		public String getStrResult() {
			return strResult;
		}

		public void setStrResult(String strResult) {
			this.strResult = strResult;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
