package com.ellaza.stubs.engine;

import com.ellaza.map.Annotation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native annotations (Annotation's creation native): each gets a handle and the
 * position it was created at, so its callout style and position can be set and read; nothing is
 * drawn.
 */
@Implements(value = Annotation.class, isInAndroidSdk = false)
public class ShadowAnnotation {

	@Implementation
	protected static long nativeCreate(int type, int x, int y, int propertyMask, float ox,
			float oy) {
		long handle = EngineData.newHandle();
		ShadowMark.nativeSetPosition(handle, x, y);
		return handle;
	}
}
