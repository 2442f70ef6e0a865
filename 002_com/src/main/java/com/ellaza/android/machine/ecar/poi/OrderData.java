/*
 * Holds the list of generated orders, read through a getter with no setter.
 */
package com.ellaza.android.machine.ecar.poi;

import java.util.List;

/**
 * 生成的订单
 */
public class OrderData {
	private List<OrderInfo> order;

	public List<OrderInfo> getOrder() {
		return order;
	}
}
