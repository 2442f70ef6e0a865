/*
 * Walks the account screens from the settings tab in one run. It registers with a malformed and
 * then a good account, confirms the success dialog and logs out. It then logs in with a wrong and
 * then the right password, logs out again and asks for the password. Each step waits through
 * OptionScreens for a view, toast or dialog title before clicking, because screens change only
 * after the user centre answers. UserRoutes is read for the server side of the logout and
 * UserCenter for the app's login state.
 */
package com.ellaza.yijia.android.mapbarmap.user.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.back;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.dialogTitled;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.openMore;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.ellaza.stubs.server.UserRoutes;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Register (then logged in), log out, log in and find the password against the user centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UserAccountTest {

    @Test
    public void registerLogOutLogInAndFindPassword() throws Exception {
        Activity a = openMore();
        a.findViewById(R.id.option_setting_btn).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.system_setting_user)));
        a.findViewById(R.id.system_setting_user).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.userlogin_submit)));

        // register: a malformed account is refused by the form's own check
        a.findViewById(R.id.userlogin_register).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.userregister_register)));
        ((EditText) a.findViewById(R.id.userregister_edit_account)).setText("driver@");
        ((EditText) a.findViewById(R.id.userregister_edit_pwd)).setText("secret1");
        // The refusal comes as a toast while the register screen stays open, so the account field
        // is corrected in place below.
        a.findViewById(R.id.userregister_register).performClick();
        waitFor(a, () -> ShadowToast.showedToast("请输入正确的手机号码或邮箱"));

        // the user centre keeps the account and the app logs in with it
        ((EditText) a.findViewById(R.id.userregister_edit_account)).setText("driver@navi.example");
        a.findViewById(R.id.userregister_register).performClick();
        // dialogTitled gives null until a dialog with that title exists, which is what this wait
        // checks.
        waitFor(a, () -> dialogTitled("注册成功") != null);
        Dialog registered = dialogTitled("注册成功");
        // Registering also logs in, so the user info already holds the new account before the
        // dialog is confirmed.
        assertEquals("driver@navi.example", UserCenter.getUserInfo().getAccount());
        registered.findViewById(R.id.route_dialog_confirm).performClick();

        // back on the settings home's data tab; log out from the settings tab
        waitFor(a, () -> visible(a.findViewById(R.id.option_data_lay)));
        a.findViewById(R.id.option_setting_btn).performClick();
        waitFor(a, () -> text(a.findViewById(R.id.system_setting_user_name)).contains("driver@navi.example"));
        a.findViewById(R.id.system_setting_user).performClick();
        // While logged in, the user row asks to log out instead of opening the login screen.
        dialogTitled("退出登录").findViewById(R.id.route_dialog_confirm).performClick();
        // The app's login state drops as soon as the logout is confirmed; the server side is only
        // waited for afterwards.
        assertFalse(UserCenter.isLogin());
        // the user centre was told, with the token of the user who left
        waitFor(a, () -> !UserRoutes.signedIn("driver@navi.example"));

        // log in: a wrong password is refused, the right one logs in
        a.findViewById(R.id.system_setting_user).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.userlogin_submit)));
        // The login screen comes up with the last account filled in, so only the password is
        // typed.
        assertEquals("driver@navi.example", ((EditText) a.findViewById(R.id.userlogin_edit_account)).getText().toString());
        ((EditText) a.findViewById(R.id.userlogin_edit_pwd)).setText("secret2");
        a.findViewById(R.id.userlogin_submit).performClick();
        // A wrong password gets the generic failure toast, not a password-specific one.
        waitFor(a, () -> ShadowToast.showedToast("登录失败，未知错误"));
        ((EditText) a.findViewById(R.id.userlogin_edit_pwd)).setText("secret1");
        a.findViewById(R.id.userlogin_submit).performClick();
        waitFor(a, () -> ShadowToast.showedToast("登录成功"));
        assertEquals("driver@navi.example", UserCenter.getUserInfo().getAccount());

        // find the password of the account
        waitFor(a, () -> a.findViewById(R.id.system_setting_user) != null);
        a.findViewById(R.id.system_setting_user).performClick();
        // A second logout is needed because the find-password link lies on the login screen, which
        // the row opens only when logged out.
        dialogTitled("退出登录").findViewById(R.id.route_dialog_confirm).performClick();
        a.findViewById(R.id.system_setting_user).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.userlogin_findpwd)));
        a.findViewById(R.id.userlogin_findpwd).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.userfindpwd_find)));
        ((EditText) a.findViewById(R.id.userfindpwd_edit_account)).setText("driver@navi.example");
        a.findViewById(R.id.userfindpwd_find).performClick();
        waitFor(a, () -> dialogTitled("找回密码成功") != null);
        // Back leaves the find-password screen, and the test ends with no further check.
        back(a);
    }
}
