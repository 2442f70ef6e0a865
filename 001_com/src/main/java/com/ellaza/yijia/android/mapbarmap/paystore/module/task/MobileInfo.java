/*
 * Holds a device mark and model in static fields shared across the process; both stay "sanheyi"
 * until a setter replaces them.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

public class MobileInfo {
	private static String mark = "sanheyi" ;
	private static String model = "sanheyi" ;
	public static void setMark(String deviceMark ) {
		mark = deviceMark ;
	}
	public static String getMark() {
		return mark ;
	}
	public static void setModel(String deviceModel ) {
		model = deviceModel ;
	}
	public static String getModel() {
		return model ;
	}
}
