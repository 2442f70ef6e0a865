/*
 * One entry of PayType.uupay_params, holding price, channel and target strings that are read
 * through getters. Its toString is what PayType.toString prints for the list.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

public class UupayParam {

	private String price;
	private String channel;
	private String to;

	public String getPrice() {
		return price;
	}

	public String getChannel() {
		return channel;
	}

	public String getTo() {
		return to;
	}

	@Override
	public String toString() {
		return "UupayParam [price=" + price + ", channel=" + channel + ", to="
				+ to + "]";
	}

}
