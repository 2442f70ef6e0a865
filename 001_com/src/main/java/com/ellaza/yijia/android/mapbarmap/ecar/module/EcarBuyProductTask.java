/*
 * Starts a payment for an order that already exists and reports the outcome back to the view. The
 * constructor reads an {OrderItem, order number} array from the FuncPara. doTask posts a message
 * to mHandler, whose handleMessage builds an AlipayClient from that array and calls pay(). The
 * payment client then calls onResult on this task, which hides the progress indicator, sends a
 * ViewPara with the result code and item, and logs an analytics event when the code is 9000.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.alipay.client.ecar.AlipayClient;
import com.ellaza.android.alipay.client.ecar.PayResultListener;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.OrderItem;
import com.ellaza.yijia.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EcarBuyProductTask extends AsynchTask implements
		PayResultListener {
	private Object[] productData;
	private PayResultListener payResultListener;
	private Context mContext;
	/**
	 * A Handler built with no arguments is bound to the thread that constructs the task, so the
	 * payment client is created and started on that thread rather than on the one running doTask.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			String orderCode = ""+(String)productData[1];
			String productName = ((OrderItem)productData[0]).getProductName();
			String productDescription = "图吧人工导航服务";
			String orderTotalPrice = ((OrderItem)productData[0]).getPrice(); 
			String CID = EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_CID);
			// The callback URL carries the stored client id and the order number; for example,
			// CID=abc and orderNo=123 give NOTIFY_URL?CID=abc&orderNo=123&payStatus=2.
			String notifyURL = URLConfigs.NOTIFY_URL + "?"+"CID="+CID+"&"+"orderNo="+orderCode+"&"+"payStatus=2";
			AlipayClient alipayClient = new AlipayClient(mContext, orderCode, productName, productDescription, orderTotalPrice, notifyURL);
			alipayClient.setListener(payResultListener);
			alipayClient.pay();
		}
	};
	
	public EcarBuyProductTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		mContext = context;
		productData = (Object[]) funcPara.getObj();
		payResultListener = this;
	}

	@Override
	protected void doTask() {
		// Requires exactly two elements. A null or differently sized array does nothing, so no
		// payment starts and onResult is never called.
		if (productData != null && productData.length == 2) {
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onResult(int resment, String memo, String result) {
		RouteTools.isProgressVisible(context, false);
		ViewPara para = new ViewPara();
		// BUY_AGAIN picks the receiver: either the result screen directly, or a product-list
		// refresh whose arg1 tells that screen to treat the message as a purchase result.
		if(EcarUtil.BUY_AGAIN){
			para.setActionType(EcarAction.BUY_PRODUCT_RESULT);
		}else{
			para.setActionType(EcarAction.SHOW_PRODUCT_LIST_REFRESH);
			para.arg1=EcarAction.BUY_PRODUCT_RESULT;
		}
		// arg2 carries the raw result code from the payment client, and the receiving view decides
		// from it how to show the outcome.
		para.arg2 = resment;
		para.setObj((OrderItem)productData[0]);
		sendAction(para);
		/**埋点**/
		if(resment==9000){
			StringBuffer EVENT_LABEL = new StringBuffer();
			EVENT_LABEL.append(getCurrentTime()).append(",")
			.append(EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_PHONE)).append(",")
			.append(Build.MANUFACTURER).append(",")
			.append(Build.MODEL).append(",")
			.append(((OrderItem)productData[0]).getProductName()).append(",")
			.append(((OrderItem)productData[0]).getPrice()).append(",")
			.append("Acme Ltd").append(",")
			.append("4000000000");
			
			MapNaviAnalysis.onEvent(mContext, "ecar_event", EVENT_LABEL.toString());
		}
	}
	/**获取当前时间**/
	private String getCurrentTime(){
		// Uses a 24-hour pattern in the default time zone, with a new formatter on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currTime =System.currentTimeMillis();
		String str_Time = sdf.format(new Date(currTime));
		return str_Time;
	}
}
