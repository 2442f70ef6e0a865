/*
 * Reply envelope for order creation; only a success flag of exactly 1 counts, so 0 or any other
 * value reads as failure.
 */
package com.ellaza.android.machine.ecar.poi;

/**
 * 生成订单接口(createOrder)的返回: {"success":1,"data":{"order":[...]}}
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
