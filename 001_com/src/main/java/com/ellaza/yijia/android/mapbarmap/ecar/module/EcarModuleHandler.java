/*
 * Dispatches Ecar asynchronous functions by action code. Each recognised code builds the matching
 * task with this module, the module's context and the FuncPara, then starts it. Unrecognised codes
 * are ignored, and the synchronous path and lifecycle hooks do nothing.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;

public class EcarModuleHandler extends ModuleAbs {

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		// Codes with no case, such as 10005 and 10008 that the tasks send as view actions, fall
		// through the switch and start nothing.
		int action = funcPara.getActionType();
		switch (action) {
		case 10001:
			startRegisterTask(funcPara);
			break;
		case 10003:
			startRegisterVerifyTask(funcPara);
			break;
		case 10006:
			startUploadStartTask(funcPara);
			break;
		case 10009:
			startGetProductListTask(funcPara);
			break;
		case 10011:
			startCreateOrdersTask(funcPara);
			break;
		case 10012:
			startBuyProductTask(funcPara);
			break;
		case 10007:
			startEcarDownLoadEndTask(funcPara);
			break;
		case 10017:
			startCheckInTheService(funcPara);
			break;
		case 10018:
			startFreeProductTask(funcPara);
			break;
		}
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		// There are no synchronous functions; every call returns null.
		return null;
	}

	/**
	 * Nothing to set up or clear here; each task keeps its own state.
	 */
	@Override
	public void init() {
	}

	@Override
	public void reset() {
	}

	/**
	 * 请求注册
	 * 
	 * @param funcPara
	 */
	private void startRegisterTask(FuncPara funcPara) {
		EcarRegisterTask registerTask = new EcarRegisterTask(this, context,
				funcPara);
		registerTask.start();
	}

	/**
	 * 请求注册验证
	 * 
	 * @param funcPara
	 */
	private void startRegisterVerifyTask(FuncPara funcPara) {
		EcarRegisterVerifyTask task = new EcarRegisterVerifyTask(this, context,
				funcPara);
		task.start();
	}

	/**
	 * Reached through code 10006, which EcarFreeProductTask sends after a successful claim with
	 * [poiName, cid] as its object.
	 */
	private void startUploadStartTask(FuncPara funcPara) {
		EcarUploadStartTask task = new EcarUploadStartTask(this, context,
				funcPara);
		task.start();
	}

	/**
	 * 请求翼卡产品列表
	 * 
	 * @param funcPara
	 */
	private void startGetProductListTask(FuncPara funcPara) {
		EcarGetProductListTask task = new EcarGetProductListTask(this, context,
				funcPara);
		task.start();
	}

	private void startCreateOrdersTask(FuncPara funcPara) {
		EcarCreateOrdersTask task = new EcarCreateOrdersTask(this, context,
				funcPara);
		task.start();
	}

	private void startBuyProductTask(FuncPara funcPara) {
		EcarBuyProductTask task = new EcarBuyProductTask(this, context,
				funcPara);
		task.start();
	}

	/**
	 * 一键下发的终点信息回来
	 * 
	 * @param funcPara
	 */
	private void startEcarDownLoadEndTask(FuncPara funcPara) {
		// The FuncPara object must be an array with the CID at index 0, because the task reads it
		// in its constructor.
		EcarDownloadEndTask task = new EcarDownloadEndTask(this, context,
				funcPara);
		task.start();
	}

	/**
	 * 地图请求图八服务状态
	 * 
	 * @param funcPara
	 */
	private void startCheckInTheService(FuncPara funcPara) {
		EcarCheckInTheServiceTask task = new EcarCheckInTheServiceTask(this,
				context, funcPara);
		task.start();
	}

	/**
	 * 翼卡产品免费领取
	 * 
	 * @param funcPara
	 */
	private void startFreeProductTask(FuncPara funcPara) {
		// A new task is built for each request, so each claim gets its own handler and dialog.
		EcarFreeProductTask task = new EcarFreeProductTask(this,
				context, funcPara);
		task.start();
	}

}
