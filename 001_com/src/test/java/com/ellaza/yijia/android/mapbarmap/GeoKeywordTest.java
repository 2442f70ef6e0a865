/*
 * Drives the keyword form of a geo URI end to end. OutCallActivity takes the VIEW intent and
 * records the activity it starts. The test builds that intent as MapViewActivity and waits for the
 * map home. It then simulates a network fix, since the search waits for a position. The place
 * found is read from NaviApplication's bubble POI, which the wait polls until it is set.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A geo URI that names a place instead of a point (geo:0,0?q=name) is searched for, and the
 * place found is shown on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoKeywordTest {

	@Test
	public void geoUriWithANameShowsThePlaceFound() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=故宫博物院"));
		OutCallActivity out = Robolectric.buildActivity(OutCallActivity.class, view).setup().get();
		// Robolectric records a started activity without launching it, so the test builds the
		// forwarded intent itself.
		MapViewActivity activity = TestSupport.build(shadowOf(out).getNextStartedActivity()).setup().get();
		TestSupport.mapHome(activity);
		// the search waits for the network's position
		Location cell = new Location(LocationManager.NETWORK_PROVIDER);
		cell.setLongitude(116.4);
		cell.setLatitude(39.9);
		cell.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(cell);
		MapHomeDriver.waitFor(activity.getWindow().getDecorView(), "no place found",
				() -> ((NaviApplication) activity.getApplication()).getBubblePoi() != null);
		POIObject place = ((NaviApplication) activity.getApplication()).getBubblePoi();
		assertNotNull(place);
		assertEquals("故宫博物院", place.getName());
		// Expected values are in 1/100000 degree, the same units as the URI tests: 116.397 becomes
		// 11639700.
		assertEquals(11639700, place.getLon());
		assertEquals(3991600, place.getLat());
	}
}
