/*
 * Holds one vehicle's violation query. The plate number, time, province short name and city are
 * given at construction, and the array of CarViolationsInfo is filled one entry at a time.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.bean;

public class CarViolationsBean {

	private CarViolationsInfo[] carviolations = null;
	private String carnum = null;
	private String datetime = null;
	private String province = null; //城市简称 
	private String city = null; //所属城市 
	
    public CarViolationsBean(String _carnum,String _datatime,String _province,String _city){
    	this.carnum = _carnum;
    	this.datetime = _datatime;
    	this.province = _province;
    	this.city = _city;
    }
	
	public String getDateTime(){
		return datetime;
	}
	public String getCarNum(){
		return carnum;
	}
	public String getProvince(){
		return province;
	}
	public String getCity(){
		return city;
	}
	/**
	 * The first call sizes the array from count, and later counts are ignored. index must stay
	 * below that first count. Unset slots stay null: count 3 with only indexes 0 and 2 set leaves
	 * entry 1 null. getCarviolations returns null until this has run once.
	 */
	public void setCarviolations(int count,int index, String _datatime,
			String _area, String _action, String _score, String _money,
			String _unique, String _frequency, String _isparking) {
		if(carviolations == null){
			carviolations = new CarViolationsInfo[count];
		}
		CarViolationsInfo carinfo = new CarViolationsInfo(_datatime,
				_area, _action, _score, _money,
				_unique, _frequency, _isparking);
		carviolations[index] = carinfo;
	}
	public CarViolationsInfo[] getCarviolations(){
		return carviolations;
	}
	
	
	
}
