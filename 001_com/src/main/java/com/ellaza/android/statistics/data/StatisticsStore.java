/*
 * Names and opens the per-package storage of the statistics: four SharedPreferences files, the
 * exchange_last_request_time preferences, and an internal cache file holding the pending JSON
 * reports. Every name ends with the package name, so two apps using this code keep separate data.
 * The cache is read and written only through getJsonCache and write2Cache, and del removes the
 * cache and header files together.
 */
package com.ellaza.android.statistics.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ellaza.android.statistics.MapbarStatistic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

public class StatisticsStore {
	public static SharedPreferences getShareHeader(Context context) {
		String packageName = context.getPackageName();
		return context.getSharedPreferences("MapbarStatistic_header_"
				+ packageName, Context.MODE_PRIVATE);
	}
	public static SharedPreferences getShareUpdate(Context context) {
		String packageName = context.getPackageName();
		return context.getSharedPreferences("MapbarStatistic_update_"
				+ packageName, Context.MODE_PRIVATE);
	}

	protected static SharedPreferences getShareOnlineSetting(Context context) {
		String packageName = context.getPackageName();
		return context.getSharedPreferences("MapbarStatistic_online_setting_"
				+ packageName, Context.MODE_PRIVATE);
	}

	protected static SharedPreferences getShareState(Context context) {
		String packageName = context.getPackageName();
		return context.getSharedPreferences("MapbarStatistic_state_"
				+ packageName, Context.MODE_PRIVATE);
	}

	/**
	 * Opens the same MapbarStatistic_online_setting_ file as getShareOnlineSetting but is public,
	 * so both see the same keys.
	 */
	public static SharedPreferences getShareSet(Context context) {
		String packageName = context.getPackageName();
		return context.getSharedPreferences("MapbarStatistic_online_setting_"
				+ packageName, Context.MODE_PRIVATE);
	}

	private static String getStrHeader(Context context) {
		String packageName = context.getPackageName();
		return "MapbarStatistic_header_" + packageName;
	}
	/**
	 * For package p.q the cache file is MapbarStatistic_cached_p.q, inside the app's private files
	 * directory.
	 */
	public static String getStrCached(Context context) {
		String packageName = context.getPackageName();
		return "MapbarStatistic_cached_" + packageName;
	}

	/**
	 * deleteFile works on the private files directory, so the header SharedPreferences of the same
	 * name are left untouched.
	 */
	public static void del(Context context) {
		context.deleteFile( getStrHeader(context) );
		context.deleteFile( getStrCached(context) );
	}

	public static Date getLastRequestTime(Context context){
		SharedPreferences preference = context.getSharedPreferences("exchange_last_request_time", Context.MODE_PRIVATE);
		// A fixed early time is the default, so a device that never stored a request time appears
		// to have made its last request long ago.
		String strTime = preference.getString("last_request_time", "1900-01-01 00:00:00");
		return CollOperaInfo.getDate(strTime);
	}
	public static String getLastConfigTime(Context context){
		return getShareOnlineSetting(context).getString("Mapbar_last_config_time", "");
	}
	public static String getMd5PhoneInfo(Context context){
		return getShareOnlineSetting(context).getString("Mapbar_Md5PhoneInfo", "");
	}
	public static void setMd5PhoneInfo(Context context,String md5PhoneInfo){
		SharedPreferences pref = getShareOnlineSetting(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("Mapbar_Md5PhoneInfo", md5PhoneInfo);
		editor.commit();
	}
	public static void setLastRequestTime(Context context,Date time){
		SharedPreferences preference = context.getSharedPreferences("exchange_last_request_time", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("last_request_time", CollOperaInfo.getSTime(time));
		editor.commit();
	}
	/**
	 * With no end_millis stored, the default -1 makes the difference larger than 30000 ms, so the
	 * answer is true. With end_millis 45000 ms before now it is also true, and with 20000 ms
	 * before now it is false.
	 */
	static boolean isMoreThan30(SharedPreferences preferences){
		long endMillis = preferences.getLong("end_millis", -1);
		long now = System.currentTimeMillis();
		return (now - endMillis > 30 * 1000);
	}

	public static void write2Cache(Context context, JSONObject jsonObject) {

		if( jsonObject != null ){
			String path = getStrCached(context);
			try {
				// MODE_PRIVATE without append replaces the whole file, so callers must pass the
				// complete cache, as MapbarStatistic.add does.
				FileOutputStream f = context.openFileOutput(path, Context.MODE_PRIVATE);
				f.write( jsonObject.toString().getBytes() );
				f.close();
			} catch (FileNotFoundException e) {
				if( MapbarStatistic.testMode )
					e.printStackTrace();
			} catch (IOException e) {
				if( MapbarStatistic.testMode )
					e.printStackTrace();
			}
		}
	}
	public static JSONObject getJsonCache(Context context) {
		JSONObject json = null;
		try{
			String path = getStrCached(context);
			FileInputStream f = context.openFileInput( path );
			String str = "";
			byte[] result = new byte[16 * 1024];
			int by_num;
			// Reads in 16 KiB chunks until read returns -1; a 40 KiB file takes three reads of 16,
			// 16 and 8 KiB.
			while ((by_num = f.read(result)) != -1) {
				str += new String(result, 0, by_num);
			}	
			// An empty file counts as no cache and returns null, just as a missing one does.
			if( str.length() == 0 ) {
				return json;
			} else {
				try {
					 json= new JSONObject(str);
				} catch (Exception e) {
					f.close();
					// Contents that do not parse are deleted along with the header file, so the
					// next add starts a fresh cache with a new header.
					del(context);
					e.printStackTrace();
				}				
			}
		}catch (FileNotFoundException e) { 
			Log.i("MapbarStatistic", "CacheFile No Found");			
		} catch (IOException e) { 
			Log.i("MapbarStatistic", "Read cacheFile have IOException");
		} catch (Exception e) { 
			Log.i("MapbarStatistic", "Read cacheFile have Exception");
		}
		
		return json;
	}

}
