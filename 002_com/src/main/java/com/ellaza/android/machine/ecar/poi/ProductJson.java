/*
 * Reply envelope for the product list; isSuccess is true only when the flag is exactly 1, and any
 * other value means failure.
 */
package com.ellaza.android.machine.ecar.poi;

/**
 * 产品列表接口(queryProduct)的返回: {"success":1,"data":{...}}
 */
public class ProductJson {
	private int success;
	private ProductInfo data;

	public boolean isSuccess() {
		return success == 1;
	}

	public ProductInfo getData() {
		return data;
	}
}
