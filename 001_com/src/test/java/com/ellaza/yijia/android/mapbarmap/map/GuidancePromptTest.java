/*
 * Counts spoken guidance prompts by listening to every buffer written to a shadowed AudioTrack. A
 * car route is planned, then simulated guidance is started and sped up three steps. Once the
 * simulation has ended, the number of writes made after guidance started must equal the four
 * prompts expected.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.RouteSteps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

/** Guidance speaks, through the TTS, as the car nears the destination and arrives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GuidancePromptTest {

    @Test
    public void simulatedGuidanceSpeaksTheDistancesToTheDestinationAndTheArrival() {
        // Each audio write adds one entry, so the list's size is the number of writes. The byte
        // lengths only show up in the failure message.
        List<Integer> spoken = new ArrayList<Integer>();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                spoken.add(data.length);
            }
        });
        MapViewActivity home = MapHomeDriver.start();
        RouteSteps.planCarRoute(home);
        MapHomeDriver.click(home, "模拟导航");
        // Writes made up to and including the start of simulation are left out of the count.
        int before = spoken.size();
        // 5X: 2.2 km in under 30 s
        for (int i = 0; i < 3; i++) {
            MapHomeDriver.click(home, R.id.btn_fourth);
        }
        MapHomeDriver.idle(30);
        assertFalse(NaviManager.getNaviManager().getNaviController().isSimulating());
        // 1 km, 500 m and 200 m before 西单, and the arrival
        assertEquals(spoken.toString(), 4, spoken.size() - before);
    }
}
