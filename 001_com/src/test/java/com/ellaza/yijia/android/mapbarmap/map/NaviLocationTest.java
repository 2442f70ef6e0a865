/*
 * Feeds GPS fixes to guidance on a planned car route and checks the remaining distance, the speed
 * and the screen text. btn_third starts the guidance, and RouteSteps.fix supplies each fix. A fix
 * well off the route must make the controller plan again, from that fix to the same destination.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.navi.NaviController;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.RouteSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Guidance from GPS fixes (NaviLocation), and a new route when the car leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NaviLocationTest {

    /**
     * Reads the remaining distance exactly as shown, in kilometres with one decimal, for example
     * 2.2.
     */
    static String remaining(MapViewActivity home) {
        return ((TextView) home.findViewById(R.id.tv_navi_remadis)).getText().toString();
    }

    @Test
    public void fixesOnTheRouteGuideAndAFixOffItReplansFromThere() {
        MapViewActivity home = MapHomeDriver.start();
        RouteSteps.planCarRoute(home);
        NaviController navi = NaviManager.getNaviManager().getNaviController();
        MapHomeDriver.click(home, R.id.btn_third);

        // A fix close to 故宫, where the route starts, so the whole 2.2 km remains.
        RouteSteps.fix(home, 116.39719, 39.91667);
        assertEquals("2.2", remaining(home));
        // the fix's 10 m/s
        assertEquals("36", ((TextView) home.findViewById(R.id.text_navi_bottom_speed)).getText().toString());
        // halfway between 故宫 and 西单
        RouteSteps.fix(home, 116.38574, 39.91206);
        assertEquals("1.1", remaining(home));
        assertTrue(MapHomeDriver.screen(home).contains("西单"));

        // about 880 m north of the route: the route is made again, from the fix to 西单
        RouteSteps.fix(home, 116.38574, 39.92000);
        // Replanning is not read immediately: two idle seconds pass before the new route is
        // inspected.
        MapHomeDriver.idle(2);
        MPoiObject start = navi.getRouteInfo().mRoutePoisInfo.getStartPoi();
        // The new start is the fix itself: 116.38574, 39.92 degrees, stored as degrees times
        // 100000.
        assertEquals(11638574, start.getLon());
        assertEquals(3992000, start.getLat());
        assertEquals("西单", navi.getRouteInfo().mRoutePoisInfo.getEndPoi().getName());
        // getDis is cast to int and compared exactly, so any change in how the route is planned
        // changes this number.
        assertEquals(1706, (int) navi.getRouteInfo().getDis());
    }
}
