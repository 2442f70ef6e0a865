/*
 * Runs a voice-input dialog using SpeechRecognizer and hands the recognised text to a Callback.
 * show builds the dialog and calls startRecording, which waits about 300 ms on a worker thread,
 * checks for a network and starts listening with mRecoListener. The listener collects result text,
 * stops listening once it exceeds 15 characters, and in onEnd trims and strips it into resultTxt.
 * A successful end cancels the dialog, whose dismiss listener passes resultTxt to the callback and
 * stops the recognizer. bRecording, shared by the click handlers, worker thread and listener,
 * keeps one recording at a time. The Context must be an Activity.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;
import com.ellaza.android.net.ConnectedReceiver;
import com.ellaza.yijia.android.MediaPlayerHandle;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.view.VoiceInstruction;

import java.util.ArrayList;

/**
 * 语音
 * 
 */
public class VoiceInput {

	public static final String TAG = "VoiceInput";

	private Context con;
	private AlertDialog voiceInputPro;
	/**
	 * Must be set before the dialog is dismissed, because onDismiss calls it without a null check.
	 */
	private Callback callback;

	private boolean bRecording = false;
	private long intervalTime;

	private boolean isDismiss;
	private final String APP_ID="YOUR_APP_ID"; 
	/**
	 * Last processed recognition text; null until onEnd has run, and not cleared between sessions,
	 * so a later dismissal can deliver an earlier result.
	 */
	String resultTxt;
	

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public VoiceInput(Context con) {
		this.con = con;
	}

	public void show() {
		showVoiceInputDialog(this.con);
	}

	/**
	 * 弹出语音输入对话框
	 * 
	 * @param context
	 */
	private void showVoiceInputDialog(final Context context) {
		voiceInputPro = new AlertDialog.Builder(context).create();
		LayoutInflater mInflater = LayoutInflater.from(context);
		// The dialog is shown before setContentView so that AlertDialog's own layout, installed
		// when it is first shown, does not replace the custom view.
		voiceInputPro.show();
		View modeView = mInflater.inflate(R.layout.voice_input_dialog, null);

		// 设置控件的大小 宽高小的 乘
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Width is min(screen width, height) * 274 / 320; on a 480 x 800 screen that is 480 * 274
		// / 320 = 411 pixels.
		ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams((Math.min(width,
				height) * 274 / 320), ViewGroup.LayoutParams.WRAP_CONTENT);
		voiceInputPro.setContentView(modeView, vl);
		Button end_btn = (Button) voiceInputPro.findViewById(R.id.voice_end);
		Button retry_btn = (Button) voiceInputPro.findViewById(R.id.voice_retry);
		Button cancel_btn = (Button) voiceInputPro.findViewById(R.id.voice_cancel);
		Button confirm = (Button) voiceInputPro.findViewById(R.id.voice_confirm);
		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
				switch (v.getId()) {
				case R.id.voice_end:
					if (recognizer != null) {
						recognizer.stopListening();
						// onEndOfSpeech is called directly to switch the dialog to the progress
						// view straight after listening stops.
						mRecoListener.onEndOfSpeech();
					}
					break;
				case R.id.voice_retry:
					// Retry restarts listening only if bRecording is false; the UI is reset either
					// way.
					reActivateVoice(v.getContext());
					break;
				case R.id.voice_confirm:
					if (voiceInputPro != null && voiceInputPro.isShowing())
						voiceInputPro.dismiss();
					break;
				case R.id.voice_cancel:
					if (voiceInputPro != null) {
						// Dismissing fires the dismiss listener, which delivers resultTxt and also
						// stops and cancels the recognizer.
						voiceInputPro.dismiss();
						if (recognizer != null)
							recognizer.stopListening();
					}
					break;

				}
			}
		};
		end_btn.setOnClickListener(ocl);
		retry_btn.setOnClickListener(ocl);
		confirm.setOnClickListener(ocl);
		cancel_btn.setOnClickListener(ocl);
		voiceInputPro.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal, including cancel and confirm, so the callback may
				// receive null.
				callback.onGetMessag(resultTxt);
				SpeechRecognizer sRecogniazer = SpeechRecognizer.getRecognizer();
				if(sRecogniazer != null) {
					sRecogniazer.stopListening();
					sRecogniazer.cancel();
				}
				bRecording = false;
				Log.d(TAG, "sRecogniazer.cancel()");
			}
		});
		startRecording(context);
	}

	/**
	 * Puts the dialog back into the listening state after the error view's retry button, then
	 * starts a new recording in the same dialog.
	 */
	private void reActivateVoice(Context context) {
		TextView title = (TextView) voiceInputPro
				.findViewById(R.id.voice_input_title);
		TextView end_btn = (TextView) voiceInputPro
				.findViewById(R.id.voice_end);
		end_btn.setVisibility(View.VISIBLE);
		TextView retry_btn = (TextView) voiceInputPro
				.findViewById(R.id.voice_retry);
		retry_btn.setVisibility(View.GONE);
		ImageView img = (ImageView) voiceInputPro
				.findViewById(R.id.voice_input_img);
		voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
				View.VISIBLE);
		title.setText(context.getString(R.string.please_say_context));
		img.setImageDrawable(context.getResources().getDrawable(
				R.drawable.mic));
		startRecording(context);
	}

	/**
	 * 设置输入错误对话框
	 */
	private void setVoiceErrorDialog(Context context) {
		// The error view hides the progress bar, shows the button bar with retry in place of end,
		// and swaps in the warning image.
		if (voiceInputPro != null) {
			voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
					View.GONE);
			LinearLayout btn_bar = (LinearLayout) voiceInputPro
					.findViewById(R.id.voice_input_btn_bar);
			btn_bar.setVisibility(View.VISIBLE);
			voiceInputPro.findViewById(R.id.view_line).setVisibility(
					View.VISIBLE);
			voiceInputPro.findViewById(R.id.voice_input_pro).setVisibility(
					View.GONE);
			TextView title = (TextView) voiceInputPro
					.findViewById(R.id.voice_input_title);
			TextView end_btn = (TextView) voiceInputPro
					.findViewById(R.id.voice_end);
			end_btn.setVisibility(View.GONE);
			TextView retry_btn = (TextView) voiceInputPro
					.findViewById(R.id.voice_retry);
			retry_btn.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) voiceInputPro
					.findViewById(R.id.voice_input_img);
			voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
					View.INVISIBLE);
			title.setText(context.getString(R.string.voice_error_imp));
			img.setVisibility(View.VISIBLE);
			img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.voice_input_warning));
		}
	}

	/**
	 * 结束录制后对话框显示
	 */
	private void setVoiceResultDialog() {
		// While the result is fetched, the button bar, divider and image are hidden and the
		// progress bar is shown.
		if (voiceInputPro != null) {
			TextView title = (TextView) voiceInputPro
					.findViewById(R.id.voice_input_title);
			ImageView img = (ImageView) voiceInputPro
					.findViewById(R.id.voice_input_img);
			voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
					View.INVISIBLE);
			ProgressBar pro = (ProgressBar) voiceInputPro
					.findViewById(R.id.voice_input_pro);
			LinearLayout btn_bar = (LinearLayout) voiceInputPro
					.findViewById(R.id.voice_input_btn_bar);
			btn_bar.setVisibility(View.GONE);
			voiceInputPro.findViewById(R.id.view_line).setVisibility(View.GONE);
			img.setVisibility(View.GONE);
			pro.setVisibility(View.VISIBLE);
			title.setText("正在获取内容...");

		}
	}

	private void startRecording(final Context context) {
		// Guards against a second recording while one is running. bRecording is reset in onEnd,
		// on dismiss and when no network is found, so retry does nothing until recognition has
		// ended.
		if (!bRecording) {
			bRecording = true;
			// intervalTime marks the start; the worker thread below waits until 300 ms have passed
			// since it.
			intervalTime = System.currentTimeMillis();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(50);
					} catch (Exception e) {
					}
					// Each pass sleeps 50 ms and calls run again until 300 ms have passed, so
					// about six nested calls occur; MediaPlayerHandle.isPlaying is set true on
					// each pass.
					if (System.currentTimeMillis() - intervalTime < 300) {
						MediaPlayerHandle.isPlaying = true;
						run();
						return;
					}

					// The network check and recognizer start happen on this worker thread; only
					// the error view is posted to the UI thread.
					if (isHaveNetwork(context)) {

						Context recognizerContext = context;
						((Activity) recognizerContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
						SpeechRecognizer.createRecognizer(recognizerContext, "appid="+ APP_ID);
						SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
						recognizer.startListening(mRecoListener, "mapbar", null, null);
					} else {
						// Cleared here so that retry can start a new recording after a network
						// failure.
						bRecording = false;
						((Activity) con).runOnUiThread(networkErrorRunnable);
					}
				}
			}).start();
		}
	}

	/**
	 * 增加现实网络错误的提示信息
	 */
	private Runnable networkErrorRunnable = new Runnable() {

		@Override
		public void run() {
			TextView title = (TextView) voiceInputPro
					.findViewById(R.id.voice_input_title);
			TextView end_btn = (TextView) voiceInputPro
					.findViewById(R.id.voice_end);
			end_btn.setVisibility(View.GONE);
			TextView confirm = (TextView) voiceInputPro
					.findViewById(R.id.voice_confirm);
			confirm.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) voiceInputPro
					.findViewById(R.id.voice_input_img);
			voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
					View.INVISIBLE);
			title.setText(con.getString(R.string.net_unconnect_imp_label));
			img.setImageDrawable(con.getResources().getDrawable(
					R.drawable.voice_input_warning));
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) voiceInputPro
					.findViewById(R.id.voice_input_btn_bar).getLayoutParams();
			ll.topMargin = ll.topMargin + 3;
		}

	};

	/**
	 * 判断是否有网络连接
	 * 
	 * @param context
	 * @return
	 */
	private boolean isHaveNetwork(Context context) {
		ConnectedReceiver mConnectedReceiver = ConnectedReceiver
				.getInstance(context);
		ConnectivityManager mConnMgr = mConnectedReceiver
				.getConnectivityManager();
		if (mConnMgr != null) {
			NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
			// Returns true whenever getActiveNetworkInfo gives a non-null value.
			if (networkInfo != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 停止录制
	 */
	private void stopRecording() {
		// Used by onResults to cut listening short; like the end button, it also shows the
		// progress view.
		SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
		if (recognizer != null) {
			recognizer.stopListening();
			mRecoListener.onEndOfSpeech();
		}
	}

	/**
	 * 语音输入监听
	 */
	private RecognizerListener mRecoListener = new RecognizerListener() //与讯飞接口衔接
	{
		// Accumulates result text for the current session; onEnd replaces it with an empty buffer.
		private StringBuffer resultText = new StringBuffer();
		private int privVolume = 0;

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onBufferReceived(byte[] data, int size) { //语音导入时执行，一般不做处理
			privVolume = size;
			Log.e(TAG, "onBufferReceived:");

		}

		@Override
		public void onCancel() { //语音导入被取消执行
			Log.e(TAG, "onCancel:");
		}

		@Override
		public void onEnd(SpeechError error) { //识别结束时执行,结束本次操作
			if (error != null) {
				// On error the dialog stays open with the retry view; on success it is cancelled,
				// which leads to the dismiss listener and the callback.
				setVoiceErrorDialog(con);
			}else {
				if (voiceInputPro != null) {
					voiceInputPro.cancel();
				}
			}
			
			// Keeps the first 15 characters; a 20-character result loses its last 5.
			if (resultText.toString().length()>15) {
				/*结果最多保留15个字*/
				resultText = new StringBuffer(resultText.toString().substring(0, 15));
				
			}
			String tmp = resultText.toString();
			// Every occurrence of each END_WITH key is removed anywhere in the text, and
			// replaceAll treats each key as a regular expression.
			for(String key : VoiceInstruction.END_WITH) {
				tmp = tmp.replaceAll(key, "");
			}
			// START_WITH keys are checked in list order against the already shortened text, so
			// several prefixes can be stripped one after another; replaceFirst also treats the key
			// as a regular expression.
			for(String key : VoiceInstruction.START_WITH) {
				if(tmp.startsWith(key)) {
					tmp = tmp.replaceFirst(key, "");
				}
			}

			resultText = new StringBuffer(tmp);
			resultTxt = resultText.toString();

			// Clearing bRecording lets retry start a new session.
			bRecording = false;
			resultText = new StringBuffer();
			Log.e(TAG, "onEnd:" + resultText.toString());
		}

		@Override
		public void onEndOfSpeech() { //点击“完成”按钮时执行
			setVoiceResultDialog();//改为显示进度框

			Log.e(TAG, "onEndOfSpeech");
		}

		@Override
		public void onResults(ArrayList<RecognizerResult> results,
				boolean isLast) { //语音导入时执行
			Log.e(TAG, "onResults");
			for (int i = 0; i < results.size(); i++) {
				RecognizerResult result = results.get(i);
				resultText.append(result.text);

			}
			// Stops listening as soon as the collected text exceeds 15 characters, which onEnd
			// then truncates to.
			if (resultText.toString().length()>15) {
				stopRecording();
			}
			Log.e(TAG, "onResults:" + resultText.toString());
		}
	};
	/**
	 * 自定义语音输入回调
	 */
	public interface Callback {

		/**
		 * 回调函数(语音输入内容)
		 * 
		 * @param msgStr
		 */
		public void onGetMessag(String msgStr);
	}

}
