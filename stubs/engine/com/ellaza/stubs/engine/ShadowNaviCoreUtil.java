package com.ellaza.stubs.engine;

import com.ellaza.mapdal.NaviCoreUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core's coordinate tools (NaviCoreUtil's distance native): metres
 * between two points, as the route stand-in measures them.
 */
@Implements(value = NaviCoreUtil.class, isInAndroidSdk = false)
public class ShadowNaviCoreUtil {

	@Implementation
	protected static int nativeDistance(int x1, int y1, int x2, int y2) {
		return EngineData.distance(x1, y1, x2, y2);
	}
}
