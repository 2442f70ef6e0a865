/*
 * Applies numbered settings to global Configs fields and local statics, persists them to the
 * default shared preferences, and holds a screen-bright wake lock for the keep-screen-on setting.
 * updateState is the entry point. setConfigs first stores the value in memory, starting or
 * releasing the wake lock for SETTINGS_TYPE_LIGHT. Then country, language and language type are
 * each saved as an int under their own key, while every other type rewrites one comma-separated
 * snapshot of all settings built by getSettings. Because the snapshot reads the in-memory values,
 * setConfigs must run first.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.log.Log;

import java.util.Locale;

public class SettingsUtils
{
	/**
	 * These type numbers are written into the stored snapshot string, so changing one changes how
	 * saved snapshots are laid out.
	 */
	public static final int SETTINGS_TYPE_ROUTE = 0;	//路线规划类型
	public static final int SETTINGS_TYPE_TRACK = 1;	//记录轨迹
	public static final int SETTINGS_TYPE_MAPTYPE = 2;//地图类型(0,1,2)=二三维
	public static final int SETTINGS_TYPE_DAYTYPE = 3;//白天黑夜(0,1,2)=黑夜，白天，自动
	public static final int SETTINGS_TYPE_LIGHT = 4;//屏幕常亮(0)=开启
	public static final int SETTINGS_TYPE_CAMERA = 5;//开启摄像头监控
	public static final int SETTINGS_TYPE_SOUND = 6;//静音
	public static final int SETTINGS_TYPE_CARPOINT = 7;//车标位置
	public static final int SETTINGS_TYPE_ZOOMLEVEL = 8;//地图级别
	public static final int SETTINGS_TYPE_ELEVATION = 9;//地图倾斜角度
	public static final int SETTINGS_TYPE_NET = 10;//地图显示模式(0,1)=自动在线\离线，只使用离线地图数据
	public static final int SETTINGS_TYPE_NAVI_SOUND = 11;//导航语音播报开关(0,1)=关，开
	public static final int SETTINGS_TYPE_DISCLAIMER = 12;//启动软件时显示免责声明(0,1)=显示，不显示
	public static final int SETTINGS_TYPE_EXPANDVIEW = 13;//显示扩展图(0,1)=关，开
	public static final int SETTINGS_TYPE_SCREEN_CUTMODE = 14;//全屏/半屏(0,1)=全屏，半屏
	public static final int SETTINGS_TYPE_SCREEN_MODE = 15;//屏幕显示模式(0,1,2)=A,B,C模式
	public static final int SETTINGS_TYPE_ROUTE_DEFAULT = 16;//首选路线规则(0,1,2,3)=推荐,高速,路况,距离
	public static final int SETTINGS_TYPE_WEATHER = 17;//目的地天气预报开关(0,1)=关，开
	public static final int SETTINGS_TYPE_CELLLOCATION = 18;//基站定位开关(0,1)=关，开
	public static final int SETTINGS_TYPE_AITALK = 19;//i声音
	public static final int SETTINGS_TYPE_DATAUPDATE = 20;//地图数据自动更新(0,1)=关，开
	public static final int SETTINGS_TYPE_CMRUPDATE = 21;//测速摄像头数据自动更新(0,1)=关，开
	public static final int SETTINGS_TYPE_COUNTRY = 22;//国家类型(0,1)=中国，海外
	public static final int SETTINGS_TYPE_LANGUAGE = 23;//语种(0,1)=简中，英语(英语、波兰语、阿拉伯语)
	public static final int SETTINGS_TYPE_LANGUAGE_TYPE = 24;//语种类别(0,1,2)=英语，波兰语，阿拉伯语
	
	//key
	private static final String SETTINGS_TYPE_COUNTRY_KEY = "settings_type_country";
	private static final String SETTINGS_TYPE_LANGUAGE_KEY = "settings_type_language";
	private static final String SETTINGS_TYPE_LANGUAGE_TYPE_KEY = "settings_type_language_type";
	
	//语言设置
	public static void setLanguage(Context context){
		// Forces the locale to zh_CN whatever the device locale is, then pushes the change with
		// null display metrics.
		Configuration mConfiguration = context.getResources().getConfiguration();
		try {
			 mConfiguration.locale = new Locale("zh", "CN"); 
		} catch (Exception e) {
		}
		context.getResources().updateConfiguration(mConfiguration, null);
	}
	
	/**
	 * zoomLevel stays -1 until a zoom-level setting arrives, and it goes into the snapshot as is.
	 */
	public static int zoomLevel = -1;
	public static int mapElevation = 0;

	public static void updateState(Context context, int type,int valuePre,int valueNext)
	{
		// Runs before persisting so that getSettings already sees the new value.
		setConfigs(context, type, valuePre,valueNext);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// These three types are not part of the snapshot, and their valueNext is ignored.
		if(type == SETTINGS_TYPE_COUNTRY){
			sp.edit().putInt(SETTINGS_TYPE_COUNTRY_KEY, valuePre).commit();
		}else if(type == SETTINGS_TYPE_LANGUAGE){
			sp.edit().putInt(SETTINGS_TYPE_LANGUAGE_KEY, valuePre).commit();
		}else if(type == SETTINGS_TYPE_LANGUAGE_TYPE){
			sp.edit().putInt(SETTINGS_TYPE_LANGUAGE_TYPE_KEY, valuePre).commit();
		}else{
			// Every other type, including type numbers that setConfigs does not recognise,
			// rewrites the whole snapshot.
			sp.edit().putString(settings_type_others_key, getSettings()).commit();
		}
		
	}

	// 将各项设置拼成 "类型,值,附加值" 的逗号分隔串
	private static String getSettings()
	{
		// Until a car-point setting arrives, the point defaults to GpsInfo's current coordinates,
		// with longitude as x and latitude as y.
		if(mCarPoint == null)
		{
			mCarPoint = new Point(GpsInfo.mLongitude,GpsInfo.mLatitude);
		}
		StringBuffer sb = new StringBuffer();
		// Each setting becomes a triple of type, value and extra, covering types 0 to 21 (22
		// triples, 66 fields). Route uses SETTINGS_ROUTE_TEMP as its extra, car point stores its x
		// and y, and the others carry a fixed constant. For example, route 2 with temp 2 starts
		// the string "0,2,2,1,...".
		sb.append(SETTINGS_TYPE_ROUTE+","+Configs.SETTINGS_ROUTE+","+Configs.SETTINGS_ROUTE_TEMP);
		sb.append(","+SETTINGS_TYPE_TRACK+","+Configs.SETTINGS_TRACK+","+1);
		sb.append(","+SETTINGS_TYPE_MAPTYPE+","+Configs.SETTINGS_MAPTYPE+","+2);
		sb.append(","+SETTINGS_TYPE_DAYTYPE+","+Configs.SETTINGS_DAYTYPE+","+2);
		sb.append(","+SETTINGS_TYPE_LIGHT+","+Configs.SETTINGS_LIGHT+","+0);
		sb.append(","+SETTINGS_TYPE_CAMERA+","+Configs.SETTINGS_CAMERA+","+0);
		sb.append(","+SETTINGS_TYPE_SOUND+","+Configs.SETTINGS_SOUND+","+0);
		sb.append(","+SETTINGS_TYPE_CARPOINT+","+mCarPoint.x+","+mCarPoint.y);
		sb.append(","+SETTINGS_TYPE_ZOOMLEVEL+","+zoomLevel+","+0);
		sb.append(","+SETTINGS_TYPE_ELEVATION+","+mapElevation+","+0);
		sb.append(","+SETTINGS_TYPE_NET+","+Configs.SETTINGS_NET+","+0);
		sb.append(","+SETTINGS_TYPE_NAVI_SOUND+","+Configs.SETTINGS_NAVI_SOUND+","+0);
		sb.append(","+SETTINGS_TYPE_DISCLAIMER+","+Configs.SETTINGS_HIDE_DISCLAIMER+","+0);
		sb.append(","+SETTINGS_TYPE_EXPANDVIEW+","+Configs.SETTINGS_SHOW_EXPANDVIEW+","+0);
		sb.append(","+SETTINGS_TYPE_SCREEN_CUTMODE+","+Configs.SETTINGS_SCREEN_CUTMODE+","+0);
		sb.append(","+SETTINGS_TYPE_SCREEN_MODE+","+Configs.SETTINGS_SCREEN_MODE+","+2);
		sb.append(","+SETTINGS_TYPE_ROUTE_DEFAULT+","+Configs.SETTINGS_ROUTE_DEFAULT+","+0);
		sb.append(","+SETTINGS_TYPE_WEATHER+","+Configs.SETTINGS_WEATHER+","+0);
		sb.append(","+SETTINGS_TYPE_CELLLOCATION+","+Configs.SETTINGS_CELLLOCATION+","+0);
		sb.append(","+SETTINGS_TYPE_AITALK+","+Configs.SETTINGS_AITALK+","+0);
		sb.append(","+SETTINGS_TYPE_DATAUPDATE+","+Configs.SETTINGS_DATAUPDATE+","+0);
		sb.append(","+SETTINGS_TYPE_CMRUPDATE+","+Configs.SETTINGS_CMRUPDATE+","+0);
		
		return sb.toString();
	}
	
	/**
	 * The lock and its flag are shared by startWakelock and releaseWakelock. The flag keeps
	 * acquires and releases paired one to one.
	 */
	private static PowerManager.WakeLock wl;
	private static boolean bWakeLock = false;
	public static Point mCarPoint;
	private static String settings_type_others_key = "settings_type_others";
	public static void startWakelock(Context context)
	{
		try
		{
			// The flag makes repeated start calls acquire only once. The lock is created lazily on
			// the first start, and any exception is swallowed.
			if (!bWakeLock) 
			{
				bWakeLock = true;
				if (wl == null)
					mapbar_PM(context);
	      		wl.acquire();
			}
      	} catch (Exception e) {}
	}
	
	public static void releaseWakelock()
	{
		try
		{
			if(bWakeLock)
			{
				bWakeLock = false;
				// Releases only while the flag is set, so an extra release call does nothing.
				wl.release();
			}
		} catch (Exception e) {}
	}
	
	private static void mapbar_PM(Context context)
	{
		try
		{
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held. The tag
			// only labels the lock.
			wl = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"MainActivity");
		}catch (Exception e) {}

	}
	
	private static void setConfigs(Context context, int type,int value,int valueNext)
	{
		switch (type) 
		{
			case SETTINGS_TYPE_ROUTE:				//路线规划类型
				Configs.SETTINGS_ROUTE = value;
				Configs.SETTINGS_ROUTE_TEMP = value;
			break;
			
			case SETTINGS_TYPE_TRACK:				//记录轨迹
				Configs.SETTINGS_TRACK = value;
			break;
			
			case SETTINGS_TYPE_MAPTYPE:				//地图类型
				Configs.SETTINGS_MAPTYPE = value;
			break;
			
			case SETTINGS_TYPE_DAYTYPE:				//白天黑夜
				Configs.SETTINGS_DAYTYPE = value;
			break;
			
			case SETTINGS_TYPE_LIGHT:				//屏幕常亮设置
				// A value of 0 means keep the screen on and starts the lock; any other value
				// releases it.
				if(value == 0)
				{
					startWakelock(context);
				}
				else
				{
					releaseWakelock();
				}
				Configs.SETTINGS_LIGHT = value;
			break;
			
			case SETTINGS_TYPE_CAMERA:				//开启摄像头监控
				Configs.SETTINGS_CAMERA = value;
			break;
			
			case SETTINGS_TYPE_SOUND:				//静音
				Configs.SETTINGS_SOUND = value;
			break;

			case SETTINGS_TYPE_CARPOINT:			//车标位置
				// This is the only case that uses valueNext: value is the x coordinate and
				// valueNext the y coordinate.
				mCarPoint = new Point(value, valueNext);
			break;
			
			case SETTINGS_TYPE_ZOOMLEVEL:			//地图级别
				zoomLevel = value;
			break;
			
			case SETTINGS_TYPE_ELEVATION:			//地图倾斜角度
				mapElevation = value;
			break;
			
			case SETTINGS_TYPE_NET:					//地图显示模式
				Configs.SETTINGS_NET = value;
			break;
			
			case SETTINGS_TYPE_NAVI_SOUND:			//导航语音播报开关
				Configs.SETTINGS_NAVI_SOUND = value;
			break;
			
			case SETTINGS_TYPE_DISCLAIMER:			//启动软件时显示免责声明
				Configs.SETTINGS_HIDE_DISCLAIMER = value;
			break;
			
			case SETTINGS_TYPE_EXPANDVIEW:			//显示扩展图
				Configs.SETTINGS_SHOW_EXPANDVIEW = value;
			break;
			
			case SETTINGS_TYPE_SCREEN_CUTMODE:		//全屏/半屏
				Configs.SETTINGS_SCREEN_CUTMODE = value;
			break;
			
			case SETTINGS_TYPE_SCREEN_MODE:			//屏幕显示模式
				Configs.SETTINGS_SCREEN_MODE = value;
			break;
			
			case SETTINGS_TYPE_ROUTE_DEFAULT:		//首选路线规则
				Configs.SETTINGS_ROUTE_DEFAULT = value;
			break;
			
			case SETTINGS_TYPE_WEATHER:				//目的地天气预报开关
				Configs.SETTINGS_WEATHER = value;
			break;
			
			case SETTINGS_TYPE_CELLLOCATION:		//基站定位开关
				Configs.SETTINGS_CELLLOCATION = value;
			break;
			
			case SETTINGS_TYPE_AITALK:				//i声音
				Configs.SETTINGS_AITALK = value;
			break;
			
			case SETTINGS_TYPE_DATAUPDATE:			//地图数据自动更新
				Configs.SETTINGS_DATAUPDATE = value;
			break;
			case SETTINGS_TYPE_CMRUPDATE:			//测速摄像头数据自动更新
				Configs.SETTINGS_CMRUPDATE = value;
			break;
			
			case SETTINGS_TYPE_COUNTRY:				//国家类型
				Configs.SETTINGS_COUNTRY = value;
			break;
			
			case SETTINGS_TYPE_LANGUAGE:			//语种(简中，英语)
				Configs.SETTINGS_LANGUAGE = value;
			break;
			
			case SETTINGS_TYPE_LANGUAGE_TYPE:		//语种类别(英语-波兰语-阿拉伯语)
				Configs.SETTINGS_LANGUAGE_TYPE = value;
			break;
		// Unknown types change nothing here, but updateState still rewrites the snapshot
		// afterwards.
		default:
			break;
		}
	}
	
	//生成桌面快捷方式
	public static final void createShotIcon(Context mContext){
		// Only records a flag: the first call stores true and logs success, and later calls just
		// log "no created".
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean isCreate_shortcut = mPreferences.getBoolean("shortcut_flag", false);
		if (!isCreate_shortcut) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean("shortcut_flag", true);			
			editor.commit();
			Log.d("shortcut", "first create successfull");
		}else{
			Log.d("shortcut", "no created");
		}		
	}
	public static final void createShotcutNavi(Context mContext){
		// Uses the same once-only flag pattern under its own key, without logging.
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean isCreate_shortcut = mPreferences.getBoolean("shortcutNavi_flag", false);
		if (!isCreate_shortcut) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean("shortcutNavi_flag", true);
			editor.commit();
		}
	}
}
