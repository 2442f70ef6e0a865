/*
 * Takes a planned car route through the top info bar. It checks the single route tab and its
 * distance, the step list, replanning with highways avoided, and deletion through a confirm
 * dialog. Each change is checked on the navigation controller, the default shared preferences and
 * the text on screen.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.navi.NaviController;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.RouteSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A car route planned from the route screen, its detail, avoid options, and deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MapTopInfoBarTest {

    @Test
    public void carRouteIsShownWithItsStepsReplannedAvoidingHighwaysAndDeleted() {
        MapViewActivity home = MapHomeDriver.start();
        RouteSteps.planCarRoute(home);
        NaviController navi = NaviManager.getNaviManager().getNaviController();
        assertTrue(navi.isRouteExist());
        // one tab per route: the stand-in engine makes one
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_routeinfo_tab1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_routeinfo_tab2).getVisibility());
        // The tab shows the route's 2.2 with its km unit appended directly.
        assertEquals("2.2km", ((TextView) home.findViewById(R.id.tv_tab1_dis)).getText().toString());

        // the steps, then the share and feedback rows the bar names by resource number
        MapHomeDriver.click(home, "路线详情");
        // Each shown text ends in a newline. The list reads start, distance, unit and destination,
        // followed by the two extra rows.
        assertEquals("故宫\n2.2\nkm\n西单\n分享给好友\n报错\n",
                MapHomeDriver.screen(home.findViewById(R.id.navi_info_list)));

        MapHomeDriver.shown(home, R.id.navi_option_btn).performClick();
        // Idle time lets the options panel open, and later the replan finish, before their views
        // are read.
        MapHomeDriver.idle(1);
        MapHomeDriver.shown(home, R.id.topinfo_cb_highway).performClick();
        MapHomeDriver.idle(3);
        // After the highway box is tapped, the controller avoids road type 1, and the choice is
        // saved as true under AVOIDROADTYPE_HIGHWAY.
        assertTrue(navi.isAvoidRoadType(1));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home)
                .getBoolean("AVOIDROADTYPE_HIGHWAY", false));
        // A route still exists after replanning: avoiding highways replaces the route rather than
        // clearing it.
        assertTrue(navi.isRouteExist());

        MapHomeDriver.click(home, "删除路线");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("图吧提示\n确定删除当前路线吗？\n确定\n取消\n", MapHomeDriver.screen(confirm.getWindow().getDecorView()));
        // Only the confirm button deletes. After two idle seconds the route is gone, and the home
        // bar shows 搜索, 周边 and 路线 again.
        confirm.findViewById(R.id.route_dialog_confirm).performClick();
        MapHomeDriver.idle(2);
        assertFalse(navi.isRouteExist());
        assertTrue(MapHomeDriver.screen(home).contains("搜索\n周边\n路线\n"));
    }
}
