/*
 * Opens the tools bar on the map home and taps the city entry, then takes the intent the map
 * started for a result and builds CityActivity from it by hand. It picks 天津市 from the all-cities
 * list and checks that the picker finishes with RESULT_OK and the city as a serializable extra. It
 * then hands that result back to the map with receiveResult and checks the city title and the map
 * centre computed from the city's location string.
 */
package com.ellaza.yijia.android.mapbarmap.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.navi.NaviMapView;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.TestSupport;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The city picker, opened from the map's tools bar, returns the city chosen. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	@Test
	public void aCityPickedFromAllCitiesComesBackToTheMap() {
		MapViewActivity map = TestSupport.start();
		map.findViewById(R.id.imbtn_expand).performClick();
		map.findViewById(R.id.ll_city).performClick();
		// Robolectric does not launch started activities, so the intent is taken from the shadow
		// and the picker is built from it.
		ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
		CityActivity picker = Robolectric.buildActivity(CityActivity.class, asked.intent).setup().get();
		TestSupport.idle(1);

		// all cities, under their initials, from the engine's city list
		ListView cities = (ListView) picker.findViewById(R.id.ll_city_list_all);
		ListAdapter adapter = cities.getAdapter();
		int tianjin = -1;
		// Every position gets a fresh row view, since initials rows sit among the cities; the last
		// match wins, and with none tianjin stays -1 and getView fails.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (TestSupport.text(adapter.getView(i, null, cities)).contains("天津市")) {
				tianjin = i;
			}
		}
		// The click passes the index as both position and id.
		cities.performItemClick(adapter.getView(tianjin, null, cities), tianjin, tianjin);
		TestSupport.idle(1);

		ShadowActivity result = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		CityInfo chosen = (CityInfo) result.getResultIntent().getSerializableExtra(CityActivity.BUNDLE_KEY_CITY_RESULT);
		assertEquals("天津市", chosen.getName());

		// receiveResult delivers the picker's code and intent to the map as the answer to its
		// request.
		shadowOf(map).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());
		TestSupport.idle(1);
		assertEquals("天津市", ((TextView) map.findViewById(R.id.city_text)).getText().toString());
		// The location is split on the comma; its second part becomes the x and its first the y,
		// each times 100000 and truncated, so "1.5,2.25" gives Point(225000, 150000).
		String[] latlon = chosen.getLocation().split(",");
		assertEquals(new Point((int) (Double.parseDouble(latlon[1]) * 100000),
				(int) (Double.parseDouble(latlon[0]) * 100000)),
				((NaviMapView) map.findViewById(R.id.navi_mapview)).getController().getMapCenter());
	}
}
