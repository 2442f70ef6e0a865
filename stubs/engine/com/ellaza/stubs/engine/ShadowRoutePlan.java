package com.ellaza.stubs.engine;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RoutePlan;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's route plans (RoutePlan's natives): a list of destinations,
 * origin first, with a rule and the road types to avoid, kept by handle.
 */
@Implements(value = RoutePlan.class, isInAndroidSdk = false)
public class ShadowRoutePlan {

	static class Plan {
		final List<PoiFavorite> dests = new ArrayList<PoiFavorite>();
		int rule;
		int avoidRoadType;
	}

	static final Map<Long, Plan> sPlans = new HashMap<Long, Plan>();

	static Plan plan(long handle) {
		Plan plan = sPlans.get(handle);
		return plan != null ? plan : new Plan();
	}

	/** A new plan with the same content, as the engine keeps one for each route it makes. */
	static long copyOf(long handle) {
		long copy = nativeCreate();
		nativeCopy(copy, handle);
		return copy;
	}

	private static PoiFavorite copy(PoiFavorite p) {
		return new PoiFavorite(p.type, p.pos.x, p.pos.y, p.displayPos.x, p.displayPos.y,
				p.name, p.address, p.phoneNumber, p.regionName, p.typeName);
	}

	@Implementation
	protected static long nativeCreate() {
		long handle = EngineData.newHandle();
		sPlans.put(handle, new Plan());
		return handle;
	}

	@Implementation
	protected static void nativeCleanup(long naviConfig) {
		sPlans.remove(naviConfig);
	}

	@Implementation
	protected static void nativeCopy(long naviConfig, long other) {
		Plan to = plan(naviConfig);
		Plan from = plan(other);
		to.dests.clear();
		for (PoiFavorite p : from.dests) {
			to.dests.add(copy(p));
		}
		to.rule = from.rule;
		to.avoidRoadType = from.avoidRoadType;
	}

	@Implementation
	protected static void nativeSetRule(long naviConfig, int rule) {
		plan(naviConfig).rule = rule;
	}

	@Implementation
	protected static int nativeGetRule(long naviConfig) {
		return plan(naviConfig).rule;
	}

	@Implementation
	protected static void nativeSetAvoidRoadType(long naviConfig, int type) {
		plan(naviConfig).avoidRoadType = type;
	}

	@Implementation
	protected static int nativeGetAvoidRoadType(long naviConfig) {
		return plan(naviConfig).avoidRoadType;
	}

	@Implementation
	protected static int nativeGetDestinationNum(long naviConfig) {
		return plan(naviConfig).dests.size();
	}

	@Implementation
	protected static PoiFavorite nativeGetDestination(long naviConfig, int index) {
		List<PoiFavorite> dests = plan(naviConfig).dests;
		return index >= 0 && index < dests.size() ? copy(dests.get(index)) : null;
	}

	@Implementation
	protected static void nativeSetDestination(long nativeRoutPlan, int index, int type,
			int basPosX, int basPosY, int displayPosX, int displayPosY, String name,
			String address, String phoneNum, String tip, String desc) {
		List<PoiFavorite> dests = plan(nativeRoutPlan).dests;
		PoiFavorite p = new PoiFavorite(type, basPosX, basPosY, displayPosX, displayPosY,
				name, address, phoneNum, tip, desc);
		if (index >= 0 && index < dests.size()) {
			dests.set(index, p);
		} else if (index == dests.size()) {
			dests.add(p);
		}
	}

	@Implementation
	protected static void nativeInsertDestination(long nativeRoutPlan, int index, int type,
			int basPosX, int basPosY, int displayPosX, int displayPosY, String name,
			String address, String phoneNum, String tip, String desc) {
		List<PoiFavorite> dests = plan(nativeRoutPlan).dests;
		if (index >= 0 && index <= dests.size()) {
			dests.add(index, new PoiFavorite(type, basPosX, basPosY, displayPosX, displayPosY,
					name, address, phoneNum, tip, desc));
		}
	}

	@Implementation
	protected static void nativeRemoveDestination(long naviConfig, int index) {
		List<PoiFavorite> dests = plan(naviConfig).dests;
		if (index >= 0 && index < dests.size()) {
			dests.remove(index);
		}
	}

	@Implementation
	protected static void nativeClearDestination(long naviConfig) {
		plan(naviConfig).dests.clear();
	}

	@Implementation
	protected static void nativeSwapDestinations(long naviConfig, int index1, int index2) {
		List<PoiFavorite> dests = plan(naviConfig).dests;
		if (index1 >= 0 && index2 >= 0 && index1 < dests.size() && index2 < dests.size()) {
			Collections.swap(dests, index1, index2);
		}
	}
}
