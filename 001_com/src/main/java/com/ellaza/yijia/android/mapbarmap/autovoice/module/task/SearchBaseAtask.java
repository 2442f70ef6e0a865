/*
 * Base for search tasks. When the controller thread starts one, it registers itself with its
 * module under the request's task key and then runs doTask.
 */
package com.ellaza.yijia.android.mapbarmap.autovoice.module.task;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;

public abstract class SearchBaseAtask extends AsynchTask {
	
	public SearchBaseAtask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}
}
