/*
 * Stores an often-used address in the home slot, then sends the navigation shortcut through
 * OutCallActivity. The test builds the map it starts and accepts the disclaimer of a fresh
 * install. Once a fix is fed in, one-key navigation plans the route, and the test waits for it.
 * The test ends when the route's last point equals the stored address.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Point;

import com.ellaza.android.navi.NaviController;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderConfigs.Favorite;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's navigation shortcut for an often-used address navigates there on start. */
@RunWith(RobolectricTestRunner.class)
public class NaviShortcutTest {

	@Test
	public void shortcutToHomeNavigatesHomeOnceTheMapIsUp() {
		POIObject home = new POIObject();
		home.setName("故宫博物院");
		home.setLon(11639700);
		home.setLat(3991600);
		ContentValues values = new ContentValues();
		// convertUniquenessData fills the values from the POI. The update writes them into the row
		// whose OFTEN_ADDRESS_TRENCH is "1", the one the shortcut with flag 1 reads, as
		// OutCallActivityTest shows.
		FavoriteProviderUtil.convertUniquenessData(values, home);
		RuntimeEnvironment.getApplication().getContentResolver().update(Favorite.CONTENT_URI, values,
				Favorite.OFTEN_ADDRESS_TRENCH + " = ?", new String[] { "1" });

		Intent shortcut = new Intent("com.ellaza.yijia.android.mapbarmap.navishortcut");
		// The flag, not the name, picks the slot; the name is the shortcut's label.
		shortcut.putExtra("name", "家");
		shortcut.putExtra("flag", 1);
		OutCallActivity out = Robolectric.buildActivity(OutCallActivity.class, shortcut).setup().get();
		MapViewActivity activity = TestSupport.build(shadowOf(out).getNextStartedActivity()).setup().get();
		// a fresh install: the shortcut's start shows the disclaimer first
		TestSupport.accept(activity);
		// one-key navigation waits for the position, then plans the route home
		TestSupport.fix(116.4, 39.9);
		NaviController navi = NaviManager.getNaviManager().getNaviController();
		// Polls for up to 30 s, failing with the screen's texts if no route appears.
		MapHomeDriver.waitFor(activity.getWindow().getDecorView(), "no route home", navi::isRouteExist);
		assertTrue(navi.isRouteExist());
		List<Point> path = navi.getRouteInfo().mLinePath;
		// 116.397 and 39.916 are stored as 11639700 and 3991600 in 1/100000 degree; the path must
		// end there.
		assertEquals(new Point(11639700, 3991600), path.get(path.size() - 1));
	}
}
