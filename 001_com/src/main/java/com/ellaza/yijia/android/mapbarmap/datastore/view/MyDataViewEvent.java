/*
 * Turns the actions of the my-data list screen into data-store commands. Each row or toolbar
 * action from the view's listener is checked against the network state first. On a live connection
 * without Wi-Fi, a confirm dialog holds the work until the user answers; otherwise the work runs
 * at once. Each command builds a FuncPara with an action type and a package list, sends it with
 * sendDirectAction, then redraws the list and scrolls to the top. registerListener must run before
 * the other calls, because it sets the mParentView that every helper uses.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.IMyDataView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.MyDataListViewAdapter;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.MyDataView;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

import java.util.LinkedList;
import java.util.List;

public class MyDataViewEvent extends SearchViewEventAbs {

	/**
	 * Set when the user opens the "增强版电子眼" row, just before leaving the screen. It is public
	 * static so other code can read it, and nothing here resets it.
	 */
	public static boolean openCmrDetail = false;

	/**
	 * 代理的界面
	 */
	private MyDataView mParentView = null;

	/**
	 * 从哪个界面进入本界面，默认 -1
	 */
	private int arg1 = -1;

	public MyDataViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		// Kept so that keyBack can route differently when the screen was entered with arg1 equal
		// to 1000.
		arg1 = viewPara.arg1;
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		// parentView is filled by the superclass registration, so this cast must come after
		// super.registerListener.
		mParentView = (MyDataView)parentView;
		mParentView.setOnActionListener(mOnActionListener);
		initDataView();
	}
	@Override
	public void refreshView(int type, Object obj) {
		// Types 1000, 1001 and 1004 only redraw the list; any other type is ignored.
		switch (type) {
		case 1000:
		case 1001:
		case 1004:
			updateView();
			break;
		}
	}

	/**
	 * Item update, start and resume all go through startProvinceData, so they share one network
	 * check and one download command.
	 */
	private IMyDataView.OnActionListener mOnActionListener = new IMyDataView.OnActionListener() {

		@Override
		public void onClickItemUpdate(MyDataListViewAdapter.ListViewItemEntity entity) {
			startProvinceData(entity.getDataPackage());
		}

		@Override
		public void onClickItemStart(MyDataListViewAdapter.ListViewItemEntity entity) {
			startProvinceData(entity.getDataPackage());
		}

		@Override
		public void onClickItemResume(MyDataListViewAdapter.ListViewItemEntity entity) {
			startProvinceData(entity.getDataPackage());

		}

		@Override
		public void onAllUpdate() {
			MapbarLog.i("-------全部更新----");
			// Only a live connection without Wi-Fi asks first. No connection at all, or Wi-Fi,
			// goes straight to the update.
			if (NetInfoUtil.getInstance().isNetLinked()
					&& !NetInfoUtil.getInstance().isWifiLinked()) {
				showUnWifiDialog(DataType.updateAllData);
			} else {
				updateAllData();
			}
		}

		@Override
		public void onAllStop() {
			MapbarLog.i("-------全部停止----");
			stopAllDownData();
		}

		@Override
		public void onAllStart() {
			if (NetInfoUtil.getInstance().isNetLinked()
					&& !NetInfoUtil.getInstance().isWifiLinked()) {
				showUnWifiDialog(DataType.downAllData);
			} else {
				downLoadAllData();
			}
		}

		@Override
		public void onBack() {

			keyBack();
		}

		@Override
		public void onClickItemPause(MyDataListViewAdapter.ListViewItemEntity item) {
			MapbarLog.i("暂停" + item.getDataPackage().getProvinceName());
			pauseDataload(item.getDataPackage());

		}

		@Override
		public void onClickItemOpen(MyDataListViewAdapter.ListViewItemEntity entity) {

			if (entity == null || entity.getDataPackage() == null)
				return;
			// This row opens no detail page; it sets the static flag and leaves the screen
			// instead.
			if ("增强版电子眼".equals(entity.getDataPackage().getProvinceName())) {
				openCmrDetail = true;
				keyBack();
			} else {
				BaseDataPackage pack = entity.getDataPackage();
				String dataId = pack.getNaviDataItem().getDataId();
				// Uses the navi data id and falls back to the map data id when StringUtil.isNull
				// reports the navi id as empty.
				if (StringUtil.isNull(dataId)) {
					dataId = pack.getMapDataItem().getDataId();
				}
				// Finds the area for the data id, then the SINGLE-type area that includes it. That
				// area is pushed as action 1003 with history, so going back returns here.
				NStoreArea areaDetail = NStoreJson.getInstance()
						.getStoreAreaByDataId(dataId);
				NStoreArea storeArea = NStoreJson.getInstance()
						.getAreaByIncludeIdAndType(areaDetail.get_id(),
								NStoreArea.AreaType.SINGLE);
				ViewPara vp = new ViewPara();
				vp.actionType = 1003;
				vp.setObj(storeArea);
				sendActionAndPushHistory(vp);
			}

		}

	};

	enum DataType {
		downAllData, eleeyeData, provinceData, updateAllData;
	}

	/**
	 * Holds the package chosen when the Wi-Fi dialog was shown, because the dialog callback runs
	 * later and needs it. A second prompt before the first is answered overwrites it.
	 */
	private BaseDataPackage mDataPackage = null;

	/**
	 * 开启省份数据下载
	 * 
	 * @param mBaseDataPackage
	 */
	private void startProvinceData(final BaseDataPackage mBaseDataPackage) {
		if (NetInfoUtil.getInstance().isNetLinked()
				&& !NetInfoUtil.getInstance().isWifiLinked()) {
			// Stored before the dialog opens so that the provinceData branch of its callback can
			// read it.
			mDataPackage = mBaseDataPackage;
			showUnWifiDialog(DataType.provinceData);
		} else {
			startDownData(mBaseDataPackage);
		}

	}

	/**
	 * 停止所有正在下载的数据
	 */
	private void stopAllDownData() {
		final FuncPara para = new FuncPara();
		para.setActionType(4007);

		// Copies the downloading items into a new list for action 4007. When getLoaddingItems
		// returns null or an empty list, an empty list is sent.
		final List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		// 正在下载的数据列表
		final List<BaseDataPackage> tempList2 = mParentView.getLoaddingItems();
		if (tempList2 != null && tempList2.size() != 0)
			retList.addAll(tempList2);

		para.setObj(retList);
		sendDirectAction(para);
		updateView();
		scrollToTop();
	}

	/**
	 * 下载mProvincePackage省份的数据包
	 * 
	 * @param mProvincePackage
	 *            省份包
	 */
	private void startDownData(final BaseDataPackage mProvincePackage) {
		// The send happens only if DataUpdateAlert reports isOk through the callback. That is why
		// the redraw runs inside the callback and not after canLoadData returns.
		DataUpdateAlert.canLoadData(getContext(),
				new DataUpdateAlert.OnLoadResultListener() {
					@Override
					public void onResult(boolean isOk) {
						if (isOk) {
							final FuncPara para = new FuncPara();
							// Compared by reference. When the package is the very object that
							// DataManager.getAutoDownPackage returns, action 2001 with an empty
							// array is sent instead of action 2005 with that one package.
							if (mProvincePackage != DataManager
									.getAutoDownPackage()) {
								para.setActionType(2005);
								para.setObj(new BaseDataPackage[] { mProvincePackage });
							} else {
								para.setActionType(2001);
								para.setObj(new BaseDataPackage[0]);
							}

							sendDirectAction(para);
							updateView();
							scrollToTop();
						}
					}
				});

	}

	/**
	 * 暂停mProvincePackage省份数据包的下载
	 * 
	 * @param mProvincePackage
	 *            省份包
	 */
	private void pauseDataload(final BaseDataPackage mProvincePackage) {
		final FuncPara para = new FuncPara();
		para.setActionType(2006);
		para.setObj(new BaseDataPackage[] { mProvincePackage });

		sendDirectAction(para);
		updateView();
		scrollToTop();

	}

	/**
	 * 初始化数据界面
	 */

	private void initDataView() {
		mParentView.initDataView();
	}

	/**
	 * 更新数据界面
	 */
	private void updateView() {
		mParentView.updateDataView();
	}

	/**
	 * 滚动到列表顶部
	 */
	private void scrollToTop() {
		mParentView.scrollToTop();
	}

	// 非wifi环境更新弹窗
	private void showUnWifiDialog(final DataType type) {
		// Source -7 only dismisses the dialog, and -5 runs the deferred action for type. Other
		// sources, and the eleeyeData type, do nothing.
		final DialogUtil.DialogOnClickListener onClickListener = new DialogUtil.DialogOnClickListener() {

			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton,
					int source) {
				switch (source) {
				case -7:
					dialog.dismiss();
					break;
				case -5:
					switch (type) {
					case eleeyeData:// 下载电子眼
						break;
					case updateAllData:// 更新所有
						updateAllData();
						break;
					case provinceData:
						startDownData(mDataPackage);
						break;
					case downAllData:
						downLoadAllData();
						break;
					}
					break;
				}
			}
		};

		final View view = LayoutInflater.from(context).inflate(
				R.layout.layer_net_change_tip, null);
		((TextView) view.findViewById(R.id.wifi_message))
				.setText("您好，您当前的联网方式为手机网络！");
		// The message view is passed as the dialog body; the listener above decides what each
		// button does.
		final Dialog dialog = DialogUtil.dialogCustom(context, "友情提示", view, "继续下载",
				"取消下载", onClickListener, null);
		dialog.show();
	}

	/**
	 * Sends action 2005 with the view's loading items as returned, without the copy that
	 * stopAllDownData makes, so a null list is passed through.
	 */
	private void downLoadAllData() {
		final FuncPara para = new FuncPara();
		para.setActionType(2005);

		// 准备要下载的数据列表
		final List<BaseDataPackage> tempList2 = mParentView.getLoaddingItems();

		para.setObj(tempList2);
		sendDirectAction(para);
		updateView();
		scrollToTop();
	}

	/**
	 * Same action 2005 as downLoadAllData, but with the view's update items as the list.
	 */
	private void updateAllData() {
		final FuncPara para = new FuncPara();
		para.setActionType(2005);

		para.setObj(mParentView.getUpdateItems());
		sendDirectAction(para);
		updateView();
		scrollToTop();
	}

	@Override
	public boolean keyBack() {
		// Images are recycled on every back press, before the code decides where to go.
		mParentView.recycleImages();
		boolean b = false;
		// When the screen was entered with arg1 equal to 1000, back sends action 1001 and reports
		// handled instead of using the default back.
		if (arg1 == 1000) {
			ViewPara vp = new ViewPara();
			vp.actionType = 1001;
			sendAction(vp);
			b = true;
		} else {
			b = super.keyBack();
		}
		return b;
	}

}
