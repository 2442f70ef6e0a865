/*
 * Answers every binding and posting request with a failure message. Both binding checks return
 * false, and each token request posts what 12 with a Result carrying mime 0 or 2 to the
 * constructor's handler. Each release posts an empty message to the handler passed into that call.
 */
package com.ellaza.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ellaza.android.share.beans.Result;

/**
 * 新浪、腾讯微博分享. 微博的授权和发布要用微博的 SDK, 这里没有: 授权被拒绝
 * (消息 12, 见 Result.getMime), 没有账号绑定, 发布都失败(新浪 201, 腾讯 199).
 */
public class Share4SinaOrTencent {
	private static final int MIME_SINA = 0;
	private static final int MIME_TENCENT = 2;

	private Handler mHandler;

	public Share4SinaOrTencent(Handler handler) {
		mHandler = handler;
	}

	public boolean hasSinaBinded(Context context) {
		return false;
	}

	public boolean hasTencentBinded(Context context) {
		return false;
	}

	public void getSinaWeiboRequestToken(Activity activity) {
		mHandler.obtainMessage(12, new Result(MIME_SINA)).sendToTarget();
	}

	public void getQQWeiboRequestToken(Activity activity) {
		mHandler.obtainMessage(12, new Result(MIME_TENCENT)).sendToTarget();
	}

	/**
	 * Posts to the handler argument, not to mHandler.
	 */
	public void releaseSinaWeibo(Context context, String content, String picPath, Handler handler) {
		handler.sendEmptyMessage(201);
	}

	public void releaseTencelWeibo(String content, String picPath, Handler handler) {
		handler.sendEmptyMessage(199);
	}
}
