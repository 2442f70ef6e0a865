/*
 * Holder for the data part of an order reply. It has no setters, so order stays null when the JSON
 * leaves it out.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

import java.util.List;

/**
 * 订单json中的data部分
 */
public class OrderData {

	private List<OrderInfo> order;

	public List<OrderInfo> getOrder() {
		return order;
	}
}
