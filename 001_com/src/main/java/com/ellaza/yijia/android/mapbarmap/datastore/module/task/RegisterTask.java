/*
 * Sends an activation key to a registration URL over HTTP GET, shows a progress dialog while the
 * request runs, and reports the outcome to the view. doTask reads the key from funcPara and passes
 * it to register. register normalises the key with format, appends the transformed device
 * identifier and the MAC address, and installs a response listener. On status 200 the listener
 * maps the server's _code to a result code, dismisses the dialog through mHandler and sends action
 * 5002 with that code and the server's _name text. mpDialog is shared by createDialog, the
 * dialog's own listeners and mHandler, and each of them resets it to null.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.search.module.ManualAsynchTask;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.URLConfigs;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends ManualAsynchTask {
	public RegisterTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
	}

	/**
	 * Each path that closes the dialog sets this back to null, so the handler's null check skips
	 * the dismissal if the user already closed or cancelled it.
	 */
	ProgressDialog mpDialog = null;
	/**
	 * A Handler created with no arguments is bound to the thread that builds the task, so
	 * dismissal runs there and not inside the HTTP callback; msg.what is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mpDialog != null) {
				mpDialog.dismiss();
				mpDialog = null;
			}
		}
	};

	@Override
	protected void doTask() {
		// The key must arrive as a String in funcPara; any other type throws ClassCastException
		// here.
		String key = (String) funcPara.getObj();
		register(key);
	}

	private void createDialog() {
		mpDialog = new ProgressDialog(context);
		mpDialog.setMessage("  正在激活，请稍候...");
		mpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mpDialog = null;
			}
		});
		mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mpDialog = null;
			}
		});
		mpDialog.show();
	}

	/**
	 * 提交激活码进行激活，并把结果发送给界面
	 */
	private void register(String key) {
		createDialog();
		StringBuffer url = new StringBuffer(URLConfigs.NSERVER_REGISTER_URL);
		url.append(format(key))
		.append("&_imei=").append(LicenseCheck.changeImei(AndroidUtil.getIdentifyId()))
		.append("&_mac=").append(AndroidUtil.getMACSource());
		MapbarLog.i("激活码接口为" + URLConfigs.NSERVER_REGISTER_URL);
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(url.toString(), HttpHandler.HttpRequestType.GET);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String statusText, byte[] data) {
				// Only status 200 is handled; for any other status the dialog stays up and no
				// result reaches the view.
				switch (statusCode) {
					case 200:
						try {
							String buf = new String(data, "UTF-8");
							MapbarLog.i("激活码接口返回的数据为" + buf);
							JSONObject json = new JSONObject(buf);
							// A missing _code leaves an empty string that matches no branch, so it
							// reports -1, as does any code not listed below.
							String code = "";
							if (json.has("_code")) {
								code = json.getString("_code");
							}
							String tip = "";
							if (json.has("_name")) {
								tip = json.getString("_name");
							}
							int resultCode = -1;
							if ("200".equals(code)) {
								resultCode = 1001;
								// Only the success code refreshes the stored license, and it
								// passes no completion handle.
								LicenseCheck.updateLicense(context, null);
							} else if ("1090".equals(code)) {
								resultCode = 2001;
							} else if ("001".equals(code)) {
								resultCode = 2002;
							} else if ("002".equals(code)) {
								resultCode = 1002;
							} else if ("003".equals(code)) {
								resultCode = 2003;
							} else if ("006".equals(code)) {
								resultCode = 1008;
							}
							mHandler.sendEmptyMessage(0);
							ViewPara viewPara = new ViewPara();
							viewPara.setActionType(5002);
							viewPara.setObj(resultCode);
							viewPara.arg3 = tip;
							sendAction(viewPara);
							stop();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
		http.execute();
	}

	/**
	 * Example: "ab-cd12" becomes "ABCD12", is padded with ten zeros to "ABCD120000000000" and is
	 * returned as "ABCD-1200-0000-0000"; longer input is cut to 16 characters first.
	 */
	private String format(String str) {
		try {
			str = str.replaceAll("-", "").toUpperCase();
			int len = str.length();

			if (len > 16) {
				str = str.substring(0, 16);
			} else if (len < 16) {
				StringBuffer sb = new StringBuffer(str);
				for (int i = 0; i < 16 - len; i++) {
					sb.append("0");
				}
				str = sb.toString();
			}
			str = new StringBuilder(str.substring(0, 4)).append("-")
					.append(str.substring(4, 8)).append("-")
					.append(str.substring(8, 12)).append("-")
					.append(str.substring(12)).toString();
		} catch (Exception e) {
		}
		return str;
	}

}
