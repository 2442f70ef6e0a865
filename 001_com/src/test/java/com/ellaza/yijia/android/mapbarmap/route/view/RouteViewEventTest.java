/*
 * Fills the start from favourites and the end from history, and checks that a query with no end is
 * refused. It then swaps the two points, adds a via point and drags the end onto it. The row
 * helpers return each row's text, or its hint in brackets, so the state of the list is checked by
 * index after every step.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.drag;
import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.pick;
import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.poi;
import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.row;
import static com.ellaza.yijia.android.mapbarmap.route.RouteSteps.rows;
import static org.junit.Assert.assertEquals;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The route planning screen (RouteAction 0), opened with the map home's 路线. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RouteViewEventTest {

    @Test
    public void pointsComeFromFavouritesAndHistoryAreSwappedAndReorderedAndAnEmptyEndIsRefused() {
        MapViewActivity home = MapHomeDriver.start();
        FavoriteProviderUtil.addFavorite(home, poi("故宫", 116.39719, 39.91667));
        FavoriteProviderUtil.recordHistory(home, poi("西单", 116.37428, 39.90745));
        MapHomeDriver.click(home, "路线");
        assertEquals("[请输入起点]", row(home, 0));
        assertEquals("[请输入终点]", row(home, 1));

        pick(home, 0, "我的收藏");
        MapHomeDriver.click(home, "故宫");
        assertEquals("故宫", row(home, 0));
        MapHomeDriver.click(home, "查询");
        // Only the start is set, so the refusal names the missing end.
        assertEquals("请设置终点", ShadowToast.getTextOfLatestToast());

        pick(home, 1, "历史目的地");
        MapHomeDriver.click(home, "西单");
        assertEquals("西单", row(home, 1));

        home.findViewById(R.id.btn_exchange).performClick();
        MapHomeDriver.idle(1);
        assertEquals("西单", row(home, 0));
        assertEquals("故宫", row(home, 1));

        // a via point goes in before the end; dragging the end onto it leaves the end empty
        home.findViewById(R.id.route_cal_way_btn).performClick();
        MapHomeDriver.idle(1);
        // There are now three rows: the start, the new via point at index 1, and the end pushed to
        // index 2.
        assertEquals(3, rows(home).getCount());
        assertEquals("[请输入途经点]", row(home, 1));
        // Dragging row 2 onto row 1 moves 故宫 into the via slot and leaves the end empty, so the
        // query below is refused again.
        drag(rows(home), 2, 1);
        assertEquals("故宫", row(home, 1));
        assertEquals("[请输入终点]", row(home, 2));
        MapHomeDriver.click(home, "查询");
        assertEquals("请设置终点", ShadowToast.getTextOfLatestToast());
    }
}
