/*
 * Drives a place-detail screen: a place object arrives through setViewData or restored state, and
 * its name, address, phone, distance and favorite state are shown at once. When the place has
 * neither detail text nor images, missing data is fetched by chaining requests: an id search, a
 * city lookup or a detail lookup, chosen by which fields are present. Results return through
 * doRefreshView, dispatched on arg1. Detail results set three load flags (image, introduction, web
 * page). Background threads for image download and URL checking post message codes to a Handler
 * that routes them to refreshView. Buttons forward the place to map, nearby, route, share and
 * feedback actions, and manage favorites and home-screen shortcuts.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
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
import com.ellaza.yijia.android.mapbarmap.OutCallActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.share.model.ShareModel;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OptionDetailViewEvent extends ViewEventAbs {
	public static final String TAG="PoiDetailViewEvent";
	
	private POIObject poiObj;
	private OptionDetailView optionDetailView;
	/**
	 * Kept only so storeUIData can hand it back together with the place.
	 */
	private OPTION_VIEW_TYPE optionInfo;
	/**
	 * Written by favoritedRefresh and checkFavorite from the favorites store; back() turns it into
	 * arg1 0 when favorited and 1 when not.
	 */
	private boolean isFavorited; //是否已被收藏
	private Thread showImageThread;
	private String savedOfenAddressName;
	/**
	 * Set by the feedback button to one of two texts and read by showSendErrorDialog as the label
	 * of its first item.
	 */
	private String tipError;//点击发送数据后的提示信息
	/**
	 * Holds the last toast from showToast so the next one can cancel it first, leaving at most one
	 * of these on screen.
	 */
	private Toast toast;
	
	/**********显示结果的标志：-1未返回，0无内容，1有内容***************/
	private int imageFlag=-1;
	private int introduceFlag=-1;  
	private int webFlag=-1;  
	
	private TitleBar optionTopView; 
 
	/**
	 * Built from the place nid in dealPoiDetailResult, then read by the loadWeb thread and by
	 * showWebKit. Inside this class the bare name URL in an expression means this field, while new
	 * URL(...) in showImgList still names java.net.URL.
	 */
	private String URL;	
	public OptionDetailViewEvent(ModType tag, ViewPara viewPara, IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
	}
	@Override
	public void registerListener(Dialog dialog) {
	}
	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		// The title bar's right action leaves for the map and its left action behaves like the
		// back key.
		optionTopView = (TitleBar)v.findViewById(R.id.option_top_layout);
		optionTopView.setOnActionListener(new TitleBar.OnActionListener() {
			public void onClickRight() {
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
				goMap();
				MapNaviAnalysis.onEvent(context, "option_event", "POI详情查看地图");
			}
			public void onClickLeft() {
				back();
			}
		});
		// Buttons inside the detail view go to btnListener; the bottom action bar and the shortcut
		// row go to viewListener.
		optionDetailView=(OptionDetailView)v.findViewById(R.id.option_detail_layout);
		optionDetailView.setBtnClickListener(btnListener);
		v.findViewById(R.id.option_navi_id).setOnClickListener(viewListener);
		v.findViewById(R.id.option_nearby_id).setOnClickListener(viewListener);
		v.findViewById(R.id.option_share_id).setOnClickListener(viewListener);
		v.findViewById(R.id.option_route_id).setOnClickListener(viewListener);
		v.findViewById(R.id.feedback_id).setOnClickListener(viewListener);
		v.findViewById(R.id.ll_shortcut_navi).setOnClickListener(viewListener);
	}
	/**
	 * Each click builds a fresh ViewPara, so no fields carry over from an earlier click.
	 */
	OnClickListener viewListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			ViewPara vp =new ViewPara(); 
			switch (v.getId()) { 
			case R.id.option_navi_id:
				 
				// Navigation sends the place as a one-element array with arg1 1002 and arg2 3001,
				// and switches track mode off before handing over to MapAction.
				vp.setActionType(1073742825);
				POIObject[] pois=new POIObject[]{poiObj};
				if (pois==null||pois.length==0){
					showToast(context, "不能导航，当前中心点信息不全");
					break;
				}
				vp.setObj(pois);
				vp.arg1=1002;
				vp.arg2=3001;
				((NaviApplication)context.getApplicationContext()).setTrackMode(false);
				sendActionAndPushHistory(vp, MapAction.class);
				
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
				MapNaviAnalysis.onEvent(context, "option_event", "POI详情进入导航");
				break;
			case R.id.option_nearby_id:
				vp.setActionType(1073741826);
				vp.setObj(poiObj);
				
				sendActionAndPushHistory(vp,NearbyAction.class);
				
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
				break;
			case R.id.option_route_id: 
				vp.setActionType(393221);
				vp.setObj(poiObj);
				sendActionAndPushHistory(vp, RouteAction.class);
				
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
				break;
			case R.id.option_share_id: 
				String shareContent="不认路就用图吧导航，我分享了:" + poiObj.getName() ;
				
				// Stored integer coordinates are divided by 100000.0, so a latitude of 3990000 is
				// written into the query as 39.9; latitude comes before longitude here.
				String url = "http://www.poimaps.example/maps?q="
						+ (poiObj.getLat() / 100000.0) + "," + (poiObj.getLon() / 100000.0)
						+ "&z=14&isCust=0";
				startNewShare(shareContent, url);
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
				break;
			case R.id.ll_shortcut_navi:
				MapNaviAnalysis.onEvent(context, "option_event", "poi详情-添加到桌面");
				// Nothing happens without a place that has a non-empty name.
				if(poiObj!=null&&!StringUtil.isNull(poiObj.getName())){
					int flag;
					// An existing shortcut record is updated, otherwise a new one is inserted;
					// both calls report success as 0, and only then is the launcher broadcast sent
					// through addShortCut.
					if(FavoriteProviderUtil.getSaveShortNaviName(context, poiObj)){
						flag= FavoriteProviderUtil.updateShortCutData(context, poiObj, -1);
						if(flag!= 0){
							showToast(context, context.getResources().getString(R.string.navi_shortcut_fail));
						}
					}else{
						flag=FavoriteProviderUtil.insertPoiData(context, poiObj, 5, -1);
						if(flag!= 0){
							showToast(context, context.getResources().getString(R.string.navi_shortcut_fail));
						}			
					}
					if(flag == 0){
						addShortCut(poiObj.getName(),2);
					}
					// Runs after any shortcut attempt: when the iv_detail_new marker is still
					// visible, setDetailNew is called on the detail view.
					if(optionDetailView!= null && optionDetailView.findViewById(R.id.iv_detail_new).getVisibility() == View.VISIBLE){
						optionDetailView.setDetailNew();
					}
				}
				break;
			case R.id.feedback_id: {
				String fbType;
				// A trimmed name that begins with the mypoi string marks the user's own position,
				// which picks a different error label and feedback type.
				if (poiObj.getName().trim().startsWith(context.getResources().getString(R.string.mypoi))) {
					tipError = "位置报错";
					fbType = "我的位置"; 
				} else {
					tipError = "信息错误";
					fbType = "poi"; 
				}
				
				UmengFeedBackBean umengBean = new UmengFeedBackBean();
				umengBean.setPoiCity(poiObj.getCity());
				umengBean.setPoiAddr(poiObj.getAddress());
				// Raw integer coordinates are joined longitude first, so longitude 11640000 and
				// latitude 3990000 become "11640000,3990000".
				umengBean.setPoiCoordinate(new StringBuilder().append(
						poiObj.getLon()).append(",").append(poiObj.getLat()).toString());
				umengBean.setPoiName(poiObj.getName());
				umengBean.setPoiPhone(poiObj.getPhone());
				umengBean.setFbType(fbType);

				vp.setObj(umengBean); 
				vp.setActionType(11);
				
				// The feedback screen gets its data from the bean passed here.
				Utils.startFeedBackActivity(context, umengBean);
				break;
			}	
			default:
				break;
			}
		}
	};
	/**
	 * Handles buttons inside the detail view; any id not matched below falls through to back().
	 */
	OnClickListener btnListener=new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_poi_info_favorite:
				// The store is queried again instead of trusting the cached isFavorited. A place
				// not yet saved opens the rename dialog, and a saved one is removed.
				if (!checkFavorite()){
					showRenameDialog();
					MapNaviAnalysis.onEvent(context, "option_event", "POI详情收藏");
				}else
					delFavorite();
				break;
			case R.id.phone_layout://打电话
				doCall();
				break;
			case R.id.option_share_layout:
				// Unlike the bottom-bar share, the link is appended to the text itself and an
				// empty url is handed to the share action.
				String shareContent="不认路就用图吧导航，我分享了:" + poiObj.getName() 
				+ ",http://www.poimaps.example/maps?q="+(poiObj.getLat()/100000.0)+","+(poiObj.getLon()/100000.0)+"&z=14&isCust=0";
				startNewShare(shareContent, "");
				break;
			default:
				back();
				break;
			}
		}
	};
	
	/**
	 * Receives codes from the request path and the worker threads. 100 starts the image download,
	 * 101 shows the introduction, 102 shows the web page, 103 shows the basic info, 404 shows the
	 * not-found state, 1001 shows downloaded images and 1021 hides the web view.
	 */
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
			case 100://获取图片
				refreshView(100,poiObj);
				break;
			case 101://获取到详细信息，显示介绍
				refreshView(101,poiObj);
				break;
			case 102://获取到详细信息，显示详细信息
				refreshView(102,poiObj);
				break;
			case 103://显示简单的POI信息
				showPoiInfo();
				break;
			case 404:
				refreshView(404,null);
				break;
			case 1001://显示更新后（已经收集了图片）的界面
				refreshView(1001,msg.obj);
				break;
			case 1002:
				refreshView(1002,msg.obj);
				break;
			case 1011:
				refreshView(1011, null);
				break;
			case 1021:
				refreshView(1021, null);
				break;
			}
		}
	};
	/**
	 * A null object is ignored and leaves the previous place in place. checkPoiDetail runs last
	 * because it may start requests that read the fields the earlier steps have just shown.
	 */
	public void setViewData(OPTION_VIEW_TYPE optionInfo,Object obj){
		if (obj==null) return ;
		this.poiObj= (POIObject)obj;
		this.optionInfo=optionInfo;
		// getName must not return null here, since it is trimmed without a check.
		if (poiObj.getName().trim().startsWith(context.getResources().getString(R.string.mypoi))){
			optionTopView.setTitle(context.getResources().getString(R.string.mypoi));
			optionDetailView.setDesInfo(context.getResources().getString(R.string.mypoi), poiObj.getAddress() ,poiObj.getPhone());
		}else{
			optionTopView.setTitle(poiObj.getFitName());
			optionDetailView.setDesInfo(poiObj.getName(), poiObj.getAddress(),poiObj.getPhone());
		}
		favoritedRefresh();
		setDistance();
		oftenAddressRefresh();
		checkPoiDetail();
	}
	/**
	 * Asks SearchAction for the place by name and coordinates. The bundle keys, including the
	 * spelling "lontitude", must match what the receiver reads. doRefreshView sends any reply with
	 * arg1 other than 1 or 3 to dealPoiNidResult.
	 */
	private void requestPOINid(){
		FuncPara para=new FuncPara();
		para.arg1=300;
		// This static flag is shared with every other SearchManager user and is cleared before
		// each request in this class.
		SearchManager.OFFLINE=false;
		para.setActionType(2002);
		Bundle bundle=new Bundle();
		bundle.putInt("type", 6);
		bundle.putString("poi_label", poiObj.getName());
		bundle.putInt("latitude", poiObj.getLat());
		bundle.putInt("lontitude", poiObj.getLon());
		bundle.putBoolean("search_type", false);
		para.setObj(bundle);
		sendAction(para, SearchAction.class);
	}
	/**
	 * arg1 1 carries a detail result, arg1 3 a city lookup result, and any other value the result
	 * of the id search.
	 */
	@Override
	public void doRefreshView(ViewPara viewPara) {
		if (viewPara.arg1==1){
			dealPoiDetailResult(viewPara.obj);
		}else if (viewPara.arg1==3){
			dealPoiInverseGeo(viewPara.obj);
		}else
			dealPoiNidResult(viewPara.obj);
	}
	/**
	 * Fills the region from the lookup and the address only if it is still empty, then goes on to
	 * the detail request; a null result ends the chain with 404.
	 */
	private void dealPoiInverseGeo(Object obj) {
		POIObject tmp=(POIObject)obj;
		if (tmp!=null){
			poiObj.setRegionName(tmp.getCity());
			if (StringUtil.isNull(poiObj.getAddress()))poiObj.setAddress(tmp.getAddress());
			requestPOIDetail();
		}else
			mhandler.sendEmptyMessage(404);
	}
	/** 根据nid获取到了poi中心点信息 */
	private void dealPoiNidResult(Object obj) {
		// The place in the "data" entry replaces poiObj, but the user's custom name is copied over
		// so a renamed favorite keeps its label. A missing bundle, or a place with no nid, ends in
		// 404 instead of a detail request.
		if (obj!=null) {
			Bundle bundle=(Bundle)obj;
			POIObject tmp=(POIObject)bundle.getSerializable("data");
			if (tmp!=null){
				String customName=poiObj.getCustomName();
				poiObj=tmp;
				poiObj.setCustomName(customName);
			}
			favoritedRefresh();
			oftenAddressRefresh();
			if (poiObj!=null){
				optionDetailView.setDesInfo(poiObj.getName(), poiObj.getAddress(),poiObj.getPhone());
				if (!StringUtil.isNull(poiObj.getNid())){
					requestPOIDetail();
					return;
				}
			}
		}
		mhandler.sendEmptyMessage(404);
	}
	
	/**
	 * The address is kept if already present. Image list, detail, link and phone are always
	 * overwritten, even with null values from the result.
	 */
	private void validPoiInfo(POIObject poi){
		if (StringUtil.isNull(poiObj.getAddress()))poiObj.setAddress(poi.getAddress());
		poiObj.setImagePath(poi.getImagePath());
		poiObj.setDetail(poi.getDetail());
		poiObj.setLink(poi.getLink());
		poiObj.setPhone(poi.getPhone());
	}
	
	/** 获得到了POI的详细信息 */
	public void dealPoiDetailResult(Object obj) {
		// Each of the three flags ends up 0 (nothing) or 1 (content): images and introduction
		// here, the web page later in the loadWeb thread.
		POIObject tmp=(POIObject)obj;
		if (tmp!=null){
			validPoiInfo(tmp);
		}
		optionDetailView.setDesInfo(poiObj.getName(),poiObj.getAddress(), poiObj.getPhone());
		
		// Only the first path is checked, so a list like ["", "a.jpg"] counts as having no images.
		if (poiObj.getImagePath() == null || poiObj.getImagePath().size() == 0){
			imageFlag = 0;
		} else {
		String uri = poiObj.getImagePath().get(0);
		if ("".equals(uri.trim())) {
			imageFlag = 0;
		}else{
		mhandler.sendEmptyMessage(100);
		imageFlag = 1;
		}
		}
		// Null, "" and a single space count as no introduction; two spaces would still count as
		// content.
		if (poiObj.getDetail() == null || "".equals(poiObj.getDetail()) || " ".equals(poiObj.getDetail())){
			introduceFlag = 0;
			mhandler.sendEmptyMessage(1011);
		}else{
		mhandler.sendEmptyMessage(101);
		introduceFlag = 1;
		}
		// An empty nid still passes this null check and produces a page URL.
		if (poiObj.getNid() != null) {
		URL="http://life.poimaps.example/poi/nid.do?ver=2.0" + "&nid="
				+ poiObj.getNid();
		loadWeb();
		}else {
			webFlag = 0;
			mhandler.sendEmptyMessage(1021);
		}
		// Called here as well as from loadWeb, so the not-found case is caught whichever side
		// finishes last; when webFlag is already 0 this call can decide it at once.
		checkLoadResult();
	}
	/**
	 * Synchronized because the loadWeb thread and the caller of dealPoiDetailResult both call it.
	 * While any flag is still -1 it waits; 404 is sent only when all three are 0.
	 */
	private  synchronized void checkLoadResult(){
		if (imageFlag != -1 && introduceFlag !=-1 && webFlag != -1){
			if (imageFlag==0&&introduceFlag==0&&webFlag==0)
			mhandler.sendEmptyMessage(404);
		}
	}
	/**
	 * The HTTP check runs on a new thread. The display message is posted before webFlag is set,
	 * then the three flags are checked again.
	 */
	private void loadWeb(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(validStatusCode(URL)){
					mhandler.sendEmptyMessage(102);
					webFlag = 1;
				}else{
					mhandler.sendEmptyMessage(1021);
					webFlag = 0;
				}
				checkLoadResult();
			}
		}).start();
	}
	/**
	 * The title is also reset to getFitName here, after the favorites store has been queried.
	 */
	private void favoritedRefresh(){
		isFavorited=FavoriteProviderUtil.isFavorite(context, poiObj); 
		optionTopView.setTitle(poiObj.getFitName());
		optionDetailView.isFavorited(isFavorited, poiObj);//检查是否被收藏或者设置为常用地址
	}
	/** 检查是否被设置成常用地址了 */
	private void oftenAddressRefresh(){
		optionDetailView.isOftenAddSetted(poiObj);
	}
	/**
	 * When the stored distance is not positive or the direction is empty, both are recomputed from
	 * the current position or the last origin point. With direction text D and a distance of 1500,
	 * the view receives D followed by Utils.formatKM(1500). If data is still incomplete, null is
	 * passed to clear the field.
	 */
	private void setDistance(){
		String direction=poiObj.getDirection();  
		int distance=poiObj.getDis();
		if (distance<=0||StringUtil.isNull(direction)){
			//数据不完整的时候需要从自己本地获取距离和方向
			POIObject myPoi=NaviApplication.getInstance().getMyPosPoiOrLastOrigPoint();
			direction=FrameHelper.getDirection(myPoi, poiObj);
			distance=FrameHelper.getDistance(myPoi, poiObj);
		}
		if (distance>0&&!StringUtil.isNull(direction))optionDetailView.setDistance(direction+Utils.formatKM(distance));
		else optionDetailView.setDistance(null);
	}
	 
	/**
	 * Maps Handler codes to screen updates; codes without a case change nothing here.
	 */
	@Override
	public void refreshView(int type,Object obj){
		switch (type){
		case 100://获取到了图片的详细信息,发送线程，获取图片
			showImgList();
			break;
		case 1001://显示获取到的图片
			showPicture(poiObj.getImagePath());
			break;
		case 101://显示介绍
			showDetail();
			break;
		case 102:
			showWebKit();
			break;
		case 404://显示“没有找到POI信息的界面”
			showNotFound();
			break;
		case 1021:
			// detail is the WebView that holds the page loaded from URL.
			optionDetailView.detail.setVisibility(View.GONE);
			break;
		}
	}
	private void showNotFound(){
		showPoiInfo();
		optionDetailView.showNotFound();
	}
	/** 跳转到主地图页面 */
	private void goMap() {
		// When the screen was opened from MapAction and more than one entry is in history, going
		// back returns to that map. Otherwise a new map action is started with a one-place list
		// and index 0.
		if(viewPara.srcTag.toString()
				.equals(MapAction.class.getName())&&getHistorySize()!=1)// 如果是从地图上点过来的，直接回退到地图
			goBack();
		else {
			ArrayList<POIObject> poiList=new ArrayList<POIObject>();
			poiList.add(poiObj);
			Object[] objs={poiList,0};
			ViewPara vp=new ViewPara();
			vp.actionType=1073742825;
			vp.arg1=1004;
			vp.obj=objs;
			((NaviApplication)context.getApplicationContext()).setTrackMode(false);
			sendActionAndPushHistory(vp, MapAction.class);
		}
	}
	
	@Override
	public void   onClick(View v) {
		
	}
	@Override
	public boolean keyBack() {
		// Always returns true, so the key press is consumed here.
		back();
		return true;
	}
	@Override
	public void reset() {
		super.reset();
		 // Clears the place and hides the introduction, web and image sections, so the next place
		 // starts without the previous one's content.
		 poiObj=null;
		 optionDetailView.introduce_lay.setVisibility(View.GONE);
		 optionDetailView.introduceView.setVisibility(View.GONE);
		 optionDetailView.detail.setVisibility(View.GONE);
		 optionDetailView.pictureListView.setVisibility(View.GONE);
		 optionDetailView.img_list.setVisibility(View.GONE);
	}
	private void doCall() {
		try {
			// The number is read from the view, not from poiObj. A blank value or the "暂无电话"
			// placeholder counts as no phone; ACTION_DIAL only opens the dialer with the number
			// filled in.
			String telNumber=optionDetailView.getPhoneNum().trim();
			if (!StringUtil.isNull(telNumber)&&!"暂无电话".equals(telNumber)){
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ optionDetailView.getPhoneNum()));
				context.startActivity(intent);							
				MapNaviAnalysis.onEvent(context, "option_event", "POI详情电话呼叫");
			}else
				Toast.makeText(context,"暂无电话", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showLoading(){
		optionDetailView.showLoading();
	}
	private void showMyPosition(String distance) {
		optionDetailView.showMyPosition(distance);
	}
	/** 检查Poi，是我的位置或者获得详细内容 */
	private void checkPoiDetail() {
		// A null place goes straight to the not-found state. For the user's own position, the
		// trimmed name from its fifth character on is passed as the distance text, which needs at
		// least four characters.
		if (poiObj==null)mhandler.sendEmptyMessage(404);
		else{
			if (poiObj.getName().trim().startsWith(context.getResources().getString(R.string.mypoi))){
				showMyPosition(poiObj.getName().trim().substring(4));
			}else{
				showPoiInfo();
				// With a nid and a region the detail is requested directly. With a nid but no
				// region, the city is looked up first. Without a nid, the id search comes first.
				// Data already present is shown at once through 100 and 101.
				if (StringUtil.isNull(poiObj.getDetail())&&StringUtil.isNull(poiObj.getImagePath())){
					if (!StringUtil.isNull(poiObj.getNid())&&!StringUtil.isNull(poiObj.getRegionName())){//去查询详细信息
						requestPOIDetail();
					}else if (!StringUtil.isNull(poiObj.getNid())&&StringUtil.isNull(poiObj.getRegionName())){
						requestPOICity();
					}else
						requestPOINid();
				}else {
					mhandler.sendEmptyMessage(100);
					mhandler.sendEmptyMessage(101);
				}
			}
		}
	}
	private void requestPOICity() {
		// Same request shape as requestPOIDetail with a different action type; the reply comes
		// back through doRefreshView.
		SearchManager.OFFLINE=false;
		FuncPara fp=new FuncPara();
		fp.actionType=83;
		fp.obj=poiObj;
		fp.arg2=300;
		sendAction(fp);
	}
	private void requestPOIDetail(){
		SearchManager.OFFLINE=false;
		FuncPara fp=new FuncPara();
		fp.actionType=12;
		fp.obj=poiObj;
		fp.arg2=300;
		sendAction(fp);
	}
	private Toast showToast(Context ctx,String message){
		// Cancelling the previous toast first keeps quick repeated messages from queuing up.
		if(toast!=null){
			toast.cancel();
			toast=null;
		}
		toast=Toast.makeText(ctx,message, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
	
	@Override
	public void reStoreUIData(Object obj) {
		// Expects the two-element array from storeUIData. Going back through setViewData runs the
		// full refresh and loading chain again.
		Object[] para=(Object[])obj;
		OPTION_VIEW_TYPE para1 =(OPTION_VIEW_TYPE)para[0]; 
		POIObject poi = (POIObject)para[1];
		setViewData(para1,poi);
	}
	@Override
	public Object storeUIData() { 
		return new Object[]{optionInfo,poiObj};
	}
	/**
	 * 在后台获取图片
	 */
	void showImgList() {
		// The download only starts when there is at least one path and external storage is
		// mounted.
		final List<String> imgList = poiObj.getImagePath();
		
		if (null != imgList && imgList.size() > 0 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			final int length = imgList.size();
			showImageThread=new Thread(new Runnable() {
				public void run() {
					try {
						// Each file is saved under the app's sdcard folder as poi/image plus the
						// last path segment with its slash, so "a/b/c.jpg" becomes
						// ".../poi/image/c.jpg".
						File dir = new File(SdcardExtendUtil.getSdcardMapbarPath()
								+ "poi/image");
						if (!dir.exists())
							dir.mkdirs();
						for (int i = 0; i < length; i++) {
							String path = imgList.get(i);
							String imagepath = SdcardExtendUtil.getSdcardMapbarPath()
									+ "poi/image" + 
									path.substring(path.lastIndexOf("/"));
							URL aryURI = new URL(
									"http://img.poimaps.example/maplite/mapbank/poidetail/"
								+ imgList.get(i));
							HttpURLConnection conn = (HttpURLConnection) aryURI
									.openConnection();
							conn.setDoInput(true);
							conn.connect();// 同步操作
							InputStream is = conn.getInputStream();
							readAsFile(is, new File(imagepath));
							Message msg=new Message();
							msg.obj=imgList;
							msg.what=1001;
							// After each saved image, 1001 is posted with the whole list, so the
							// gallery updates as each file arrives. Any exception stops the loop
							// and posts 1002.
							mhandler.sendMessage(msg);
						}
					} catch (Exception e) {
						mhandler.sendEmptyMessage(1002);
					}
				}
			});
			showImageThread.start();
		}
		mhandler.sendEmptyMessage(1002);
	}
	
	private void showDetail(){
		 showPoiInfo();
		 String detail=poiObj.getDetail();
		if (StringUtil.isNull(detail)){
			optionDetailView.introduce_lay.setVisibility(View.GONE);
		}else{
			// Each "<br>" becomes a blank line, so "A<br>B" shows as A, an empty line, then B.
			detail=detail.replaceAll("<br>", "\n\n");
			optionDetailView.introduce_lay.setVisibility(View.VISIBLE);
			optionDetailView.introduceView.setVisibility(View.VISIBLE);
			optionDetailView.introduceView.setText(detail);
		}
	}
	private void showWebKit(){
		// JavaScript is on and file access off for this view. A load error hides both the WebView
		// and its container.
		WebSettings webSettings = optionDetailView.detail.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		optionDetailView.detail.setWebViewClient(new WebViewClient() {			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.setVisibility(View.GONE);
				optionDetailView.webViewLay.setVisibility(View.GONE);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 用于界面跳转 
				// Links without "guid=" load into this same WebView. Every link returns true, so
				// the WebView never handles a link itself.
				if (url != null && url.contains("guid=")){
					String temp = url.substring(url.indexOf("guid=")); 
					String newUrl;
					if (temp.indexOf('&') != -1) { 
						temp = temp.substring(temp.substring(0,temp.indexOf('&')).length()+1, temp.length()); 
						newUrl = url.substring(0, url.indexOf("guid=")) + temp; 
					} else { 
					temp.length();
					newUrl = url.substring(0, url.indexOf("guid=") - 1);
					} 
					Uri.parse(newUrl);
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
			optionDetailView.detail.loadUrl(URL);
			optionDetailView.webViewLay.setVisibility(View.VISIBLE);
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes the output and the input.
	 */
	private static void readAsFile(InputStream inStream, File file)
			throws Exception {
		FileOutputStream outStream = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
	}

	public void back() { 
		// Cancels the toast and stops the image thread before leaving. Previous screens learn
		// through arg1 whether the place is now a favorite.
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
		if(toast!=null)
			toast.cancel();
		if (showImageThread!=null)
			try{
			showImageThread.stop();}catch (Exception e) { 
			}
		ViewPara vp=new ViewPara();   
		if (isFavorited)   
			vp.arg1=0; 
		else
			vp.arg1=1;    
			goBack(vp,false);
	}
	@Override
	public void ModuleEvent(ActPara actPara) {
	}
	
	private boolean validStatusCode(String url) {// 用来验证URL是否可访问 true可访问 false不可访问
		// Returns true only for an HTTP 200 reply. A 15-second connect timeout, bad URLs and I/O
		// errors all end as false.
		boolean flag = false;
		HttpURLConnection conn;
		try {
			URL requestUrl = new URL(url);
			conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				flag = true;
			}
		} catch (Exception e) {
		} 
		return flag;
	}

	private void showPicture(List<String> imagePaths) {
		// A null list hides the gallery. Otherwise a new adapter is built on each call, so every
		// 1001 message redraws the full list.
		if(imagePaths == null){
			optionDetailView.hiddlePictureList();
		}else{
			optionDetailView.showPictureList();
			optionDetailView.img_list.setVisibility(View.VISIBLE);
			optionDetailView.img_list.setAdapter(new GalleryAdapter(context, optionDetailView.img_list, imagePaths));
		}
	}
	private void showPoiInfo(){
		optionDetailView.showPoiInfo();
	}
	/** 显示选择错误类型的对话框 */ 
	public void showSendErrorDialog() {
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace content set earlier.
		final AlertDialog dialog=new AlertDialog.Builder(context).create();
		dialog.show(); 
		View modeView=LayoutInflater.from(context).inflate(R.layout.option_send_error_dialog, null);
		dialog.setContentView(modeView);
		TextView  wrongInfo = (TextView) modeView.findViewById(R.id.item_error_info_1);
		wrongInfo.setText(""+tipError);
		View wrongPlace = modeView.findViewById(R.id.item_error_info_2);
		OnClickListener clickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				int positon = 0;
				ViewPara vp = new ViewPara();
				switch (v.getId()){
				case R.id.item_error_info_1:
					// Position 1 means the own-position error, 0 means a place info error from the
					// first item, and 2 comes from the second item. The place is sent to
					// OptionAction with arg1 2.
					if (poiObj.getName().trim().startsWith(context.getResources().getString(R.string.mypoi))){
						positon = 1;
					}else{
						 positon = 0;
						 
					}
					break;
				case R.id.item_error_info_2:
					 positon = 2;	
					 break;
				}
				dialog.cancel();
				vp.arg1 = 2;
				vp.arg2 = positon;
				vp.setObj(poiObj);
				vp.setActionType(11);
				sendActionAndPushHistory(vp,OptionAction.class);
				
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
			}
		};
		wrongInfo.setOnClickListener(clickListener);
		wrongPlace.setOnClickListener(clickListener);
	}
	private void showRenameDialog() {
		// The field is prefilled with the place name. requestFeature must run before
		// setContentView, and the keyboard is raised for the name field.
		View modeView=LayoutInflater.from(context).inflate(R.layout.option_oftenadress_rename_dialog, null);
		final EditText searchKey = (EditText)modeView.findViewById(R.id.option_oftenaddress_rename);
		searchKey.setText(poiObj!=null?poiObj.getName():"");
		final Dialog dialog = new Dialog(context,R.style.dialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(modeView);
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager)dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE );
		imm.showSoftInput(searchKey, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						String newName= searchKey.getText().toString();
						// An empty name keeps the dialog open with a toast. A failed save also
						// keeps it open so another name can be tried.
						if (StringUtil.isNull(newName)){
							showToast(dialog.getContext(), "输入的名字不能为空");
						}else if(doFavorite(newName)){
							dialog.cancel();
						}
							
					}
				});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}
	/** 去判断是否已经收藏 */
	private boolean checkFavorite() {
		isFavorited=FavoriteProviderUtil.isFavorite(context, poiObj); 
		return isFavorited;
	}

	/** 去删除收藏 */
	private void delFavorite() {
		// Removes the record with the argument 1, then re-reads the store so the view and
		// isFavorited match it.
		FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poiObj, 1);
		showToast(context, "已经取消收藏"); 
		favoritedRefresh(); 
	}

	/** 去收藏 */
	private boolean doFavorite(String poiName) {
		MapNaviAnalysis.onEvent(context, "option_event", "POI详情收藏数据");
		// The chosen name is set as the custom name before saving. Status 0 means saved, 1 means
		// the name is taken, and anything else is a storage error.
		if(poiObj!=null) 
			poiObj.setCustomName(poiName);
		int status=FavoriteProviderUtil.addFavorite(context, poiObj);
		if (status==0){
			showToast(context, "收藏成功");
			favoritedRefresh(); 
			return true;
		}else if (status==1){
			showToast(context, "该名字已经存在，请重新输入。");
			return false;
		}else{
			showToast(context, "收藏错误，请检查手机设置");
			return false;
		}
	}
	
	private void startNewShare(String name,String url){
		// The share screen receives the text and url in a ShareModel; an empty url is allowed, as
		// btnListener uses.
		ViewPara para =new ViewPara();
		para.setActionType(1024);
		ShareModel model = new ShareModel();
		model.setName(name);
		model.setmUrl(url);
		para.setObj(model);
		sendActionAndPushHistory(para, ShareAction.class);
		
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
	}
	private void addShortCut(String name, int flag) {
		try {
			// The shortcut launches OutCallActivity with the place name and flag. Its label is the
			// trimmed name plus the navi_shortcut_name suffix, and "duplicate" false is put in the
			// launcher broadcast. Any exception shows the failure toast instead.
			Intent intent = new Intent(context, OutCallActivity.class);
			intent.setAction("com.ellaza.yijia.android.mapbarmap.navishortcut");
			intent.putExtra("name",name);
			intent.putExtra("flag",flag);
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
					name.trim()+context.getResources().getString(R.string.navi_shortcut_name));
			shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
					intent);
			shortcutIntent.putExtra(
					"android.intent.extra.shortcut.ICON_RESOURCE",
					ShortcutIconResource.fromContext(context,
							R.drawable.shortcut_icon));
			shortcutIntent.putExtra("duplicate", false);
			context.sendBroadcast(shortcutIntent);
			Toast.makeText(context,
					context.getResources().getString(R.string.toast_navi_shortcut), Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			showToast(context, context.getResources().getString(R.string.navi_shortcut_fail));
			e.printStackTrace();
		}
	}
}
