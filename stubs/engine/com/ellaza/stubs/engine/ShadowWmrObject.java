package com.ellaza.stubs.engine;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.WmrObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stand-in for the native administrative-region tree (WmrObject's natives): the regions of
 * stubs/engine/data/regions.txt, children in file order, -1 ending each chain.
 */
@Implements(value = WmrObject.class, isInAndroidSdk = false)
public class ShadowWmrObject {
	/** Half the side of the square a region's area is taken to be: 0.5 degrees. */
	private static final int HALF_SIDE = 50000;

	static String[] region(int id) {
		for (String[] r : EngineData.regions()) {
			if (Integer.parseInt(r[0]) == id) {
				return r;
			}
		}
		return null;
	}

	static int parent(int id) {
		String[] r = region(id);
		return r != null ? Integer.parseInt(r[1]) : WmrObject.INVALID_ID;
	}

	static int childAfter(int parent, int from) {
		List<String[]> regions = EngineData.regions();
		for (int i = from; i < regions.size(); i++) {
			if (Integer.parseInt(regions.get(i)[1]) == parent) {
				return Integer.parseInt(regions.get(i)[0]);
			}
		}
		return WmrObject.INVALID_ID;
	}

	@Implementation
	protected static boolean nativeCreate(int id, WmrObject obj) {
		String[] r = region(id);
		if (r == null) {
			return false;
		}
		short level = 0;
		for (int p = parent(id); p >= 0; p = parent(p)) {
			level++;
		}
		int x = Integer.parseInt(r[4]);
		int y = Integer.parseInt(r[5]);
		obj.level = level;
		obj.specialAdmin = "1".equals(r[7]);
		obj.area = new Rect(x - HALF_SIDE, y - HALF_SIDE, x + HALF_SIDE, y + HALF_SIDE);
		obj.pos = new Point(x, y);
		obj.chsName = r[2];
		obj.adminCode = r[6];
		obj.isVirtualObj = false;
		return true;
	}

	@Implementation
	protected static int nativeGetNextSibling(int id) {
		List<String[]> regions = EngineData.regions();
		for (int i = 0; i < regions.size(); i++) {
			if (Integer.parseInt(regions.get(i)[0]) == id) {
				return childAfter(Integer.parseInt(regions.get(i)[1]), i + 1);
			}
		}
		return WmrObject.INVALID_ID;
	}

	@Implementation
	protected static int nativeGetFirstChild(int id) {
		return childAfter(id, 0);
	}

	@Implementation
	protected static int nativeGetParent(int id) {
		return parent(id);
	}

	@Implementation
	protected static int nativeGetChildrenNumber(int id) {
		int n = 0;
		for (String[] r : EngineData.regions()) {
			if (Integer.parseInt(r[1]) == id) {
				n++;
			}
		}
		return n;
	}

	@Implementation
	protected static int nativeGetAdminCodeByWmrId(int id) {
		String[] r = region(id);
		return r != null ? Integer.parseInt(r[6]) : WmrObject.INVALID_ID;
	}

	@Implementation
	protected static int nativeFindChild(int id, String name) {
		for (String[] r : EngineData.regions()) {
			if (Integer.parseInt(r[1]) == id && r[2].equals(name)) {
				return Integer.parseInt(r[0]);
			}
		}
		return WmrObject.INVALID_ID;
	}

	@Implementation
	protected static String nativeGetRegionNameById(int id, int regionLevel) {
		String[] r = region(id);
		return r != null ? r[2] : null;
	}
}
