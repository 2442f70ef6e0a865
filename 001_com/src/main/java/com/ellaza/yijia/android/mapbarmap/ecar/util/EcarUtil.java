/*
 * Static helpers for the ecar flow: string settings kept in the default SharedPreferences, a gate
 * for the start button, and common request headers. checkUserFromLocal first calls isInService,
 * which sends action 10017 and stops when the last service query stored under
 * ECAR_SERVICE_LAST_TIME is missing or over a day old. Otherwise it drops clicks within 2 s of the
 * last accepted one and shows progress. It then sends action 10006 if isRegister holds, or opens
 * registration (10001). Mutable statics (oldTime, the cached icon visibility, the flags) keep
 * state between calls.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.util.HashMap;

public class EcarUtil {
	
	public static final String FREE_PRODUCT_ID = "18";// 免费产品ID

	public static String ECAR_CID = "ecar_cid";// sp中存储的key
	public static String ECAR_IMEI = "ecar_imei";// sp中存储的key
	public static String ECAR_IMSI = "ecar_imsi";// sp中存储的key
	public static String ECAR_PHONE = "ecar_phone";// sp中存储的key
	public static String ECAR_PRODUCT_TYPE = "ecar_product_type";
	public static String ECAR_NUM = "ecar_num";
	public static String ECAR_SERVICE_PHONE = "ecar_service_phone";
	public static String ECAR_SERVICE_LAST_TIME = "ecar_service_last_time";
	public static boolean isShowRegisterIntroduce = true;// 判断是否显示带介绍的注册界面
	public static boolean BUY_AGAIN = false;// 判断是否弹购买按钮
	
	public static int START_NAVI_FALG = 1; // 1:验证用户 2：人工导航列表 3：人工开启导航
	public static boolean isClickable = true;
	
	private static long oldTime = 0; 

	public static String ECAR_SHOW_ICON = "ecar_show_icon";
	
	/**
	 * After the first read this caches the stored value, so later changes to the key made other
	 * than through setEcarIconVisibility are not seen.
	 */
	private static int isEcarIconVisible = -1;// -1：尚未从sp中读取
	
	public static int freeProductCase = -1;

	public static void checkUserFromLocal(Context context,
			ViewEventAbs mViewEvent) {
		// 人工导航验证用户，服务期限过期时先重新查询
		if (isInService(context, mViewEvent)) {
			
			// The debounce only runs once the service check has passed. Example: oldTime 10000,
			// call at 11500 gives 1500 < 2000 and returns with oldTime unchanged, so a call at
			// 12100 proceeds.
			long currTime = System.currentTimeMillis();
			//防止多次快速点击
			if (currTime - oldTime < 2000) {
				return;
			} else {
				oldTime = currTime;
			}
			
			RouteTools.isProgressVisible(context, true);
			// 判断用户是否已经进行注册，如果已注册，直接调用人工导航验证；如果没有注册，跳到注册界面
			String cid = getParaFromSP(context, ECAR_CID);
			if (isRegister(context)) {
				uploadStartInfo(context, mViewEvent, cid);
			} else {
				registerUserInfo(context, mViewEvent);
			}
		}
	}

	public static int getEcarIconVisibility(Context context) {
		if(isEcarIconVisible < 0) {
			String iconVis = getParaFromSP(context, ECAR_SHOW_ICON);
			// A missing key becomes "0", which equals View.VISIBLE, so the icon counts as shown by
			// default. A non-numeric stored value makes parseInt throw NumberFormatException.
			if(iconVis == null || iconVis.length() == 0) {
				iconVis = "0";
			}
			isEcarIconVisible = Integer.parseInt(iconVis);
		}
		
		return  isEcarIconVisible;
	}
	
	public static void setEcarIconVisibility(Context context, int visible) {
		isEcarIconVisible = visible;
		// The cache is updated before the write, so getEcarIconVisibility returns the new value at
		// once.
		saveParaToSP(context, ECAR_SHOW_ICON, "" + visible);
	}
	
	/*
	 * 设置主页电话icon的显示与隐藏，并通知导航界面
	 */
	public static void setEcarIconShowInMainPage(Context context, boolean isShow) {
		// Each branch stores the visibility and then sends a different navi view event.
		if(isShow) {
			setEcarIconVisibility(context, View.VISIBLE);
			NaviManager.getNaviManager().sendNaviViewEvents(54);
		} else {
			setEcarIconVisibility(context, View.GONE);
			NaviManager.getNaviManager().sendNaviViewEvents(55);
		}
	}
	

	/**
	 * 距上次查询服务期限超过一天（或从未查询）时，重新查询服务期限并返回false
	 */
	private static boolean isInService(Context context, ViewEventAbs mViewEvent) {
		boolean isInService = true;
		String time = getParaFromSP(context, ECAR_SERVICE_LAST_TIME);
		// An empty string means no query was ever stored. Otherwise the age is compared against
		// 86,400,000 ms (one day). Returning false makes checkUserFromLocal skip this click
		// entirely, and the progress shown here is left visible.
		if (time.length() == 0
				|| (System.currentTimeMillis() - Long.parseLong(time) > 1000 * 60 * 60 * 24)) {
			RouteTools.isProgressVisible(context, true);
			FuncPara mFuncPara = new FuncPara();// 发送action
			mFuncPara.setActionType(10017);
			mViewEvent.sendAction(mFuncPara, EcarAction.class);
			isInService = false;
		}
		return isInService;
	}

	public static boolean isRegister(Context context) {
		boolean isRegister = false;
		String cid = getParaFromSP(context, ECAR_CID);
		// Registered only when a cid is stored, the current IMSI is non-null, and it matches the
		// stored IMSI ignoring case. A changed IMSI therefore counts as unregistered even with a
		// saved cid.
		boolean isCidNull = StringUtil.isNull(cid);
		if (!isCidNull) {
			String currIMSI = ((NaviApplication) context.getApplicationContext()).getIMSI();
			if (!StringUtil.isNull(currIMSI)) {
				String localIMSI = getParaFromSP(context, ECAR_IMSI);
				isRegister = currIMSI.equalsIgnoreCase(localIMSI);
			}
		}
		return isRegister;
	}

	/*
	 * 发送一键上传请求，带上当前时间和本地存储的cid
	 */
	private static void uploadStartInfo(Context context,
			ViewEventAbs mViewEvent, String cid) {
		Utils.writeEcarLog(1, "一键上传:开始请求");
		// Per its field comment, 1 marks the user-verification stage for the action handler.
		START_NAVI_FALG = 1;
		FuncPara mFuncPara = new FuncPara();// 发送action
		mFuncPara.setActionType(10006);
		// Index 0 carries the request time as a string and index 1 carries the stored cid.
		String[] values = new String[] {System.currentTimeMillis()+"", cid };
		if (values != null && values.length == 2) {
			mFuncPara.obj = values;
			mViewEvent.sendAction(mFuncPara, EcarAction.class);
		}
	}

	/*
	 * 跳转到注册界面
	 */
	private static void registerUserInfo(Context context, ViewEventAbs mViewEvent) {
		// Hides the progress that checkUserFromLocal showed before switching views. The view is
		// pushed to history.
		RouteTools.isProgressVisible(context, false);
		EcarUtil.setShowRegisterIntroduce(true);
		ViewPara mViewPara = new ViewPara();
		mViewPara.setActionType(10001);
		mViewEvent.sendActionAndPushHistory(mViewPara, EcarAction.class);
		MapNaviAnalysis.onEvent(context, "ecar_event", "进入注册页面");
	}

	/*
	 * 保存字符串到sp中
	 */
	public static void saveParaToSP(Context context, String key, String para) {
		SharedPreferences msharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor mEditor = msharedPreferences.edit();
		mEditor.putString(key, para);
		// commit writes synchronously and returns only after the write finishes.
		mEditor.commit();
	}

	/*
	 * 从sp中读取字符串，不存在时返回空串
	 */
	public static String getParaFromSP(Context context, String key) {
		SharedPreferences msharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return msharedPreferences.getString(key, "");
	}

	public static HashMap<String, String> getCommonHeader(POIObject naviDest) {
		String lat = "", lon = "";
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("protocolVersion", "1.0.0");
		// The id is the current time in ms, so two calls within the same millisecond share an id.
		headers.put("requestId", System.currentTimeMillis() + "");
		headers.put("manuId", "0123456789123");
		headers.put("OS", "Android" + Build.VERSION.RELEASE);
		headers.put("language", "zh_cn");
		headers.put("triggerType", "0");
		// With no destination, latitude and longitude are sent as empty strings.
		if (naviDest != null) {
			lat = naviDest.getLat() + "";
			lon = naviDest.getLon() + "";
		}
		headers.put("latitude", lat);
		headers.put("longitude", lon);
		headers.put("testFlag", "0");
		return headers;
	}

	public static boolean isShowRegisterIntroduce() {
		return isShowRegisterIntroduce;
	}

	public static void setShowRegisterIntroduce(boolean isShowRegisterIntroduce) {
		EcarUtil.isShowRegisterIntroduce = isShowRegisterIntroduce;
	}

}
