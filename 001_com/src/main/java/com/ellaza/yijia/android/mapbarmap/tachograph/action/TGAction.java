/*
 * Action controller built on ActionControlAbs with the given view and module handles. It defines
 * three integer action codes, 0x1000 to 0x1002, and passes every action straight to the base
 * class.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;

public class TGAction extends ActionControlAbs {
	
	public static final int TG_INIT = 0x1000;
	public static final int TG_DISTORY = 0x1001;
	public static final int TG_EXIT = 0x1002;

	public TGAction(IViewHandle iViewHandle, IModuleHandle iModuleHandle) {
		super(iViewHandle, iModuleHandle);
		
	}
	
	@Override
	public void action(ActPara actPara) {
		super.action(actPara);
	}

	
}
