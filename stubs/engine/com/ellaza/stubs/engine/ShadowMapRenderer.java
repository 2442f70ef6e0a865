package com.ellaza.stubs.engine;

import android.graphics.Point;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native map renderer (MapRenderer's zoom range and camera natives). It draws no
 * map; the zoom levels it allows run from 0 to 18, and it keeps the centre and zoom level it is
 * given (a zoom outside the range is held at its end); until a centre is set it is the app's
 * default position, 天安门.
 */
@Implements(value = MapRenderer.class, isInAndroidSdk = false)
public class ShadowMapRenderer {
	private static final Map<Long, Point> sCenters = new HashMap<Long, Point>();
	private static final Map<Long, Float> sZooms = new HashMap<Long, Float>();
	private static final Point DEFAULT_CENTER = new Point(11639750, 3990850);

	@Resetter
	public static void reset() {
		sCenters.clear();
		sZooms.clear();
	}

	@Implementation
	protected static void nativeSetCenter(long p, int x, int y) {
		sCenters.put(p, new Point(x, y));
	}

	@Implementation
	protected static void nativePanTo(long p, float x, float y) {
		sCenters.put(p, new Point((int) x, (int) y));
	}

	@Implementation
	protected static Point nativeGetCenter(long p) {
		Point c = sCenters.get(p);
		return c == null ? new Point(DEFAULT_CENTER) : new Point(c.x, c.y);
	}

	@Implementation
	protected static void nativeSetZoomLevel(long p, float zoomLevel) {
		sZooms.put(p, Math.max(0f, Math.min(18f, zoomLevel)));
	}

	@Implementation
	protected static float nativeGetZoomLevel(long p) {
		Float z = sZooms.get(p);
		return z == null ? 0f : z;
	}

	@Implementation
	protected static Vector2D nativeGetZoomLevelRange(long p) {
		return new Vector2D(0f, 18f);
	}
}
