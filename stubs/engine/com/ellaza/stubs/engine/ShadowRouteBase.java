package com.ellaza.stubs.engine;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.TmcSection;
import com.ellaza.navi.TmcSections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's routes (RouteBase's natives). A route is the straight line
 * from the origin through each way point to the destination of the plan it was made from: one
 * segment per leg, one description per point, its length the sum of the legs.
 */
@Implements(value = RouteBase.class, isInAndroidSdk = false)
public class ShadowRouteBase {
	/** Speed the estimated time is reckoned at: 60 km/h. */
	static final double METRES_PER_SECOND = 60000.0 / 3600.0;

	static class Route {
		final long plan;
		final List<PoiFavorite> points;
		final int[] legs;
		final int length;

		Route(long plan) {
			this.plan = plan;
			this.points = new java.util.ArrayList<PoiFavorite>(ShadowRoutePlan.plan(plan).dests);
			this.legs = new int[points.size() - 1];
			int sum = 0;
			for (int i = 0; i < legs.length; i++) {
				Point a = points.get(i).pos;
				Point b = points.get(i + 1).pos;
				legs[i] = EngineData.distance(a.x, a.y, b.x, b.y);
				sum += legs[i];
			}
			this.length = sum;
		}

		/** Where the car is after travelling the given metres along the route. */
		Point pointAt(int travelled) {
			for (int i = 0; i < legs.length; i++) {
				Point a = points.get(i).pos;
				Point b = points.get(i + 1).pos;
				if (travelled <= legs[i] && legs[i] > 0) {
					double f = travelled / (double) legs[i];
					return new Point((int) Math.round(a.x + (b.x - a.x) * f),
							(int) Math.round(a.y + (b.y - a.y) * f));
				}
				travelled -= legs[i];
			}
			return new Point(points.get(points.size() - 1).pos);
		}

		/**
		 * The nearest point of the route to (x, y): the metres travelled to it along the route,
		 * how far (x, y) is from it, and the leg it lies on.
		 */
		int[] locate(int x, int y) {
			int[] best = null;
			int before = 0;
			for (int i = 0; i < legs.length; i++) {
				Point a = points.get(i).pos;
				Point b = points.get(i + 1).pos;
				double dx = b.x - a.x;
				double dy = b.y - a.y;
				double t = dx == 0 && dy == 0 ? 0
						: Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / (dx * dx + dy * dy)));
				int off = EngineData.distance(x, y, (int) Math.round(a.x + dx * t),
						(int) Math.round(a.y + dy * t));
				if (best == null || off < best[1]) {
					best = new int[] { before + (int) Math.round(legs[i] * t), off, i };
				}
				before += legs[i];
			}
			return best;
		}
	}

	static final Map<Long, Route> sRoutes = new HashMap<Long, Route>();

	/** Makes the route of a plan with at least two points; the route keeps a copy of the plan. */
	static long create(long plan) {
		long handle = EngineData.newHandle();
		sRoutes.put(handle, new Route(ShadowRoutePlan.copyOf(plan)));
		return handle;
	}

	static Route route(long handle) {
		return sRoutes.get(handle);
	}

	@Implementation
	protected static int nativeGetType(long remoteObject) {
		return RouteBase.Type.offline;
	}

	@Implementation
	protected static int nativeGetLength(long remoteObject) {
		Route r = route(remoteObject);
		return r != null ? r.length : 0;
	}

	@Implementation
	protected static int nativeGetEstimatedTime(long remoteObject) {
		Route r = route(remoteObject);
		return r != null ? (int) Math.round(r.length / METRES_PER_SECOND) : 0;
	}

	@Implementation
	protected static RoutePlan nativeGetPlan(long remoteObject) {
		Route r = route(remoteObject);
		if (r == null) {
			return null;
		}
		return ReflectionHelpers.callConstructor(RoutePlan.class,
				ClassParameter.from(long.class, r.plan));
	}

	@Implementation
	protected static Rect nativeGetBoundingBox(long remoteObject) {
		Route r = route(remoteObject);
		if (r == null) {
			return null;
		}
		Point first = r.points.get(0).pos;
		Rect box = new Rect(first.x, first.y, first.x, first.y);
		for (PoiFavorite p : r.points) {
			box.union(p.pos.x, p.pos.y);
		}
		return box;
	}

	@Implementation
	protected static Point nativeGetFirstShapePoint(long remoteObject) {
		Route r = route(remoteObject);
		return r != null ? new Point(r.points.get(0).pos) : null;
	}

	@Implementation
	protected static Point nativeGetLastShapePoint(long remoteObject) {
		Route r = route(remoteObject);
		return r != null ? new Point(r.points.get(r.points.size() - 1).pos) : null;
	}

	@Implementation
	protected static int nativeGetDescriptionNumber(long remoteObject) {
		Route r = route(remoteObject);
		return r != null ? r.points.size() : 0;
	}

	/**
	 * Item i is point i of the plan: its name, the length of the leg that starts there (0 at the
	 * destination), and a start, way point or arrival icon.
	 */
	@Implementation
	protected static RouteDescriptionItem nativeGetDescriptionItem(long remoteObject, int index,
			int desiredNumber) {
		Route r = route(remoteObject);
		if (r == null || index < 0 || index >= r.points.size()) {
			return null;
		}
		PoiFavorite p = r.points.get(index);
		int icon = RouteDescriptionItem.TurnIconID.WayPoints1;
		if (index == 0) {
			icon = RouteDescriptionItem.TurnIconID.Start;
		} else if (index == r.legs.length) {
			icon = RouteDescriptionItem.TurnIconID.Arrival;
		}
		int distance = index < r.legs.length ? r.legs[index] : 0;
		return ReflectionHelpers.callConstructor(RouteDescriptionItem.class,
				ClassParameter.from(String.class, p.name),
				ClassParameter.from(String.class, p.address),
				ClassParameter.from(int.class, distance),
				ClassParameter.from(int.class, icon),
				ClassParameter.from(int.class, p.pos.x),
				ClassParameter.from(int.class, p.pos.y),
				ClassParameter.from(boolean.class, false));
	}

	@Implementation
	protected static int nativeGetSegmentNumber(long remoteObject) {
		Route r = route(remoteObject);
		return r != null ? r.legs.length : 0;
	}

	@Implementation
	protected static Point[] nativeGetSegmentFinePoints(long remoteObject, int index) {
		Route r = route(remoteObject);
		if (r == null || index < 0 || index >= r.legs.length) {
			return null;
		}
		return new Point[] { new Point(r.points.get(index).pos),
				new Point(r.points.get(index + 1).pos) };
	}

	/**
	 * The stand-in knows no traffic: one stretch of unknown traffic per leg, each ending at the
	 * share of the route's length reached at the end of its leg.
	 */
	@Implementation
	protected static TmcSections nativeGetTmcSections(long remoteObject, int style) {
		Route r = route(remoteObject);
		if (r == null) {
			return null;
		}
		TmcSection[] sections = new TmcSection[r.legs.length];
		int reached = 0;
		for (int i = 0; i < r.legs.length; i++) {
			reached += r.legs[i];
			sections[i] = new TmcSection(r.length > 0 ? reached / (float) r.length : 1f,
					TmcSection.State.unknown);
		}
		return new TmcSections(sections);
	}

	/** The traffic of description item i (the leg starting at point i): one unknown stretch. */
	@Implementation
	protected static TmcSections nativeGetDescriptionItemTmcSection(long remoteObject, int index) {
		Route r = route(remoteObject);
		if (r == null || index < 0 || index >= r.points.size()) {
			return null;
		}
		return new TmcSections(new TmcSection[] { new TmcSection(1f, TmcSection.State.unknown) });
	}
}
