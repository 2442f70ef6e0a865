package com.ellaza.stubs.engine;

import com.ellaza.mapdal.DistrictInfo;
import com.ellaza.mapdal.WorldManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the native world manager (WorldManager's natives) over the regions of
 * stubs/engine/data/regions.txt. A point lies in the nearest region that has no sub-regions;
 * the cities under a region are those regions, listed by pinyin.
 */
@Implements(value = WorldManager.class, isInAndroidSdk = false)
public class ShadowWorldManager {

	private static boolean isLeaf(String[] r) {
		return ShadowWmrObject.childAfter(Integer.parseInt(r[0]), 0) < 0
				&& Integer.parseInt(r[1]) >= 0;
	}

	private static String[] nearestLeaf(int x, int y) {
		String[] best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (String[] r : EngineData.regions()) {
			int d = EngineData.distance(x, y, Integer.parseInt(r[4]), Integer.parseInt(r[5]));
			if (isLeaf(r) && d < bestDistance) {
				best = r;
				bestDistance = d;
			}
		}
		return best;
	}

	private static boolean isUnder(int id, int ancestor) {
		for (int p = ShadowWmrObject.parent(id); p >= 0; p = ShadowWmrObject.parent(p)) {
			if (p == ancestor) {
				return true;
			}
		}
		return false;
	}

	@Implementation
	protected static int nativeGetRoot() {
		return ShadowWmrObject.childAfter(-1, 0);
	}

	@Implementation
	protected static int nativeGetIdByPosition(int x, int y) {
		String[] r = nearestLeaf(x, y);
		return r != null ? Integer.parseInt(r[0]) : -1;
	}

	@Implementation
	protected static int nativeGetPedIdByPosition(int x, int y) {
		return nativeGetIdByPosition(x, y);
	}

	@Implementation
	protected static String nativeGetRegionName(int x, int y, int level) {
		String[] r = nearestLeaf(x, y);
		return r != null ? r[2] : null;
	}

	@Implementation
	protected static String nativeGetPedAdminRegionName(int x, int y) {
		return nativeGetRegionName(x, y, 0);
	}

	/** The names from the province down to the region, root left out. */
	@Implementation
	protected static String nativeGetCompleteRegionName(int x, int y, int level) {
		String[] r = nearestLeaf(x, y);
		if (r == null) {
			return null;
		}
		String name = "";
		for (int id = Integer.parseInt(r[0]); ShadowWmrObject.parent(id) >= 0;
				id = ShadowWmrObject.parent(id)) {
			name = ShadowWmrObject.region(id)[2] + name;
		}
		return name;
	}

	/** Regions whose name holds the keyword or whose pinyin starts with it, up to end of them. */
	@Implementation
	protected static int[] nativeQueryByKeywordOrPY(int searchType, String keyWordStr, int beg,
			int end) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String[] r : EngineData.regions()) {
			if (Integer.parseInt(r[1]) >= 0
					&& (r[2].contains(keyWordStr) || r[3].startsWith(keyWordStr.toLowerCase()))
					&& ids.size() < end) {
				ids.add(Integer.parseInt(r[0]));
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	/**
	 * The cities under the district by pinyin; index[i] is where those starting with the i-th
	 * letter of the alphabet end.
	 */
	@Implementation
	protected static DistrictInfo nativeGetPedObjArray(int districtId) {
		List<String[]> cities = new ArrayList<String[]>();
		for (String[] r : EngineData.regions()) {
			if (isLeaf(r) && isUnder(Integer.parseInt(r[0]), districtId)) {
				cities.add(r);
			}
		}
		Collections.sort(cities, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return a[3].compareTo(b[3]);
			}
		});
		DistrictInfo info = new DistrictInfo();
		info.ids = new int[cities.size()];
		info.index = new int[26];
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < cities.size(); i++) {
			info.ids[i] = Integer.parseInt(cities.get(i)[0]);
			names.append(i > 0 ? "," : "").append(cities.get(i)[2]);
			for (int letter = cities.get(i)[3].charAt(0) - 'a'; letter < 26; letter++) {
				info.index[letter] = i + 1;
			}
		}
		info.cityNames = names.toString();
		return info;
	}
}
