/*
 * Search action controller base that stops dispatch once the app is exiting. When
 * FrameHelper.getExit() is true, action() drops the ActPara without passing it to
 * ActionControlAbs; SearchModule.sysEvent raises that flag.
 */
package com.ellaza.yijia.android.mapbarmap.search.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

public class BaseActionAbs extends ActionControlAbs  {
	public BaseActionAbs(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	public void action(ActPara actPara) {
		if(!FrameHelper.getExit())
			super.action(actPara);
	}
}
