package com.ellaza.stubs.engine;

import com.ellaza.map.IconOverlay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native icon overlays (IconOverlay's natives): each gets a handle and keeps the
 * angle it is turned to; nothing is drawn.
 */
@Implements(value = IconOverlay.class, isInAndroidSdk = false)
public class ShadowIconOverlay {
	private static final Map<Long, Float> sAngles = new HashMap<Long, Float>();

	@Implementation
	protected static long nativeCreate(String imagePath, boolean inApk) {
		return EngineData.newHandle();
	}

	@Implementation
	protected static void nativeSetOrientAngle(long handle, float angle) {
		sAngles.put(handle, angle);
	}

	@Implementation
	protected static float nativeGetOrientAngle(long handle) {
		Float angle = sAngles.get(handle);
		return angle != null ? angle : 0f;
	}
}
