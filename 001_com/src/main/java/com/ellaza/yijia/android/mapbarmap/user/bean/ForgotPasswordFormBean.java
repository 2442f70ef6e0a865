/*
 * Holds the single account field of a forgot-password form, stored lowercased, and classes it as
 * email or phone by whether it contains '@'. Validation goes to UserFormChecker, and checkAll
 * wraps that one result in a one-element array to match the other form beans.
 */
package com.ellaza.yijia.android.mapbarmap.user.bean;

public class ForgotPasswordFormBean {
    
    public static final int ACCOUNT_TYPE_EMAIL = 0x1000;
    public static final int ACCOUNT_TYPE_PHONE = 0x1001;
    
    private String account = null;
    
    public ForgotPasswordFormBean() {
        super();
    }

    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        // Precondition: account must not be null, because toLowerCase is called on it directly.
        this.account = account.toLowerCase();
    }
    
    public int getAccountType() {
        // Only '@' decides the type. Before setAccount is called getAccount is null and this
        // throws, and any string without '@', even letters, counts as phone.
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
    
    public String getEmail() {
        return getAccountType() == ACCOUNT_TYPE_EMAIL ? getAccount() : null;
    }
    
    public String getPhone() {
        return getAccountType() == ACCOUNT_TYPE_PHONE ? getAccount() : null;
    }

    public int checkAccount() {
        return UserFormChecker.checkAccount(account);
    }
    
    public int[] checkAll() {
        int[] codes = new int[1];
        codes[0] = checkAccount();
        return codes;
    }
}
