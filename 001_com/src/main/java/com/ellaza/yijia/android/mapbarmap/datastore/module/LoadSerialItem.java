/*
 * Pairs a province name with its download serial number; Gson stores both under the field names
 * mProvinceName and mSerial.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

/**
 * 负责维护当前正在下载的省份及其序号
 */
public class LoadSerialItem {

	private String mProvinceName;

	private int mSerial;

	public void setProvinceName(String provinceName) {
		this.mProvinceName = provinceName;
	}

	public String getProvinceName() {
		return mProvinceName;
	}

	public void setSerail(int serail) {
		this.mSerial = serail;
	}

	public int getSerial() {
		return mSerial;
	}

}
