/*
 * Describes a priced zone made of province keys, with sale period strings, a right id and an
 * attached order. Province keys are collected through addKey or addZoneDates and resolved on
 * demand: getProvincePackages looks each key up in DataManager.dataCache. The two string getters
 * join keys or display names and cache the result in fields, so keys added after a cached string
 * is built are not reflected in it.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseZonePackage {      //主要处理包数据
	/**
	 * Kept in insertion order and may hold duplicates; getProKeys returns this list itself, so
	 * changes made by callers affect later lookups.
	 */
	private List<String> provinceKeys = new ArrayList<String>();
	private int sortCode;
    private String proString;
    private String mDisplayProvinceName;
    private String mVersionDescribe;
    private String zoneName;
    private double zonePrice; //区域价格
    
    private String end_time;          //结束时间
    private String start_time;        //开始时间
    
    private String mRightId;
    /**
     * Defaults to true and is only read and written through isbEnd and setbEnd.
     */
    private boolean bEnd = true;
    
    private OrderItem orderItem;
    
    public OrderItem getOrderItem() {
		return orderItem;
	}
    
    public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

    public boolean isbEnd() {
		return bEnd;
	}

	public void setbEnd(boolean bEnd) {
		this.bEnd = bEnd;
	}
    
	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}
    public void setVersionDescribe(String des) {
    	mVersionDescribe = des;
    }
    
    public String getVersionDescribe() {
		return mVersionDescribe;
	}
    
    /**
     * Always true; no field of this class affects it.
     */
    public boolean isVerify() {
    	return true;
    }
    public int getSortCode() {
		return sortCode;
	}

	public void setSortCode(int sortCode) {
		this.sortCode = sortCode;
	}

	public void setRightId(String s){
		mRightId = s;
	}
	
	public String getRightId() {
		return mRightId;
	}

	public double getZonePrice() {
		return zonePrice;
	}

	public void setZonePrice(double zonePrice) {
		this.zonePrice = zonePrice;
	}

	public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

	public void addZoneDates(List<String> zoneDates) {
		this.provinceKeys.addAll(zoneDates);
	}

	public void addKey(String key) {
		this.provinceKeys.add(key);
	}

	public List<String> getProKeys() {
	    return provinceKeys;
	}

    /**
     * Joins the keys with a space after each, so keys A and B give "A B ". The result is cached in
     * proString only when keys exist, so an empty list is rebuilt on every call and yields an
     * empty string.
     */
    public String getProvinceString() {
    	if (this.proString != null) {
			return this.proString;
		}else {
			String str = "";
			if (null != provinceKeys && 0 != provinceKeys.size()) {
				for (String pro : provinceKeys) {
					str += pro + " ";
				}
				str.substring(0, str.lastIndexOf(" ") - 1);
				this.proString = str;
			}
			return str;
		}
    }


    
	/**
	 * Built from resolved packages rather than raw keys, so keys missing from dataCache are left
	 * out. The result, even an empty string, is cached on the first call and never rebuilt.
	 */
	public String getDisplayProvinceString() {
		if (this.mDisplayProvinceName == null) {
			String str = "";
			List<BaseDataPackage> pros = getProvincePackages();
			int count = pros.size();
			for (int index = 0; index < count; index++) {
				BaseDataPackage dataPackage = pros.get(index);
				str += dataPackage.getDisplayProvinceName() + " ";
			}
			if (count > 0) {
				str.substring(0, str.lastIndexOf(" ") - 1);
			}
			this.mDisplayProvinceName = str;
			return mDisplayProvinceName;
		}else {
			return mDisplayProvinceName;
		}
	}

	/**
	 * Returns a new list on each call, in key order. A key absent from dataCache or mapped to null
	 * is skipped, and a repeated key adds the same package twice.
	 */
	public List<BaseDataPackage> getProvincePackages() {
		List<BaseDataPackage> packages = new LinkedList<BaseDataPackage>();
		if (null != provinceKeys && 0 != provinceKeys.size()) {
			for (String pro : provinceKeys) {
				boolean isContains = DataManager.dataCache.containsKey(pro);
				if (isContains) {
					BaseDataPackage dataPackage = DataManager.dataCache.get(pro);
					if (null != dataPackage) {
						packages.add(dataPackage);
					}

				}
			}
		}
		
		return packages;
	}

	/**
	 * Returns the zone name, which is null until setZoneName is called.
	 */
	@Override
	public String toString() {
		return zoneName;
	}
}
