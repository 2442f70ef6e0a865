/*
 * Mutable holder pairing a province's full and short names with an array of CityAuthorityBean
 * entries. Every field starts null, and the array setter stores the given array reference itself.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.bean;

public class ProvinceAuthorityBean {

	private String shortProvince = null;
	
	private String province = null;
	
	private CityAuthorityBean[] cityAuthoritys = null;

	public String getShortProvince() {
		return shortProvince;
	}

	public void setShortProvince(String shortProvince) {
		this.shortProvince = shortProvince;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public CityAuthorityBean[] getCityAuthoritys() {
		return cityAuthoritys;
	}

	public void setCityAuthoritys(CityAuthorityBean[] cityAuthoritys) {
		this.cityAuthoritys = cityAuthoritys;
	}
	
}
