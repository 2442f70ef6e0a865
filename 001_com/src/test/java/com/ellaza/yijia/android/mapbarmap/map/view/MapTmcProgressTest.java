/*
 * Checks the traffic bar a planned car route shows: first in each row of the route detail list,
 * then beside the map during simulated guidance. The bars' sections are read from their private
 * mTmcsection field. In landscape the right bar is used and the left one stays hidden. The car
 * image's bottom margin grows as guidance moves along the route.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.navi.TmcSection;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.view.tmc.CustomTmcView;
import com.ellaza.yijia.android.mapbarmap.route.RouteSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The traffic (TMC) bar of a route, in its detail list and beside the map in guidance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MapTmcProgressTest {

    static TmcSection[] sections(View tmcView) {
        // Reflection ties the test to the field name mTmcsection, so renaming that field fails at
        // run time, not at compile time.
        return (TmcSection[]) ReflectionHelpers.getField(tmcView, "mTmcsection");
    }

    @Test
    public void routeStepsAndGuidanceShowTheRoutesTraffic() {
        MapViewActivity home = MapHomeDriver.start();
        RouteSteps.planCarRoute(home);

        // each step of the detail list has its traffic stretch (the stand-in knows none: unknown)
        MapHomeDriver.click(home, "路线详情");
        View step = home.findViewById(R.id.navi_info_list).findViewById(R.id.route_info_tmc);
        assertEquals(View.VISIBLE, step.getVisibility());
        assertEquals(TmcSection.State.unknown, sections(step)[0].state);

        // in guidance the landscape bar shows the route's stretches and the car climbs along it
        MapHomeDriver.click(home, "模拟导航");
        View bar = home.findViewById(R.id.right_tmc);
        assertTrue(bar.isShown());
        TmcSection[] route = sections(bar.findViewById(R.id.tmc_progress));
        // A single section ending at 1f spans the whole route.
        assertEquals(1, route.length);
        assertEquals(1f, route[0].end, 0f);
        View car = bar.findViewById(R.id.image_car_id);
        // The car's place on the bar is its bottom margin, so a larger margin after four idle
        // seconds means the car has climbed.
        int before = ((RelativeLayout.LayoutParams) car.getLayoutParams()).bottomMargin;
        MapHomeDriver.idle(4);
        assertTrue(((RelativeLayout.LayoutParams) car.getLayoutParams()).bottomMargin > before);
        assertEquals(View.GONE, home.findViewById(R.id.left_tmc).getVisibility());
    }
}
