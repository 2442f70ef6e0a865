/*
 * Wraps the product list. productItem is null when the reply leaves it out, so check it before
 * iterating.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

import java.util.List;

/**
 * 产品列表json中的data部分
 */
public class ProductInfo {

	private List<ProductItem> productItem;

	public List<ProductItem> getProductItem() {
		return productItem;
	}
}
