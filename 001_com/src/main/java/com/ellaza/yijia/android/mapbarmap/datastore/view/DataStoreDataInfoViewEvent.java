/*
 * Turns user actions on a map-data detail screen into framework actions and keeps the screen in
 * step with them. registerListener casts the given view to DataStoreDataInfoView and installs one
 * listener whose callbacks build FuncPara or ViewPara objects. It sends them either directly or
 * with history pushed, often to PayStoreAction. The shown area comes in through refreshView, which
 * stores the NStoreArea and splits it into its free and VIP parts; the callbacks read those parts,
 * so an area must arrive before any of them fires. On a mobile connection, start requests are
 * recorded in boolean fields and replayed when the user confirms a warning dialog.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.navi.AuthMgr;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.DownloadItem;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.DataStoreDataInfoView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.IDataStoreDataInfoView;
import com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.HandlerManager;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class DataStoreDataInfoViewEvent extends SearchViewEventAbs {

	public DataStoreDataInfoViewEvent(ModType tag,
			ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	/**
	 * Set once in registerListener; every later view refresh goes through it, so registerListener
	 * must run before refreshView.
	 */
	private DataStoreDataInfoView mParentView;
	/**
	 * mStoreArea is the whole area last received through refreshView; the other two are its FREE
	 * and VIP parts, taken from it by getDataPackage.
	 */
	private NStoreArea mStoreArea, mFreeStoreArea, mVipStoreArea;

	@Override
	public void reStoreUIData(Object obj) {
		super.reStoreUIData(obj);
	}
	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		// The cast assumes the registered view is always a DataStoreDataInfoView; any other view
		// type throws ClassCastException here.
		mParentView = (DataStoreDataInfoView) v;
		mParentView.setOnActionListener(new IDataStoreDataInfoView.OnActionListener() {
			@Override
			public void onBack() {
				mParentView.recycleImages();
				keyBack();
			}

			@Override
			public void onPayWayItemClick(int position) {
				// An area with lifetime verification only gets a toast; otherwise the tapped
				// position is stored on the VIP area before it is handed to PayStoreAction, so the
				// pay screen reads the chosen option from the area object itself.
				if (mVipStoreArea.isLongVerify()) {
					Toast.makeText(context, "您已拥有终身权限，不需购买", Toast.LENGTH_SHORT).show();
				} else {
					ViewPara vp = new ViewPara();
					vp.setActionType(1001);
					mVipStoreArea.setConPayIndex(position);
					vp.setObj(mVipStoreArea);
					sendActionAndPushHistory(vp, PayStoreAction.class);
				}

			}

			@Override
			public void onFreeStart() {
				// Mobile data means connected but not on Wi-Fi: the request is recorded in the
				// flags and the user is asked first. On Wi-Fi, or with no connection at all, the
				// download path is taken at once.
				if(NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()){
					isFree = true;
					isPay = false;
					isStart = true;
					isResume = false;
					isMapData = true;
					showUnWifiDialog();
				}else
					downLoadFreeData();
			}

			@Override
			public void onFreePause() {
				FuncPara para = new FuncPara();
				para.setActionType(2006);
				// Each free-data operation sends every package of the free area as one array; an
				// empty package list yields an empty array rather than null.
				para.setObj(mFreeStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
				sendActionToDownload(para);
			}

			@Override
			public void onFreeResume() {
				if (NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()){
					isFree = true;
					isPay = false;
					// Same flags as a start except isResume, but the confirm branch of
					// showUnWifiDialog treats free start and free resume alike, both calling
					// downLoadFreeData.
					isStart = false;
					isResume = true;
					isMapData = true;
					showUnWifiDialog();
				}else{
					downLoadFreeData();
				}
			}

			@Override
			public void onFreeStop() {
				FuncPara para = new FuncPara();
				para.setActionType(2007);
				para.setObj(mFreeStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
				sendActionToDownload(para);
			}

			@Override
			public void onFreeDelete() {
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				// show() comes before setContentView so the custom layout replaces the dialog's
				// own content after the dialog has been created, instead of being overwritten at
				// creation.
				dialog.show();
				dialog.setContentView(R.layout.navi_dialog_delete);
				((TextView)dialog.findViewById(R.id.route_dialog_title)).setText(R.string.mapbar_prompt);
				((TextView)dialog.findViewById(R.id.tv_txt1)).setText(
						"    您确定要删除"+mFreeStoreArea.getName()+"的普通版数据吗？");
				dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						FuncPara para = new FuncPara();
						para.setActionType(2008);
						para.setObj(mFreeStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
						// The delete action is sent only from the confirm button; cancelling just
						// closes the dialog and sends nothing.
						sendActionToDownload(para);
					}
				});
				dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}

			@Override
			public void onFreeUpdate() {
				downLoadFreeData();
			}

			@Override
			public void onVipStart() {
				// CHOOSE and MAP areas take the hand-pick path, which also pushes a new view after
				// sending; every other area type goes through the VIP start path.
				switch (mStoreArea.getAreaType()) {
					case CHOOSE:
					case MAP:
						startHandPickDownLoad();
						break;
					default:
						startVipDownData();
				}

			}

			@Override
			public void onVipPause() {
				FuncPara para = new FuncPara();
				para.setActionType(2006);
				para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
				sendActionToDownload(para);
			}

			@Override
			public void onVipResume() {
				startVipDownData();
			}

			@Override
			public void onVipStop() {
				FuncPara para = new FuncPara();
				para.setActionType(2007);
				para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
				sendActionToDownload(para);
			}

			@Override
			public void onVipDelete() {
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.show();
				dialog.setContentView(R.layout.navi_dialog_delete);
				((TextView)dialog.findViewById(R.id.route_dialog_title)).setText(R.string.mapbar_prompt);
				((TextView)dialog.findViewById(R.id.tv_txt1)).setText(
						"    您确定要删除"+ mVipStoreArea.getName()+"的专业版数据吗？");
				dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						FuncPara para = new FuncPara();
						para.setActionType(2008);
						para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
						sendActionToDownload(para);
					}
				});
				dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onVipOnlyDelete() {
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.show();
				dialog.setContentView(R.layout.navi_dialog_delete);
				((TextView)dialog.findViewById(R.id.route_dialog_title)).setText(R.string.mapbar_prompt);
				((TextView)dialog.findViewById(R.id.tv_txt1)).setText(
						"确定要删除" + mVipStoreArea.getName() + "无效专业版数据？");
				dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						FuncPara para = new FuncPara();
						// Uses action type 2012 rather than the 2008 sent by onVipDelete, with the
						// same VIP package array as payload.
						para.setActionType(2012);
						para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
						sendActionToDownload(para);
					}
				});
				dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onVipUpdate() {
				startVipDownData();
			}

			@Override
			public void onPayState() {
				FuncPara para = new FuncPara();
				para.setActionType(5005);
				// The VIP area travels inside a map under the key "pay_tag", and arg1 carries
				// 4002; sendDirectAction is used, so no history entry is pushed, unlike the other
				// pay actions.
				Map<String,Object> bundle = new HashMap<String,Object>();
				bundle.put("pay_tag", mVipStoreArea);
				para.setObj(bundle);
				para.arg1 = 4002;
				sendDirectAction(para, PayStoreAction.class);
			}

			@Override
			public void onRegister() {
				ViewPara para = new ViewPara();
				para.setActionType(1004);
				sendActionAndPushHistory(para);
			}

			@Override
			public void onMonthlyPay() {
				if (NetInfoUtil.getInstance().isNetLinked()) {
					// Monthly pay always selects pay option 0 before opening the pay view; without
					// a connection only a toast is shown.
					mVipStoreArea.setConPayIndex(0);
					ViewPara para = new ViewPara();
					para.setActionType(11000);
					para.setObj(mVipStoreArea);
					sendActionAndPushHistory(para, PayStoreAction.class);
				} else {
					Toast.makeText(context, "网络暂时无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void checkLicense() {
				checkMyLicense();
			}

		});
	}

	/**
	 * Static, so one pending request is shared by every instance; while it is true, further checks
	 * show a toast and return without calling LicenseCheck.
	 */
	private static boolean mIsRequest = false ;
	private void checkMyLicense() {
		if (mIsRequest){
			Toast.makeText(getContext(),"正在获取授权，请稍候！",Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getContext(),"开始获取授权，请稍后查看授权信息！",Toast.LENGTH_SHORT).show();
		mIsRequest = true ;
		// The stored code string is cleared before the update is requested.
		LicenseCheck.setCode2Str("");
		LicenseCheck.updateLicense(getContext(), new LicenseCheck.LicenseHandle() {
			@Override
			public void onLicenseUpdate(boolean result) {
				showLicenseResult();
			}
		});


	}

	private void showLicenseResult() {
		// The license callback may arrive off the main thread, so the dialog is built directly
		// only on the main thread and otherwise posted there through HandlerManager. Both branches
		// show the same text.
		if (HandlerManager.isMainThread()) {
			// A result of 0 counts as success; any other value is shown as the error code, read by
			// a second checkLicense call.
			if (AuthMgr.checkLicense() == 0) {
				showLicenseDialog("获取授权成功，请进入数据管理查看授权");
			} else {
				showLicenseDialog("授权失败，错误码" + AuthMgr.checkLicense());
			}
		}else{
			HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
				@Override
				public void onMessage(Object para) {
					if (AuthMgr.checkLicense() == 0) {
						showLicenseDialog("获取授权成功，请进入数据管理查看授权");
					} else {
						showLicenseDialog("授权失败，错误码" + AuthMgr.checkLicense());
					}
				}
			});
		}
	}

	private void showLicenseDialog(String message) {
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		// The dialog is shown before its layout is set, for the same reason as the delete dialogs,
		// so the findViewById lookups below run against the custom layout.
		dialog.show();
		dialog.setContentView(R.layout.option_dialog_imei);
		TextView tvImei = (TextView)dialog.findViewById(R.id.option_dialog_imei);
		TextView tvConfirm = (TextView)dialog.findViewById(R.id.option_dialog_confirm);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.option_dialog_title);
		tvTitle.setText("检查数据授权");
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvImei.setText(message);
	}


	@Override
	public void doRefreshView(ViewPara viewPara) {
		super.doRefreshView(viewPara);
	}

	@Override
	public void refreshView(int refreshAction, Object obj) {
		// 1000 and 1003 both load a new parameter, 1001 and 1004 redraw the current area, with
		// 1001 also updating the pay-state display, and 5007 opens the pay result view. Other
		// codes are ignored.
		switch (refreshAction){
			case 1000:
				refreshPara((ViewPara)obj);
				break;
			case 1001:
				updateView(mStoreArea);
				refreshPayState(); // 刷新月周卡页面
				break;
			case 1003:
				refreshPara((ViewPara)obj);
				break;
			case 1004:
				updateView(mStoreArea);
				break;
			case 5007:
				goPayResultView((ViewPara)obj);
				break;
		}
	}

	private void refreshPayState() {
		// The pay state counts as present when the VIP area holds an order item; with no area
		// loaded yet this dereferences null.
		mParentView.refreshPayState(mVipStoreArea.getmOrderItem()!=null);
	}


	private void goPayResultView(ViewPara obj) {
		// A fresh ViewPara is built with the same args and object but action type 1002, so the
		// incoming parameter is not modified.
		ViewPara vp = new ViewPara();
		vp.arg1 = obj.arg1;
		vp.arg2	= obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		vp.actionType = 1002;
		sendActionAndPushHistory(vp, PayStoreAction.class);
	}

	private void refreshPara(ViewPara para) {
		if (para != null && para.getObj() != null) {
            // Only an NStoreArea payload replaces the current area and re-derives its free and VIP
            // parts; a DownloadItem payload just redraws the area already held, and any other
            // payload is ignored.
            if (para.getObj() != null && para.getObj() instanceof NStoreArea) {
                mStoreArea = (NStoreArea) para.getObj();
                getDataPackage();
                updateView(mStoreArea);
            } else if (para.getObj() != null && para.getObj() instanceof DownloadItem) {
                updateView(mStoreArea);
            }
        }
    }

	private void getDataPackage() {
		mFreeStoreArea = mStoreArea.getStoreArea(NStoreArea.DataType.FREE);
		mVipStoreArea = mStoreArea.getStoreArea(NStoreArea.DataType.VIP);
	}


	private void updateView(NStoreArea mStoreArea) {
		mParentView.refreshView(mStoreArea);
	}

	@Override
	public boolean keyBack() {
		return super.keyBack();
	}

	private void downLoadFreeData() {
		startFreeDownData();
	}

	private void startFreeDownData(){
		// The request is sent only when DataUpdateAlert reports true through the callback; on
		// false nothing is sent and the view is not refreshed.
		DataUpdateAlert.canLoadData(getContext(), new DataUpdateAlert.OnLoadResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk) {
					FuncPara para = new FuncPara();
					para.setActionType(2005);
					para.setObj(mFreeStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
					sendActionToDownload(para);
				}
			}
		});
	}

	private void startVipDownData(){
		// Mirrors onFreeStart for the VIP area: mobile data records a paid start and asks first;
		// otherwise downloadVipData runs at once.
		if(NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()){
			isFree = false;
			isPay = true;
			isStart = true;
			isResume = false;
			isMapData = true;
			showUnWifiDialog();
		}else
			downloadVipData();
	}

	private void downloadVipData() {
		DataUpdateAlert.canLoadData(getContext(), new DataUpdateAlert.OnLoadResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk) {
					FuncPara para = new FuncPara();
					para.setActionType(2005);
					para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
					sendActionToDownload(para);
				}
			}
		});

}

	private void showUnWifiDialog() {
		DialogUtil.DialogOnClickListener onClickListener = new DialogUtil.DialogOnClickListener() {
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
				switch (source) {
					case -7: // cancel download
						dialog.dismiss();
						break;
					case -5: // continue download
						// isMapData is false only when the hand-pick path set the flags, so a
						// confirm then replays startHandPickDownData; otherwise isFree or isPay
						// picks the free or VIP download. If no flag pair matches, nothing
						// happens.
						if (!isMapData) {
							startHandPickDownData();
						} else{
							if (isFree && isStart){
								downLoadFreeData();
							} else if (isFree && isResume) {
								downLoadFreeData();
							} else if (isPay && isStart) {
								downloadVipData();
							} else if (isPay && isResume) {
								downloadVipData();
							}
						}
						break;
					default:
						break;
				}
			}
		};
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layer_net_change_tip, null);
		TextView message = (TextView) view.findViewById(R.id.wifi_message);
		message.setText("您好，您当前的联网方式为手机网络！");
		// The same listener receives both buttons; its source value tells continue from cancel.
		Dialog alertDialog = DialogUtil.dialogCustom(context, "友情提示", view, "继续下载", "取消下载", onClickListener, null);
		alertDialog.show();
	}

	private void startHandPickDownData() {
		DataUpdateAlert.canLoadData(getContext(), new DataUpdateAlert.OnLoadResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk) {
					FuncPara para = new FuncPara();
					para.setActionType(2005);
					para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
					// The download request is sent before the new view is pushed, so the request
					// and its view refresh happen on this screen first.
					sendActionToDownload(para);
					ViewPara viewPara = new ViewPara();
					viewPara.setActionType(1002);
					sendActionAndPushHistory(viewPara);
				}
			}
		});
	}

	private void sendActionToDownload(FuncPara para) {
		// After every direct action the current area is redrawn so the screen reflects the new
		// state at once.
		sendDirectAction(para);
		updateView(mStoreArea);
	}

	private void startHandPickDownLoad() {
		if(NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()){
			isFree = false;
			isPay = true;
			isStart = true;
			isResume = false;
			// isMapData false marks this as a hand-pick request for the dialog's confirm branch;
			// the other flags match a VIP start.
			isMapData = false;
			showUnWifiDialog();
		}else
			startHandPickDownData();
	}

	/**
	 * Written just before showUnWifiDialog and read only by its continue branch; each request
	 * overwrites all five, so only the latest one is replayed.
	 */
	private boolean isFree = false, isPay = false, isStart = false, isResume = false, isMapData = true;
}
