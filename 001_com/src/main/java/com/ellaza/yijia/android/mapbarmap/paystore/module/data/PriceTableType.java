/*
 * The prices of one price row for each operator; getPayPrice picks chinamobile, unicom or telecom
 * by OPERATOR.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

public class PriceTableType {

	public int getChinamobile() {
		return chinamobile;
	}

	public int getUnicom() {
		return unicom;
	}

	public int getTelecom() {
		return telecom;
	}

	private int chinamobile;
	private int unicom;
	private int telecom;
}
