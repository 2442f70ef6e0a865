/*
 * Mutable holder of one vehicle's fields for a violation query. Every field starts null except
 * carType, which defaults to 2. What a city requires is read from the attached CityAuthorityBean.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.bean;

/**
 * 查询违章所用的车辆信息：车牌号、车辆类型、车架号、发动机号、登记证书及所属城市
 */
public class CarInfoBean {

	private String carNum = null;
	private int carType = 2;
	private String classno = null;
	private String engineno = null;
	private String registno = null;
	/**
	 * Starts null, so check it before reading the city's requirements.
	 */
	private CityAuthorityBean cityAuthorityBean = null;

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getRegistno() {
		return registno;
	}

	public void setRegistno(String registno) {
		this.registno = registno;
	}

	public CityAuthorityBean getCityAuthorityBean() {
		return cityAuthorityBean;
	}

	public void setCityAuthorityBean(CityAuthorityBean cityAuthorityBean) {
		this.cityAuthorityBean = cityAuthorityBean;
	}

}
