/*
 * Runs the route screen's checks in order: a query with no points, then a query with the same
 * place as start and end. Each is checked by its toast, and the same-place case must also leave no
 * route. Next, the bus app is installed through the package manager shadow, and a bus query must
 * start the bus app's action with no extras, because the points still fail the checks. started()
 * reads the application's queue of started activities, which holds every start since the test
 * began.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.pick;
import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.poi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The route screen's checks before it plans (RouteView.checkPoi) and where each way of travel
 * goes: a car route with no points, or with start and end at one place, is refused with its own
 * message; a bus query opens the bus app, with the two points when they are complete and without
 * them when not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RouteViewCheckTest {

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void carChecksRefuseMissingAndSamePointsAndBusGoesToTheBusApp() {
        MapViewActivity home = MapHomeDriver.start();
        FavoriteProviderUtil.addFavorite(home, poi("故宫", 116.39719, 39.91667));
        // The favourite and the past destination are the same place, so picking both makes start
        // and end equal.
        FavoriteProviderUtil.recordHistory(home, poi("故宫", 116.39719, 39.91667));
        MapHomeDriver.click(home, "路线");

        MapHomeDriver.click(home, "查询");
        assertEquals("请设置起点和终点", ShadowToast.getTextOfLatestToast());

        pick(home, 0, "我的收藏");
        MapHomeDriver.click(home, "故宫");
        pick(home, 1, "历史目的地");
        MapHomeDriver.click(home, "故宫");
        MapHomeDriver.click(home, "查询");
        assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());
        assertFalse(NaviManager.getNaviManager().getNaviController().isRouteExist());

        // bus, with the bus app installed: the same checks fail, so it opens with no points
        PackageInfo busApp = new PackageInfo();
        busApp.packageName = "com.ellaza.rainbowbus";
        busApp.versionCode = 32130315;
        shadowOf(home.getPackageManager()).installPackage(busApp);
        // Drains every earlier start from the queue, so the next started() returns only what the
        // bus query starts.
        while (started() != null) {
        }
        MapHomeDriver.shown(home, R.id.route_bus).performClick();
        MapHomeDriver.idle(1);
        MapHomeDriver.click(home, "查询");
        Intent bus = started();
        assertEquals("android.Intent.Action.MainActivity.BusTabActivity", bus.getAction());
        // Having no extras at all means no points were handed to the bus app.
        assertNull(bus.getExtras());
    }
}
