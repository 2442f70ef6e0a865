/*
 * Module that routes asynchronous requests by action type to task objects. Download action types
 * all go through one shared DownloadAsynchTask, type 5001 to a new RegisterTask, and type 4004 to
 * a new RequestDataAtask. On system event 16777216 it loads the city list resource into Utility's
 * province info before passing the event on to the superclass. The synchronous task, reset and
 * init hooks do nothing.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.DownloadAsynchTask;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.RegisterTask;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.RequestDataAtask;
import com.ellaza.yijia.android.mapbarmap.util.Utility;

public class DataStoreModule extends ModuleAbs {
	
	/**
	 * A single download task, created in the constructor with a null FuncPara and reused for every
	 * download request.
	 */
	private DownloadAsynchTask mDownloadTask;
	public DataStoreModule() {
		initClass();
	}
	
	private void initClass() {
		mDownloadTask = new DownloadAsynchTask(
				this,context,null);
	}
 
	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		// Action types not listed below are silently ignored.
		switch (funcPara.getActionType()) {
		case 2001:
		case 2005:
		case 2006:
		case 2007:
		case 2008:
		case 2009:
		case 2010:
		case 2011:
		case 2012:
		case 4007:
			startDownload(funcPara);
			break;
		case 5001:
			startRegisterTask(funcPara);
			break;
		case 4004:
			requestDataList(funcPara);
			break;
		default:
			break;
		}

	}

	private void startRegisterTask(FuncPara funcPara) {
		RegisterTask task = new RegisterTask(this, context, funcPara);
		task.start();
	}

	private void startDownload(FuncPara funcPara) {
		// A new task is built only if the field is null; otherwise the same instance receives each
		// new funcPara through execute.
		if(mDownloadTask == null){
			mDownloadTask = new DownloadAsynchTask(this, context, funcPara);
		}
		mDownloadTask.execute(funcPara); 
	}
	
	/**
	 * 处理RequestDataList的请求
	 * @param funcPara
	 */
	private void requestDataList(FuncPara funcPara) {
		// A fresh task is created and started for every list request.
		AsynchTask asyncTask = new RequestDataAtask(this, context,funcPara);
		asyncTask.start();
	}
 
	/**
	 * 收到系统事件 16777216 时，读取城市列表并初始化省份信息
	 * 
	 * @param eType
	 * @see com.ellaza.yijia.android.framework.core.module.ModuleAbs#sysEvent(int)
	 */
	@Override
	public void sysEvent(int eType) {
		if (eType == 16777216) {
			String[] name=context.getResources().getStringArray(R.array.city_list);
			Utility.initProviceInfo(name);
		}
		// The superclass handler runs for every event type, including 16777216.
		super.sysEvent(eType);
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
	 	// Always returns null, whatever the request.
	 	return null;
	}

	@Override
	public void reset() {
 	}

	@Override
	public void init() {
 	}
 
}
