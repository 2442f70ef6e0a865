/*
 * Holds an order number and payment type for a purchase, set through the constructor or the
 * setters. Because the class is Cloneable, clone returns Object.clone's field-by-field copy, which
 * shares the same order number string and type.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;

public class OrderItem implements Cloneable{
	private String OrderNO;
	private PayConstants.PayType type;
	public String getOrderNO() {
		return OrderNO;
	}
	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}
	
	public PayConstants.PayType getType() {
		return type;
	}
	public void setType(PayConstants.PayType type) {
		this.type = type;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public OrderItem(String orderNO, PayConstants.PayType type) {
		super();
		OrderNO = orderNO;
		this.type = type;
	}
	
	
}
