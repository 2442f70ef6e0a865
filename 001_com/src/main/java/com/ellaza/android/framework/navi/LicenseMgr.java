/*
 * Static entry point to one shared License checker. init fetches License.getInstance() if the
 * package constructor has not set an instance, and the check and query methods forward to it, so
 * init or that constructor must come first. Unlike AuthMgr.init, exceptions from initChecker
 * propagate, and tempImei and tempBranch are set only after it returns.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;
import com.ellaza.navi.License;
import com.ellaza.navi.LicenseRight;

public class LicenseMgr {
	private static License				license;
	public static String tempImei = null;
	public static String tempBranch = null;
	
	/**
	 * Assigns the static field, replacing the License used by all static methods.
	 */
	LicenseMgr(License mLicense) {
		license = mLicense;
	}
	
	LicenseMgr(){};
	
	public static int init(String imei, String branch){
		if(license == null){
			license = License.getInstance();
		}
		int lc = license.initChecker(imei, branch);
		tempImei = imei;
		tempBranch = branch;
		return lc;
	}
	
	public static int checkBaseData(){
		return license.checkBaseData();
	}
	
	public static int checkCamera(){
		return license.checkCamera();
	}
	
	public static int checkProvince(int provinceId){
		return license.checkProvince(provinceId);
	}
	
	public static void cleanUpchecker(){
		license.cleanupChecker();
	}
	
	public static int getProvinceNumber(){
		return license.getProvinceNumber();
	}
	
	public static int getProvinceAdminCode(int id){
		return license.getProvinceAdminCode(id);
	}
	
	public static LicenseRight getCameraRight(){
		return license.getCameraRight();
	}
	
	public static String getLicenseHeader(){
		return license.getLicenseHeader();
	}

	public static NaviDataMetadata getDataVersion(String dataPath){
		NaviDataMetadata navidata = NaviCore.getNaviDataMetadata(dataPath);
		return navidata;
	}
}
