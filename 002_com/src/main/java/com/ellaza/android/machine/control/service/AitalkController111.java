/*
 * Client side of a bound Android service that does speech recognition and playback, exposed as one
 * process-wide instance. getInstance binds on creation, and until onServiceConnected sets
 * mService, grammar text waits in mContent and start calls are ignored. The service reports
 * through the attention stub: results go to responseResult, which defers them during playback, and
 * play completion goes to onPlayCallBack, which releases any deferred result. isDiscerning
 * survives a disconnect, so a reconnect can rebuild the grammar from mData and restart with mScene
 * and mRepeatType.
 */
package com.ellaza.android.machine.control.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ellaza.android.machine.activity.MLog;
import com.ellaza.android.machine.service.IMyAitalkAttention;
import com.ellaza.android.machine.service.IMyAitalkService;

public class AitalkController111 {
	private Context mContext;
	private IMyAitalkService mService;
	private String mScene;
	private String mData;
	private boolean isPlaying = false;
	private boolean isDiscerning = false;
	private boolean haveResult = false;
	private int mResultType = 0;
	private int mResultId = -1;
	private int mRepeatType = 0;

	/**
	 * 是否正在朗读
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * 是否正在听
	 * 
	 * @return
	 */
	public boolean isDiscerning() {
		return isDiscerning;
	}

	/**
	 * AItalk服务是否正在工作
	 * 
	 * @return
	 */
	public boolean isWorking() {
		return isPlaying() || isDiscerning();
	}

	/**
	 * Created by getInstance and cleared by destroy, so the next getInstance binds again.
	 */
	private static AitalkController111 mAitalkController;
	private IMyAitalkAttention.Stub attention = new IMyAitalkAttention.Stub() {

		@Override
		public void onAitalkAttention(int result, String aData) throws RemoteException {
			// Results are dropped while no listener is set; aData must be a decimal integer or
			// Integer.parseInt throws NumberFormatException.
			if (mListener != null) {
				int id = Integer.parseInt(aData);
				responseResult(result, id);
			}
		}

		@Override
		public void onPlayCallBack() throws RemoteException {
			// isPlaying is cleared first so the deferred result below is delivered, not deferred
			// again; data 0 is sent only if a play was in progress.
			boolean canCallBack = isPlaying;
			isPlaying = false;
			MLog.println("AitalkController.onPlayCallBack=>[0]mPlayType="
					+ mPlayType + ",isPlaying=" + isPlaying);
			if (canCallBack && mListener!=null) {
				MLog.println("AitalkController.onPlayCallBack=>[1]mPlayType="
						+ mPlayType + ",isPlaying=" + isPlaying);
				mListener.onPlayCallBack(mPlayType,0);
			}
			if(haveResult){
				responseResult(mResultType, mResultId);
			}
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				mService = IMyAitalkService.Stub.asInterface(service);
				// The callback is registered before the calls below so their results can arrive.
				mService.registerAttention(attention);
				// Grammar set while unbound is sent now, once.
				if (mContent != null) {
					mService.buildGrammar(mContent);
					mContent = null;
				}
				if (mListener != null) {
					mListener.onAitalkServiceStateChanged(1);
				}
				// onServiceDisconnected leaves isDiscerning set, so a listening session cut by a
				// disconnect resumes here with the last grammar and scene when both are non-empty.
				if (isDiscerning) {
					MLog.println("MAitalkManager.onServiceConnected=>again");
					if (!TextUtils.isEmpty(mScene) && !TextUtils.isEmpty(mData)) {
						mService.buildGrammar(mData);
						mService.startAitalk(mScene, mRepeatType);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			MLog.println("AitalkController.onServiceDisconnected=>isDiscerning="
					+ isDiscerning);
			// Playback and any deferred result are dropped, while isDiscerning is kept for the
			// resume in onServiceConnected.
			isPlaying = false;
			haveResult=false;
			mResultType = 0;
			mResultId = -1;
			mPlayType = -1;
			mService = null;
			
			if (mListener != null) {
				mListener.onAitalkServiceStateChanged(0);
			}
		}

	};

	private MAitalkListener mListener;

	public void setAitalkListener(MAitalkListener listener) {
		mListener = listener;
	}

	/**
	 * Private so instances come only from getInstance; binding starts at once.
	 */
	private AitalkController111(Context context) {
		mContext = context;
		bindService();
	}

	private void bindService() {
		if (mContext != null) {
			try {
				Intent serviceIntent = new Intent();
				serviceIntent.setAction("com.ellaza.android.machine.service.AitalkService");
				serviceIntent.setPackage("com.ellaza.android.machine");
				// The service is bound by action within this app's package. Failures are
				// swallowed, leaving mService null.
				mContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creation is not synchronized, and the context from the first call is kept while later
	 * contexts are ignored.
	 */
	public static AitalkController111 getInstance(Context context) {
		if (mAitalkController == null) {
			mAitalkController = new AitalkController111(context);
		}
		return mAitalkController;
	}

	/**
	 * type is unused. The call is ignored while playing; data is remembered for a resume even when
	 * unbound, but is sent only if connected.
	 */
	public void buildGrammar(int type, String data)
			throws RemoteException {
		if (isPlaying)
			return;
		mData = data;
		if (mService != null) {
			mService.buildGrammar(data);
		}
	}

	public void startAitalk(String scene, int repeatType)
			throws RemoteException {
		MLog.println("AitalkController.startAitalk=>isDiscerning="
				+ isDiscerning + ",isPlaying=" + isPlaying);
		// Needs a live service; scene and repeatType are saved for a restart after reconnect.
		if (!isDiscerning && !isPlaying && mService != null) {
			mRepeatType = repeatType;
			mScene = scene;
			isDiscerning = true;
			mService.startAitalk(scene, repeatType);
		}
	}

	public void stopAitalk() throws RemoteException {
		MLog.println("AitalkController.stopAitalk=>[0]mPlayType="
				+ mPlayType + ",isPlaying=" + isPlaying);
		// Flags are cleared locally even when the service is gone.
		isDiscerning = false;
		isPlaying = false;
		if (mService != null) {
			mService.stopAitalk();
		}
	}

	public void destroy() {
		MLog.println("AitalkController.destroy=>[0]mPlayType="
				+ mPlayType + ",isPlaying=" + isPlaying);
		isDiscerning = false;
		isPlaying = false;
		// The callback is unregistered before unbinding, and unbind errors are ignored.
		if (mService != null) {
			try {
				mService.unRegisterAttention(attention);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		try {
			mContext.unbindService(mConnection);
		} catch (Exception e) {
		}
		mContext = null;
		mService = null;
		mListener = null;
		// Dropping the instance lets getInstance create and bind a fresh controller.
		mAitalkController = null;
		MLog.println("MAitalkManager.destroy");
	}

	private int mPlayType = -1;

	public void play(int type, String text) {
		MLog.println("AitalkController.play=>[0]type=" + type
				+ ",isDiscerning=" + isDiscerning);
		// Refused silently while listening; a call during playback is answered at once with data
		// 1.
		if (isDiscerning)
			return;
		mPlayType = type;
		if (isPlaying) {
			if (mListener != null) {
				mListener.onPlayCallBack(mPlayType,1);
			}
			return;
		}
		isPlaying = true;
		if (mService != null) {
			try {
				MLog.println("AitalkController.play=>[1]type=" + type
						+ ",isDiscerning=" + isDiscerning);
				// On success the method returns with isPlaying still true, and the service's
				// onPlayCallBack clears it.
				mService.play(text);
				return;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		MLog.println("AitalkController.play=>[2]type=" + type + ",isPlaying="
				+ isPlaying);
		// With no service or a failed remote call, the play is reported as failed with data 1.
		isPlaying = false;
		if (mListener != null) {
			mListener.onPlayCallBack(mPlayType,1);
		}
	}

	private String mContent;

	public void setContent(String content) {
		MLog.println("AitalkController", content);
		if (mService != null) {
			try {
				mService.buildGrammar(content);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			// Only the latest content is kept, and onServiceConnected sends it.
			mContent = content;
		}
	}

	private void responseResult(int result, int id) {
		int type = AITALK_RESULT_NONE;
		// While playing, the result waits for onPlayCallBack to deliver it.
		if (isPlaying) {
			mResultType = result;
			mResultId = id;
			haveResult = true;
		} else {
			// Raw codes 3 and 4 map to STARTDISCERN and STARTSPEEK and leave isDiscerning set; any
			// other code ends listening.
			if (result != 3 && result != 4) {
				isDiscerning=false;
			}
			haveResult = false;
			// Raw 0 with id 5 gives AITALK_RESULT_OK and id 5, while raw 0 with id -1 or an
			// unknown code gives AITALK_RESULT_NONE.
			switch (result) {
			case 0:
				if (id != -1) {
					type = AITALK_RESULT_OK;
				}
				break;
			case 1:
				type = AITALK_RESULT_NORESPONE;
				break;
			case 2:
				type = AITALK_RESULT_NOSPEEK;
				break;
			case 3:
				type = AITALK_RESULT_STARTDISCERN;
				break;
			case 4:
				type = AITALK_RESULT_STARTSPEEK;
				break;
			}
			MAitalkResult aitalkResult = new MAitalkResult(id);
			MLog.println("AitalkController.responseResult=>type=" + result+",id="+id);
			aitalkResult.setType(type);
			mResultType = AITALK_RESULT_NONE;
			mResultId = -1;
			mListener.onAitalkResult(aitalkResult);
		}
	}

	public static final int PLAY_RESULT_NORMAL = 0;
	public static final int PLAY_RESULT_ERROR = 1;

	public static final int AITALK_TYPE_MENU = 0;
	public static final int AITALK_TYPE_CONTACT = 1;
	public static final int AITALK_TYPE_CUSTOM = 2;

	public static final int AITALK_REPEAT = 0;
	public static final int AITALK_NOTREPEAT = 1;

	public static final int AITALK_RESULT_NONE = 0;
	public static final int AITALK_RESULT_OK = 1;
	public static final int AITALK_RESULT_NOSPEEK = 2;
	public static final int AITALK_RESULT_NORESPONE = 3;
	public static final int AITALK_RESULT_STARTDISCERN = 4;
	public static final int AITALK_RESULT_STARTSPEEK = 5;
	
	public static final int AITALK_ERR_NODATA=0;

	/**
	 * onAitalkServiceStateChanged receives 1 from onServiceConnected and 0 from
	 * onServiceDisconnected.
	 */
	public interface MAitalkListener {
		/** 播放中断回调内容 int data[播放内容：0无异常，1异常] */
		public void onPlayCallBack(int type,int data);

		/** 语音识别结果回调内容 */
		public void onAitalkResult(MAitalkResult aitalkResult);

		/** 语音识别服务状态变化回调内容 [0服务已断开，1服务已连接] */
		public void onAitalkServiceStateChanged(int state);
	}

	/**
	 * Carries the type and the id parsed from the service's data string; strResult is not set
	 * here.
	 */
	public static class MAitalkResult {
		public MAitalkResult(int id) {
			this.id = id;
		}

		public MAitalkResult(String strResult) {
			this.strResult = strResult;
		}

		private int type;
		private int id;
		private String strResult;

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
