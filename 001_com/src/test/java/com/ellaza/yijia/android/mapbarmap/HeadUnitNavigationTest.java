/*
 * Checks that a machine.nav URI forwarded by OutCallActivity first shows the locating dialog while
 * there is no fix, and plans nothing yet. Once a GPS fix is fed in, the dialog closes and a route
 * is planned. The route's last point must equal the URI's destination.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;

import com.ellaza.android.navi.NaviController;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The head-unit app's ECar service sends a destination as machine.nav:name,lon,lat; the
 * map waits for a fix and navigates there.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitNavigationTest {

	@Test
	public void machineNavWaitsForAFixThenNavigatesToTheDestination() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("machine.nav:故宫博物院,116.397,39.916"));
		OutCallActivity out = Robolectric.buildActivity(OutCallActivity.class, view).setup().get();
		MapViewActivity activity = TestSupport.build(shadowOf(out).getNextStartedActivity()).setup().get();
		// Four seconds of app time with no fix: the dialog must be up and no route may exist yet.
		TestSupport.idle(4);

		NaviController navi = NaviManager.getNaviManager().getNaviController();
		// The latest dialog is held so the same one can be checked as closed after the fix.
		Dialog locating = ShadowDialog.getLatestDialog();
		assertTrue(locating.isShowing());
		assertTrue(TestSupport.text(locating.getWindow().getDecorView()),
				TestSupport.text(locating.getWindow().getDecorView())
						.contains(activity.getString(R.string.navi_shortcut_locing)));
		assertFalse(navi.isRouteExist());

		// The fix is the route's start; it differs from the destination, so the route must
		// actually be planned.
		TestSupport.fix(116.4, 39.9);
		TestSupport.idle(4);
		assertFalse(locating.isShowing());
		assertTrue(navi.isRouteExist());
		List<Point> path = navi.getRouteInfo().mLinePath;
		// The last path point is the destination: 116.397 and 39.916 become 11639700 and 3991600
		// in 1/100000 degree.
		assertEquals(new Point(11639700, 3991600), path.get(path.size() - 1));
	}
}
