/*
 * Runs the data store main screen. registerListener must come first: it stores the view, promotes
 * any staged store or payment JSON, wires the listeners of the main view and its eye panel, and
 * then calls updateMainView. While the store is not initialized, updateMainView shows a
 * non-cancelable progress dialog and starts checkLoading. That polling thread posts message 0 to
 * mHandler, which dismisses the dialog and calls updateMainView again. Once the store is ready,
 * updateMainView caches the first FEATURE area in eyeArea, and the eye-panel handlers send direct
 * actions carrying that area's data packages.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NDataJson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.DownloadItem;
import com.ellaza.yijia.android.mapbarmap.datastore.util.PingUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.DataStoreMainView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.IDataStoreEleeyeView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.IDataStoreMainView;
import com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.PayBaseTask;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStoreMainViewEvent extends SearchViewEventAbs {
	/**
	 * Assigned only in registerListener; keyBack, showTableView, updateMainView and refreshView
	 * dereference it, so none of them may run before registration.
	 */
	private DataStoreMainView mParentView;
	private String mNameExt;
	private ViewPara mViewPara;
	private int arg1 = 0;
	/**
	 * First FEATURE area, set by updateMainView only when that list is non-empty; otherwise it
	 * keeps its previous value.
	 */
	NStoreArea eyeArea = null;
	private ProgressDialog mProgressDialog;
	/**
	 * A no-argument Handler binds to the Looper of the thread constructing this object, so message
	 * 0 from the polling thread makes the dialog dismissal and UI refresh run on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the only one sent, by checkLoading once the store is initialized.
			switch (msg.what) {
			case 0:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				updateMainView();
				break;
			default:
				break;
			}
		}
	};

	public DataStoreMainViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		this.mViewPara = viewPara;
		mNameExt = context.getString(R.string.data_pay_name);
		arg1 = viewPara.arg1;
	}

	@Override
	public boolean keyBack() {
		mParentView.recycleImages();
		return super.keyBack();
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		super.activityResult(requestCode, resultCode, data);
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		mParentView = (DataStoreMainView) v;
		// A staged store JSON is swapped in and initialized before any view reads it; setting
		// UNNEEDED stops the next registration from reloading it again.
		if (NStoreJson.getUpdateInstance().getUpdateState() == NStoreJson.UpdateState.UPDATED) {
			NStoreJson.updateInstance();
			NStoreJson.getInstance().init();
			NStoreJson.getUpdateInstance().setUpdateState(NStoreJson.UpdateState.UNNEEDED);
			MapbarLog.i("------已经更新货架-----");
		}
		// Same promotion for the payment JSON, with its state reset to INIT afterwards.
		if (PayInfoJson.getUpdateInstance().getmUpdateState() == PayInfoJson.PayUpdateState.UPDATED) {
			PayInfoJson.updateInstance();
			PayInfoJson.getUpdateInstance().setmUpdateState(PayInfoJson.PayUpdateState.INIT);
			MapbarLog.i("-------已经更新支付方式json------");
		}
		PingUtil.getDownUrlFromNet(context);
		mParentView.setOnActionListener(new IDataStoreMainView.OnActionListener() {

			@Override
			public void onBack() {
				keyBack();
			}

			@Override
			public void onHandPickItemClick(int position) {
				// position indexes the CHOOSE areas directly, so it must follow the order in which
				// the view lists them.
				List<NStoreArea> storeHandPicoArea = NStoreJson
						.getInstance().getSpecialDataAreas(
								NStoreArea.AreaType.CHOOSE);
				NStoreArea selectStore = storeHandPicoArea.get(position);
				ViewPara vp = new ViewPara();
				vp.actionType = 1003;
				vp.setObj(selectStore);
				sendActionAndPushHistory(vp, DataStoreAction.class);
			}

			@Override
			public void onMapDataItemClick(int position) {
				List<NStoreArea> storeHandPicoArea = NStoreJson
						.getInstance().getSpecialDataAreas(
								NStoreArea.AreaType.SINGLE);
				// The first MAP area is put in front of the SINGLE areas, so position 0 opens the
				// MAP area and position n opens SINGLE area n-1; for example, position 2 opens the
				// second SINGLE area.
				storeHandPicoArea.add(0, NStoreJson.getInstance().getSpecialDataAreas(
						NStoreArea.AreaType.MAP).get(0));
				NStoreArea selectStore = storeHandPicoArea.get(position);
				ViewPara vp = new ViewPara();
				vp.actionType = 1003;
				vp.setObj(selectStore);
				sendActionAndPushHistory(vp, DataStoreAction.class);				
			}

			@Override
			public void onShowHandpickDataView() {
				// Tab indices passed to showTableView: 0 handpick, 1 map data, 2 eye panel.
				showTableView(0);
			}

			@Override
			public void onShowMapDataView() {
				showTableView(1);
			}

			@Override
			public void onShowEleeyeView() {			
				showTableView(2);
			}

			@Override
			public void onShowMyDataView() {
				ViewPara para = new ViewPara();
				para.setActionType(1002);
				sendActionAndPushHistory(para, DataStoreAction.class);
			}

			@Override
			public void onShowDataHelperView() {
				ViewPara para = new ViewPara();
				para.setActionType(1004);
				sendActionAndPushHistory(para);
			}
		});

		mParentView.getEleeyeView().setOnActionListener(
				new IDataStoreEleeyeView.OnActionListener() {
					@Override
					public void onBack() {
					}

					@Override
					public void onClickItem(int position) {
						// Uses the VIP sub-area of the first FEATURE area; a lifetime-verified
						// area only shows a toast, otherwise the clicked position is recorded as
						// the pay index before the pay store opens with action 1001.
						NStoreArea mAdvancedCmrStoreArea = NStoreJson
								.getInstance()
								.getSpecialDataAreas(
										NStoreArea.AreaType.FEATURE).get(0);
						NStoreArea mVipStoreArea = mAdvancedCmrStoreArea
								.getStoreArea(NStoreArea.DataType.VIP);
						if (mVipStoreArea.isLongVerify()) {
							Toast.makeText(context, "您已拥有终身权限，不需购买",
									Toast.LENGTH_SHORT).show();
						} else {
							ViewPara vp = new ViewPara();
							vp.setActionType(1001);
							mVipStoreArea.setConPayIndex(position);
							vp.setObj(mVipStoreArea);
							sendActionAndPushHistory(vp, PayStoreAction.class);
						}
					}

					@Override
					public void onPause() {
						FuncPara para = new FuncPara();
						para.setActionType(2006);
						// The eyeArea handlers (pause, stop, delete, download, pay state) depend
						// on eyeArea having been set by updateMainView. eyeArea stays null until a
						// FEATURE area exists, and until then these handlers do nothing.
						if (eyeArea == null) {
							return;
						}
						para.setObj(eyeArea.getDataPackages().toArray(
								new BaseDataPackage[0]));
						sendDirectAction(para);
					}

					@Override
					public void onStart() {
						// The warning appears only when a network is linked but it is not Wi-Fi;
						// with Wi-Fi, or with no link at all, the download starts directly.
						if (NetInfoUtil.getInstance().isNetLinked()
								&& !NetInfoUtil.getInstance().isWifiLinked()) {
							showUnWifiDialog();
						} else {
							downEyeData();
						}
					}

					@Override
					public void onStop() {
						// Action 2007 is sent with the same package array that onPause sends with
						// 2006.
						if (eyeArea == null) {
							return;
						}
						FuncPara para = new FuncPara();
						para.setActionType(2007);
						para.setObj(eyeArea.getDataPackages().toArray(
								new BaseDataPackage[0]));
						sendDirectAction(para);
					}

					@Override
					public void onResume() {
						if (NetInfoUtil.getInstance().isNetLinked()
								&& !NetInfoUtil.getInstance().isWifiLinked()) {
							showUnWifiDialog();
						} else {
							downEyeData();
						}
					}

					@Override
					public void onDelete() {
						if (eyeArea == null) {
							return;
						}
						// show() comes before setContentView, so the custom delete layout replaces
						// the content AlertDialog installs on its first show.
						final AlertDialog dialog = new AlertDialog.Builder(context)
								.create();
						dialog.show();
						dialog.setContentView(R.layout.navi_dialog_delete);

						((TextView) dialog.findViewById(R.id.route_dialog_title))
								.setText(R.string.mapbar_prompt);
						((TextView) dialog.findViewById(R.id.tv_txt1))
								.setText("    您确定要删除" + eyeArea.getName()
										+ "的VIP版数据吗？");
						dialog.findViewById(R.id.route_dialog_confirm)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// On confirm, action 2012 is sent with eyeArea's packages,
										// and then the eye view is redrawn.
										dialog.dismiss();
										FuncPara para = new FuncPara();
										para.setActionType(2012);
										para.setObj(eyeArea.getDataPackages()
												.toArray(new BaseDataPackage[0]));
										sendDirectAction(para);
										mParentView.updateEyeView();
									}
								});
						dialog.findViewById(R.id.route_dialog_cancel)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
					}

					@Override
					public void onRegister() {
						ViewPara para = new ViewPara();
						para.setActionType(1004);
						sendActionAndPushHistory(para);
					}

					@Override
					public void onPayState() {
						// fromDataStore is a static field, so setting it changes state shared by
						// every PayBaseTask user, not only this request.
						PayBaseTask.fromDataStore = true;
						FuncPara para = new FuncPara();
						para.setActionType(5005);
						Map<String, Object> bundle = new HashMap<String, Object>();
						// The bundle carries eyeArea under "pay_tag", and arg1 is set to 4002 for
						// PayStoreAction.
						bundle.put("pay_tag", eyeArea);
						para.setObj(bundle);
						para.arg1 = 4002;
						sendDirectAction(para, PayStoreAction.class);
					}

				});
		// First population; if the store is not loaded yet, this opens the progress dialog and
		// starts polling.
		updateMainView();
	}

	private void showUnWifiDialog() {
		DialogUtil.DialogOnClickListener onClickListener = new DialogUtil.DialogOnClickListener() {
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton,
					int source) {
				// Source -7 only dismisses and -5 starts the download; any other source is
				// ignored.
				switch (source) {
				case -7:
					dialog.dismiss();
					break;
				case -5:
					downEyeData();
					break;
				}
			}
		};
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layer_net_change_tip, null);
		TextView text = ((TextView) view.findViewById(R.id.wifi_message));
		text.setText("您好，您当前的联网方式为手机网络！");

		Dialog alert = DialogUtil.dialogCustom(context, "友情提示", view, "继续下载",
				"取消下载", onClickListener, null);
		alert.show();
	}

	private void updateMainView() {		
		if (!NStoreJson.getInstance().isStoreInitted()) {
			// A dialog already showing is reused so repeated calls don't stack dialogs, but each
			// call still starts its own polling thread, and each of those posts message 0.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = DialogUtil.dialogProgress(context, context.getString(R.string.datastore_loading));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
			checkLoading();
		} else {
			List<NStoreArea> dataStoreEyeArea = NStoreJson
					.getInstance().getSpecialDataAreas(
							NStoreArea.AreaType.FEATURE);
			// A null or empty FEATURE list leaves eyeArea unchanged.
			if (dataStoreEyeArea != null && !dataStoreEyeArea.isEmpty()) {
				eyeArea = dataStoreEyeArea.get(0);
			}
			mParentView.updateView();
			// openCmrDetail is a static flag on MyDataViewEvent; clearing it here and in
			// refreshView makes the eye tab open once per setting.
			if(MyDataViewEvent.openCmrDetail){
				MyDataViewEvent.openCmrDetail = false;
				showTableView(2);
			}
			// Only the enhanced-camera data needing a newer app gives the specific toast; the
			// province data alone, or both together, give the general toast; if neither needs it,
			// there is no toast.
			boolean bCmrTip = DataManager.getAdvancedCmrData().isSoftUpdate(NDataJson.getInstance().get_other_data_version());
			boolean bProvinceTip = DataManager.getBaseResource().isSoftUpdate(NDataJson.getInstance().get_json_data_version());

			if (bCmrTip && !bProvinceTip) {
				Toast.makeText(context, "服务器有增强版电子眼的最新数据，您需升级软件才可使用最新数据！", Toast.LENGTH_LONG).show();
			} else if (bCmrTip || bProvinceTip) {
				Toast.makeText(context, "服务器有最新数据，您需升级软件才可使用最新数据！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void refreshView(int type, Object obj) {
		// Type 1000 redraws the eye panel only for a DownloadItem payload, 1001 always redraws it,
		// and 5007 opens the pay result; other types only reach the openCmrDetail check below.
		switch (type) {
		case 1000:
			refreshPara((ViewPara) obj);
			break;
		case 1001:
			mParentView.updateEyeView();
			break;
		case 5007:
			goPayResultView((ViewPara) obj);
			break;
		default:
			break;
		}
		if(MyDataViewEvent.openCmrDetail){
			MyDataViewEvent.openCmrDetail = false;
			showTableView(2);
		}
	}

	private void goPayResultView(ViewPara obj) {
		// The args and obj from the incoming result are copied into a fresh ViewPara, which opens
		// PayStoreAction with action type 1002.
		ViewPara vp = new ViewPara();
		vp.arg1 = obj.arg1;
		vp.arg2 = obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		vp.actionType = 1002;
		sendActionAndPushHistory(vp, PayStoreAction.class);
	}

	private void refreshPara(ViewPara para) {
		// A null para or payload is ignored; any non-DownloadItem payload also leaves the view
		// untouched.
		if (para == null || para.getObj() == null || para.getObj() == null) {
			return;
		}
		if (para.getObj() instanceof DownloadItem) {
			mParentView.updateEyeView();
		}
	}

	@Override
	public void reStoreUIData(Object obj) {
		super.reStoreUIData(obj);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		super.doRefreshView(viewPara);
	}

	/**
	 * Depends on mParentView, so it needs registerListener to have run.
	 */
	public void showTableView(int viewPosition) {
		mParentView.showTableView(viewPosition);
	}


	private void downEyeData() {
		// Packages are sent with action 2005 only when canLoadData reports success and eyeArea is
		// set; otherwise the callback does nothing.
		DataUpdateAlert.canLoadData(getContext(),
				new DataUpdateAlert.OnLoadResultListener() {
					@Override
					public void onResult(boolean isOk) {
						if (isOk && eyeArea != null) {
							FuncPara para = new FuncPara();
							para.setActionType(2005);
														
							para.setObj(eyeArea.getDataPackages().toArray(new BaseDataPackage[0]));
							sendDirectAction(para);
						}
					}
				});
	}
	/**
	 * Polls every 200 ms with no timeout; the loop ends only when the store is initialized, or
	 * when an exception such as an interrupt is swallowed, in which case message 0 is never
	 * posted.
	 */
	private void checkLoading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (!NStoreJson.getInstance().isStoreInitted()) {
						Thread.sleep(200);
					}
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
