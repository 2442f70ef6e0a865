/*
 * Holds the list of purchasable product packages, read through a getter with no setter.
 */
package com.ellaza.android.machine.ecar.poi;

import java.util.List;

/**
 * 产品列表
 */
public class ProductInfo {
	private List<ProductItem> productItem;

	public List<ProductItem> getProductItem() {
		return productItem;
	}
}
