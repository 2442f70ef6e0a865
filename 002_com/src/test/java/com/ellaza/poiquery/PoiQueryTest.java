/*
 * Drives the offline POI query: init starts the native environment, sets offline mode with a range
 * of 10000, and registers a callback that records each event with the object that came with it.
 * Each test then issues a query, idles the main looper so its events arrive, and reads the results
 * back through the current page's index range or the reverse geocode detail. Tests call init
 * themselves, and @After cleans up the query and then the native environment.
 */
package com.ellaza.poiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline POI search and reverse geocoding as the navigation app's searcher (MPoiSearcher,
 * POISearcherImpl) drives PoiQuery: init, the callback, a query, then the page it loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiQueryTest {
	// 天安门, in the engine's units (degrees x 100000)
	private static final Point CENTER = new Point(11639750, 3990872);

	private final Context context = RuntimeEnvironment.getApplication();
	private final PoiQuery query = PoiQuery.getInstance();
	/**
	 * The callback fills events and tags in step, so the same index pairs an event with the object
	 * it arrived with.
	 */
	private final List<Integer> events = new ArrayList<Integer>();
	private final List<Object> tags = new ArrayList<Object>();

	private void init() throws Exception {
		NativeEnv.init(context, context.getFilesDir().getPath() + "/navi", "navi", 160);
		PoiQueryInitParams params = new PoiQueryInitParams();
		params.mode = PoiQuery.Mode.offline;
		query.init(params);
		// Per queriesByTypeNearAPoint, a range of 10000 leaves out a gas station that is more than
		// 10 km from the point.
		query.setQueryParams(PoiQuery.PoiQueryParamsType.offlineRange, 10000);
		query.setCallback(new PoiQuery.EventHandler() {
			public void onPoiQuery(int event, int errorCode, Object object) {
				events.add(event);
				tags.add(object);
			}
		});
	}

	/** The names on the page loaded, as POISearcherImpl reads them on pageLoaded. */
	private List<String> pageNames() {
		// Query events arrive through the main looper, so it is idled before pageLoaded is looked
		// for.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.contains(PoiQuery.Event.pageLoaded));
		List<String> names = new ArrayList<String>();
		// Both page bounds are inclusive result indices, so a page running from 0 to 2 gives three
		// names.
		for (int i = query.getCurrentPageFirstResultIndex();
				i <= query.getCurrentPageLastResultIndex(); i++) {
			names.add(query.getResultAsPoiFavoriteInfo(i).fav.name);
		}
		return names;
	}

	@After
	public void cleanup() {
		query.cleanup();
		NativeEnv.cleanup();
	}

	@Test
	public void queriesByKeywordNearestFirst() throws Exception {
		init();
		// A new object, so the equality check below passes only if the callback hands back this
		// very instance.
		Object tag = new Object();
		query.queryByKeyword("加油站", CENTER, tag);
		List<String> names = pageNames();
		assertEquals("中石油加油站(建国门)", names.get(0));
		assertEquals(3, names.size());
		// indexOf finds the first pageLoaded event, and the tag stored at the same position is the
		// object that came with that event.
		assertEquals(tag, tags.get(events.indexOf(PoiQuery.Event.pageLoaded)));
		PoiFavoriteInfo first = query.getResultAsPoiFavoriteInfo(0);
		assertEquals(new Point(11643700, 3990800), first.fav.pos);
		assertEquals(new Point(11643700, 3990800), first.fav.displayPos);
		// there is no online special result
		assertNull(query.getOnlineSpecialResult());
	}

	@Test
	public void queriesByTypeNearAPoint() throws Exception {
		init();
		// A null tag is passed here because only the names on the page are checked.
		query.queryNearby(CENTER, PoiQuery.NearbyType.gasStation, null);
		List<String> names = pageNames();
		// both brands are gas stations; the one in 海淀 is more than 10 km away
		assertEquals(2, names.size());
		assertEquals("中石油加油站(建国门)", names.get(0));
		assertEquals("中石化加油站(东直门)", names.get(1));
	}

	@Test
	public void reverseGeocodesAPoint() throws Exception {
		init();
		query.reverseGeocode(new Point(11639790, 3989760), null);
		// The main looper is idled so that the reverse geocode's event is recorded before the
		// detail is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.contains(PoiQuery.Event.reverseGeocodeSucc));
		ReverseGeocoderDetail detail = query.getReverseGeocoderDetail();
		assertEquals("北京市", detail.city);
		assertEquals("东城区", detail.area);
		assertEquals("公共厕所(前门)", detail.poiName);
		// the place's point, 60 m or so south of the point asked about
		assertEquals(new Point(11639800, 3989700), detail.pos);
		assertEquals(new Point(11639800, 3989700), detail.naviPos);
	}

	@Test
	public void initBeforeNativeEnvIsRefusedAndCanBeRetried() throws Exception {
		// This test has not called init(), so PoiQuery.init is expected to throw
		// InitializationException; fail() is reached only if init returns instead.
		try {
			query.init(new PoiQueryInitParams());
			fail();
		} catch (InitializationException expected) {
		}
		assertFalse(query.isInited());
		// an uninitialised query answers its neutral values and starts nothing
		query.queryByKeyword("加油站", CENTER, null);
		assertEquals(-1, query.getWmrId());
		assertNull(query.getOnlineSpecialResult());
		// The refused attempt must leave nothing behind that blocks a full init; @After then
		// cleans up as in the other tests.
		init();
		assertTrue(query.isInited());
	}
}
