/*
 * Extends the map HTTP handler so that every request set up through setRequest carries the current
 * user's token in a "token" header.
 */
package com.ellaza.yijia.android.mapbarmap.user.net;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

public class UserHttpHandler extends MapHttpHandler {
	public static final String DOMAIN = "uc.navi-center.example";

	public static final String DOMAIN_HTTPS = "uc.navi-center.example";

	public UserHttpHandler(Context context) {
		super(context);
	}

	@Override
	public void setRequest(String uri, HttpHandler.HttpRequestType requestType) {
		super.setRequest(uri, requestType);

		String token = UserCenter.getToken();
		// When StringUtil.isNull reports no token, the header is not added and the request goes
		// out without it.
		if (!StringUtil.isNull(token)) {
			setHeader("token", token);
		}
	}

}
