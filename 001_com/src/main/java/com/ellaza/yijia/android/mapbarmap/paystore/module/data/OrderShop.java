/*
 * A pair of name and price strings whose private fields have no accessors.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

public class OrderShop {

	private String _name;
	private String _price;

}
