/*
 * Fetches the detail record for one point from a web service and posts it back to the requesting
 * view. start registers the task with its module under the request's task key, then calls doTask.
 * doTask reads "poi" from the request Bundle and issues a POST. On HTTP 200 it decodes the body as
 * UTF-8 and parses it with parseDetailItemJson. The result, possibly null, goes out as a
 * REFRESH_E_DRIVER_DETAIL action to the request's source tag; other response codes send nothing.
 */
package com.ellaza.yijia.android.mapbarmap.option.module;

import android.content.Context;
import android.os.Bundle;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.bean.DetailActionInfo;
import com.ellaza.yijia.android.mapbarmap.option.bean.EDriveDetailInfo;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EDriveDetailTask extends AsynchTask {
	private FuncPara mRequestPara; // 用于回调处理的对象
	private HttpHandler mHttp;
	private Context mContext;
	
	public EDriveDetailTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		mContext = context;
	}

	@Override
	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}

	@Override
	protected void doTask() {
		mRequestPara = funcPara;
		
		Bundle extraData = (Bundle)funcPara.getObj();
		// A Bundle without "poi" yields null here, and string concatenation then puts the text
		// null into the query.
		String poi =(String)extraData.get("poi");
		
		StringBuffer url = new StringBuffer(
				"http://maps-service.example/api/placemarks/detail?");
		url.append("poi=" + poi);
		
		// Detaching the old handler's listener keeps a late reply to an earlier request from
		// posting a second refresh.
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
						ViewPara para = new ViewPara();
						para.arg1 = funcPara.arg1;
						// arg2 carries the task key so the receiver can match the reply to its
						// request; arg1 and arg3 are echoed from the request.
						para.arg2 = mRequestPara.getaTask_key();
						para.arg3 = funcPara.arg3;
						para.setObj(parseDetailItemJson(data));
						para.setActionType(OptionAction.REFRESH_E_DRIVER_DETAIL);
						sendAction(para, mRequestPara.getSrcTag());
					}
				}
						
			}
		});
		mHttp.execute();
	}
	
	/**
	 * 解析itemJson对象
	 * @param jsonStr
	 * @return
	 */
	public EDriveDetailInfo parseDetailItemJson(String jsonStr) {
		EDriveDetailInfo detail = null;
		// When StringUtil.isNull reports the text as empty, parsing is skipped and null is
		// returned.
		if (!StringUtil.isNull(jsonStr)) {
			try {
				JSONObject mObj = new JSONObject(jsonStr);
			    if (mObj.has("name")) {
			    	// The detail is created only when a known key appears: {"lat":39.9} gives a
			    	// detail with just lat set, while {} gives null.
			    	if (!(detail != null)) {
			    		detail = new EDriveDetailInfo();
					}
			    	detail.setName(mObj.getString("name"));
				}
			    if (mObj.has("lng")) {
			    	if (!(detail != null)) {
			    		detail = new EDriveDetailInfo();
					}
			    	detail.setLng(mObj.getDouble("lng"));
				}
			    if (mObj.has("lat")) {
			    	if (!(detail != null)) {
			    		detail = new EDriveDetailInfo();
					}
			    	detail.setLat(mObj.getDouble("lat"));
				}
			    if (mObj.has("actions")) {
			    	if (!(detail != null)) {
			    		detail = new EDriveDetailInfo();
					}
			    	detail.setActions(parserActions(mObj.getJSONArray("actions")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				detail = null;
			}
		}
		return detail;
	}
	
	/**
	 * 解析actions对象
	 * @param actionArray
	 * @return
	 */
	private ArrayList<DetailActionInfo> parserActions(JSONArray actionArray) {
		if (actionArray !=null) {
			ArrayList<DetailActionInfo> actions = null;
			try {
				for (int i = 0; actionArray !=null && i < actionArray.length(); i++) {
					DetailActionInfo actionInfo = parserAction(actionArray.getJSONObject(i));
					if (actionInfo != null) {
						if (actions == null) {
							actions = new ArrayList<DetailActionInfo>();
						}
						actions.add(actionInfo);
					}
				}
				// An empty array, or one whose entries all parse to null, returns null rather than
				// an empty list.
				return actions;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 解析action
	 * @param mObj
	 * @return
	 */
	private DetailActionInfo parserAction (JSONObject mObj) {
		DetailActionInfo actionInfo = null;
		
		if (mObj != null) {
			try {
				// Same lazy creation as the detail parser: an entry with none of customLabel, type
				// or number gives null and parserActions leaves it out.
				if (mObj.has("customLabel")) {
					if (!(actionInfo != null)) {
						actionInfo = new DetailActionInfo();
					}
					actionInfo.setCustomLabel(mObj.getString("customLabel"));
				}
				if (mObj.has("type")) {
					if (actionInfo == null) {
						actionInfo = new DetailActionInfo();
					}
					actionInfo.setType(mObj.getString("type"));
				}
				if (mObj.has("number")) {
					if (actionInfo == null) {
						actionInfo = new DetailActionInfo();
					}
					actionInfo.setNumber(mObj.getString("number"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				actionInfo = null;
			}
		}
		return actionInfo;
	}
}
