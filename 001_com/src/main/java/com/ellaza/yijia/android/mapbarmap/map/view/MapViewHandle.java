/*
 * Runs the main map screen of a navigation app. It routes each incoming view parameter by its
 * action type to build the splash, the map view, sub-panels and dialogs, and it forwards follow-up
 * actions to the map, route, data-store and option modules. The first pass through switchView
 * (action 1000) creates mapViewEvent and resends the parameter as 1021/1021, so the second pass
 * builds the map. The map's load callback then wires NaviManager, shows the map and runs
 * initCheck. Requests from other apps go through outCall, which turns the external response into
 * route, navigation, favorite or POI-display actions. Several of those actions wait for map
 * initialization or a position fix by re-posting Handler messages every 200 ms.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.maps.listener.OnLoadListener;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;
import com.ellaza.yijia.android.ExternalInvoke.BaseExternalInvoke;
import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.OutCallActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.view.DataCheckViewFactory;
import com.ellaza.yijia.android.mapbarmap.datastore.view.object.PromptView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.object.PromptViewBody;
import com.ellaza.yijia.android.mapbarmap.datastore.view.object.PromptViewEvent;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.map.NaviActivityProxy;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.HandlerManager;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.yijia.android.mapbarmap.util.UpdateProcess;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapViewHandle extends ViewHandleAbs {
	/**
	 * Created only in setSplashView, so an action-1000 pass must reach switchView before any other
	 * branch that uses it.
	 */
	private MapViewEvent mapViewEvent;
	private PromptViewEvent mPromptViewEvent;
	private VoiceInstruction voiceInstruction;
	/**
	 * Starts true and is cleared at the end of initCheck. It gates the one-time disclaimer
	 * listener and the post-load checks in initMapView.
	 */
	private boolean mapInit = true;
	private NaviManager naviManager;
	public static MapViewHandle mapViewHandle = null;
	public static IActivityProxy act_temp=null;
	/**
	 * Static, so it outlives this handle. Once outCall sets it, later outCall calls skip building
	 * another external invoker, and nothing in this class clears it.
	 */
	public static Boolean isShowOutCall = false;
	/**
	 * True when the activity was started by a non-MAIN intent and OutCallActivity.ecarexit is
	 * false; it suppresses the continue-route dialog in checkIfContinue.
	 */
	private boolean isOutCall = false;
	/**
	 * Only read here, by outCall, to pick the extra entry handling.
	 */
	public static String openType="";
	private Context extContext;
	/**
	 * Destinations stored by outCall method 2005 and sent on by naviHandler message 1.
	 */
	private POIObject[] poiObjs;
	private Dialog dialog;
	private TimeCount time;
	/**
	 * Seconds left on the auto-start countdown in showDialog; reset to 3 each time a dialog is
	 * built.
	 */
	int index=3;
	/**
	 * Set by the destination dialog's cancel listener; the next countdown tick sees it, clears it
	 * and stops counting.
	 */
	boolean isDialogCanceld=false;
	Handler dialogHandler;
	TextView startNavi;
	private ProgressDialog checkProgressDialog;
	private AlertDialog ecarNaviDialog=null;
	/**
	 * Set when showErrorView displays the license prompt, so that closing that view (action 1009)
	 * runs checkIfContinue exactly once afterwards.
	 */
	private boolean ifShowedError=false;
	BaseExternalInvoke mBaseExternalInvoke = null;
	private Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Polls every 200 ms until the application reports a position whose lat and lon are
			// both not -1.
			case 0:
				POIObject poiObj = ((NaviApplication) extContext.getApplicationContext()).getMyPosPoi();
				if (poiObj == null
						|| poiObj.getLat() == -1
						|| poiObj.getLon() == -1) {
					sendEmptyMessageDelayed(0, 200);
				} else {
					// Navigation starts only if the progress dialog is still up; if it was
					// dismissed meanwhile, polling ends without sending the route.
					if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
						sendEmptyMessage(1);
					}
				}
				break;
			case 1:
				// Dismisses the wait dialog before sending poiObjs to MapAction and pushing
				// history.
				dismissPrgressDialog();
				ViewPara vp = new ViewPara();
				vp.setActionType(1073742825);
				vp.setObj(poiObjs);
				vp.arg1 = 1002;
				vp.arg2 = 3001;
				mapViewEvent.sendActionAndPushHistory(vp, MapAction.class);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds an ActPara until MapViewActivity.isMapInitialized, then sends it to MapAction. A fresh
	 * Message carries the object on each retry because the one being handled cannot be re-sent
	 * while it is in use.
	 */
	Handler mapInitialized = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!MapViewActivity.isMapInitialized) {
				Message msg_ = new Message();
				msg_.obj = msg.obj;
				mapInitialized.sendMessageDelayed(msg_, 200);
			} else {
				mapViewEvent.sendAction((ActPara) msg.obj, MapAction.class);
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Same 200 ms wait as mapInitialized, but the ActPara goes to RouteAction; used by the
	 * walking-route request.
	 */
	Handler mapInitialized2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!MapViewActivity.isMapInitialized) {
				Message msg_ = new Message();
				msg_.obj = msg.obj;
				mapInitialized2.sendMessageDelayed(msg_, 200);
			} else {
				mapViewEvent.sendAction((ActPara) msg.obj, RouteAction.class);
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Returns null, so the base class gets no Intent from this handle.
	 */
	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	};


	@Override
	protected IActivityProxy getActivityProxy() {
		return new NaviActivityProxy(tag, this);
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}
	@Override
	public void switchView(IActivityProxy act) {
		// Action 1000 is the first entry; setSplashView rewrites the same viewPara to 1021/1021
		// and resends it, which lands in the next branch.
		if (viewPara.actionType == 1000) {
			this.setSplashView(act);
			// 初始化地图
		}else if(viewPara.actionType == 1021){
			// arg1 1021 marks the fresh entry from setSplashView and builds the map; other 1021
			// arrivals only rerun initCheck.
			if ( viewPara.arg1 == 1021) {
				// A launch with any action other than MAIN counts as an external call, unless
				// OutCallActivity.ecarexit overrides it just below.
				if(!Intent.ACTION_MAIN.equals(act.getIntent().getAction())){
					isOutCall = true;
				}
				if(OutCallActivity.ecarexit){
					isOutCall = false;
				}
				initMapView(act);
			}else{
				initCheck(act);
			}
		} else if (viewPara.actionType == 1073742825) {
			mapEntry(act);
		} else if (viewPara.actionType == 1003) {
			// The factory builds a SurfaceView for this parameter, and the view is handed to the
			// event object for camera use.
			SurfaceView surfaceView = (SurfaceView) viewFactory.createView(
					act.getContext(), viewPara);
			mapViewEvent.registerCamera(surfaceView);
		} else if (viewPara.actionType == 1007) {
			// Hides the current overlay, passes the parameter to NaviManager.getMapPoint, then
			// clears the current view event's parameter so it is not reused.
			FrameHelper.hideView(act);
			NaviManager.getNaviManager().getMapPoint(viewPara);
			act.getCurrViewEvent().updateViewPara(null);
		} else if (viewPara.actionType == 1009) {
			// Closes the overlay; if it was the license prompt, the continue-route check that
			// showErrorView skipped runs now.
			removeView(act);
			if(ifShowedError){
				ifShowedError = false;
				checkIfContinue(act);
			}
		} else if (viewPara.actionType == 32768) {
			cutImage(act);
		}else if (viewPara.actionType == 32769) {
			// Same sub-view pattern as cutImage: inflate the layout, attach a GodViewEvent to the
			// current view event, show the view, then fetch the event back by class name to
			// register its listener.
			LayoutInflater li = (LayoutInflater) act.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.god, null);
			((TextView) view.findViewById(R.id.text_title)).setText("请神");
			IViewEvent ve = new GodViewEvent(tag, viewPara, act);
			// 给下个目标view赋子element view的control和factory
			ve.setViewFactory(viewFactory);
			// 给当前view加子element view的control
			act.getCurrViewEvent().addSubViewAction(ve);
			FrameHelper.showView(act, view);

			// 给当前view的子element view的control register listener
			GodViewEvent ive = (GodViewEvent) act.getCurrViewEvent().getViewEventByName(GodViewEvent.class.getName());
			ive.registerListener(FrameHelper.getLayoutParent(act));
		}else if (viewPara.actionType == 32770) {
			// Opens the data store screen with action 1001 and pushes history so back returns
			// here.
			ViewPara vp = new ViewPara();
			vp.actionType = 1001;
			mapViewEvent.sendActionAndPushHistory(vp, DataStoreAction.class);
		} else {
			// Any other action type is passed to the map view event to refresh itself.
			mapViewEvent.doRefreshView(viewPara);
		}
	}

	/**
	 * For a non-MAIN intent it clears mapInit, so the disclaimer listener is never installed. On
	 * the first MAIN entry it installs that listener, and clearing mapInit at the end keeps this
	 * to once. It then publishes this handle statically, stores the context and forwards external
	 * intents to outCall.
	 */
	private void initCheck(IActivityProxy act){
		if (!Intent.ACTION_MAIN.equals(act.getIntent().getAction())) {
			this.mapInit = false;
		} else if (mapInit) {
			this.mapViewEvent.setOnMapViewEventChangedListener(new MapViewEvent.OnMapViewEventChangedListener() {
				@Override
				public void onDisclaimerVisibilityChanged(View sender, int visibility) {
					// Runs the startup checks only once the disclaimer is hidden: one-key
					// navigation or the license/continue check, then the optional push view and a
					// version check.
					if (mapViewEvent.geDisclaimerVisibility() == View.GONE) {
						if(Config.isOneKeyNavi){
							mapViewEvent.goToNavi();
						} else {
							showErrorView(act);
						}
						if(Configs.isPush){
							mapViewEvent.showPushView();
						}
						if (extContext!= null) {
							UpdateProcess.getInstance(extContext).checkVersion(true);
						}
					}
				}
				@Override
				public boolean onKeyback(MapViewEvent sender) {
					// Back is consumed by the prompt only while it is visible; otherwise false
					// lets normal back handling continue.
					if(mPromptViewEvent!=null && mPromptViewEvent.getVisibility()){
						return mPromptViewEvent.keyBack();
					}
					return false;
				}
			});
		}
		
	    mapViewHandle=this;
	    act_temp=act;
		// isEntry2 is a one-shot request to open route search; it is cleared after the action is
		// sent.
		if (MapViewActivity.isEntry2) {
			ViewPara viewPara = new ViewPara();
			viewPara.actionType = 0;
			// 进入到路线搜索页面
			this.mapViewEvent.sendActionAndPushHistory(viewPara,RouteAction.class);
			MapViewActivity.isEntry2 = false;
		}
		// Must be set before outCall, whose favorite saving and progress dialog use extContext.
		this.extContext = act.getContext();
		if(!Intent.ACTION_MAIN.equals(act.getIntent().getAction())){
			outCall(act.getIntent(),act);
		}
		mapInit = false;
	
	}
	/**
	 * Branches on arg1: 1002 starts route planning, 1004 clears overlays and shows POIs, 1005
	 * shows route details, and 1011 shows the destination dialog.
	 */
	private void mapEntry(IActivityProxy act){
		
		if (viewPara.arg1 == 1002) {
			FrameHelper.hideView(act);
			naviManager.startRoute(viewPara);
		}else if (viewPara.arg1 == 1004){
			((NaviApplication) mapViewEvent.getContext().getApplicationContext()).setTrackMode(false);
			NaviManager.getNaviManager().cleanOverlay();
			FrameHelper.hideView(act);
			mapViewEvent.doRefreshView(viewPara);
		}else if (viewPara.arg1 == 1005){
			MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.yijia.android.mapbarmap.RouteDetailActivity");
			((NaviApplication) mapViewEvent.getContext().getApplicationContext()).setTrackMode(false);
			FrameHelper.hideView(act);
			Object[] objs = (Object[])viewPara.getObj();
			// Packs the original object array and arg2 together as the payload of navi view event
			// 1.
			Object[] os = {objs,viewPara.arg2};
			mapViewEvent.doRefreshView(viewPara);
			naviManager.sendNaviViewEvents(1, os);
			
		}else if (viewPara.arg1 == 1011){
			// Only builds a new destination dialog when none exists or the last one is closed, so
			// repeated 1011 requests do not stack dialogs.
			if(ecarNaviDialog==null || (ecarNaviDialog!=null && !ecarNaviDialog.isShowing()))
			 {FrameHelper.hideView(act);
			 ViewPara vp = new ViewPara();
			 vp.setActionType(2001);
			 mapViewEvent.doRefreshView(vp);
			 ecarNaviDialog = showDialog(act);
			 MapNaviAnalysis.onEvent(act.getContext(), "ecar_event", "成功接收目的地");
			}
		}
	}
	
	
	
	
	
	/**
	 * Expects viewPara.obj to be a non-empty POIObject array and uses its first entry. Tapping
	 * start navigates at once, and the favorite button saves the POI unless already saved. With no
	 * input, the countdown navigates on its own: ticks at 1, 2 and 3 s take index 3→2→1→0, and the
	 * tick at 4 s sees 0 and sends message 1.
	 */
	private AlertDialog showDialog(final IActivityProxy act){
		final Context context = act.getContext();
		POIObject[] poiArray = (POIObject[]) viewPara.getObj();
		final POIObject poi = poiArray[0];
		String endName = poi.getName();
		//构造对话框
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		//需要先调show，否则不能对view进行操作
		dialog.show();
		//加载布局
		dialog.setContentView(R.layout.navi_dialog_continue);
		//设置可返回按钮
		dialog.setCancelable(true);
		//获取布局控件,初始化控件
		TextView tv1 = (TextView)dialog.findViewById(R.id.tv_txt1);
		tv1.setText("已经为您设置好目的地:\n"+endName);
		// Kept in a field because the countdown handler rewrites its label on each tick.
		startNavi = (TextView)dialog.findViewById(R.id.route_dialog_confirm);
		startNavi.setText("开始导航(3)");
		startNavi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ViewPara para = new ViewPara();
				para.setActionType(1073742825);
				para.setObj(viewPara.getObj());
				para.arg1 = 1002;
				para.arg2 = 3001;
				((NaviApplication)context.getApplicationContext()).setTrackMode(false);
				mapViewEvent.sendAction(para, MapAction.class);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                isDialogCanceld = true;
            }
        });
		TextView savePOI = (TextView)dialog.findViewById(R.id.route_dialog_cancel);
		savePOI.setText("加为收藏");
		savePOI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isFavorited = FavoriteProviderUtil.isFavorite(context, poi);
				if(!isFavorited){
					int i = FavoriteProviderUtil.addFavorite(context, poi);
					// addFavorite returning 0 is treated as success; any other value shows the
					// failure toast.
					if(i==0){
						Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, "收藏失败，请检查手机设置!", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, "您已经收藏此信息，请不要重复提交！", Toast.LENGTH_LONG).show();
				}
				dialog.cancel();
			}
		});
		// Both values are reset here because an earlier dialog can leave isDialogCanceld true
		// after its cancel.
		isDialogCanceld = false;
		index=3;
		// Message 0 is one countdown tick; message 1 sends the route with arg1 1002 to MapAction
		// and closes the dialog.
		dialogHandler=new Handler(){
        	@Override
        	public void handleMessage(Message msg){
        		switch(msg.what){
        		case 0: 
        			if(isDialogCanceld){
        				isDialogCanceld=false;
        				break;
        			}
        			if(index>0){
        				index--;
    		        	startNavi.setText("开始导航("+index+")");
        				dialogHandler.sendEmptyMessageDelayed(0, 1000);
        			}
        			else 
        				dialogHandler.sendEmptyMessage(1);
        			break;
        		//执行跳转
        		case 1:
        			ViewPara para = new ViewPara();
    				para.setActionType(1073742825);
    				para.setObj(viewPara.getObj());
    				para.arg1 = 1002;
    				para.arg2 = 3001;
    				((NaviApplication)context.getApplicationContext()).setTrackMode(false);
    				mapViewEvent.sendAction(para, MapAction.class);
        			dialog.cancel();
        			break;
        		}
        	}
        };
        dialogHandler.sendEmptyMessageDelayed(0, 1000);
		return dialog;
	}
	
	/**
	 * Initializes the NaviManager singleton with this context and event, then builds the bubble
	 * layout (factory action 2023) and attaches it to the navi map view.
	 */
	private void initNaviManager(IActivityProxy act) {
		naviManager = NaviManager.getNaviManager();
		naviManager.init(act.getContext());
		naviManager.setMapViewEvent(mapViewEvent);
		ViewPara vp = new ViewPara();
		vp.setActionType(2023);
		View linearLayout = viewFactory.createView(act.getContext(), vp);
		mapViewEvent.addBubble(naviManager.getNaviMapView(), linearLayout);
		mapViewEvent.setBubbleLayout(linearLayout);
	}
	/**
	 * Shows the license prompt when more than 7 days (7·24·3600·1000 = 604,800,000 ms) have passed
	 * since SHOW_VALIDATE and the license state is not TYPE._0. A missing key reads as 0, so the
	 * time test passes. In every other case it goes straight to checkIfContinue.
	 */
	private void showErrorView(final IActivityProxy act){
		long last = PreferenceManager.getDefaultSharedPreferences(act.getContext()).getLong("SHOW_VALIDATE",0);
		long now = System.currentTimeMillis();
		if((now - last > 7 * 24 * 3600 * 1000)&&(LicenseCheck.getInitState() != PromptViewBody.TYPE._0)){
			PromptView dataCheckView = new DataCheckViewFactory().createView(act.getContext(),
					null);
			dataCheckView.changeView(LicenseCheck.getInitState());
			mPromptViewEvent = new PromptViewEvent(tag, viewPara, act);
			FrameHelper.showView(act, dataCheckView);
			// 注册dataCheckView响应
			mPromptViewEvent.registerListener(dataCheckView);
			ifShowedError = true;
	    }else{
	    	checkIfContinue(act);
	    }		
	}
	/**
	 * The offline route file takes precedence (engine type 2) over the online one (engine type 0).
	 * The continue dialog appears only when a recent continue time exists and the launch is not
	 * external.
	 */
	private void checkIfContinue(IActivityProxy act){
		File routeFile = new File(SdcardExtendUtil.getSdcardMapbarPath() + naviManager.getNaviController().getOfflineFile());
		if (routeFile.exists()) {
			// 存在离线路线文件
			naviManager.getNaviController().setEngineType(2);
			// In the offline branch the engine type is set even when the isEntry2 or direct-module
			// flags block the dialog; the online branch sets it only when neither flag is set.
			if (!MapViewActivity.isEntry2 && !MapViewActivity.isDirectModule()) {
				// 是否显示过对话框
				if(isShowContinueDialog(act.getContext())&&!isOutCall ){
					mapViewEvent.showContinueDialog();
				}else{
					System.out.println("==================="+isShowContinueDialog(act.getContext()));
					System.out.println("==================="+(!isOutCall?true:false));
				}
			}
		} else {
			File routeFile1 = new File(SdcardExtendUtil.getSdcardMapbarPath() + naviManager.getNaviController().getOnlineFile());
			if (routeFile1.exists() && !MapViewActivity.isEntry2
					&& !MapViewActivity.isDirectModule()) {
				// 存在在线路线文件
				naviManager.getNaviController().setEngineType(0);
				// 是否显示过对话框
				if(isShowContinueDialog(act.getContext())&&!isOutCall ){
					mapViewEvent.showContinueDialog();
				}
			}
		}
	}
	/**
	 * Returns true only when a continue time was stored within the last 12 hours (43,200,000 ms).
	 * For example, a value stored 5 hours ago gives 18,000,000 ms, so the result is true; a stored
	 * 0 gives false.
	 */
	private boolean isShowContinueDialog(Context context){
		long last = PreferenceManager.getDefaultSharedPreferences(context).getLong(Configs.IF_SHOW_CONTINUE_TIME,0);
		long now = System.currentTimeMillis();
		if((now - last > 12 * 3600 * 1000)||last==0){
				return false;
		}else	
			return true;
	}
	/**
	 * Builds the map layout, keeps it in slot 0 and makes it the activity content. Everything that
	 * needs a loaded map waits for the OnLoadListener's onInitialized callback.
	 */
	private void initMapView(final IActivityProxy act){
		View view = viewFactory.createView(act.getContext(),viewPara);
		mapViewEvent.setViewFactory(viewFactory);
		mapViewEvent.registerListener(view);
		pushView(0, view);
		final NaviMapView mapview = (NaviMapView) view.findViewById(R.id.navi_mapview);
		NaviManager.getNaviManager().setMapView(mapview);//NaviMapView设置到NaviManager中

		mapViewEvent.updateViewPara(viewPara);
		act.setContentView(pullView(0),mapViewEvent);

		OnLoadListener mapInitedListener = new OnLoadListener() {
			@Override
			public void onInitialized(boolean success) {
				// Posted with zero delay on the application handler, so the setup runs after the
				// load callback returns.
				NaviApplication.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((Activity) act.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						((MapViewActivity) act.getContext()).onInitialized(true);
						initNaviManager(act);
						showMapView(act);
						((MapViewActivity) act.getContext()).setPassFlag();
						// Checked before initCheck below clears mapInit. This covers a disclaimer
						// that is already hidden at load time, while the listener installed in
						// initCheck covers one hidden later.
						if (mapViewEvent.geDisclaimerVisibility() == View.GONE && mapInit) {
							if (Config.isOneKeyNavi) {
								mapViewEvent.goToNavi();
							} else {
								showErrorView(act);
							}
							if (Configs.isPush){
								mapViewEvent.showPushView();
							}
						}
						/**
						 * 检查是否需要升级离线数据
						 */
						DataNotificationManager.init();
						DataNotificationManager.tryCloseNotify(((Activity)act.getContext()).getIntent());
						// If offline data is flagged and already loaded, the data store opens now.
						// Otherwise a sub-thread poll runs every 100 ms until the data loads, then
						// switches to the main thread to open it. The poll stops if the app is
						// exiting or the flag has been cleared.
						if(DataNotificationManager.START_DATA){
							if(DataManager.isLoadedData()&&DataNotificationManager.START_DATA){
								ViewPara para = new ViewPara();
								para.setActionType(1001);
								mapViewEvent.sendActionAndPushHistory(para, DataStoreAction.class);
							}else if(!DataManager.isLoadedData()){
								HandlerManager.sendSubThreadMessageDelayed(new Object(), 100, new HandlerManager.OnMessageListener() {
									@Override
									public void onMessage(Object sender) {
										if(FrameHelper.getExit()){
											return;
										}
										if(DataManager.isLoadedData()&&!DataNotificationManager.START_DATA){
											return;
										}
										if(DataManager.isLoadedData()&&HandlerManager.isMainThread()){
											ViewPara para = new ViewPara();
											para.setActionType(1001);
											mapViewEvent.sendActionAndPushHistory(para, DataStoreAction.class);
										}else if(DataManager.isLoadedData()&&!HandlerManager.isMainThread()){
											HandlerManager.sendMainThreadMessage(sender, this);
										}else{
											HandlerManager.sendSubThreadMessageDelayed(sender, 100, this);
										}
									}
								});
							}
						}
						mapViewEvent.initUserSetting();
						// Runs last, so NaviManager is ready before any external intent is
						// handled.
						initCheck(act);
					}
				}, 0);
			}

			@Override
			public void onCanCoverCenter(boolean arg0) {
			}

			@Override
			public void onAnnotationClicked(Annotation anno, int tag) {
				((MapViewActivity) act.getContext()).onAnnotationClicked(anno, tag);
			}

			@Override
			public void onPoiSelected(String name, int lon, int lat) {
				((MapViewActivity) act.getContext()).onPoiSelected(name, lon, lat);
			}

			/**
			 * 长按地图时的回调
			 */
			@Override
			public void onLongPressDown(Point point) {
				mapViewEvent.onLongPressDown(point);
			}

			@Override
			public void onLongPressUp(Point arg0) {
				mapViewEvent.onLongPressUp(arg0);
			}

			@Override
			public void onMapRefreshed() {
			}

			@Override
			public void onOverlayClicked(Overlay overlay, int type) {
				NaviManager.getNaviManager().getNaviLocation().onOverlayClicked(overlay, type);
			}
		};
		mapview.setOnLoadListener(mapInitedListener);
	}

	/**
	 * Refreshes the map in mode 2, consumes the one-shot e-car and driving-recorder flags from
	 * OutCallActivity, and may show the camera notice dialog.
	 */
	private void showMapView(final IActivityProxy act) {
		// 地图显示完成后
		mapViewEvent.refreshView(2, null);
		NaviManager.getNaviManager().initButtonTip();

		if (OutCallActivity.ecarOnMap) {
			OutCallActivity.ecarOnMap = false;
			MapNaviAnalysis.onEvent(act.getContext(), "ecar_event", "点击主页面人工导航");
			EcarUtil.checkUserFromLocal(act.getContext(), NaviManager.getNaviManager().getMapViewEvent());		
		}
		if (OutCallActivity.drivingRecorder) {
			OutCallActivity.drivingRecorder = false;
			MapToolsBar mtb = new MapToolsBar(act.getContext());
			mtb.goDrivingRecorders();
		}
		// The notice shows only while cameraDialogMap is false (MyDialog stores true on creation)
		// and ecarexit is set; TimeCount closes it after 4000 ms.
		time = new TimeCount(4000, 1000);
		boolean statement = PreferenceManager.getDefaultSharedPreferences(act.getContext()).getBoolean("cameraDialogMap", false);
		if (!statement) {
			if(OutCallActivity.ecarexit){
				dialog = new MyDialog(act.getContext(), R.style.MyDialog,act);
				time.start();
				dialog.show();
			}
		
		}
	}

	/**
	 * Creates mapViewEvent, forces landscape and reuses the same viewPara as 1021/1021, so the
	 * resend comes back through switchView to initMapView.
	 */
	private void setSplashView(IActivityProxy act) {
		mapViewEvent = new MapViewEvent(tag, viewPara, act);
		// 横屏
		((Activity) act.getContext())
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		viewPara.setActionType(1021);
		viewPara.arg1 = 1021;
		mapViewEvent.sendAction(viewPara);
	}

	/**
	 * Handles openType first, then builds the external invoker once; its callback maps each method
	 * code to a view action. Codes 2000, 2006 and 2009 wait for map initialization through the
	 * delayed handlers, while the others send at once.
	 */
	public void outCall(Intent intent,final IActivityProxy act){
		if(openType.equals("ecarAddress")){
			MapNaviAnalysis.onEvent(act.getContext(), "ecar_event", "点击主页面人工导航");
			EcarUtil.checkUserFromLocal(act.getContext(), NaviManager.getNaviManager().getMapViewEvent());		
		}else if(openType.equals("naviDrivingRecorder")){
			MapToolsBar mtb = new MapToolsBar(act.getContext());
			mtb.goDrivingRecorders();
		}
		if(!isShowOutCall ){
		    ((NaviApplication) mapViewEvent.getContext().getApplicationContext()).setTrackMode(false);
		    isShowOutCall = true;
		    Location location = ((NaviApplication) act.getContext().getApplicationContext()).getLocation();
			mBaseExternalInvoke = new BaseExternalInvoke(act.getContext(),
					intent, location) {
				@Override
				public void onResponseDataFromExternal(int scheme,
						List<Object> startInfo, List<Object> endInfo,
						int method) {
					// Replaces a null list with an empty one so the size checks below do not
					// throw.
					if(endInfo == null){
						endInfo = new ArrayList<Object>();
					}
					switch (method) {
					// Opens route search from the current position to the first external POI; with
					// no items the destination stays null.
					case 2002:
						ViewPara routePara = new ViewPara();
						POIObject[] pois = new POIObject[2];
						// 默认起点为当前地址
						pois[0] = ((NaviApplication) act.getContext().getApplicationContext()).getMyPosPoi();
						if (endInfo.size() >= 1) {
							pois[1] = PoiTransferUtil.transferPOI(endInfo.get(0));
						}
						routePara.obj = pois;
						routePara.actionType = 0;
						mapViewEvent.sendActionAndPushHistory(routePara,RouteAction.class);
						break;

					// One POIObject per external item; both branches fill the array the same way,
					// and an empty list yields an empty array.
					case 2005:
						// 启动导航
						POIObject[] naiPois = new POIObject[endInfo.size()];
						if (endInfo.size() == 1) {
							naiPois[0] = PoiTransferUtil.transferPOI(endInfo.get(0));
						} else {
							POIObject tmp = new POIObject();
							for (int i = 0; i < endInfo.size(); i++) {
								POIObject poi = PoiTransferUtil.transferPOI(endInfo.get(i));
								naiPois[i] = poi;
							}
						}
						
						poiObjs = naiPois;
						/**
						 * 获取当前地址，若失败则显示等待框并轮询，定位成功后弹出路线页面
						 */
						    POIObject poiObj = ((NaviApplication) act.getContext().getApplicationContext()).getMyPosPoi();
						    // Without a valid fix, a progress dialog appears and naviHandler
						    // polls; with one, navigation is sent at once.
						    if (poiObj == null
									|| poiObj.getLat() == -1
									|| poiObj.getLon() == -1) {
						    	showPrgressDialog(act.getContext().getResources().getString(R.string.navi_shortcut_locing));
						    	naviHandler.sendEmptyMessageDelayed(0, 200);
						    }else{
						    	naviHandler.sendEmptyMessage(1);
						    }
						break;
					// Wraps the POIs in a list with index 0 and sends it as arg1 1004, which
					// mapEntry handles by clearing overlays and showing them. Station is set to
					// false only when the count is not 1.
					case 2000:
						// 显示fav/poi
						Object[] obj = new Object[2];
						if (endInfo.size() != 1) {
						    List<POIObject> pois1 = new ArrayList<POIObject>();
							POIObject listPoi = new POIObject();
							for (int i = 0; i < endInfo.size(); i++) {
								POIObject poi = PoiTransferUtil.transferPOI(endInfo.get(i));
								poi.setStation(false);
								pois1.add(poi);
								HashMap<String , String> item = new HashMap<String , String>();
								item.put("poiName",poi.getName());
							}
							obj[0] = pois1;
							obj[1] = 0;
						}else{
							POIObject poi = new POIObject();
							poi = PoiTransferUtil.transferPOI(endInfo.get(0));
							List<POIObject> pois1 = new ArrayList<POIObject>();
							pois1.add(poi);
							obj[0] = pois1;
							obj[1] = 0;
						}
						// Set before the map shows these POIs, for NaviManager to act on at the
						// first fix.
						NaviManager.getNaviManager().doNotLockMapFirstFix = true;
						ViewPara viewPara = new ViewPara();
						viewPara.actionType = 1073742825;
						viewPara.arg1 = 1004;
						viewPara.obj = obj;
						Message msg = new Message();
						msg.obj = viewPara;
						mapInitialized.sendMessage(msg);
						break;
					// Saves each non-null item as a favorite, then opens the option screen with
					// action 3.
					case 2001:
						if(endInfo != null){
							for (int i = 0; i < endInfo.size(); i++) {
								if (endInfo.get(i)!= null) {
									POIObject poi = PoiTransferUtil.transferPOI(endInfo.get(i));
									FavoriteProviderUtil.addFavorite(extContext, poi);
								}
							}
						}
						ViewPara viewPara1 = new ViewPara();
						viewPara1.actionType = 3;
						mapViewEvent.sendActionAndPushHistory(viewPara1, OptionAction.class);
						break;
					// Car route from the first two items; with fewer than two, both ends stay
					// null. It waits for the map and then reaches naviManager.startRoute through
					// arg1 1002.
					case 2006:
						// 驾车路线
						POIObject[] rPois = new POIObject[2];
						if (endInfo.size() >= 2) {
							rPois[0] = PoiTransferUtil.transferPOI(endInfo
									 .get(0));
							rPois[1] = PoiTransferUtil.transferPOI(endInfo
									 .get(1));
						}
						RouteBean rb = new RouteBean();
						rb.setWayType(RouteBean.WayType.CAR);
						rb.setStartPoi(rPois[0]);
						rb.setEndPoi(rPois[1]);
						 
						ViewPara vp = new ViewPara();
						vp.setActionType(1073742825);
						vp.arg1 = 1002;
						vp.setObj(rb.getPoiArray());
						Message msg1 = new Message();
						msg1.obj = vp;
						mapInitialized.sendMessage(msg1);

						break;
					// Both codes run a bus route search in RouteAction right away, with no wait
					// for the map.
					case 2007:
					case 2008:
						// 公交
						POIObject[] brPois = new POIObject[2];
						if(endInfo.size()>=2){
							// 将第一个结果和第二个结果给公交路线搜索，起点，终点
							brPois[0] = PoiTransferUtil.transferPOI(endInfo.get(0));
							brPois[1] = PoiTransferUtil.transferPOI(endInfo.get(1));
						}
						
						RouteBean bRb = new RouteBean();
						bRb.setWayType(RouteBean.WayType.BUS);
						bRb.setStartPoi(brPois[0]);
						bRb.setEndPoi(brPois[1]);					 
						FuncPara fp = new FuncPara();
						fp.arg1=0;fp.arg2=1;fp.arg3 = MapViewEvent.class.getName();
						fp.setActionType(397313);
						fp.obj = bRb;
						mapViewEvent.sendActionAndPushHistory(fp, RouteAction.class);
						break;
					// Walking route from the first two items, sent through mapInitialized2 so
					// RouteAction gets it only after the map is ready.
					case 2009:
						// 步行路线
					         List<Object> localPois = endInfo;
						POIObject[] lPois = new POIObject[2];
						if (localPois.size() >= 2) {
							// 将第一个结果和第二个结果给步行路线搜索，起点，终点
							lPois[0] = PoiTransferUtil.transferPOI(endInfo.get(0));
							lPois[1] = PoiTransferUtil.transferPOI(endInfo.get(1));
						}
						RouteBean lrb = new RouteBean();
						lrb.setWayType(RouteBean.WayType.WALK);
						lrb.setStartPoi(lPois[0]);
						lrb.setEndPoi(lPois[1]);
						FuncPara ffp = new FuncPara();
						ffp.arg1=0;ffp.arg2=1;ffp.arg3 = MapViewEvent.class.getName();
						ffp.setActionType(397315);
						ffp.obj = lrb;					
						Message walkMessage = new Message();
						walkMessage.obj = ffp;
						mapInitialized2.sendMessage(walkMessage);
						break;
					default:
						break;
					}
				}
				@Override
				public void onRequestStateChanged(int state) {
				}
			};
		}
	}

	/**
	 * Builds a new dialog only when none is showing. It uses extContext, so initCheck must already
	 * have run.
	 */
	private void showPrgressDialog(String msg) {
		if (checkProgressDialog == null || !checkProgressDialog.isShowing()) {
			checkProgressDialog = new ProgressDialog(extContext);
			checkProgressDialog.setMessage(msg);
			checkProgressDialog.setCanceledOnTouchOutside(false);
			checkProgressDialog.show();
		}
	}
	/**
	 * Clearing the field matters because naviHandler checks isShowing; dismissing here also
	 * cancels a pending navigation.
	 */
	private void dismissPrgressDialog() {
		if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
			checkProgressDialog.dismiss();
			checkProgressDialog = null;
		}
	}
	/**
	 * Copies a POI returned from the search or map modules into the history node. It then restores
	 * that node's UI data and hides the overlay. If history remains, it refreshes and, for a
	 * return from route to map, sends navi event 5; input from the voice module is also processed.
	 */
	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		ViewPara hisViewPara = curHistoryNode.viewPara;
		// The history node is refreshed right away only when its action type is 1021.
		if (viewPara.srcTag.equals(new ModType(SearchAction.class.getName()))||viewPara.srcTag.equals(new ModType(MapAction.class.getName()))) {
			POIObject poi = (POIObject) viewPara.getObj();
			if (poi != null) {
				hisViewPara.obj = poi;
				switch (hisViewPara.actionType) {
				case 1021:
					mapViewEvent.refreshView(hisViewPara.actionType, hisViewPara);
					break;
				}
			}
		}
		mapViewEvent.reStoreUIData(curHistoryNode.UIData);
		removeView(act);
		// checkHistoryZero already resets the map and handles voice input when history is empty,
		// so the refresh below runs only while history remains.
		if (!checkHistoryZero(act)) {
			if (viewPara.tag.toString().equals(MapAction.class.getName())
					&& viewPara.srcTag.toString().equals(RouteAction.class.getName())) {
				NaviManager.getNaviManager().sendNaviViewEvents(5);
			}
			mapViewEvent.doRefreshView(viewPara);
			ModType mt = new ModType(AutoVoiceAction.class.getName());
			if (viewPara.srcTag.equals(mt)) {
				voiceInstruction.dealVoiceInstruction(act.getContext(),
						(MapViewEvent) act.getCurrViewEvent(), viewPara);
				act.findViewById(R.id.auto_voice_area).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * When no history is left it sends navi events 34 and 5, refreshes the map in mode 1 and
	 * handles voice input, then returns true; otherwise it returns false with no side effects.
	 */
	private boolean checkHistoryZero(IActivityProxy act) {
		if (this.getHistorySize() > 0) {
			return false;
		}
		NaviManager.getNaviManager().sendNaviViewEvents(34);
		NaviManager.getNaviManager().sendNaviViewEvents(5);
		mapViewEvent.refreshView(1, null);
		ModType mt = new ModType(AutoVoiceAction.class.getName());
		if (viewPara.srcTag.equals(mt)) {
			voiceInstruction.dealVoiceInstruction(act.getContext(),
					(MapViewEvent) act.getCurrViewEvent(), viewPara);
			act.findViewById(R.id.auto_voice_area).setVisibility(View.GONE);
		}
		return true;
	}

	/**
	 * Hides whatever overlay FrameHelper is showing for this proxy.
	 */
	protected void removeView(IActivityProxy proxy) {
		FrameHelper.hideView(proxy);
	}


	/**
	 * Must run before switchView, whose branches use viewFactory and voiceInstruction.
	 */
	@Override
	public void init() {
		viewFactory = new MapViewFactory();
		voiceInstruction = VoiceInstruction.getInstance();
	}


	/**
	 * addSubViewAction must come before getViewEventByName, which finds the event by class name to
	 * register its listener on the layout parent.
	 */
	private void cutImage(IActivityProxy act) {
		MapNaviAnalysis.onEvent(act.getContext(), "other_event", "截图");
		LayoutInflater li = (LayoutInflater) act.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.cut_mapimage, null);
		((TextView) view.findViewById(R.id.text_title)).setText("截图");
		IViewEvent ve = new CutMapImageViewEvent(tag, viewPara, act);
		// 给下个目标view赋子element view的control和factory
		ve.setViewFactory(viewFactory);
		// 给当前view加子element view的control
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, view);

		// 给当前view的子element view的control register listener
		CutMapImageViewEvent ive = (CutMapImageViewEvent) act
				.getCurrViewEvent().getViewEventByName(
						CutMapImageViewEvent.class.getName());
		ive.registerListener(FrameHelper.getLayoutParent(act));
	}

	/**
	 * The layout comes from R.layout.layout_camera_dialog; the act field supplies the context for
	 * the preference write.
	 */
	private class MyDialog extends Dialog {
		private IActivityProxy act;
		public MyDialog(Context context,IActivityProxy act) {
			super(context);
			this.act=act;
		}
		public MyDialog(Context context, int theme,IActivityProxy act) {
			super(context, theme);
			this.act=act;
		}
		
		/**
		 * Stores cameraDialogMap as true on first creation, so showMapView does not show this
		 * dialog again.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_camera_dialog);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act.getContext())
					.edit();
			editor.putBoolean("cameraDialogMap", true);
			editor.commit();
		}
	}
	/**
	 * Closes the shared dialog field when the countdown ends; individual ticks do nothing.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			dialog.dismiss();
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}
	}
	
}
