/*
 * Holds the account and password of a registration form. The account is stored lowercased and
 * counts as email when it contains '@', otherwise as phone, and getEmail and getPhone return it
 * only for the matching type. Checks go through UserFormChecker, and checkAll gathers the account
 * and password codes in a fixed order.
 */
package com.ellaza.yijia.android.mapbarmap.user.bean;

public class RegisterFormBean {
    
    public static final int ACCOUNT_TYPE_EMAIL = 0x1000;
    public static final int ACCOUNT_TYPE_PHONE = 0x1001;
    
    private String account = null;
    private String password = null;
    
    public RegisterFormBean() {
        super();
    }

    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        this.account = account.toLowerCase();
    }
    
    public int getAccountType() {
        // A null account throws here. Any value without '@', such as '12345678901', is treated as
        // phone, with no digit check.
        return getAccount().contains("@") ? ACCOUNT_TYPE_EMAIL : ACCOUNT_TYPE_PHONE;
    }
    
    public static String translateAccountType(int accountType) {
        String resultString = "unknown";
        switch (accountType) {
        case ACCOUNT_TYPE_EMAIL:
            resultString = "email";
            break;
        case ACCOUNT_TYPE_PHONE:
            resultString = "phone";
            break;
        default:
            break;
        }
        return resultString;
    }

    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getEmail() {
        return getAccountType() == ACCOUNT_TYPE_EMAIL ? getAccount() : null;
    }
    
    public String getPhone() {
        return getAccountType() == ACCOUNT_TYPE_PHONE ? getAccount() : null;
    }
    
    public int checkAccount() {
        return UserFormChecker.checkAccount(account);
    }
    
    public int checkPassword() {
        return UserFormChecker.checkPassword(password);
    }
    
    public int[] checkAll() {
        int[] codes = new int[2];
        codes[0] = checkAccount();
        // Index 0 always holds the account code and index 1 the password code. Both are computed
        // even when the first fails.
        codes[1] = checkPassword();
        return codes;
    }
}
