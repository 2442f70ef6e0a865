/*
 * Asks a server whether the manual navigation service supports this device before going on. doTask
 * fills the brand and model into CHECK_IN_THE_SERVICE_URL, posts it with the common headers as
 * form parameters, and parses the JSON reply in the HTTP listener. The listener only posts message
 * codes to mHandler: 2 when name is 翼卡 and status is 1, 3 for any other parsed reply, and 1 for a
 * non-200 status or a parse error. The handler hides the progress indicator, then continues with
 * the user check, shows the out-of-service view, or shows a network toast.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpHandlerListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EcarCheckInTheServiceTask extends AsynchTask{
	
    private HashMap<String, String> headers = new HashMap<String, String>();
	private Context mContext;
	/**
	 * Messages 1, 2 and 3 come only from the HTTP listener. Routing them through this handler runs
	 * the UI work on the thread that created the task.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				RouteTools.isProgressVisible(context,false);
				Toast.makeText(mContext, "可能因为GPRS信号弱或不稳定,"
						+ " 无法请求人工导航服务, 请稍候再试！", Toast.LENGTH_LONG).show();
				break;

			case 2:
				RouteTools.isProgressVisible(context,false);
				startNextCheck();
				break;
				
			case 3:
				RouteTools.isProgressVisible(context,false);
				showOutTheServiceView();
				break;
			default:
				break;
			}
		}
	};

	public EcarCheckInTheServiceTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		mContext = context;
	}

	@Override
	protected void doTask() {
		// Each placeholder is replaced once with its URL-encoded value, so a space in a model name
		// does not break the query. The one-argument URLEncoder.encode uses the platform default
		// charset.
		String url=URLConfigs.CHECK_IN_THE_SERVICE_URL.replaceFirst("%brand%", URLEncoder.encode(Build.MANUFACTURER)).replaceFirst(
				"%model%", URLEncoder.encode(Build.MODEL));
		  // The timestamp gives each request a distinct URL, alongside the NOCACHE setting.
		  url=url+ "&t="+System.currentTimeMillis();
		HttpHandler http=new MapHttpHandler(mContext);
		http.setCache(CacheType.NOCACHE);
		http.setRequest(url,HttpRequestType.POST);
		http.setGzip(true);
		setHeaders(http);
		http.setHttpHandlerListener(new HttpHandlerListener() {
			@Override
			public void onResponse(int status, String statusLine, byte[] response) {
				if(status==200){
					try{
						String result=new String(response,"UTF-8");
						JSONObject jsonObject=new JSONObject(result);
						// Missing fields keep their defaults (an empty name and status -1), which
						// fail the test below and lead to message 3 rather than to the error
						// toast.
						String name="";
						int mStatus=-1;
						if(jsonObject.has("name")){
							name=jsonObject.getString("name");
						}
						if(jsonObject.has("status")){
							mStatus=jsonObject.getInt("status");
						}
					   if(name.equals("翼卡") && mStatus==1){
						   mHandler.sendEmptyMessage(2);
					    }else{
					    	mHandler.sendEmptyMessage(3);
					    }
					}catch(Exception e){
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
	private void startNextCheck(){
		// Stores the check time as milliseconds in string form before running the local user
		// check.
		EcarUtil.saveParaToSP(context, EcarUtil.ECAR_SERVICE_LAST_TIME, System.currentTimeMillis()+"");
		EcarUtil.checkUserFromLocal(context, NaviManager.getNaviManager().getMapViewEvent());
	}
	private void showOutTheServiceView(){
		ViewPara mViewPara = new ViewPara();
		mViewPara.setActionType(EcarAction.CHECK_IN_THE_SERVICE);
		// When START_NAVI_FALG is 1, the view is sent through the map view event with history
		// pushed; otherwise the task's own sendAction is used.
		if(EcarUtil.START_NAVI_FALG == 1){
			NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(mViewPara, EcarAction.class);
		}else{
			sendAction(mViewPara);
		}
	}
	private void setHeaders(HttpHandler http){
		// A failure getting the application or the common headers is printed and swallowed, so the
		// request still goes out, possibly with no header parameters.
		try {
			NaviApplication app = (NaviApplication) mContext.getApplicationContext();
			headers.putAll(EcarUtil.getCommonHeader(app.getMyPosPoi()));
			for(Map.Entry<String, String> map : headers.entrySet()){
				http.addPostParamete(map.getKey(), map.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
