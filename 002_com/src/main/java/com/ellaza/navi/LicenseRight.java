/*
 * Carries a license type, data vendor name, and expiration year and month as public fields filled
 * by the constructor; toString prints them, with year and month joined by a slash.
 */
package com.ellaza.navi;

public class LicenseRight {
	public LicenseRight(int type, String dataVendor, int year, int month)
	{
		this.type = type;
		this.dataVendor = dataVendor;
		this.year = year;
		this.month = month;
	}
    public int type;  //!< license type
    public String dataVendor;//!< data vendor name
    public int year;  //!< expiration year
    public int month;  //!< expiration month
    
    @Override
    public String toString(){
    	return "{type: " + type + "; dataVendor:" + dataVendor + "; year/month:" + year + "/" + month + "}";
    }
}
