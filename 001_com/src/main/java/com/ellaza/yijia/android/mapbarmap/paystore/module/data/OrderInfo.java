/*
 * A mutable order record with public fields, where every price is kept as a string.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

public class OrderInfo {

	public String _id;
	public int _code;
	public String _common_price;
	public String _discount_price;
	public String _continue_price;

}
