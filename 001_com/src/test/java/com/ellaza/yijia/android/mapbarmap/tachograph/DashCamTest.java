/*
 * Opens the dash-cam from the map tools bar, with a mounted card and a back camera set up through
 * Robolectric's static shadows before the activity starts. It accepts the first-use warning and
 * calls the preview surface's holder callbacks by hand. One test turns loop recording on and
 * advances the main looper past the ten-minute segment boundary. It then takes a photo from a
 * preview frame and shrinks the free space to trigger the low-space handling. The other test
 * destroys and recreates the surface and checks that the camera previews again.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph;

import static com.ellaza.yijia.android.mapbarmap.MapViewStarter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.MapViewStarter;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.tachograph.view.DrivingRecorderUtil;
import com.ellaza.yijia.android.mapbarmap.tachograph.view.TGSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dash-cam (TGAction 4096) opened from the map's tools bar, on the host's camera and
 * recorder. Each test starts the app in its own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class DashCamTest {
	/**
	 * Blocks per megabyte at a 4096-byte block size: 1048576 / 4096 = 256.
	 */
	private static final int MB_BLOCKS = 1024 * 1024 / 4096;

	private static void freeMb(int mb) {
		// Registers 4000 MB in all, with the given amount free and available; e.g. freeMb(80)
		// gives 80 * 256 = 20480 blocks. Registering the same path again replaces the figures,
		// which the first test uses to shrink the space while recording.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000 * MB_BLOCKS, mb * MB_BLOCKS, mb * MB_BLOCKS);
	}

	/** A mounted card with 2000 MB free and a back camera. */
	private static void cardAndBackCamera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freeMb(2000);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 faces back; the recording profile in the first test is registered for the
		// same id 0.
		ShadowCamera.addCameraInfo(0, back);
	}

	private static TGSurfaceView openRecorder(MapViewActivity activity) throws Exception {
		activity.findViewById(R.id.toolsbar_drivingrecorder).performClick();
		// The start button marks the recorder screen; the first-use dialog is read only once that
		// button exists.
		waitFor(() -> activity.findViewById(R.id.tg_control_startrecord) != null, 20);
		// the warning on first use
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals("使用行车记录仪录像功能，会占用手机大量存储空间。", ((TextView) first.findViewById(R.id.tv_push_content)).getText().toString());
		first.findViewById(R.id.push_dialog_confirm).performClick();
		// the camera preview's surface comes up
		ViewGroup recorder = (ViewGroup) activity.findViewById(R.id.tg_drivingrecorder_layout);
		TGSurfaceView surface = null;
		// The last TGSurfaceView child wins; if there is none, surface stays null and getHolder
		// below throws.
		for (int i = 0; i < recorder.getChildCount(); i++) {
			if (recorder.getChildAt(i) instanceof TGSurfaceView) {
				surface = (TGSurfaceView) recorder.getChildAt(i);
			}
		}
		SurfaceHolder holder = surface.getHolder();
		// Robolectric's fake holder does not call its callbacks itself, so every registered
		// callback gets created and then changed with an 800 by 480 size, as a real surface would
		// send.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 800, 480);
		}
		return surface;
	}

	private static String[] videos() {
		// list() gives names in no set order, so they are sorted to keep indexes stable between
		// calls; list() returns null if the folder is missing, and the sort then throws.
		String[] names = DrivingRecorderUtil.mRecVideoDir.list();
		Arrays.sort(names);
		return names;
	}

	/**
	 * Recording goes in ten-minute files, a photo is taken from the preview, and with loop
	 * recording low space takes the oldest recording first.
	 */
	@Test
	@Config(instrumentedPackages = "tg.record")
	public void recordsInSegmentsAndTakesPhotos() throws Exception {
		cardAndBackCamera();
		// A 1280 by 720 H.264 MPEG-4 profile at QUALITY_HIGH for camera 0, so the recorder finds a
		// profile to record with.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
				0, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 8000000, 30,
				1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		MapViewActivity activity = MapViewStarter.start();
		// loop recording, as the dash-cam settings store it
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("SETTINGLOOPRECORDING", true).commit();
		TGSurfaceView surface = openRecorder(activity);

		activity.findViewById(R.id.tg_control_startrecord).performClick();
		assertTrue(DrivingRecorderUtil.isRecording);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tg_timer_layout).getVisibility());
		// Starting to record creates the first segment file at once.
		assertEquals(1, videos().length);
		// Advancing the main looper runs the timers due within 65 s; 65 s is one minute five
		// seconds, so the clock shows 00:01:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertEquals("00:01:05", ((TextView) activity.findViewById(R.id.tg_control_time)).getText().toString());
		// Another 540 s makes 605 s, just past the 600 s of a ten-minute segment, so a second file
		// must exist.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(540));
		// after ten minutes a new file is begun
		assertEquals(2, videos().length);
		assertTrue(DrivingRecorderUtil.isRecording);

		activity.findViewById(R.id.tg_control_takepic).performClick();
		// the camera's next preview frame
		Camera camera = ReflectionHelpers.getField(surface, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A preview frame in the default NV21 format takes width * height * 3 / 2 bytes, e.g. 640
		// * 480 * 3 / 2 = 460800; the bytes are all zero.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		// The folder is listed right after the callback, so the photo must be written during it.
		String[] photos = new File(DrivingRecorderUtil.sdcard_picPath).list();
		assertEquals(1, photos.length);
		assertTrue(photos[0].endsWith(".jpg"));

		String[] segments = videos();
		// The space is dropped to 80 MB, and 30 s of idling gives the recorder's timers time to
		// react to it.
		freeMb(80);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// the earlier segment made room; the one being written is kept, and with too little
		// space still, recording stops
		assertEquals(Arrays.asList(segments[1]), Arrays.asList(videos()));
		assertEquals(false, DrivingRecorderUtil.isRecording);
		assertEquals("存储卡空间不足，无法继续录像。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_push_content)).getText().toString());
	}

	/** The preview comes back on the new camera when the surface is made again, as after the screen was off. */
	@Test
	public void previewComesBackWithANewSurface() throws Exception {
		cardAndBackCamera();
		MapViewActivity activity = MapViewStarter.start();
		TGSurfaceView surface = openRecorder(activity);

		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			// Destroy comes first, as when the screen goes off; create and change then follow as
			// for a new surface.
			callback.surfaceDestroyed(holder);
		}
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 800, 480);
		}
		// mCamera is read by reflection after the re-creation, so the check is on the camera the
		// surface holds now.
		Camera camera = ReflectionHelpers.getField(surface, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
	}
}
