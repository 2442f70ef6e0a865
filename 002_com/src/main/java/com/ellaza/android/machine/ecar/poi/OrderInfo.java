/*
 * One order, holding its order number and the products bought in it; both fields are read-only
 * through getters.
 */
package com.ellaza.android.machine.ecar.poi;

import java.util.List;

/**
 * 订单: 订单号和所购产品
 */
public class OrderInfo {
	private String orderNo;
	private List<OrderItem> orderItem;

	public String getOrderNo() {
		return orderNo;
	}

	public List<OrderItem> getOrderItem() {
		return orderItem;
	}
}
