/*
 * Runs the payment work asked for by PayStoreAction ids on the asynchronous path. doAsynchFunc
 * reads the action type from the FuncPara and starts the matching task, giving it this module, the
 * inherited context and the same FuncPara. Each task is created fresh for each call and is not
 * kept, so the task itself must report back through the module it was given. The synchronous path
 * and the lifecycle hooks do no payment work here.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module;

import static com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction.REQUEST_ALIPAY_TASK;
import static com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction.REQUEST_PAY_REFRESH_TASK;
import static com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction.REQUEST_RETRY_TASK;
import static com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction.REQUEST_TELCOM_PRICE_TASK;
import static com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction.REQUEST_TELCOM_TASK;
import static com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction.REQUEST_UNION_TASK;
import static com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction.REQUEST_YEEPAY_TASK;
import static com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction.RESULT_UNION_TASK;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.AliPayTask;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.LicenseRetryTask;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.PayRefreshTask;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.TelcomPayPriceTask;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.TelcomPayTask;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.UnionPayResultTask;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.UnionPayTask;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.YeePayTask;

public class PayStoreModule extends ModuleAbs {

	/**
	 * The module has no state to set up or reset; every piece of per-request data travels inside
	 * the FuncPara passed to each task.
	 */
	@Override
	public void init() {

	}

	@Override
	public void reset() {

	}

	/**
	 * Adds no handling of its own: every system event is left to ModuleAbs.
	 */
	@Override
	public void sysEvent(int eType) {
		super.sysEvent(eType);
	}

	/**
	 * Always returns null, so any synchronous call on this module yields no result whatever the
	 * action type.
	 */
	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}

	/**
	 * Eight ids are dispatched here; seven are REQUEST_ ids and one is RESULT_UNION_TASK. Any
	 * other id from PayStoreAction, such as RESULT_ALIPAY_TASK 3001, falls to the default case and
	 * is ignored without error.
	 */
	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		switch (funcPara.getActionType()) {
		case REQUEST_RETRY_TASK:
			startLicenseRetryTask(funcPara);
			break;
		case REQUEST_YEEPAY_TASK:
			startYeepayTask(funcPara);
			break;
		case REQUEST_PAY_REFRESH_TASK:
			startPayRefreshTask(funcPara);
			break;
		case REQUEST_ALIPAY_TASK:
			startAlipayTask(funcPara);
			break;
		case REQUEST_UNION_TASK:
			startUnionpayTask(funcPara);
			break;
		case RESULT_UNION_TASK:
			startUnionpayResultTask(funcPara);
			break;
		case REQUEST_TELCOM_TASK:
			startTelcompayTask(funcPara);
			break;
		case REQUEST_TELCOM_PRICE_TASK:
			startTelcompriceTask(funcPara);
			break;

		// Unknown action types are dropped on purpose, so a new id must get its own case or it
		// will never start a task.
		default:
			break;
		}
	}

	/**
	 * Every start method follows the same pattern: build the task from this module, the context
	 * and the FuncPara, then call start(). Two calls with the same id start two independent tasks.
	 */
	private void startTelcompriceTask(FuncPara funcPara) {
		TelcomPayPriceTask task = new TelcomPayPriceTask(this, context,
				funcPara);
		task.start();
	}

	private void startTelcompayTask(FuncPara funcPara) {
		TelcomPayTask task = new TelcomPayTask(this, context, funcPara);
		task.start();
	}

	private void startLicenseRetryTask(FuncPara funcPara) {
		LicenseRetryTask task = new LicenseRetryTask(this, context, funcPara);
		task.start();
	}

	private void startPayRefreshTask(FuncPara funcPara) {
		PayRefreshTask task = new PayRefreshTask(this, context, funcPara);
		task.start();
	}

	private void startYeepayTask(FuncPara funcPara) {
		YeePayTask task = new YeePayTask(this, context, funcPara);
		task.start();
	}

	private void startAlipayTask(FuncPara funcPara) {
		AliPayTask task = new AliPayTask(this, context, funcPara);
		task.start();
	}

	private void startUnionpayTask(FuncPara funcPara) {
		UnionPayTask task = new UnionPayTask(this, context, funcPara);
		task.start();
	}

	/**
	 * This task is started by the result id RESULT_UNION_TASK, not by REQUEST_UNION_TASK, which
	 * starts UnionPayTask instead.
	 */
	private void startUnionpayResultTask(FuncPara funcPara) {
		UnionPayResultTask task = new UnionPayResultTask(this, context,
				funcPara);
		task.start();
	}
}
