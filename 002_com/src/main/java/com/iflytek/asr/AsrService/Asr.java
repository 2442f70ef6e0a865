/*
 * Wraps a native speech recognizer from the Aitalk4 library as a single shared instance that ties
 * together recording, a background recognition thread and listener callbacks. start hands the
 * scene to the native layer, starts recording and launches a thread that runs the native task
 * while holding asrRunLock. The static onCallMessage and onCallResult turn native events and
 * results into messages for mMsgHandler, so listener callbacks run on that handler's thread.
 * Results are gathered in mResult, and only the first one reaches the listener.
 */
package com.iflytek.asr.AsrService;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.aitalk.MAitalkListener;
import com.ellaza.android.aitalk.MAitalkManager;
import com.ellaza.android.aitalk.MAitalkResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class Asr {
	private static Asr mAsr = null;
	private MAitalkManager mAitalkManager;
	private MAitalkListener mAitalkListener;
	private String packName;
	/**
	 * Held by the run thread for the whole JniRunTask call; stop and exitService use isLocked to
	 * tell whether a native run is in progress.
	 */
	private final ReentrantLock asrRunLock = new ReentrantLock();
	/**
	 * Cleared at the start of each run thread and filled by onCallResult; resultCallback reads
	 * only index 0.
	 */
	private final List<MAitalkResult> mResult = new ArrayList<MAitalkResult>();
	/**
	 * Makes a second start a no-op until stop or MSG_STOP_RECORD clears it; startRunThread also
	 * checks it before retrying.
	 */
	private boolean isRunning = false;
	private boolean isDestroyed = false;
	private Handler mHandler;
	/**
	 * Milliseconds a new run thread waits for asrRunLock before reporting the service as busy.
	 */
	private static final int TIMEOUT_WAIT_QUEUE = 2000;

	static {
		// Runs at class load, so the library is present before the constructor calls JniCreate.
		System.loadLibrary("Aitalk4");
	}

	/**
	 * Creates the recorder before the native engine and sets parameters only after JniCreate,
	 * because setParam goes straight to the native engine; the single path serves as both the data
	 * and temp directory.
	 */
	private Asr(MAitalkManager aitalkManager, String sdcardPath) {
		String tempDir = sdcardPath;
		mAitalkManager = aitalkManager;
		packName = mAitalkManager.getContext().getPackageName();
		PcmFileManager.sdcardpath = tempDir;
		RecordFiler.sdcardpath = tempDir;
		AsrRecord.createRecord();
		Asr.JniCreate(sdcardPath, tempDir);
		this.setParam(Asr.PARAM_DISABLEVAD, 1);
		this.setParam(Asr.PARAM_SENSITIVITY, 5);
	}

	private int getResId(String str) {
		// For packName "a.b" and str ":string/x", this looks up "a.b:string/x"; getIdentifier
		// returns 0 when no such resource exists.
		return mAitalkManager.getContext().getResources()
				.getIdentifier(packName + str, null, null);
	}

	private Context getContext() {
		return mAitalkManager.getContext();
	}

	/**
	 * The arguments are used only on the first call after start or destory(); later calls return
	 * the existing instance unchanged.
	 */
	public static Asr getInstance(MAitalkManager aitalkManager, String sdcardPath) {
		// A destroyed instance is replaced, so getInstance after destory builds a fresh native
		// engine from the new arguments.
		if (mAsr == null || mAsr.isDestroyed) {
			mAsr = new Asr(aitalkManager, sdcardPath);
		}
		return mAsr;
	}

	private void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	private void onReceiveMessage(int event) {
		MAitalkListener localMAitalkListener = mAitalkListener;
		if (localMAitalkListener != null) {
			mAitalkListener.onReceiveMessage(event);
		}
	}

	private void startRunThread() {
		// Does nothing once stop has cleared isRunning, which also cancels a pending busy retry.
		if (isRunning == true) {
			Runnable runnable = new Runnable() {
				boolean isAsrRunable = false;
				int nRet = 0;

				@Override
				public void run() {
					mResult.clear();
					try {
						// If a previous run still holds the lock after 2000 ms, error 8 is
						// reported and, 100 ms later, MSG_SERVICE_BUSY makes the handler call
						// startRunThread again, repeating while isRunning stays true.
						isAsrRunable = asrRunLock.tryLock(TIMEOUT_WAIT_QUEUE,
								TimeUnit.MILLISECONDS);
						System.out
								.println("Asr$AsrRunThread.run=>isAsrRunable="
										+ isAsrRunable);
						if (!isAsrRunable) {
							mAsr.errorCallback(8);
							Thread.sleep(100);
							mMsgHandler.sendEmptyMessage(Asr.MSG_SERVICE_BUSY);
							return;
						}
						// Blocks for the whole native recognition; any nonzero return is reported
						// as error 4.
						nRet = JniRunTask();
						System.out.println("Asr$AsrRunThread.run=>nRet=" + nRet);
						if (nRet != 0) {
							mAsr.errorCallback(4);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					} finally {
						// Unlocks only if tryLock succeeded, since unlocking a ReentrantLock this
						// thread does not hold throws IllegalMonitorStateException.
						if (isAsrRunable) {
							asrRunLock.unlock();
						}
					}
				}

			};
			Thread localThread = new Thread(runnable);
			// 10 equals Thread.MAX_PRIORITY.
			localThread.setPriority(10);
			localThread.start();
		}
	}

	public void destory() {
		// Releases recording and stops any active run before the native engine is destroyed.
		AsrRecord.releaseRecord();
		stop();
		JniDestroy();
		// Kept for messages still queued to the handler; the next getInstance creates a new one.
		isDestroyed = true;
	}

	public void stop() {
		if (isRunning == true) {
			isRunning = false;
			// The native stop is sent only while a run thread holds the lock; otherwise clearing
			// the flag is enough.
			if (asrRunLock.isLocked() == true) {
				AsrRecord.stopRecord();
				JniStop();
			}
		}
	}

	private void exitService() {
		// Called after results, errors and timeouts; JniExit is skipped when no run holds the
		// lock.
		if (asrRunLock.isLocked() == true) {
			JniExit();
		}
	}

	public void buildGrammar(byte[] grammar) {
		JniBuildGrammar(grammar, grammar.length);
	}

	/**
	 * Always returns 0. The scene is set natively before recording starts and before the run
	 * thread is launched.
	 */
	public int start(String scene) {
		int ret = 0;
		System.out.println("Asr.start=>isRunning="
				+ isRunning);
		if (!isRunning) {
			isRunning = true;
			setScene(scene);
			AsrRecord.startRecord();
			startRunThread();
		}
		return ret;
	}

	public void setOnAitalkListener(MAitalkListener aitalkListener) {
		mAitalkListener = aitalkListener;
	}

	private int setScene(String scene) {
		return JniStart(scene);
	}

	static private int onCallMessage(int event) {
		Message s_msg = mMsgHandler.obtainMessage(event);
		// A delay of 0 queues the event for the handler's thread instead of handling it on the
		// calling thread.
		mMsgHandler.sendMessageDelayed(s_msg, 0);
		return 0;
	}

	private void addResult(MAitalkResult result) {
		mResult.add(result);
	}

	/**
	 * Walks the native results, then for each result its slots, then each slot's items. Slots with
	 * no items are skipped, so two results whose first has item counts 2, 0 and 1 call AddSlot
	 * twice for that result. Null item texts become "". Afterwards it asks the native run to exit
	 * and posts MSG_HAVE_RESULT.
	 */
	static private int onCallResult() {
		int iResCount;
		int iRes;
		int iSlot;
		int iItem;
		int iSlotCount;
		int iItemCount;
		int sentenceId;
		int[] itemIds;
		String[] itemTexts;
		int confidence;

		iResCount = JniGetResCount();
		for (iRes = 0; iRes < iResCount; iRes++) {
			sentenceId = JniGetSentenceId(iRes);
			iSlotCount = Asr.JniGetSlotNumber(iRes);
			confidence = JniGetConfidence(iRes);
			MAitalkResult result = new MAitalkResult(sentenceId, confidence,
					iSlotCount);
			for (iSlot = 0; iSlot < iSlotCount; iSlot++) {
				iItemCount = Asr.JniGetItemNumber(iRes, iSlot);
				if (iItemCount > 0) {
					itemIds = new int[iItemCount];
					itemTexts = new String[iItemCount];
					for (iItem = 0; iItem < iItemCount; iItem++) {
						itemIds[iItem] = JniGetItemId(iRes, iSlot, iItem);
						itemTexts[iItem] = JniGetItemText(iRes, iSlot, iItem);
						if (itemTexts[iItem] == null) {
							itemTexts[iItem] = "";
						}
					}
					result.AddSlot(iItemCount, itemIds, itemTexts);
				}
			}
			mAsr.addResult(result);
		}
		mAsr.exitService();
		Message s_msg = mMsgHandler.obtainMessage(Asr.MSG_HAVE_RESULT);
		mMsgHandler.sendMessageDelayed(s_msg, 0);
		return 0;
	}

	private void errorCallback(int errCode) {
		// Asks the native run to exit before notifying the listener; exceptions thrown by the
		// listener are swallowed.
		exitService();
		try {
			MAitalkListener localMAitalkListener = mAitalkListener;
			if (localMAitalkListener != null) {
				mAitalkListener.onError(errCode);
			}
		} catch (Exception e) {
		}
	}

	private void resultCallback() {
		MAitalkListener localMAitalkListener = mAitalkListener;
		if (localMAitalkListener != null) {
			MAitalkResult localMAitalkResult = null;
			try {
				// The listener receives null when there were no results.
				if (!mResult.isEmpty()) {
					localMAitalkResult = mResult.get(0);
				}
				mAitalkListener.onResult(localMAitalkResult);
			} catch (Exception e) {
			}
		}
	}

	public static int appendData(byte[] data, int dataSize) {
		return JniAppendData(data, dataSize);
	}

	public int setParam(int param, int value) {
		return JniSetParam(param, value);
	}

	native private static int JniCreate(String sdcardPath, String tempDirPath);

	native private static int JniStart(String sceneStr);

	native private static int JniAppendData(byte[] data, int dataSize);

	native private static int JniStop();

	native private static int JniDestroy();

	native private static int JniRunTask();

	native private static int JniGetConfidence(int iRes);

	native private static int JniGetItemId(int iRes, int iSlot, int iItem);

	native private static String JniGetItemText(int iRes, int iSlot, int iItem);

	native private static int JniGetItemNumber(int iRes, int iSlot);

	native private static int JniGetResCount();

	native private static int JniGetSentenceId(int iRes);

	native private static int JniGetSlotNumber(int iRes);

	native private static int JniSetParam(int param, int value);

	native private static int JniBuildGrammar(byte[] data, int dataSize);

	native private static int JniExit();

	native private static int JniLexiconCreate(String sdcardPath);

	native private static int JniMakeVoiceTag(String word, String mSyntax,
			byte[] grammarData, int nGrammarLen);

	native public static int JniGetVersion();

	native private static int JniLexiconUnload(String lexiconName);

	native private static int JniLexiconInsertItem(String lexiconName,
			String itemText, int itemId);

	native private static int JniLexiconUpdate(String lexiconName);

	private static Handler mMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			// After any case, including codes not listed here, the code is also forwarded to the
			// listener's onReceiveMessage.
			switch (paramMessage.what) {
			case Asr.MSG_HAVE_RESULT:
				mAsr.resultCallback();
				break;
			case Asr.MSG_START_RECORD:
				// A negative return is reported as error 3; otherwise a toast uses the app's
				// string resource if one is found, else the built-in text.
				if (AsrRecord.setCanAppendData() < 0) {
					mAsr.errorCallback(3);
				} else {
					String str = "开始录音";
					int i = mAsr.getResId(":string/aitalk_toast_start_recording");
					if (i != 0) {
						str = mAsr.getContext().getResources()
								.getString(i);
					}
					Toast.makeText(mAsr.getContext(), str,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case Asr.MSG_STOP_RECORD:
				// Clears the flag without calling JniStop, so a later stop does nothing natively.
				mAsr.setRunning(false);
				AsrRecord.stopRecord();
				break;
			case Asr.MSG_SPEECH_TIMEOUT:
				mAsr.exitService();
				break;
			case Asr.MSG_RESPONSE_TIMEOUT:
				mAsr.exitService();
				break;
			case Asr.MSG_SERVICE_BUSY:
				// Retry scheduled by a run thread that could not get asrRunLock in time.
				mAsr.startRunThread();
				break;
			}
			mAsr.onReceiveMessage(paramMessage.what);
		}
	};

	public final static int MSG_SPEECH_START = 0x00000401;
	// 语音后端点
	public final static int MSG_SPEECH_END = 0x00000402;
	// 语音刷新点
	public final static int MSG_SPEECH_FLUSH_END = 0x00000403;

	// 获得结果
	public final static int MSG_HAVE_RESULT = 0x00000500;

	// 开始录音
	public final static int MSG_START_RECORD = 0x00000310;
	// 停止录音
	public final static int MSG_STOP_RECORD = 0x00000311;
	// 用户自行停止对话
	public final static int MSG_END_BY_USER = 0x00000412;
	// 用户主动退出对话
	public final static int MSG_DIALOG_CLOSE = 0x00000901;

	// 会话进行超时
	public final static int MSG_SPEECH_TIMEOUT = 0x00000411;
	// 收不到服务器回应超时
	public final static int MSG_RESPONSE_TIMEOUT = 0x00000410;

	// 检测不到语音
	public final static int MSG_SPEECH_NO_DETECT = 0x00000413;
	// 服务繁忙等待被唤醒
	public static final int MSG_SERVICE_BUSY = 0x00000600;

	public final static int PARAM_SENSITIVITY = 1;

	public final static int PARAM_RESPONSETIMEOUT = 2;

	public final static int PARAM_SPEECHTIMEOUT = 3;

	public final static int PARAM_SPEECHNOTIFY = 4;

	public final static int PARAM_AUDIODISCARD = 5;

	public final static int PARAM_ENHANCEVAD = 6;

	public final static int PARAM_DISABLEVAD = 7;
}
