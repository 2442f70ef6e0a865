/*
 * start() registers the task with its module under the request's task key and then calls run()
 * directly. stop() finishes the task through completed() unless the cancel flag is set.
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;

/**
 * 等待任务，直到调用completed()才能结束。
 */
public abstract class ManualAsynchTask extends AsynchTask {

	public ManualAsynchTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
	}

	/**
	 * Registration comes first so the module can find the task under its key while run() is
	 * working.
	 */
	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		run();
	}

	protected abstract void doTask();

	/**
	 * When cancel is set, stop() does nothing.
	 */
	public void stop() {
		if (!cancel) {
			completed();
		}
	}
}
