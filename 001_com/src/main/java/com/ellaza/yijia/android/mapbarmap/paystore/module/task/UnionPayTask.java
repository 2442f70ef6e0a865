/*
 * Starts a UnionPay payment. payTypeForData calls toPayByUnionpay, which POSTs a signed request to
 * the submit URL configured for "unionpay_ipaynow_client". The request carries the order number,
 * the amount scaled by 100 and the URL-encoded product name. The HTTP callback parses the JSON
 * reply into UnionPayEntity with Gson and passes it to mHandler. If the result is true, mHandler
 * attaches an UNIONPAY OrderItem to mPack, launches the UnionPay plugin with the returned tn, and
 * stops the task; otherwise a toast is shown.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.util.Md5Encrypt;
import com.ellaza.yijia.android.mapbarmap.paystore.util.UnionPayEntity;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UnionPayTask extends PayBaseTask {

	private ProgressDialog mPayInfoDialog;
	// UnionPay environment mode passed to the payment plugin
	private String mMode = "00";

	public UnionPayTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		eName = "unionpay_ipaynow_client";
	}

	@Override
	protected void doTask() {
		super.doTask();
	}

	/**
	 * These message codes carry the HTTP outcome from the listener to mHandler.
	 */
	private static final int MSG_START_UNION = 0, MSG_NET_FAILURE = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_UNION:
				UnionPayEntity entity = (UnionPayEntity) msg.obj;
				// A null entity or a false result keeps the task running and only shows a toast,
				// so the user can ask again.
				if (entity != null && entity.isResult()) {
					String tn = entity.getTn();
					OrderItem orderItem = new OrderItem(
							entity.getOrderNumber(), PayConstants.PayType.UNIONPAY);
					// The OrderItem is attached before the plugin starts. UnionPayResultTask later
					// reads its order number from mPack.
					mPack.setmOrderItem(orderItem);
					// context must be an Activity here, or the cast throws.
					UPPayAssistEx.startPayByJAR((Activity) context,
							PayActivity.class, null, null, tn, mMode);
					stop();
					return;
				}
				Toast.makeText(context, "请求服务器信息提交失败,请重新请求!",
						Toast.LENGTH_LONG).show();

				break;
			case MSG_NET_FAILURE:
				Toast
						.makeText(context, "联网失败，请确认已开通联网或检查网络状态后再试。",
								Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void payTypeForData() {
		toPayByUnionpay();
	}

	private void toPayByUnionpay() {
		mPayInfoDialog = new ProgressDialog(context);
		showProgressDialog("联网获取信息，请稍候...", mPayInfoDialog);
		String orderid = getTradeNo();
		// The signed text is "orderNumber=<id>&orderAmount=<amount>" followed directly by a
		// constant string. Its MD5 becomes the sign parameter. serverPrice must be numeric,
		// because a parse failure here is not caught.
		StringBuilder sbSignInfo = new StringBuilder();
		sbSignInfo.append("orderNumber=").append(orderid).append("&orderAmount=")
				.append((int) Math.round(Double.parseDouble(serverPrice) * 100)).append(
						"SIGN_KEY_PLACEHOLDER");
		StringBuilder sbUrl = new StringBuilder();
		String submitUrl = PayInfoJson.getInstance().getPayTypeByEname(eName).getSubmit_url();
		// This text is used only if encoding the product name throws.
		String desc = "途客导航激活码";
		try {
			desc = URLEncoder.encode(mPack.get_name(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The URL repeats the same order number and amount as sbSignInfo, so the signed fields
		// match the sent ones.
		sbUrl.append(submitUrl).append("?orderNumber=")
				.append(orderid).append("&orderAmount=")
				.append((int) Math.round(Double.parseDouble(serverPrice) * 100))
				.append("&subject=").append(desc).append("&sign=").append(
						Md5Encrypt.md5(sbSignInfo.toString()));
		MapbarLog.i("银联支付请求url:" + sbUrl.toString());
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(sbUrl.toString(), HttpHandler.HttpRequestType.POST);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode,
					String responseStatusLine, byte[] data) {
				// The response is only classified here; UI work is handed to mHandler.
				dismissProgressDialog(mPayInfoDialog);
				int msgType = MSG_NET_FAILURE;
				UnionPayEntity entity = null;
				// Only a 200 with a body that decodes and parses counts as a reply. Any other
				// code, missing data or a JSON error leaves MSG_NET_FAILURE.
				if (responseCode == 200 && data != null) {
					try {
						String result = new String(data, "UTF-8");
						Gson gson = new Gson();
						entity = gson.fromJson(result, UnionPayEntity.class);
						msgType = MSG_START_UNION;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				}
				// A parsed reply carries its entity in msg.obj, while a failure needs only the
				// code.
				if (msgType != MSG_NET_FAILURE) {
					Message msg = mHandler.obtainMessage();
					msg.what = msgType;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(msgType);
				}
			}
		});
		http.execute(sbUrl.toString());
	}

	@Override
	protected void initViewPara() {
		// Only mPara's action type is set here, as 4002.
		mPara.setActionType(4002);
	}

	@Override
	protected void updateSubDialog() {
	}

	@Override
	protected void goPayResultView() {
	}

	@Override
	protected void goRefreshView() {
	}

}
