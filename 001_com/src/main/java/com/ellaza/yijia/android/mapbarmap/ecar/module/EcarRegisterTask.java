/*
 * Registers a phone number for the call service in one of two ways, depending on the server's
 * reply. It posts the number and device identifiers and parses the JSON reply. If the reply
 * carries a CID, that ID is stored in shared preferences with the phone, IMSI and IMEI and
 * reported to the view through showRegisterResult. If the server says a code was sent by SMS, any
 * stored ID is cleared and an SmsReceiver is registered on the SMS provider. The receiver takes
 * the digits of the newest matching inbox message, sends action 10003 with requestId, code and
 * phone for the second step, and then unregisters itself.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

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
 * 一键呼叫注册请求
 */
public class EcarRegisterTask extends AsynchTask {
	
	/**
	 * Overwritten in the constructor; it is sent trimmed as the mobile parameter and stored
	 * untrimmed alongside the ID.
	 */
	private String phoneNo = "";//注册号码
	private Context mContext;
	private HashMap<String, String> headers = new HashMap<String, String>();//请求头

	public EcarRegisterTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		this.mContext = context;
		// The caller must put a String in funcPara's object, or this cast throws
		// ClassCastException while the task is being built.
		phoneNo = (String) funcPara.getObj();//获得手机号码
	}

	@Override
	protected void doTask() {

		HttpHandler http = new MapHttpHandler(mContext);
		http.setCache(HttpHandler.CacheType.NOCACHE);// 设置Http请求的缓存策略
		http.setRequest(URLConfigs.REGISTER_URL, HttpHandler.HttpRequestType.POST);// 第二个参数和默认的POST
		http.setGzip(true);// 是否使用Gzip
		
		//设置Http请求头
		setHeaders(http);
		
		// Every branch below ends in either showRegisterResult or registering the SMS observer; on
		// the SMS path the progress indicator stays visible until the second step reports.
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String statusMsg,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						String result = new String(responseBody, "UTF-8");
						JSONObject object = new JSONObject(result);
						// Only the integer 1 counts as success; a missing or non-integer key
						// throws and is reported as failure by the catch.
						boolean success = object.getInt("success")==1?true:false;
						if(!success){//失败
							showRegisterResult("", "");
						}else{//成功
							JSONObject dataObject = object.getJSONObject("data");
							String requestId = dataObject.getString("requestId");//随机串
							boolean isSendSms = dataObject.getInt("isSendSms")==1?true:false;//标记是否下发验证码，1：是
							String cid = null;
							// Without an SMS the reply must carry CID; if the key is absent,
							// getString throws and the catch reports empty strings.
							if(!isSendSms){
								cid = dataObject.getString("CID");//立即可用的CID
								//将cid存储在本地
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_CID, cid);
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_PHONE, phoneNo);
								// The cast assumes the application object is a NaviApplication.
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_IMSI, ((NaviApplication)mContext.getApplicationContext()).getIMSI());
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_IMEI, ((NaviApplication)mContext.getApplicationContext()).getIMEI());
							}	
							if(isSendSms){//接收验证码短信
								// Clearing the ID is required because SmsReceiver.onChange only
								// does its work while the stored ID is empty.
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_CID, "");//清空之前有可能已获得的CID
								//注册短信内容监听
								context.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, new SmsReceiver(null, (Activity)context, requestId));
							}else{//一键呼叫
								// An empty CID in a reply that otherwise succeeded is reported the
								// same way as a failure.
								if(!StringUtil.isNull(cid)){
									showRegisterResult(requestId, cid);
								}else{
									showRegisterResult("", "");
								}
							}
						}
					} catch (Exception e) {
						// JSON errors, missing keys and charset errors all end here with empty
						// requestId and cid.
						showRegisterResult("", "");
						e.printStackTrace();
					}
				} else {
					showRegisterResult("", "");
				}
			}

		});
		// The listener set above receives the result of this call.
		http.execute();

	}

	/**
	 * 设置Http请求头
	 */
	private void setHeaders(HttpHandler http) {
		// Any exception is swallowed, so the request can go out with only the parameters added
		// before the failure.
		try {
			NaviApplication naviApp = (NaviApplication) mContext
					.getApplicationContext();
			// Common parameters go in first, so the entries put below replace any common entry
			// with the same key.
			headers.putAll(EcarUtil.getCommonHeader(naviApp.getMyPosPoi()));
			headers.put("mobile", phoneNo.trim());
			headers.put("deviceId", ((NaviApplication) mContext.getApplicationContext()).getIMEI() + "");
			headers.put("imsi", ((NaviApplication) mContext
					.getApplicationContext()).getIMSI());
			String actualVersionCode = ((NaviApplication) mContext.getApplicationContext()).getVersion() + "";
			// Keeps at most the last 8 characters: the version "123456789" becomes "23456789" and
			// manuId "4000234567890", while "25" stays whole and gives "4000250".
			if(actualVersionCode.length()>8){
				actualVersionCode = actualVersionCode.substring(actualVersionCode.length()-8, actualVersionCode.length());
			}
			headers.put("manuId", "4000" + actualVersionCode + "0");
			
			// Despite the field's name, these entries are sent as POST form parameters, in HashMap
			// order.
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
		// Hides the progress indicator, then hands the view action 10002 with arg1 10004 and the
		// array {requestId, cid}.
		RouteTools.isProgressVisible(context, false);
		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(10002);
		viewPara.arg1 = 10004;
		String[] strArray = {requestId, cid};
		viewPara.obj = strArray;
		sendAction(viewPara);
	}
	
	/**
	 * 短信内容监听
	 */
	class SmsReceiver extends ContentObserver {

		/**
		 * Shadows the outer mContext; managedQuery needs an Activity, which is why the constructor
		 * is given one.
		 */
		private Activity mContext;
		/**
		 * Comes from managedQuery, so its lifecycle is tied to the Activity.
		 */
		private Cursor cursor = null;
		/**
		 * This and the next two constants are matched by substring in the inbox query.
		 */
		private static final String CMCC_NUM = "10657555559521";//中国移动
		private static final String CUCC_NUM = "106550200551";//中国联通
		private static final String CNCC_NUM = "1065902046770";//中国电信
		private String requestId;//随机串
		/**
		 * Messages dated at or before this moment are ignored, so a code left over from an earlier
		 * attempt is not picked up.
		 */
		private long registerTime;
		
		public SmsReceiver(Handler handler, Activity context, String requestId) {
			super(handler);
			this.mContext = context;
			this.requestId = requestId;
			this.registerTime = System.currentTimeMillis();
		}

		@Override
		public void onChange(boolean selfChange) {
			// The provider notifies on any SMS change, possibly many times; the work only runs
			// while no ID is stored.
			super.onChange(selfChange);
			String oldCid = EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_CID);//根据key从本地获取CID
			if(StringUtil.isNull(oldCid)){//若从本地获取的是空串
			// Only the newest inbox message received after registration from one of the three service numbers is used; "like"
			// with % also matches addresses with a prefix such as +86.
			cursor = mContext
					.managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id",
							"address", "body" },
							"(address like ? or address like ? or address like ?) and date > ?",
							new String[] { "%"+CMCC_NUM+"%", "%"+CUCC_NUM+"%", "%"+CNCC_NUM+"%", String.valueOf(registerTime) }, "date desc");
				// If no matching message has arrived yet, the observer stays registered and waits
				// for the next change.
				if (cursor != null && cursor.moveToFirst()) {
					//获得验证码并拼装字符串
					String body = cursor.getString(2);
					StringBuffer verifyCode = new StringBuffer();
					// Every digit in the body is concatenated; "code 4821, valid 5 min" gives
					// "48215", so the body must contain no digits other than the code.
					for (char c : body.toCharArray()) {
						if (Character.isDigit(c)) {
							verifyCode.append(c);
						}
					}
					// phoneNo is the outer task's field, set when the task was built.
					if(StringUtil.isNull(phoneNo)){
						showRegisterResult("", "");
					}else{
						FuncPara funcPara = new FuncPara();
						funcPara.setActionType(10003);
						String[] strArray = {requestId, verifyCode.toString(), phoneNo};
						funcPara.obj = strArray;
						sendAction(funcPara);
					}
					// The observer is removed only after a match, so one message leads to at most
					// one verification request.
					mContext.getContentResolver().unregisterContentObserver(this);
					
				}
			
			}
		}
		
	}


}
