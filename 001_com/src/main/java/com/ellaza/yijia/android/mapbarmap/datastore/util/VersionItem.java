/*
 * Plain holder for the fields VersionHelper.getVersionItemByString reads from version text; every
 * getter returns exactly what the matching setter stored, null or 0 if never set.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

public class VersionItem {
	/**
	 * 全球唯一标识
	 */
	private String mGuid;
	/**
	 * 编译时间
	 */
	private String mCompilerDate;
	/**
	 * 解码后的数据版本号
	 */
	private String mDataVersionDecode;
	/**
	 * 数据版本
	 */
	private String mDataVersion;
	/**
	 * 程序版本号
	 */
	private String mMapbarVersion;
	/**
	 * 比较版本号时用的版本
	 */
	private int mVersion;

	/**
	 * 设置guid
	 * 
	 * @param guid
	 */
	public void setGuid(String guid) {
		mGuid = guid;
	}

	/**
	 * 取得guid
	 * 
	 * @return
	 */
	public String getGuid() {
		return mGuid;
	}

	/**
	 * 设置编译时间
	 * 
	 * @param date
	 */
	public void setCompilerDate(String date) {
		mCompilerDate = date;
	}

	/**
	 * 取得编译时间
	 * 
	 * @return
	 */
	public String getCompilerDate() {
		return mCompilerDate;
	}

	/**
	 * 设置解码后的数据版本号
	 * 
	 * @param version
	 */
	public void setDataVersionDecode(String version) {
		// Filled together with setDataVersion, holding the getDecodeVersion result, e.g.
		// naviinfo.2012.064 for nbc064.
		mDataVersionDecode = version;
	}

	/**
	 * 取得解码后的数据版本号
	 * 
	 * @return
	 */
	public String getDataVersionDecode() {
		return mDataVersionDecode;
	}

	/**
	 * 设置数据版本号
	 * 
	 * @param version
	 */
	public void setDataVersion(String version) {
		mDataVersion = version;
	}

	/**
	 * 取得数据版本
	 * 
	 * @return
	 */
	public String getDataVersion() {
		return mDataVersion;
	}

	/**
	 * 设置程序版本号
	 * 
	 * @param version
	 */
	public void setMapbarVersion(String version) {
		mMapbarVersion = version;
	}
	/**
	 * 取得程序版本号
	 * 
	 * @return
	 */
	public String getMapbarVersion() {
		return mMapbarVersion;
	}
	/**
	 * 设置为提供比较程序版本的参数
	 * @param version
	 */
	public void setVersion(int version) {
		// VersionHelper stores here the YYYYMM integer it derives from the program version string,
		// e.g. 201206, so versions compare as plain ints; 0 means it could not be derived.
		mVersion = version;
	}
	/**
	 * 提取用于比较的程序版本
	 * @return
	 */
	public int getVersion() {
		return mVersion;
	}
}
