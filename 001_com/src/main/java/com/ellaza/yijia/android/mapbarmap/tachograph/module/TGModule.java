/*
 * Module stub in which every ModuleAbs override and the dialog cancel callback has an empty body,
 * and doSyncTask returns null, so none of these calls has any effect.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.module;

import android.content.DialogInterface;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;

public class TGModule extends ModuleAbs implements DialogInterface.OnCancelListener{
	
	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}

	@Override
	public void init() {
	}

	@Override
	public void reset() {
	}

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
}
