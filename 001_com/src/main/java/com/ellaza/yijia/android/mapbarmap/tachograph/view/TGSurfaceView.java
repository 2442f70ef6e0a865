/*
 * Shows the camera preview for the driving recorder, records MP4 video and saves single preview
 * frames as JPEG files. Camera setup runs on the first surfaceChanged after surfaceCreated: it
 * picks the largest preview size, starts preview and, when TGViewEvent allows it, starts recording
 * at once. Recording hands the unlocked camera to a MediaRecorder, and stopRecord locks it back
 * and restarts preview. Both paths report to TGViewEvent through startChronometer and
 * stopChronometer, which own the shared DrivingRecorderUtil.isRecording flag.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class TGSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private Camera.Parameters parameters = null;
	private SurfaceHolder mSurfaceHolder;
	private File mRecVideoFile = null;
	private String videoName = null;
	private Context mContext = null;
	/**
	 * Largest-area supported preview size, picked on the first surfaceChanged and reused as the
	 * video size, so startRecord needs that setup to have run.
	 */
	private Camera.Size bestSize = null;
	/**
	 * Camera setup runs only on the first surfaceChanged of each surface, so later size changes never redo
	 * parameters or restart recording.
	 */
	private boolean isFirstChanged = true;
	/**
	 * Set by takePicture and cleared by onPreviewFrame after one frame is saved, so each call
	 * gives at most one photo.
	 */
	private boolean getOnePic = false;
	// view的监听类，用于页面上消息处理的监听。
	private TGViewEvent mTGViewEvent = null;

	public TGSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initSurface();
	}

	public TGSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurface();
	}

	public TGSurfaceView(Context context, TGViewEvent tgViewEvent) {
		super(context);
		mContext = context;
		mTGViewEvent = tgViewEvent;
		initSurface();
	}

	/**
	 * The push-buffer surface type is what camera preview needs on older Android versions, and
	 * keeping the screen on stops the device sleeping while recording.
	 */
	private void initSurface() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.setKeepScreenOn(true);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the default camera only when none is held; on failure the message dialog's
			// confirm also leaves the screen, because its flag is true.
			if (mCamera == null) {
				mCamera = Camera.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mTGViewEvent.showFirstDialog("\u7167\u76f8\u673a\u5f00\u542f\u5931\u8d25\u3002", true);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (isFirstChanged) {
			if (mCamera != null) {
				// 设置摄像头参数
				isFirstChanged = false;

				parameters = mCamera.getParameters();
				// 取手机支持的分辨率中面积最大的作为最优分辨率
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				// Keeps the size with the largest width times height, e.g. 1280x720 (921600) beats
				// 640x480 (307200); equal areas keep the earlier entry because the test is strict.
				bestSize = sizes.get(0);
				for (int i = 1; i < sizes.size(); i++) {
					int nSupportedPreviewBestWith = bestSize.width
							* bestSize.height;
					int nSupportedPreviewWith = sizes.get(i).width
							* sizes.get(i).height;
					if (nSupportedPreviewBestWith < nSupportedPreviewWith) {
						bestSize = sizes.get(i);
					}
				}
				parameters.setPreviewSize(bestSize.width, bestSize.height);
				// 预览帧回调，用于拍照
				mCamera.setPreviewCallback(this);

				mCamera.setParameters(parameters);
				try {
					mCamera.setPreviewDisplay(holder);
					mCamera.startPreview();
					// Auto recording starts only if the setting is on and the storage check in
					// initDrivingRecorder left isLimits false.
					if (!mTGViewEvent.isLimits && mTGViewEvent.isAutoRecording) {
						MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
								"drivingrecorder_event", "\u884c\u8f66\u8bb0\u5f55\u4eea\u70b9\u51fb\u5f55\u50cf");
						startRecord();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure here releases the camera, so later calls find mCamera null.
					if (mCamera != null) {
						mCamera.release();
						mCamera = null;
					}
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		distoryResource();
		isFirstChanged = true;
	}

	/**
	 * 开始录像
	 */
	public void startRecord() throws Exception {
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		} else {
			mMediaRecorder.reset();
		}
		// The camera must be stopped and unlocked before MediaRecorder can take it over;
		// stopRecord locks it again.
		mCamera.stopPreview();
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// From SDK version 8 a high-quality CamcorderProfile sets the format and encoders; below
		// that MPEG-4, H.264 and AMR-NB are set one by one. In both cases the video size is then
		// replaced with bestSize.
		if (DrivingRecorderUtil.CURSDKVERSION >= 8) {

			CamcorderProfile targetProfile = CamcorderProfile
					.get(CamcorderProfile.QUALITY_HIGH);

			mMediaRecorder.setProfile(targetProfile);

		} else {
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 设置导出文件格式
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 设置视频编码为
																			// H264
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		mMediaRecorder.setVideoSize(bestSize.width, bestSize.height);

		videoName = DrivingRecorderUtil.getCurTimeToken();
		try {
			// The name starts with the current time token and ends in .mp4; createTempFile adds a
			// unique part, so segments never overwrite each other.
			mRecVideoFile = File.createTempFile(videoName, ".mp4",
					DrivingRecorderUtil.mRecVideoDir);
		} catch (IOException e1) {
			e1.printStackTrace();
			releaseMediaRecorder();
			throw e1;
		}
		mMediaRecorder.setOutputFile(mRecVideoFile.getAbsolutePath());

		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());// 设置显示视频的SurfaceView对象
		try {
			// startChronometer runs between prepare and start, so the recording flag and timers
			// are on when recording begins.
			mMediaRecorder.prepare();
			mTGViewEvent.startChronometer();
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseMediaRecorder();
		} catch (Exception e) {
			releaseMediaRecorder();
			throw new Exception();
		}
	}

	/**
	 * 停止录像
	 */
	public void stopRecord() {
		if (mMediaRecorder != null) {

			try {
				// stop is called only while the shared flag says recording; stopChronometer then
				// clears the flag and the timers.
				if (DrivingRecorderUtil.isRecording) {
					mMediaRecorder.stop();
					mTGViewEvent.stopChronometer();
				}
				mMediaRecorder.release();
				mMediaRecorder = null;

				if (mCamera != null) {
					mCamera.lock();// 重新锁定相机
					mCamera.startPreview();
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (DrivingRecorderUtil.isRecording) {
					mTGViewEvent.stopChronometer();
					mMediaRecorder.release();
					mMediaRecorder = null;
					if (mCamera != null) {
						mCamera.lock();// 重新锁定相机
						mCamera.startPreview();
					}
				}

			}
		}
	}

	public void takePicture() {
		if (mCamera != null) {
			MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
					"drivingrecorder_event", "\u884c\u8f66\u8bb0\u5f55\u4eea\u70b9\u51fb\u62cd\u7167");
			getOnePic = true;
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void releaseMediaRecorder() {
		stopRecord();
	}

	/**
	 * The recorder goes first because stopRecord locks the camera and restarts its preview, which
	 * needs the camera still open.
	 */
	public void distoryResource() {
		releaseMediaRecorder();
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
		if (getOnePic) {
			rawByteArray2RGBABitmap2(data, camera.getParameters()
					.getPreviewSize().width, camera.getParameters()
					.getPreviewSize().height);
			getOnePic = false;
		}
	}

	private void rawByteArray2RGBABitmap2(byte[] data, int width, int height) {
		FileOutputStream out = null;
		try {
			// Uses the preview format from parameters, set in surfaceChanged, and compresses the
			// whole frame at JPEG quality 80 into sdcard_picPath under a name built from the
			// current time token.
			YuvImage bmp = new YuvImage(data, parameters.getPreviewFormat(),
					width, height, null);
			if (bmp != null) {
				String filePath = DrivingRecorderUtil.sdcard_picPath
						+ DrivingRecorderUtil.getCurTimeToken() + ".jpg";
				File curFile = new File(filePath);
				out = new FileOutputStream(curFile);
				bmp.compressToJpeg(new Rect(0, 0, bmp.getWidth(),
						bmp.getHeight()), 80, out);
				out.flush();
				out.close();
				Toast.makeText(mContext, "\u7167\u7247\u4fdd\u5b58\u6210\u529f...", Toast.LENGTH_SHORT).show();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
