package com.ellaza.stubs.engine;

import android.graphics.Point;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native map renderer (MapRenderer's zoom range and centre natives). It draws no
 * map; the zoom levels it allows run from 0 to 18, and the centre is the point last set (at first
 * the app's default position, 天安门).
 */
@Implements(value = MapRenderer.class, isInAndroidSdk = false)
public class ShadowMapRenderer {
	private static final Point DEFAULT_CENTER = new Point(11639750, 3990850);
	private static Point sCenter = DEFAULT_CENTER;

	@Resetter
	public static void reset() {
		sCenter = DEFAULT_CENTER;
	}

	@Implementation
	protected static Vector2D nativeGetZoomLevelRange(long p) {
		return new Vector2D(0f, 18f);
	}

	@Implementation
	protected static void nativeSetCenter(long p, int x, int y) {
		sCenter = new Point(x, y);
	}

	@Implementation
	protected static Point nativeGetCenter(long p) {
		return new Point(sCenter);
	}
}
