package com.ellaza.stubs.engine;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the native POI search (PoiQuery's natives), over the POIs of
 * stubs/engine/data/pois.txt; a POI of the bus station type is a bus station. A query keeps the
 * POIs whose name holds the keyword, or whose type is the category or under it; with a center
 * they are sorted by distance, and "nearby" queries keep only those within the offline range.
 * Results come in pages of pageSize: the handler hears queryFinished then pageLoaded, or failed
 * with noResult. A reverse geocode names the POI nearest the point (reverseGeocodeSucc), or fails
 * when the file holds none.
 */
@Implements(value = PoiQuery.class, isInAndroidSdk = false)
public class ShadowPoiQuery {
	private static PoiQuery.EventHandler sHandler = null;
	private static int sPageSize = 10;
	private static int sRange = 10000;
	private static int sMode = PoiQuery.Mode.online;
	private static int sWmrId = -1;
	private static List<String[]> sResults = new ArrayList<String[]>();
	private static List<Integer> sDistances = new ArrayList<Integer>();
	private static int sPage = 0;
	private static String[] sNearest = null;
	private static Point sGeocoded = null;

	private static void post(final int event, final int error, final Object tagData) {
		EngineData.post(new Runnable() {
			public void run() {
				if (sHandler != null) {
					sHandler.onPoiQuery(event, error, tagData);
				}
			}
		}, 0);
	}

	private static int x(String[] poi) {
		return Integer.parseInt(poi[2]);
	}

	private static int y(String[] poi) {
		return Integer.parseInt(poi[3]);
	}

	/** Keeps the POIs that match, sorted by distance from the center when there is one. */
	private static void query(String keyword, int category, final Point center, int range,
			Object tagData) {
		sResults = new ArrayList<String[]>();
		sPage = 0;
		for (String[] poi : EngineData.pois()) {
			boolean match = keyword != null ? poi[1].contains(keyword)
					: EngineData.isOfType(Integer.parseInt(poi[0]), category);
			if (match && center != null && range > 0
					&& EngineData.distance(center.x, center.y, x(poi), y(poi)) > range) {
				match = false;
			}
			if (match) {
				sResults.add(poi);
			}
		}
		if (center != null) {
			Collections.sort(sResults, new Comparator<String[]>() {
				public int compare(String[] a, String[] b) {
					return EngineData.distance(center.x, center.y, x(a), y(a))
							- EngineData.distance(center.x, center.y, x(b), y(b));
				}
			});
		}
		sDistances = new ArrayList<Integer>();
		for (String[] poi : sResults) {
			sDistances.add(center != null
					? EngineData.distance(center.x, center.y, x(poi), y(poi)) : 0);
		}
		post(PoiQuery.Event.start, PoiQuery.Error.none, tagData);
		if (sResults.isEmpty()) {
			post(PoiQuery.Event.failed, PoiQuery.Error.noResult, tagData);
		} else {
			post(PoiQuery.Event.queryFinished, PoiQuery.Error.none, tagData);
			post(PoiQuery.Event.pageLoaded, PoiQuery.Error.none, tagData);
		}
	}

	private static PoiFavoriteInfo info(String[] poi, int distance) {
		return ReflectionHelpers.callConstructor(PoiFavoriteInfo.class,
				ClassParameter.from(int.class, Integer.parseInt(poi[0])),
				ClassParameter.from(int.class, x(poi)),
				ClassParameter.from(int.class, y(poi)),
				ClassParameter.from(int.class, x(poi)),
				ClassParameter.from(int.class, y(poi)),
				ClassParameter.from(String.class, poi[1]),
				ClassParameter.from(String.class, poi[4]),
				ClassParameter.from(String.class, poi[5]),
				ClassParameter.from(String.class, poi[7]),
				ClassParameter.from(String.class, EngineData.typeName(Integer.parseInt(poi[0]))),
				ClassParameter.from(int.class, distance),
				ClassParameter.from(boolean.class,
						EngineData.isOfType(Integer.parseInt(poi[0]), PoiQuery.NearbyType.station)),
				ClassParameter.from(float.class, 0f),
				ClassParameter.from(float.class, 0f),
				ClassParameter.from(int.class, 0),
				ClassParameter.from(String.class, ""),
				ClassParameter.from(String.class, ""),
				ClassParameter.from(String.class, ""),
				ClassParameter.from(String.class, ""));
	}

	@Implementation
	protected static void nativeInit(int memorySize, int totalNumber, int range, int type,
			PoiQuery.EventHandler callback, int pageSize, int maxOrthogonalDistance,
			int maxQueryDistance) {
		sHandler = callback;
		sRange = range;
		sMode = type;
		if (pageSize > 0) {
			sPageSize = pageSize;
		}
	}

	@Implementation
	protected static void nativeCleanup() {
		sHandler = null;
		sResults = new ArrayList<String[]>();
		sDistances = new ArrayList<Integer>();
		sNearest = null;
		sPageSize = 10;
		sWmrId = -1;
	}

	@Implementation
	protected static void nativeSetCallback(PoiQuery.EventHandler callback) {
		sHandler = callback;
	}

	@Implementation
	protected static void nativeSetQueryParams(int paramType, int value) {
		if (paramType == PoiQuery.PoiQueryParamsType.pageSize && value > 0) {
			sPageSize = value;
		} else if (paramType == PoiQuery.PoiQueryParamsType.offlineRange) {
			sRange = value;
		}
	}

	@Implementation
	protected static void nativeSetMode(int type) {
		sMode = type;
	}

	@Implementation
	protected static int nativeGetMode() {
		return sMode;
	}

	@Implementation
	protected static boolean nativeSetWmrId(int wmrId) {
		sWmrId = wmrId;
		return true;
	}

	@Implementation
	protected static void nativeSetWmrNationWide() {
		sWmrId = -1;
	}

	@Implementation
	protected static int nativeGetWmrId() {
		return sWmrId;
	}

	@Implementation
	protected static void nativeQueryByKeywordWithoutCenter(String keyword, Object tagData) {
		query(keyword, 0, null, 0, tagData);
	}

	@Implementation
	protected static void nativeQueryByKeyword(String keyword, int x, int y, Object tagData) {
		query(keyword, 0, new Point(x, y), 0, tagData);
	}

	@Implementation
	protected static void nativeQueryNearbyKeyword(String keyword, int x, int y, Object tagData) {
		query(keyword, 0, new Point(x, y), sRange, tagData);
	}

	@Implementation
	protected static void nativeQueryNearby(int x, int y, int category, Object tagData) {
		query(null, category, new Point(x, y), sRange, tagData);
	}

	@Implementation
	protected static void nativeClearResult() {
		sResults = new ArrayList<String[]>();
		sDistances = new ArrayList<Integer>();
		sPage = 0;
	}

	@Implementation
	protected static int nativeGetTotalResultNumber() {
		return sResults.size();
	}

	@Implementation
	protected static int nativeGetResultNumber() {
		return sResults.size();
	}

	@Implementation
	protected static int nativeGetCurrentPageIndex() {
		return sPage;
	}

	@Implementation
	protected static int nativeGetCurrentPageFirstResultIndex() {
		return sPage * sPageSize;
	}

	@Implementation
	protected static int nativeGetCurrentPageLastResultIndex() {
		return Math.min(sResults.size(), (sPage + 1) * sPageSize) - 1;
	}

	@Implementation
	protected static boolean nativeHasNextPage() {
		return (sPage + 1) * sPageSize < sResults.size();
	}

	@Implementation
	protected static void nativeLoadNextPage(Object tagData) {
		if (nativeHasNextPage()) {
			sPage++;
			post(PoiQuery.Event.pageLoaded, PoiQuery.Error.none, tagData);
		} else {
			post(PoiQuery.Event.pageFailed, PoiQuery.Error.noData, tagData);
		}
	}

	@Implementation
	protected static void nativeLoadPreviousePage(Object tagData) {
		if (sPage > 0) {
			sPage--;
			post(PoiQuery.Event.pageLoaded, PoiQuery.Error.none, tagData);
		} else {
			post(PoiQuery.Event.pageFailed, PoiQuery.Error.noData, tagData);
		}
	}

	@Implementation
	protected static PoiFavoriteInfo nativeGetResultAsPoiFavoriteInfo(int index) {
		if (index < 0 || index >= sResults.size()) {
			return null;
		}
		return info(sResults.get(index), sDistances.get(index));
	}

	/** The stand-in has no online special result: one with an empty name. */
	@Implementation
	protected static PoiFavoriteInfo nativeGetOnlineSpecialResult() {
		return info(new String[] { "0", "", "0", "0", "", "", "", "", "" }, 0);
	}

	@Implementation
	protected static void nativeReverseGeocode(int x, int y, Object tagData) {
		sGeocoded = new Point(x, y);
		sNearest = null;
		int best = Integer.MAX_VALUE;
		for (String[] poi : EngineData.pois()) {
			int d = EngineData.distance(x, y, x(poi), y(poi));
			if (d < best) {
				best = d;
				sNearest = poi;
			}
		}
		post(PoiQuery.Event.reverseGeocodeStart, PoiQuery.Error.none, tagData);
		if (sNearest != null) {
			post(PoiQuery.Event.reverseGeocodeSucc, PoiQuery.Error.none, tagData);
		} else {
			post(PoiQuery.Event.reverseGeocodeFailed, PoiQuery.Error.noResult, tagData);
		}
	}

	@Implementation
	protected static PoiFavorite nativeGetReverseGeocoderResult() {
		if (sNearest == null) {
			return null;
		}
		return new PoiFavorite(Integer.parseInt(sNearest[0]), x(sNearest), y(sNearest),
				x(sNearest), y(sNearest), sNearest[1], sNearest[4], sNearest[5], sNearest[7],
				EngineData.typeName(Integer.parseInt(sNearest[0])));
	}

	/**
	 * pos, naviPos and the poi fields are the nearest POI's (the found place's point, which callers
	 * compare with the point asked about); distance is from the point asked about to it.
	 */
	@Implementation
	protected static ReverseGeocoderDetail nativeGetReverseGeocoderDetail() {
		if (sNearest == null) {
			return null;
		}
		String[] p = sNearest;
		return ReflectionHelpers.callConstructor(ReverseGeocoderDetail.class,
				ClassParameter.from(int.class, x(p)),
				ClassParameter.from(int.class, y(p)),
				ClassParameter.from(int.class,
						EngineData.distance(sGeocoded.x, sGeocoded.y, x(p), y(p))),
				ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, x(p)),
				ClassParameter.from(int.class, y(p)),
				ClassParameter.from(int.class, Integer.parseInt(p[0])),
				ClassParameter.from(String.class, p[6]),
				ClassParameter.from(String.class, p[7]),
				ClassParameter.from(String.class, p[8]),
				ClassParameter.from(String.class, EngineData.typeName(Integer.parseInt(p[0]))),
				ClassParameter.from(String.class, ""),
				ClassParameter.from(String.class, p[8]),
				ClassParameter.from(String.class, p[7]),
				ClassParameter.from(String.class, p[1]),
				ClassParameter.from(String.class, p[4]),
				ClassParameter.from(String.class, ""),
				ClassParameter.from(String.class, ""),
				ClassParameter.from(String.class, ""));
	}
}
