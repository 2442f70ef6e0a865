/*
 * Per-city rules for a violation query. Each boolean says whether a number is required, and the
 * int paired with it gives how many digits to send.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.bean;

/**
 * 城市查询权限：城市编码、名称、车牌简称，以及是否需要车架号、发动机号、登记证书和所需位数（0为完整号码）
 */
public class CityAuthorityBean {

	private String cityCode = null;
	private String cityName = null;
	private String addr = null;
	/**
	 * engine goes with engineno. Example: engine true with engineno 6 asks for 6 digits of the
	 * engine number, and engineno 0 asks for the full number.
	 */
	private boolean engine = false;
	private int engineno = 0;
	/**
	 * The trailing underscore is there because class is a Java keyword. class_ goes with classno,
	 * for the frame number.
	 */
	private boolean class_ = false;
	private int classno = 0;
	/**
	 * regist goes with registno in the same way, for the registration certificate number.
	 */
	private boolean regist = false;
	private int registno = 0;
	private int status = 0;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public boolean isEngine() {
		return engine;
	}

	public void setEngine(boolean engine) {
		this.engine = engine;
	}

	public int getEngineno() {
		return engineno;
	}

	public void setEngineno(int engineno) {
		this.engineno = engineno;
	}

	public boolean isClass_() {
		return class_;
	}

	public void setClass_(boolean class_) {
		this.class_ = class_;
	}

	public int getClassno() {
		return classno;
	}

	public void setClassno(int classno) {
		this.classno = classno;
	}

	public boolean isRegist() {
		return regist;
	}

	public void setRegist(boolean regist) {
		this.regist = regist;
	}

	public int getRegistno() {
		return registno;
	}

	public void setRegistno(int registno) {
		this.registno = registno;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
