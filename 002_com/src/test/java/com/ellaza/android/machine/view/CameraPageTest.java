/*
 * Runs the dash cam page on the shadowed camera and recorder. A back camera and a high-quality
 * recording profile are registered before the app starts, and the card is reported mounted;
 * openRecorder then sets how much room the card has before opening the page. Photos are taken by
 * clicking the shutter view and counted as files in DrivingRecorderUtil.sdcard_picPath. Video is
 * checked through the recording flag and the shadow of the preview's MediaRecorder. One test
 * follows a photo from the shutter to the photo wall and on to the share chooser.
 */
package com.ellaza.android.machine.view;

import static com.ellaza.android.machine.MachineTestSupport.app;
import static com.ellaza.android.machine.MachineTestSupport.idle;
import static com.ellaza.android.machine.MachineTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.ellaza.android.machine.DrivingRecorderUtil;
import com.ellaza.android.machine.MainActivity;
import com.ellaza.android.machine.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dash cam. A photo and a video go to DrivingRecorderUtil's folders while the card has
 * room; the photo wall shows the photos and shares one.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPageTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Preview preview;

	@Before
	public void onMainPage() {
		// the head unit's back camera and what it records at high quality
		Camera.CameraInfo back = new Camera.CameraInfo();
		// Registered as camera 0, the id the profile below is added for, before startMain, so it
		// is present when the app first looks.
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Profile values in order: 30 s duration, high quality, MPEG-4 file, H.264 video at
		// 2,000,000 bit/s and 30 frames a second in 1280 by 720, then AAC audio at 96,000 bit/s,
		// 44,100 Hz, one channel.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
				2000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		controller = startMain();
		activity = controller.get();
		activity.findViewById(R.id.btn_try_use).performClick();
		idle(1000);
		// The mounted state is set after the start and before any page that writes to the card is
		// opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	/** Opens the recorder with megabytes free on the card; its surface is made, as the system does. */
	private void openRecorder(int megabytes) {
		// The shadow's blocks are 4096 bytes, so megabytes * 256 free and available blocks make
		// exactly that many megabytes: 100 gives 25,600 blocks. The total of 100,000 blocks is
		// about 390 megabytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, megabytes * 256,
				megabytes * 256);
		// btn_main_right opens the recorder page, which is index 9.
		activity.findViewById(R.id.btn_main_right).performClick();
		idle(1000);
		assertEquals(9, activity.getCurrentPageIndex());
		preview = (Preview) activity.findViewById(R.id.surfaceview);
		preview.surfaceCreated(preview.getHolder());
	}

	private MediaRecorder recorder() {
		// Reads the preview's private mMediaRecorder by name, so the shadow checked is the
		// recorder the page recorded with.
		return ReflectionHelpers.getField(preview, "mMediaRecorder");
	}

	@Test
	public void aPhotoAndAVideoAreRecordedAndThePhotoIsSharedFromTheWall() {
		openRecorder(100);
		// In photo mode the shutter click writes the picture without any idle, so the folder holds
		// exactly one file right afterwards.
		activity.findViewById(R.id.iv_camera).performClick();
		File[] photos = new File(DrivingRecorderUtil.sdcard_picPath).listFiles();
		assertEquals(1, photos.length);

		// tg_control_photo switches to video mode; the next shutter click starts recording and
		// iv_cameraing stops it.
		activity.findViewById(R.id.tg_control_photo).performClick();
		activity.findViewById(R.id.iv_camera).performClick();
		assertTrue(DrivingRecorderUtil.isRecording);
		ShadowMediaRecorder recording = shadowOf(recorder());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
		// The output file lies directly under mRecVideoDir; the trailing slash keeps a sibling
		// folder with the same prefix from passing.
		assertTrue(recording.getOutputPath().startsWith(DrivingRecorderUtil.mRecVideoDir.toString() + "/"));
		activity.findViewById(R.id.iv_cameraing).performClick();
		assertFalse(DrivingRecorderUtil.isRecording);

		// The event is passed as null, so this works only while onKeyDown reads nothing but the
		// key code.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		idle(1000);
		activity.findViewById(R.id.btn_share).performClick();
		idle(1000);
		GridView wall = (GridView) activity.findViewById(R.id.photo_wall);
		// The wall's adapter items are path strings, so the first one equals the photo's File as
		// text.
		assertEquals(photos[0].toString(), wall.getAdapter().getItem(0));
		wall.getAdapter().getView(0, null, wall).findViewById(R.id.photo).performClick();
		idle(1000);
		assertEquals(12, activity.getCurrentPageIndex());
		activity.findViewById(R.id.ly_share).performClick();
		// The share click starts a chooser. The ACTION_SEND it wraps sits in EXTRA_INTENT and
		// carries the photo as a file URI in EXTRA_STREAM.
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(photos[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withTooLittleRoomNeitherAPhotoNorAVideoIsTaken() {
		// 8 megabytes is below what a photo needs, 20 is enough for a photo but not for a video,
		// and 100 is enough for both; the exact limits are not fixed here.
		openRecorder(8);
		activity.findViewById(R.id.iv_camera).performClick();
		assertEquals(app().getString(R.string.label_toast_pic_size), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(DrivingRecorderUtil.sdcard_picPath).listFiles().length);

		activity.findViewById(R.id.tg_control_photo).performClick();
		activity.findViewById(R.id.iv_camera).performClick();
		assertEquals(app().getString(R.string.label_toast_vedio_size), ShadowToast.getTextOfLatestToast());
		assertFalse(DrivingRecorderUtil.isRecording);
	}

	@Test
	public void roomForAPhotoIsNotRoomForAVideo() {
		openRecorder(20);
		activity.findViewById(R.id.iv_camera).performClick();
		assertEquals(1, new File(DrivingRecorderUtil.sdcard_picPath).listFiles().length);
		activity.findViewById(R.id.tg_control_photo).performClick();
		activity.findViewById(R.id.iv_camera).performClick();
		assertFalse(DrivingRecorderUtil.isRecording);
	}

	@Test
	public void theModeCannotChangeWhileRecording() {
		openRecorder(100);
		activity.findViewById(R.id.tg_control_photo).performClick();
		activity.findViewById(R.id.iv_camera).performClick();
		// Switching back to photo mode during a recording is refused with a toast; the button
		// stays shown and the recording goes on.
		activity.findViewById(R.id.tg_control_camera).performClick();
		assertEquals(app().getString(R.string.toast_not_camera), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tg_control_camera).getVisibility());
		assertTrue(DrivingRecorderUtil.isRecording);
	}
}
