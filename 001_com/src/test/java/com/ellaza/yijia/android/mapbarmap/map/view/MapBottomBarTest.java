/*
 * Runs simulated guidance on a planned car route and drives its bottom bar. btn_frist toggles
 * pause, btn_second and btn_fourth step the speed label between 1X and 5X, and btn_fifth stops.
 * Each step is checked against the controller's state, the session's simulation speed and the
 * remaining distance shown.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ellaza.android.navi.NaviController;
import com.ellaza.navi.NaviSession;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.RouteSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Simulated guidance from the route's bottom bar, and its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MapBottomBarTest {

    static float remainingKm(MapViewActivity home) {
        // Parses the shown remaining distance, so a field holding anything but a number fails with
        // NumberFormatException.
        return Float.parseFloat(((TextView) home.findViewById(R.id.tv_navi_remadis)).getText().toString());
    }

    static String speedLabel(MapViewActivity home) {
        // The speed label is btn_third's on-screen text with surrounding whitespace trimmed.
        return MapHomeDriver.screen(home.findViewById(R.id.btn_third)).trim();
    }

    @Test
    public void simulationRunsPausesResumesChangesSpeedWithinItsBoundsAndStops() {
        MapViewActivity home = MapHomeDriver.start();
        RouteSteps.planCarRoute(home);
        NaviController navi = NaviManager.getNaviManager().getNaviController();

        MapHomeDriver.click(home, "模拟导航");
        assertTrue(navi.isSimulating());
        // Simulation starts at 2X and has already moved, so less than the route's 2.2 km remains.
        assertEquals("2X", speedLabel(home));
        float first = remainingKm(home);
        assertTrue(first < 2.2f);
        assertTrue(MapHomeDriver.screen(home).contains("西单"));

        MapHomeDriver.click(home, R.id.btn_frist);
        assertTrue(navi.isPauseSimulation());
        float paused = remainingKm(home);
        // Three idle seconds while paused must leave the distance exactly unchanged.
        MapHomeDriver.idle(3);
        assertEquals(paused, remainingKm(home), 0f);

        // slower down to 1X, where the slower button is off; the engine takes the speed on resume
        MapHomeDriver.click(home, R.id.btn_second);
        assertEquals("1X", speedLabel(home));
        assertFalse(home.findViewById(R.id.btn_second).isEnabled());
        MapHomeDriver.click(home, R.id.btn_frist);
        assertFalse(navi.isPauseSimulation());
        assertEquals(1f, NaviSession.getInstance().getSimulationSpeed(), 0f);
        MapHomeDriver.idle(8);
        assertTrue(remainingKm(home) < paused);

        // Four clicks from 1X reach 5X, one step each. At that upper bound the faster button turns
        // off.
        for (int i = 0; i < 4; i++) {
            MapHomeDriver.click(home, R.id.btn_fourth);
        }
        assertEquals("5X", speedLabel(home));
        assertFalse(home.findViewById(R.id.btn_fourth).isEnabled());
        assertEquals(5f, NaviSession.getInstance().getSimulationSpeed(), 0f);

        MapHomeDriver.click(home, R.id.btn_fifth);
        assertFalse(navi.isSimulating());
        // After stopping, the route's bar is back, listing 重新规划, 模拟导航, 路线详情 and 删除路线 in that
        // order.
        assertTrue(MapHomeDriver.screen(home).contains("重新规划\n模拟导航\n路线详情\n删除路线\n"));
    }
}
