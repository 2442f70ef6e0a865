/*
 * Checks that a point geo URI, handed on by OutCallActivity, ends as NaviApplication's bubble POI
 * on MapViewActivity. Its name and coordinates come straight from the URI, and showing the place
 * plans no route.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A geo URI from another app shows its place on the map home. */
@RunWith(RobolectricTestRunner.class)
public class GeoUriTest {

	@Test
	public void geoUriShowsThePlaceInTheMapsBubble() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.90872,116.3975,天安门"));
		OutCallActivity out = Robolectric.buildActivity(OutCallActivity.class, view).setup().get();
		MapViewActivity activity = TestSupport.build(shadowOf(out).getNextStartedActivity()).setup().get();
		NaviApplication app = (NaviApplication) activity.getApplication();
		// Polls the bubble POI for up to 30 s, failing with the screen's texts if it never
		// appears.
		MapHomeDriver.waitFor(activity.getWindow().getDecorView(), "no place in the bubble", () -> app.getBubblePoi() != null);

		POIObject place = app.getBubblePoi();
		assertEquals("天安门", place.getName());
		assertEquals(11639750, place.getLon());
		// 39.90872 degrees in 1/100000 degree units is 3990872.
		assertEquals(3990872, place.getLat());
		// Showing a place must leave route planning untouched.
		assertFalse(NaviManager.getNaviManager().getNaviController().isRouteExist());
	}
}
