/*
 * Adds 51 local favourites, then logs in through UserCenter.loginSubmit directly instead of the
 * login screen, and waits for the sync failure toast. The login stays in force, the account's
 * favourites on the server stay empty, so nothing was uploaded, and all 51 remain local.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.startMap;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellaza.stubs.server.UserRoutes;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.bean.LoginFormBean;
import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The sync over the server's limit: more favourites than it keeps are not uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SynchroOverflowTest {

    @Test
    public void moreFavouritesThanTheServerKeepsAreNotUploaded() throws Exception {
        Activity a = startMap();
        // Each favourite gets its own name and a longitude 100 apart, e.g. the last at 11630000 +
        // 50 * 100 = 11635000, so no two are the same.
        for (int i = 0; i < 51; i++) {
            POIObject p = new POIObject();
            p.setName("收藏" + i);
            p.setLon(11630000 + i * 100);
            p.setLat(3990000);
            FavoriteProviderUtil.addFavorite(a, p);
        }
        LoginFormBean form = new LoginFormBean();
        form.setAccount("full@navi.example");
        form.setPassword("secret1");
        // The callback does nothing; the toast is the only sign that the sync ran and failed.
        UserCenter.loginSubmit(form, result -> { });
        waitFor(a, () -> ShadowToast.showedToast("同步失败"));
        // A failed sync does not undo the login.
        assertTrue(UserCenter.isLogin());
        assertTrue(UserRoutes.favorites("full@navi.example", "favorite").isEmpty());
        assertEquals(51, FavoriteProviderUtil.queryDatasByCategory(a, 1).size());
    }
}
