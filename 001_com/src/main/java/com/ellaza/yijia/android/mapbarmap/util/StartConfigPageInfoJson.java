/*
 * Carries a start page's name and MD5 value, filled by Gson from JSON.
 */
package com.ellaza.yijia.android.mapbarmap.util;

/**
 * 服务器返回的启动页信息 (read with Gson)
 */
public class StartConfigPageInfoJson {
	private String pagename;
	private String MD5;

	public String getPagename() {
		return pagename;
	}

	public String getMD5() {
		return MD5;
	}
}
