/*
 * Sets a home address, gives a GPS fix at another place, and opens the route screen, where the
 * start is the current position. With no company address set, the company button offers to add
 * one, and cancelling closes the offer. The home button plans a route from the current position to
 * home and goes straight into guidance.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.poi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.RouteSteps;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The route screen's home and company buttons (one-key navigation). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RouteViewEventHomeTest {

    @Test
    public void homeSetNavigatesFromHereAndCompanyUnsetOffersToSetIt() {
        MapViewActivity home = MapHomeDriver.start();
        // Passing 1 as the last argument makes this the address the home button uses, since the
        // planned route below ends at 家.
        assertEquals(0, FavoriteProviderUtil.setupOftenAddress(home, poi("天坛", 116.41066, 39.88197), 1));
        RouteSteps.fix(home, 116.39719, 39.91667);
        MapHomeDriver.click(home, "路线");
        // the start is the current position; home shows its direction and distance from it
        assertEquals("我的位置", RouteSteps.row(home, 0));
        // The fix is at 故宫 and home is at 天坛, to the south. The 4.03 km shown here matches the
        // 4030 route distance asserted later.
        assertTrue(MapHomeDriver.screen(home).contains("回家\n南4.03公里\n去公司\n"));

        MapHomeDriver.click(home, "去公司");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("添加常用地址-公司\n搜索地址\n图上选点\n取消\n",
                MapHomeDriver.screen(offer.getWindow().getDecorView()));
        MapHomeDriver.click(offer.getWindow().getDecorView(), "取消");
        assertFalse(offer.isShowing());

        MapHomeDriver.click(home, "回家");
        // Polls because the route is planned after the click. The navigation bar's text is the
        // sign that guidance has started.
        MapHomeDriver.waitFor(home.getWindow().getDecorView(), "no guidance",
                () -> MapHomeDriver.screen(home).contains("路线详情\n设置\n"));
        MRouteInfo route = NaviManager.getNaviManager().getNaviController().getRouteInfo();
        assertEquals("我的位置", route.mRoutePoisInfo.getStartPoi().getName());
        assertEquals("家", route.mRoutePoisInfo.getEndPoi().getName());
        assertEquals(4030, (int) route.getDis());
        // straight into guidance: the bottom bar is the navigation one
        assertTrue(MapHomeDriver.screen(home).contains("路线详情\n设置\n"));
    }
}
