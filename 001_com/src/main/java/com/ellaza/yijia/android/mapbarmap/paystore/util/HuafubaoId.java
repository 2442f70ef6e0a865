package com.ellaza.yijia.android.mapbarmap.paystore.util;

/**
 * 华付宝常量
 */
final class HuafubaoId {
	/**
	 * 基准ID
	 */
	public static final int BASE_ID = 0;

	/**
	 * 隐式开启服务,检测插件APK是否安装的请求ID
	 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

	/**
	 * 支付接口调用ID
	 */
	public static final int RQF_PAY = BASE_ID + 1;
}
