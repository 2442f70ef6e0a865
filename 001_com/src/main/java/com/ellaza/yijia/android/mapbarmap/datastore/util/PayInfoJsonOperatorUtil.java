/*
 * Loads payment info into PayInfoJson and refreshes it from the server at most once a day after a
 * successful download. parsePayInfoJson reads the version-keyed cached JSON, falling back to a
 * bundled asset, and sets the PayInfoJson instance. When the last successful update is more than a
 * day old, updatePayJson fetches fresh data, caches it and publishes it as PayInfoJson's update
 * instance, marked UPDATED.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.io.UnsupportedEncodingException;

public class PayInfoJsonOperatorUtil {

	private final static String mPayInfoJsonAssertPath = "data/payjson.json";
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	private static final String PAY_INFO = "pay_info";
	private static final String PAY_INFO_UPDATE_TIME = "pay_info_update_time";
	
	
	public static void parsePayInfoJson(Context context){
		String payJsonData = FrameHelper.readSharedData(context,
				PAY_INFO + AndroidUtil.getAppVersionName(context));
		// On the first run of an app version the asset text is cached, so later calls skip the
		// asset.
		if (StringUtil.isNull(payJsonData)) {
			payJsonData = Utils.getDataFromLoacl(context,
					mPayInfoJsonAssertPath);
			FrameHelper.saveSharedData(context,
					PAY_INFO + AndroidUtil.getAppVersionName(context), payJsonData);
		}
		PayInfoJson.setInstance(PayInfoJson.parseString2Json(payJsonData));
		//补充机制，当用本地assets解析完成之后判断当前时间与最后更新时间
		long _downloadTime = System.currentTimeMillis();
		long _updateTime =FrameHelper.readSharedLong(context, PAY_INFO_UPDATE_TIME);
		// Unlike the shelf data, the time is stored only when a 200 response arrives, so a failed
		// request is tried again on the next call.
		if((_downloadTime - _updateTime)> ONE_DAY){//超过一天,后台异步更新
			updatePayJson(context);
		}

	}
	
	private static void updatePayJson(final Context context){
		HttpHandler mHttpHandlerPayJson;
		mHttpHandlerPayJson = new MapHttpHandler(context);
		mHttpHandlerPayJson.setRequest(URLConfigs.NSERVER_PAY_URL, HttpHandler.HttpRequestType.GET);
		mHttpHandlerPayJson.setCache(HttpHandler.CacheType.NOCACHE);
		mHttpHandlerPayJson.setGzip(false);
		mHttpHandlerPayJson.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseStatus, String statusLine, final byte[] data) {
				if(responseStatus == 200){
					try {
						//收到一次更新就扣去一次更新时间已达到一天内最多更新一次的效果
						FrameHelper.saveSharedLong(context, PAY_INFO_UPDATE_TIME, System.currentTimeMillis());//存放上次解析更新的时间
						// The body is cached as received, before it is parsed, so the next
						// parsePayInfoJson call starts from this server copy.
						String nserverJsonData = new String(data, "UTF-8");
						//保存存储的nsever数据
						FrameHelper.saveSharedData(context,
								PAY_INFO + AndroidUtil.getAppVersionName(context),nserverJsonData);
						//解析出来给全局使用
						PayInfoJson.setUpdateInstance(PayInfoJson.parseString2Json(nserverJsonData));
						PayInfoJson.getUpdateInstance().setmUpdateState(PayInfoJson.PayUpdateState.UPDATED);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} 
			}
		});
		mHttpHandlerPayJson.execute();
		
	}
}
