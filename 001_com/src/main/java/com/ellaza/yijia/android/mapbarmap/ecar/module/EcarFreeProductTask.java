/*
 * Asks the free-product service to grant a product to this device and reports the result in a
 * dialog. doTask posts the common headers, the stored CID and productId 18. The response listener
 * turns the reply into message 0 (network or parse failure, shown as a toast) or message 1
 * carrying the success flag. On success, confirming the dialog sets START_NAVI_FALG to 2 and sends
 * action 10006 with an empty name and the CID, which EcarModuleHandler routes to the upload-start
 * task.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发一个请求,返回成功或者失败
 * 
 */
public class EcarFreeProductTask extends AsynchTask {

	private Context mContext;

	public EcarFreeProductTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);

		mContext = context;
	}

	@Override
	protected void doTask() {

		HttpHandler http = new MapHttpHandler(mContext);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setRequest(URLConfigs.FREE_PRODUCT_URL, HttpHandler.HttpRequestType.POST);
		http.setGzip(true);
		setHeaders(http);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int responseCode, String msg, byte[] data) {

				// Progress is hidden here in the callback and again in handleMessage, so every
				// outcome leaves it hidden.
				RouteTools.isProgressVisible(context, false);

				if (responseCode == 200) {
					try {
						String json = new String(data, "UTF-8");

						JSONObject object = new JSONObject(json);
						// Only a success value of exactly 1 counts as granted; a missing success
						// key throws and is reported as message 0, like a network error.
						boolean success = object.getInt("success") == 1 ? true
								: false;

						Message message = mHandler.obtainMessage();
						message.what = 1;
						message.obj = success;
						mHandler.sendMessage(message);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(0);
					}
				} else {
					mHandler.sendEmptyMessage(0);
				}

			}

		});
		http.execute();
	}

	private void setHeaders(HttpHandler http) {
		try {
			HashMap<String, String> headers = new HashMap<String, String>();
			NaviApplication naviApp = (NaviApplication) mContext.getApplicationContext();
			headers.putAll(EcarUtil.getCommonHeader(naviApp.getMyPosPoi()));

			// The CID comes from shared preferences here, unlike EcarDownloadEndTask, which takes
			// it from its FuncPara.
			headers.put("CID",
					EcarUtil.getParaFromSP(context, EcarUtil.ECAR_CID));

			// The same fixed product id is requested on every call.
			headers.put("productId", "18");

			for (Map.Entry<String, String> entry : headers.entrySet()) {
				http.addPostParamete(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RouteTools.isProgressVisible(context, false);
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "可能因为GPRS信号弱或不稳定, 无法请求人工导航服务, 请稍候再试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Unboxed from the Boolean that onResponse put in message.obj; final so the click
				// listener can read it.
				final boolean isSuccessed = (Boolean) msg.obj;
				final AlertDialog orderDialog = new AlertDialog.Builder(context)
						.create();
				orderDialog.show();
				// setContentView runs after show(), replacing the dialog's content with the
				// ecar_free_dialog layout before its text views are looked up.
				orderDialog.setContentView(R.layout.ecar_free_dialog);
				// The dialog can only be closed through the confirm text view.
				orderDialog.setCancelable(false);
				orderDialog.setCanceledOnTouchOutside(false);

				if (isSuccessed) {
					((TextView) orderDialog.findViewById(R.id.tv_txt1))
							.setText("领取成功，欢迎您使用翼卡服务！");
				} else {
					((TextView) orderDialog.findViewById(R.id.tv_txt1))
							.setText("领取失败，请您检查后重试！");
				}
				((TextView) orderDialog.findViewById(R.id.tv_txt2)).setText("确认");

				// 确定
				orderDialog.findViewById(R.id.tv_txt2).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								orderDialog.dismiss();

								if (isSuccessed) {
									// Progress is shown again while the follow-up action runs;
									// nothing in this class hides it afterwards.
									RouteTools.isProgressVisible(context, true);
									EcarUtil.START_NAVI_FALG = 2;

									FuncPara para = new FuncPara();
									// EcarModuleHandler dispatches 10006 to EcarUploadStartTask,
									// passing it the two-element array [poiName, cid].
									para.setActionType(10006);

									String poiName = "";
									String cid = EcarUtil.getParaFromSP(context,
											EcarUtil.ECAR_CID);

									String[] array = new String[] { poiName,
											cid };

									if (array == null || array.length != 2) {
										return;
									}
									para.obj = array;
									sendAction(para);
								}
							}
						});

				break;
			default:
				break;

			}
		};
	};
}
