/*
 * Checks that MSoundManager, after loading a one-second sound, plays it through on a forced play
 * and tells its listener once when it ends.
 */
package com.ellaza.android.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MSoundManagerTest {
	/**
	 * A shared instance, destroyed after each test.
	 */
	private final MSoundManager sound = MSoundManager.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void destroy() {
		sound.destroy();
	}

	@Test
	public void aForcedPlayPlaysTheCurrentSoundToItsEnd() {
		// Robolectric's player treats the file as 1000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("prompt.mp3"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		final int[] ended = new int[1];
		sound.setOnSoundStateListener(new OnSoundStateListener() {
			public void playSoundCallBack() {
				ended[0]++;
			}
		});
		assertTrue(sound.play("prompt.mp3"));
		sound.play(true);
		// Running a second of main-looper time carries playback to the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, ended[0]);
	}
}
