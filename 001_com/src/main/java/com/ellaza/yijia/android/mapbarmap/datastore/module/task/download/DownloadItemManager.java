/*
 * Runs a queue of map and navigation data package downloads. mLoadList holds the running
 * DownloadItem threads and mWaitList holds the packages queued behind them. The public start,
 * stop, remove and delete calls move packages between these lists and reset their files and
 * states. They then call autoStartThread, which starts the head of the wait list only when nothing
 * is running, and updateLoadSerial, which renumbers the packages' download order. DownloadItem
 * reports back through the listener methods here, which pull the finished item, start the next one
 * and forward the event to mOnListener. startBaseLoads runs before ordinary packages are queued:
 * it either queues the base resource package or, once that is downloaded, unzips it.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.task.download;

import android.util.Log;

import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataItem;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.PathOperator;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the listener of every DownloadItem it starts. Every method that changes the two lists is
 * synchronized on this instance, so queue changes from the UI and from download callbacks take
 * effect one at a time.
 */
public class DownloadItemManager implements IDownItemManager, DownloadItem.OnDownloadChangedListener {

	/**
	 * Running items. Entries can go stale: isLoading keeps only those whose package is in state 2
	 * (downloading) and moves state-3 (waiting) ones back to mWaitList.
	 */
	private List<IDownItem> mLoadList;
	/**
	 * Packages waiting their turn, in FIFO order: autoStartThread always takes index 0, and new
	 * packages are appended at the end.
	 */
	private List<BaseDataPackage> mWaitList;
	// 基础资源包，下载完成后需要解压
	private BaseDataPackage mBaseResourcePackage;
	private IDownItemManager.OnDownloadChangedListener mOnListener;

	/**
	 * Static, so one unzip attempt is shared by all instances. Both branches of startBaseLoads set
	 * it to true, and nothing in this class clears it.
	 */
	private static boolean mTryUnZIP = false;
	/**
	 * Set to false when an unzip starts; no code in this class sets it back to true.
	 */
	public static boolean mUnZiped = false;

	public DownloadItemManager() {
		mLoadList = new LinkedList<IDownItem>();
		mWaitList = new LinkedList<BaseDataPackage>();
		// The base resource package is read once, here; later calls reuse this reference.
		mBaseResourcePackage = DataManager.getBaseResource();
	}

	@Override
	public synchronized void removeNaviLoads(BaseDataPackage[] items) {
		stopLoads(items);// 包含了停止+更新serialcode
		// Drops only the temp navi file. For an update the item gets back its full size and state
		// 4, so the old complete file still counts.
		deleteNaviCache(items);
	}

	@Override
	public synchronized void removeMapLoads(BaseDataPackage[] items) {
		stopLoads(items);// 包含了停止+更新serialcode
		// Same as removeNaviLoads, but for the map item's temp file.
		deleteMapCache(items);
	}
	@Override
	public synchronized void deleteNaviLoads(BaseDataPackage[] items) {
		stopLoads(items);// 包含了停止+更新serialcode
		// Deletes the finished navi file as well, leaving the item in state 0 with size 0.
		deleteNaviFile(items);
	}

	@Override
	public synchronized void deleteMapLoads(BaseDataPackage[] items) {
		stopLoads(items);// 包含了停止+更新serialcode
		deleteMapFile(items);
	}

	@Override
	public synchronized void startBaseLoadsWithoutNormalData() {
		// This may only queue the base package. Starting it right away covers the case where no
		// ordinary package follows.
		startBaseLoads();
		if (!isExsitLoading()) {
			autoStartThread();
		}
	}

	@Override
	public synchronized void startLoads(BaseDataPackage[] items) {
		// An empty request returns before startBaseLoads, so the base package is not queued by
		// this call.
		if (items == null || items.length == 0) {
			return;
		}
		// 复制一份新的列表
		List<BaseDataPackage> tempItems = new LinkedList<BaseDataPackage>();
		for (int index = 0, count = items.length; index < count; index++) {
			tempItems.add(items[index]);
		}
		// 先下载基础资源包
		startBaseLoads();
		// 添加到下载队列
		BaseDataPackage[] bdps = tempItems.toArray(new BaseDataPackage[0]);
		if (bdps == null || bdps.length == 0) {
			if (!isExsitLoading()) {
				autoStartThread();
			}
			return;
		}
		// addToWaitting skips duplicates and finished packages. Example: with the base package not
		// yet downloaded and items [A, B], the wait list becomes [base, A, B], and autoStartThread
		// then starts the base package.
		for (int index = 0, count = bdps.length; index < count; index++) {
			addToWaitting(bdps[index]);
		}
		if (!isExsitLoading()) {
			autoStartThread();
		}
		this.updateLoadSerial(null);
	}

	/**
	 * <functiondescription> 设置DownSerialCode:正在下载、等待下载、停止下载
	 * 
	 * @param stopItems
	 */
	private synchronized void updateLoadSerial(BaseDataPackage[] stopItems) {
		// Numbers are handed out in order: running, then waiting, then the stopped items, then all
		// others. Example: 1 running, 2 waiting and 1 stopped package get 1, 2 to 3 and 4, and the
		// remaining packages start at 5. The DownSerialUpdate flag marks a package as already
		// numbered, so step 4 skips it. The flags are all cleared at the end so that the next call
		// starts clean.
		int serialNumber = 1;
		// 1、首先更新正在下载的serialNumber
		for (int index = 0, count = mLoadList.size(); index < count; index++) {
			mLoadList.get(index).getPackage().setDownSerialCode(serialNumber);
			mLoadList.get(index).getPackage().setDownSerialUpdate(true);
			serialNumber++;
		}
		// 2、更新等待下载的serialNumber
		for (int index = 0, count = mWaitList.size(); index < count; index++) {
			mWaitList.get(index).setDownSerialCode(serialNumber);
			mWaitList.get(index).setDownSerialUpdate(true);
			serialNumber++;
		}

		// 3、更新用户手动停止的serialNumber
		if (stopItems != null && stopItems.length != 0) {
			for (int index = 0, count = stopItems.length; index < count; index++) {
				stopItems[index].setDownSerialCode(serialNumber);
				stopItems[index].setDownSerialUpdate(true);
				serialNumber++;
			}
		}
		// 4、对其余尚未编号的下载包依次编号
		List<BaseDataPackage> allLoadWaitItems = DataManager.getLoaddingDataPackages();
		if (allLoadWaitItems != null && allLoadWaitItems.size() != 0) {
			for (int index = 0, count = allLoadWaitItems.size(); index < count; index++) {
				// 更新没有更新过的
				if (!allLoadWaitItems.get(index).getDownSerialUpdate()) {
					allLoadWaitItems.get(index).setDownSerialCode(serialNumber);
					allLoadWaitItems.get(index).setDownSerialUpdate(true);
					serialNumber++;
				}
			}
		}

		// 还原编号标志

		for (int index = 0, count = mLoadList.size(); index < count; index++) {
			mLoadList.get(index).getPackage().setDownSerialUpdate(false);
		}
		for (int index = 0, count = mWaitList.size(); index < count; index++) {
			mWaitList.get(index).setDownSerialUpdate(false);
		}

		if (stopItems != null && stopItems.length != 0) {
			for (int index = 0, count = stopItems.length; index < count; index++) {
				stopItems[index].setDownSerialUpdate(false);
			}
		}
		// The list is fetched again and every flag is cleared, so no package stays marked for the
		// next renumbering.
		allLoadWaitItems = DataManager.getLoaddingDataPackages();
		if (allLoadWaitItems != null && allLoadWaitItems.size() != 0) {
			for (int index = 0, count = allLoadWaitItems.size(); index < count; index++) {
				allLoadWaitItems.get(index).setDownSerialUpdate(false);
			}
		}
	}

	/**
	 * getLoaddings prunes stale entries first, so only items whose package is still in state 2
	 * count as loading.
	 */
	private synchronized boolean isExsitLoading() {
		boolean isOk = false;
		IDownItem[] items = this.getLoaddings();
		if (items != null && items.length > 0) {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * <functiondescription>添加到等待,0未下载、3等待下载、1暂停下载
	 * 
	 * @param data
	 */
	private synchronized void addToWaitting(BaseDataPackage data) {
		// 1、该下载包存在于下载列表或者等待列表则不下载
		if (isExsit(data)) {
			// Presence is tested with equals against both running and waiting packages.
			return;
		}
		// 2、该包内容都已经下载或者都已更新，则不能再下载
		if (data.getMapDataItem().getState() == 4
				&& (data.getNaviDataItem().getState() == 4 || data.getNaviDataItem().getState() == 5 || data
						.getNaviDataItem().getState() == 6) && !data.getMapDataItem().isUpdate()
				&& !data.getNaviDataItem().isUpdate()) {
			// Nothing is queued when the map item is in state 4 (downloaded), the navi item is in
			// state 4, 5 or 6, and neither has an update. This test ignores isVerify.
			return;
		}
		// 3、1、地图数据未下载 2、地图数据已下载，但是存在地图更新
		// 3.1、地图数据项设置为等待下载并且创建下载文件夹和下载文件
		if (data.getMapDataItem().getState() != 4 || data.getMapDataItem().isUpdate()) {
			// Marks the item as waiting and makes sure its temp file and folder exist.
			// updateLocalSize then records the size of any partial temp file left from before.
			data.getMapDataItem().setState(3);
			createDownLoadFile(data.getMapDataItem().getFileFullTempName());
			updateLocalSize(data.getMapDataItem());
		}

		// The navi item is prepared only for packages whose isVerify is true.
		if (data.isVerify()) {
			// 1、导航数据未下载 2、导航数据已下载，但是存在数据更新
			// 4 、导航数据项设置为等待下载并且创建下载文件夹和下载文件
			if ((data.getNaviDataItem().getState() != 4 || data.getNaviDataItem().isUpdate())) {
				data.getNaviDataItem().setState(3);
				createDownLoadFile(data.getNaviDataItem().getFileFullTempName());
				updateLocalSize(data.getNaviDataItem());
			}

		}

		// The package is appended to the end of the wait list.
		mWaitList.add(data);

	}

	/**
	 * If the temp file is missing, the stored local size is left unchanged.
	 */
	private void updateLocalSize(BaseDataItem item) {
		File tempFileLoad = new File(item.getFileFullTempName());
		if (tempFileLoad.exists() && tempFileLoad.isFile()) {
			item.setLocalFileSize(tempFileLoad.length());
		}
	}

	/**
	 * <functiondescription>创建下载文件夹和下载文件
	 * 
	 * @param naviName
	 *            下载文件的完整路径
	 */
	private void createDownLoadFile(String naviName) {
		// The path's directory part is created first so that createNewFile has a parent. The
		// mkdirs result is not checked, and an IOException is only printed, so queueing carries on
		// even without a temp file.
		File mDownPath = new File(PathOperator.getPathName(naviName));
		File mDownFile = new File(naviName);
		if (!mDownPath.exists()) {
			mDownPath.mkdirs();
		}
		if (!mDownFile.exists()) {
			try {
				mDownFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * <functiondescription>下载基础资源包，已下载完成则尝试解压
	 */
	private synchronized void startBaseLoads() {
		// 资源包已下载完成且无更新，或者基础资源已下载完成且无更新，则尝试解压
		if (!DataManager.getAutoDownPackage().isUpdate()
				&& (DataManager.getAutoDownPackage().getState() == 4 || DataManager
						.getAutoDownPackage().getState() == 7)
				|| mBaseResourcePackage.getNaviDataItem().getState() == 4
				&& !mBaseResourcePackage.getNaviDataItem().isUpdate()) {
			// 尝试解压
			if (!mTryUnZIP
					&& (DataManager.getAutoDownPackage().getState() != 4 || DataManager.getAutoDownPackage()
							.isUpdate())) {
				// The outer test reads as (auto package not updating and in state 4 or 7) or (base
				// navi item in state 4 and not updating), because && binds tighter than ||. The
				// inner test also needs the unzip not yet tried, and the auto package either not
				// in state 4 or updating. The flag is set before the unzip starts so that a second
				// call cannot start another one.
				mTryUnZIP = true;
				mUnZiped = false;
				Log.d("ZIP", "下载完成，尝试解压");
				File zip = new File(mBaseResourcePackage.getNaviDataItem().getFileFullName());
				MapbarLog.i("压缩文件名称为:" + zip.getName());
				// If the zip file is missing, the flag stays true, so this method will not try the
				// unzip again.
				if (zip.exists() && zip.isFile()) {
					// 解压缩
					ZipUtil.unAsycFile(zip,
							PathOperator.getPathName(mBaseResourcePackage.getNaviDataItem()
									.getFileFullName()), null, new ZipUtil.OnZipListener() {

								// isOk is not checked: the listener is told about the finished
								// base unzip whatever the result. After that, if DataManager says
								// an ASR package is present, its file is unzipped into the mapbar
								// sdcard path plus "asr", with no listener.
								@Override
								public void onResult(boolean isOk) {
									MapbarLog.i("-------基础数据解压缩后刷新UI------");
									getOnDownloadChangedListener().onCompeletedBaseDataZip();
									if (DataManager.isContainAsr()) {
										// 解压缩语音包资源
										File asr = new File(DataManager.getAsrResource()
												.getNaviDataItem().getFileFullName());
										if (asr.exists() && asr.isFile()) {
											ZipUtil.unAsycFile(asr, SdcardExtendUtil
													.getSdcardMapbarPath()
													+ "asr", null, null);
										}
									}
								}
							});
				}
			}
		} else {
			// 下载基础数据
			mTryUnZIP = true;
			// The unzip flag is also set on this path, so once the base package has been queued
			// here, the unzip branch above is skipped in later calls. isLoading also prunes stale
			// running entries before the check.
			boolean isWait = isWaitting(mBaseResourcePackage);
			boolean isLoad = isLoading(mBaseResourcePackage);
			if (!isWait && !isLoad) {
				// The base package is queued only if it is neither waiting nor running. startLoads
				// calls this before appending its own packages, so the base package goes ahead of
				// them.
				addToWaitting(mBaseResourcePackage);
			}
		}
	}

	@Override
	public synchronized void stopLoads(BaseDataPackage[] items) {

		// stopThreads removes the items from both lists and marks unfinished ones as paused (state
		// 1). The next waiting package is then started, and the stopped items are numbered after
		// all waiting ones.
		stopThreads(items);
		autoStartThread();
		this.updateLoadSerial(items);
	}

	@Override
	public synchronized void removeLoads(BaseDataPackage[] items) {
		if (items == null || items.length == 0) {

			return;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			BaseDataPackage item = items[index];
			// Unlike stopLoads, the items are then cleared by deleteCache: their temp files are
			// deleted and their states reset.
			boolean isLoading = this.isLoading(item);
			if (isLoading) {
				removeLoadingItem(item);
			}
			boolean isWaitting = this.isWaitting(item);
			if (isWaitting) {
				removeWaitingItem(item);
			}
		}
		deleteCache(items);
		autoStartThread();
		this.updateLoadSerial(items);

	}

	@Override
	public synchronized void deleteLoads(BaseDataPackage[] items) {
		if (items == null || items.length == 0) {
			return;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			BaseDataPackage item = items[index];
			boolean isLoading = this.isLoading(item);
			if (isLoading) {
				removeLoadingItem(item);
			}
			boolean isWaitting = this.isWaitting(item);
			if (isWaitting) {
				removeWaitingItem(item);
			}
		}
		deleteCache(items);
		// The finished files are deleted too, so each item ends in state 0 with local size 0.
		deleteLoadFiles(items);
		autoStartThread();
		this.updateLoadSerial(items);

	}

	/**
	 * Starts at most one package, and only when getLoaddings, after pruning, reports nothing
	 * running. Example: with nothing running and a wait list of [A, B], only A starts; B waits for
	 * A's completion callback.
	 */
	private synchronized void autoStartThread() {
		IDownItem[] loadings = this.getLoaddings();
		if (loadings == null || loadings.length == 0) {
			// 自动启动等待列表下载项的第一个
			if (mWaitList.size() > 0) {
				BaseDataPackage baseDataPackage = mWaitList.get(0);
				// startThreads removes the package from the wait list before starting its thread.
				boolean isLoading = this.isLoading(baseDataPackage);
				if (!isLoading) {
					this.startThreads(new BaseDataPackage[] { baseDataPackage });
				}
			}
		}
	}

	/**
	 * Checks both lists by equals without pruning, unlike isLoading.
	 */
	public synchronized boolean isExsit(BaseDataPackage data) {
		for (int index = 0, count = mLoadList.size(); index < count; index++) {
			boolean isExsit = mLoadList.get(index).getPackage().equals(data);
			if (isExsit) {
				return true;
			}
		}
		for (int index = 0, count = mWaitList.size(); index < count; index++) {
			boolean isExsit = mWaitList.get(index).equals(data);
			if (isExsit) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Has side effects. A matching entry in state 2 returns true. A match in state 3 is moved back
	 * to the end of the wait list (without a duplicate) and returns false. Any other match is
	 * dropped from mLoadList and returns false.
	 */
	private synchronized boolean isLoading(BaseDataPackage data) {
		boolean isExsit = false;
		IDownItem loadItem = null;
		for (int index = 0, count = mLoadList.size(); index < count; index++) {
			isExsit = mLoadList.get(index).getPackage().equals(data);
			if (isExsit) {
				loadItem = mLoadList.get(index);
				break;
			}
		}

		if (isExsit && loadItem.getPackage().getState() == 2) {
			isExsit = true;
			return isExsit;
		}
		if (isExsit && loadItem.getPackage().getState() == 3) {
			mLoadList.remove(loadItem);
			isExsit = mWaitList.contains(loadItem.getPackage());
			if (!isExsit) {
				mWaitList.add(loadItem.getPackage());
			}
			isExsit = false;
			return isExsit;

		}

		// When nothing matched, loadItem is null and the remove finds nothing to drop.
		mLoadList.remove(loadItem);
		isExsit = false;
		return isExsit;
	}

	private synchronized boolean isWaitting(BaseDataPackage data) {
		for (int index = 0, count = mWaitList.size(); index < count; index++) {
			boolean isExsit = mWaitList.get(index).equals(data);
			if (isExsit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Plain lookup that does not prune, so it can return an entry that isLoading would drop.
	 */
	private synchronized IDownItem getLoadItem(BaseDataPackage data) {
		for (int index = 0, count = mLoadList.size(); index < count; index++) {
			boolean isExsit = mLoadList.get(index).getPackage().equals(data);
			if (isExsit) {
				return mLoadList.get(index);
			}
		}
		return null;
	}

	/**
	 * Always returns true. Running items are stopped and removed, and waiting items are removed
	 * and paused. Packages that are in neither list are ignored.
	 */
	private synchronized boolean stopThreads(BaseDataPackage[] items) {
		if (items == null || items.length == 0) {
			return true;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			IDownItem loadItem = getLoadItem(items[index]);
			if (loadItem != null) {
				if (loadItem != null) {
					removeLoadingItem(items[index]);
				}
				if (isWaitting(items[index])) {
					removeWaitingItem(items[index]);
				}
			} else {
				if (isWaitting(items[index])) {
					removeWaitingItem(items[index]);
				}
				continue;
			}
		}
		return true;
	}

	private synchronized boolean startThreads(BaseDataPackage[] items) {
		if (items == null || items.length == 0) {
			return true;
		}
		for (
		// 1、移除出等待下载的列表
		int index = 0, count = items.length; index < count; index++) {

			if (isWaitting(items[index])) {
				removeWaitingItem(items[index]);
			}
			// 2、判断是否在下载中
			if (isLoading(items[index])
					&& items[index].isVerify() == getLoadItem(items[index]).isVerify()) {
				// A package already running with the same isVerify value is left alone. If
				// isVerify differs, the old thread is stopped and replaced by a new one with the
				// new setting.
				continue;
			} else if (isLoading(items[index])) {
				removeLoadingItem(items[index]);
			}
			// 3、新建下载线程
			DownloadItem loadItem = new DownloadItem(items[index]);
			// The manager receives this item's start, progress, completion and kill callbacks.
			loadItem.setOnDownloadChangedListener(this);
			// 4、添加到下载列表
			mLoadList.add(loadItem);
			// 5、设置状态为正在下载
			// 5.1、更改状态时如果当前已经下载完成并且不存在更新，则不进行状态更改
			if (items[index].getMapDataItem().getState() != 4
					|| items[index].getMapDataItem().isUpdate()) {
				// A downloaded map item without an update stays in state 4; any other map item
				// becomes state 2 (downloading).
				items[index].getMapDataItem().setState(2);
			}

			if (items[index].isVerify()) {
				// 5.2、更改导航资源状态
				if ((items[index].getNaviDataItem().getState() != 4 || items[index]
						.getNaviDataItem().isUpdate())) {
					items[index].getNaviDataItem().setState(2);
				}
			}
			// 6、启动下载线程
			loadItem.start();
		}
		return true;

	}

	/**
	 * Only the first matching entry is stopped and removed. The cast holds because startThreads
	 * adds only DownloadItem instances.
	 */
	private synchronized boolean removeLoadingItem(BaseDataPackage data) {
		for (int index = 0, count = mLoadList.size(); index < count; index++) {
			boolean isExsit = mLoadList.get(index).getPackage().equals(data);
			if (isExsit) {
				((DownloadItem) mLoadList.get(index)).stop();
				mLoadList.remove(index);
				break;
			}
		}
		return true;

	}

	/**
	 * Returns true only when the package was found. Only unfinished items are moved to state 1.
	 */
	private synchronized boolean removeWaitingItem(BaseDataPackage data) {
		for (int index = 0, count = mWaitList.size(); index < count; index++) {
			boolean isExsit = mWaitList.get(index).equals(data);
			if (isExsit) {
				mWaitList.remove(index);
				// 用户手动停止下载和等待下载，未完成的数据改为暂停状态
				if (data.getMapDataItem().getState() != 4) {
					data.getMapDataItem().setState(1);
				}
				if (data.isVerify()) {
					if (data.getNaviDataItem().getState() != 4) {
						data.getNaviDataItem().setState(1);
					}

				}
				return true;
			}
		}
		return false;

	}

	/**
	 * <functiondescription>获取当前正在下载列表，同时清理已不在下载中的项
	 * 
	 * @return 正在下载的项
	 */
	@Override
	public synchronized IDownItem[] getLoaddings() {

		// The loop walks a copy because isLoading removes entries from mLoadList. A fresh copy is
		// taken after pruning so that dropped items are not returned.
		IDownItem[] loading = mLoadList.toArray(new IDownItem[0]);
		if (loading != null && loading.length != 0) {
			for (int index = 0, count = loading.length; index < count; index++) {
				IDownItem item = loading[index];
				this.isLoading(item.getPackage());
			}
			loading = mLoadList.toArray(new IDownItem[0]);
			return loading;
		}
		return loading;
	}

	@Override
	public synchronized BaseDataPackage[] getWaittings() {
		// Returns a copy; changing the array leaves the queue unchanged.
		return mWaitList.toArray(new BaseDataPackage[0]);
	}

	@Override
	public void setOnDownloadChangedListener(IDownItemManager.OnDownloadChangedListener listener) {
		// Not synchronized, and may be null; the forwarding callbacks check for null before using
		// it.
		this.mOnListener = listener;
	}

	@Override
	public IDownItemManager.OnDownloadChangedListener getOnDownloadChangedListener() {
		return this.mOnListener;
	}

	@Override
	public void onStartDownLoad(DownloadItem sender) {
		// Only forwards the event when a listener is set.
		if (getOnDownloadChangedListener() != null) {
			this.getOnDownloadChangedListener().onStartDownLoad(sender);
		}
	}

	@Override
	public void onCompeletedDownLoad(DownloadItem sender, boolean success) {
		// 1、从正在下载/等待下载列表中删除
		boolean isExsit = this.isLoading(sender.getPackage());
		if (isExsit) {
			removeLoadingItem(sender.getPackage());
		}
		isExsit = this.isWaitting(sender.getPackage());
		if (isExsit) {
			removeWaitingItem(sender.getPackage());
		}

		// 2、下载成功后清除更新标志
		if (sender.isVerify() && success) {
			// A successful download clears the update flags, so addToWaitting will not queue the
			// package again. When isVerify is false, only the map flag is cleared.
			sender.getPackage().getMapDataItem().setUpdate(false);
			sender.getPackage().getNaviDataItem().setUpdate(false);
		} else if (!sender.isVerify() && success) {
			sender.getPackage().getMapDataItem().setUpdate(false);
		}

		// 3、自动下载下一个
		autoStartThread();
		// 4、通知UI刷新
		if (getOnDownloadChangedListener() != null) {
			// The listener is told after the next waiting package has already been started.
			this.getOnDownloadChangedListener().onCompeletedDownLoad(sender, success);

			// 省份导航数据下载完成后，重新启动导航引擎
			if (sender.getPackage().isVerify() && sender.getPackage().getState() == 4
					&& DataManager.isProvinceData(sender.getPackage())) {
				// When a province package with navi data reaches state 4, the navi controller is
				// reset and message 0 is sent to reloadMapHandler. This happens only when a
				// listener is set, because the code sits inside the null check.
				NaviManager.getNaviManager().getNaviController().reset();
				NaviManager.getNaviManager().reloadMapHandler.sendEmptyMessage(0);
			}
		}

	}

	@Override
	public void onChangedDownLoad(DownloadItem sender) {
		if (getOnDownloadChangedListener() != null) {
			// Progress events go straight to the listener without touching the lists.
			this.getOnDownloadChangedListener().onChangedDownLoad(sender);
		}
	}

	@Override
	public void onUserKillDownLoad(DownloadItem sender) {
		// 1、用户手动停止下载，未下载完的地图数据改为暂停状态
		if (sender.getPackage().getMapDataItem().getState() != 4) {
			sender.getPackage().getMapDataItem().setState(1);
		}
		// 2、如果需要导航数据,如果未下载完，则改为暂停状态
		if (sender.getPackage().isVerify()) {
			if (sender.getPackage().getNaviDataItem().getState() != 4) {
				sender.getPackage().getNaviDataItem().setState(1);
			}

		}
		// The states are changed before the listener is told, so the listener already sees the
		// paused state.
		if (getOnDownloadChangedListener() != null) {
			this.getOnDownloadChangedListener().onUserKillDownLoad(sender);
		}
	}

	/**
	 * Deletes only the map temp file. For an update, the item gets back its full size and state 4,
	 * so a previous download still counts as complete. Example: an update with fileSize 120 ends
	 * with local size 120 and state 4; otherwise it ends with 0 and state 0.
	 */
	public static boolean deleteMapCache(BaseDataPackage[] items) {
		boolean isOK = true;
		if (items == null || items.length == 0) {
			return isOK;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			String fileFullName = (items[index].getMapDataItem().getFileFullTempName());
			File file = new File(fileFullName);
			if (file.exists()) {
				file.delete();
			}
			// 如果是更新，保留原来的文件大小
			if (items[index].getMapDataItem().isUpdate()) {
				items[index].getMapDataItem().setLocalFileSize(
						items[index].getMapDataItem().getFileSize());
				items[index].getMapDataItem().setState(4);
			} else {
				items[index].getMapDataItem().setLocalFileSize(0);
				items[index].getMapDataItem().setState(0);
			}
		}
		return isOK;
	}

	/**
	 * Same as deleteMapCache, but for the navi item's temp file.
	 */
	public static boolean deleteNaviCache(BaseDataPackage[] items) {
		boolean isOK = true;
		if (items == null || items.length == 0) {
			return isOK;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			String fileFullName = (items[index].getNaviDataItem().getFileFullTempName());
			File file = new File(fileFullName);
			if (file.exists()) {
				file.delete();
			}
			// 如果是更新，保留原来的文件大小
			if (items[index].getNaviDataItem().isUpdate()) {
				items[index].getNaviDataItem().setLocalFileSize(
						items[index].getNaviDataItem().getFileSize());
				items[index].getNaviDataItem().setState(4);
			} else {
				items[index].getNaviDataItem().setLocalFileSize(0);
				items[index].getNaviDataItem().setState(0);
			}
		}
		return isOK;
	}
	
	/**
	 * Deletes the map item's finished file. The temp file is not touched.
	 */
	public static boolean deleteMapFile(BaseDataPackage[] items) {
		boolean isOK = true;
		if (items == null || items.length == 0) {
			return isOK;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			String fileFullName = (items[index].getMapDataItem().getFileFullName());
			File file = new File(fileFullName);
			if (file.exists()) {
				file.delete();
			}
			items[index].getMapDataItem().setLocalFileSize(0);
			items[index].getMapDataItem().setState(0);
		}
		return isOK;
	}
	/**
	 * Deletes the navi item's finished file. The temp file is not touched.
	 */
	public static boolean deleteNaviFile(BaseDataPackage[] items) {
		boolean isOK = true;
		if (items == null || items.length == 0) {
			return isOK;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			String fileFullName = (items[index].getNaviDataItem().getFileFullName());
			File file = new File(fileFullName);
			if (file.exists()) {
				file.delete();
			}
			items[index].getNaviDataItem().setLocalFileSize(0);
			items[index].getNaviDataItem().setState(0);
		}
		return isOK;
	}
	/**
	 * Deletes the temp files of both items, but leaves the state and size of any item already in
	 * state 4 unchanged.
	 */
	public static boolean deleteCache(BaseDataPackage[] items) {
		boolean isOK = true;
		if (items == null || items.length == 0) {
			return isOK;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			String fileFullName = (items[index].getMapDataItem().getFileFullTempName());
			File file = new File(fileFullName);
			if (file.exists()) {
				file.delete();
			}
			// 如果地图已经下载好了，则不修改其状态
			if (items[index].getMapDataItem().getState() != 4) {
				// 如果是更新，保留原来的文件大小
				if (items[index].getMapDataItem().isUpdate()) {
					items[index].getMapDataItem().setLocalFileSize(
							items[index].getMapDataItem().getFileSize());
					items[index].getMapDataItem().setState(4);
				} else {
					items[index].getMapDataItem().setLocalFileSize(0);
					items[index].getMapDataItem().setState(0);
				}
			}

			if (items[index].isVerify()) {
				fileFullName = (items[index].getNaviDataItem().getFileFullTempName());
				file = new File(fileFullName);
				if (file.exists()) {
					file.delete();
				}
				// 如果导航数据已经下载好了，则不修改其状态
				if (items[index].getNaviDataItem().getState() != 4) {
					// 如果是更新，保留原来的文件大小
					if (items[index].getNaviDataItem().isUpdate()) {
						items[index].getNaviDataItem().setLocalFileSize(
								items[index].getNaviDataItem().getFileSize());
						items[index].getNaviDataItem().setState(4);
					} else {
						items[index].getNaviDataItem().setLocalFileSize(0);
						items[index].getNaviDataItem().setState(0);
					}
				}
			}
			// 需要导航数据但未全部下载完成时，删除已下载的文件
			if (items[index].isVerify() && items[index].getState() != 4) {
				// For an isVerify package whose package-level state is not 4, the finished files
				// are deleted too, so a half-finished map and navi pair is reset as a whole.
				DownloadItemManager.deleteLoadFiles(new BaseDataPackage[] { items[index] });
			}
		}
		return isOK;
	}

	/**
	 * <functiondescription>删除下载文件信息和下载文件
	 * 
	 * @param items
	 * @return 始终为true
	 */
	public static boolean deleteLoadFiles(BaseDataPackage[] items) {
		// The map item is always cleared, and the navi item only when isVerify is true. Deletion
		// results are ignored.
		boolean isOK = true;
		if (items == null || items.length == 0) {
			return isOK;
		}
		for (int index = 0, count = items.length; index < count; index++) {
			String fileFullName = (items[index].getMapDataItem().getFileFullName());
			File file = new File(fileFullName);
			if (file.exists()) {
				file.delete();
			}

			items[index].getMapDataItem().setLocalFileSize(0);
			items[index].getMapDataItem().setState(0);
			if (items[index].isVerify()) {
				fileFullName = (items[index].getNaviDataItem().getFileFullName());
				file = new File(fileFullName);
				if (file.exists()) {
					file.delete();
				}
				items[index].getNaviDataItem().setLocalFileSize(0);
				items[index].getNaviDataItem().setState(0);

			}

		}
		return isOK;
	}

	@Override
	public void stopAllLoads(BaseDataPackage[] items) {
		// Unlike stopLoads, this does not start the next waiting package, and the method itself is
		// not synchronized.
		stopThreads(items);
		this.updateLoadSerial(items);
	}

}
