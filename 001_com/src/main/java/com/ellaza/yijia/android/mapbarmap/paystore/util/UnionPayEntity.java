/*
 * Read-only holder for a payment reply: tn, a result flag, the order number and a return value. It
 * has no setters, so it is filled by reflection, and result stays false unless it is set.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.util;

public class UnionPayEntity {
	private String tn;
	private boolean result;
	private String orderNumber;
	private String returnValue;

	public String getTn() {
		return tn;
	}

	public boolean isResult() {
		return result;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getReturnValue() {
		return returnValue;
	}

	@Override
	public String toString() {
		return "UnionPayEntity [tn=" + tn + ", result=" + result
				+ ", orderNumber=" + orderNumber + ", returnValue="
				+ returnValue + "]";
	}
	
}
