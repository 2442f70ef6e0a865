/*
 * Tests the voice assistant opened from the map's voice button. open clicks the button, waits
 * until an AutoViewEvent is the top view event and the recogniser's static instance exists, then
 * returns that event. hears feeds recognised text into the event's private recogniser listener, so
 * each test can speak a phrase. The tests check that a place search fills the result list and the
 * static vPois and that a spoken pick closes the assistant, that a fixed command zooms the map one
 * level, and that an unknown city sets the status text and stops recording. Every test pauses the
 * Choreographer before starting the app.
 */
package com.ellaza.yijia.android.mapbarmap.autovoice;

import static com.ellaza.yijia.android.mapbarmap.MapViewStarter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.MapViewStarter;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.autovoice.view.AutoViewEvent;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The voice assistant (AutoVoice 1) from the map's voice button. The speech SDK's stand-in
 * hears nothing, so the test speaks through the recogniser's listener as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	private static void hears(AutoViewEvent voice, String text) {
		// The listener is a private field reached by reflection, so renaming mRecoListener breaks
		// this helper at run time, not at compile time.
		RecognizerListener listener = ReflectionHelpers.getField(voice, "mRecoListener");
		listener.onEndOfSpeech();
		// One result, flagged as the last, carries the text; singletonList is immutable, so it is
		// wrapped in a fresh ArrayList.
		listener.onResults(new ArrayList<RecognizerResult>(Collections.singletonList(new RecognizerResult(text, null))), true);
		listener.onEnd(null);
	}

	/** Opens the voice assistant from the map's voice button, up to its listening. */
	private static AutoViewEvent open(MapViewActivity activity) throws InterruptedException {
		activity.findViewById(R.id.voice_on_map).performClick();
		// The assistant opens through the map's event stack, so the test waits for its event to
		// reach the top, with a limit of 20.
		waitFor(() -> NaviManager.getNaviManager().getMapViewEvent().getTopViewEvent() instanceof AutoViewEvent, 20);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_voice_area).getVisibility());
		// the recogniser is started once the prompt is over
		waitFor(() -> ReflectionHelpers.getStaticField(com.iflytek.speech.SpeechRecognizer.class, "sRecognizer") != null, 10);
		// The cast holds because the wait above already saw an AutoViewEvent on top.
		return (AutoViewEvent) NaviManager.getNaviManager().getMapViewEvent().getTopViewEvent();
	}

	/** "去+地名" is a place search; the results are listed, and the first one spoken is shown on the map. */
	@Test
	@Config(instrumentedPackages = "voice.search")
	public void spokenPlaceIsSearchedAndPickedByVoice() throws Exception {
		// the voice screen animates without end: its frames come with the main looper's clock
		ShadowChoreographer.setPaused(true);
		MapViewActivity activity = MapViewStarter.start();
		AutoViewEvent voice = open(activity);

		hears(voice, "去天安门");
		ListView results = (ListView) activity.findViewById(R.id.result_id);
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0, 20);
		// vPois is a private static list read by reflection; its first entry is the match the
		// spoken name must give.
		List<POIObject> pois = ReflectionHelpers.getStaticField(AutoViewEvent.class, "vPois");
		assertEquals("天安门", pois.get(0).getName());

		// The assistant closing and leaving the top of the event stack shows the spoken pick was
		// acted on.
		hears(voice, "第一个");
		waitFor(() -> activity.findViewById(R.id.auto_voice_area).getVisibility() != View.VISIBLE, 10);
		assertTrue(!(NaviManager.getNaviManager().getMapViewEvent().getTopViewEvent() instanceof AutoViewEvent));
	}

	/** A fixed command of the assets' menu.xml ("放大") is carried out on the map, not searched for. */
	@Test
	@Config(instrumentedPackages = "voice.command")
	public void fixedCommandZoomsTheMap() throws Exception {
		ShadowChoreographer.setPaused(true);
		MapViewActivity activity = MapViewStarter.start();
		MapController map = ((NaviMapView) activity.findViewById(R.id.navi_mapview)).getController();
		// The level is read before the assistant opens, so the comparison is against the map as it
		// was.
		float zoom = map.getZoomLevel();
		hears(open(activity), "放大");
		waitFor(() -> activity.findViewById(R.id.auto_voice_area).getVisibility() != View.VISIBLE, 10);
		// A delta of 0 demands exactly one level more, no rounding.
		assertEquals(zoom + 1, map.getZoomLevel(), 0f);
	}

	/** A city change to a city that is not in the list says so and ends the listening state. */
	@Test
	@Config(instrumentedPackages = "voice.unknowncity")
	public void unknownCityChangeIsReported() throws Exception {
		ShadowChoreographer.setPaused(true);
		MapViewActivity activity = MapViewStarter.start();
		AutoViewEvent voice = open(activity);
		hears(voice, "切换到上海");
		TextView status = (TextView) activity.findViewById(R.id.lv_status);
		// The status line must match exactly, with the city name inside the quotes.
		waitFor(() -> "没有找到“上海”相关结果".equals(status.getText().toString()), 10);
		// bRecording is private and read by reflection; false means the listening state has ended.
		assertEquals(false, (boolean) ReflectionHelpers.getField(voice, "bRecording"));
	}
}
