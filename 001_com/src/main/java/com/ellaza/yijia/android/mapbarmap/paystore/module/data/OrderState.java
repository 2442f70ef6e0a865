package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

import java.util.List;

/**
 * An order status record. Only the buy status and the failure text are public; the other fields,
 * including the list of OrderShop items, are private and have no accessors.
 */
public class OrderState {
	public int _buy_status;
	private String _code;
	private String _imei;
	private String _create_time;
	private String _buy_time;
	private String _money_total;
	private String _use_product;
	public String _failure_context;
	private String _pay_type;
	private List<OrderShop> _shop;

}
