/*
 * Read-only holder for one order, filled from JSON: its number and its item list, each null when
 * missing.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

import java.util.List;

/**
 * 一个订单：订单号及订单中的产品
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
