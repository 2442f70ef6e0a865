/*
 * Holds one violation record as strings, including score, money and frequency. Each field is set
 * only by the constructor and read through getters, and no method changes it later.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.bean;

public class CarViolationsInfo{//车辆违章实体类

	private String datetime = null;
	private String area = null;
	private String action = null;
	private String score = null;
	private String money = null;
	private String unique = null;
	private String frequency = null;
	private String isparking = null;
	
    /**
     * All eight parameters are strings, so swapping two arguments compiles without error.
     * CarViolationsBean passes them in this same order.
     */
    public CarViolationsInfo(String _datatime,String _area,String _action,String _score,String _money,String _unique,String _frequency,String _isparking){
    	this.datetime = _datatime;
    	this.area = _area;
    	this.action = _action;
    	this.score = _score;
    	this.money = _money;
    	this.unique = _unique;
    	this.frequency = _frequency;
    	this.isparking = _isparking;
    }
	
	public String getDateTime(){
		return datetime;
	}
	public String getArea(){
		return area;
	}
	public String getAction(){
		return action;
	}
	public String getScore(){
		return score;
	}
	public String getMoney(){
		return money;
	}
	public String getUnique(){
		return unique;
	}
	public String getIsparking(){
		return isparking;
	}
	public String getFrequency(){
		return frequency;
	}
	
	
}
