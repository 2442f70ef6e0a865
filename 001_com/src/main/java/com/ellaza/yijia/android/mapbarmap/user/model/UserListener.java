/*
 * Login and logout callbacks with empty defaults, so a subclass overrides only what it needs.
 */
package com.ellaza.yijia.android.mapbarmap.user.model;

import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;

/**
 * 用户登录、注销事件的监听, 子类只覆盖关心的方法
 */
public abstract class UserListener {

	public void onLogin(UserInfoBean userInfoBean) {
	}

	public void onLogout(UserInfoBean userInfoBean) {
	}
}
