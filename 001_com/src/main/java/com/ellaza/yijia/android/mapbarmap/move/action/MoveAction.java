/*
 * Holds this module's action code constants and passes every action call unchanged to the
 * framework base class.
 */
package com.ellaza.yijia.android.mapbarmap.move.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;

public class MoveAction extends ActionControlAbs{
	
	/**
	 * Codes start at 1<<16 = 65536 and count up by one, so MOVE_INFO is 65537 and MOVE_LUCKY is
	 * 65538.
	 */
	public static final int MOVE_INIT=1<<16;
	public static final int MOVE_INFO=MOVE_INIT+1;
	public static final int MOVE_LUCKY=MOVE_INFO+1;
	
	
	public MoveAction(IViewHandle viewHandle,IModuleHandle funcHandle) {
		super(viewHandle,funcHandle);
	}
	
	
	@Override
	public void action(ActPara actPara) {
		super.action(actPara);
	}

}
