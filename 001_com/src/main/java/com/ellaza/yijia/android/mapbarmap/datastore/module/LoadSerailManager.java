/*
 * Keeps the province download order as a list of LoadSerialItem entries, stored as Gson JSON in
 * shared data under the class's simple name plus ".json". getLoadSerialManager lazily loads one
 * cached instance. saveLoadSerialManager rebuilds the list from DataManager's loading packages and
 * writes it, without replacing the cached instance.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

import android.content.Context;

import com.google.gson.Gson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 负责维护当前正在下载的序列
 */
public class LoadSerailManager {

	private List<LoadSerialItem> mSerialList;
	
	private static LoadSerailManager mInstance;
	
	public LoadSerailManager(){
		mSerialList = new LinkedList<LoadSerialItem>();
	}

	public List<LoadSerialItem> getSerialItems() {
		return mSerialList;
	}

	public void setSerialItems(List<LoadSerialItem> provinceNames) {
		this.mSerialList = provinceNames;
	}

	/**
	 * The first matching province name wins; 0 is returned when no entry matches.
	 */
	public int getSerialCode(String provinceName) {
		int serialCode = 0;
		int size = mSerialList.size();
		for (int index = 0; index < size; index++) {
			LoadSerialItem serialItem = mSerialList.get(index);
			if (serialItem.getProvinceName().equals(provinceName)) {
				serialCode = serialItem.getSerial();
				break;
			}
		}
		return serialCode;
	}
	
	private static String getShareKey(){
		return LoadSerailManager.class.getSimpleName() + ".json";
	}
	
	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public static LoadSerailManager getLoadSerialManager(Context context) {
		// Loaded only once; blank stored data or a null Gson result both fall back to an empty
		// list, and later saves do not refresh this instance.
		if (mInstance == null) {
			String strJson = FrameHelper.readSharedData(context, getShareKey());
			if (strJson == null || "".equals(strJson.trim())) {
				mInstance = new LoadSerailManager();
			} else {
				Gson gson = new Gson();
				LoadSerailManager loadSerailManager = gson.fromJson(strJson, LoadSerailManager.class);
				if(loadSerailManager == null){
					mInstance = new LoadSerailManager();
				}else{
					mInstance = loadSerailManager;
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 保存实例
	 * @param context
	 */
	public static void saveLoadSerialManager(Context context){
		LoadSerailManager loadSerailManager = new LoadSerailManager();
		List<BaseDataPackage> list = DataManager.getLoaddingDataPackages();
		// With no loading packages nothing is written, so the JSON saved earlier stays in place.
		if (list == null || list.size() == 0) {
			return;
		}
		int size = list.size();
		for (int index = 0; index < size; index++) {
			LoadSerialItem item = new LoadSerialItem();
			item.setProvinceName(list.get(index).getProvinceName());
			item.setSerail(list.get(index).getDownSerialCode());
			loadSerailManager.getSerialItems().add(item);
		}
		Gson gson = new Gson();
		// Gson writes mSerialList under its field name and skips the static instance, so renaming
		// the fields stops older stored JSON from loading into them.
		String strJson = gson.toJson(loadSerailManager);
		if (strJson == null || "".equals(strJson.trim())) {
			return;
		}
		FrameHelper.saveSharedData(context, getShareKey(), strJson);
	}
}
