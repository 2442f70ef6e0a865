/*
 * Handles the outcome of a UnionPay payment. doTask reads the shared bundle, takes mPack from
 * "pay_tag" and the "bSuccess" flag, and shows a progress dialog. On success it queries the order
 * state 5 seconds later, using the order number on mPack's OrderItem. On failure it only dismisses
 * the dialog. The result and refresh views forward the bundle under actions 3004 and 4004.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;

import java.util.Map;

public class UnionPayResultTask extends PayBaseTask {

	public UnionPayResultTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	/**
	 * These are mHandler's message codes. Success schedules MSG_GET_ACTIVATION, and failure posts
	 * MSG_HANDLE_RESULT.
	 */
	private static final int MSG_HANDLE_RESULT = 0, MSG_GET_ACTIVATION = 2;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_ACTIVATION:
				// The order number comes from the OrderItem that UnionPayTask attached to mPack
				// before launching the plugin. This step needs "pay_tag" with an OrderItem already
				// set.
				String tradeNO = mPack.getmOrderItem().getOrderNO();
				bundle.put("tradeNO", tradeNO);
				// The number is copied into the bundle and into the order number, so getTradeNo
				// and the later views use the same value.
				setOrderNo(tradeNO);
				getOrderState(tradeNO);
				break;
			case MSG_HANDLE_RESULT:
				dismissProgressDialog(mpDialog);
				break;
			default:
				break;
			}
		};
	};
	private ProgressDialog mpDialog = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void doTask() {
		if (funcPara == null || funcPara.getObj() == null
				|| !(funcPara.getObj() instanceof Map<?, ?>)) {
			sendAction(mPara);
			stop();
			return;
		}
		bundle = (Map) funcPara.getObj();
		mPack = (NStoreArea) (bundle.containsKey("pay_tag") ? bundle
				.get("pay_tag") : null);
		mpDialog = new ProgressDialog(context);
		showProgressDialog("请稍候,正在处理", mpDialog);
		// The cast expects the bundle's "bSuccess" value to be a Boolean or absent. An absent key
		// yields null.
		Boolean bSuccess = (Boolean) bundle.get("bSuccess");
		setSuccess(bSuccess);
		if (isSuccess()) {
			// The order query waits 5000 ms while the progress dialog stays visible.
			mHandler.sendEmptyMessageDelayed(MSG_GET_ACTIVATION, 5000);
		} else {
			mHandler.sendEmptyMessage(MSG_HANDLE_RESULT);
		}
	}

	@Override
	protected void initViewPara() {
		payType = PayConstants.PayType.UNIONPAY;
	}

	@Override
	public void payTypeForData() {
	}

	@Override
	protected void updateSubDialog() {
		dismissProgressDialog(mpDialog);
	}

	@Override
	protected void goPayResultView() {
		// arg1 carries the base class's payState, and arg3 carries the product name from mPack.
		mPara.arg1 = payState;
		mPara.obj = bundle;
		mPara.arg2 = PayConstants.PayType.UNIONPAY.ordinal();
		mPara.arg3 = mPack.get_name();
		mPara.setActionType(3004);
		sendAction(mPara);
	}

	@Override
	protected void goRefreshView() {
		OrderItem orderItem = new OrderItem(getTradeNo(),
				PayConstants.PayType.UNIONPAY);
		// The refresh replaces mPack's OrderItem with one built from the current trade number
		// before action 4004.
		mPack.setmOrderItem(orderItem);
		ViewPara para = new ViewPara();
		para.setActionType(4004);
		para.setObj(bundle);
		sendAction(para);
	}

}
