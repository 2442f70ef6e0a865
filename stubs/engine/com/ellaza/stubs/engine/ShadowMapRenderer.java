package com.ellaza.stubs.engine;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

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
 * default position, 天安门. It keeps the viewport and whether traffic (TMC) is shown. Screen and
 * world convert about the viewport's centre, north up. The engine's level runs from close to far
 * (the app's MapController shows 18 minus it): 360 degrees (36,000,000 world units) span 256
 * pixels at level 18, twice as many pixels a level lower, so level 0 is about half a metre a pixel.
 */
@Implements(value = MapRenderer.class, isInAndroidSdk = false)
public class ShadowMapRenderer {
	private static final Map<Long, Point> sCenters = new HashMap<Long, Point>();
	private static final Map<Long, Float> sZooms = new HashMap<Long, Float>();
	private static final Map<Long, Rect> sViewports = new HashMap<Long, Rect>();
	private static final Map<Long, Boolean> sTmc = new HashMap<Long, Boolean>();
	private static final Point DEFAULT_CENTER = new Point(11639750, 3990850);

	@Resetter
	public static void reset() {
		sCenters.clear();
		sZooms.clear();
		sViewports.clear();
		sTmc.clear();
	}

	@Implementation
	protected static void nativeSetViewport(long p, int left, int top, int right, int bottom,
			boolean indicatingAnimated) {
		sViewports.put(p, new Rect(left, top, right, bottom));
	}

	@Implementation
	protected static Rect nativeGetViewport(long p) {
		Rect v = sViewports.get(p);
		return v == null ? new Rect() : new Rect(v);
	}

	/** World units a pixel covers at the renderer's zoom level. */
	private static double unitsPerPixel(long p) {
		return 36000000.0 / (256 * Math.pow(2, 18 - nativeGetZoomLevel(p)));
	}

	@Implementation
	protected static Point nativeScreen2World(long p, float x, float y) {
		Rect v = nativeGetViewport(p);
		Point c = nativeGetCenter(p);
		double u = unitsPerPixel(p);
		return new Point((int) Math.round(c.x + (x - v.exactCenterX()) * u),
				(int) Math.round(c.y - (y - v.exactCenterY()) * u));
	}

	@Implementation
	protected static PointF nativeWorld2screen(long p, int x, int y) {
		Rect v = nativeGetViewport(p);
		Point c = nativeGetCenter(p);
		double u = unitsPerPixel(p);
		return new PointF((float) (v.exactCenterX() + (x - c.x) / u),
				(float) (v.exactCenterY() - (y - c.y) / u));
	}

	@Implementation
	protected static void nativeEnableTmc(long p, boolean enable) {
		sTmc.put(p, enable);
	}

	@Implementation
	protected static boolean nativeIsTmcEnabled(long p) {
		return Boolean.TRUE.equals(sTmc.get(p));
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
