/*
 * Checks the map home's zoom buttons and car button against the map controller. One zoom in must
 * raise the level by exactly 1, and two zoom outs must leave it one below the start. The car
 * button first toasts that positioning is under way. After a GPS fix is simulated through the
 * shadowed LocationManager, the button recentres the map on the fix.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The map home: the zoom buttons and the car button that centres the map on the fix. */
@RunWith(RobolectricTestRunner.class)
public class MapZoomTest {

	/** 天安门 in the engine stand-in's POI file. */
	private static final Point TIANANMEN = new Point(11639750, 3990872);

	@Test
	public void zoomButtonsStepTheMapAndTheCarButtonCentresOnTheFix() {
		MapViewActivity activity = TestSupport.start();
		MapController map = ((NaviMapView) activity.findViewById(R.id.navi_mapview)).getController();
		float zoom = map.getZoomLevel();
		activity.findViewById(R.id.imbtn_zoomup_plus).performClick();
		// A delta of 0 requires each click to move the level by one whole step, for example from
		// 10 to exactly 11.
		assertEquals(zoom + 1, map.getZoomLevel(), 0f);
		activity.findViewById(R.id.imbtn_zoomout_plus).performClick();
		activity.findViewById(R.id.imbtn_zoomout_plus).performClick();
		assertEquals(zoom - 1, map.getZoomLevel(), 0f);

		// no fix yet: the car button says it is locating
		activity.findViewById(R.id.imbtn_mycar_plus).performClick();
		assertEquals(activity.getString(R.string.mapview_toast_positioning), ShadowToast.getTextOfLatestToast());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestSupport.idle(1);
		// the map was moved away; the car button brings the fix back to the centre
		map.setMapCenter(TIANANMEN);
		activity.findViewById(R.id.imbtn_mycar_plus).performClick();
		TestSupport.idle(1);
		// The fix at 116.4, 39.9 degrees becomes 11640000, 3990000, because the map's points hold
		// degrees times 100000.
		assertEquals(new Point(11640000, 3990000), map.getMapCenter());
	}
}
