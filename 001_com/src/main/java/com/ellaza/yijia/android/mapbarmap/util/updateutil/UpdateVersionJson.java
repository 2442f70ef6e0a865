/*
 * Version details of a server answer, readable only through getters; the fields are filled by
 * reflection, so a key missing from the answer leaves its field zero or null.
 */
package com.ellaza.yijia.android.mapbarmap.util.updateutil;

import java.util.List;

/**
 * 服务器返回的软件版本信息 (read with Gson)
 */
public class UpdateVersionJson {
	private int versionCode;
	/**
	 * Null rather than an empty list when the answer has no descriptions, so callers must check
	 * before iterating.
	 */
	private List<String> updateDescribe;
	private int size;
	private String url;
	private String mdvalue;

	public int getVersionCode() {
		return versionCode;
	}

	public List<String> getUpdateDescribe() {
		return updateDescribe;
	}

	public int getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public String getMdvalue() {
		return mdvalue;
	}
}
