/*
 * Holds process-wide mutable state in public static fields. These cover screen metrics, feature
 * and navigation flags, shared date formats, device labels, and many position or "from_where"
 * indexes that start at -1. Nothing synchronizes these fields, so readers see whatever value was
 * written last. getModel derives a device label from SCREEN_WIDTH and SCREEN_HEIGHT and caches it,
 * so those sizes should be set before its first call. saveGetMapPosition persists a location
 * picked on the map to the default shared preferences.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;

/***
 * 包含变量
 * 
 */
public class ResultContainer
{
	/**
	 * These stay 0 until they are assigned elsewhere. getModel reads them to choose a label.
	 */
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_WIDTH = 0;

	public static int statusBarHeight = 0;
	public static int titleBarHeight = 0;
	
	public static int offsetDiff_on25DType;
	public static int simCarRotate;
	
	public static String default_useful_favoriteTeam = "未分组收藏";
	public static String[] highwayGuideType = {"?","IC","JC","SA","PA","TG"};

/********************************数据减少初始值*********************************************/
	public static boolean Come_From_Contact = false;

/********************************MapBarApplication*********************************************/	
	public static boolean bCameraNavi = false;
	public static boolean bHaveExpired = false;
	public static boolean bContinueUse = false;

	public static boolean bFullFunction = true;
	
	public static boolean bNavigationBackground = false;
	public static boolean isHomeKeyOn = false;
	
	public static float simSpeedPosition = 1.0F;
	
	public static boolean isArpic = true;
	public static boolean isM3d = false;
	
/********************************Initialization*********************************************/
	public static boolean bCheckDataUpdate = false;
	public static boolean bHaveCheckDataByNet = false;
	public static boolean bCheckDataUpdateByGPSTime = false;
	/**
	 * updateDateFormat gives an eight-digit day string and simpleDateFormat adds a two-digit hour.
	 * SimpleDateFormat keeps internal state, so these shared instances must not be used from
	 * several threads at once.
	 */
	public static SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH");
	public static boolean isBeNaving = false;
	
	//--------------------------------
	private static long databaseFirstTime = 0;
	private static long localFirstTime = 0;
	private static long gpsFirstTime = 0;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static void setGpsFirstTime(Context currentContext,long gpsFirstTime_param) {
		// The first non-zero value is latched and later values are ignored. Passing 0 leaves the
		// field open to be set by a later call.
		if (gpsFirstTime == 0) {
			gpsFirstTime = gpsFirstTime_param;
		}
	}

	private static String informBrand,informModel;
	private static void setBrand(String brand){
		informBrand = brand;
	}
	private static void setModel(String model){
		informModel = model;
	}
	public static String getBrand(){
		// A null or blank brand is replaced by "android" and kept, so later calls return the same
		// value.
		if(informBrand==null || informBrand.trim().length()==0){
			informBrand = "android";
		}
		return informBrand;
	}
	public static String getModel(){
		if(informModel ==null || informModel.trim().length()==0){
			// The shorter screen side decides the label: below 320 gives android001, 480 or more
			// gives android003, anything between gives android002. For example, 320x480 has a
			// minimum of 320 and gives android002, while 480x800 gives android003. If the sizes
			// are still 0, the result is android001, and it stays cached.
			if(Math.min(SCREEN_WIDTH, SCREEN_HEIGHT)<320){
				informModel = "android001";
			}else if(Math.min(SCREEN_WIDTH, SCREEN_HEIGHT)>=480){
				informModel = "android003";
			}else{
				informModel = "android002";
			}
		}
		return informModel;
	}
	
	//用户识别唯一标识     IMSI
	public static String mHTTPIMSI;
	//用户识别唯一标识     IMEI
	public static String mHTTPIMEI;
	private static String mIMEI;
	
	public static int 	searchBusLine_currentPosition = -1;//结果显示的当前点的位置
	
	// 拍照功能，保存相片用
	public static String location_Photo_msg;
	public static String location_Photo_newmsg;
	public static String location_Photo_messageNum;
	
	/**
	 * Three slots that all start at -1.
	 */
	public static int[] location_Photo_selecteds = {-1,-1,-1};
	public static int location_Photo_from_where = -1;// 判断是那个控件调用拍照功能
	public static int old_location_Photo_from_where = -1;
	public static int location_Photo_currentPosition = -1;// ImageView的位置
	
	public static String location_mms_add;// 编辑框中的电话号码
	public static int location_Photo_mms_position = 0;// 彩信选择框的位置
	
	public static int location_Photo_edit_from_where = -1;
	public static int busLine_PathID = -1;// 记录用户选择的是那条路线
	public static int search_tmc_from_where = -1;
	public static int requestType = 0;
	public static int view_from_where = -1;// 用户查看哪个结果
	public static int gpsview_from_where = -1;
	public static int more_from_where = -1;// 用户查看哪个更多

	//通讯录
	public static String contacts_searchCityName = null;		//地址搜索，用户设置的城市名称
	public static String contacts_searchAddress = null;		//地址搜索，用户输入的详细地址
		
	public static int scanner_from_where = -1;// 二维码功能
	public static int scanner_searchType = 0;// 二维码扫描后如果是中文，这个变量帮助确定搜索状况
	
	public static String citybus_station_keyword = null;
	public static String citybus_busline_keyword = null;	
	public static boolean citybus_select_orig = false;

	// 保存地图选点的地址、坐标和城市
	public static void saveGetMapPosition(Context context, String address, String latlon, String cityName) {
		// Writes to the default preferences rather than OptionConfigShareUtil's file. The three
		// keys are replaced together in one synchronous commit.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("POI_ADDRESS", address);
		editor.putString("POI_LOCATION", latlon);
		editor.putString("POI_CITY", cityName);
		editor.commit();
	}
}
