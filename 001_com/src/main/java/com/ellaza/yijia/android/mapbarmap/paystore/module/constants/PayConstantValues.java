/*
 * Integer codes for the outcome of a payment, starting at 1001; success is PAY_OK, not the lowest
 * error.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.constants;

public class PayConstantValues {

	public static final int PAY_ERROR = 1002;
	public static final int PAY_OK = 1001;
	public static final int PAY_UNKNOWN = 1003;
	public static final int PAY_NET_ERROR = 1004;


}
