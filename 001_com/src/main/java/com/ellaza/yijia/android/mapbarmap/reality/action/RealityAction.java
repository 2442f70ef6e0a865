/*
 * Adds no behaviour of its own. It only hands the view and module handles to ActionControlAbs, so
 * any action handling comes from that base class.
 */
package com.ellaza.yijia.android.mapbarmap.reality.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;

/**
 * 实景Action：1 打开实景页面，3001 刷新已打开的实景页面
 */
public class RealityAction extends ActionControlAbs {

	public RealityAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}
}
