/*
 * Runs an Alipay payment for the current package and turns its result code into view actions. The
 * constructor sets action type 3001 and the payment-type key; payTypeForData builds an
 * AlipayClient and registers this task as its listener. onResult logs an analytics event and
 * forwards the raw code. On success it checks the order state after two seconds, on system error
 * or cancel it stops, and otherwise it reports failure through goPayResultView, which sends action
 * 3004 and stops the task.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.alipay.client.AlipayClient;
import com.ellaza.android.alipay.client.PayResultListener;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;

import java.util.HashMap;
import java.util.Map;

public class AliPayTask extends PayBaseTask implements PayResultListener{
	private static final int MSG_GET_ACTIVATION = 0x02;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_ACTIVATION:
				getOrderState(getTradeNo());
				break;

			default:
				break;
			}
		};
	};
	public AliPayTask(ModuleAbs func, Context context, FuncPara para) {
		super(func, context, para);
		initViewPara();
		iGoDataModal = para.arg1;
	}
	@Override
	protected void initViewPara() {
		mPara.setActionType(3001);
		eName = "alipay_plugin";
	}
	@Override
	protected void doTask() {
		super.doTask();
	}
	/**
	 * 支付宝分支统计
	 * @param resultCode
	 */
	private void statisticsAlipay(int resultCode){
		switch (resultCode) {
		case 9000:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:操作成功");
			break;
		case 6000:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:支付服务正在进行升级操作");
			break;
		case 6001:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:用户中途取消支付操作");
			break;
		case 4000:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:系统异常");
			break;
		case 4001:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:数据格式不正确");
			break;
		case 4006:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:订单支付失败");
			break;
		case 4003:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:该用户绑定的支付宝账户被冻结或不允许支付");
			break;
		case 4004:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:该用户已接触绑定");
			break;
		case 4010:
			MapNaviAnalysis.onEvent(context, "datamanage_event", "支付宝:重新绑定账号");
			break;
		default:
			break;
		}
	}
	@Override
	public void onResult(int resultCode, String memo, String result) {
		statisticsAlipay(resultCode);
		// The raw code is sent in arg1 before any branch runs, so the receiver sees every outcome,
		// including cancel and system error, which otherwise only stop the task.
		mPara.arg1 = resultCode;
		sendAction(mPara);
		switch (resultCode) {
		case AlipayResultItem.RESULT_SUCCESS:
			setSuccess(true);
			// After code 9000, waits 2000 ms; mHandler then calls getOrderState with the trade
			// number.
			mHandler.sendEmptyMessageDelayed(MSG_GET_ACTIVATION,2000);
			break;
		case AlipayResultItem.RESULT_SYSTEM_EXCEPTION:
			stop();
			break;
		case AlipayResultItem.RESULT_CANCEL:
			stop();
			break;
		// Any other code, for example 4006 or 6000, counts as failure: the success flag is cleared
		// and the result view is shown.
		default:
			setSuccess(false);
			goPayResultView();
			break;
		}
	}
	@Override
	public void payTypeForData() {
		String notifyUrl = PayInfoJson.getInstance().getPayTypeByEname(eName).getNotify_url();
		MapbarLog.i("支付宝通知地址:"+notifyUrl);
		MapbarLog.i("订单号为" + getTradeNo());
		String packName = "图吧商品";
		String packDesc = "图吧商品";
		if (!StringUtil.isNull(mPack.getName())) {
			packName = mPack.getName() + "商品";
			packDesc = mPack.getName();
		}
		// The amount comes from serverPrice in the base task; the listener must be set before
		// pay() so that onResult receives the outcome.
		AlipayClient client = new AlipayClient(context, getTradeNo(), packName, packDesc, serverPrice,notifyUrl);
		client.setListener(this);
		client.pay();
	}
	@Override
	protected void updateSubDialog() {

	}

	@Override
	protected void goPayResultView() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("bSuccess", isSuccess());
		data.put("pay_tag", mPack);
		
		// A failed payment always reports 2 in arg1; a successful one reports payState from the
		// base task.
		if(!isSuccess())
			mPara.arg1 = 2;
		else
			mPara.arg1 = payState;
		mPara.obj = data;
		mPara.arg2 = PayConstants.PayType.ALIPAY.ordinal();
		mPara.arg3 = mPack.getName();
		// This changes mPara's action type in place, so any later send of mPara also carries 3004.
		mPara.setActionType(3004);
		MapbarLog.i("参数值为"+mPara);
		sendAction(mPara);
		stop();
	}

	@Override
	protected void goRefreshView() {
		OrderItem item = new OrderItem(getTradeNo(), PayConstants.PayType.ALIPAY);
		mPack.setmOrderItem(item);
		ViewPara para = new ViewPara();
		para.setActionType(3005);
		para.setObj(bundle);
		sendAction(para);
	}

}
