/*
 * Runs the second registration step: it posts the SMS code with the phone and device identifiers.
 * When the JSON reply succeeds and carries a non-empty CID, the CID is stored in shared
 * preferences with phone, IMSI and IMEI and reported with requestId. The input is a three-element
 * array {requestId, code, phone}; setHeaders unpacks it into fields, and the response handler
 * reads phoneNo from those fields when it stores the ID. Every failure reports empty strings
 * through showRegisterResult.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一键呼叫接收验证码短信后二次注册请求
 */
public class EcarRegisterVerifyTask extends AsynchTask {
	
	private Context mContext;
	private HashMap<String, String> headers = new HashMap<String, String>();//请求头
	/**
	 * Expected as {requestId, verifyCode, phoneNo}; with any other length the fields stay "" and
	 * the code stays null.
	 */
	private String[] array = null;
	/**
	 * Filled in by setHeaders; the response handler declares its own requestId from the reply,
	 * which shadows this field.
	 */
	String requestId = "";
	/**
	 * Read by the response handler when storing the ID, so it depends on setHeaders having run,
	 * which doTask does before execute.
	 */
	String phoneNo = "";

	public EcarRegisterVerifyTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		this.mContext = context;
		array = (String[]) funcPara.getObj();
	}

	@Override
	protected void doTask() {

		HttpHandler http = new MapHttpHandler(mContext);
		http.setCache(HttpHandler.CacheType.NOCACHE);// 设置Http请求的缓存策略
		http.setRequest(URLConfigs.VERIFY_REGISTER_URL, HttpHandler.HttpRequestType.POST);// 第二个参数和默认的POST
		http.setGzip(true);// 是否使用Gzip
		
		//设置Http请求头
		setHeaders(http);
		
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String statusMsg,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						String result = new String(responseBody, "UTF-8");
						JSONObject object = new JSONObject(result);
						// As in the first step, only the integer 1 means success.
						boolean success = object.getInt("success")==1?true:false;
						if(!success){//失败
							showRegisterResult("", "");
						}else{//成功
							JSONObject dataObject = object.getJSONObject("data");
							String requestId = dataObject.getString("requestId");//随机串
							// If the CID key is missing, getString throws and the catch reports an
							// empty result.
							final String cid = dataObject.getString("CID");//立即可用的CID
							// An empty CID is reported as a failure and nothing is stored.
							if(!StringUtil.isNull(cid)){
								//将cid存储在本地
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_CID, cid);
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_PHONE, phoneNo);
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_IMSI, ((NaviApplication)mContext.getApplicationContext()).getIMSI());
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_IMEI, ((NaviApplication)mContext.getApplicationContext()).getIMEI());
									
								// Reports the requestId from this reply, not the one unpacked from
								// the input array.
								showRegisterResult(requestId, cid);	
							}else{
								showRegisterResult("", "");
							}
						}
					} catch (Exception e) {
						// Any parse, key or charset error ends here.
						showRegisterResult("", "");
						e.printStackTrace();
					}
				} else {
					showRegisterResult("", "");
				}
			}

		});
		http.execute();

	}

	/**
	 * 设置Http请求头
	 */
	private void setHeaders(HttpHandler http) {
		try {
			String verifyCode = null;
			// Unpacks the input before the common parameters are built.
			if(array!=null&&array.length==3){
				requestId = array[0];
				verifyCode = array[1];
				phoneNo = array[2];
			}
				
			NaviApplication naviApp = (NaviApplication) mContext
					.getApplicationContext();
			headers.putAll(EcarUtil.getCommonHeader(naviApp.getMyPosPoi()));
			// Remains "" if the input array did not have three elements.
			headers.put("mobile", phoneNo);
			headers.put("deviceId", ((NaviApplication) mContext.getApplicationContext()).getIMEI() + "");
			headers.put("imsi", ((NaviApplication) mContext
					.getApplicationContext()).getIMSI());
			// Null when the input array was invalid.
			headers.put("verifycode", verifyCode);
			
			// Sent as POST form parameters, in HashMap order.
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				http.addPostParamete(entry.getKey(), entry.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示注册反馈结果
	 */
	private void showRegisterResult(String requestId, String cid) {
		// Uses the same action codes as the first step, so the view handles the result of both
		// steps the same way.
		RouteTools.isProgressVisible(context, false);
		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(10002);
		viewPara.arg1 = 10004;
		String[] strArray = {requestId, cid};
		viewPara.obj = strArray;
		sendAction(viewPara);
	}

}
