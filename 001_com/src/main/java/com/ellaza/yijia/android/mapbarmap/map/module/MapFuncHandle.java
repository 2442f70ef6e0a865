/*
 * Map module handle whose init, reset and async hooks have empty bodies; system events are passed
 * on to ModuleAbs.
 */
package com.ellaza.yijia.android.mapbarmap.map.module;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;

public class MapFuncHandle extends ModuleAbs {

	@Override
	public void init() {

	}

	@Override
	public void reset() {

	}

	@Override
	public Object doSyncTask(FuncPara aFuncPara) {

		// Callers receive null whatever the parameter.
		return null;
	}

	@Override
	public void doAsynchFunc(FuncPara aFuncPara) {

	}

	@Override
	public void sysEvent(int aTYPE) {
		super.sysEvent(aTYPE);
	}

}
