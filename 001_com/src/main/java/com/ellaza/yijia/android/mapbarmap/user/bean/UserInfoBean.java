/*
 * Read-only holder for a logged-in user; all four values are set once in the constructor and have
 * no setters.
 */
package com.ellaza.yijia.android.mapbarmap.user.bean;

/**
 * 已登录用户的信息: 用户id、令牌、账号和密码
 */
public class UserInfoBean {

    private String userId = null;
    private String token = null;
    private String account = null;
    /**
     * UserInfoStorage.saveLoginInfo does not write this value and removes any stored password.
     */
    private String password = null;

    public UserInfoBean(String userId, String token, String account, String password) {
        super();
        this.userId = userId;
        this.token = token;
        this.account = account;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
