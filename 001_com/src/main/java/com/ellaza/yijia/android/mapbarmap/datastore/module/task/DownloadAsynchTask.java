/*
 * Receives data-package download commands through execute, turns the request object into a package
 * array and passes it to a DownloadItemManager that runs the actual downloads. Before a start
 * command it checks in turn that the SD card is present, that enough free space remains after the
 * bytes still owed to downloads, and that the network is connected; a failed check shows a toast
 * and the command is dropped. Listeners registered in the constructor react to network changes, to
 * packages becoming verified and to download events. Download events are forwarded as view actions
 * and followed by DataManager.refreshDataState, and every outgoing action is suppressed once
 * FrameHelper reports exit.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.task;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.DownloadItem;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.DownloadItemManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.IDownItem;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.IDownItemManager;
import com.ellaza.yijia.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.yijia.android.mapbarmap.search.module.ManualAsynchTask;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.PathOperator;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DownloadAsynchTask extends ManualAsynchTask {

	// 下载管理
	private DownloadItemManager mDownManager = new DownloadItemManager();

	/**
	 * Free-space floor used by isSdcardAvailableSize: 1024 * 1024 * 30 = 31,457,280 bytes.
	 */
	private static final long MIN_AVAILABLE_SIZE = 1024 * 1024 * 30;

	// sdcard的变化事件.
	private SdcardUtil.OnSdcardChangedListener mOnSdcardListener;

	/**
	 * Shared singleton; initClass registers mOnSdcardListener on it.
	 */
	private SdcardUtil mSdcardUtil = SdcardUtil.getInstance();
	
	/**
	 * Time of the last accepted refresh, shared by every caller of isCanRefresh, including
	 * onChangedDownLoad.
	 */
	private long mLastUpdateTime = 0;

	/**
	 * Throttle that returns true at most once per 2000 ms. Example: with mLastUpdateTime at
	 * 10,000, a call at 11,500 returns false and a call at 12,001 returns true and stores 12,001.
	 */
	public boolean isCanRefresh() {
		long currTime = System.currentTimeMillis();
		// The timestamp moves only when true is returned, so rejected calls do not lengthen the
		// wait.
		if (currTime - mLastUpdateTime > 2 * 1000) {
			mLastUpdateTime = currTime;
			return true;
		}
		return false;
	}

	/**
	 * 网络状态工具
	 */
	private NetInfoUtil mNetStateUtil = NetInfoUtil.getInstance();
	private NetInfoUtil.OnNetstateChangedListener mOnNetStateListener;

	public DownloadAsynchTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		// Registers the listeners with the shared SdcardUtil, NetInfoUtil and DataManager, so
		// events can reach this instance as soon as the constructor returns.
		initClass();
	}

	private BaseDataPackage.OnStateChangedListener mOnDataStateListener;

	private void initClass() {
		this.mOnSdcardListener = new OnDataSdcardChangedListener();
		this.mOnNetStateListener = new OnDataNetStateChangedListener();
		// 监听包状态的改变
		this.mOnDataStateListener = new OnDatapacakgeStateChanged();
		DataManager.addOnDataPackageStateListener(mOnDataStateListener);

		// The manager reports download events back through OnArrayDownloadChangedResult, which
		// turns each one into a view action.
		this.mDownManager.setOnDownloadChangedListener(new OnArrayDownloadChangedResult());
		this.mSdcardUtil.addListener(mOnSdcardListener);
		this.mNetStateUtil.addListener(mOnNetStateListener);
	}

	// 需要进行升级的提示弹出框。
	private void showSoftUpdateDialog() {
		// Both handled keys only dismiss the dialog; no download state changes here.
		DialogUtil.DialogOnClickListener onclick = new DialogUtil.DialogOnClickListener() {

			@Override
			public void onDialogClick(DialogInterface dialog, int which,
					int key) {
				switch (key) {
				case -7:
					dialog.dismiss();
					break;
				case -5:
					dialog.dismiss();
					// 取消下载
					break;
				}

			}
		};

		View v = LayoutInflater.from(context).inflate(
				R.layout.layer_net_change_tip, null);
		final TextView wifiMessage = (TextView) v
				.findViewById(R.id.wifi_message);
		wifiMessage.setText("您必须升级软件才能下载最新数据！");

		DialogUtil.dialogCustom(context, "友情提示", v, "确定",
				"取消", onclick, null).show();

	}

	/**
	 * 显示提醒用户从wifi状态转到网络状态
	 */
	private void showNetChangeDialog() {
		// Key -7 stops the packages named in the current funcPara before dismissing, while key -5
		// only dismisses and leaves the downloads running.
		DialogUtil.DialogOnClickListener onclick = new DialogUtil.DialogOnClickListener() {

			@Override
			public void onDialogClick(DialogInterface dialog, int which,
					int key) {
				switch (key) {
				case -7:
					// getFuncPara returns the last parameter stored by execute, so the stopped
					// packages are those of the most recent command that got past its checks.
					if (getFuncPara() != null) { // 停止当前参数中的下载。
						BaseDataPackage[] basePackArray = dealParaToPackageArray(getFuncPara());
						mDownManager.stopLoads(basePackArray);
					}
					dialog.dismiss();
					break;
				case -5:
					dialog.dismiss();
					// 取消下载
					break;
				}

			}
		};

		View v = LayoutInflater.from(context).inflate(
				R.layout.layer_net_change_tip, null);
		final TextView wifiMessage = (TextView) v
				.findViewById(R.id.wifi_message);
		wifiMessage.setText("您好，您当前的联网方式为手机网络！");

		DialogUtil.dialogCustom(context, "友情提示", v,
				"继续下载", "取消下载", onclick, null).show();

	}

	/**
	 * Left empty; work arrives through execute and the listeners.
	 */
	@Override
	protected void doTask() {
	}

	/**
	 * sdcard存储空间是否大于30M否则会提示用户 return true sdcard内存大于30M false sdcard内存不足
	 * 
	 */
	private boolean isSdcardAvailableSize() {
		// Sums, for every active item and every waiting package, the full file size minus the
		// bytes already on disk, then tests the remainder of free space against
		// MIN_AVAILABLE_SIZE.
		boolean isSize = true;
		long availableSize = SdcardExtendUtil.getSdcardAvailableSize();
		long dSize = 0; // 下载当中的大小
		IDownItem[] dItems = this.mDownManager.getLoaddings();
		// A null or empty list of active items adds nothing to dSize.
		if (dItems != null && dItems.length != 0) {
			for (IDownItem item : dItems) {
				BaseDataPackage basePackage = item.getPackage();
				dSize = dSize + basePackage.getFileSize()
						- basePackage.getLocalFileSize();
			}
		}

		long wSize = 0; // 等待当中需要下载的大小。
		BaseDataPackage[] wItems = this.mDownManager.getWaittings();

		if (wItems != null && wItems.length != 0) {
			for (BaseDataPackage item : wItems) {
				wSize = wSize + item.getFileSize() - item.getLocalFileSize();
			}
		}

		// The bytes still owed to active and queued downloads are not free, so they are taken off
		// the free space before it is compared with 30 MB.
		if (availableSize - dSize - wSize < MIN_AVAILABLE_SIZE) {
			// Example: 100 MB free, 40 MB owed to active items and 35 MB to waiting ones leave 25
			// MB, below 30 MB, so the toast is shown and false is returned.
			isSize = false;
			Toast.makeText(
					context,
					"SD卡空间小于30M，不能进行下载\n请更换SD卡或者清理无效数据之后再进行下载数据",
					Toast.LENGTH_SHORT).show();
		}
		return isSize;
	}

	/**
	 * 处理收到各种各样的消息。
	 */
	public void execute(FuncPara para) {
		// The three checks run only for action types 2005 and 2001, and in this order; any other
		// type skips straight to dispatch.
		if (2005 == para.getActionType() || 2001 == para.getActionType()) { // 开始下载
																 // 或者 基础数据包
			// 1.sdcard是否存在
			if (!SdcardExtendUtil.isExsitsSdcard()) {
				Toast.makeText(
						context,
						"SD卡没有装载成功，不能进行下载\n请装载SD卡之后再进行下载数据",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 2.sdcard可用空间是否大于30M
			if (!isSdcardAvailableSize()) {
				return;
			}

			// 3.网络是否处于连接状态
			if (!mNetStateUtil.isNetLinked()) {
				Toast.makeText(
						context,
						"手机没有联网，不能进行下载\n请联网之后再进行下载数据",
						Toast.LENGTH_SHORT).show();
				return;
			}

		}

		// Stored only after the checks pass, so a rejected start command does not replace the
		// parameter the network dialog later stops.
		this.funcPara = para;
		// 2001 表示下载基础数据
		if (para.getActionType() == 2001) {
			startDownloadBase();
		} else {
			BaseDataPackage[] basePackArray = dealParaToPackageArray(para);
			// A missing, unrecognised or all-null object ends the command here, with no refresh.
			if (basePackArray == null || basePackArray.length == 0)
				return;

			switch (para.getActionType()) {
			case 2005:
				// Started packages also join the application's auto-download list, which the
				// network listener restarts when Wi-Fi connects.
				this.startDownloads(basePackArray, para);
				((NaviApplication) context.getApplicationContext())
						.addNAutoDownList(basePackArray);
				break;
			case 2006:
				this.stopDownloads(basePackArray, para);
				((NaviApplication) context.getApplicationContext())
						.removeNAutoDownList(basePackArray);
				break;
			case 2007: // 只是删除下载
				// Each delete and remove branch closes the notification of the first package only;
				// the camera state is rechecked for 2007, 2008, 2010 and 2012, while the map-only
				// types 2009 and 2011 skip it.
				this.removeDownloads(basePackArray, para);
				updateCameraState(basePackArray);
				if (basePackArray.length > 0)
					DataNotificationManager.closeNotify(basePackArray[0]);
				((NaviApplication) context.getApplicationContext())
						.removeNAutoDownList(basePackArray);
				break;
			case 2008: // 只是删除完成的
				this.deleteDownloads(basePackArray, para);
				updateCameraState(basePackArray);
				if (basePackArray.length > 0)
					DataNotificationManager.closeNotify(basePackArray[0]);
				((NaviApplication) context.getApplicationContext())
						.removeNAutoDownList(basePackArray);
				break;
			case 2009: // 只是删除地图下载
				this.removeMapDownloads(basePackArray, para);
				if (basePackArray.length > 0)
					DataNotificationManager.closeNotify(basePackArray[0]);
				((NaviApplication) context.getApplicationContext())
						.removeNAutoDownList(basePackArray);
				break;
			case 2010: // 只是删除导航下载
				this.removeNaviDownloads(basePackArray, para);
				updateCameraState(basePackArray);
				if (basePackArray.length > 0)
					DataNotificationManager.closeNotify(basePackArray[0]);
				((NaviApplication) context.getApplicationContext())
						.removeNAutoDownList(basePackArray);
				break;
			case 2011: // 只是删除地图完成的
				this.deleteMapDownloads(basePackArray, para);
				if (basePackArray.length > 0)
					DataNotificationManager.closeNotify(basePackArray[0]);
				((NaviApplication) context.getApplicationContext())
						.removeNAutoDownList(basePackArray);
				break;
			case 2012: // 只是删除导航完成的
				this.deleteNaviDownloads(basePackArray, para);
				updateCameraState(basePackArray);
				if (basePackArray.length > 0)
					DataNotificationManager.closeNotify(basePackArray[0]);
				((NaviApplication) context.getApplicationContext())
						.removeNAutoDownList(basePackArray);
				break;
			case 4007: // 停止所有下载
				// Type 4007 still needs a non-empty package array to get here.
				this.stopAllDownloads(basePackArray, para);
				((NaviApplication) context.getApplicationContext())
						.removeNAutoDownList(basePackArray);
				break;
			
			}

			// Runs for every non-2001 command with a non-empty array, including action types no
			// case handles.
			DataManager.refreshDataState();
		}
	}

	/**
	 * Compares by identity with DataManager.getAdvancedCmrData and calls
	 * LicenseCheck.updateCameraState at most once, however many entries match; a null or empty
	 * array does nothing.
	 */
	public static void updateCameraState(BaseDataPackage[] basePackArray) {
		boolean isUpdateCamera = false;
		if (basePackArray == null || basePackArray.length == 0)
			return;
		for (BaseDataPackage basePackage : basePackArray) { // 判断这些包中有没有cmr
			if (basePackage == DataManager.getAdvancedCmrData()) {
				isUpdateCamera = true;
			}
		}
		if (isUpdateCamera) {
			LicenseCheck.updateCameraState();
		}
	}

	private void startDownloadBase() {
		this.mDownManager.startBaseLoadsWithoutNormalData();
	}

	private void startDownloads(BaseDataPackage[] basePackArray,
			FuncPara funcPara) {
		this.mDownManager.startLoads(basePackArray);
	}

	private void stopDownloads(BaseDataPackage[] basePackArray,
			FuncPara funcPara) {
		this.mDownManager.stopLoads(basePackArray);

	}
	
	private void stopAllDownloads(BaseDataPackage[] basePackArray, FuncPara funcPara) {
		this.mDownManager.stopAllLoads(basePackArray);
	}

	private void removeDownloads(BaseDataPackage[] basePackArray,
			FuncPara funcPara) {
		this.mDownManager.removeLoads(basePackArray);
	}

	private void deleteDownloads(BaseDataPackage[] basePackArray,
			FuncPara funcPara) {
		this.mDownManager.deleteLoads(basePackArray);
	}

	private void deleteNaviDownloads(BaseDataPackage[] basePackArray,
			FuncPara para) {
		// The navi item state is set to 0 before the manager call; the map variants below do the
		// same for the map item.
		this.updateNaviDataPackageState(basePackArray, 0);
		this.mDownManager.deleteNaviLoads(basePackArray);
	}

	private void removeNaviDownloads(BaseDataPackage[] basePackArray,
			FuncPara para) {
		this.updateNaviDataPackageState(basePackArray, 0);
		this.mDownManager.removeNaviLoads(basePackArray);
	}

	private void removeMapDownloads(BaseDataPackage[] basePackArray,
			FuncPara para) {
		this.updateMapDataPackageState(basePackArray, 0);
		this.mDownManager.removeMapLoads(basePackArray);
	}

	private void deleteMapDownloads(BaseDataPackage[] basePackArray,
			FuncPara para) {
		this.updateMapDataPackageState(basePackArray, 0);
		this.mDownManager.deleteMapLoads(basePackArray);
	}

	private void updateMapDataPackageState(BaseDataPackage[] basePackArray,
			int state) {
		// A null array is skipped, but each element must be non-null; arrays built by
		// dealParaToPackageArray meet this.
		if (basePackArray != null) {
			for (BaseDataPackage basePackage : basePackArray) {
				basePackage.getMapDataItem().setState(state);
			}
		}
	}

	private void updateNaviDataPackageState(BaseDataPackage[] basePackArray,
			int state) {
		if (basePackArray != null) {
			for (BaseDataPackage basePackage : basePackArray) {
				basePackage.getNaviDataItem().setState(state);
			}
		}
	}

	/**
	 * 将从实体的请求参数中，解析出一组内容。
	 * 
	 * @param para
	 * @return
	 */
	private BaseDataPackage[] dealParaToPackageArray(FuncPara para) {
		// Accepts a BaseDataPackage[] or a List; any other object gives an empty array. It never
		// returns null: [a, null, b] becomes [a, b], and [null] becomes an empty array.
		BaseDataPackage[] basePackArray = null;
		if (para.getObj() instanceof BaseDataPackage[]) {
			basePackArray = (BaseDataPackage[]) para.getObj();

		}
		if (para.getObj() instanceof List) {
			@SuppressWarnings("unchecked")
			List<BaseDataPackage> packageList = (List<BaseDataPackage>) para
					.getObj();
			basePackArray = packageList
					.toArray(new BaseDataPackage[packageList.size()]);
		}

		if (basePackArray == null || basePackArray.length == 0) {
			basePackArray = new BaseDataPackage[0];
			return basePackArray;
		}
		List<BaseDataPackage> basePackList = new LinkedList<BaseDataPackage>();
		for (BaseDataPackage item : basePackArray) {
			if (item != null) {
				basePackList.add(item);
			}
		}
		// Filtering into a new array leaves the array held by the parameter unchanged.
		basePackArray = basePackList.toArray(new BaseDataPackage[0]);
		if (basePackArray == null || basePackArray.length == 0) {
			basePackArray = new BaseDataPackage[0];
		}
		return basePackArray;
	}

	@Override
	public void sendAction(ActPara actPara) {
		// Once FrameHelper.getExit is true the action is dropped silently.
		if (!FrameHelper.getExit()) {
			super.sendAction(actPara);
		}
	}

	@Override
	public void sendAction(ActPara actPara, Class module) {
		if (!FrameHelper.getExit()) {
			super.sendAction(actPara, module);
		}
	}

	@Override
	public void sendAction(ActPara actPara, ModType modtype) {
		if (!FrameHelper.getExit()) {
			// A nonzero arg1 replaces the action type on the caller's own ActPara object before it
			// is forwarded.
			if (actPara.arg1 != 0) {
				actPara.setActionType(actPara.arg1);
			}
			super.sendAction(actPara, modtype);
		}
	}

	private class OnDataSdcardChangedListener implements
			SdcardUtil.OnSdcardChangedListener {

		/**
		 * SD card changes are ignored; availability is checked only when execute receives a start
		 * command.
		 */
		@Override
		public void onSdcardChanged(SdcardUtil sender) {
		}
	}

	private class OnDataNetStateChangedListener implements
			NetInfoUtil.OnNetstateChangedListener {

		@Override
		public void onNetstateChanged(NetInfoUtil sender) {
			// On a Wi-Fi connection every package in the auto-download list is started again, then
			// the method returns so the mobile-network branch is not reached.
			if (sender.isNetLinked()
					&& sender.getNetType() == NetInfoUtil.enumNetType.Wifi) {
				List<BaseDataPackage> baseDataList = ((NaviApplication) context
						.getApplicationContext()).getNAutoDownList();

				if (baseDataList != null && baseDataList.size() > 0) {
					FuncPara para = new FuncPara();
					para.setObj(baseDataList);
					BaseDataPackage[] basePackArray = dealParaToPackageArray(para);
					mDownManager.startLoads(basePackArray);

				}
				return;
			}

			// On a non-Wi-Fi connection the dialog appears only while something is actively
			// downloading; a lost connection triggers nothing here.
			if (sender.isNetLinked()
					&& sender.getNetType() != NetInfoUtil.enumNetType.Wifi) {
				// 这里都是非wifi的情况下，提醒用户是否保持这个状况下进行下载
				IDownItem[] loadingItems = mDownManager.getLoaddings();
				if (loadingItems != null && loadingItems.length > 0) // 只有当前有
																// 进行下载的东西存在。
					showNetChangeDialog();
			}
		}
	}

	public class OnDatapacakgeStateChanged implements
			BaseDataPackage.OnStateChangedListener {

		@Override
		public void onVerifyInited(BaseDataPackage sender, boolean isVerify) {
			// A download stops only when verification is true and the manager knows the package;
			// stopDownloads ignores its FuncPara, so passing null works.
			if (isVerify && mDownManager.isExsit(sender)) { // 只有存在着下载管理器中才进行停止下载处理。
				stopDownloads(new BaseDataPackage[] { sender }, null);
			}

		}

		@Override
		public void onVerifyChanged(BaseDataPackage sender, boolean isVerify) {
			if (isVerify && mDownManager.isExsit(sender)) { // 只有存在着下载管理器中才进行停止下载处理。
				stopDownloads(new BaseDataPackage[] { sender }, null);
			}
		}

	}

	public class OnArrayDownloadChangedResult implements IDownItemManager.OnDownloadChangedListener {

		@Override
		public void onStartDownLoad(DownloadItem sender) {
			// Each download event sends a 4001 view action carrying the DownloadItem, then
			// refreshes DataManager state.
			if (!FrameHelper.getExit()) {
				ViewPara param = new ViewPara();
				param.setActionType(4001);
				param.setObj(sender);
				sendAction(param);
				DataManager.refreshDataState();
			}
		}

		@Override
		public void onCompeletedDownLoad(DownloadItem sender, boolean isSuccess) {
			if (!FrameHelper.getExit()) {
				// The camera state is rechecked before the UI is notified, so the view action sees
				// the updated license state.
				updateCameraState(new BaseDataPackage[] { sender.getPackage() });

				ViewPara param = new ViewPara();
				param.setActionType(4001);
				param.setObj(sender);
				sendAction(param);

				// This branch runs whether or not the download succeeded; it clears the update
				// flags of four base packages and then extracts the base archive.
				if (sender.getPackage() == DataManager.getBaseResource()) {
					DataManager.getBaseResource().getNaviDataItem()
							.setUpdate(false);
					DataManager.getNaviBaseData().getNaviDataItem()
							.setUpdate(false);
					DataManager.getMapBaseData().getMapDataItem()
							.setUpdate(false);
					DataManager.getBaseCmrData().getNaviDataItem()
							.setUpdate(false);

					File sourceFile = new File(DataManager.getBaseResource()
							.getNaviDataItem().getFileFullName());
					// The archive is extracted into its own directory. The listener ignores its
					// result flag, so the 4004 action and the voice extraction follow either
					// outcome.
					if (sourceFile.exists() && sourceFile.isFile()) {
						ZipUtil.unAsycFile(
								sourceFile,
								PathOperator.getPathName(DataManager
										.getBaseResource().getNaviDataItem()
										.getFileFullName()), null,
								new ZipUtil.OnZipListener() {
									@Override
									public void onResult(boolean result) {
										MapbarLog
												.i("-------基础数据解压缩后刷新UI------");
										ViewPara param = new ViewPara();
										param.setActionType(4004);
										sendAction(param);

										// The voice archive is extracted into the mapbar SD card
										// path plus "asr" only after the base archive finishes,
										// and no listener follows it.
										if (DataManager.isContainAsr()) {// 如果包含语音
											File sourcePathFile = new File(
													DataManager
															.getAsrResource()
															.getNaviDataItem()
															.getFileFullName());

											if (sourcePathFile.exists()
													&& sourcePathFile.isFile()) {
												String destPathFile = new StringBuilder()
														.append(SdcardExtendUtil
																.getSdcardMapbarPath())
														.append("asr")
														.toString();
												ZipUtil.unAsycFile(
														sourcePathFile,
														destPathFile,
														null, null);
											}
										}
									}
								});
					}
				}

				// Only successful downloads leave the auto-download list, so a failed package
				// starts again on the next Wi-Fi connection.
				if (isSuccess) {
					((NaviApplication) context.getApplicationContext())
							.removeNAutoDownList(new BaseDataPackage[] { sender
									.getPackage() });
				}
				DataManager.refreshDataState();
			}
		}

		@Override
		public void onChangedDownLoad(DownloadItem sender) {
			// Progress events go through isCanRefresh, so the UI gets at most one progress update
			// per two seconds; events in between are dropped, not queued.
			if (!FrameHelper.getExit() && isCanRefresh()) {
				ViewPara param = new ViewPara();
				param.setActionType(4001);
				param.setObj(sender);
				sendAction(param);
				DataManager.refreshDataState();
			}
		}

		@Override
		public void onUserKillDownLoad(DownloadItem sender) {
			if (!FrameHelper.getExit()) {
				// A download stopped by the user rechecks the camera state like a completed one,
				// but it stays in the auto-download list.
				updateCameraState(new BaseDataPackage[] { sender.getPackage() });

				ViewPara param = new ViewPara();
				param.setActionType(4001);
				param.setObj(sender);
				sendAction(param);

				DataManager.refreshDataState();
			}

		}

		@Override
		public void onCompeletedBaseDataZip() {
			// Signals the UI with a 4004 action, the same action sent after the base archive is
			// extracted above.
			if (!FrameHelper.getExit()) {
				ViewPara param = new ViewPara();
				param.setActionType(4004);
				sendAction(param);

				DataManager.refreshDataState();
			}

		}
	}
}
