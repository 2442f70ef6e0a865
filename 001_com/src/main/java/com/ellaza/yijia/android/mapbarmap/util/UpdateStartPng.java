/*
 * Keeps one downloaded start-page image in app-private storage, with its MD5 and start date in
 * default shared preferences, and decides whether it may still be shown. checkLocalStartPage
 * checks that the file exists and its hash matches. Offline, it also accepts a stored date up to
 * three days from today. getConfigPageInfo asks a config endpoint chosen by screen density, and
 * its pipe-separated reply either clears the page or passes a detail URL through the handler to
 * getConfigDetail. getConfigDetail compares the server name and MD5 with the stored ones and may
 * start a download. All steps share static state: the last context, the reply's date and URLs, and
 * the connect-check flag.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpHandlerListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.yijia.android.framework.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateStartPng {
	/**
	 * Reset to true at the start of every local check. checkPageVality clears it when an image
	 * passes its MD5 check but has an older date while the network is up, so getConfigPageInfo
	 * knows it must still ask the server.
	 */
	private static boolean noNeedConnectCheck = true; 
	public final static String START_PAGE_SERVICE_DATA = "start_page_service_data";
	public final static String SERVICE_HIGH_PAGE_CONFIG_ADDRESS = "http://updates.example/update/update_picture.jsp?ch=gbk&product=android_navi&resolution=720x1280";//start page server address.
	public final static String SERVICE_MIDDLE_PAGE_CONFIG_ADDRESS = "http://updates.example/update/update_picture.jsp?ch=gbk&product=android_navi&resolution=480x800";
	public final static String UPDATE_TXT_URL = "update_txt_url";
	public final static String START_PAGE_URL = "start_page_url";
	public final static String SHARED_KEY_START_PNG = "mapbar_start_png";
	public final static String SHARED_MD5VALUE_START_PNG = "start_png_md5";
	public final static String SHARED_KEY_START_DATE = "mapbar_start_png_start_date";
	/**
	 * Context from the latest checkLocalStartPage call. deleteSavedPage, the handler and the
	 * download thread all use it, so until that method has run once, deletions do nothing and the
	 * handler passes a null context.
	 */
	private static Context mContext;
	public static boolean canUpdateStartPng = true;
	private final static int DAYS = 3;
	/**
	 * Filled from the config reply in getConfigPageInfo and read later by getConfigDetail, so the
	 * detail step depends on the config step having run first.
	 */
	private static String starPageUrl;
	private static String updateTextUrl;
	public final static int GET_UPDATE_TXT = 1;
	/**
	 * Server start date from field 8 of the config reply; getConfigDetail compares it with today
	 * and stores it.
	 */
	private static String serverStartDate;
	/**
	 * Created when the class loads, so that thread needs a Looper. Messages sent here from the
	 * config response callback run getConfigDetail on this handler's thread, with the update text
	 * URL taken from the message bundle.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GET_UPDATE_TXT:
				getConfigDetail(mContext, msg.getData().getString("update_txt_url"));
				break;
			default:break;
			}
		}
	};
	
	/**
	 * check whether local start page is vality.
	 * @param context
	 * @return
	 */
	public static boolean checkLocalStartPage(Context context){
		mContext = context;
		noNeedConnectCheck = true;
		boolean isStartPage = false;
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		String savedPngName = shared.getString(SHARED_KEY_START_PNG, "");
		String savedMd5 = shared.getString(SHARED_MD5VALUE_START_PNG, "");
		String savedStartDate = shared.getString(SHARED_KEY_START_DATE, "");
		// All three stored values must be non-empty; otherwise the method returns false without
		// deleting anything.
		if(!StringUtil.isNull(savedPngName) && !StringUtil.isNull(savedMd5) && !StringUtil.isNull(savedStartDate)){
			FileInputStream fis = null;
			try {
				// The stream is opened only to prove the file exists; a missing file returns false
				// before any hash is computed.
				fis = context.openFileInput(savedPngName);
			}catch(FileNotFoundException ne){
				return isStartPage;
			}finally{
				if(fis != null){
					try {
						fis.close();
					} catch (IOException e) {
						return isStartPage;
					}
				}
			}
			isStartPage = checkPageVality(context, savedPngName, savedMd5, savedStartDate);
		}
		return isStartPage;
	}
	/**
	 * check saved page is vality.
	 * @param context
	 * @param savedPngName
	 * @param savedMd5
	 * @param savedStartDate
	 * @return
	 */
	public static boolean checkPageVality(Context context, String savedPngName, String savedMd5, String savedStartDate){
		boolean isVality = false;
		String md5Value = Utility.getFileMD5(context, savedPngName);
		// The computed hash is upper-cased before comparing, so a match needs the stored MD5 to be
		// in upper case.
		if(!StringUtil.isNull(md5Value) && savedMd5.equals(md5Value.toUpperCase())){//md5 check pass
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
			String currentDate = sdf.format(new Date());  
			// A stored date equal to today's yyyy-MM-dd string is accepted with no further check.
			if(currentDate.equals(savedStartDate)){
				isVality = true;
			}else{
				if(!NetInfoUtil.getInstance().isNetLinked()){//if net is already linked, don't process our client date, next to check it with server later.
					try{
						// Example: a stored date three days from today gives 259,200,000 ms, which
						// divides to 3 and is accepted; four days gives 4, and the file and its
						// preferences are removed. Because of Math.abs, future dates count the
						// same way.
						long diff = Math.abs(sdf.parse(currentDate).getTime() - sdf.parse(savedStartDate).getTime());
						if(diff >= 0 && ((diff/ (1000 * 60 * 60 *24)) <= DAYS)){
							isVality = true;
						}else{
							deleteSavedPage(savedPngName);
						}
					}catch(ParseException pe){
						// An unparsable stored date leaves the result false but keeps the file.
						pe.printStackTrace();
					}	
				}else{
					// When online, an older date is accepted for now, and the cleared flag sends
					// getConfigPageInfo to the server.
					isVality = true;
					noNeedConnectCheck = false;
				}
			}
		}else{//md5 check  fail
			// On a hash mismatch or an unreadable file, the file is deleted and all three keys are
			// cleared.
			if(!StringUtil.isNull(savedPngName)){
				deleteSavedPage(savedPngName);
			}
		}
		return isVality;
	}
	/**
	 * delete saved page file.
	 * @param fileName
	 */
	private static void deleteSavedPage(String fileName){
		// Does nothing if mContext was never set. Keys are overwritten with empty strings, the
		// same default every reader here passes to getString.
		if(mContext != null){
			mContext.deleteFile(fileName);
			SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor edt = shared.edit();
			edt.putString(SHARED_KEY_START_PNG, "");  
			edt.putString(SHARED_MD5VALUE_START_PNG, "");  
			edt.putString(SHARED_KEY_START_DATE, "");  
			edt.commit();    
		}
	}
	/**
	 * get start page information from server.
	 * @param context
	 */
	public static void getConfigPageInfo(Context context){	
		if(!NetInfoUtil.getInstance().isNetLinked()){
			return;
		}else{
			// Offline has already returned above, so the flag stays true here only when the stored
			// date equals today.
			if(checkLocalStartPage(context) && noNeedConnectCheck){
				return;
			}else{
				SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
				String date = shared.getString(SHARED_KEY_START_DATE, "");
				String md5 = shared.getString(SHARED_MD5VALUE_START_PNG, "");
				String pageName = shared.getString(SHARED_KEY_START_PNG, "");
				// A date with no name or MD5 is what an empty server answer leaves behind (see the
				// reply handling below); if that date is today, the server is not asked again.
				if(!StringUtil.isNull(date) && StringUtil.isNull(md5) && StringUtil.isNull(pageName)){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
					String currentDate = sdf.format(new Date());  
					if(currentDate.equals(date)){
						return;
					}
				}
			}
		}
		String url = "";
		// Example: density 2.0 selects the high-resolution address; 1.5 or lower selects the
		// middle one.
		if(Double.valueOf(FrameHelper.getDensity(context)) > 1.5){
			url = SERVICE_HIGH_PAGE_CONFIG_ADDRESS;
		}else{
			url = SERVICE_MIDDLE_PAGE_CONFIG_ADDRESS;
		}
		final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(url, HttpRequestType.POST);
		http.setCache(CacheType.NOCACHE);
		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandlerListener() {
			
			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				try {
					if (statusCode == 200) {
						if(data != null){
							// The reply is split on '|'. Field 2 is the page flag, 6 the update
							// text URL, 7 the image URL and 8 the date. A reply with fewer than
							// nine fields throws, and the catch below prints it.
							String[] httpSplit = (new String(data, "UTF-8")).split("\\|");
							serverStartDate = httpSplit[8];
							// An empty or "0" flag means no start page: the local image is removed
							// and only the server date is kept.
							if(StringUtil.isNull(httpSplit[2]) || "0".equals(httpSplit[2])){
								String pngName = shared.getString(UpdateStartPng.SHARED_KEY_START_PNG, "");
								if(!StringUtil.isNull(pngName)){
									UpdateStartPng.deleteSavedPage(pngName);
								}
								SharedPreferences.Editor editor = shared.edit();
								editor.putString(SHARED_KEY_START_DATE, serverStartDate);
								editor.commit();
								return;
							}
							updateTextUrl = httpSplit[6];
							starPageUrl = httpSplit[7];
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString(UPDATE_TXT_URL, updateTextUrl);
							msg.setData(bundle);
							msg.what = GET_UPDATE_TXT;
							handler.sendMessage(msg);
						}else{
							SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
							String pngName = shared.getString(UpdateStartPng.SHARED_KEY_START_PNG, "");
							if(!StringUtil.isNull(pngName)){
								UpdateStartPng.deleteSavedPage(pngName);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
		});
		http.execute();
	}
	/**
	 * get start page and md5 information as save them.
	 * @param context
	 * @param url
	 */
	public static void getConfigDetail(final Context context, String url){
		if(StringUtil.isNull(url)){
			return;
		}
		if(!NetInfoUtil.getInstance().isNetLinked()){
			return;
		}
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(url, HttpRequestType.POST);
		http.setCache(CacheType.NOCACHE);
		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandlerListener() {
			
			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				try {
					if (statusCode == 200) {
						if(data != null){
							String jsonStr = new String(data, "UTF-8");
							Gson gson = new Gson();
							// The detail response is JSON carrying the page name and its MD5.
							StartConfigPageInfoJson startConfigPageInfoJson = gson.fromJson(jsonStr, StartConfigPageInfoJson.class);
							final String serverPageName = startConfigPageInfoJson.getPagename();
							final String serverMD5Value = startConfigPageInfoJson.getMD5();
							SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
							// The stored page matches the server's, so only the preferences are
							// refreshed and no download starts.
							if(checkPageWithServer(context, serverPageName, serverMD5Value)){
								SharedPreferences.Editor editor = shared.edit();
								editor.putString(SHARED_KEY_START_PNG, serverPageName);
								editor.putString(SHARED_MD5VALUE_START_PNG,serverMD5Value);
								editor.putString(SHARED_KEY_START_DATE,serverStartDate);
								editor.commit();
							}else{
								String pngName = shared.getString(SHARED_KEY_START_PNG, "");
								if(!StringUtil.isNull(pngName)){
									deleteSavedPage(pngName);
								}
								// A new image is fetched only when the server date is today.
								// Preferences are written before the file exists, so until the
								// download finishes, checkLocalStartPage fails when it opens the
								// file.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
								String currentDate = sdf.format(new Date());  
								if(currentDate.equals(serverStartDate)){
									SharedPreferences.Editor editor = shared.edit();
									editor.putString(SHARED_KEY_START_PNG, serverPageName);
									editor.putString(SHARED_MD5VALUE_START_PNG,serverMD5Value);
									editor.putString(SHARED_KEY_START_DATE,serverStartDate);
									editor.commit();
									downLoadStartPage(jsonStr, starPageUrl);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
		});
		http.execute();
	}
	/**
	 * download start page from server.
	 * @param jsonStr
	 * @param startPageUrl
	 */
	private static void downLoadStartPage(String jsonStr, final String startPageUrl){
		try{
			Gson gson = new Gson();
			// The JSON is parsed again here only to get the file name for the download.
			StartConfigPageInfoJson startConfigPageInfoJson = gson.fromJson(jsonStr, StartConfigPageInfoJson.class);
			final String pageName = startConfigPageInfoJson.getPagename();
			// The body is buffered fully in memory on a new thread, then written to an app-private
			// file named after the page. MODE_PRIVATE replaces any earlier file of that name.
			new Thread(){
				public void run() {
					try{
						URL url = new URL(startPageUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5000);
						InputStream inStream = conn.getInputStream();
						ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len = 0;
						while((len = inStream.read(buffer)) != -1){
							outSteam.write(buffer, 0, len);
						}
						outSteam.close();
						inStream.close();
						FileOutputStream fos = mContext.openFileOutput(pageName, Context.MODE_PRIVATE);
						fos.write(outSteam.toByteArray());
						fos.flush();
						fos.close();
					}catch(Exception e){
						// Failures are only printed. A partly written file later fails the MD5
						// check and is deleted.
						e.printStackTrace();
					}
				};
			}.start();	
			
		}catch(Exception e){
			
		}	
	}
	/**
	 * check saved page vality depending on server information.
	 * @param context
	 * @param serverPageName
	 * @param serverMD5Value
	 * @return
	 */
	public static boolean checkPageWithServer(Context context, String serverPageName, String serverMD5Value){
		boolean isVality = false;
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		String savedPngName = shared.getString(SHARED_KEY_START_PNG, "");
		String savedMd5 = shared.getString(SHARED_MD5VALUE_START_PNG, "");
		String savedStartDate = shared.getString(SHARED_KEY_START_DATE, "");
		// Returns false without deleting anything unless all three values are stored.
		if(!StringUtil.isNull(savedPngName) && !StringUtil.isNull(savedMd5) && !StringUtil.isNull(savedStartDate)){
			// A different server page name means the stored image is out of date, so it is
			// deleted.
			if(savedPngName.equals(serverPageName)){
				String md5Value = Utility.getFileMD5(context, savedPngName);
				// The upper-cased local hash must equal the server's MD5; on a mismatch the file
				// and its keys are removed.
				if(!StringUtil.isNull(md5Value) && serverMD5Value.equals(md5Value.toUpperCase())){//md5检测通过
					isVality = true;
				}else{
					if(!StringUtil.isNull(savedPngName)){
						deleteSavedPage(savedPngName);
					}
				}
			}else{
				deleteSavedPage(savedPngName);
			}
		}
		return isVality;
	}
}
