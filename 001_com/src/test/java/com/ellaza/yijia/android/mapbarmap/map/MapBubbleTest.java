/*
 * Exercises a long press on the map home and the bubble it raises. The map is centred on a world
 * point, and a finger is held at the view's centre until the application's bubble place changes.
 * The bubble's name is then checked. Next, the marker's annotation is clicked in its left, middle
 * and right areas, checking the nearby list, the place detail and that a route now exists. Back
 * presses between the steps return to the map, so each click starts from the home screen.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ellaza.android.navi.NaviMapView;
import com.ellaza.map.Annotation;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.TestSupport;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.overlay.MMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The map home: a long press on the map and the bubble's buttons. */
@RunWith(RobolectricTestRunner.class)
public class MapBubbleTest {

	/** 天安门 in the engine stand-in's POI file. */
	private static final Point TIANANMEN = new Point(11639750, 3990872);
	/**
	 * About 1.2 km north-east of 颐和园 (11627300, 3999900 in the POI file): 0.01 degrees east and
	 * 0.0076 north, some 850 m each way; 颐和园 is still the nearest place.
	 */
	private static final Point NORTH_EAST_OF_YIHEYUAN = new Point(11628300, 4000660);

	@Test
	public void longPressShowsABubbleLeadingToNearbyDetailAndNavigation() {
		MapViewActivity activity = TestSupport.start();
		NaviMapView map = (NaviMapView) activity.findViewById(R.id.navi_mapview);
		NaviApplication app = (NaviApplication) activity.getApplication();

		// a finger held away from the nearest place: the bubble tells where the press is from it
		map.getController().setWorldCenter(NORTH_EAST_OF_YIHEYUAN);
		pressCentre(activity, map);
		// The name is built from the nearest place, a direction and a distance. About 1.2 km
		// north-east of 颐和园 is shown as 1千米.
		assertEquals("颐和园东北1千米", app.getBubblePoi().getName());

		// a finger held on the middle of the map, centred on 天安门
		map.getController().setWorldCenter(TIANANMEN);
		pressCentre(activity, map);
		// The press lands on 天安门 itself, so only the start of the name is fixed by the assertion.
		assertTrue(app.getBubblePoi().getName(), app.getBubblePoi().getName().startsWith("天安门"));
		// The annotation is read from the overlay's private mMarker field. Renaming that field
		// breaks the test at run time, not at compile time.
		Annotation bubble = ((MMarker) ReflectionHelpers.getField(
				NaviManager.getNaviManager().getBubbleOverlay(), "mMarker")).getAnnot();

		// the bubble's left button: what is nearby, around the pressed place
		map.onAnnotationClicked(bubble, Annotation.Area.leftButton);
		// Idle time lets the nearby screen load its results before its text is read.
		TestSupport.idle(2);
		String nearby = TestSupport.text(activity.findViewById(R.id.common_area));
		assertTrue(nearby, nearby.contains("中心点") && nearby.contains("天安门"));
		activity.onBackPressed();
		TestSupport.idle(2);

		// the bubble itself: the place's detail
		map.onAnnotationClicked(bubble, Annotation.Area.middleButton);
		TestSupport.idle(2);
		String detail = TestSupport.text(activity.findViewById(R.id.common_area));
		assertTrue(detail, detail.contains("天安门附近") && detail.contains("东长安街"));
		activity.onBackPressed();
		TestSupport.idle(2);

		// the right button: a route there, planned by the engine
		assertFalse(NaviManager.getNaviManager().getNaviController().isRouteExist());
		map.onAnnotationClicked(bubble, Annotation.Area.rightButton);
		TestSupport.idle(3);
		assertTrue(NaviManager.getNaviManager().getNaviController().isRouteExist());
	}

	/** Holds a finger on the middle of the map until the bubble names a new place, then lifts it. */
	private static void pressCentre(MapViewActivity activity, NaviMapView map) {
		NaviApplication app = (NaviApplication) activity.getApplication();
		// The bubble place from before the press is kept, so the wait ends only when a different
		// object is set. A place left over from an earlier press does not count.
		POIObject before = app.getBubblePoi();
		long t = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f;
		float y = map.getHeight() / 2f;
		// DOWN and UP share the down time t, which makes them one gesture. UP is sent only after
		// the wait, so the finger stays down long enough for a long press.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		MapHomeDriver.waitFor(activity.getWindow().getDecorView(), "no place in the bubble",
				() -> app.getBubblePoi() != null && app.getBubblePoi() != before);
		map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}
}
