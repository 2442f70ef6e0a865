/*
 * Drives the camera preview surface, still capture and video recording for the page set through
 * setCameraPage. That page must be set before the surface is created, because failures and the
 * timer write to it. A photo's JPEG bytes are written to a file and preview is restarted
 * afterwards. Recording hands the unlocked camera to a MediaRecorder and starts a one-second
 * ticker for the page's timer text. recordEnd undoes this and also runs when the surface is
 * destroyed, before the camera is released, while DrivingRecorderUtil.isRecording tracks whether a
 * recording has started.
 */
package com.ellaza.android.machine.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.machine.DrivingRecorderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 行车记录仪预览: owns the Camera and the MediaRecorder, takes photos into
 * DrivingRecorderUtil.sdcard_picPath and records videos into the folder given to recordBegin.
 * The camera opens when the surface is created and is released when it is destroyed.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	private Context mContext;
	private CameraPage mCameraPage;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	/**
	 * A Handler made with no arguments is bound to the thread that builds the view, so the ticker
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler();
	/** 录像秒数 */
	private long mRecordSeconds;

	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every 1000 ms until recordEnd removes it, so the seconds are a count
			// of ticks and not a clock reading.
			mRecordSeconds++;
			mCameraPage.tvTime.setText(OutCallingPage.formatSmallTime(mRecordSeconds));
			mHandler.postDelayed(this, 1000);
		}
	};

	private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The file name is the current time token plus .jpg, placed in the shared picture
			// folder.
			File file = new File(DrivingRecorderUtil.sdcard_picPath,
					DrivingRecorderUtil.getCurTimeToken() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
				Toast.makeText(mContext, "照片保存成功...", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Preview stops once takePicture runs, so it is restarted here even when saving
			// failed.
			camera.startPreview();
		}
	};

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		getHolder().addCallback(this);
		getHolder().setKeepScreenOn(true);
	}

	public void setCameraPage(CameraPage cameraPage) {
		mCameraPage = cameraPage;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The camera is opened only when none is held; surfaceDestroyed sets it back to null.
			if (mCamera == null) {
				mCamera = Camera.open();
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// If opening failed, mCamera stays null, so takePicture and recordBegin then do
			// nothing.
			mCameraPage.showFirstDialog("照相机开启失败。");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recording must stop and the camera be locked again before the camera is released
		// below.
		recordEnd();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 拍照; does nothing while there is no camera.
	 */
	public void takePicture() {
		if (mCamera != null) {
			mCamera.takePicture(null, null, mJpegCallback);
		}
	}

	/**
	 * 开始录像 into dir + name; false when there is no camera or the recorder cannot start.
	 */
	public boolean recordBegin(String dir, String name) {
		if (mCamera == null) {
			return false;
		}
		try {
			mMediaRecorder = new MediaRecorder();
			// The camera is unlocked before setCamera so the recorder can use it; the calls then
			// follow the order MediaRecorder requires: sources, profile, output file, preview,
			// prepare, start.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
			mMediaRecorder.setOutputFile(dir + name);
			mMediaRecorder.setPreviewDisplay(getHolder().getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the half-built recorder is released and the camera locked back, so
			// preview and photos keep working.
			mMediaRecorder.release();
			mMediaRecorder = null;
			mCamera.lock();
			return false;
		}
		// State changes only after start succeeds, so a failed attempt leaves the timer hidden and
		// isRecording as it was.
		DrivingRecorderUtil.isRecording = true;
		mRecordSeconds = 0;
		mCameraPage.tvTime.setText(OutCallingPage.formatSmallTime(0));
		mCameraPage.timerLayout.setVisibility(View.VISIBLE);
		// The first tick comes one second after start, moving the display from 0 to 1 second.
		mHandler.postDelayed(mTicker, 1000);
		return true;
	}

	/**
	 * 停止录像
	 */
	public void recordEnd() {
		if (mMediaRecorder != null) {
			try {
				// stop throws a RuntimeException when no valid data was recorded, for example when
				// it is called right after start; the exception is caught so that release and
				// relock still happen.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			mCamera.lock();
			mHandler.removeCallbacks(mTicker);
			mCameraPage.timerLayout.setVisibility(View.GONE);
		}
		// Cleared even when no recorder existed, so repeated calls leave it false.
		DrivingRecorderUtil.isRecording = false;
	}
}
