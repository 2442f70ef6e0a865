/*
 * Routes option-screen action codes: it defines the integer action types shared with the tasks and
 * views, and action() dispatches each incoming ActPara. Display-only codes become a ViewPara
 * handed to viewHandle.staticSwitch. List codes first run a synchronous module call through
 * funcHandle and attach its result. Code 5005 cancels a module task. Code 3002 rewrites the action
 * type into one of three refresh events and, like any unlisted code, then passes on to
 * ActionControlAbs.action.
 */
package com.ellaza.yijia.android.mapbarmap.option.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionDetailViewEvent;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionStationInfoEvent;
import com.ellaza.yijia.android.mapbarmap.option.view.PoiDetailViewEvent;

public class OptionAction extends ActionControlAbs {
	
	public static final int OPTION_OFTEN_ADDRESS = 1;//常用地址
	public static final int OPTION_HISTORICAL_DESTINATIONS = 2;//历史目的地
	public static final int OPTION_USER_FAVORITE = 3;//我的收藏点
	
	//E驾U行
	public static final int OPTION_E_DRIVER_FUN = 18;
	/**
	 * Evaluates to 19; EDriveTask stamps this type on the list result it sends back to the view.
	 */
	public static final int REFRESH_E_DRIVER_LIST = 1+18;

	public static final int REQUEST_STATION_FUNC = 10000+1;
	/**
	 * These three values are computed when the class loads, from the event classes' names via
	 * ViewEventAbs.getSerial_id. They are not compile-time constants, so they cannot be case
	 * labels; the 3002 branch assigns them to actionType instead.
	 */
	public static final int REFRESH_STATION_ACTION = ViewEventAbs.getSerial_id(OptionStationInfoEvent.class.getName());
	public static final int REFRESH_POI_ACTION =  ViewEventAbs.getSerial_id(PoiDetailViewEvent.class.getName());	 
	public static final int REFRESH_OPTION_DETAIL_ACTION = ViewEventAbs.getSerial_id(OptionDetailViewEvent.class.getName());
	

	//E驾如行
	public static final int E_DRIVER_LIST = 1900+1; // 请求E驾如行列表
	public static final int E_DRIVER_DETAIL = 1900+2; // 请求E驾如行详情
	/**
	 * Evaluates to 1903; EDriveDetailTask stamps it on the parsed detail it sends.
	 */
	public static final int REFRESH_E_DRIVER_DETAIL = E_DRIVER_DETAIL+1; // 更新E驾如行详情界面
	
	//行车记录仪
	//启动行车记录仪
	public static final int OPTION_SETTING_DRIVINGRECORDER = 80+18; // 启动行车记录仪
	//设置系统行车记录仪
	public static final int OPTION_SETTING_TRACE = 80+19; // 轨迹设置
	
	public static final int OPTION_SETTING_FUNTION_ASSIST = 100; // 功能辅助
	
	//设置系统相关
	public static final int OPTION_GESTURE = 80+4; //快速手势
	public static final int OPTION_SYSTEM_APPSUGGEST = 13;
	public static final int OPTION_INTRODUCE_MAPBAR = 14; // 关于
	public static final int OPTION_WEBVIEW = 15; // 免责声明-----加载网页
	public static final int OPTION_SYSTEM_SETTING = 10; // 系统设置
	public static final int OPTION_ADVICE_FEEDBACK = 11; // 意见反馈
	public static final int OPTION_VERSION_INFO = 9; // 版本信息
	public static final int OPTION_HELP_INFO = 8; // 帮助信息
	
	public static final int OPTION_DISCLAIMER =  81+0;//免责声明--电子免责声明


	public static final int OPTION_VOICE_COMMAND =  82;//免责声明--语音口令
	public static final int OPTION_ICON_EXPLAIN =  80;//地图标注--图标说明
	public static final int INVERSEGEOCODE_ACTION =  80+3; //逆地理编码跳转 打开详细地图
	public static final int OPTION_DESTINATION_INFO = 1073741844; //目的地详情
	public static final int OPTION_STATION_DETAILS = 1073741845; //客运 站点详情	
	public static final int OPTION_DETAIL_INFO = 1073741846; //详情页
	public static final int OPTION_MAIN_TAB = 1073741915; //返回主页从tab区打开
		
	
	//sdcard 
	public static final int OPTION_VIEW_SDCARD_HOME = 1024;
	public static final int OPTION_VIEW_SDCARD_RESULT = 1025;
	
	public static final int OPTION_NEW_FEATURE = 17;
	public static final int REFRESH_CITY_TYPE = 16;
	public static final int OPTION_SEARCH_POI_DETAIL_ACTION = 12;

	public OptionAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	
	@Override
	public void action(ActPara actParam) {
		// Cases stacked without a break share one body, so adding a code to a group gives it that
		// group's handling.
		switch(actParam.actionType) {
		case OPTION_DISCLAIMER:		
		case OPTION_VOICE_COMMAND:	
		case OPTION_ICON_EXPLAIN:
		case OPTION_DESTINATION_INFO:
		case OPTION_STATION_DETAILS:
		case OPTION_HELP_INFO:
		case OPTION_VERSION_INFO:
		case OPTION_SYSTEM_SETTING:
		//行车记录仪
		case OPTION_SETTING_DRIVINGRECORDER:
		case OPTION_SETTING_TRACE: {
			// The view switch receives a copy of the action's fields; no module work runs for
			// these codes.
			ViewPara viewParam=ViewPara.copyFromActPara(actParam);
			viewHandle.staticSwitch(viewParam);
		}
		break;
		
		case OPTION_HISTORICAL_DESTINATIONS:
		case OPTION_OFTEN_ADDRESS:
		case OPTION_USER_FAVORITE: {
			// synchFunc returns its result directly, and the view gets that object, null included,
			// in viewParam.obj.
			FuncPara fp = FuncPara.copyFromActPara(actParam);
			Object obj = funcHandle.synchFunc(fp);
			ViewPara viewParam = ViewPara.copyFromActPara(actParam);

			viewParam.obj = obj;
			viewHandle.staticSwitch(viewParam);
		}
		break;
		case 5005: // 取消异步任务
			// The same object is handed to the module, so a caller must send a FuncPara here; any
			// other ActPara subtype fails the cast.
			this.funcHandle.cancelTask((FuncPara)actParam);
			break;
		case 3002: { // 异步任务返回结果，按arg1转换为对应的刷新事件
			// arg1 picks the refresh target: 100 gives the station event, 200 the POI event, and
			// any other value, 0 included, the option-detail event.
			int actionResponse = actParam.arg1;
			if (actionResponse == 100) {
				actParam.actionType = REFRESH_STATION_ACTION;
			} else if (actionResponse == 200) {
		    	actParam.actionType =REFRESH_POI_ACTION;
			} else {
		    	actParam.actionType=REFRESH_OPTION_DETAIL_ACTION;
			}
		}
		// The 3002 case has no break, so after its rewrite control falls through here and the base
		// class handles the refresh event under the new type.
		default:
			super.action(actParam);
		}
	}

}
