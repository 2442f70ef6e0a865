/*
 * Base for work a module runs on the caller's thread, returning its result directly from syncTask.
 */
package com.ellaza.yijia.android.framework.core.module;

import android.content.Context;

import com.ellaza.yijia.android.framework.struct.FuncPara;

public abstract class SyncTask {
	protected ModuleAbs func;
	protected Context context;

	public SyncTask(ModuleAbs func, Context context) {

		this.func = func;
		this.context = context;
	}

	abstract public Object syncTask(FuncPara funcPara);
}
