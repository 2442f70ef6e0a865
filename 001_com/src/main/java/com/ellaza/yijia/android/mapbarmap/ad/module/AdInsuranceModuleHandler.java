/*
 * Module entry for ad insurance work. Asynchronous calls carrying TASK_GETAUTHCODE start an
 * auth-code task, other action types are ignored, and synchronous calls always return null.
 */
package com.ellaza.yijia.android.mapbarmap.ad.module;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.ad.action.AdAction;

public class AdInsuranceModuleHandler extends ModuleAbs {

	public AdInsuranceModuleHandler() {
	}

	@Override
	public void reset() {

	}

	@Override
	public void init() {

	}

	@Override
	public void doAsynchFunc(FuncPara mFuncPara) {
		int actionType = mFuncPara.getActionType();
		switch (actionType) {
		case AdAction.TASK_GETAUTHCODE:
			startGetAuthCodeTask(mFuncPara);
			break;
		default:
			break;
		}
	}

	@Override
	public Object doSyncTask(FuncPara mFuncPara) {
		return null;
	}

	/**
	 * 获取手机验证码
	 * @param mFuncPara
	 */
	private void startGetAuthCodeTask(FuncPara mFuncPara) {
		// The module and its inherited context are passed on; the task uses the context for its
		// HTTP handler and toasts.
		AdInsuranceGetAuthCodeTask authtask = new AdInsuranceGetAuthCodeTask(this, context,
				mFuncPara);
		authtask.start();
	}
}
