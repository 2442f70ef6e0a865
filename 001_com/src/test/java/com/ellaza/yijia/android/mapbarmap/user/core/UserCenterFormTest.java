/*
 * Feeds malformed input to the login, register and forgot-password submits and reads the result
 * code each callback reports. Every code holder starts at Integer.MIN_VALUE, so a callback that
 * never fires, or fires after the submit returns, shows up as that value instead of a real code.
 * The assertions therefore also require each refusal to be reported before the submit call
 * returns.
 */
package com.ellaza.yijia.android.mapbarmap.user.core;

import static org.junit.Assert.assertEquals;

import com.ellaza.yijia.android.mapbarmap.user.bean.ForgotPasswordFormBean;
import com.ellaza.yijia.android.mapbarmap.user.bean.LoginFormBean;
import com.ellaza.yijia.android.mapbarmap.user.bean.RegisterFormBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user centre's own form checks: what it refuses before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFormTest {

    private static int login(String account, String password) {
        LoginFormBean form = new LoginFormBean();
        form.setAccount(account);
        form.setPassword(password);
        // A one-element array, because the lambda can only change the contents of an effectively
        // final holder.
        int[] code = {Integer.MIN_VALUE};
        UserCenter.loginSubmit(form, result -> code[0] = result.getResultCode());
        return code[0];
    }

    @Test
    public void malformedAccountsAndShortPasswordsAreRefused() {
        // Ten and twelve digits are refused, while eleven digits pass the account check and fail
        // on the password below, so only an eleven-digit number counts as a phone account.
        assertEquals(UserCenter.LoginResult.RESULT_CODE_ACCOUNT_ERROR, login("1381234567", "secret1"));
        assertEquals(UserCenter.LoginResult.RESULT_CODE_ACCOUNT_ERROR, login("138123456789", "secret1"));
        // An address with no dot after the @ and one containing a space are both refused, and an
        // empty account fails on the account before the password is looked at.
        assertEquals(UserCenter.LoginResult.RESULT_CODE_ACCOUNT_ERROR, login("driver@navi", "secret1"));
        assertEquals(UserCenter.LoginResult.RESULT_CODE_ACCOUNT_ERROR, login("driver navi@navi.example", "secret1"));
        assertEquals(UserCenter.LoginResult.RESULT_CODE_ACCOUNT_ERROR, login("", "secret1"));
        // Five characters is too short; the next line shows an upper-case address passes the
        // account check and an empty password is refused as a password error.
        assertEquals(UserCenter.LoginResult.RESULT_CODE_PASSWORD_ERROR, login("13812345678", "12345"));
        assertEquals(UserCenter.LoginResult.RESULT_CODE_PASSWORD_ERROR, login("Driver@Navi.Example", ""));

        RegisterFormBean register = new RegisterFormBean();
        register.setAccount("driver@");
        register.setPassword("secret1");
        int[] registered = {Integer.MIN_VALUE};
        UserCenter.registerSubmit(register, result -> registered[0] = result.getResultCode());
        assertEquals(UserCenter.RegisterResult.RESULT_CODE_ACCOUNT_ERROR, registered[0]);

        ForgotPasswordFormBean forgot = new ForgotPasswordFormBean();
        // The hyphens make the number fail, so the form does not strip them before checking.
        forgot.setAccount("138-1234-5678");
        int[] found = {Integer.MIN_VALUE};
        UserCenter.forgotPasswordSubmit(forgot, result -> found[0] = result.getResultCode());
        assertEquals(UserCenter.ForgotPasswordResult.RESULT_CODE_ACCOUNT_ERROR, found[0]);
    }
}
