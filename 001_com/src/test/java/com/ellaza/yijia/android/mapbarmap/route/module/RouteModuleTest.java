/*
 * Picks two points on the route screen, then runs a walking search, a bus line screen and a bus
 * transfer, each ending with the no-result toast. Toasts are counted across the whole test, so
 * each step waits for the count to pass the previous total and then asserts the exact value. The
 * bus line and transfer are opened by sending action parameters through the map view event to
 * RouteAction, with history pushed, rather than by taps.
 */
package com.ellaza.yijia.android.mapbarmap.route.module;

import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.pick;
import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.poi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The online walking route and the bus transfer and bus line screens. Their search server's
 * address is hidden in the code (search.util.Configs.SERVER_ADDRESS), so no request leaves the app
 * and each search ends in the code's own no-result path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RouteModuleTest {

    @Test
    public void walkRouteBusTransferAndBusLineSearchesEndInNoResult() {
        MapViewActivity home = MapHomeDriver.start();
        FavoriteProviderUtil.addFavorite(home, poi("故宫", 116.39719, 39.91667));
        FavoriteProviderUtil.recordHistory(home, poi("西单", 116.37428, 39.90745));
        MapHomeDriver.click(home, "路线");
        pick(home, 0, "我的收藏");
        MapHomeDriver.click(home, "故宫");
        pick(home, 1, "历史目的地");
        MapHomeDriver.click(home, "西单");

        // walking: RouteModule 397315, online
        MapHomeDriver.shown(home, R.id.route_walk).performClick();
        assertFalse(home.findViewById(R.id.route_compute).isEnabled());
        MapHomeDriver.click(home, "查询");
        // Waits for the first toast. The exact count of 1 then shows the search gave a single
        // answer.
        MapHomeDriver.waitFor(home.getWindow().getDecorView(), "no toast", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("没有找到结果", ShadowToast.getTextOfLatestToast());
        // The latest dialog must be closed once the answer has come.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a bus line picked in search (397321): its screen, then its detail (397328)
        BusLineObject line = new BusLineObject();
        line.setDetail("1路(北京西站-八王坟西)");
        line.setCity("北京市");
        ViewPara open = new ViewPara();
        // The line object carries only its detail text and city, yet its screen still shows that
        // text while the line search finds nothing.
        open.setObj(line);
        open.setActionType(397321);
        NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(open, RouteAction.class);
        // Waits for both the second toast and the line name on screen, because the screen and the
        // failed search answer arrive separately.
        MapHomeDriver.waitFor(home.getWindow().getDecorView(), "no bus line", () -> ShadowToast.shownToastCount() > 1
                && MapHomeDriver.screen(home).contains("1路(北京西站-八王坟西)"));
        assertTrue(MapHomeDriver.screen(home).contains("公交线路\n地图\n1路(北京西站-八王坟西)\n"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("没有找到结果", ShadowToast.getTextOfLatestToast());

        // bus transfer between two points, as the map sends it (397313)
        RouteBean bus = new RouteBean();
        bus.setWayType(RouteBean.WayType.BUS);
        bus.setStartPoi(poi("故宫", 116.39719, 39.91667));
        bus.setEndPoi(poi("西单", 116.37428, 39.90745));
        FuncPara transfer = new FuncPara();
        transfer.arg2 = 1;
        transfer.arg3 = MapViewEvent.class.getName();
        transfer.setActionType(397313);
        transfer.obj = bus;
        NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(transfer, RouteAction.class);
        // The transfer carries both points. Waiting for a third toast separates its answer from
        // the two before it.
        MapHomeDriver.waitFor(home.getWindow().getDecorView(), "no transfer answer", () -> ShadowToast.shownToastCount() > 2);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("没有找到结果", ShadowToast.getTextOfLatestToast());
    }
}
