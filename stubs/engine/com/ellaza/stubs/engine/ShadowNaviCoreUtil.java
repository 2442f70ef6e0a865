package com.ellaza.stubs.engine;

import android.graphics.Point;

import com.ellaza.mapdal.NaviCoreUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core's coordinate tools (NaviCoreUtil's distance and encryptPoint
 * natives): metres between two points, as the route stand-in measures them; a GPS point taken
 * to map coordinates unchanged, as the stand-in's data has no offset.
 */
@Implements(value = NaviCoreUtil.class, isInAndroidSdk = false)
public class ShadowNaviCoreUtil {

	@Implementation
	protected static int nativeDistance(int x1, int y1, int x2, int y2) {
		return EngineData.distance(x1, y1, x2, y2);
	}

	@Implementation
	protected static Point nativeEncryptPoint(int x, int y) {
		return new Point(x, y);
	}
}
