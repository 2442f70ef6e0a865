/*
 * Drives a point-of-interest detail screen: it shows a place's name, address and phone, then fills
 * in an image gallery, a text introduction and a web page for it. When the place lacks details,
 * checkPoiDetail chains requests through the framework: a nid lookup, then a city lookup, then a
 * detail request. Their answers come back through doRefreshView. Background threads for the web
 * check and image downloads post message codes to mhandler, which routes them to refreshView on
 * the handler's thread. Three tri-state flags decide, via checkLoadResult, when to show the
 * not-found state. The screen also handles favourites, calling, sharing and sending the place to
 * the map.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.search.SearchManager;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.share.model.ShareModel;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PoiDetailViewEvent extends ViewEventAbs {

	/**
	 * Unique tag string for this view event.
	 */
	public static final String TAG = "PoiDetailViewEvent";

	/**
	 * Detail panel whose child views (introduceView, detail web view, img_list) are shown or
	 * hidden directly by the message handlers below.
	 */
	private PoiDetailView destinationInfoView;
	private OptionTopView optionTopView;

	private OPTION_VIEW_TYPE optionInfo;
	private POIObject poiObj;
	/**
	 * Boxed flag refreshed from the favourites provider; back navigation turns it into arg1 0
	 * (favourited) or 1 (not).
	 */
	private Boolean isFavorited;

	private Toast toast;
	/**
	 * Detail page address built from the POI nid in dealPoiDetailResult; loadWeb checks it and
	 * showWebKit loads it.
	 */
	private String URL;

	private View naviViewMenu;
	private View progressBar;
	/**
	 * Held so back() can try to stop an image download still running when the user leaves.
	 */
	private Thread showImageThread;

	/**
	 * Same tri-state meaning as webFlag: -1 not yet checked, 0 absent, 1 present.
	 */
	private int imageFlag = -1;
	private int introduceFlag = -1;
	private int webFlag = -1; // -1:未检查 0:无网页 1:有网页

	public PoiDetailViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy activity) {
		super(tag, viewPara, activity);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void registerListener(View v) {
		// Both top buttons share BtnBackListener, which tells them apart by view id.
		super.registerListener(v);
		optionTopView = (OptionTopView) v.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);
		optionTopView.addDeleteBtnListener(BtnBackListener);
		destinationInfoView = (PoiDetailView) v
				.findViewById(R.id.option_destination_info_layout);
		destinationInfoView.setBtnClickListener(btnListener);
		progressBar = v.findViewById(R.id.custom_progressbar_id);
	}

	public void setViewData(OPTION_VIEW_TYPE info, Object obj) {
		// A null object leaves the previous screen state untouched; this also covers a restore
		// with no saved POI.
		if (obj == null)
			return;
		poiObj = (POIObject) obj;
		optionInfo = info;
		optionTopView.setTopView(info, true);
		// Favourite state is read before the texts are set, so the button matches the new POI
		// before any loading starts.
		favoritedRefresh();
		destinationInfoView.setDesInfo(poiObj.getName(), poiObj.getAddress(),
				poiObj.getPhone());
		checkPoiDetail();
	}

	private void showMyPosition() {
		progressBar.setVisibility(View.GONE);
		destinationInfoView.showMyPosition();
	}

	/**
	 * 根据已有信息决定如何获取poi详情
	 */
	private void checkPoiDetail() {
		// Branch order matters: a name starting with the "my position" resource string skips all
		// lookups. A POI with neither detail nor image paths is fetched through the cheapest
		// request its known fields allow. Anything else is shown from what it already carries.
		if (poiObj == null) {
			mhandler.sendEmptyMessage(404);
		} else if (poiObj.getName().startsWith(
				context.getResources().getString(R.string.mypoi))) {
			if (naviViewMenu != null) {
				naviViewMenu.setVisibility(View.GONE);
			}
			showMyPosition();
		} else if (StringUtil.isNull(poiObj.getDetail())
				&& StringUtil.isNull(poiObj.getImagePath())) {
			showLoading();
			// With both nid and region the detail is requested directly. With only a nid the city
			// is resolved first. Without a nid a search by name and coordinates must find one.
			if (!StringUtil.isNull(poiObj.getNid())
					&& !StringUtil.isNull(poiObj.getRegionName())) {
				requestPOIDetail();
			} else if (!StringUtil.isNull(poiObj.getNid())
					&& StringUtil.isNull(poiObj.getRegionName())) {
				requestPOICity();
			} else {
				requestPOINid();
			}
		} else {
			showPoiInfo();
			// Image paths are assumed to exist here, since reaching this branch means detail or
			// image paths were non-empty; the introduction is posted only when detail is non-null.
			mhandler.sendEmptyMessage(100);
			if (poiObj.getDetail() != null) {
				mhandler.sendEmptyMessage(101);
			}
		}
	}

	/**
	 * 请求poi所在城市
	 */
	private void requestPOICity() {
		// Each request clears the search manager's offline switch before being sent.
		SearchManager.OFFLINE = false;
		FuncPara fp = new FuncPara();
		fp.actionType = 83;
		fp.obj = poiObj;
		sendAction(fp);
	}

	/**
	 * 请求poi详情
	 */
	private void requestPOIDetail() {
		SearchManager.OFFLINE = false;
		FuncPara fp = new FuncPara();
		fp.actionType = 12;
		fp.obj = poiObj;
		sendAction(fp);
	}

	/**
	 * 获取poi 的nid
	 */
	private void requestPOINid() {
		FuncPara para = new FuncPara();
		// Bundle keys, including "lontitude", must match what the search action reads. Type 6 and
		// search_type false select the kind of search it runs.
		para.arg1 = 200;
		SearchManager.OFFLINE = false;
		para.setActionType(2002);
		Bundle bd = new Bundle();
		bd.putInt("type", 6);
		bd.putString("poi_label", poiObj.getName());
		bd.putInt("latitude", poiObj.getLat());
		bd.putInt("lontitude", poiObj.getLon());
		bd.putBoolean("search_type", false);
		para.setObj(bd);
		sendAction(para, SearchAction.class);
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		// arg1 picks the answer type: 1 is a detail result, 3 a reverse-geocoded city, any other
		// value a nid search result.
		if (viewPara.arg1 == 1) {
			dealPoiDetailResult(viewPara.obj);
		} else if (viewPara.arg1 == 3) {
			dealPoiInverseGeo(viewPara.obj);
		} else {
			dealPoiNidResult(viewPara.obj);
		}

	}

	private void dealPoiInverseGeo(Object obj) {
		POIObject tmp = (POIObject) obj;
		if (tmp != null) {
			// The city found for the coordinates becomes the region, the address fills a blank
			// one, and the chain moves on to the detail request; a null answer ends in not-found.
			poiObj.setRegionName(tmp.getCity());
			if (StringUtil.isNull(poiObj.getAddress())) {
				poiObj.setAddress(tmp.getAddress());
			}
			requestPOIDetail();
		} else
			mhandler.sendEmptyMessage(404);
	}

	// POI nid返回结果处理
	private void dealPoiNidResult(Object obj) {
		if (obj != null) {
			// A found POI replaces the current one wholesale, so favourite state and header texts
			// are refreshed from it. Without a nid in the result the chain cannot continue and
			// not-found is shown.
			POIObject tmp = (POIObject) ((Bundle) obj).getSerializable("data");
			if (tmp != null) {
				poiObj = tmp;
			}
			favoritedRefresh();
			if (poiObj != null) {
				destinationInfoView.setDesInfo(poiObj.getName(),
						poiObj.getAddress(), poiObj.getPhone());
				if (!StringUtil.isNull(poiObj.getNid())) {
					requestPOIDetail();
					return;
				}
			}
		}
		mhandler.sendEmptyMessage(404);
	}

	private void validPoiInfo(POIObject poi) {
		// An address already known is kept, while image paths, detail and link are always
		// overwritten, even with nulls from the result.
		if (StringUtil.isNull(poiObj.getAddress())) {
			poiObj.setAddress(poi.getAddress());
		}
		poiObj.setImagePath(poi.getImagePath());
		poiObj.setDetail(poi.getDetail());
		poiObj.setLink(poi.getLink());
	}
    
	public void dealPoiDetailResult(Object obj) {
		POIObject tmp = (POIObject) obj;
		if (tmp != null) {
			validPoiInfo(tmp);
		}

		destinationInfoView.setDesInfo(poiObj.getName(), poiObj.getAddress(),
				poiObj.getPhone());
		// Images count as present only when the first path is non-blank after trimming. For
		// example, a list [" "] sets imageFlag to 0.
		if (poiObj.getImagePath() != null && poiObj.getImagePath().size() != 0) {
			if (!"".equals(poiObj.getImagePath().get(0).trim())) {
				mhandler.sendEmptyMessage(100);
				imageFlag = 1;
			} else {
				imageFlag = 0;
			}
		} else {
			imageFlag = 0;
		}
		// The introduction counts as missing when it is null, empty or a single space; 1011 is
		// then posted, which refreshView has no case for.
		if (poiObj.getDetail() != null && !"".equals(poiObj.getDetail())
				&& !" ".equals(poiObj.getDetail())) {
			mhandler.sendEmptyMessage(101);
			introduceFlag = 1;
		} else {
			introduceFlag = 0;
			mhandler.sendEmptyMessage(1011);
		}
		// The web flag is set later by loadWeb's thread, so the checkLoadResult call below only
		// decides now when there is no nid.
		if (poiObj.getNid() != null) {
			URL = "http://life.mapsite.example/poi/nid.do?ver=2.0&nid="
					+ poiObj.getNid();
			loadWeb();
		} else {
			webFlag = 0;
			mhandler.sendEmptyMessage(1021);
		}
		checkLoadResult();
	}

	/**
	 * Synchronized because it runs both on the calling thread and on loadWeb's background thread.
	 * Not-found is posted only once all three flags are decided and all are 0. For example, image
	 * 0, intro 0, web -1 does nothing; web turning 0 later then triggers 404.
	 */
	synchronized private void checkLoadResult() {
		if (imageFlag != -1 && introduceFlag != -1 && webFlag != -1) {
			if (imageFlag == 0) {
				if (introduceFlag == 0) {
					if (webFlag == 0) {
						mhandler.sendEmptyMessage(404);
					}
				}
			}
		}
	}

	private void loadWeb() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The HTTP check blocks on the network, so it runs off the calling thread; results
				// reach the UI only through mhandler.
				if (validStatusCode(URL)) {
					mhandler.sendEmptyMessage(102);
					webFlag = 1;
					checkLoadResult();
				} else {
					mhandler.sendEmptyMessage(1021);
					webFlag = 0;
					checkLoadResult();
				}
			}
		}).start();
	}

	private void favoritedRefresh() {
		isFavorited = FavoriteProviderUtil.isFavorite(context, poiObj);
		destinationInfoView.isFavorited(isFavorited);
	}

	@Override
	public void refreshView(int code, Object obj) {
		// Codes come from mhandler. 100, 101 and 102 reveal the image list, introduction and web
		// page; 1001 rebuilds the gallery from the POI's image paths; 1021 hides the web view; 404
		// shows not-found.
		switch (code) {
		case 404:
			showNotFound();
			break;
		case 100:
			showImgList();
			break;
		case 101:
			showDetail();
			break;
		case 102:
			showWebKit();
			break;
		case 1001:
			showPicture(poiObj.getImagePath());
			break;
		case 1021:
			destinationInfoView.detail.setVisibility(View.GONE);
		}

	}

	private void showNotFound() {
		showPoiInfo();
		progressBar.setVisibility(View.GONE);
		destinationInfoView.showNotFound();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public Object storeUIData() {
		// Saved as a two-slot array, [view type, POI], which reStoreUIData unpacks in the same
		// order.
		Object[] para = new Object[2];
		para[0] = optionInfo;
		para[1] = poiObj;
		return para;
	}

	@Override
	public void reStoreUIData(Object obj) {
		Object[] para = (Object[]) obj;
		OPTION_VIEW_TYPE para1 = (OPTION_VIEW_TYPE) para[0];
		POIObject poi = (POIObject) para[1];
		// Restoring goes through setViewData, so the detail lookup runs again for the saved POI.
		setViewData(para1, poi);
	}

	/**
	 * 点击导航到此去
	 */
	private void goMap() {
		// Coming from the map with more than one history entry, the map is already underneath, so
		// returning is enough; otherwise a new map view is pushed.
		if (viewPara.srcTag.toString().equals(MapAction.class.getName())
				&& getHistorySize() != 1) {
			goBack();
		} else {
			ArrayList<POIObject> poiList = new ArrayList<POIObject>();
			poiList.add(poiObj);
			// A one-element POI list with selected index 0 is handed to the map, and track mode is
			// switched off first so the map does not follow the vehicle.
			Object[] objs = { poiList, 0 };
			ViewPara vp = new ViewPara();
			vp.actionType = 1073742825;
			vp.arg1 = 1004;
			vp.obj = objs;
			((NaviApplication) context.getApplicationContext()).setTrackMode(false);
			sendActionAndPushHistory(vp, MapAction.class);
		}
	}

	/**
	 * 进入分享页
	 * 
	 * @param name
	 */
	private void startNewShare(String name, String message) {
		ViewPara para = new ViewPara();
		para.setActionType(1024);
		// The share text is carried as the model's name.
		ShareModel model = new ShareModel();
		model.setName(name);
		para.setObj(model);
		sendActionAndPushHistory(para, ShareAction.class);
		// The page-analytics session for this screen is paused whenever another screen is pushed
		// on top.
		MapNaviAnalysis.onPause(context,
				"com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
	}

	@Override
	public void reset() {
		// Clears the POI and hides the three optional sections so a reused view does not show the
		// previous place's content.
		super.reset();
		poiObj = null;
		destinationInfoView.introduceView.setVisibility(View.GONE);
		destinationInfoView.detail.setVisibility(View.GONE);
		destinationInfoView.img_list.setVisibility(View.GONE);
	}

	/**
	 * 手机返回键
	 */
	@Override
	public boolean keyBack() {
		ViewPara vp = new ViewPara();
		// Tells the previous view whether this POI is still a favourite: 0 if it is, 1 if not.
		if (isFavorited) {
			vp.arg1 = 0;
		} else {
			vp.arg1 = 1;
		}
		goBack(vp, false);
		return true;
	}

	/**
	 * 顶部按钮：返回或去地图
	 */
	View.OnClickListener BtnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_top_left_btn:
				back();
				break;
			case R.id.option_top_right_btn:
				MapNaviAnalysis
						.onPause(
								context,
								"com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
				goMap();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 左上角目的地返回键跳转
	 */
	public void back() {
		MapNaviAnalysis.onPause(context,
				"com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
		if (toast != null) {
			// The pending toast is cancelled and map overlays are cleared before returning, so
			// neither outlives this screen.
			toast.cancel();
		}
		if (showImageThread != null) {
			try {
				showImageThread.stop();
			} catch (Exception e) {

			}
		}
		ViewPara vp = new ViewPara();
		if (isFavorited) {
			vp.arg1 = 0;
		} else {
			vp.arg1 = 1;
		}
		NaviManager.getNaviManager().cleanOverlay();
		goBack(vp, false);
	}

	/**
	 * 拨打该poi的电话
	 */
	private void doCall() {
		try {
			// Dials the number shown in the panel; a failure to start the call is only logged.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + destinationInfoView.getPhoneNum()));
			context.startActivity(intent);
			MapNaviAnalysis.onEvent(context, "option_event", "POI详情电话呼叫");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_poi_info_favorite: // 收藏
				// The favourite button toggles: a POI not yet saved asks for a name, and a saved
				// one is removed.
				if (!checkFavorite()) {
					showRenameDialog();
				} else {
					delFavorite();
				}
				break;

			case R.id.phone_id:
				doCall();
				break;

			case R.id.my_position_id:
				// Coordinates are stored as integers scaled by 100000. For example, a latitude of
				// 3990000 becomes 39.9 in the shared map query.
				String outShareUrl = "不认路就用图吧导航，我分享了:"
						+ poiObj.getName()
						+ "\n"
						+ "http://www.mapsite.example/maps?q="
						+ poiObj.getLat()
						/ 100000.0
						+ ","
						+ poiObj.getLon()
						/ 100000.0
						/** 中心点经纬度 */
						+ "&z=14&isCust=0";
				startNewShare(outShareUrl, "");
				break;

			default:
				back();
				break;
			}
		}
	};

	/**
	 * Only an HTTP 200 counts as valid. Any exception, including a connect timeout after 15
	 * seconds, yields false.
	 */
	private boolean validStatusCode(String url) {
		boolean valid = false;
		try {
			URL urlObj = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlObj
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			int statusCode = conn.getResponseCode();
			if (statusCode == 200) {
				valid = true;
			}

		} catch (Exception e) {
		}
		return valid;
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread creating
	 * this object; background threads post here to reach the views. Codes 100 to 102 pass the
	 * current POI, while 404, 1011 and 1021 pass nothing.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				refreshView(1001, msg.obj);
				break;
			case 1002:
				refreshView(1002, msg.obj);
				break;
			case 404:
				refreshView(404, null);
				break;
			case 100:
				refreshView(100, poiObj);
				break;
			case 101:
				refreshView(101, poiObj);
				break;
			case 102:
				refreshView(102, poiObj);
				break;
			case 103:
				showPoiInfo();
				break;
			case 1011:
				refreshView(1011, null);
				break;
			case 1021:
				refreshView(1021, null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Copies the stream to the file in 1024-byte chunks, then closes both streams.
	 */
	private static void readAsFile(InputStream inSream, File file)
			throws Exception {
		FileOutputStream outStream = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inSream.close();
	}

	private void showPicture(List<String> picPath) {
		destinationInfoView.showPictureList();
		destinationInfoView.img_list.setVisibility(View.VISIBLE);
		List list;
		// A null path list gives the gallery an empty adapter.
		if (picPath == null) {
			list = new ArrayList<Object>();
		} else {
			list = picPath;
		}
		destinationInfoView.img_list.setAdapter(new GalleryAdapter(context,
				destinationInfoView.img_list, list));
	}

	private void showPoiInfo() {
		progressBar.setVisibility(View.GONE);
		destinationInfoView.showPoiInfo();
	}

	public void showSendErrorDialog() {
		// The dialog's two rows report different error kinds: the first sends position 0 and the
		// second position 1 to the option action, with arg1 set to 2.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		View modeView = LayoutInflater.from(context).inflate(
				R.layout.option_send_error_dialog, null);
		dialog.setContentView(modeView);
		View wrongInfo = modeView.findViewById(R.id.item_error_info_1);
		View wrongPlace = modeView.findViewById(R.id.item_error_info_2);
		android.view.View.OnClickListener col = new android.view.View.OnClickListener() {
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
				dialog.cancel();
				vp.arg1 = 2;
				vp.arg2 = positon;
				vp.setActionType(11);
				sendActionAndPushHistory(vp, OptionAction.class);
				MapNaviAnalysis
						.onPause(
								context,
								"com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
			}
		};
		wrongInfo.setOnClickListener(col);
		wrongPlace.setOnClickListener(col);
	}

	/**
	 * 界面显示：查看poi详情信息 动画
	 * 
	 */
	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		destinationInfoView.showLoading();
	}

	// 输入收藏名称的对话框
	private void showRenameDialog() {
		View modeView = LayoutInflater.from(context).inflate(
				R.layout.option_oftenadress_rename_dialog, null);
		final EditText searchKey = (EditText) modeView
				.findViewById(R.id.option_oftenaddress_rename);
		// The name field is prefilled with the POI name so the user can accept it as the favourite
		// name.
		searchKey.setText(poiObj != null ? poiObj.getName() : "");
		final Dialog dialog = new Dialog(context, R.style.dialog);
		// The window feature is requested before setContentView, as Android requires features to
		// be set before content is added.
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

		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String newName = searchKey.getText().toString();
						// 输入的名字不能为空
						if (StringUtil.isNull(newName)) {
							showToast(dialog.getContext(), "输入的名字不能为空");
						} else if (doFavorite(newName)) {
							dialog.cancel();
						}

					}
				});

		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

	/**
	 * 判断是否收藏
	 */
	private boolean checkFavorite() {
		isFavorited = FavoriteProviderUtil.isFavorite(context, poiObj);
		return isFavorited;
	}

	/**
	 * 取消收藏
	 */
	private void delFavorite() {
		// Category 1 is the favourites category used for this deletion.
		FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poiObj,
				1);
		showToast(context, "已经取消收藏");
		favoritedRefresh();
	}

	/**
	 * 收藏POI
	 * 
	 * @param newName
	 * @return true:收藏成功;false:收藏失败
	 */
	private boolean doFavorite(String newName) {
		boolean success = true;
		MapNaviAnalysis.onEvent(context, "option_event", "POI详情收藏数据");
		// The custom name is written onto the POI before it is stored. addFavorite returns 0 on
		// success, 1 for a name already in use, and any other value for an error.
		poiObj.setCustomName(newName);
		int re = FavoriteProviderUtil.addFavorite(context, poiObj);
		// 收藏成功
		if (re == 0) {
			showToast(context, "收藏成功");
			favoritedRefresh();
		} else {
			// 该名字已经存在，请重新输入
			if (re == 1) {
				showToast(context, "该名字已经存在，请重新输入。");
				success = false;
			} else {
				showToast(context, "收藏错误，请检查手机设置");
				success = false;
			}
		}
		return success;
	}

	// toast显示
	private Toast showToast(Context con, String str) {
		// The previous toast is cancelled first so fast repeated messages replace each other
		// instead of queueing.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(con, str, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	void showImgList() {
		showPoiInfo();
		final List<String> imgList = poiObj.getImagePath();
		if (imgList != null && imgList.size() > 0) {
			final int length = imgList.size();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Downloads run on their own thread and only when external storage is mounted.
				showImageThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							File fi = new File(
									SdcardExtendUtil.getSdcardMapbarPath()
											+ "poi/image");
							if (!fi.exists()) {
								fi.mkdirs();
							}
							for (int i = 0; i < length; i++) {
								String path = imgList.get(i);
								// Each image is saved under the last path segment, slash included.
								// For example, "a/b/c.jpg" is written as ".../poi/image/c.jpg".
								String str = path.substring(path
										.lastIndexOf("/"));
								String imagepath = SdcardExtendUtil
										.getSdcardMapbarPath()
										+ "poi/image" + str;
								URL aryURI = new URL(
										"http://img.mapsite.example/maplite/mapbank/poidetail/"
												+ imgList.get(i));
								HttpURLConnection conn = (HttpURLConnection) aryURI
										.openConnection();
								conn.setDoInput(true);
								conn.connect();
								InputStream is = conn.getInputStream();
								readAsFile(is, new File(imagepath));
								Message msg = new Message();
								msg.obj = imgList;
								msg.what = 1001;
								// A message is posted after every file, so the gallery is rebuilt
								// as each image arrives. An exception stops the remaining
								// downloads and posts 1002.
								mhandler.sendMessage(msg);

							}
						} catch (Exception e) {
							mhandler.sendEmptyMessage(1002);
						}
					}
				});
				showImageThread.start();
			}
		}
		mhandler.sendEmptyMessage(1002);
	}

	/**
	 * 显示poi介绍
	 * 
	 */
	private void showDetail() {
		showPoiInfo();
		// Line breaks from the server become blank lines; for example, "A<br>B" shows as "A", an
		// empty line, then "B".
		String detail = poiObj.getDetail().replaceAll("<br>", "\n\n");
		destinationInfoView.introduceView.setVisibility(View.VISIBLE);
		destinationInfoView.introduceView.setText(detail);
	}

	/**
	 * 展示web信息
	 */
	private void showWebKit() {
		showPoiInfo();
		destinationInfoView.detail.setVisibility(View.VISIBLE);
		WebSettings webSettings = destinationInfoView.detail.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		destinationInfoView.detail.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error hides the web section entirely rather than showing an error page.
				view.setVisibility(View.GONE);
				destinationInfoView.detail.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links carrying guid= have that parameter stripped. For example,
				// "p?x=1&guid=ab&y=2" becomes "p?x=1&y=2", and "p?x=1&guid=ab" becomes "p?x=1".
				// Such links are not loaded into the view, while other links load in place.
				// Returning true keeps the WebView from handling the original link itself.
				if (url != null && url.contains("guid=")) {
					String temp = url.substring(url.indexOf("guid="));
					String s;
					if (temp.indexOf('&') != -1) {
						temp = temp.substring(
								temp.substring(0, temp.indexOf('&')).length() + 1,
								temp.length());
						s = url.substring(0, url.indexOf("guid=")) + temp;
					} else {
						s = url.substring(0, url.indexOf("guid=") - 1);
					}
					Uri.parse(s);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		destinationInfoView.detail.loadUrl(URL);
	}
}
