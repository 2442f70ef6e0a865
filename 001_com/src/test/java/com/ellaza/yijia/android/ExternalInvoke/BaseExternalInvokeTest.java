/*
 * Feeds URIs to BaseExternalInvoke and checks the flag and list its callback reports. Each invoke
 * builds a fresh instance whose callback writes into the shared fields method and end. It then
 * idles the main looper until end is set or the rounds run out. So assertions may read the fields
 * only after invoke returns. A URI that never calls back leaves method at 0 and end null.
 */
package com.ellaza.yijia.android.ExternalInvoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;

import com.ellaza.android.search.poi.POIObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The URI rules that the external intents rest on: what each form asks the map for. */
@RunWith(RobolectricTestRunner.class)
public class BaseExternalInvokeTest {

	/**
	 * Last flag the callback reported. Reset to 0 before each URI so a value left from the
	 * previous call can't pass an assertion.
	 */
	private int method;
	private List<Object> end;

	/**
	 * Resets the fields, builds an invoker for a VIEW intent of the URI with a fixed current
	 * position, and waits for its answer. The answer is kept in method and end.
	 */
	private void invoke(String uri) {
		method = 0;
		end = null;
		Location here = new Location("gps");
		here.setLongitude(116.4);
		here.setLatitude(39.9);
		new BaseExternalInvoke(RuntimeEnvironment.getApplication(),
				new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), here) {
			@Override
			public void onResponseDataFromExternal(int scheme, List<Object> start, List<Object> obj,
					int m) {
				method = m;
				end = obj;
			}

			@Override
			public void onRequestStateChanged(int status) {
			}
		};
		// At most 20 rounds of idling plus a 100 ms sleep, about two seconds. The loop leaves as
		// soon as the callback has set end. The sleep gives work that runs outside the main looper
		// time to post back.
		for (int i = 0; i < 20 && end == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, possibly with end still null.
				return;
			}
		}
	}

	/**
	 * Asserts there is exactly one result and returns it as a POIObject.
	 */
	private POIObject only() {
		assertEquals(1, end.size());
		return (POIObject) end.get(0);
	}

	@Test
	public void placeUrisGiveAPlaceToShowAndNavigationUrisAPlaceToNavigateTo() {
		// geo: latitude first, then longitude and name
		invoke("geo:39.90872,116.3975,天安门");
		assertEquals(BaseExternalInvoke.FLAG_DEFAULT, method);
		// Coordinates are integers in 1/100000 degree: 39.90872 becomes 3990872 and 116.3975
		// becomes 11639750.
		assertEquals(3990872, only().getLat());
		assertEquals(11639750, only().getLon());
		assertEquals("天安门", only().getName());
		// geo:0,0?q=lat,lon(name): the point and name come from q=
		invoke("geo:0,0?q=39.908293,116.397477(TY)&z=16");
		assertEquals(3990829, only().getLat());
		assertEquals("TY", only().getName());
		// nav: and the head-unit app's machine.nav: give name, longitude, latitude
		invoke("machine.nav:天安门,116.3975,39.90872");
		assertEquals(BaseExternalInvoke.FLAG_NAV, method);
		// The same coordinates come out one unit lower here (3990871, 11639749) than from the geo
		// form. So the nav path converts them differently from the geo path.
		assertEquals(3990871, only().getLat());
		assertEquals(11639749, only().getLon());
		// abdest: a destination for route planning
		invoke("abdest:39.90872,116.3975,天安门");
		assertEquals(BaseExternalInvoke.FLAG_ROUTE, method);
		assertEquals("天安门", only().getName());
	}

	@Test
	public void callsAndUnknownSchemesCarryNoPlace() {
		invoke("abcall:01012345678");
		assertEquals(BaseExternalInvoke.FLAG_CALL, method);
		// A call carries its number as a plain string, not a POIObject.
		assertEquals("01012345678", end.get(0));
		invoke("weird:1,2");
		assertEquals(BaseExternalInvoke.FLAG_DEFAULT, method);
		assertNull(end);
	}
}
