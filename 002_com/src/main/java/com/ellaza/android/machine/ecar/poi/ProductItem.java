/*
 * Read-only record of one purchasable package, identified by productId; its price, billing type
 * and period count are all strings, so any arithmetic on them needs parsing first.
 */
package com.ellaza.android.machine.ecar.poi;

/**
 * 可购买的产品包
 */
public class ProductItem {
	private String productId;
	private String productName;
	private String price;
	/** 1:包月, 2:次数包 */
	private String billingType;
	/** 包月的月数或次数包的次数 */
	private String billingPeriods;

	public String getProductId() {
		return productId;
	}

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
