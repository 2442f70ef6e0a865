/*
 * Validates user form fields and returns integer codes: 0 for a pass, -1x for account problems and
 * -2x for password problems. Callers compare the result against CODE_PASS rather than testing a
 * boolean. The null or empty test comes first, so the format and length checks never see a missing
 * value.
 */
package com.ellaza.yijia.android.mapbarmap.user.bean;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;

public class UserFormChecker {
    
    public static final int CODE_PASS = 0;
    
    public static final int CODE_ACCOUNT_NONE = -10; 
    public static final int CODE_ACCOUNT_FORMAT = -11;
    
    public static final int CODE_PASSWORD_NONE = -20;
    public static final int CODE_PASSWORD_TOO_SHORT = -21;
    
    public static int checkAccount(String account) {
        int resultCode = CODE_PASS;
        if (StringUtil.isNull(account)) {
            resultCode = CODE_ACCOUNT_NONE;
        } else {
            boolean emailFormat = account.matches("^[a-z0-9]+([\\.\\_]*[a-z0-9]+)*@[a-z0-9]+([\\_\\.][a-z0-9]+)+$");
            // A phone must be exactly eleven digits. If either format matches, the result is
            // CODE_PASS.
            boolean phoneFormat = account.matches("^[0-9]{11}$"); // 判断手机号格式
            if (Log.isLoggable("UserCenter", 2)) {
                Log.d("UserCenter", "emailFormat -->> " + emailFormat);
            }
            if (Log.isLoggable("UserCenter", 2)) {
                Log.d("UserCenter", "phoneFormat -->> " + phoneFormat);
            }
            if (emailFormat || phoneFormat) {
                resultCode = CODE_PASS;
            } else {
                resultCode = CODE_ACCOUNT_FORMAT;
            }
        }
        return resultCode;
    }
    
    public static int checkPassword(String password) {
        int resultCode = CODE_PASS;
        if (StringUtil.isNull(password)) {
            resultCode = CODE_PASSWORD_NONE;
        } else {
            // Only the length is checked: 'abc123' (6 characters) passes, while 'abc12' gives
            // CODE_PASSWORD_TOO_SHORT.
            if (password.length() < 6) { // 不少于6位
                resultCode = CODE_PASSWORD_TOO_SHORT;
            } else {
                resultCode = CODE_PASS;
            }
        }
        return resultCode;
    }
    
}
