/*
 * Requests nearby places for a fixed channel around a position and posts the parsed list back to
 * the requesting view. doTask turns the Bundle's integer coordinates into degrees and sends a
 * POST. On HTTP 200, if checkResearch sees result 3 and retries remain, the handler reruns doTask
 * after two seconds. Otherwise the body is parsed into an EDriverResult and sent as
 * REFRESH_E_DRIVER_LIST. searchTimes is the state carried across retries, and it caps them.
 */
package com.ellaza.yijia.android.mapbarmap.option.module;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.bean.EDriveItemInfo;
import com.ellaza.yijia.android.mapbarmap.option.bean.EDriverResult;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class EDriveTask extends AsynchTask {
	private int pageNum = 1;
	/**
	 * Coordinates are held in units of 1/100000 degree, the same scaling applied to parsed places.
	 */
	private int mLatitude;
	private int mLongtitude;
	private FuncPara mRequestPara; // 用于回调处理的对象
	private HttpHandler mHttp;
	private Context mContext;
	/**
	 * Starts at 1 and rises on each retry; checkResearch stops at 3, so at most three requests go
	 * out.
	 */
	private int searchTimes;
	
	public EDriveTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		mContext = context;
		searchTimes = 1;
	}

	@Override
	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}

	@Override
	protected void doTask() {
		mRequestPara = funcPara;
		
		Bundle bundle = (Bundle)funcPara.getObj();
		// Missing keys give 0; the longitude key is spelled "lontitude" and the sender must use
		// that exact key.
		mLatitude = bundle.containsKey("latitude")?bundle.getInt("latitude", 0):0;
		mLongtitude = bundle.containsKey("lontitude")?bundle.getInt("lontitude"):0;
		
		StringBuffer url = new StringBuffer(
				"http://maps-service.example/api/channels/data?");
		// Dividing by 100000.0 converts to degrees: 3990000 becomes 39.9.
		url.append("lng=" + mLongtitude/100000.0).append("&lat="+ mLatitude/100000.0)
		.append("&channel=502232422a37b61f0c000000")
		.append("&pageSize=10&pageNum=1")
		.append("&resize=true");
		
		if (mHttp != null) {
			mHttp.setHttpHandlerListener(null);
		}
		mHttp =  new MapHttpHandler(mContext);
		mHttp.setRequest(url.toString(), HttpHandler.HttpRequestType.POST);
		mHttp.setCache(HttpHandler.CacheType.NOCACHE);
		mHttp.setGzip(false);
		mHttp.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			
			@Override
			public void onResponse(int responseCode,
					String responseStatusLine, byte[] result) {
				if (responseCode == 200) {
					String data = null;
					try {
						data = new String(result, "utf-8");
					} catch (Exception e) {
					}
					if (data != null) {
						// 处理结果
						if(checkResearch(data)){
							Message msg = new Message();
							msg.what = MSG_FLAG_RESEARCHDATA;
							handler.sendMessageDelayed(msg, 2000);
						}else{
							ViewPara para = new ViewPara();
							para.arg1 = funcPara.arg1;
							para.arg2 = mRequestPara.getaTask_key();
							para.arg3 = funcPara.arg3;
							para.setObj(parseChannelPoisJson(data));
							para.setActionType(OptionAction.REFRESH_E_DRIVER_LIST);
							sendAction(para, mRequestPara.getSrcTag());
						}
					}
				}
				
			}
		});
		mHttp.execute();
	}
	
	private static final int MSG_FLAG_RESEARCHDATA = 30;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the task, so that
	 * thread needs a Looper; retries run doTask there.
	 */
	private Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what) 
	            {
	                case MSG_FLAG_RESEARCHDATA:
	                	doTask();
	
	                    break;
	                    
	            }
        }
    };
    /**
     * 检查返回的数据，判断是否需要重新请求
     * @param mJsonData
     * @return
     */
    
    private boolean checkResearch(String mJsonData){
    	EDriverResult sr = new EDriverResult();
		try {
			JSONObject mObj = new JSONObject(mJsonData);
			// Any exception, such as a body that is not JSON, counts as no retry, so the body goes
			// on to parseChannelPoisJson.
			if(searchTimes < 3 && mObj.has("result") && mObj.getInt("result") == 3){
				++searchTimes;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }
	
	private EDriverResult parseChannelPoisJson(String mJsonData) {
		EDriverResult sr = new EDriverResult();
		try {
			JSONObject mObj = new JSONObject(mJsonData);
			// 填充搜索结果信息
			if (mObj.has("result")) {
				sr.setResult(mObj.getInt("result"));
			}
			if (mObj.has("total")) {
				sr.setTotal(mObj.getInt("total"));
			}
			if (mObj.has("rangeMore")) {
				sr.setRangeMore(mObj.getBoolean("rangeMore"));
			}
			if (mObj.has("currentRange")) {
				sr.setCurrentRange(mObj.getInt("currentRange"));
			}
			if (mObj.has("answerRange")) {
				sr.setAnswerRange(mObj.getInt("answerRange"));
			}
			EDriveItemInfo item = null;
			// A total of 0 returns before pois is read, so results stay unset.
			if(sr.getTotal() == 0){
				return sr;
			}
			Vector<EDriveItemInfo> vInfos = new Vector<EDriveItemInfo>();
			JSONObject obj;
			JSONArray array = mObj.getJSONArray("pois");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				obj = array.getJSONObject(i);
				// 解析一个EDriveItemInfo对象
				if (obj.has("id") && obj.has("name") && obj.has("lng")
						&& obj.has("lat")) {
					item = new EDriveItemInfo();
					item.setArea(obj.optString("area"));
					item.setCorrect(obj.optBoolean("correct"));
					item.setDistance(obj.optInt("distance"));
					item.setEattype(obj.optString("eattype"));
					item.setId(obj.getString("id"));
					item.setImage(obj.optString("image"));
					// Degrees are scaled by 100000 and truncated toward zero: 39.912345 becomes
					// 3991234.
					item.setLat((int)(obj.getDouble("lat")*100000));
					item.setLng((int)(obj.getDouble("lng")*100000));
					item.setMapViewImage(obj.optString("image"));
					item.setName(obj.getString("name"));
					item.setRating(obj.optInt("rating"));
					item.setSnippet(obj.optString("snippet"));
					vInfos.add(item);
				}
			}
			sr.setResults(vInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

}
