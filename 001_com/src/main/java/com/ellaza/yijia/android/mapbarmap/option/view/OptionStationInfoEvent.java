/*
 * Shows the details of a selected POI: its name, address and phone, a favourite toggle, and, for
 * bus stations, the list of lines that serve it. setViewData starts the flow. A station sends a
 * detail request; the answer comes back through doRefreshView, is turned into adapter rows, and a
 * Handler message (200 or 404) makes refreshView show the list or a not-found state. A non-station
 * POI is passed on as an action instead of being shown here. Favourites are read and written
 * through FavoriteProviderUtil, and the button state is refreshed after every change.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * POI详情
 * 
 */
public class OptionStationInfoEvent extends ViewEventAbs{

	private OptionTopView optionTopView;
	private PoiDetailView destinationInfoView;
	/**
	 * Adapter rows, one map per bus line with the single key "route"; null when the last result
	 * held no lines.
	 */
	private ArrayList<HashMap<String, String>> listLine = null;
	private View progressBar;
	
	private Toast toast;
	private POIObject poiObj;// 选中的POI
	/**
	 * Holds the last answer from the favourites store; onClick asks the store again rather than
	 * relying on this value.
	 */
	private Boolean isFavorited;

	public OptionStationInfoEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	/**
	 * Must run before setViewData, which uses context, the detail view and the progress bar set
	 * here.
	 */
	@Override
	public void registerListener(View v) {
		this.parentView = v;
		this.context = v.getContext();

		optionTopView = (OptionTopView) v.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);
		
		destinationInfoView = (PoiDetailView) v.findViewById(R.id.option_destination_info_layout);
		destinationInfoView.setBtnClickListener(this);
		progressBar = v.findViewById(R.id.custom_progressbar_id);
	}
	
	private void showNotFound(){
		progressBar.setVisibility(View.GONE);
		destinationInfoView.showNotFound();
	}
	private void showLoading(){
		progressBar.setVisibility(View.VISIBLE);
		destinationInfoView.showLoading();
	}
	/*
	 * 外部调用设置数据入口
	 */
	public void setViewData(OPTION_VIEW_TYPE optionInfo, Object obj) {
		// A null object only raises a toast; the previous poiObj and the view state stay as they
		// were.
		if (obj == null) {
			Toast.makeText(context, "poiObject is null!", Toast.LENGTH_SHORT).show();
		} else {
			poiObj = (POIObject) obj;
			// Loading is shown first and is only replaced when the handler later delivers 200 or
			// 404 to refreshView.
			showLoading();
			favoritedRefresh();
			if (poiObj.isStation()) {
				requestStationDetail();
				optionTopView.setTopView(optionInfo, false);
				updatePOIObjectEntity(obj);
			}else{
				ViewPara vp = new ViewPara();
				vp.setActionType(1073741844);
				vp.setObj(poiObj);
				sendAction(vp);
			}
		}
	}
	
	private void updatePOIObjectEntity(Object obj){
		if (obj != null) {
			// Replaces poiObj again; from setViewData it is the same object already stored.
			poiObj = (POIObject) obj;
			
			destinationInfoView.setDesInfo(poiObj.getName(), poiObj.getAddress(), poiObj.getPhone());
			
		} else {
			Toast.makeText(context, "poiObject is null!", Toast.LENGTH_SHORT).show();
		}
	}
	 
	/**
	 * 分享
	 */
	private void startNewShare() {
		ViewPara para = new ViewPara();
		// Action type 1024 goes to ShareAction with a history push, so going back returns to this
		// view.
		para.setActionType(1024);
		sendActionAndPushHistory(para, ShareAction.class);
	}

	@Override
	public void registerListener(Dialog dialog) {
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
		switch(v.getId()){
		case R.id.btn_poi_info_favorite:// 收藏按钮
			// Only the favourite button is handled: a saved POI is removed straight away, while an
			// unsaved one first asks for a custom name.
			boolean isFavorite = checkFavorite();
			if (isFavorite == true) {
				delFavorite();//取消收藏
			} else {
				showRenameDialog();//添加收藏
			}
			break;
		}
	}

	private Toast showToast(Context con, String str) {
		// Cancels any toast still showing, so quick repeated messages replace each other instead
		// of queuing.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(con, str, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
	
	
	/**
	 * 刷新收藏按钮状态
	 */
	private void favoritedRefresh(){
		// Requires poiObj to be set; it runs after every add or delete, so the button always
		// matches the store.
		isFavorited = FavoriteProviderUtil.isFavorite(context, poiObj);
		destinationInfoView.isFavorited(isFavorited);
	}
	
	private void delFavorite(){
		// Deletes the entry matching this POI in category 1, then refreshes the button through
		// favoritedRefresh.
		FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poiObj, 1);
		showToast(context, "已经取消收藏");
		favoritedRefresh();
	}
	/**
	 * 重命名对话框
	 */
	private void showRenameDialog() {
		// The name field is pre-filled with the POI name, or left empty if there is no POI.
		View modeView = LayoutInflater.from(context).inflate(R.layout.option_oftenadress_rename_dialog, null);
		final EditText searchKey = (EditText) modeView.findViewById(R.id.option_oftenaddress_rename);
		searchKey.setText(poiObj != null ? poiObj.getName() : "");
		
		final Dialog dialog = new Dialog(context, R.style.dialog);
		// The no-title feature is requested before setContentView, because Android rejects feature
		// requests once content is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(modeView);
		dialog.setCancelable(true);
		dialog.show();

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		InputMethodManager imm = (InputMethodManager) dialog.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchKey, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						String newName = searchKey.getText().toString();
						// An empty name keeps the dialog open with a toast; the dialog also stays
						// open whenever doFavorite returns false, such as for a duplicate name, so
						// the user can retry.
						if (StringUtil.isNull(newName)) {
							showToast(dialog.getContext(), "输入的名字不能为空");
						} else {
							if(doFavorite(newName))
							dialog.cancel();
						}
					}
				});

		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
	}

	/**
	 * 执行收藏地点的动作
	 * 
	 * @param poiName
	 */
	private boolean doFavorite(String poiName) {
		// The custom name is set on poiObj before saving. Result 0 means saved (the button is
		// refreshed), 1 means the name already exists, and anything else is reported as a storage
		// error.
		poiObj.setCustomName(poiName);
		int state = FavoriteProviderUtil.addFavorite(context, poiObj);

		boolean flg = false;
		if (state == 0) {
			showToast(context, "收藏成功");
			favoritedRefresh();
			flg = true;
		} else if (state == 1) {
			showToast(context, "该名字已经存在，请重新输入。");
		} else {
			showToast(context, "收藏错误，请检查手机设置");
		}
		return flg;
	}

	/**
	 * 判断当前地点是否被收藏
	 */
	private boolean checkFavorite() {
		isFavorited=FavoriteProviderUtil.isFavorite(context, poiObj);
		return isFavorited;
	}
	

	@Override
	public void doRefreshView(ViewPara viewPara) {
		// Only arg1 110 is handled, and obj is expected to be a List of BusLineObject; a null
		// result shows not-found in the detail view.
		if (viewPara.arg1 == 110) {
			if (viewPara.obj != null) {
				updateViewData(viewPara.obj);
			}else{
				destinationInfoView.showNotFound();
			}
		}
	}


	@Override
	public boolean keyBack() {
		// With more than three history nodes and a top node tagged with MapAction's ModType, that
		// node is popped before goBack. For example, at history size 4 with a map on top, back
		// skips the map.
		if(getHistorySize() > 3 && getHistoryNodeByIndex(getHistorySize() - 1).viewPara.tag != null && 
				getHistoryNodeByIndex(getHistorySize() - 1).viewPara.tag.equals(new ModType(MapAction.class.getName()))){
			popTopHistoryNode();
		}
		goBack();
		return true;
	}

	public void back() {
		keyBack();
	}
	
	/**
	 * 请求站点数据
	 */
	private void requestStationDetail() {
		FuncPara para = new FuncPara();
		para.setActionType(10001);
		para.setObj(poiObj);
		sendAction(para);
	}
	
	/**
	 * Bound to the thread that builds this object; initLineList posts 200 or 404 here, so the view
	 * switch runs as a separate queued step.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				refreshView(200, null);
				break;
			case 404:
				refreshView(404, null);
				break;
			}
		}
	};

	@Override
	public void refreshView(int resultType, Object obj) {
		switch (resultType) {
		case 200:
			showStation();
			break;
		case 404:
			showNotFound();
			break;
			
		// Only tells the existing adapter to redraw; rows are not rebuilt.
		case 1073741845:
			stationDataChange();
			break;
		}
	}
	
	private void stationDataChange(){
		// The adapter is null until initLineList has run with at least one line, so nothing
		// happens before then.
		SimpleAdapter sAdatper  = (SimpleAdapter) destinationInfoView.stationView.getAdapter();
		if(sAdatper != null){
			sAdatper.notifyDataSetChanged();
		}
	}
	
	private void showStation(){
		progressBar.setVisibility(View.GONE);
		destinationInfoView.showStation();
	}
 
	/**
	 * 取得Response中的数据
	 */
	@SuppressWarnings("unchecked")
	private void updateViewData(Object obj) {
		// An unchecked cast; a null or empty list sets listLine to null, which ends in the 404
		// not-found path.
		List<BusLineObject> busLineObject = (List<BusLineObject>) obj;
		if (busLineObject != null && busLineObject.size() > 0) {
			listLine = toAdapterList(busLineObject);
		} else {
			listLine = null;
		}
		initLineList(listLine);
	}
	/**
	 * Keeps the source order and stores only each line's detail text under "route".
	 */
	public ArrayList<HashMap<String, String>> toAdapterList(List<BusLineObject> busLineObject) {
		ArrayList<HashMap<String, String>> tempListLine = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < busLineObject.size(); i++) {//标签设置数据
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("route", busLineObject.get(i).getDetail());
			tempListLine.add(map);
		}
		return tempListLine;
	}
	public void initLineList(final ArrayList<HashMap<String, String>> listLine) {
		// The "route" value is bound to R.id.busline_item_address in each row of
		// busstation_list_item.
		if (listLine != null && listLine.size() > 0) {
			int[] id = new int[] { R.id.busline_item_address };
			final SimpleAdapter listItemAdapter = new SimpleAdapter(context,
					listLine, R.layout.busstation_list_item, new String[] {
							"route" }, id);
			destinationInfoView.stationView.setAdapter(listItemAdapter);
			destinationInfoView.stationView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// The parameter hides the field, so a click reads the list captured
							// when the adapter was built, indexed by the clicked position.
							HashMap<String, String> mapRoute = listLine.get(arg2);

							ViewPara vp = new ViewPara();
							vp.setActionType(397321);
							// A new BusLineObject carries only the line detail and the POI's city;
							// it is sent as action 397321 to RouteAction with a history push.
							BusLineObject bl = new BusLineObject();
							bl.setDetail(mapRoute.get("route"));
							bl.setCity(poiObj.getCity());
							vp.setObj(bl);
							sendActionAndPushHistory(vp, RouteAction.class);

						}
					});
			mhandler.sendEmptyMessage(200);
		} else {
			mhandler.sendEmptyMessage(404);
		}
	}
 
	// 提示框
	public void showSendErrorDialog() {
		// The dialog is shown before setContentView, as in the result dialogs above. Its two items
		// send OptionAction type 11 with arg1 2 and arg2 set to 0 for the first item or 1 for the
		// second.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		View modeView = LayoutInflater.from(context).inflate(
				R.layout.option_send_error_dialog, null);

		dialog.setContentView(modeView);
		View wrongInfo = modeView.findViewById(R.id.item_error_info_1);
		View wrongPlace = modeView.findViewById(R.id.item_error_info_2);

		View.OnClickListener col = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int positon = 0;
				ViewPara vp = new ViewPara();
				switch (v.getId()) {
				case R.id.item_error_info_1:

					positon = 0;
					break;
				case R.id.item_error_info_2:

					positon = 1;
					break;
				}
				// The dialog is cancelled before navigating, so it does not stay over the next
				// view.
				dialog.cancel();
				vp.arg1 = 2;
				vp.arg2 = positon;
				vp.setActionType(11);
				sendActionAndPushHistory(vp, OptionAction.class);
			}
		};

		wrongInfo.setOnClickListener(col);
		wrongPlace.setOnClickListener(col);

	}

	/**
	 * 返回监听
	 */
	View.OnClickListener BtnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The top bar back button follows the same path as the hardware back key, through
			// back() and keyBack().
			back();
		}
	};

}
