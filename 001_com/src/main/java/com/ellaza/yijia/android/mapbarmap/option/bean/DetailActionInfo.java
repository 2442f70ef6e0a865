/*
 * Mutable holder for one detail action: a custom label, a type string and a number, all kept as
 * strings. Nothing is validated, and each stays null until set.
 */
package com.ellaza.yijia.android.mapbarmap.option.bean;

/**
 * 详情中的一个操作, 如 type 为 CALL 的电话号码
 */
public class DetailActionInfo {

	private String customLabel;
	private String type;
	private String number;

	public String getCustomLabel() {
		return customLabel;
	}

	public void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
