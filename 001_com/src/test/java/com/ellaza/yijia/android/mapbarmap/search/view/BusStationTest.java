/*
 * Drives a keyword search from the map's Search button, switches to the online tab and waits until
 * it lists exactly one hit, a bus station. It then taps that row and waits for a toast. The row
 * title and the toast text are both matched exactly, so changing either string in the app breaks
 * this test.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.click;
import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A bus station on the first online page leads to the lines through it (SearchAction 2005).
 * The bus server's address is hidden in the code (Configs.SERVER_ADDRESS), so the request
 * reaches no server and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BusStationTest {

    @Test
    public void stationRowAsksForItsLinesAndReportsNoneWithoutTheBusServer() {
        MapViewActivity activity = MapHomeDriver.start();
        click(activity, "搜索");
        ((EditText) MapHomeDriver.shown(activity, R.id.sch_condition_keyword)).setText("北京西站");
        click(activity, R.id.sch_condition_search);
        click(activity, "在线列表");
        // The wait keys on the tab title carrying a count of one, so the row check below runs only
        // after that count is on screen.
        Until.until("the online results", () -> screen(activity).contains("在线列表(1)"));
        String result = screen(activity);
        assertTrue(result, result.contains("北京西站(公交站)"));

        click(activity, "北京西站(公交站)");
        // Any toast ends this wait, so the equality check below is what tells the expected message
        // apart from any other.
        Until.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多站点信息，请稍候再试", ShadowToast.getTextOfLatestToast());
    }
}
