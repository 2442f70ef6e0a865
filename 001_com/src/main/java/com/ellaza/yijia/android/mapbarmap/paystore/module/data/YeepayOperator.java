/*
 * One entry of PayType.yeepay_operators, pairing an ename with a cname. No setters exist, so both
 * come from the parsed JSON.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

public class YeepayOperator {

	private String ename;
	private String cname;

	public String getEname() {
		return ename;
	}

	public String getCname() {
		return cname;
	}

	@Override
	public String toString() {
		return "YeepayOperator [ename=" + ename + ", cname=" + cname + "]";
	}
}
