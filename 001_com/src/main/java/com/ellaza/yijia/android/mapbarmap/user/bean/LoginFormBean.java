/*
 * Holds the account and password typed on a login form and passes each to UserFormChecker,
 * returning its int code unchanged.
 */
package com.ellaza.yijia.android.mapbarmap.user.bean;

public class LoginFormBean {
    
    private String account = null;
    private String password = null;
    
    public LoginFormBean() {
        super();
    }

    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        // The account is stored in lowercase, so checks and later reads see only lowercase; a null
        // argument throws NullPointerException.
        this.account = account.toLowerCase();
    }

    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public int checkAccount() {
        return UserFormChecker.checkAccount(account);
    }
    
    public int checkPassword() {
        return UserFormChecker.checkPassword(password);
    }
}
