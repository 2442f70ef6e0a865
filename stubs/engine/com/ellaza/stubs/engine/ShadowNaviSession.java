package com.ellaza.stubs.engine;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouterErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native navigation session (NaviSession's natives). Routing makes the straight
 * route of ShadowRouteBase and reports it through the event handler given to nativeInit, on the
 * main thread as the engine's pump does. A simulation drives the car along the taken route, one
 * tracking event a second at 60 km/h times the simulation speed, until the destination.
 * Outside a simulation, GPS fixes (ShadowGPSManager) put the car on the nearest point of the taken
 * route; a fix farther off than OFF_ROUTE_METRES reroutes from there when autoReroute is on.
 * The car's speed is given in m/s. With voice feedback and sound on, the session speaks through
 * the speaker stand-in as the car crosses PROMPT_METRES before the next point of the route (a way
 * point or the destination), and on arrival.
 */
@Implements(value = NaviSession.class, isInAndroidSdk = false)
public class ShadowNaviSession {
	static final int TICK_MILLIS = 1000;
	static final int OFF_ROUTE_METRES = 50;
	static final int[] PROMPT_METRES = { 1000, 500, 200 };

	private static NaviSession.EventHandler sHandler = null;
	private static boolean sAutoTakeRoute = false;
	private static boolean sAutoReroute = false;
	private static int sAvoidRoadTypes = 0;
	private static boolean sRouting = false;
	private static long sRoute = 0;
	private static boolean sInSimulation = false;
	private static boolean sSimulationPaused = false;
	private static float sSimulationSpeed = 1.0f;
	private static int sTravelled = 0;
	private static NaviSessionData sNaviData = null;
	private static boolean sVoiceFeedback = true;
	private static boolean sSoundEnabled = true;

	private static final Runnable sTick = new Runnable() {
		public void run() {
			ShadowRouteBase.Route r = ShadowRouteBase.route(sRoute);
			int before = sTravelled;
			sTravelled = Math.min(r.length,
					sTravelled + (int) Math.round(ShadowRouteBase.METRES_PER_SECOND
							* sSimulationSpeed * TICK_MILLIS / 1000));
			sNaviData = naviData(r, (int) Math.round(
					ShadowRouteBase.METRES_PER_SECOND * sSimulationSpeed));
			send(NaviSession.Event.tracking, sNaviData);
			prompt(r, before);
			if (sTravelled >= r.length) {
				sInSimulation = false;
				send(NaviSession.Event.destArrived, null);
				send(NaviSession.Event.simNaviEnd, null);
			} else {
				EngineData.post(this, TICK_MILLIS);
			}
		}
	};

	static void send(int event, Object param) {
		if (sHandler != null) {
			sHandler.onNaviSessionEvent(event, param);
		}
	}

	private static void post(final int event, final Object param) {
		EngineData.post(new Runnable() {
			public void run() {
				send(event, param);
			}
		}, 0);
	}

	/**
	 * Speaks what the car's move from before to sTravelled metres crossed: the smallest of
	 * PROMPT_METRES passed before the next point of the route, or the arrival at it.
	 */
	private static void prompt(ShadowRouteBase.Route r, int before) {
		int end = 0;
		for (int i = 0; i < r.legs.length && sVoiceFeedback && sSoundEnabled; i++) {
			end += r.legs[i];
			if (end <= before) {
				continue;
			}
			String point = (i == r.legs.length - 1 ? "目的地" : "途经点") + r.points.get(i + 1).name;
			String text = sTravelled >= end ? "到达" + point : null;
			for (int m : PROMPT_METRES) {
				if (sTravelled < end && end - before > m && end - sTravelled <= m) {
					text = "前方" + (m >= 1000 ? m / 1000 + "公里" : m + "米") + "到达" + point;
				}
			}
			if (text != null) {
				ShadowNaviSpeaker.enqueue(text);
			}
			return;
		}
	}

	private static NaviSessionData naviData(ShadowRouteBase.Route r, int speed) {
		Point car = r.pointAt(sTravelled);
		int remaining = r.length - sTravelled;
		return ReflectionHelpers.callConstructor(NaviSessionData.class,
				ClassParameter.from(int.class, car.x),
				ClassParameter.from(int.class, car.y),
				ClassParameter.from(short.class, (short) 0),
				ClassParameter.from(int.class, speed),
				ClassParameter.from(String.class, ""),
				ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false),
				ClassParameter.from(int.class, r.length),
				ClassParameter.from(int.class, sTravelled),
				ClassParameter.from(int.class,
						(int) Math.round(remaining / ShadowRouteBase.METRES_PER_SECOND)),
				ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0),
				ClassParameter.from(boolean.class, false),
				ClassParameter.from(int.class, remaining),
				ClassParameter.from(int.class, remaining),
				ClassParameter.from(String.class, r.points.get(r.points.size() - 1).name),
				ClassParameter.from(String.class, remaining + "米"));
	}

	@Implementation
	protected static void nativeInit(NaviSession.EventHandler eventHandler, int modules,
			boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
			boolean allowManualStartMode, boolean allowTunnelGpsPredicting, int expandViewWidth,
			int expandViewHeight, int expandViewSmallFontSize, int expandViewBigFontSize,
			int expandViewSuperDigitFont, boolean voiceFeedback, boolean debugGPSMode,
			boolean usePacketInApk) {
		sHandler = eventHandler;
		sAutoTakeRoute = autoTakeRoute;
		sAutoReroute = autoReroute;
		sVoiceFeedback = voiceFeedback;
		sSoundEnabled = true;
	}

	@Implementation
	protected static void nativeEnableSound(boolean enable) {
		sSoundEnabled = enable;
	}

	@Implementation
	protected static boolean nativeIsSoundEnabled() {
		return sSoundEnabled;
	}

	/**
	 * A GPS fix (x, y in engine coordinates, speed in m/s times 128). On the taken route it sends
	 * the car's tracking data, and the arrival at its end; off the route, with autoReroute, it
	 * starts a new route from the fix through the points not yet reached.
	 */
	static void onGpsFix(boolean valid, int x, int y, int speed) {
		ShadowRouteBase.Route r = ShadowRouteBase.route(sRoute);
		if (!valid || r == null || sInSimulation || sRouting) {
			return;
		}
		int[] at = r.locate(x, y);
		if (at[1] > OFF_ROUTE_METRES) {
			if (sAutoReroute) {
				long plan = ShadowRoutePlan.nativeCreate();
				ShadowRoutePlan.Plan p = ShadowRoutePlan.plan(plan);
				PoiFavorite o = r.points.get(0);
				p.dests.add(new PoiFavorite(o.type, x, y, x, y, o.name, o.address, o.phoneNumber,
						o.regionName, o.typeName));
				p.dests.addAll(r.points.subList(at[2] + 1, r.points.size()));
				p.rule = ShadowRoutePlan.plan(r.plan).rule;
				p.avoidRoadType = ShadowRoutePlan.plan(r.plan).avoidRoadType;
				sRouting = true;
				post(NaviSession.Event.rerouteStarted, null);
				final long route = ShadowRouteBase.create(plan);
				EngineData.post(new Runnable() {
					public void run() {
						if (sRouting) {
							sRouting = false;
							send(NaviSession.Event.rerouteComplete, new RouteBase(route));
						}
					}
				}, 0);
			}
			return;
		}
		int before = sTravelled;
		sTravelled = at[0];
		sNaviData = naviData(r, (int) Math.round(speed / 128.0));
		send(NaviSession.Event.tracking, sNaviData);
		prompt(r, before);
		if (sTravelled >= r.length && before < r.length) {
			send(NaviSession.Event.destArrived, null);
		}
	}

	@Implementation
	protected static void nativeCleanup() {
		nativeEndSimulation();
		sHandler = null;
		sRouting = false;
		sRoute = 0;
		sNaviData = null;
		sSimulationSpeed = 1.0f;
		sAvoidRoadTypes = 0;
	}

	/** The road types to avoid (AvoidRoadType bits) the session keeps for the routes it makes. */
	@Implementation
	protected static void nativeAddAvoidRoadType(int avoidRoadType) {
		sAvoidRoadTypes |= avoidRoadType;
	}

	@Implementation
	protected static void nativeRemoveAvoidRoadType(int avoidRoadType) {
		sAvoidRoadTypes &= ~avoidRoadType;
	}

	@Implementation
	protected static boolean nativeIsAvoidRoadType(int avoidRoadType) {
		return (sAvoidRoadTypes & avoidRoadType) == avoidRoadType;
	}

	/**
	 * Fewer than two points fail with SetDestFailed; otherwise the route is made and reported as
	 * the only one of a RouteCollection.
	 */
	@Implementation
	protected static void nativeStartRoute(long routePlan, int method) {
		sRouting = true;
		post(NaviSession.Event.routeStarted, null);
		if (ShadowRoutePlan.plan(routePlan).dests.size() < 2) {
			EngineData.post(new Runnable() {
				public void run() {
					sRouting = false;
					send(NaviSession.Event.routeFailed, ReflectionHelpers.callConstructor(
							RouterErrorInfo.class,
							ClassParameter.from(int.class, RouterErrorInfo.Type.SetDestFailed),
							ClassParameter.from(String.class, "")));
				}
			}, 0);
			return;
		}
		final long route = ShadowRouteBase.create(routePlan);
		EngineData.post(new Runnable() {
			public void run() {
				if (!sRouting) {
					return;
				}
				sRouting = false;
				if (sAutoTakeRoute) {
					sRoute = route;
				}
				send(NaviSession.Event.routeComplete, new RouteCollection(route, 0, 0, 0, 1));
			}
		}, 0);
	}

	@Implementation
	protected static void nativeCancelRouting() {
		if (sRouting) {
			sRouting = false;
			post(NaviSession.Event.routeCancelled, null);
		}
	}

	@Implementation
	protected static boolean nativeIsRouting() {
		return sRouting;
	}

	@Implementation
	protected static RouteBase nativeGetRoute() {
		return new RouteBase(sRoute);
	}

	@Implementation
	protected static void nativeTakeRoute(long routeBase) {
		if (ShadowRouteBase.route(routeBase) != null) {
			sRoute = routeBase;
			sTravelled = 0;
			post(NaviSession.Event.newRouteTaken, null);
		}
	}

	@Implementation
	protected static void nativeRemoveRoute() {
		nativeEndSimulation();
		sRoute = 0;
	}

	@Implementation
	protected static NaviSessionData nativeGetNaviData() {
		return sNaviData;
	}

	/** Starts from the origin of the taken route; without one nothing happens. */
	@Implementation
	protected static void nativeStartSimulation() {
		if (sRoute == 0 || sInSimulation) {
			return;
		}
		sInSimulation = true;
		sSimulationPaused = false;
		sTravelled = 0;
		post(NaviSession.Event.simNaviBegin, null);
		EngineData.post(sTick, TICK_MILLIS);
	}

	@Implementation
	protected static void nativeEndSimulation() {
		if (sInSimulation) {
			sInSimulation = false;
			sSimulationPaused = false;
			EngineData.cancel(sTick);
			post(NaviSession.Event.simNaviEnd, null);
		}
	}

	@Implementation
	protected static boolean nativeIsInSimulation() {
		return sInSimulation;
	}

	@Implementation
	protected static void nativePauseSimulation() {
		if (sInSimulation && !sSimulationPaused) {
			sSimulationPaused = true;
			EngineData.cancel(sTick);
		}
	}

	@Implementation
	protected static void nativeResumeSimulation() {
		if (sInSimulation && sSimulationPaused) {
			sSimulationPaused = false;
			EngineData.post(sTick, TICK_MILLIS);
		}
	}

	@Implementation
	protected static boolean nativeIsSimulationPaused() {
		return sSimulationPaused;
	}

	@Implementation
	protected static void nativeSetSimulationSpeed(float speed) {
		sSimulationSpeed = speed;
	}

	@Implementation
	protected static float nativeGetSimulationSpeed() {
		return sSimulationSpeed;
	}
}
