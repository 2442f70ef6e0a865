/*
 * Measures the map's scale by long-pressing two screen points 264 pixels apart and asking the
 * controller for the distance between the places the bubble reports. After zooming in to level 16
 * with the plus button, that span must lie between 200 and 1000 metres. One more zoom step must
 * shrink it.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ellaza.android.navi.NaviMapView;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.MapViewStarter;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.TestSupport;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map home: the map's scale, as long presses on it find places. */
@RunWith(RobolectricTestRunner.class)
public class MapScaleTest {

	/** 天安门 in the engine stand-in's POI file. */
	private static final Point TIANANMEN = new Point(11639750, 3990872);

	@Test
	public void longPresses264PixelsApartAreStreetsApartAndCloserAfterZoomIn() throws Exception {
		MapViewActivity activity = TestSupport.start();
		NaviMapView map = (NaviMapView) activity.findViewById(R.id.navi_mapview);
		map.getController().setWorldCenter(TIANANMEN);
		// 放大 up to a street-level map, 16
		while (map.getController().getZoomLevel() < 16) {
			activity.findViewById(R.id.imbtn_zoomup_plus).performClick();
		}
		int street = spanOf264Pixels(map);
		// The span in metres is also the failure message, so a failing run shows the measured
		// value.
		assertTrue(street + " m", street > 200 && street < 1000);
		activity.findViewById(R.id.imbtn_zoomup_plus).performClick();
		int closer = spanOf264Pixels(map);
		assertTrue(closer + " m after 放大, " + street + " m before", closer < street);
	}

	/** Metres between the places that long presses on the map's centre and 264 px right of it give. */
	private static int spanOf264Pixels(NaviMapView map) throws InterruptedException {
		float x = map.getWidth() / 2f;
		float y = map.getHeight() / 2f;
		// The centre is pressed first, then the point to its right. Each press waits for a new
		// bubble place, so the second press cannot reuse the first one's result.
		POIObject centre = longPress(map, x, y);
		// The distance is taken between the points of the two bubble places the presses returned,
		// not between the raw touch coordinates.
		return map.getController().distance(centre.getPoint(), longPress(map, x + 264, y).getPoint());
	}

	/** Holds a finger on the map until the bubble names the place, then lifts it. */
	private static POIObject longPress(NaviMapView map, float x, float y) throws InterruptedException {
		NaviApplication app = (NaviApplication) map.getContext().getApplicationContext();
		// The earlier bubble place is kept, so the wait ends only on a newly set place, even when
		// two presses resolve to equal places.
		POIObject before = app.getBubblePoi();
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		MapViewStarter.waitFor(() -> app.getBubblePoi() != null && app.getBubblePoi() != before, 5);
		// UP reuses the DOWN's time t and comes after the wait, so the finger has stayed down long
		// enough to count as a long press.
		map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		return app.getBubblePoi();
	}
}
