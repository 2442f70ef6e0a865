/*
 * Wraps a speech SDK login, grammar upload and recognizer, plus a TTS-and-sound pipeline, so one
 * caller can speak prompts and recognise a spoken contact name. The constructor starts the login,
 * and once it succeeds setContent uploads an ABNF grammar of contact names. The upload reply
 * becomes mScene, and startAitalk listens only after both steps. Recognition callbacks match the
 * heard text against the contacts table and report an index through responseResult, which holds a
 * result back while a prompt plays and releases it from playSoundCallBack. The shared flags
 * isPlaying and isDiscerning keep playback and listening from overlapping.
 */
package com.ellaza.android.machine.control.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.speech.DataUploader;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.ellaza.android.machine.activity.MLog;
import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.android.sound.MSoundManager;
import com.ellaza.android.sound.OnSoundStateListener;
import com.ellaza.android.tts.MTTSManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class AitalkController implements OnSoundStateListener{
	private static final String TAG = "AitalkController";
	private Context mContext;
	/**
	 * Grammar ID returned by the upload; startAitalk refuses to listen while it is empty.
	 */
	private String mScene;
	/**
	 * Last grammar body given to setContent, kept so the login callback can upload it if it
	 * arrived before login finished.
	 */
	private String mData;
	private boolean isLogined = false;
	private boolean isPlaying = false;
	private boolean isDiscerning = false;
	/**
	 * haveResult, mResultType and mResultId hold one recognition result deferred during playback;
	 * a later deferral overwrites an earlier one.
	 */
	private boolean haveResult = false;
	private int mResultType = 0;
	private int mResultId = -1;
	/**
	 * Type from the most recent play call, echoed back in onPlayCallBack.
	 */
	private int mPlayType = -1;

	private SpeechListener loginListener = new SpeechListener() {

		@Override
		public void onData(byte[] bytes) {
			MLog.println(TAG, "uploadListener.onData=>grammarID=" + new String(bytes));
		}

		@Override
		public void onEnd(SpeechError error) {
			if (error != null) {
				MLog.println(TAG, "uploadListener.onEnd=>error=" + error);
			} else {
				MLog.println(TAG, "uploadListener.onEnd=>登录成功！");
				isLogined=true;
				// setContent may have run before login; its stored content is uploaded now.
				if(mData!=null){
					setContent(mData);
				}
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}
		
	};
	
	private ArrayList<RecognizerResult> mResults;
	private RecognizerListener mRecoListener = new RecognizerListener(){
		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
			// Only the latest batch is kept; onEnd reads it and then clears it.
			mResults = results;
			MLog.println(TAG, "mRecoListener.onResults");
		}

		@Override
		public void onEnd(SpeechError error) {
			MLog.println(TAG, "mRecoListener.onEnd=>" + error);
			int id;
			// Matching tries the exact recognised text first, then the first value of the first
			// semantic map; a hit reports raw code 0 with the contact's list index.
			if(error==null && mResults!=null){
				int size = mResults.size();
				if(size>0){
					RecognizerResult rr = mResults.get(0);
					MLog.println(TAG,"text="+rr.text);
					MLog.println(TAG,"semanteme="+rr.semanteme);
					if(mHt_Contacts.containsKey(rr.text)){
						id = mHt_Contacts.get(rr.text);
						responseResult(0,id);
						mResults=null;
						return;
					}
					if(rr.semanteme!=null && rr.semanteme.size()>0){
						HashMap<String, String> hm = rr.semanteme.get(0);
						Iterator iter = hm.values().iterator();
						// only the first semantic value is matched against the contacts
						if(iter.hasNext()){
							String value = (String) iter.next();
							MLog.println(TAG,"value="+value);
							if(mHt_Contacts.containsKey(value)){
								id = mHt_Contacts.get(value);
								responseResult(0,id);
								mResults=null;
								return;
							}
						}
					}
				}
			}
			// On an error or no match, raw code 5 has no case in responseResult's switch, so the
			// listener gets type AITALK_RESULT_NONE with id -1.
			responseResult(AITALK_RESULT_STARTSPEEK, -1);
			mResults=null;
		}

		@Override
		public void onBeginOfSpeech() {
			MLog.println(TAG, "mRecoListener.onBeginOfSpeech");
			// This constant is read as a raw code in responseResult; 4 maps to
			// AITALK_RESULT_STARTSPEEK. Recognition is still running, so the listening state is kept.
			boolean discerning = isDiscerning;
			responseResult(AITALK_RESULT_STARTDISCERN,-1);
			isDiscerning = discerning;
		}

		@Override
		public void onVolumeChanged(int volume) {
			MLog.println(TAG, "mRecoListener.onVolumeChanged");
		}

		@Override
		public void onEndOfSpeech() {
			MLog.println(TAG, "mRecoListener.onEndOfSpeech");
			// In responseResult raw code 3 maps to AITALK_RESULT_STARTDISCERN and, when nothing is
			// playing, clears isDiscerning.
			responseResult(AITALK_RESULT_NORESPONE,-1);
		}

		@Override
		public void onCancel() {
			MLog.println(TAG, "mRecoListener.onCancel");
		}

		@Override
		public void onEvent(int eventType, int firstParam, int secondParam, String message) {
			
		}
	};
	
	/**
	 * Maps a cleaned contact name to its index in the list given to setContent(ArrayList); entries
	 * are never removed, so names from earlier calls still match.
	 */
	private Hashtable<String,Integer> mHt_Contacts = new Hashtable<String,Integer>();

	private SpeechListener uploadListener = new SpeechListener() {

		@Override
		public void onData(byte[] bytes) {
			// The upload reply bytes become the scene ID passed to startListening.
			mScene = new String(bytes);
			MLog.println(TAG, "uploadListener.onData=>mScene=" + mScene);
		}

		@Override
		public void onEnd(SpeechError error) {
			if (error != null) {
				MLog.println(TAG, "uploadListener.onEnd=>" + error);
			}else{
				MLog.println(TAG, "uploadListener.onEnd");
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}

	};

	private MTTSManager mTTSManager;
	private SpeechRecognizer recognizer;
	private DataUploader dataUploader;
	private MSoundManager mSoundManager;
	
	public AitalkController(Context context) {
		mContext = context;
		
		// TTS resource file at a fixed path under external storage.
		String ttsPath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"mapbar"+File.separator+"tts/Resource.irf";
		mTTSManager = new MTTSManager();
		mTTSManager.initTTS(ttsPath);
		mSoundManager=MSoundManager.getInstance(mContext);
		mSoundManager.setOnSoundStateListener(this);
		// Login is asynchronous; isLogined becomes true only in loginListener.onEnd, so grammar
		// upload and listening wait for it.
		SpeechUser.getUser().login(mContext, null, null, "appid=52f5d711",
				loginListener);
		recognizer = SpeechRecognizer.createRecognizer(mContext,
				"appid=52f5d711");
		dataUploader = new DataUploader();
	}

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
		// play refuses while listening, and startAitalk refuses while either flag is set.
		return isPlaying() || isDiscerning();
	}

	private MAitalkListener mListener;

	public void setAitalkListener(MAitalkListener listener) {
		mListener = listener;
	}

	/**
	 * scene and repeatType are not used, because the scene comes from the upload reply. Listening
	 * starts only when idle, logged in and holding a grammar ID; otherwise nothing happens and no
	 * callback is sent.
	 */
	public void startAitalk(String scene, int repeatType) throws RemoteException {
		MLog.println("AitalkController.startAitalk=>isDiscerning="
				+ isDiscerning + ",isPlaying=" + isPlaying);
		if (!isDiscerning && !isPlaying) {
			MLog.println(TAG,"startAitalk=>mScene="+mScene+",isLogined="+isLogined);
			if(isLogined && !TextUtils.isEmpty(mScene)){
				isDiscerning = true;
				MLog.println(TAG,"startAitalk=>mScene="+mScene);
				recognizer.startListening(mRecoListener,null,null,mScene);
			}
		}
	}

	public void stopAitalk() throws RemoteException {
		MLog.println("AitalkController.stopAitalk=>[0]mPlayType="
				+ mPlayType + ",isPlaying=" + isPlaying);
		// Only the two flags are reset; neither the recognizer nor the sound manager is called.
		isDiscerning = false;
		isPlaying = false;
	}

	public void destroy() {
		MLog.println("AitalkController.destroy=>[0]mPlayType="
				+ mPlayType + ",isPlaying=" + isPlaying);
		// All flags and grammar state are reset, then the login ends and the uploader, recognizer,
		// TTS engine and sound manager are released.
		isDiscerning = false;
		isPlaying = false;
		isLogined=false;
		mScene=null;
		mData=null;
		
		mContext = null;
		mListener = null;
		SpeechUser.getUser().logout();
		dataUploader.cancel();
		recognizer.cancel();
		dataUploader.destory();
		recognizer.destory();
		if(mTTSManager != null){
			mTTSManager.closeTTS();
		}
		if(mSoundManager != null){
			mSoundManager.destroy();
		}
		MLog.println("MAitalkManager.destroy");
	}

	public void play(final int type, String text) {
		MLog.println("AitalkController.play=>[0]type=" + type
				+ ",isDiscerning=" + isDiscerning);
		// Playback is refused silently while listening. A second play during playback is answered
		// at once with data 1 and is not queued, though mPlayType still takes the new type.
		if (isDiscerning)
			return;
		mPlayType = type;
		if (isPlaying) {
			if (mListener != null) {
				mListener.onPlayCallBack(mPlayType, 1);
			}
			return;
		}
		isPlaying = true;
		// isPlaying is set before conversion, and only playSoundCallBack clears it.
		playSound(mTTSManager.text2Sound(text));
	}
	
	private void playSound(final byte[] buffer){
		MLog.println("[AitalkController]playSound=>-buffer.length="+buffer.length);
		// The sound call runs on its own thread; completion arrives through playSoundCallBack.
		new Thread(new Runnable() {
			@Override
			public void run() {		
				mSoundManager.play(buffer);
			}
		}).start();
	}

	private void setContent(String content) {
		MLog.println(TAG, content);
		mData = content;
		if(isLogined){
			String tmpStr;
			try {
				// Content "AB|CD" gives the rule "$main=AB|CD;", so each contact name is one
				// alternative, and the text is encoded as gb2312 to match its header. When not
				// logged in nothing is sent, and mData keeps the content for the login callback.
				tmpStr = "#ABNF 1.0 gb2312;\n" + "language zh-CN;\n"
						+ "mode voice;\n" + "root $main;\n" + "$main="+content+";";
				dataUploader.uploadData(mContext,uploadListener,"abnf","subject=asr,data_type=abnf",tmpStr.getBytes("gb2312"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void setContent(ArrayList<ContactInfo> lists) {
		StringBuffer sb = new StringBuffer();
		ContactInfo info;
		int size = lists.size();
		for (int i = 0; i < size; i++) {
			info = lists.get(i);
			// Commas, pipes, spaces and any Unicode punctuation are removed so a name cannot break
			// the ABNF alternative list; for example "Li, M.-Y" becomes "LiMY".
			String name = info.getName().replaceAll(",", "")
					.replaceAll("\\|", "").replaceAll(" ", "")
					.replaceAll("\\p{P}", "");
			MLog.println(name);
			if (name.length() == 0)
				continue;
			// The value is the position i in the full list, counting skipped entries, and a
			// duplicate name keeps the later index. For example ["A.B", "", "C D"] maps AB to 0
			// and CD to 2 and yields "AB|CD".
			mHt_Contacts.put(name, i);
			if (!"".equals(sb.toString())) {
				sb.append("|");
			}
			sb.append(name);
		}
		String content = sb.toString();
		setContent(content);
	}

	/**
	 * Result types sent to the listener; responseResult takes a separate raw code and maps it to
	 * one of these.
	 */
	public static final int AITALK_RESULT_NONE = 0;
	public static final int AITALK_RESULT_OK = 1;
	public static final int AITALK_RESULT_NOSPEEK = 2;
	public static final int AITALK_RESULT_NORESPONE = 3;
	public static final int AITALK_RESULT_STARTDISCERN = 4;
	public static final int AITALK_RESULT_STARTSPEEK = 5;
	

	private void responseResult(int result, int id) {
		int type = AITALK_RESULT_NONE;
		// While a prompt plays, the result is stored and playSoundCallBack delivers it after
		// playback ends.
		if (isPlaying) {
			mResultType = result;
			mResultId = id;
			haveResult = true;
		} else {
			isDiscerning = false;
			haveResult = false;
			// Raw 0 with an id gives OK and with id -1 stays NONE; 1 gives NORESPONE, 2 NOSPEEK, 3
			// STARTDISCERN and 4 STARTSPEEK, and any other code stays NONE.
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
			// Deferred state is cleared before the listener runs.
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

	public static final int AITALK_ERR_NODATA=0;

	/**
	 * Callbacks for the owner; this class never calls onAitalkServiceStateChanged.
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
	 * Result passed to onAitalkResult; here only the int constructor is used, with the contact
	 * index or -1.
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

		/** 0未知,1有语音项,2无语音项,3识别无结果,4开始识别,5开始播放（识别即将结束） */
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	@Override
	public void playSoundCallBack() {
		// isPlaying is cleared before the deferred result is replayed, so responseResult delivers
		// it instead of deferring it again. Data 0 is sent only if a play was in progress.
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
}
