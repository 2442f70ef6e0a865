/*
 * Static entry point to one shared Auth object. init obtains it with Auth.getInstance() when none
 * is set yet, or a package constructor replaces it. Every other method except getDataVersion
 * forwards straight to it without a null check, so init or the one-argument constructor has to run
 * before them. tempImei and tempBranch keep the arguments of the last init whose call to auth.init
 * did not throw.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;

public class AuthMgr {
	private static Auth auth;
	
	public static String tempImei = null;
	public static String tempBranch = null;
	/**
	 * Sets the static field, so the given Auth replaces the one every static method uses.
	 */
	AuthMgr(Auth mLicense){
		auth = mLicense;
	}
	AuthMgr(){
	};
	
	public static int init(String imei, String branch){
		if(auth == null){
			auth = Auth.getInstance();
		}
		// Stays -1 when auth.init throws; the exception is printed and not rethrown.
		int lc = -1;
		try {
			lc = auth.init(imei, branch);
			tempImei = imei;
			tempBranch = branch;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lc;
	}
	
	public static int getDataPermissionState(String dataId) {
		return auth.getDataPermissionState(dataId);
	}

	public static void cleanup() {
		auth.cleanup();
	}

	public static int checkLicense() {
		return auth.checkLicense();
	}
	
	public static boolean dataIsAvailable(String id) {
		return auth.dataIsAvailable(id);
	}

	public static DataInfo[] getAllDataInfo() {
		return auth.getAllDataInfo();
	}
	
	/**
	 * 获得base指定的某个dataid的授权信息
	 */
	public static int getDataInfo(String id, DataInfo info) throws Exception {
		return auth.getDataInfo(id, info);
	}

	/**
	 * 设置授权更新监听器
	 */
	public static void setListener(Auth.Listener listener) {
		auth.setListener(listener);
	}
	
	/**
	 * 设置授权服务的服务地址
	 */
	public static void setServerUrlBase(String url) {
		auth.setServerUrlBase(url);
	}

	/**
	 * 更新authfile
	 */
	public static void updateLicense() {
		auth.updateLicense();
	}

	/**
	 * 更新authfile
	 * 
	 * @param params
	 *            添加到服务url之后的参数
	 */
	public static void updateLicenseWithParamString(String params) {
		auth.updateLicenseWithParamString(params);
	}

	/**
	 * Reads metadata through NaviCore and depends neither on the Auth object nor on init.
	 */
	public static NaviDataMetadata getDataVersion(String dataPath){
		NaviDataMetadata navidata = NaviCore.getNaviDataMetadata(dataPath);
		return navidata;
	}
	
	/**
	 * 设置授权文件路径
	 * 
	 * @param filePath 授权文件全路径
	 * @return <b>true</b> 设置成功
	 */
	public static boolean setLicenseFilePath(String filePath){
		return auth.setLicenseFilePath(filePath);
	}
}
