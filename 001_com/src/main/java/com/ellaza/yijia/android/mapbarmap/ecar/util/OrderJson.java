/*
 * Top-level reply to an order request. isSuccess is true only when success is exactly 1, so a
 * missing field, which stays 0, counts as failure.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

/**
 * 创建订单接口返回的json（Gson解析），success为1表示成功
 */
public class OrderJson {

	private int success;
	private OrderData data;

	public boolean isSuccess() {
		return success == 1;
	}

	public OrderData getData() {
		return data;
	}
}
