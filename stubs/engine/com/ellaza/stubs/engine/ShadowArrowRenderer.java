package com.ellaza.stubs.engine;

import com.ellaza.navi.ArrowInfo;
import com.ellaza.navi.ArrowRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native arrow renderer (ArrowRenderer's natives). It draws no guidance arrow:
 * the arrow it answers has no points and needs no update.
 */
@Implements(value = ArrowRenderer.class, isInAndroidSdk = false)
public class ShadowArrowRenderer {

	@Implementation
	protected static ArrowInfo getArrowInfo() {
		return ReflectionHelpers.callConstructor(ArrowInfo.class,
				ClassParameter.from(long.class, 0L),
				ClassParameter.from(int.class, 0),
				ClassParameter.from(boolean.class, false));
	}
}
