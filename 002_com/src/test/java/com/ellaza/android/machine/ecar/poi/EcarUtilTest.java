/*
 * Checks that EcarUtil.getCommonHeader copies a location's latitude and longitude into the header
 * map as text, and that getVersion returns the version the test manifest gives.
 */
package com.ellaza.android.machine.ecar.poi;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcarUtilTest {

    @Test
    public void commonHeaderCarriesTheLocationAndTheVersionComesFromTheManifest() {
        // headers is a static that can outlive a test, so it is cleared before the header is built
        // from this location.
        EcarUtil.headers = null;
        Location here = new Location("gps");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        HashMap<String, String> headers = EcarUtil.getCommonHeader(here);
        assertEquals("39.9", headers.get("latitude"));
        assertEquals("116.4", headers.get("longitude"));
        assertEquals(1, EcarUtil.getVersion(RuntimeEnvironment.getApplication()));
    }
}
