/*
 * Turns a recognised voice command into a map or navigation action. A single shared instance
 * receives a ViewPara through dealVoiceInstruction. When the ViewPara's arg1 is 1, its obj is an
 * end POI for a simulated route. Otherwise its obj is an MAitalkResult, and the command number
 * read from it selects a private helper. The helpers either send numbered events through the
 * NaviManager singleton, change settings on NaviApplication, start a route from the current
 * position, or open an OptionAction screen through the MapViewEvent while recording it in history.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.widget.Toast;

import com.ellaza.android.aitalk.MAitalkResult;
import com.ellaza.android.aitalk.MAitalkSlot;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.CityActivity;
import com.ellaza.yijia.android.mapbarmap.map.ConfirmExit;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

/**
 * 语音导航
 * 
 */
public class VoiceInstruction {
	/**
	 * Created on the first getInstance call and reused for the life of the process.
	 */
	private static VoiceInstruction instance;
	/**
	 * Synchronized, so two threads that call this at the same time still share one instance.
	 */
	public static final synchronized VoiceInstruction getInstance() {
		if (instance == null)
			instance = new VoiceInstruction();
		return instance;
	}
	/**
	 * 语音命令类型
	 */
	public enum VoiceType {
		/**
		 * The search, nearby, route, user, zoomin and zoomout values are passed as the argument of
		 * view event 25.
		 */
		search,nearby,route,sercie,user,zoomin,zoomout
	}
	
	//搜索
	public static final String[] SEARCH_KEY=
		{"去+地名","搜索+地名","导航到+地名","我要去+地名","我想去+地名",
		 "我要找+地名","我想到+地名","请带我去+地名","请带我到+地名",
		 "地名+怎么走","地名+怎么去","地名+在哪","带我到+地名","带我去+地名",
		 "地名+在什么地方"};
	
	//附近
	public static final String[] NEARBY_KEY=
		{"附近的+类型名","周边的+类型名","旁边的+类型名","我附近的+类型名",
		 "我周边的+类型名","周围的+类型名","我周围的+类型名","身边的+类型名",
		 "我身边的+类型名"};
	//切换到xx地图
	public static final String[] CHANGECITY_KEY=
		{"显示+城市名+地图","打开+城市名+地图","切换到+城市名+地图","切换+城市名+地图",
		 "显示+城市名","打开+城市名","切换到+城市名","切换+城市名"};
	
	//模糊匹配关键字除去后缀的list
	public static final String[] END_WITH=
		{"\u554a","\u54ce","\u5509","\u5440","\u54df","\u54c8","\u54b3","\u55e8","\u5475","\u55ec",
		 "\u563f","\u55e8","\u54fc","\u56af","\u5443","\u55ef","\u5582","\u5662","\u54e6","\u5684",
		 "\u54a6","\u7109","\u77e3","\u4e4e","\u5c14","\u8036","\u4e86","\uff0c","\u3002","\uff1f"};
	
	//模糊匹配关键字除去前缀的list
	public static final String[] START_WITH=
		{"请问","请教","请说","请"};

	//匹配城市名时的例外关键字
	public static final String[] KEYWORD_EXCEPTION_CITYINDEXOF=
		{"火车站","政府","市政府"};
	
	//关键字匹配的例外词
	public static final String[] KEYWORD_EXCEPTION_INDEXOF=
		{"酒楼","大酒楼","饭店","大饭店","大厦","宾馆","火锅","美食",
		 "拉面","小吃","美味","水煮鱼","麻辣烫","烤鱼","建筑","证券",
		 "华联","中心","馄饨","联络处","驻京","驻沪","银行","街","道",
		 "路","食府"};
	
	//语音动画播放关键字list
	public static final String[] ANIMATION_KEY=
		{"回家","去公司","我的位置","定位","我在哪","放大","缩小","去+地名","我要去+地名","导航到+地名",
		 "地名","地名+怎么走","地名+怎么去","地名+在哪","显示+城市名","打开+城市名","带我到+地名","搜索+地名","我想去+地名","我要找+地名",
		 "我附近的+类型名","我周边的+类型名","显示+城市名+地图","打开+城市名+地图","周围的+类型 ","我周围的+类型","我想到+地名","请带我去+地名 ","请带我到+地名",
		"附近的+类型名","周边的+类型名","旁边的+类型名"};
	
	/**
	 * Read together with ARABIC_NUM: the entries at the same index are paired.
	 */
	public static final String[] CHINESE_NUM=
		{"一","二","三","四","五","六","七","八","九","十"};
	
	public static final String[] ARABIC_NUM=
		{"1","2","3","4","5","6","7","8","9","1"};

	/**
	 * Spoken words that accept a choice.
	 */
	public static final String[] SELECT_FIRST_KEY=
	   {"ok","对的","好的","是的"};
	
	/**
	 * Holds the context passed to the latest myPosition call.
	 */
	private Context mContext=null;;
	
	private VoiceInstruction(){}
	/**
	 * 执行语音导航命令
	 * @param context
	 * @param ve
	 * @param vp
	 */
	
	public final void dealVoiceInstruction(Context context,MapViewEvent ve,ViewPara vp) {
		/**
		 * 是否为模拟动画
		 */
		if(vp.arg1==1){
			// In this branch vp.obj must be a POIObject, not a recognition result.
			simulateNavi(context,vp);
		}else{
			boolean simulating=false;
		// A null result or an empty slot list does nothing at all.
		MAitalkResult rlt = (MAitalkResult)vp.obj;
		if (rlt != null && ! rlt.mSlotList.isEmpty()) {
			MAitalkSlot my_slot = rlt.mSlotList.get(0);
			// Only the first item id of the first slot is read; every other slot and item is
			// ignored.
			int my_nItemId = my_slot.mItemIds[0];
			// These command ids are refused with a toast while a simulated route is running, so a
			// search or a new route cannot start during the simulation.
			if(my_nItemId==1||my_nItemId==2||my_nItemId==3||my_nItemId==4||my_nItemId==7||my_nItemId==8){
				if(NaviManager.getNaviManager().getNaviController().isSimulating()){
					simulating=true;
					Toast.makeText(context, context.getResources().getString(R.string.toast_text_issimulation), Toast.LENGTH_SHORT).show();
				}
			}
			if(!simulating){
				// Any id without a case here, including 4, falls through with no action.
				switch (my_nItemId) {
				case 1:
					startSearch(ve);
					break;
				case 2:
					startNearby(context,ve);
					break;
				case 3:
					startRoute(ve);
					break;
				// 我的位置
				case 5:
				// All of these ids lead to the same centring on the current position.
				case 6:
				case 35:
				case 39:
				case 40:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
					myPosition(context);
					break;
				// 回家 / 去公司
				case 7:
				// The id is forwarded because favoriteAddressNavi picks home or company from it.
				case 8:
				case 36:
				case 37:
				case 38:
					favoriteAddressNavi(context,my_nItemId);
					break;
				case 9:
					setSoundEnable(true);
					break;
				case 10:
					setSoundEnable(false);
					break;
				case 11:
					new ConfirmExit().exit(context,ve);
					break;
				case 12:
					NaviManager.getNaviManager().sendNaviViewEvents(25,
							VoiceType.zoomin);
					break;
				case 13:
					NaviManager.getNaviManager().sendNaviViewEvents(25,
							VoiceType.zoomout);
					break;
				// 白天模式
				case 14:
					// The localized label is sent only as the analytics event name.
					String str= context.getString(R.string.option_night_mode_day);
					 MapNaviAnalysis.onEvent(context, str);
					((NaviApplication)context.getApplicationContext()).setNightMode(context, 1);
					((NaviApplication)context.getApplicationContext()).setMapNightMode(context, 1);
					break;
				// 夜间模式
				case 15:
					String str2= context.getString(R.string.option_night_mode_night);
					MapNaviAnalysis.onEvent(context, str2);
					((NaviApplication)context.getApplicationContext()).setNightMode(context, 2);
					((NaviApplication)context.getApplicationContext()).setMapNightMode(context, 2);
					break;
				// 地图显示模式
				case 16:
					String naviStr = context.getString(R.string.option_map_display_mode_1);
					MapNaviAnalysis.onEvent(context, "option_event",naviStr);
					// The same mode value goes to the live map view through event 29 and into the
					// saved setting. Cases 16, 17 and 18 use 1, 2 and 4.
					NaviManager.getNaviManager().sendNaviViewEvents(29 ,
							1);
					((NaviApplication)context.getApplicationContext()).setDisplayMode(context, 1);
					break;
				case 17:
					String strdisplay = context.getString(R.string.option_map_display_mode_2);
					MapNaviAnalysis.onEvent(context, "option_event",strdisplay);
					NaviManager.getNaviManager().sendNaviViewEvents(29 ,
							2);
					((NaviApplication)context.getApplicationContext()).setDisplayMode(context, 2);
					break;
				case 18:
					String navi3d = context.getString(R.string.option_map_display_mode_3);
					MapNaviAnalysis.onEvent(context, "option_event",navi3d);
					NaviManager.getNaviManager().sendNaviViewEvents(29 ,
							4);
					((NaviApplication)context.getApplicationContext()).setDisplayMode(context, 4);
					break;
				// 打开路况
				case 21:
					NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
					// Event 24 carries the same flag just set on the map controller, so the view
					// reflects the traffic state.
					NaviManager.getNaviManager().sendNaviViewEvents(24,true);
					break;
				case 24:
					NaviManager.getNaviManager().sendNaviViewEvents(25,
							VoiceType.user);
					break;
				case 25:
					favoriteAddress(ve);
					break;
				case 26:
					historyDestination(ve);
					break;
				case 27:
					 myFavorite(ve);
					break;
				case 30:
				case 31:
					help(ve);
					break;
				case 32:
				case 33:
					 set(ve);
					break;
				// 城市列表
				case 34:
					MapNaviAnalysis.onEvent(context, "option_event", "进入城市列表");
					Intent intentFavorite =new Intent(context, CityActivity.class);
					((Activity)context).startActivity(intentFavorite);
					break;
				case 41:
					// Id 41 repeats case 21 and turns traffic on.
					NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
					NaviManager.getNaviManager().sendNaviViewEvents(24,true);
					break;
				// 关闭路况
				case 42:
					// Traffic is switched off on the controller first, then event 24 reports false
					// to the view.
					NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(false);
					NaviManager.getNaviManager().sendNaviViewEvents(24,false);
					break;
					
				}
			
			}
			  }
	       }
		}
	
	
	/**
	 * 
	 * @param context
	 * @param viewPara  obj为终点Poi
	 */
	private void simulateNavi(Context context,ViewPara viewPara){
		// 模拟动画
		/** 摸拟起点  */
		POIObject fromItem = ((NaviApplication)context.getApplicationContext()).getMyPosPoi();
		POIObject toItem = (POIObject) viewPara.obj;
		// The first element is the start and the second is the end, the same layout
		// favoriteAddressNavi builds.
		POIObject[] poiItem = {fromItem, toItem};
		ViewPara vp = new ViewPara();
		vp.obj = poiItem;
		NaviManager.getNaviManager().startRoute(vp);
	}
	
	private void setSoundEnable(boolean bEnable){
		
	}
	
	/**
	 * 
	 * @param aContext  定位要用到的
	 */
	private void myPosition(Context aContext){
		// Sets map operation type 1 on the controller before the map is recentred or locked.
		NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
		mContext=aContext;
		NaviApplication myNaviApp = (NaviApplication)aContext.getApplicationContext();
		// A latitude greater than 0 sets the centre POI and animates the map there. A latitude of
		// 0 or below locks the map to the position instead.
		if(myNaviApp.getMyPosPoi().getLat()>0){
			myNaviApp.setCenterPoi(myNaviApp.getMyPosPoi());
			// Longitude becomes the point's x and latitude its y, both as integer coordinates.
			Point ctrPt = new Point(myNaviApp.getMyPosPoi().getLon(), myNaviApp.getMyPosPoi().getLat());
			NaviManager.getNaviManager().getNaviMapView().getController().animateTo(ctrPt);
		}else{
			NaviManager.getNaviManager().getNaviController().doLockMap(true);
		}
	}
	
	private void favoriteAddressNavi(Context context,int naviType){
		POIObject endPoi=null;
		boolean isNoAddr=false;
		// Slot 1 holds the home address and slot 2 holds the company address.
		POIObject homePoi = FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, true);
		POIObject companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(context, 2, true);
		// The "set your address" toast appears when the requested address is not stored or there is
		// no current position.
		if(homePoi == null && companyPoi == null){
			isNoAddr=true;
		}else{
			// 8及以上为去公司，其余为回家
			if(naviType>=8){
				endPoi=companyPoi;
			}else{
				endPoi = homePoi;
			}
			/** 摸拟起点 */
			POIObject fromItem = ((NaviApplication)context.getApplicationContext()).getMyPosPoi();
			if(fromItem==null || endPoi==null){
				isNoAddr=true;
			}
			
			if(!isNoAddr){				
				POIObject[] poiItem={fromItem, endPoi};
				ViewPara vp=new ViewPara();
				vp.obj=poiItem;
				// The route starts only when both ends are known.
				NaviManager.getNaviManager().startRoute(vp);
			}
			
		}
		if(isNoAddr){
			Toast.makeText(context,context.getResources().getString(R.string.toast_text_setaddress), 2000).show();
		}
	}
	
	/**
	 * 常用地址
	 * @param ve
	 */
	private void favoriteAddress(MapViewEvent ve){
		ViewPara vp=new ViewPara();
		// The string "2" and the fixed action type together tell OptionAction which screen to
		// open.
		vp.setObj("2");
		vp.actionType=1073741915;
		// Pushing history lets the user go back to the map from the opened screen.
		ve.sendActionAndPushHistory(vp, OptionAction.class);
	}

	private void myFavorite(MapViewEvent ve) {
		ViewPara optionPara = new ViewPara();
		// Action type 3 opens the favourites screen.
		optionPara.setActionType(3);
		ve.sendActionAndPushHistory(optionPara, OptionAction.class);
	}
	
 	/**
 	 * 进入历史目的地
 	 * @param ve
 	 */
	private void historyDestination(MapViewEvent ve) {
		ViewPara optionPara = new ViewPara();
		// Action type 2 opens the destination history.
		optionPara.setActionType(2);
		ve.sendActionAndPushHistory(optionPara, OptionAction.class);
	}
	
	/**
	 * 帮助界面
	 * @param ve
	 */
	private void help(MapViewEvent ve) {
		ViewPara vp=new ViewPara();
		// Action type 8 opens the help screen.
		vp.actionType=8;
		ve.sendActionAndPushHistory(vp, OptionAction.class);
	}

	/**
	 * 设置界面
	 * @param ve
	 */
	private void set(MapViewEvent ve) {
		ViewPara vp=new ViewPara();
		// Action type 10 opens the settings screen.
		vp.actionType= 10;
		ve.sendActionAndPushHistory(vp, OptionAction.class);
	}
	
	/**
	 * 开始搜索
	 * @param ve
	 */
	private void startSearch(MapViewEvent ve){
		// The navi view handles event 25 with the search type.
		NaviManager.getNaviManager().sendNaviViewEvents(25,
				VoiceType.search);
	}
	
	private void startNearby(Context context,MapViewEvent ve){
		// Sends the nearby type through the same event 25.
		NaviManager.getNaviManager().sendNaviViewEvents(25,
				VoiceType.nearby);
	}
	
	private void startRoute(MapViewEvent ve){
		// Sends the route type through event 25, the same path used for search and nearby.
		NaviManager.getNaviManager().sendNaviViewEvents(25,
				VoiceType.route);
	}
	
}
