/*
 * Checks the common request header EcarUtil builds from a Location, with latitude and longitude as
 * strings and a per-request requestId, and that getVersion reports 1 for the application.
 */
package com.ellaza.android.machine.ecar.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcarUtilTest {

    @Test
    public void commonHeaderCarriesTheLocationAndTheVersionComesFromTheManifest() {
        Location here = new Location("gps");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        HashMap<String, String> headers = EcarUtil.getCommonHeader(here);
        assertEquals("39.9", headers.get("latitude"));
        assertEquals("116.4", headers.get("longitude"));
        assertEquals(1, EcarUtil.getVersion(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aLaterRequestGetsItsOwnRequestIdAndLocation() {
        Location here = new Location("gps");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        String firstId = EcarUtil.getCommonHeader(here).get("requestId");
        // Moves the main looper's clock on by a second, so the next header is built later; its
        // requestId is then expected to differ.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same Location is changed in place, so the second header must read the new
        // coordinates and not keep the first ones.
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        HashMap<String, String> later = EcarUtil.getCommonHeader(here);
        assertNotEquals(firstId, later.get("requestId"));
        assertEquals("31.2", later.get("latitude"));
        assertEquals("121.5", later.get("longitude"));
    }
}
