/*
 * Holds the integer ids that name payment screens and background payment tasks, shared between
 * this action and PayStoreModule. The values are grouped by thousands, mostly one block per
 * payment flow, and every id is distinct, so any of them can serve as a switch case label. The
 * class adds no behaviour of its own: it passes its view and module handles to ActionControlAbs.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;

public class PayStoreAction extends ActionControlAbs {

	/**
	 * ACTION_ ids name screens and REQUEST_ and RESULT_ ids name tasks or their outcomes; only
	 * some REQUEST_ ids, plus RESULT_UNION_TASK, are dispatched in PayStoreModule.doAsynchFunc.
	 */
	public static final int ACTION_NET_VIEW = 1000;
	/**
	 * PayStoreModule.doAsynchFunc starts a LicenseRetryTask for this id.
	 */
	public static final int REQUEST_RETRY_TASK = 10000;

	/**
	 * 支付订单ID
	 */
	public static final int ACTION_PAY_VIEW = 1001;
	/**
	 * This sits in the 10000 block next to REQUEST_RETRY_TASK rather than in the 1000 block of the
	 * pay views around it.
	 */
	public static final int PAY_RESULT_REFRESH_TASK = 10001;
	/**
	 * 支付结果ID
	 */
	public static final int ACTION_PAY_RESULT_VIEW = 1002;

	public static final int ACTION_REGISTER_VIEW = 1003;

	public static final int ACTION_REGISTER_RESULT_VIEW = 1004;

	/**
	 * 建行支付
	 */
	public static final int REQUEST_YEEPAY_TASK = 5004;
	/**
	 * In this 5000 block, only REQUEST_YEEPAY_TASK and REQUEST_PAY_REFRESH_TASK start tasks in
	 * PayStoreModule; the others are view ids or result ids.
	 */
	public static final int RESULT_YEEPAY_COMPELETED_TASK = 5006;
	public static final int REQUEST_PAY_REFRESH_TASK = 5005;
	public static final int RESULT_PAY_REFRESH_TASK = 5008;
	public static final int RESULT_REFRESH_COMPELETED_TASK = 5007;
	public static final int ACTION_PAY_REFRESH_VIEW = 5003;
	

	// 建行支付完成页面
	public static final int ACTION_YEEPAY_VIEW_1 = 5001;
	public static final int ACTION_YEEPAY_VIEW_2 = 5002;

	// 支付宝结果
	public static final int RESULT_ALIPAY_TASK = 3001;
	public static final int RESULT_ALIPAY_COMPELETED_TASK = 3004;
	public static final int RESULT_ALIPAY_REFRESH_TASK = 3005;

	/**
	 * Registration ids reuse the 2000 and 3000 blocks shared with the Alipay ids, so a new id
	 * there must be checked against all of them.
	 */
	public static final int REQUEST_REGISTER_TASK = 2002;
	public static final int RESULT_REGISTER_TASK = 3002;
	public static final int RESULT_NETPAY_TASK = 3003;

	// 支付宝支付
	public static final int REQUEST_ALIPAY_TASK = 2001;

	// 银联支付
	/**
	 * 银联支付结果
	 */
	public static final int REQUEST_UNION_TASK = 4001;
	/**
	 * Unlike the other RESULT_ ids, this one is also handled by PayStoreModule, which starts a
	 * UnionPayResultTask for it.
	 */
	public static final int RESULT_UNION_TASK = 4002;
	public static final int RESULT_UNION_COMPELETED_TASK = 4003;
	public static final int RESULT_UNION_REFRESH_TASK = 4004;

	// 联通支付结果
	public static final int REQUEST_MOBILE_TASK = 7001;
	public static final int RESULT_MOBILE_TASK = 7002;
	
	//积分支付
	public static final int REQUEST_INTEGRAL_TASK=6001;
	/**
	 * 移动支付
	 */
	public static final int REQUEST_TELCOM_TASK = 8001;
	/**
	 * The 8000 block covers the whole telecom flow: one view id, two requests that PayStoreModule
	 * dispatches, and the result ids for price, failure, completion and refresh.
	 */
	public static final int ACTION_TELCOM_VIEW = 8002;
	/**
	 * 获取移动支付定价表
	 */
	public static final int REQUEST_TELCOM_PRICE_TASK = 8003;
	/**
	 * 移动支付定价表结果
	 */
	public static final int RESULT_TELCOM_PRICE_TASK = 8004;
	/**
	 * 移动支付服务器错误
	 */
	public static final int RESTULT_TELCOM_SMS_FAILURE_TASK = 8006;
	/**
	 * 移动支付完成按钮
	 */
	public static final int RESULT_TELCOM_COMPLETED_TASK = 8007;
	/**
	 * 移动支付订购失败任务
	 */
	public static final int RESULT_TELCOM_ORDER_FAILURE_TASK = 8005;
	/**
	 * 移动支付刷新
	 */
	public static final int RESULT_TELCOM_REFRESH_TASK = 8008;
	/**
	 * 包月支付SMS输入界面
	 */
	public static final int ACTION_MONTHLY_SEND_SMS_VIEW = 9002;
	/**
	 * 请求包月状态
	 */
	public static final int REQUEST_MONTHLY_RESULT_TASK = 9003;
	/**
	 * 包月支付刷新操作
	 */
	public static final int RESULT_MONTHLY_REFRESH_TASK = 9004;
	/**
	 * 包月支付完成支付
	 */
	public static final int RESULT_MONTHLY_COMPLETED_TASK = 9005;
	/**
	 * 包月主界面
	 */
	public static final int ACTION_MONTHLY_PAY_MAIN_VIEW = 11000;
	/**
	 * 包月支付定制支付界面
	 */
	public static final int REQUEST_MONTHLY_PAY_ORDER_TASK = 11001;
	/**
	 * 包月支付定制结果界面
	 */
	public static final int ACTION_MONTHLY_PAY_ORDER_RESULT = 11002;

	/**
	 * Both handles go straight to ActionControlAbs; this class keeps no state of its own.
	 */
	public PayStoreAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

}
