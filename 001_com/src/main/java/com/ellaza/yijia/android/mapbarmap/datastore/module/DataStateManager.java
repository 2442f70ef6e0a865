/*
 * Static queries over the data packages held by DataManager, answering whether some package is in
 * a given state or has an update, and which package that is. Each query checks in a fixed order: a
 * leading package first, then every package returned by getAllDataPackages, then the advanced
 * package, and stops at the first match. The state queries lead with the base resource, while the
 * update queries lead with the auto-download package. The get variants return the matching package
 * or null, and the is variants return only whether a match exists. No state is kept, so each call
 * reads DataManager again.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

public class DataStateManager {

	/**
	 * Returns the first package in state 2, or null when none is found. The base resource is
	 * checked through its VIP data-type state, while the city and advanced packages use their
	 * plain state.
	 */
	public static BaseDataPackage getExsitsLoading() {
		// 获取全国的base资源
		BaseDataPackage baseItem = DataManager.getBaseResource();
		//如果全国Base资源是在下载中,直接返回
		if (baseItem.getState(NStoreArea.DataType.VIP) == 2) {
			return baseItem;
		}
		//检测城市中是是否存在下载中的
		for (BaseDataPackage packageItem : DataManager.getAllDataPackages().toArray(new BaseDataPackage[0])) {
			if (packageItem.getState() == 2) {
				return packageItem;
			}
		}
		// 高级包
		BaseDataPackage advancedCmrData = DataManager.getAdvancedCmrData();
		if(advancedCmrData.getState() == 2){
			return advancedCmrData;
		}
		return null;
	}

	/**
	 * Same scan and order as getExsitsLoading, but reports only whether a state-2 package exists.
	 */
	public static boolean isExsitsLoading() {	
		//获取全国的base资源
		BaseDataPackage baseItem = DataManager.getBaseResource();
		//如果全国Base资源是在下载中,直接返回
		if (baseItem.getState(NStoreArea.DataType.VIP) == 2) {
			return true;
		}
		//检测城市中是是否存在下载中的
		for (BaseDataPackage packageItem : DataManager.getAllDataPackages().toArray(new BaseDataPackage[0])) {
			if (packageItem.getState() == 2) {
				return true;
			}
		}
		//高级包
		BaseDataPackage advancedCmrData = DataManager.getAdvancedCmrData();
		if(advancedCmrData.getState() == 2){
			return true;
		}
		return false;
	}
	
	/**
	 * Mirror of getExsitsLoading for state 1 instead of state 2, with the same order and the same
	 * null result when nothing matches.
	 */
	public static BaseDataPackage getExsitsPause(){
		// 获取全国的base资源
		BaseDataPackage baseItem = DataManager.getBaseResource();
		//如果全国Base资源是暂停状态,直接返回
		if (baseItem.getState(NStoreArea.DataType.VIP) == 1) {
			return baseItem;
		}
		//检测城市中是是否存在暂停的
		for (BaseDataPackage packageItem : DataManager.getAllDataPackages().toArray(new BaseDataPackage[0])) {
			if (packageItem.getState() == 1) {
				return packageItem;
			}
		}
		//高级包
		BaseDataPackage advancedCmrData = DataManager.getAdvancedCmrData();
		if(advancedCmrData.getState() == 1){
			return advancedCmrData;
		}
		return null;
	}

	/**
	 * Boolean counterpart of getExsitsPause, checking state 1 in the same order.
	 */
	public static boolean isExsitsPause(){
		//判断全国的base数据
		BaseDataPackage baseItem = DataManager.getBaseResource();
		if(baseItem.getState(NStoreArea.DataType.VIP) == 1)
			return true;
		for (BaseDataPackage packageItem : DataManager.getAllDataPackages().toArray(new BaseDataPackage[0])) {
			if (packageItem.getState() == 1)
				return true;
		}
		BaseDataPackage advancedCmrData = DataManager.getAdvancedCmrData();
		if (advancedCmrData.getState() == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the auto-download package when either its isUpdate or its isBaseResourceUpdate flag
	 * is set. Otherwise it returns the first city package reporting isUpdate, then the advanced
	 * package, or else null.
	 */
	public static BaseDataPackage getExsitsUpdate(){
		BaseDataPackage mBasePackage = DataManager.getAutoDownPackage();
		//判断是本地自动更新或者是基础资源自动更新
		if(mBasePackage.isUpdate() || DataManager.getAutoDownPackage().isBaseResourceUpdate()){
			return mBasePackage;
		}else{
			//判断非本地自动更新包
			for (BaseDataPackage baseDataPackage : DataManager.getAllDataPackages().toArray(new BaseDataPackage[0])) {
				if(baseDataPackage.isUpdate()){
					return baseDataPackage;
				}
			}
			//判断是否高级资源包在更新
			mBasePackage = DataManager.getAdvancedCmrData();
			if(mBasePackage.isUpdate()){
				return mBasePackage;
			}
			return null;
		}
	}

	/**
	 * Checks only isUpdate on the auto-download package, not isBaseResourceUpdate. So with only
	 * the base-resource flag set, this returns false while getExsitsUpdate returns a package.
	 */
	public static boolean isExsitsUpdate(){
		BaseDataPackage mBasePackage = DataManager.getAutoDownPackage();
		//判断是本地自动更新
		if(mBasePackage.isUpdate()){
			return true;
		}else{
			//判断非本地自动更新包
			for (BaseDataPackage baseDataPackage : DataManager.getAllDataPackages().toArray(new BaseDataPackage[0])) {
				if(baseDataPackage.isUpdate()){
					return true;
				}
			}
			//判断是否高级资源包在更新
			mBasePackage = DataManager.getAdvancedCmrData();
			if(mBasePackage.isUpdate()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Like isExsitsUpdate, but skips packages in state 2 or 3. In the first check, the state
	 * tested belongs to the base resource while the update flag belongs to the auto-download
	 * package. For example, a city package in state 3 with isUpdate true is skipped, but one in
	 * state 0 with isUpdate true returns true.
	 */
	public static boolean isExsitsUpdateNoUpdating(){
		BaseDataPackage baseItem = DataManager.getAutoDownPackage();
		//本地包在更新
		if(DataManager.getBaseResource().getState() != 2
				&& DataManager.getBaseResource().getState() != 3
				&& baseItem.isUpdate()){
			return true;
		}else{
			for (BaseDataPackage baseDataPackage : DataManager.getAllDataPackages().toArray(new BaseDataPackage[0])) {
				if(baseDataPackage.getState() != 2 &&
						baseDataPackage.getState() != 3){
					if(baseDataPackage.isUpdate()){
						return true;
					}
				}
			}
			//高级包
			BaseDataPackage advancedCmrData = DataManager.getAdvancedCmrData();
			// If the advanced package is not in state 2 or 3, its isUpdate flag becomes the result
			// directly.
			if(advancedCmrData.getState() != 2
					&& advancedCmrData.getState() != 3){
				return advancedCmrData.isUpdate();
			}
		}
		return false;
	}
	
	/**
	 * Tests each package's navi data item, not the package's own state, and returns true when any
	 * item is in state 5. The base resource is not examined here.
	 */
	public static boolean isExsitsUnAuthored(){
		for (BaseDataPackage packageItem : DataManager.getAllDataPackages().toArray(new BaseDataPackage[0])) {
			 if(packageItem.getNaviDataItem().getState() == 5){
				return true;
			 }
		}
		//高精度导航
		BaseDataPackage dataPackage = DataManager.getAdvancedCmrData();
		if(dataPackage.getNaviDataItem().getState() == 5){
			return true;
		}
		return false;
	}
}
