/*
 * Drives the navigation engine in the order it needs: NativeEnv.init, then NaviSession.init, then
 * planning a route, taking it and simulating guidance. Session events are recorded through one
 * handler into two parallel lists. The tests idle the main looper or advance its clock so queued
 * events and simulation ticks are delivered. After each test the session is cleaned up before
 * NativeEnv, so every test begins uninitialised.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.WorldManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine as the navigation app drives it (MNaviController): NativeEnv, then the session with
 * its TTS and GPS parts; a route from origin to destination; a simulated guidance along it.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviSessionTest {
	// 天安门 and 故宫博物院 in the engine's units (degrees x 100000), about 810 m apart
	private static final Point ORIGIN = new Point(11639750, 3990872);
	/**
	 * DESTINATION is 728 units (0.00728°) north of ORIGIN, about 808 m, and 50 units west, which
	 * adds little; hence the route length of 810 ± 10.
	 */
	private static final Point DESTINATION = new Point(11639700, 3991600);

	private final Context context = RuntimeEnvironment.getApplication();
	private final NaviSession session = NaviSession.getInstance();
	/**
	 * events and params are parallel lists: entry i of each holds one callback's type and
	 * parameter.
	 */
	private final List<Integer> events = new ArrayList<Integer>();
	private final List<Object> params = new ArrayList<Object>();
	private final NaviSession.EventHandler handler = new NaviSession.EventHandler() {
		public void onNaviSessionEvent(int eventType, Object param) {
			events.add(eventType);
			params.add(param);
		}
	};

	private void initEngine() throws Exception {
		// NativeEnv has to be initialised before the session; the reverse order throws, as a later
		// test shows.
		NativeEnv.init(context, context.getFilesDir().getPath() + "/navi/", "navi", 160);
		NaviSessionParams p = new NaviSessionParams();
		// With autoTakeRoute off, a planned route is not used until takeRoute is called, which
		// planAndTake does.
		p.autoTakeRoute = false;
		p.modules = 47;
		session.init(context, handler, p);
	}

	private RoutePlan plan(Point... points) {
		// Points are named 点0, 点1 and so on in order; the first point is the origin and the last
		// is the destination.
		RoutePlan plan = new RoutePlan();
		for (int i = 0; i < points.length; i++) {
			plan.addDestination(new PoiFavorite(points[i], "点" + i));
		}
		return plan;
	}

	private Object paramOf(int event) {
		// Returns the parameter of the first callback with that event type. If the event never
		// came, indexOf gives -1 and get throws.
		return params.get(events.indexOf(event));
	}

	private RouteBase planAndTake(Point... points) {
		session.startRoute(plan(points), NaviSession.RouteMethod.single);
		// Planning reports back through the looper, so the looper must be idled before
		// routeComplete appears in the list.
		shadowOf(Looper.getMainLooper()).idle();
		// Single routing is requested, and the collection's first route is taken.
		RouteBase route = ((RouteCollection) paramOf(NaviSession.Event.routeComplete)).routes[0];
		session.takeRoute(route);
		shadowOf(Looper.getMainLooper()).idle();
		return route;
	}

	@After
	public void cleanup() {
		session.cleanup();
		NativeEnv.cleanup();
	}

	@Test
	public void initialisesTheEngineWithItsTtsAndGpsParts() throws Exception {
		initEngine();
		assertTrue(NativeEnv.isInited());
		// the root keeps no trailing slash and gets its "cn" data folder
		assertEquals(context.getFilesDir().getPath() + "/navi", NativeEnv.getRootDirectory());
		assertTrue(new java.io.File(NativeEnv.getRootDirectory(), "cn").isDirectory());
		assertTrue(session.isInited());
		assertTrue(WorldManager.getInstance().isInited());
		assertEquals("默认", TTSManager.getRole().name);
		// a second init keeps the first handler
		session.init(context, null, new NaviSessionParams());
		session.startRoute(plan(ORIGIN, DESTINATION), NaviSession.RouteMethod.single);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.contains(NaviSession.Event.routeComplete));
	}

	@Test
	public void sessionBeforeNativeEnvIsRefusedAndLeftUninitialised() throws Exception {
		// Without NativeEnv the session init throws and nothing is set up, not even the TTS role.
		// A later initEngine still succeeds.
		try {
			session.init(context, handler, new NaviSessionParams());
			fail();
		} catch (InitializationException expected) {
		}
		assertFalse(session.isInited());
		assertNull(TTSManager.getRole());
		// before init the session answers its neutral values
		assertNull(session.getRoute());
		assertEquals(NaviSession.Mode.auto, session.getNaviMode());
		initEngine();
		assertTrue(session.isInited());
	}

	@Test
	public void plansARouteAndReadsItsLengthAndDescriptions() throws Exception {
		initEngine();
		assertNull(session.getRoute());
		RouteBase route = planAndTake(ORIGIN, DESTINATION);
		// routeStarted is the first event after planning.
		assertEquals(NaviSession.Event.routeStarted, (int) events.get(0));

		assertEquals(810, route.getLength(), 10);
		assertEquals(route.getLength(), session.getRoute().getLength());
		assertEquals(2, route.getDescriptionNumber());
		// A two-point route has two descriptions. The first is the start, titled with the origin
		// name 点0 and covering the whole length; the second is the arrival at DESTINATION.
		RouteDescriptionItem start = route.getDescriptionItem(0, Integer.MAX_VALUE);
		assertEquals("点0", start.title);
		assertEquals(route.getLength(), start.distance);
		assertEquals(RouteDescriptionItem.TurnIconID.Start, start.iconId);
		RouteDescriptionItem end = route.getDescriptionItem(1, Integer.MAX_VALUE);
		assertEquals(RouteDescriptionItem.TurnIconID.Arrival, end.iconId);
		assertEquals(DESTINATION, end.position);
		assertEquals(DESTINATION, route.getPlan().getDestination(1).pos);
		// An index of -1 gives no TMC section.
		assertNull(route.getDescriptionItemTmcSection(-1));
	}

	@Test
	public void removingWayPointsKeepsTheOriginAndTheDestination() {
		Point via = new Point(11643400, 3994100);
		// The via point appears twice. Removing way points drops both copies and keeps only index
		// 0 and the last point.
		RoutePlan plan = plan(ORIGIN, via, via, DESTINATION);
		plan.removeAllWayPoint();
		assertEquals(2, plan.getDestinationNum());
		assertEquals(ORIGIN, plan.getDestination(0).pos);
		assertEquals(DESTINATION, plan.getDestination(1).pos);
	}

	@Test
	public void simulatedGuidanceStartsPausesAndStops() throws Exception {
		initEngine();
		planAndTake(ORIGIN, DESTINATION);
		// Events from planning are cleared so that the simulation's events come first in the
		// lists.
		events.clear();
		params.clear();

		session.startSimulation();
		assertTrue(session.isInSimulation());
		// idleFor advances the looper's clock, so ten simulated seconds of ticks run at once. The
		// first event is simNaviBegin, and the tracking data carries the route length and some
		// distance covered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(NaviSession.Event.simNaviBegin, (int) events.get(0));
		NaviSessionData data = (NaviSessionData) paramOf(NaviSession.Event.tracking);
		assertEquals(session.getRoute().getLength(), data.routeLength);
		assertTrue(data.travelledDistance > 0);

		session.pauseSimulation();
		assertTrue(session.isSimulationPaused());
		// While paused, ten more seconds add no events; after resuming, five seconds add some.
		int tracked = events.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(tracked, events.size());

		session.resumeSimulation();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(events.size() > tracked);
		// Ending the simulation by hand sends simNaviEnd last and never destArrived.
		session.endSimulation();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(session.isInSimulation());
		assertEquals(NaviSession.Event.simNaviEnd, (int) events.get(events.size() - 1));
		assertFalse(events.contains(NaviSession.Event.destArrived));
	}

	@Test
	public void simulatedGuidanceArrivesAtTheDestination() throws Exception {
		initEngine();
		planAndTake(ORIGIN, DESTINATION);
		session.startSimulation();
		// At double speed, two minutes are enough to reach the end. destArrived arrives, the
		// simulation stops itself, and the last data shows the full length travelled with the car
		// at DESTINATION.
		session.setSimulationSpeed(2.0f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(events.contains(NaviSession.Event.destArrived));
		assertFalse(session.isInSimulation());
		NaviSessionData last = session.getNaviData();
		assertNotNull(last);
		assertEquals(last.routeLength, last.travelledDistance);
		assertEquals(DESTINATION, last.carPos);
	}
}
