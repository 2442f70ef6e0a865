/*
 * Contract for a manager that starts, stops, deletes and removes downloads of data packages. It
 * exposes the waiting packages and the active items, with separate map and navigation variants of
 * removal and deletion, and reports progress through its own listener.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.task.download;

import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

/**
 * 下载管理控制器 处理下载管理关系
 */
public interface IDownItemManager {
	/**
	 * Item-level counterpart of DownloadThread's listener: it has no file-size callback and adds
	 * onCompeletedBaseDataZip, which takes no item.
	 */
	public interface OnDownloadChangedListener {
		void onStartDownLoad(DownloadItem item);

		void onChangedDownLoad(DownloadItem item);

		void onCompeletedDownLoad(DownloadItem item, boolean success);

		void onUserKillDownLoad(DownloadItem item);
		void onCompeletedBaseDataZip();
	}

	BaseDataPackage[] getWaittings();

	OnDownloadChangedListener getOnDownloadChangedListener();

	void setOnDownloadChangedListener(OnDownloadChangedListener l);

	/**
	 * 获得下载的内容
	 *
	 * @return
	 */
	IDownItem[] getLoaddings();
	/**
	 * 停止下载 改变下载 增加指定下载
	 * @param packages
	 */
	void startLoads(BaseDataPackage[] packages);
	//停止
	void stopLoads(BaseDataPackage[] packages);
	//全部停止
	void stopAllLoads(BaseDataPackage[] packages);
	/**
	 * 删除下载
	 * @param items
	 */
	public void deleteLoads(BaseDataPackage[] items);
	/**
	 * 增删改 时 都删除重新下载
	 * @param packages
	 */
	public void removeLoads(BaseDataPackage[] packages);
	public void startBaseLoadsWithoutNormalData();
	/**************** 地图自身处理 *******************/
	public void removeMapLoads(BaseDataPackage[] packages);
	public void removeNaviLoads(BaseDataPackage[] packages);
	public void deleteNaviLoads(BaseDataPackage[] packages);
	public void deleteMapLoads(BaseDataPackage[] packages);
}
