/*
 * A camera screen that switches between photo and video modes, takes pictures, and starts or stops
 * recording on a Preview surface, driven by taps, key presses and Bluetooth commands. Key, speech
 * and Bluetooth events go first to an AitalkPageController, and this page acts only when the
 * controller does not consume them. Two flags hold the state: cameraType picks video (true) or
 * photo (false), and isvedio marks an active recording, which blocks mode switching. On first use
 * a themed intro dialog appears and is closed by a four-second countdown; the dialog records a
 * preference so later visits skip it.
 */
package com.ellaza.android.machine.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.machine.DrivingRecorderUtil;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.DiscernResult;
import com.ellaza.android.machine.model.MAnimation;

public class CameraPage extends BasePage implements OnClickListener,
		OnCompletionListener {
	private Context mContext;
	private ActivityInterface mAif;
	private Preview mPreview;
	private AitalkPageController mAitalkPageController;
	private ImageView img_camera;
	private ImageView img_photo;
	/**
	 * Video mode when true, photo mode when false; setCameraChange flips it and setCameraType
	 * reads it to decide between recording and taking a picture.
	 */
	private boolean cameraType = false;
	private int mFromViewFlag = 1;
	MediaPlayer player;
	public LinearLayout timerLayout = null;
	public TextView tvTime = null;
	private ImageView iv_camera;
	private ImageView iv_cameraing;
	/**
	 * True only after a successful recordBegin and until recordEnd or notcamera; while set, every
	 * mode-switch request plays an error sound and shows a toast instead.
	 */
	private boolean isvedio = false;

	private TimeCount time;
	private Dialog dialog;

	public CameraPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		mAitalkPageController = new AitalkPageController(context, view, aif,
				this);
		mPreview = (Preview) view.findViewById(R.id.surfaceview);
		mPreview.setCameraPage(this);
		img_camera = (ImageView) view.findViewById(R.id.tg_control_camera);
		img_photo = (ImageView) view.findViewById(R.id.tg_control_photo);
		timerLayout = (LinearLayout) view.findViewById(R.id.tg_timer_layout);
		tvTime = (TextView) view.findViewById(R.id.tg_control_time);

		iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
		iv_cameraing = (ImageView) view.findViewById(R.id.iv_cameraing);
		img_camera.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
		iv_cameraing.setOnClickListener(this);
		// 初始化定时器
		time = new TimeCount(4000, 1000);

		// The preference defaults to false when absent, so the dialog shows on first construction;
		// MyDialog.onCreate then stores true. The timer starts here too, so it can dismiss the
		// dialog after 4000 ms.
		boolean statement = PreferenceManager.getDefaultSharedPreferences(
				mContext).getBoolean("cameraDialog", false);
		if (!statement) {
			dialog = new MyDialog(mContext, R.style.MyDialog);
			time.start();
			dialog.show();
		}

	}

	@Override
	public void onDetachedFromWindow(int flag) {
		if (mAitalkPageController.onDetachedFromWindow(flag)) {
		}
	}

	@Override
	public void onRestart(int flag) {
		super.onRestart(flag);
		mAitalkPageController.onRestart(flag);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		// Both mode buttons behave the same: when idle they toggle the mode, and during a
		// recording the switch is refused.
		case R.id.tg_control_photo:
			if (!isvedio) {
				setCameraChange(cameraType);
			} else {
				playVoice();
				Toast.makeText(mContext, R.string.toast_not_camera,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tg_control_camera:
			if (!isvedio) {
				setCameraChange(cameraType);
			} else {
				playVoice();
				Toast.makeText(mContext, R.string.toast_not_camera,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_camera:
			// Capture needs mounted external storage; otherwise only a toast is shown.
			if (ExistSDCard()) {
				setCameraType(cameraType);
			} else {
				Toast.makeText(mContext, R.string.toast_not_card,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Tapping the recording indicator stops the recording and brings back the idle button.
		case R.id.iv_cameraing:
			iv_camera.setVisibility(View.VISIBLE);
			iv_cameraing.setVisibility(View.GONE);
			mPreview.recordEnd();
			isvedio = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the button pair and the flag without calling recordEnd, so it changes only this
	 * page's state.
	 */
	public void notcamera() {
		iv_camera.setVisibility(View.VISIBLE);
		iv_cameraing.setVisibility(View.GONE);
		isvedio = false;
	}

	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * The parameter shadows the field. In video mode a call while recording stops it, so the same
	 * control starts and stops. Video needs getSDCardAvailSize2 above 30, photos above 10.
	 */
	private void setCameraType(boolean cameraType) {
		if (cameraType) {
			if (isvedio) {// 已经开始录像了
				iv_camera.setVisibility(View.VISIBLE);
				iv_cameraing.setVisibility(View.GONE);
				mPreview.recordEnd();
				isvedio = false;
			} else {
				if (DrivingRecorderUtil.getSDCardAvailSize2() <= 30) {
					Toast.makeText(mContext, R.string.label_toast_vedio_size,
							Toast.LENGTH_SHORT).show();
				} else {
					// The buttons swap before recordBegin so the failure branch can restore them.
					iv_camera.setVisibility(View.GONE);
					iv_cameraing.setVisibility(View.VISIBLE);
					// If DrivingRecorderUtil.isRecording is already set, this call ends that
					// recording instead of starting one, and isvedio stays false.
					if (!DrivingRecorderUtil.isRecording) {
						// The file goes to mRecVideoDir plus "/" plus the current time token and
						// ".mp4".
						boolean record = mPreview.recordBegin(
								DrivingRecorderUtil.mRecVideoDir.toString()
										+ "/",
								DrivingRecorderUtil.getCurTimeToken() + ".mp4");
						if (record) {
							isvedio = true;
						} else {
							iv_camera.setVisibility(View.VISIBLE);
							iv_cameraing.setVisibility(View.GONE);
							// The error dialog's confirm button also leaves this page.
							showFirstDialog("录像初始化失败。");
						}
					} else {
						mPreview.recordEnd();
						iv_camera.setVisibility(View.VISIBLE);
						iv_cameraing.setVisibility(View.GONE);
					}
				}
			}
		} else {
			if (DrivingRecorderUtil.getSDCardAvailSize2() <= 10) {
				Toast.makeText(mContext, R.string.label_toast_pic_size,
						Toast.LENGTH_SHORT).show();
			} else {
				mPreview.takePicture();
			}
		}
	}

	/**
	 * The visible icon follows the new mode: from false (photo icon shown) a call shows img_camera
	 * and sets true; the next call reverses it.
	 */
	private void setCameraChange(boolean cameraType) {
		if (cameraType) {
			img_camera.setVisibility(View.GONE);
			img_photo.setVisibility(View.VISIBLE);
			this.cameraType = false;
		} else {
			img_camera.setVisibility(View.VISIBLE);
			img_photo.setVisibility(View.GONE);
			this.cameraType = true;
		}
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true in every case, so the key is always consumed; if the controller does not
		// handle it, the intro timer is cancelled and the page goes back.
		if (!mAitalkPageController.onKeyDown(keyCode, event)) {
			time.cancel();
			goBack();
		}
		return true;
	}

	@Override
	public void onResume() {
		mAitalkPageController.onResume();
	}

	@Override
	public int getMyViewPosition() {
		// Fixed position of this page; command 102 passes it to showJumpPrevious.
		return 9;
	}

	@Override
	public void onBluetoothCommandChanged(int commandID, String tag) {
		if (!mAitalkPageController.onBluetoothCommandChanged(commandID, tag)) {
			// Every command the controller does not consume must carry a decimal tag, because it
			// is parsed before the command ID is checked.
			int timeID = Integer.parseInt(tag);
			// Commands 83 and 81 act like the two mode buttons.
			if (commandID == 83) {
				if (!isvedio) {
					setCameraChange(cameraType);
				} else {
					playVoice();
					Toast.makeText(mContext, R.string.toast_not_camera,
							Toast.LENGTH_SHORT).show();
				}
			} else if (commandID == 81) {
				if (!isvedio) {
					setCameraChange(cameraType);
				} else {
					playVoice();
					Toast.makeText(mContext, R.string.toast_not_camera,
							Toast.LENGTH_SHORT).show();
				}
			} else if (commandID == 84
					|| commandID == 82
					|| commandID == 85
					|| commandID == 86) {
				// these commands are ignored on this page
			} else if (commandID == 101) {
				// With tag above 5 the controller's page is shown; otherwise a picture or
				// recording starts as for iv_camera, for example tag "3" calls setCameraType, but
				// without the storage-mounted check.
				if (timeID > 5) {
					mAitalkPageController.showPage();
				} else {
					setCameraType(cameraType);
				}
			} else if (commandID == 102) {
				// With tag above 5 navigation jumps back using this page's position; otherwise it
				// is a plain goBack.
				if (timeID > 5) {
					mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag,
							MAnimation.push_right_in,
							MAnimation.push_right_out);
				} else {
					goBack();
				}
			}
		}
	}

	/**
	 * Raises the music stream to its maximum when it is lower, then plays cutover_err; any
	 * exception is only printed, so a sound failure does not stop the caller.
	 */
	private void playVoice() {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int MAX_VOLUME = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (volume < MAX_VOLUME) {
				audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, // 指定流
						MAX_VOLUME, // 设置音量
						AudioManager.FLAG_PLAY_SOUND);// 设置模式为有声音
			}
			player = MediaPlayer.create(mContext, R.raw.cutover_err);
			player.start();
			// The player is released in onCompletion once playback ends.
			player.setOnCompletionListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();

	}

	@Override
	public void onPause(int flag) {
		super.onPause(flag);
		// Pausing always leaves the page, so it never stays open across a pause.
		goBack();
	}

	@Override
	public void onDiscernResponse(DiscernResult result) {
		super.onDiscernResponse(result);
		mAitalkPageController.onDiscernResponse(result);
	}

	@Override
	public void onPlayCallBack(int requestType, int callBackData) {
		super.onPlayCallBack(requestType, callBackData);
		mAitalkPageController.onPlayCallBack(requestType, callBackData);
	}

	@Override
	public void onDiscernError(int errCode) {
		super.onDiscernError(errCode);
		mAitalkPageController.onDiscernError(errCode);
	}

	/**
	 * The custom layout is set after show(); an AlertDialog installs its own content when first
	 * shown.
	 */
	public void showFirstDialog(String s) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.layout_textview);
		TextView title = (TextView) dialog.findViewById(R.id.tv_push_title);
		title.setText("行车记录仪");
		TextView contextTV = (TextView) dialog
				.findViewById(R.id.tv_push_content);
		contextTV.setTextSize(18);
		contextTV.setText(s);
		TextView confirmText = (TextView) dialog
				.findViewById(R.id.push_dialog_confirm);
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CameraPage.this.goBack();
			}
		});
	}

	/**
	 * Only onFinish does work: after 4000 ms it closes the intro dialog; the 1000 ms ticks do
	 * nothing.
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The timer is started only where the dialog is created, so the field is set when this
			// runs.
			dialog.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private class MyDialog extends Dialog {

		public MyDialog(Context context) {
			super(context);
		}

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The flag is committed synchronously when the dialog is first created, so the
			// constructor's check skips the dialog from then on.
			setContentView(R.layout.layout_camera_dialog);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					mContext).edit();
			editor.putBoolean("cameraDialog", true);
			editor.commit();
		}
	}
}
