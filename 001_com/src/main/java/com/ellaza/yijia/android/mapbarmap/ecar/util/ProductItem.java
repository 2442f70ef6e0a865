/*
 * Read-only product record filled from JSON. Every field is a String, so billingType is tested as
 * text, as EcarProductView does with "1".equals, and price and billingPeriods are shown unchanged.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

/**
 * 翼卡产品：计费类型 1按时间段（billingPeriods为月数） 2按次（billingPeriods为次数）
 */
public class ProductItem {

	private String productId;
	private String productName;
	private String price;
	private String billingType;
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
