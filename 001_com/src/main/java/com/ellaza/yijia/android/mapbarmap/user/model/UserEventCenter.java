/*
 * Keeps one process-wide list of UserListener objects and calls each of them on login or logout.
 * Adding and removing listeners is synchronized. Each notify walks over a copy taken under the
 * same lock, so a listener may add or remove listeners inside its callback without breaking the
 * loop.
 */
package com.ellaza.yijia.android.mapbarmap.user.model;

import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户事件中心: 登录、注销时通知所有已注册的监听
 */
public class UserEventCenter {

	private static final List<UserListener> listeners = new ArrayList<UserListener>();

	public static synchronized void addListener(UserListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeListener(UserListener listener) {
		listeners.remove(listener);
	}

	private static synchronized List<UserListener> copy() {
		return new ArrayList<UserListener>(listeners);
	}

	public static void notifyLogin(UserInfoBean userInfoBean) {
		for (UserListener l : copy()) {
			l.onLogin(userInfoBean);
		}
	}

	public static void notifyLogout(UserInfoBean userInfoBean) {
		for (UserListener l : copy()) {
			l.onLogout(userInfoBean);
		}
	}
}
