/*
 * Checks the favourites list's paging. With 23 favourites the pages hold 10, 10 and 3 rows and
 * read 1/3 to 3/3, with previous disabled on the first page and next disabled on the last.
 * Deleting all three rows of the last page must leave 20 favourites and move the list to page 2/2,
 * now the last, with ten rows.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.more;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.startMap;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The favourites list's pages of ten, and deleting a whole last page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionFavoritePagesTest {

    @Test
    public void pagesOfTenAndTheLastPageDeleted() throws Exception {
        Activity a = startMap();
        // Creates 23 favourites, each 100 units further east, so every entry has its own position.
        for (int i = 0; i < 23; i++) {
            POIObject p = new POIObject();
            p.setName("收藏" + i);
            p.setLon(11630000 + i * 100);
            p.setLat(3990000);
            FavoriteProviderUtil.addFavorite(a, p);
        }
        more(a);
        a.findViewById(R.id.option_data_btn).performClick();
        a.findViewById(R.id.option_data_myfavorite_lay).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_center_listview)));
        ListView list = a.findViewById(R.id.option_center_listview);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("1/3", text(a.findViewById(R.id.option_center_pagemessage)).trim());
        assertFalse(a.findViewById(R.id.option_center_prepage_btn).isEnabled());

        // Two next taps move from page 1 to page 3, which holds the 23 − 20 = 3 remaining rows.
        a.findViewById(R.id.option_center_nextpage_btn).performClick();
        a.findViewById(R.id.option_center_nextpage_btn).performClick();
        assertEquals("3/3", text(a.findViewById(R.id.option_center_pagemessage)).trim());
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(a.findViewById(R.id.option_center_nextpage_btn).isEnabled());

        // delete the whole last page: the list moves to the new last page
        a.findViewById(R.id.option_top_right_btn).performClick();
        // In delete mode, each click marks one of the three rows on page 3.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        a.findViewById(R.id.option_top_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.route_dialog_confirm).performClick();
        assertEquals(20, FavoriteProviderUtil.queryDatasByCategory(a, 1).size());
        // 20 favourites fill exactly two pages, so page 3 is gone and the list falls back to page
        // 2.
        assertEquals("2/2", text(a.findViewById(R.id.option_center_pagemessage)).trim());
        assertEquals(10, list.getAdapter().getCount());
    }
}
