/*
 * Opens nearby from the map home and waits for the unmoved map centre to be named. It then
 * searches around that centre twice: once by tapping a category and then a brand, and once by
 * typing a keyword on the search screen. Each search waits for its results text to appear before
 * asserting on it.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view;

import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.click;
import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.screen;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.search.view.Until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Nearby from the map's Nearby button (NearbyAction 1073741826): the map centre named by
 * reverse geocoding, then a category and a keyword searched around it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NearbyTest {

    @Test
    public void nearbySearchesACategoryAndAKeywordAroundTheMapCentre() {
        MapViewActivity activity = MapHomeDriver.start();
        click(activity, "周边");
        MapHomeDriver.shown(activity, R.id.center_context);
        Until.until("the centre's name", () -> ((TextView) activity.findViewById(R.id.center_context))
                .getText().length() > 0);
        // the map centre (天安门) named by reverse geocoding, with its district
        assertTrue(screen(activity), ((TextView) activity.findViewById(R.id.center_context)).getText()
                .toString().equals("东城区天安门"));

        click(activity, "加油站");
        click(activity, "中石化");
        // The header 离线列表( marks that results have arrived, whatever their count.
        Until.until("the results", () -> screen(activity).contains("离线列表("));
        String result = screen(activity);
        // only the Sinopec station within range; the one at 五道口 lies beyond it
        assertTrue(result, result.contains("离线列表(1)") && result.contains("中石化加油站(东直门)"));

        activity.onBackPressed();
        MapHomeDriver.idle(2);
        EditText input = (EditText) MapHomeDriver.shown(activity, R.id.img_input_edit);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at 0,0 is enough for the input box to open the keyword search screen,
        // whose own input is then shown.
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        MapHomeDriver.idle(1);
        ((EditText) MapHomeDriver.shown(activity, R.id.search_input_id)).setText("停车场");
        // The keyword search runs from the search button, and the wait ends once 王府井停车场 is on
        // screen.
        click(activity, R.id.search_id);
        Until.until("the results", () -> screen(activity).contains("王府井停车场"));
        result = screen(activity);
        assertTrue(result, result.contains("王府井停车场"));
    }
}
