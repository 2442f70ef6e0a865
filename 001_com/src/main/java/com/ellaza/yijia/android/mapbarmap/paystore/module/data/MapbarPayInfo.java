/*
 * A read-only pair of a success flag and a returned string; no constructor or setter in this class
 * fills them.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

public class MapbarPayInfo {
	
	private boolean result;
	private String returnValue;
	
	public boolean isResult() {
		return result;
	}
	public String getReturnValue() {
		return returnValue;
	}
	
	
}
