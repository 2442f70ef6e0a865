/*
 * Bound Android service that runs speech recognition for remote clients and plays synthesized
 * speech back to them. Clients bind, register IMyAitalkAttention callbacks and send a keyword
 * list. That list is uploaded as a grammar once the speech-user login succeeds, and the returned
 * grammar ID is passed to each startListening call. Recognition outcomes arrive through onResult
 * and onReceiveMessage, wait in mResultType and mResultId, and are broadcast to every registered
 * callback on the handler thread. Recognizer work is posted to mHandler, which onCreate creates,
 * so onCreate must run before any binder call.
 */
package com.ellaza.android.machine.control.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.speech.DataUploader;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.ellaza.android.aitalk.MAitalkListener;
import com.ellaza.android.aitalk.MAitalkResult;
import com.ellaza.android.aitalk.MAitalkSlot;
import com.ellaza.android.machine.activity.MLog;
import com.ellaza.android.machine.service.IMyAitalkAttention;
import com.ellaza.android.machine.service.IMyAitalkService;
import com.ellaza.android.sound.MSoundManager;
import com.ellaza.android.sound.OnSoundStateListener;
import com.ellaza.android.tts.MTTSManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class AitalkBaseService extends Service implements MAitalkListener, OnSoundStateListener {

	private static final String TAG = "AitalkBaseService";

	/**
	 * Text-to-speech engine whose output bytes play() hands to mSoundManager.
	 */
	private MTTSManager mTTSManager;

	private MSoundManager mSoundManager;

	/**
	 * Created in onCreate on the thread that runs it. Recognizer start, stop and teardown are
	 * posted here, as are the result broadcasts from onReceiveMessage and onResponseResult, so
	 * they all run on that one thread.
	 */
	private Handler mHandler;

	/**
	 * Set only by loginListener after a successful login; until then buildGrammar does nothing.
	 */
	private boolean isLogined = false;

	/**
	 * Keyword list last sent by a client. It is kept so that a login finishing after the client's
	 * call can still upload it.
	 */
	private String mData;

	private SpeechRecognizer recognizer;
	
	private DataUploader dataUploader;
	
	/**
	 * Grammar ID returned by the last successful upload and passed to every startListening call;
	 * it is null until an upload returns data.
	 */
	private String mGrammarID;
	
	/**
	 * After a successful login, uploads any keyword list that arrived earlier, so login and
	 * buildGrammar(String) may complete in either order.
	 */
	private SpeechListener loginListener = new SpeechListener() {

		@Override
		public void onEvent(int eventType, Bundle params) {

		}

		@Override
		public void onEnd(SpeechError error) {
			if (error != null) {
				MLog.println(TAG, "uploadListener.onEnd=>error=" + error);
			} else {
				MLog.println(TAG, "uploadListener.onEnd=>登录成功！");
				isLogined = true;
				if (mData != null) {
					buildGrammar();
				}
			}
		}

		@Override
		public void onData(byte[] data) {
			MLog.println(TAG, "uploadListener.onData=>grammarID=" + new String(data));
		}
	};

	/**
	 * Registered client callbacks. Every access is wrapped in synchronized because
	 * RemoteCallbackList broadcasts must not overlap.
	 */
	private final RemoteCallbackList<IMyAitalkAttention> attentions = new RemoteCallbackList<IMyAitalkAttention>();

	/**
	 * Binder returned by onBind. Its methods run on binder threads, so they store state and post
	 * recognizer work to mHandler.
	 */
	IMyAitalkService.Stub attentionService = new IMyAitalkService.Stub() {

		@Override
		public void registerAttention(IMyAitalkAttention atta) throws RemoteException {
			synchronized (attentions) {
				attentions.register(atta);
				// beginBroadcast is used here only to count the registered callbacks, and
				// finishBroadcast must follow before another broadcast can begin.
				int num = attentions.beginBroadcast();
				MLog.println("[AitalkBaseService]registerAttention=>num=" + num);
				attentions.finishBroadcast();
			}
		}

		@Override
		public void unRegisterAttention(IMyAitalkAttention atta) throws RemoteException {
			synchronized (attentions) {
				attentions.unregister(atta);
				int num = attentions.beginBroadcast();
				MLog.println("[AitalkBaseService]unRegisterAttention=>num=" + num);
				attentions.finishBroadcast();
			}
		}

		@Override
		public void buildGrammar(String data) throws RemoteException {
			// Stored before posting, so the posted buildGrammar sees it and loginListener can
			// still upload it if login has not finished yet.
			mData = data;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					AitalkBaseService.this.buildGrammar();
				}

			});
		}

		@Override
		public void destroy() throws RemoteException {

			// Recognizer teardown waits in the handler queue, while TTS and sound are released at
			// once on the calling thread, so they may close before the recognizer stops.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					dataUploader.cancel();
					recognizer.destory();
				}

			});

			mTTSManager.closeTTS();
			mSoundManager.destroy();
		}

		@Override
		public void startAitalk(String tag, int type) throws RemoteException {
			MLog.println("AitalkBaseService$attentionService.startAitalk=>isRecording=" + isRecording);
			// Calls made while a session is running are ignored. Otherwise the pending result is
			// cleared and type becomes mRepeatType, which decides whether onReceiveMessage
			// restarts or reports.
			if (!isRecording) {
				mResultType = 0;
				mResultId = -1;
				mRepeatType = type;
				isRecording = true;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						recognizer.startListening(mRecoListener, "asr", null, mGrammarID);
					}

				});
			}
		}

		@Override
		public void stopAitalk() throws RemoteException {
			// Cleared first so that any delayed restart posted by onReceiveMessage finds
			// isRecording false and skips listening.
			isRecording = false;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					recognizer.cancel();
					mSoundManager.stop();
				}

			});
		}

		@Override
		public void play(String text) throws RemoteException {
			MLog.println("[AitalkBaseService]play=>-------------------");
			// The text is synthesized on the binder thread and then played on a new thread by
			// playSound.
			playSound(mTTSManager.text2Sound(text));
		}

	};

	/**
	 * Only logs recognizer events and results; it broadcasts nothing to clients.
	 */
	private RecognizerListener mRecoListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume) {
			MLog.println(TAG, "mRecoListener.onVolumeChanged");
		}

		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
			MLog.println(TAG, "mRecoListener.onResults");
			if (results != null) {
				int size = results.size();
				for (int i = 0; i < size; i++) {
					RecognizerResult rr = results.get(i);
					MLog.println(TAG, "text=" + rr.text);
					MLog.println(TAG, "semanteme=" + rr.semanteme);
				}
			}
		}

		@Override
		public void onEvent(int eventType, int param1, int param2, String message) {
		}

		@Override
		public void onEndOfSpeech() {
			MLog.println(TAG, "mRecoListener.onEndOfSpeech");
		}

		@Override
		public void onEnd(SpeechError error) {
			MLog.println(TAG, "mRecoListener.onEnd=>" + error);
		}

		@Override
		public void onCancel() {
			MLog.println(TAG, "mRecoListener.onCancel");
		}

		@Override
		public void onBeginOfSpeech() {
			MLog.println(TAG, "mRecoListener.onBeginOfSpeech");
		}

	};

	/**
	 * Last code passed to onReceiveMessage; 0xffffffff is -1 as an int.
	 */
	private int mMsgCode = 0xffffffff;

	@Override
	public void onCreate() {
		MLog.println("AitalkBaseService.onCreate");
		mHandler = new Handler();
		super.onCreate();
		mMsgCode = 0xffffffff;
		
		// TTS resource file path under the external storage root, fixed at startup.
		String ttsPath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("mapbar").append(File.separator).append("tts/Resource.irf").toString();
		mTTSManager = new MTTSManager();
		mTTSManager.initTTS(ttsPath);

		mSoundManager = MSoundManager.getInstance(this);
		mSoundManager.setOnSoundStateListener(this);

		/*****登录*****/
		SpeechUser.getUser().login(this, null, null, "appid=YOUR_APP_ID", loginListener);
		/*****构造识别器单例*****/
		recognizer = SpeechRecognizer.createRecognizer(this, "appid=YOUR_APP_ID");
		/*****构建数据上传器*****/
		dataUploader = new DataUploader();
		
	}

	/**
	 * Each call starts its own thread, so calls in quick succession may hand buffers to
	 * mSoundManager at the same time.
	 */
	private void playSound(final byte[] buffer) {
		MLog.println("[AitalkBaseService]playSound=>" + "-buffer.length=" + buffer.length);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mSoundManager.play(buffer);
			}
		}).start();
	}

	@Override
	public void playSoundCallBack() {
		try {
			synchronized (attentions) {
				int num = attentions.beginBroadcast();
				for (int i = 0; i < num; i++) {
					try {
						attentions.getBroadcastItem(i).onPlayCallBack();
					} catch (Exception e) {
					}
				}
				attentions.finishBroadcast();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		MLog.println("AitalkBaseService.onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same stub, so all clients share one recognition session and one
		// pending result.
		return attentionService;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * True from startAitalk until a result is reported or stopAitalk is called; delayed restarts
	 * check it before listening again.
	 */
	private boolean isRecording = false;

	/**
	 * Set by startAitalk. A value of 0 makes codes 1040, 1041 and 1280 restart listening rather
	 * than report.
	 */
	private int mRepeatType = 1;

	@Override
	public void onReceiveMessage(int msgCode) {
		mMsgCode = msgCode;

		MLog.println("AitalkBaseService=>onReceiveMessage->mMsgCode=" + mMsgCode);

		int tempValue = 0;
		// Each handled code either broadcasts, reports the pending result or restarts listening;
		// any other code only updates mMsgCode.
		switch (mMsgCode) {
			// Broadcasts type 4 with id "-1" to every client without touching isRecording or the
			// pending result.
			case 784:
				mHandler.post(new Runnable() {
	
					@Override
					public void run() {
						try {
							synchronized (attentions) {
								int num = attentions.beginBroadcast();
								for (int i = 0; i < num; i++) {
									try {
										attentions.getBroadcastItem(i).onAitalkAttention(4, "-1");
									} catch (Exception e) {
									}
								}
								attentions.finishBroadcast();
							}
						} catch (Exception e) {
						}
					}
	
				});
				break;
	
			case 785:
				break;
	
			// Same broadcast as code 784, but with type 3.
			case 1026:
				mHandler.post(new Runnable() {
	
					@Override
					public void run() {
						try {
							synchronized (attentions) {
								int num = attentions.beginBroadcast();
								for (int i = 0; i < num; i++) {
									try {
										attentions.getBroadcastItem(i).onAitalkAttention(3, "-1");
									} catch (Exception e) {
									}
								}
								attentions.finishBroadcast();
							}
						} catch (Exception e) {
						}
					}
	
				});
				break;

			// A pending type of 0 is reported as is. Otherwise, in repeat mode, the pending result
			// is dropped, and after 1000 ms the grammar is re-uploaded and listening restarts if
			// recording was not stopped meanwhile. In non-repeat mode a nonzero type stays
			// pending.
			case 1280:
				if (mResultType == 0) {
					onResponseResult();
				} else {
					if (mRepeatType == 0 && isRecording) {
						mResultType = 0;
						mResultId = -1;
						mHandler.postDelayed(new Runnable() {
	
							@Override
							public void run() {
								if (isRecording) {
									AitalkBaseService.this.buildGrammar();
									recognizer.startListening(mRecoListener, "asr", null, mGrammarID);
								}
							}
						}, 1000);
					}
				}
				break;

			// Falls through: 1040 reaches 1041's branch with tempValue 1, while 1041 alone sees 0
			// and sets 2, so the reported type is 1 or 2.
			case 1040:
				tempValue = 1;
			case 1041:
				if (tempValue == 0) {
					tempValue = 2;
				}

				// repeat mode restarts listening instead of reporting the result
				if (mRepeatType == 0) {
					if (isRecording) {
						mResultType = 0;
						mResultId = -1;
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (isRecording) {
									AitalkBaseService.this.buildGrammar();
									recognizer.startListening(mRecoListener, "asr", null, mGrammarID);
								}
							}
						}, 1000);
					}
				} else {
					// setResult with null leaves mResultId at -1, so clients receive, for example,
					// type 2 with id "-1".
					setResult(tempValue, null);
					onResponseResult();
				}
				break;

		}
	}

	/**
	 * 创建语法
	 */
	private void buildGrammar() {
		// Needs both a finished login and a non-empty keyword list. The list is sent UTF-8 encoded
		// as an asr keylist, and the grammar ID comes back through uploadListener.onData.
		if (isLogined && !TextUtils.isEmpty(mData)) {
			MLog.println(TAG, "buildGrammar");
			try {
				dataUploader.uploadData(this, uploadListener, "keys", "subject=asr,data_type=keylist", mData.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建语法监听器
	 */
	private SpeechListener uploadListener = new SpeechListener() {

		@Override
		public void onEvent(int eventType, Bundle params) {

		}

		@Override
		public void onEnd(SpeechError error) {
			if (error != null) {
				MLog.println(TAG, "uploadListener.onEnd=>" + error);
			} else {
				MLog.println(TAG, "uploadListener.onEnd");
			}
		}

		@Override
		public void onData(byte[] data) {
			// Replaces the grammar ID used by the next startListening; the bytes are decoded with
			// the platform default charset.
			mGrammarID = new String(data);
			MLog.println(TAG, "uploadListener.onData=>grammarID=" + mGrammarID);
		}
	};

	@Override
	public void onResult(MAitalkResult aiResult) {
		// Type 0 marks a recognized result, which is broadcast later when onReceiveMessage gets
		// code 1280.
		setResult(0, aiResult);
	}

	/**
	 * Pending result type and item id. The values 0 and -1 mean nothing is pending, and
	 * onResponseResult resets to them after broadcasting.
	 */
	private int mResultType = 0;
	private int mResultId = -1;

	private void setResult(int type, MAitalkResult aiResult) {
		mResultType = type;
		mResultId = -1;

		// Only the first item id of the first slot is kept; with no result or no slots the id
		// stays -1.
		if (aiResult != null && aiResult.mSlotList != null && !aiResult.mSlotList.isEmpty()) {
			MAitalkSlot slot = aiResult.mSlotList.get(0);
			mResultId = slot.mItemIds[0];
		} 
	}

	private void onResponseResult() {
		// mResultType and mResultId are read when the runnable runs, not when it is posted, so a
		// setResult in between changes what clients receive.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Ending recording here stops any pending repeat restart from listening again.
				isRecording = false;
				try {
					synchronized (attentions) {
						int num = attentions.beginBroadcast();
						for (int i = 0; i < num; i++) {
							try {
								attentions.getBroadcastItem(i).onAitalkAttention(mResultType, mResultId + "");
							} catch (Exception e) {
							}
						}
						attentions.finishBroadcast();
					}
				} catch (Exception e) {
				}
				mResultType = 0;
				mResultId = -1;
			}
		});
	}

	@Override
	public void onError(int errorId) {
	}
}
