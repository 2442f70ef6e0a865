/*
 * String key constants for payment fields, plus a nested enum that lists the kinds of payment.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.constants;

public class PayConstants {

	public final static String PAY_TAG = "pay_tag";
	public final static String PAY_CONTENT = "content";
	public final static String PAY_NAME = "name";
	public final static String PAY_PRICE = "price";
	public final static String PAY_CALLBACK_URL = "callbackurl";
	public final static String PAY_PROVINCE_ID="pay_province_id";
	public final static String PAY_MHONTHLY_PHONE="pay_monthly_phone";
	public final static String PAY_MHONTHLY_MAIN_PHONE="pay_monthly_use_main_phone";
	/**
	 * This nested enum is separate from the data class PayType in the data package, which holds
	 * one configured payment method.
	 */
	public static enum PayType {
		ALIPAY,
		UNIONPAY,
		YEEPAY,
		MOBILE,
		INTEGRAL,
		TELCOM,
		MONTHLY
	}
}
