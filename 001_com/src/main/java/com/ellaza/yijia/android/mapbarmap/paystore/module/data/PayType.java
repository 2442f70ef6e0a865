/*
 * Holds one payment method entry from the payment_type list that PayInfoJson.parseString2Json
 * reads with Gson. The fields have getters only, so their values come from the parsed JSON. ename
 * is the key used in the payType2Enames map, and the nested lists carry the settings of one kind
 * of payment each. toString prints every field, and it ends up in the log whenever the parsed
 * PayInfoJson is logged.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

import java.util.List;

public class PayType {

	/**
	 * This is the lookup key for getPayTypeByEname; if two entries share an ename, the last one
	 * parsed is the one found.
	 */
	private String ename;
	private String cname;
	private String notify_url;
	private String submit_url;
	private String merId;
	private String goodsId;
	/**
	 * The price is a string, unlike the int prices in PriceTableType, so a caller that needs a
	 * number must parse it.
	 */
	private String price;
	private String code;
	private String to;

	private List<YeepayOperator> yeepay_operators;
	private List<UupayParam> uupay_params;

	public String getEname() {
		return ename;
	}

	public String getCname() {
		return cname;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getSubmit_url() {
		return submit_url;
	}

	public String getMerId() {
		return merId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getPrice() {
		return price;
	}

	public String getCode() {
		return code;
	}

	public String getTo() {
		return to;
	}

	public List<YeepayOperator> getYeepay_operators() {
		return yeepay_operators;
	}

	public List<UupayParam> getUupay_params() {
		return uupay_params;
	}

	@Override
	public String toString() {
		return "PayType [ename=" + ename + ", cname=" + cname
				+ ", notify_url=" + notify_url + ", submit_url=" + submit_url
				+ ", merId=" + merId + ", goodsId=" + goodsId + ", price="
				+ price + ", code=" + code + ", to=" + to
				+ ", yeepay_operators=" + yeepay_operators
				+ ", uupay_params=" + uupay_params + "]";
	}


}
