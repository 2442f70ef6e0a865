package com.ellaza.stubs.engine;

import com.ellaza.poiquery.PoiType;
import com.ellaza.poiquery.PoiTypeManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stand-in for the native POI type tree (PoiTypeManager's natives): the types of
 * stubs/engine/data/poitypes.txt, children in file order, 0xFFFF ending each chain.
 */
@Implements(value = PoiTypeManager.class, isInAndroidSdk = false)
public class ShadowPoiTypeManager {
	static final int NONE = 0xFFFF;

	private static int firstWithParent(int parent, int from) {
		List<String[]> types = EngineData.types();
		for (int i = from; i < types.size(); i++) {
			if (Integer.parseInt(types.get(i)[1]) == parent) {
				return Integer.parseInt(types.get(i)[0]);
			}
		}
		return NONE;
	}

	@Implementation
	protected static int nativeGetRoot() {
		return firstWithParent(-1, 0);
	}

	@Implementation
	protected static int nativeGetFirstChild(int id) {
		return firstWithParent(id, 0);
	}

	@Implementation
	protected static int nativeGetNextSibling(int id) {
		List<String[]> types = EngineData.types();
		for (int i = 0; i < types.size(); i++) {
			if (Integer.parseInt(types.get(i)[0]) == id) {
				return firstWithParent(Integer.parseInt(types.get(i)[1]), i + 1);
			}
		}
		return NONE;
	}

	@Implementation
	protected static PoiType nativeGetObjectById(int id) {
		for (String[] t : EngineData.types()) {
			if (Integer.parseInt(t[0]) == id) {
				return new PoiType(id, t[2], nativeGetFirstChild(id) == NONE);
			}
		}
		return null;
	}
}
