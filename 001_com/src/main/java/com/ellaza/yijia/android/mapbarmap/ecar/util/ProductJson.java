/*
 * Top-level reply to a product-list request. isSuccess is true only when success is exactly 1, so
 * a missing field counts as failure.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

/**
 * 产品列表接口返回的json（Gson解析），success为1表示成功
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
