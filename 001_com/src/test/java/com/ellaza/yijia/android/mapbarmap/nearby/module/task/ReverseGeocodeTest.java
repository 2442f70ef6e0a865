/*
 * Moves the map centre to a point in Tianjin and opens nearby, which must name that centre with
 * its district and place. Returning home and opening search must then show the centre's city as
 * the search city.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.module.task;

import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.click;
import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.screen;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.search.view.Until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reverse geocoding (POISearcherImpl.getInverseGeocoding) of the map centre: nearby names
 * the centre by it (ParseCenterPoiTask), and the search screen then takes the centre's city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReverseGeocodeTest {

    @Test
    public void movedMapCentreIsNamedForNearbyAndGivesTheSearchCity() {
        MapViewActivity activity = MapHomeDriver.start();
        // the map dragged to 天津之眼
        NaviManager.getNaviManager().getNaviController().setCenter(new Point(11719200, 3915600));

        click(activity, "周边");
        MapHomeDriver.shown(activity, R.id.center_context);
        // The name arrives after the nearby screen is shown, so the test waits until the centre
        // label has any text before comparing it.
        Until.until("the centre's name", () -> ((TextView) activity.findViewById(R.id.center_context))
                .getText().length() > 0);
        // The whole screen text is the failure message, so a mismatch shows what appeared instead.
        assertEquals(screen(activity), "红桥区天津之眼",
                ((TextView) activity.findViewById(R.id.center_context)).getText().toString());

        // Going back to the home keeps the moved centre, so the search screen opened next takes
        // its city from it.
        activity.onBackPressed();
        MapHomeDriver.idle(2);
        click(activity, "搜索");
        assertEquals(screen(activity), "天津市",
                ((TextView) MapHomeDriver.shown(activity, R.id.sch_condition_city)).getText().toString());
    }
}
