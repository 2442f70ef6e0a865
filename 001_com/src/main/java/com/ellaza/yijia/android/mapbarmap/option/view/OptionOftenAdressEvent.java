/*
 * Drives the often-used address list screen. registerListener binds the back button and the list,
 * and setViewData fills the list and picks the mode. Tapping a set entry either returns the POI to
 * the calling module or starts navigation from the current position. Tapping an empty entry offers
 * to set it by search or by picking a map point. The index chosen for setting is kept in the
 * static selectedItem until refreshView gets the picked POI, stores it in slot selectedItem + 1
 * and reloads the list. The per-row button (onClick) opens a rename/delete dialog that writes
 * through FavoriteProviderUtil and redraws from addressList.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.view.AhdDialogView;
import com.ellaza.yijia.android.mapbarmap.route.view.iobject.IAhdDialog;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.OftenAddressSetter;

import java.util.Vector;

public class OptionOftenAdressEvent extends ViewEventAbs {

	private OptionTopView optionTopView;
	private OptionCenterView optionCenterView;
	/**
	 * Entries in list order; index i corresponds to slot number i + 1 in the FavoriteProviderUtil
	 * and OftenAddressSetter calls, so index 2 is slot 3.
	 */
	private Vector<POIObject> addressList = null;
	/**
	 * In option_ofen_address_nodetail mode a tapped entry is handed back to the caller instead of
	 * being navigated to.
	 */
	private OPTION_VIEW_TYPE currentViewType;
	/**
	 * Static so the index chosen in goToSearch or getPoiFromMap is still available when
	 * refreshView later receives the picked POI.
	 */
	private static int selectedItem = 0;
	/**
	 * One Toast shared by every message, so a new message replaces the shown one instead of
	 * queuing behind it.
	 */
	private static Toast unDeleteToast;

	public OptionOftenAdressEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View parentView) {
		this.parentView = parentView;
		optionTopView = (OptionTopView) parentView
				.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);

		optionCenterView = (OptionCenterView) parentView
				.findViewById(R.id.option_center_layout);

		optionCenterView.addOnitemClickListener(onItemClickListener);

		optionCenterView.addOnClickListener(this);
	}	
	
	@Override
	public void registerListener(Dialog dialog) {
		// 不做任何处理
	}	

	/**
	 * obj is cast unchecked to a POIObject vector. When the screen was opened from another module
	 * (tag differs from srcTag), the list is forced into nodetail mode whatever type is passed,
	 * while the top view still gets the given type.
	 */
	public void setViewData(OPTION_VIEW_TYPE type, Object obj) {
		addressList = (Vector<POIObject>) obj;
		optionTopView.setTopView(type, false);
		if (viewPara.tag != viewPara.srcTag) {
			
			currentViewType = OPTION_VIEW_TYPE.option_ofen_address_nodetail;
			optionCenterView.setViewData(currentViewType, obj, true);
		} else {
			currentViewType = type;
			optionCenterView.setViewData(type, obj, true);
		}
	}

	OnClickListener BtnBackListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
			back();
		}
	};

	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, final View arg1, int arg2,
				long arg3) {

			ListView mListView = (ListView) arg0;
			final int position = arg2;

			POIObject poiObj = (POIObject) mListView.getAdapter().getItem(
					position);
			if (unDeleteToast != null) {
				unDeleteToast.cancel();
			}
			// A longitude of -1 marks a slot with no address; such taps go to the set-address
			// dialog instead.
			boolean bHaveAddr = poiObj != null && poiObj.getLon() != -1
					&& poiObj.getLon() != -1;
			TextView textView = (TextView) arg1
					.findViewById(R.id.option_list_item_center_title);
			if (bHaveAddr) {
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
				if (currentViewType == OPTION_VIEW_TYPE.option_ofen_address_nodetail) {
					POIObject poiObject = poiObj;

					// The visible row title, when not empty, overrides the POI name before it is
					// returned, so the caller sees the label shown in the list.
					if (textView != null
							&& !StringUtil.isNull(textView.getText().toString())) {
						poiObject.setName(textView.getText().toString());
					}

					viewPara.setObj(poiObject);
					goBack(viewPara, false);

				} else {
					startNavigation(position);
				}

			} else {
				showSetOftenAddressDialog(position);
			}
		}
	};

	/**
	 * Offers two ways to fill the slot at itemId: list choice 0 opens search and choice 1 opens
	 * map point picking. Either choice dismisses the dialog and logs a statistic for that slot.
	 */
	private void showSetOftenAddressDialog(final int itemId) {
		final AhdDialogView adv = new AhdDialogView(context);
		adv.setType(IAhdDialog.DialogType.SAMPLE_ONE);
		adv.setTitle(R.string.more);
		adv.setListDate(context.getResources().getStringArray(R.array.oftenaddress_dialog_list));
		adv.addClickListener(R.id.route_dialog_cancel, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				adv.cancel();
				// When opened from another module, cancelling also leaves the screen, returning an
				// empty ViewPara so the caller gets no POI.
				if (viewPara.tag != viewPara.srcTag) {
					ViewPara viewPara = new ViewPara();
					goBack(viewPara, false);
				}
			}
		});
		adv.setListItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
					case 0:
						goToSearch(itemId);
						break;
					case 1:
						getPoiFromMap(itemId);
						break;
					default:
						break;
				}
				adv.dismiss();
				setStatistic(itemId);
			}
		});
	}
	
	/**
	 * Indices 0 to 4 each log their own label, 0 and 1 being the home and company slots; any other
	 * index logs nothing.
	 */
	private void setStatistic(int itemID) {
		switch(itemID) {
		case 0:
			MapNaviAnalysis.onEvent(context, "option_event", "设定常用地址家");
			break;
		case 1:
			MapNaviAnalysis.onEvent(context, "option_event", "设定常用地址公司");
			break;
		case 2:
			MapNaviAnalysis.onEvent(context, "option_event", "设定常用地址1");
			break;
		case 3:
			MapNaviAnalysis.onEvent(context, "option_event", "设定常用地址2");
			break;
		case 4:
			MapNaviAnalysis.onEvent(context, "option_event", "设定常用地址3");
			break;
		default:break;
		}
		
	}
	/**
	 * 跳转到搜索页面进行设定
	 * 
	 * @param itemId
	 */
	private void goToSearch(int itemId) {
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		// selectedItem is recorded so that refreshView stores the search result into this slot.
		ViewPara vp = new ViewPara();
		vp.actionType = 10001;
		vp.arg1 = 4001;

		sendActionAndPushHistory(vp, SearchAction.class);
		selectedItem = itemId;
	}

	/**
	 * 地图上选点进行设定
	 * 
	 * @param aViewId
	 *            列表索引
	 */
	protected void getPoiFromMap(int aViewId) {
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		ViewPara vp = new ViewPara();
		// Track mode is switched off on the application before the map action is sent; the slot
		// index is recorded as in goToSearch.
		vp.setActionType(1007);
		((NaviApplication) context.getApplicationContext())
				.setTrackMode(false);
		sendActionAndPushHistory(vp, MapAction.class);
		
		selectedItem = aViewId;
	}

	/**
	 * 开始导航
	 * 
	 * @param aPosition
	 */
	private void startNavigation(int aPosition) {
		if (unDeleteToast != null) {
			unDeleteToast.cancel();
		}
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.arg2 = 3001;
		
		NaviApplication naviappliacton = (NaviApplication) context
				.getApplicationContext();
		// Route start is the current position held by NaviApplication and the destination is the
		// list entry, so aPosition must be a valid index into addressList.
		POIObject[] pois = { naviappliacton.getMyPosPoi(),
				addressList.get(aPosition) };
		
		vp.setObj(pois);
		
		((NaviApplication) context.getApplicationContext())
		.setTrackMode(false);

		sendActionAndPushHistory(vp, MapAction.class);
		
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		
		MapNaviAnalysis.onEvent(context, "option_event", "常用地址进入导航");

	}

	@Override
	public Object storeUIData() {

		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

		// Each row button's tag is expected to be an Object[] holding the POIObject and its
		// Integer position. Empty home and company slots (0 and 1) only show a toast. Other empty
		// slots and every set slot open the operator dialog with the address, or "" when it is
		// null.
		Object[] viewObjects = (Object[]) v.getTag();
		POIObject poiObj = (POIObject) viewObjects[0];
		int position = (Integer) viewObjects[1];
		boolean bHaveAddr = poiObj != null && poiObj.getLon() != -1
				&& poiObj.getLon() != -1;
		if (!bHaveAddr) {
			if (position == 0 || position == 1) {

				showToast(context,
						context.getString(R.string.option_noaddress_message));
			} else {
				showOftenAddressOperatorDialog(position,
						poiObj != null && poiObj.getAddress() != null ? poiObj
								.getAddress() : "", bHaveAddr);
			}

		} else {
			showOftenAddressOperatorDialog(position,
					poiObj != null && poiObj.getAddress() != null ? poiObj
							.getAddress() : "", bHaveAddr);
		}

	}

	/**
	 * 显示常用地址操作Dialog
	 * 
	 * @param opId
	 *            选择列成员ID
	 */
	private void showOftenAddressOperatorDialog(final int opId,
			String objAddress, boolean bHaveAddr) {

		final Dialog dialog = new AlertDialog.Builder(context).create();
		// setContentView follows show() because an AlertDialog installs its own layout when first
		// shown, which would replace a layout set earlier.
		dialog.show();
		dialog.setContentView(R.layout.option_oftenadress_operator_dialog);
		final TextView rename = (TextView) dialog
				.findViewById(R.id.option_dialog_rename);
		TextView delete = (TextView) dialog.findViewById(R.id.option_dialog_delete);
		TextView cancel = (TextView) dialog.findViewById(R.id.option_dialog_cancel);

		// 家和公司不允许重命名
		if (opId != 0 && opId != 1) {
			rename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showRenameDialog(opId);
					dialog.cancel();
				}
			});

		} else {
			rename.setTextColor(context.getResources().getColor(R.color.gray_bg));
		}

		// 地址不可用时不允许删除
		if (!addressList.get(opId).isAvailable()) {

			delete.setTextColor(context.getResources().getColor(R.color.gray_bg));

		} else {
			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					updateOfenAddress(opId);
					dialog.cancel();

				}
			});
		}

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Erases slot opId + 1; a result of 0 means success. The entry is replaced by a blank
	 * POIObject that keeps the custom name and slot number, so the row stays labelled but shows no
	 * address.
	 */
	private void updateOfenAddress(int opId) {
		
		MapNaviAnalysis.onEvent(context, "option_event", "常用地址删除地址");
		
		String oftenAddressName = addressList.get(opId).getCustomName();
		if (FavoriteProviderUtil
				.erasureOftenAddress(context, opId + 1) == 0) {
			showToast(context, "删除成功");
			POIObject newObj = new POIObject();
			newObj.setCustomName(oftenAddressName);
			newObj.oftenAddressTrench = opId + 1;
			addressList.set(opId, newObj);
			optionCenterView
					.setViewData(currentViewType, addressList, true);
		} else {
			showToast(context, "删除失败");
		}
	}

	/**
	 * 显示名字重命名的Dialog
	 * 
	 * @param opId
	 */
	private void showRenameDialog(final int opId) {

		MapNaviAnalysis.onEvent(context, "option_event", "常用地址重命名");

		// Shows the current custom name as a hint and reads the slot number from the entry, since
		// the provider renames by slot rather than by list index.
		LayoutInflater inflater = LayoutInflater.from(context);
		View modeView = inflater.inflate(
				R.layout.option_oftenadress_rename_dialog, null);

		final EditText searchKey = (EditText) modeView
				.findViewById(R.id.option_oftenaddress_rename);
		String poiName = addressList.get(opId).getCustomName();
		final int oftenAddressType = addressList.get(opId)
				.getOftenAddressTrench();
		searchKey.setHint(poiName);

		final Dialog dialog = new Dialog(context, R.style.dialog);
		// requestFeature has to run before setContentView, as Android rejects window features
		// requested after content is added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(modeView);
		dialog.setCancelable(true);
		dialog.show();

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// 强制显示软键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchKey, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// All spaces are removed, so "my home" becomes "myhome" and an all-space
						// name counts as empty and is refused.
						String newName = searchKey.getText().toString()
								.replaceAll(" ", "");

						if (StringUtil.isNull(newName)) {
							showToast(context, "输入的名字不能为空");
						} else {

							// The dialog stays open when renaming fails, letting the user correct
							// a duplicate name and retry.
							if (renameOfenAddress(opId, oftenAddressType,
									newName)) {

								dialog.cancel();
							}
						}
					}
				});

		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

	/**
	 * 修改地址名字
	 * 
	 * @param opId
	 *            列表索引
	 * @param oftenAddressType
	 *            常用地址类型(1,2,3,4,5)
	 * @param newName
	 *            新的名字
	 * @return true成功 ，false 失败
	 */
	private boolean renameOfenAddress(int opId, int oftenAddressType,
			String newName) {
		boolean success = true;
		// Provider result 0 means renamed, 1 means the name is already used, and anything else is
		// a failure. Only on success is the list entry updated in place and the list redrawn.
		int renameResult = FavoriteProviderUtil.renameOftenAddress(
				context, oftenAddressType, newName);
		if (renameResult == 0) {
			showToast(context, "更新成功");

			POIObject newObj = addressList.get(opId);
			newObj.setCustomName(newName);
			addressList.set(opId, newObj);
			optionCenterView
					.setViewData(currentViewType, addressList, true);

		} else if (1 == renameResult) {
			showToast(context, "名字重复，请重新设置");
			success = false;
		} else {
			showToast(context, "更新失败");
			success = false;
		}

		return success;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	/**
	 * 此回调方法需要返回是否不再继续执行系统默认行为。
	 */
	@Override
	public boolean keyBack() {

		// Returns true so the default back handling does not also run. As with the cancel button,
		// a screen opened from another module returns an empty ViewPara.
		if (unDeleteToast != null) {
			unDeleteToast.cancel();
		}
		if (viewPara.tag != viewPara.srcTag) {
			ViewPara viewPara = new ViewPara();
			goBack(viewPara, false);
		} else {
			goBack();
		}
		
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		return true;
	}

	public void back() {
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		goBack();
	}

	/**
	 * Creates the shared Toast on first use and afterwards only swaps its text and duration before
	 * showing it again.
	 */
	public void showToast(Context context, String msg) {

		if (unDeleteToast != null) {
			unDeleteToast.setText(msg);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			unDeleteToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}

	@Override
	public void refreshView(int requestCode, Object data) {
		// 接收选点结果
		ViewPara para = (ViewPara) data;
		MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");

		// Reads the event's own viewPara rather than data. When arg1 is 4003 a no-POI message is
		// shown. Otherwise a POIObject result is passed to OftenAddressSetter for slot
		// selectedItem + 1, and a completion code of 0 reloads the data.
		if (4003 == viewPara.arg1) {
			showToast(context, "没有选中POI点");
		} else if (viewPara.getObj() instanceof POIObject) {
			POIObject addressPoi = (POIObject) viewPara.getObj();

			OftenAddressSetter.dialogStrategy2(context, addressPoi,
					selectedItem + 1,
					new OftenAddressSetter.OftenAddressDialogListener() {

						@Override
						public void onComplete(OftenAddressSetter.DialogResult result) {
							if (result.getOperationResultCode() == 0) {
								dataChange(result.getPoi());
							}
						}
					});
		}

		// The adapter is refreshed on every call, including when no POI was picked.
		BaseAdapter adapter = (BaseAdapter) optionCenterView.getListView()
				.getAdapter();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Re-queries all addresses, replaces both viewPara's object and addressList with the result,
	 * and redraws. In nodetail mode it then hands the new POI back to the caller after truncating
	 * history to this tag.
	 */
	private void dataChange(Object pIObj) {
		Vector<POIObject> curretnOftenAddress = FavoriteProviderUtil
				.queryOfenAddresses(context, false);
		viewPara.setObj(curretnOftenAddress);
		addressList = curretnOftenAddress;

		optionCenterView.setViewData(currentViewType, curretnOftenAddress,
				true);
		if (currentViewType == OPTION_VIEW_TYPE.option_ofen_address_nodetail) {
			viewPara.setObj(pIObj);
			this.truncateHistoryWithoutCheck(tag);
			goBack(viewPara, false);
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		}
	}

}
