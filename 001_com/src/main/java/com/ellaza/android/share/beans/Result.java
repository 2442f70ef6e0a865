/*
 * Carries the platform number that tells a handler which platform answered.
 */
package com.ellaza.android.share.beans;

/**
 * 微博绑定或分享的结果; mime 表示平台: 0 新浪, 2 腾讯
 */
public class Result {
	private int mime;

	public Result(int mime) {
		this.mime = mime;
	}

	public int getMime() {
		return mime;
	}
}
