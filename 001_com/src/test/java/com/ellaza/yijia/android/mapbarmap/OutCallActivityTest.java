/*
 * Checks how OutCallActivity hands intents on: it always finishes itself and starts
 * MapViewActivity. The tests read the forwarded intent's action and data, and the static fields in
 * Config that OutCallActivity sets. Config's fields are static and persist between handOn calls
 * within a test, so the order of steps matters.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderConfigs.Favorite;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What OutCallActivity makes of the intents other apps send it. */
@RunWith(RobolectricTestRunner.class)
public class OutCallActivityTest {

	/**
	 * Starts OutCallActivity with the intent and asserts it is finishing and has started
	 * MapViewActivity. Returns that started intent for further checks.
	 */
	private static Intent handOn(Intent intent) {
		OutCallActivity out = Robolectric.buildActivity(OutCallActivity.class, intent).setup().get();
		assertTrue(out.isFinishing());
		Intent next = shadowOf(out).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void placeAndNavigationUrisGoToTheMapWithTheirData() {
		// Each URI form is forwarded unchanged as a VIEW with the same data string. So parsing
		// happens on the map's side.
		for (String uri : new String[] { "geo:39.90872,116.3975,天安门", "nav:天安门,116.3975,39.90872",
				"machine.nav:天安门,116.3975,39.90872", "google.navigation:q=39.90872,116.3975" }) {
			Intent next = handOn(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertEquals(uri, next.getDataString());
		}
		// the head-unit app's navigation key finds this app among the MAIN + DEFAULT activities
		// (002_com's MainPage.startApp), then calls its E-Jia entry, which opens the map as it is
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT);
		// The manifest must list MapViewActivity under MAIN with DEFAULT, or the head-unit app's
		// lookup finds nothing.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).stream()
				.anyMatch(r -> MapViewActivity.class.getName().equals(r.activityInfo.name)));
		assertEquals("com.ellaza.yijia.android.mapbarmap.ejia",
				handOn(new Intent("com.ellaza.yijia.android.mapbarmap.ejia")).getAction());
	}

	@Test
	public void navigationShortcutNavigatesOnlyToAStoredOftenUsedAddress() {
		Intent shortcut = new Intent("com.ellaza.yijia.android.mapbarmap.navishortcut");
		shortcut.putExtra("name", "家");
		shortcut.putExtra("flag", 1);

		// home not set yet: the map opens without a destination
		assertEquals(Intent.ACTION_MAIN, handOn(shortcut).getAction());
		assertFalse(Config.isOneKeyNavi);
		// With no stored address, the one-key flag stays off and no destination is set.
		assertNull(Config.poiObject);

		POIObject home = new POIObject();
		home.setName("故宫博物院");
		home.setLon(11639700);
		home.setLat(3991600);
		// stored in the home slot as the favourites screens store it (the map is not up to show it)
		ContentValues values = new ContentValues();
		FavoriteProviderUtil.convertUniquenessData(values, home);
		RuntimeEnvironment.getApplication().getContentResolver().update(Favorite.CONTENT_URI, values,
				Favorite.OFTEN_ADDRESS_TRENCH + " = ?", new String[] { "1" });
		// The same shortcut, now with a stored row: still a plain MAIN start, but the destination
		// has been put into Config for the map to pick up.
		assertEquals(Intent.ACTION_MAIN, handOn(shortcut).getAction());
		assertTrue(Config.isOneKeyNavi);
		assertEquals(11639700, Config.poiObject.getLon());
		assertEquals(3991600, Config.poiObject.getLat());
	}
}
