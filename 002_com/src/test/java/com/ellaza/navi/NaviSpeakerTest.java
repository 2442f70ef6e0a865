/*
 * Checks that an enqueued prompt is played to an AudioTrack between the session's soundBegin and
 * soundEnd events, and that nothing is played once the session has been cleaned up. Setup starts
 * the native environment, then the session with a handler that records event types, then a
 * ShadowAudioTrack listener that counts bytes; teardown undoes these in reverse order. The work a
 * prompt needs runs only when a test idles the main looper.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import com.ellaza.mapdal.NativeEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaking a prompt as the head unit's pages do: camera voice settings, then NaviSpeaker.enqueue,
 * whose PCM the engine hands to TTSManager's AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviSpeakerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final NaviSession session = NaviSession.getInstance();
	private final List<Integer> events = new ArrayList<Integer>();
	/**
	 * Bytes written to any AudioTrack during this test, summed by the listener; the tests only
	 * assert whether it is zero.
	 */
	private final int[] written = new int[1];
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
			new ShadowAudioTrack.OnAudioDataWrittenListener() {
				public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
					written[0] += data.length;
				}
			};

	@Before
	public void initEngine() throws Exception {
		// no prompt left queued by an earlier test, whose turn to speak its looper dropped
		NaviSpeaker.stop();
		NativeEnv.init(context, context.getFilesDir().getPath() + "/navi", "navi", 160);
		session.init(context, new NaviSession.EventHandler() {
			public void onNaviSessionEvent(int eventType, Object param) {
				events.add(eventType);
			}
		}, new NaviSessionParams());
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void cleanup() {
		// Listeners are registered statically on ShadowAudioTrack, so this one is removed here;
		// otherwise later tests' audio would add to this instance's counter.
		ShadowAudioTrack.removeAudioDataListener(listener);
		session.cleanup();
		NativeEnv.cleanup();
	}

	@Test
	public void speaksAPromptThroughTheTts() {
		CameraSystem.setFilterMode(CameraSystem.FilterMode.standard);
		CameraSystem.enableVoice(true);
		NaviSpeaker.enqueue("电子眼播报已开启");
		// The prompt counts as playing right after enqueue because nothing queued on the main
		// looper has run yet.
		assertTrue(NaviSpeaker.isPlaying());
		// Idling runs what is queued on the main looper, so the prompt is spoken to its end before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(NaviSpeaker.isPlaying());
		assertTrue(written[0] > 0);
		// The int cast makes both arguments primitive, which avoids an ambiguous choice between
		// assertEquals(long, long) and assertEquals(Object, Object).
		assertEquals(NaviSession.Event.soundBegin, (int) events.get(0));
		assertEquals(NaviSession.Event.soundEnd, (int) events.get(1));
	}

	@Test
	public void promptsAfterTheSessionIsCleanedUpAreNotPlayed() {
		// The session is cleaned up here, before the enqueue, and @After then cleans it up a
		// second time.
		session.cleanup();
		NaviSpeaker.enqueue("小精灵电量低，请您及时充电");
		shadowOf(Looper.getMainLooper()).idle();
		// Zero means the listener saw no AudioTrack write at all, even after idling.
		assertEquals(0, written[0]);
	}
}
