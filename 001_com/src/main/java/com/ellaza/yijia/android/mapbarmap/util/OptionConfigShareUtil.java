/*
 * Reads and writes navigation option values in the private preference file named by CONFIG_NAME,
 * and turns a boolean into an on/off label. readConfigShare returns every value as a string: three
 * switch keys default to "false", two default to "true", and any other key is read as a stored
 * string that defaults to empty. writeConfigShare stores a boolean when one is given, otherwise a
 * string, and commits synchronously. Both methods reassign the shared static configSharePre before
 * using it.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OptionConfigShareUtil {

	public static String CONFIG_NAME = "navi_config";
	public static SharedPreferences configSharePre;
	
	public static String CITY_NAME = "city_name";
	public static String TRAFFIC_SWITCH = "real_traffic";
	public static String WEATHER_SWITCH = "real_weater";
	public static String VOICE_SWITCH = "voice_switch";
	
	public static String SPEED_CAMERA_SWITCH = "speed_camera";
	public static String ROUTE_PLAN = "route_plan";
	public static String NIGHT_MODE = "night_mode";
	
	public static String DISPLAY_MODE = "display_mode";
	public static String DISPLAY_MODE_NEW = "display_mode_new";
	public static String INTER_ENLARGE_SWITCH = "inter_enlarge";
	/*
	 * return boolean-String 
	 */
	public static String readConfigShare(Context context,String name){
		configSharePre = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		String retValue = "";
		// The non-short-circuit | evaluates every equals call, and a null name throws
		// NullPointerException at the first one.
		if(name.equals(TRAFFIC_SWITCH)|name.equals(WEATHER_SWITCH)|name.equals(VOICE_SWITCH)){
			retValue = String.valueOf(configSharePre.getBoolean(name, false));
		}else if(name.equals(INTER_ENLARGE_SWITCH)|name.equals(SPEED_CAMERA_SWITCH)){
			retValue = String.valueOf(configSharePre.getBoolean(name, true));
		}else{
			// Keys outside the five switches must have been written as strings, because
			// SharedPreferences.getString throws ClassCastException for a key holding a boolean.
			retValue = configSharePre.getString(name, "");
		}
		return retValue;
	}
	
	
	/*
	 * @param context
	 * @param prefName
	 * @param prefBool type: false---close true---open
	 * @param prefStr
	 * void return
	 */
	public static void writeConfigShare(Context context,String prefName,Boolean prefBool,String prefStr){
		configSharePre = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ce = configSharePre.edit();	
		
		// A null name writes nothing and skips the commit. A non-null prefBool wins over prefStr,
		// and if both are null the commit still runs with no changes.
		if(prefName != null){
			if(prefBool != null){
				ce.putBoolean(prefName, prefBool);
			}else{
				if(prefStr != null)ce.putString(prefName, prefStr);//put String
			}
			ce.commit();
		}
	}
	
	
	
	/**
	 * A null argument throws NullPointerException when it is unboxed for the if.
	 */
	public static String boolTrans(Boolean writeMess){
		String returnStr = "";
		if(writeMess){
			returnStr = "开";
		}else{
			returnStr = "关";
		}		
		return  returnStr;
	}
	
	
}
