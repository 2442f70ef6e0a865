/*
 * Fetches the Ecar product list and hands it to the product view. doTask posts only the common
 * headers. The listener decodes the UTF-8 reply with Gson into ProductJson and, on success, passes
 * its item list to showProductView. A non-200 code, a false success flag or any exception posts
 * PHONE_SERVER_ERROR to mHandler, which shows a toast on the handler's thread.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.ProductInfo;
import com.ellaza.yijia.android.mapbarmap.ecar.util.ProductItem;
import com.ellaza.yijia.android.mapbarmap.ecar.util.ProductJson;
import com.ellaza.yijia.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcarGetProductListTask extends AsynchTask {

	private Context mContext;
	/**
	 * Used as the message code for every failure path; mHandler handles no other code.
	 */
	public final int PHONE_SERVER_ERROR = 1;

	/**
	 * A field, so its entries persist across doTask calls on the same task.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();

	public EcarGetProductListTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);

		mContext = context;
	}

	@Override
	protected void doTask() {
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setRequest(URLConfigs.PRODUCT_LIST_URL, HttpHandler.HttpRequestType.POST);
		http.setGzip(true);
		setHeaders(http);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int responseCode, String msg, byte[] data) {

				// Hidden before the outcome is known, so both the success and failure paths leave
				// it off.
				RouteTools.isProgressVisible(context, false);

				if (responseCode == 200) {
					try {
						String json = new String(data, "UTF-8");

						try {
							Gson gson = new Gson();

							ProductJson jsonObject = gson.fromJson(json,
									ProductJson.class);
							// success is read before getData(), but the data is used only after
							// the success check, so a false flag never touches productInfo.
							boolean success = jsonObject.isSuccess();

							ProductInfo productInfo = jsonObject.getData();

							if (!success) {
								mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
								return;
							}

							List<ProductItem> productList = productInfo
									.getProductItem();

							// Called directly from the response callback, not through mHandler.
							showProductView(productList);

						} catch (Exception e) {
							mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
							e.printStackTrace();
						}

					} catch (Exception e) {
						mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
						e.printStackTrace();
					}

				} else {
					mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
				}

			}

		});
		http.execute();
	}

	private void setHeaders(HttpHandler http) {
		try {
			NaviApplication naviApp = (NaviApplication) mContext.getApplicationContext();
			headers.putAll(EcarUtil.getCommonHeader(naviApp.getMyPosPoi()));

			for (Map.Entry<String, String> entry : headers.entrySet()) {
				http.addPostParamete(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProductView(List<ProductItem> list) {
		ViewPara para = new ViewPara();
		// Action 10005 with arg1 10009, carrying the item list as its object.
		para.setActionType(10005);
		para.arg1 = 10009;
		para.setObj(list);
		// With START_NAVI_FALG at 1, the view opens through the map view event and is pushed onto
		// history with EcarAction. Any other value, such as the 2 set by EcarFreeProductTask, uses
		// this task's sendAction instead.
		if (EcarUtil.START_NAVI_FALG == 1) {
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(para, EcarAction.class);
		} else {
			sendAction(para);
		}
	}

	/**
	 * Created with the task, so the toast runs on the thread that constructed it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case PHONE_SERVER_ERROR:
				Toast.makeText(mContext,
						"可能因为GPRS信号弱或不稳定, 无法请求人工导航服务, 请稍候再试！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};
}
