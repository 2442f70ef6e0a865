/*
 * Exercises the data tab reached from More in a single test. Two favourites, one history entry and
 * an often-used address are seeded straight through FavoriteProviderUtil before the screens open.
 * The steps build on each other: the renamed row is the one later navigated to, the deleted
 * favourite fixes the counts checked afterwards, and each back returns to the data tab before the
 * next section. The last step checks that choosing an often-used address plans a route and leaves
 * the settings screens.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.back;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.more;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.startMap;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Favourites, history and often-used addresses from the data tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionDataTest {

    /**
     * Builds a POI with only a name and a position. Positions are in integer world units of
     * degrees times 100000, so 11637400 is 116.374°.
     */
    private static POIObject poi(String name, int lon, int lat) {
        POIObject p = new POIObject();
        p.setName(name);
        p.setLon(lon);
        p.setLat(lat);
        return p;
    }

    @Test
    public void listEditDeleteAndNavigate() throws Exception {
        Activity a = startMap();
        FavoriteProviderUtil.addFavorite(a, poi("西单商场", 11637400, 3990700));
        FavoriteProviderUtil.addFavorite(a, poi("王府井", 11641000, 3991400));
        FavoriteProviderUtil.recordHistory(a, poi("北京站", 11642700, 3990200));
        FavoriteProviderUtil.queryOfenAddresses(a, false);
        // The address is stored with the index argument 3, and the rest of the test expects it at
        // adapter row 2. That is the row renamed and later navigated to.
        assertEquals(0, FavoriteProviderUtil.setupOftenAddress(a, poi("中关村", 11631600, 3998300), 3));
        more(a);

        a.findViewById(R.id.option_data_btn).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_data_oftenaddress_list)));

        // often-used address 地址1 (row 2): rename it, then it is still the one navigated to
        ListView often = a.findViewById(R.id.option_data_oftenaddress_list);
        // Row 2 is built through the adapter rather than found on screen, so it need not be laid
        // out first. Its detail button opens the edit dialog.
        often.getAdapter().getView(2, null, often).findViewById(R.id.oftenaddress_operator_detail).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.option_dialog_rename).performClick();
        // Each getLatestDialog call picks up the dialog the previous click just opened, so the
        // order edit, rename, confirm matters.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.option_oftenaddress_rename)).setText("公司分部");
        rename.findViewById(R.id.route_dialog_confirm).performClick();
        // The rename is checked in storage, by reading row 2 of the same query the screen lists.
        assertEquals("公司分部", FavoriteProviderUtil.queryOfenAddresses(a, false).get(2).getCustomName());

        // favourites: listed, one deleted in the delete mode
        a.findViewById(R.id.option_data_myfavorite_lay).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_center_listview)));
        ListView favourites = a.findViewById(R.id.option_center_listview);
        assertEquals(2, favourites.getAdapter().getCount());
        // The first top-right tap enters delete mode, the item click marks row 0, and the second
        // tap asks for confirmation. Removing one of two favourites leaves one, both in category 1
        // and in the adapter.
        a.findViewById(R.id.option_top_right_btn).performClick();
        favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
        a.findViewById(R.id.option_top_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.route_dialog_confirm).performClick();
        assertEquals(1, FavoriteProviderUtil.queryDatasByCategory(a, 1).size());
        assertEquals(1, favourites.getAdapter().getCount());
        // Two back presses are needed before the data tab's history row is shown again.
        back(a);
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_data_history_lay)));

        // history: listed
        a.findViewById(R.id.option_data_history_lay).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_center_listview)));
        ListView history = a.findViewById(R.id.option_center_listview);
        // Only one history entry was recorded, so it must be item 0.
        assertEquals("北京站", ((POIObject) history.getAdapter().getItem(0)).getName());
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_data_oftenaddress_list)));

        // navigate to the often-used address: a route is planned to it
        often = a.findViewById(R.id.option_data_oftenaddress_list);
        // This is row 2 again, now holding the renamed address; the position and the id are both
        // 2.
        often.performItemClick(often.getAdapter().getView(2, null, often), 2, 2);
        waitFor(a, () -> NaviManager.getNaviManager().getNaviController().isRouteExist());
        // Planning the route takes the app off the settings home, so the header must no longer be
        // shown.
        assertTrue(!visible(a.findViewById(R.id.option_main_header_layout)));
    }
}
