/*
 * On logout, sends a POST to the user-center logout endpoint carrying the logged-out user's token,
 * without waiting for the result. The response is only written to the log.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.yijia.android.mapbarmap.user.model.UserListener;
import com.ellaza.yijia.android.mapbarmap.user.net.UserHttpHandler;

public class LogoutRequestListener extends UserListener {

	@Override
	public void onLogout(UserInfoBean userInfoBean) {
		// 调用登出接口
		UserHttpHandler http = new UserHttpHandler(NaviApplication.getInstance());
		// UserCenter clears its token before onLogout runs, so the header is set from the user who
		// logged out.
		http.setRequest("https://uc.navi-center.example/user/logout", HttpHandler.HttpRequestType.POST);
		// Takes the token from the bean passed to onLogout rather than relying on the token that
		// setRequest may have added.
		http.setHeader("token", userInfoBean.getToken());
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int httpCode, String str, byte[] json) {
				// The response is only logged, and only when info-level logging is enabled. A
				// failed logout changes no local state.
				if (Log.isLoggable("UserCenter", 3)) {
					Log.i("UserCenter", "onResponse() httpCode="
							+ httpCode + ",str=" + str + ",json="
							+ new String(json));
				}
			}
		});
		http.execute();
	}

}
