/*
 * Checks that, with the map ad switch stored as off, the rescue tile on the services grid opens
 * the web screen. The page it loads must have the portal's rescue page as its base URL. The
 * preferences are written before the activity is built, so startup reads them.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.openMore;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.ellaza.yijia.android.mapbarmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** With the map ad switch off, the car-owner rescue tile opens the rescue page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionRescueTest {

    @Test
    public void rescueWithoutAds() throws Exception {
        // the switch came back off today, so the start keeps it
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("MAP_AD_SWITCH", false)
                .putLong("MAP_AD_SAVE_TIME", System.currentTimeMillis()).commit();
        Activity a = openMore();
        waitFor(a, () -> visible(a.findViewById(R.id.option_owner_service_gridview)));
        GridView grid = a.findViewById(R.id.option_owner_service_gridview);
        // Keeps the last tile whose label matches, and stays -1 if none does.
        int rescue = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text(grid.getAdapter().getView(i, null, grid)).contains("一键救援")) {
                rescue = i;
            }
        }
        // performItemClick only needs a view, a position and an id, so a freshly built item view
        // serves.
        View item = grid.getAdapter().getView(rescue, null, grid);
        grid.performItemClick(item, rescue, rescue);
        waitFor(a, () -> visible(a.findViewById(R.id.option_webview)));
        WebView page = a.findViewById(R.id.option_webview);
        // The page content arrives asynchronously, so the test waits until loadDataWithBaseURL has
        // been recorded before reading its base URL.
        waitFor(a, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("http://life.navportal.example/w/helpKey.jsp", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
    }
}
