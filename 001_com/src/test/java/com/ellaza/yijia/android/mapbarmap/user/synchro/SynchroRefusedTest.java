/*
 * Logs a user in directly with a token the user routes refuse and waits for the expired-credential
 * toast. The refused sync must log the user out and set the stored sync time back to 0.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.startMap;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The sync refused: a credential the server does not know logs the user out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SynchroRefusedTest {

    @Test
    public void anExpiredCredentialLogsTheUserOut() throws Exception {
        Activity a = startMap();
        // No form or screen is used, so the toast and the logout can come only from what follows
        // loginUser.
        UserCenter.loginUser("u1", "expired-token", "driver@navi.example", "secret1");
        waitFor(a, () -> ShadowToast.showedToast("用户身份凭证已失效/过期，请重新登录！"));
        assertFalse(UserCenter.isLogin());
        assertEquals(0, UserInfoStorage.loadUserSynchroTime());
    }
}
