/*
 * Adds one local favourite, logs in through the data tab's sync button and waits for the success
 * toast. It then checks both directions against UserRoutes' records for the account: the local
 * favourite must be among the server's favourites, and a server favourite and home address must be
 * stored locally. names reduces the server's JSON entries to their names for that comparison.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.openMore;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ellaza.stubs.server.UserRoutes;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the data tab syncs favourites and often-used addresses both ways. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SynchroCenterTest {

    @Test
    public void logInFromTheDataTabSyncsBothWays() throws Exception {
        Activity a = openMore();
        POIObject local = new POIObject();
        local.setName("西单商场");
        local.setLon(11637400);
        local.setLat(3990700);
        // addFavorite must return 0 for this insert, or the test stops here before any sync.
        assertEquals(0, FavoriteProviderUtil.addFavorite(a, local));

        a.findViewById(R.id.option_data_btn).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_data_synchronization_button)));
        a.findViewById(R.id.option_data_synchronization_button).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.userlogin_submit)));
        ((EditText) a.findViewById(R.id.userlogin_edit_account)).setText("sync@navi.example");
        ((EditText) a.findViewById(R.id.userlogin_edit_pwd)).setText("secret1");
        a.findViewById(R.id.userlogin_submit).performClick();
        // The success toast marks the end of the sync, so the checks below run only after both
        // directions are done.
        waitFor(a, () -> ShadowToast.showedToast("同步成功"));

        // up: the local favourite is on the server; down: the server's entries are local
        assertTrue(names(UserRoutes.favorites("sync@navi.example", "favorite")).contains("西单商场"));
        List<String> favourites = new ArrayList<>();
        // Only category 1 is read, and the synced favourite is expected there.
        for (POIObject p : FavoriteProviderUtil.queryDatasByCategory(a, 1)) {
            favourites.add(p.getName());
        }
        assertTrue(favourites.toString(), favourites.contains("天安门"));
        // The first often-used address read with false must match the server's coordinates
        // exactly.
        POIObject home = FavoriteProviderUtil.queryOfenAddresses(a, false).get(0);
        assertEquals(11630000, home.getLon());
        assertEquals(3998000, home.getLat());
    }

    private static List<String> names(List<JSONObject> entries) {
        List<String> names = new ArrayList<>();
        for (JSONObject e : entries) {
            names.add(e.optString("name"));
        }
        return names;
    }
}
