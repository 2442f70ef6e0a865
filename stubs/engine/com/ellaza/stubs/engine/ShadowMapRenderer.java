package com.ellaza.stubs.engine;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native map renderer (MapRenderer's zoom range native). It draws no map; the
 * zoom levels it allows run from 0 to 18.
 */
@Implements(value = MapRenderer.class, isInAndroidSdk = false)
public class ShadowMapRenderer {

	@Implementation
	protected static Vector2D nativeGetZoomLevelRange(long p) {
		return new Vector2D(0f, 18f);
	}
}
