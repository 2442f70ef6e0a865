/*
 * Requests a phone verification code for an insurance offer. The constructor takes the insurance
 * type from arg3 and the phone number from the parameter object, and doTask builds a GET URL from
 * them and runs it. The response listener turns the outcome into a numbered message, and the
 * Handler shows a toast for network failure (1), success (2) or the server's error text (3).
 */
package com.ellaza.yijia.android.mapbarmap.ad.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import org.json.JSONObject;

public class AdInsuranceGetAuthCodeTask extends AsynchTask {
	private String authcodeurl = "http://uc.service.example/insurance/authcode/";

	private String mInsuranceType;
	/**
	 * The constructor always overwrites this default with the parameter object, which must be a
	 * String or the cast throws.
	 */
	private String mPhoneNumber = "13900000000";
	private Context mContext;

	public AdInsuranceGetAuthCodeTask(ModuleAbs func, Context context, FuncPara mFuncPara) {
		super(func, context, mFuncPara);
		mInsuranceType = mFuncPara.arg3;
		mPhoneNumber = (String) mFuncPara.getObj();
		mContext = context;
	}

	@Override
	protected void doTask() {
		String encodephone = mPhoneNumber;
		// The path is authcodeurl, the type, a fixed segment, then the phone number exactly as
		// given, with no encoding.
		final String url = authcodeurl+mInsuranceType+"/mapbarnavi"+"/"+encodephone;
		HttpHandler http;
		http = new MapHttpHandler(mContext);
		// Caching is off, so every call sends a fresh request.
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setGzip(false);
		Log.e("devlog","getauthcode-----11111111111:"+url);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int code, String url, byte[] data) {
				if(code==200){
					try {
						String jsonstr = new String(data, "UTF-8");
						JSONObject json = new JSONObject(jsonstr);
						
						int status = -1;//1:返回正确数据
						
						if(json.has("status")){
							status = json.getInt("status");
						}
					// A response without a status key keeps -1 and is handled as an error, showing
					// errorInfo, or an empty toast if that key is missing too.
					if(status == 1){
						mHandler.sendEmptyMessage(2);
					}else{
						String errorinfo = "";
						if(json.has("errorInfo")){
							errorinfo = json.getString("errorInfo");
						}
						Message msg = new Message();
						msg.what = 3;
						msg.obj = errorinfo;
						mHandler.sendMessage(msg);
					}
					} catch (Exception e) {
						// Bad bytes or malformed JSON are reported as a network failure, the same
						// as a non-200 code.
						mHandler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		http.execute();
	}
	/**
	 * The Handler is built with the task on the constructing thread, so toasts run on that
	 * thread's looper, not on the HTTP callback thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "网络连接不稳定, 请稍候再试！", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(mContext, "手机验证码获取成功，请注意查收", Toast.LENGTH_LONG).show();
				break;
			case 3:
				String errorinfo = (String) msg.obj;
				Toast.makeText(mContext, errorinfo, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

}
