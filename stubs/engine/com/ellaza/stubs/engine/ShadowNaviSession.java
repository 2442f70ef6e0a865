package com.ellaza.stubs.engine;

import android.graphics.Point;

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
 */
@Implements(value = NaviSession.class, isInAndroidSdk = false)
public class ShadowNaviSession {
	static final int TICK_MILLIS = 1000;

	private static NaviSession.EventHandler sHandler = null;
	private static boolean sAutoTakeRoute = false;
	private static boolean sRouting = false;
	private static long sRoute = 0;
	private static boolean sInSimulation = false;
	private static boolean sSimulationPaused = false;
	private static float sSimulationSpeed = 1.0f;
	private static int sTravelled = 0;
	private static NaviSessionData sNaviData = null;

	private static final Runnable sTick = new Runnable() {
		public void run() {
			ShadowRouteBase.Route r = ShadowRouteBase.route(sRoute);
			sTravelled = Math.min(r.length,
					sTravelled + (int) Math.round(ShadowRouteBase.METRES_PER_SECOND
							* sSimulationSpeed * TICK_MILLIS / 1000));
			sNaviData = naviData(r);
			send(NaviSession.Event.tracking, sNaviData);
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

	private static NaviSessionData naviData(ShadowRouteBase.Route r) {
		Point car = r.pointAt(sTravelled);
		int remaining = r.length - sTravelled;
		return ReflectionHelpers.callConstructor(NaviSessionData.class,
				ClassParameter.from(int.class, car.x),
				ClassParameter.from(int.class, car.y),
				ClassParameter.from(short.class, (short) 0),
				ClassParameter.from(int.class,
						(int) Math.round(ShadowRouteBase.METRES_PER_SECOND * sSimulationSpeed * 3.6)),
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
	}

	@Implementation
	protected static void nativeCleanup() {
		nativeEndSimulation();
		sHandler = null;
		sRouting = false;
		sRoute = 0;
		sNaviData = null;
		sSimulationSpeed = 1.0f;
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
