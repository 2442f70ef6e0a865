/*
 * Wraps a bound remote speech service. Construction binds it, and the connection registers a
 * callback stub. The manager forwards grammar building, recognition and text playback, and guards
 * them with the isPlaying and isDiscerning flags. Raw result codes from the service become
 * AITALK_RESULT_* values for the listener. A result that arrives during playback is held and
 * delivered once onPlayCallBack reports the end of playback. After a reconnect in mid-recognition,
 * the saved grammar and scene are sent again.
 */
package com.ellaza.android.machine.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * 讯飞语音管理类
 * 
 */
public class MAitalkManager {

	/**
	 * 语音结果为NORMAL
	 */
	public static final int AITALK_RESULT_NONE = 0;
	
	/**
	 * 语音结果为OK
	 */
	public static final int AITALK_RESULT_OK = 1;
	
	/**
	 * 语音结果为稍后再说
	 */
	public static final int AITALK_RESULT_NOSPEEK = 2;
	
	/**
	 * 语音结果为没反应
	 */
	public static final int AITALK_RESULT_NORESPONE = 3;
	
	/**
	 * 语音结果为正在识别
	 */
	public static final int AITALK_RESULT_STARTDISCERN = 4;
	
	/**
	 * 语音结果为正在播放
	 */
	public static final int AITALK_RESULT_STARTSPEEK = 5;
	
	/**
	 * 播放结果为NIRMAL
	 */
	public static final int PLAY_RESULT_NORMAL = 0;
	
	/**
	 * 播放结果为失败
	 */
	public static final int PLAY_RESULT_ERROR = 1;
	
	/**
	 * 语音类型为菜单语音
	 */
	public static final int AITALK_TYPE_MENU = 0;
	
	/**
	 * 语音类型为联系人列表
	 */
	public static final int AITALK_TYPE_CONTACT = 1;
	
	/**
	 * 语音类型为自定义语音
	 */
	public static final int AITALK_TYPE_CUSTOM = 2;
	
	/**
	 * 识别后重复播放
	 */
	public static final int AITALK_REPEAT = 0;
	
	/**
	 * 识别后不重复播放
	 */
	public static final int AITALK_NOTREPEAT = 1;
	
	/**
	 * Last grammar text accepted by buildGrammar; onServiceConnected sends it again, with mScene
	 * and mRepeatType, when the service reconnects during recognition.
	 */
	private String mData;
	private String mScene;
	private int mRepeatType = AITALK_REPEAT;
	/**
	 * Process-wide instance, cleared by destroy so that the next getInstance builds a new manager
	 * and binds again.
	 */
	private static MAitalkManager mAitalkManager;
	private MAitalkListener mListener;
	private Context mContext;
	//是否播放中
	private boolean isPlaying = false;
	//是否识别中
	private boolean isDiscerning = false;
	//是否有识别结果
	private boolean haveResult = false;
	//识别结果TYPE
	private int mResultType = AITALK_RESULT_NONE;
	//识别结果ID
	private int mResultId = -1;
	//播放结果TYPE
	private int mPlayType = -1;
	
	/**
	 * Remote proxy, null until onServiceConnected and again after disconnect or destroy, so each
	 * call site checks it before use.
	 */
	private IMyAitalkService mService;
	
	/**
	 * Callback object handed to the remote service; its methods run when the service reports a
	 * recognition result or the end of playback.
	 */
	private IMyAitalkAttention.Stub attention = new IMyAitalkAttention.Stub() {
		
		@Override
		public void onAitalkAttention(int result, String scene) throws RemoteException {
			if(mListener != null){
				// The scene string is parsed as the numeric result id; a non-numeric scene makes
				// parseInt throw NumberFormatException.
				int id = Integer.parseInt(scene);
				responseResult(result, id);
			}
		}

		@Override
		public void onPlayCallBack() throws RemoteException {
			isPlaying = false;
			if(mListener != null){
				mListener.onPlayCallBack(mPlayType, PLAY_RESULT_NORMAL);
			}
			// Playback is over, so a result that responseResult held back during playback is now
			// delivered with its stored type and id.
			if(haveResult){
				responseResult(mResultType, mResultId);
			}
		}
	};
	
	private MAitalkManager(Context context){
		this.mContext = context;
		bindService();
	}
	
	private void bindService(){
		if(mContext != null){
			try {
				Intent intent = new Intent();
				intent.setAction("com.ellaza.android.machine.service.AitalkService");
				intent.setPackage("com.ellaza.android.machine");
				// BIND_AUTO_CREATE starts the service if needed; binding is asynchronous, so
				// mService stays null until onServiceConnected runs.
				mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				mService = IMyAitalkService.Stub.asInterface(service);
				mService.registerAttention(attention);
				if (mListener != null) {
					mListener.onAitalkServiceStateChanged(1);
				}
				// onServiceDisconnected does not clear isDiscerning, so a recognition cut off by a
				// lost connection is resumed here with the saved grammar, scene and repeat type.
				if(isDiscerning){
					System.out.println("MAitalkManager.onServiceConnected=>again");
					if(!TextUtils.isEmpty(mScene) && !TextUtils.isEmpty(mData)){
						mService.buildGrammar(mData);
						mService.startAitalk(mScene, mRepeatType);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("MAitalkManager.onServiceDisconnected=>isDiscerning="+isDiscerning);
			// Clears playback state and any held result so that nothing stale is delivered later;
			// isDiscerning is kept for the resume in onServiceConnected.
			isPlaying = false;
			haveResult = false;
			mResultType = AITALK_RESULT_NONE;
			mResultId = -1;
			mPlayType = -1;
			mService = null;
			if(mListener != null){
				mListener.onAitalkServiceStateChanged(0);
			}
		}
	};
	
	/**
	 * 获取讯飞语音对象
	 * 
	 * @param context
	 *            构造参数
	 * @return
	 */
	public static MAitalkManager getInstance(Context context) {
		if (mAitalkManager == null) {
			mAitalkManager = new MAitalkManager(context);
		}
		
		return mAitalkManager;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	public boolean isDiscerning() {
		return isDiscerning;
	}
	
	public boolean isWorking(){
		return isPlaying() || isDiscerning();
	}


	/**
	 * 设置listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void setAitalkListener(MAitalkListener listener) {
		this.mListener = listener;
	}
	

	/**
	 * 生成自定义语法
	 * <p>
	 * 
	 * @param type 标识
	 * @param data 应符合语法格式
	 */
	public void buildGrammar(int type, String data) throws RemoteException {
		// Grammar is ignored while speech is playing; otherwise it is stored even when unbound, so
		// that onServiceConnected can send it again.
		if(!isPlaying()){
			this.mData = data;
			if(mService != null){
				mService.buildGrammar(data);
			}
		}
	}

	/**
	 * 开始语音
	 * <p>
	 * 
	 * @param scene
	 *            标识具体的语音
	 */
	public void startAitalk(String scene,int type) throws RemoteException {
		System.out.println("MAitalkManager.startAitalk=>isDiscerning="+isDiscerning+",isPlaying="+isPlaying);
		// Only one session runs at a time; a call during recognition or playback, or before
		// binding, is dropped silently and leaves the saved scene unchanged.
		if(!isDiscerning && !isPlaying){
			if(mService != null){
				this.mRepeatType = type;
				this.mScene = scene;
				isDiscerning = true;
				mService.startAitalk(scene, type);
			}
		}
	}

	/**
	 * 停止识别
	 * @throws RemoteException 
	 */
	public void stopAitalk() throws RemoteException {
		// Flags are cleared before the remote call, so the manager can be used again even when
		// unbound or when the call throws.
		isDiscerning = false;
		isPlaying = false;
		if(mService != null)
			mService.stopAitalk();
	}
	
	/**
	 * destroy方法，停止识别、播放语音，清除监听内存
	 */
	public void destroy() {
		isDiscerning = false;
		isPlaying = false;
		if(mService != null){
			try {
				mService.unRegisterAttention(attention);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		try {
			// unbindService throws if the connection was never bound; the exception is swallowed
			// so that destroy still finishes clearing state.
			mContext.unbindService(mConnection);
		} catch (Exception e) {
		}
		mContext = null;
		mService = null;
		mListener = null;
		// Clearing the static reference makes getInstance create and bind a fresh manager next
		// time.
		mAitalkManager = null;
		System.out.println("MAitalkManager.destroy");
	}

	/**
	 *播放MTTS模块
	 * 
	 * @param text
	 *            播放文本
	 * @param type
	 *            播放类型
	 */
	public void play(int type,String text){
		// Play requests during recognition are ignored silently; during playback they fail at once
		// with PLAY_RESULT_ERROR, reported under the type of the playback already running.
		if(!isDiscerning){
			if(isPlaying){
				if(mListener != null){
					mListener.onPlayCallBack(mPlayType, PLAY_RESULT_ERROR);
				}
			}else{
				mPlayType = type;
				// Set before the remote call; cleared by onPlayCallBack, stopAitalk, destroy or
				// disconnect, or right below when no service is bound.
				isPlaying = true;
				if (mService != null) {
					try {
						mService.play(text);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					isPlaying = false;
					if (mListener != null) {
						mListener.onPlayCallBack(mPlayType,
								PLAY_RESULT_ERROR);
					}
				}
			}
		}
	}

	/**
	 * 处理识别结果；播放中时暂存，播放结束后再返回
	 * @param result
	 * @param id 
	 */
	private void responseResult(int result, int id) {
		// While playing, only the latest result is kept: an earlier held one is overwritten, and
		// onPlayCallBack delivers the survivor.
		if(isPlaying){
			mResultType = result;
			mResultId = id;
			haveResult = true;
		}else{
			// Codes 3 and 4 only report that recognition has started; it is still running.
			if(result != 3 && result != 4){
				isDiscerning = false;
			}
			haveResult = false;
			int type = AITALK_RESULT_NONE;
			// Raw service codes map to AITALK_RESULT_* values; for example raw 0 with id 7 gives
			// AITALK_RESULT_OK, raw 0 with id -1 stays AITALK_RESULT_NONE, and unknown codes also
			// give NONE.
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
			MAitalkResult r = new MAitalkResult(id);
			System.out.println("MAitalkManager.responseResult=>type="+result+",id="+id);
			r.setType(type);
			// The held result is cleared so that a later onPlayCallBack cannot deliver it a second
			// time.
			mResultType = AITALK_RESULT_NONE;
			mResultId = -1;
			mListener.onAitalkResult(r);
		}
	}


	/**
	 * 用于获取讯飞语音相关结果
	 */
	public static interface MAitalkListener{
		/**
		 * 语音结果返回
		 * @param result the result
		 */
		void onAitalkResult(MAitalkResult result);

		/**
		 * 语音服务状态变化时回调接口
		 * @param state
		 */
		void onAitalkServiceStateChanged(int state);
		
		/**
		 * 语音播放结果返回
		 * @param type
		 * @param state
		 */
		void onPlayCallBack(int type,int state);
	};
	
	/**
	 * The Class MAitalkResult.语音结果集合
	 */
	public static class MAitalkResult {
		/**
		 * One recognition outcome: id is the parsed scene number and type an AITALK_RESULT_*
		 * value; strResult is set only through the String constructor or its setter.
		 */
		private String strResult;
		private int id;
		private int type;
		
		public MAitalkResult(int id){
			this.id = id;
		}
		
		public MAitalkResult(String result){
			this.strResult = result;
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
