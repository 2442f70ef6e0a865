/*
 * Read-only record of one ordered product. price, billingType and billingPeriods are kept as
 * strings, so callers compare them as text, e.g. "1".equals(billingType).
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

/**
 * 订单中的产品，字段同ProductItem（无productId）
 */
public class OrderItem {

	private String productName;
	private String price;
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
