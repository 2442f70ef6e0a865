/*
 * Packs one result passed to BasePage.onDiscernResponse: a type fixed at construction, an id, a
 * result code and an untyped payload object the receiver must cast.
 */
package com.ellaza.android.machine.model;

public class DiscernResult {
	private int type;
	private int id;
	/**
	 * Stays -1 until setResultCode is called.
	 */
	private int resultCode = -1;
	private Object obj;

	public DiscernResult(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
