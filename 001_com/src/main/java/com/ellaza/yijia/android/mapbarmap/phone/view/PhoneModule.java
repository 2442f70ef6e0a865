/*
 * Module hooks for the phone feature with empty bodies: init, reset, the asynchronous call and
 * dialog cancel do nothing, and doSyncTask always returns null.
 */
package com.ellaza.yijia.android.mapbarmap.phone.view;

import android.content.DialogInterface;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;

public class PhoneModule extends ModuleAbs implements DialogInterface.OnCancelListener {
	@Override
	public void init() {

	}

	@Override
	public void reset() {
	}

	@Override
	public Object doSyncTask(FuncPara para) {
		return null;
	}

	@Override
	public void doAsynchFunc(FuncPara para) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
