/*
 * Searches offline for a keyword, opens the first row's detail through its right-hand detail
 * button, goes back, then starts navigation from the second row's navi button. The list is looked
 * up again after Back, because the detail screen removes it (the wait checks that it is gone) and
 * a new one comes back. The final check reads the route through NaviManager's shared controller,
 * not the screen.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.click;
import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.screen;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A result's detail (OptionAction 1073741846) and navigation to it (MapAction, 1002). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ResultActionsTest {

    @Test
    public void resultOpensItsDetailThenNavigatesToAnother() {
        MapViewActivity activity = MapHomeDriver.start();
        click(activity, "搜索");
        ((EditText) MapHomeDriver.shown(activity, R.id.sch_condition_keyword)).setText("加油站");
        click(activity, R.id.sch_condition_search);
        // Both the list and its first laid-out child must exist, since getChildAt below gives null
        // until rows are drawn.
        Until.until("the first result", () -> activity.findViewById(R.id.sch_result_offline_list) != null
                && ((ListView) activity.findViewById(R.id.sch_result_offline_list)).getChildAt(0) != null);

        ListView list = (ListView) activity.findViewById(R.id.sch_result_offline_list);
        list.getChildAt(0).findViewById(R.id.list_item_right_detail).performClick();
        Until.until("the detail", () -> screen(activity).contains("建国门内大街8号")
                && activity.findViewById(R.id.sch_result_offline_list) == null);
        String detail = screen(activity);
        assertTrue(detail, detail.contains("中石油加油站(建国门)") && detail.contains("建国门内大街8号"));

        // Back goes to the activity directly; the wait then needs a second child, because the
        // navigation button is taken from row 1.
        activity.onBackPressed();
        Until.until("the second result again", () -> activity.findViewById(R.id.sch_result_offline_list) != null
                && ((ListView) activity.findViewById(R.id.sch_result_offline_list)).getChildAt(1) != null);
        list = (ListView) activity.findViewById(R.id.sch_result_offline_list);
        list.getChildAt(1).findViewById(R.id.list_item_right_navi).performClick();
        // The route is checked through the controller rather than on screen, so the test does not
        // depend on what the map draws.
        Until.until("a route", () -> NaviManager.getNaviManager().getNaviController().isRouteExist());
        assertTrue(NaviManager.getNaviManager().getNaviController().isRouteExist());
    }
}
