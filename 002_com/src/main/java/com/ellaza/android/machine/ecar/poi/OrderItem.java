/*
 * Read-only record of one bought product; its price, billing type and billing periods are all kept
 * as strings, not numbers.
 */
package com.ellaza.android.machine.ecar.poi;

/**
 * 订单中的产品
 */
public class OrderItem {
	private String productName;
	private String price;
	/** 1:包月, 2:次数包 */
	private String billingType;
	private String billingPeriods;

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public String getBillingType() {
		return billingType;
	}

	public String getBillingPeriods() {
		return billingPeriods;
	}
}
