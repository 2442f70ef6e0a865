/*
 * Base for controllers that route an ActPara to either a view handle or a module handle. A
 * ViewPara goes to the view handle's staticSwitch, and a FuncPara goes to the module's asynchFunc
 * or directFunc according to its function type. init and setTag reach each handle that is
 * non-null, while system events go only to the module handle, so a controller may be built without
 * a module.
 */
package com.ellaza.yijia.android.framework.core.action;

import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

import java.util.Vector;

public abstract class ActionControlAbs implements IActionControl {

	/**
	 * Flag bits tested with a mask such as (actionType & REFRESH_ACTION) == REFRESH_ACTION in
	 * ActivityProxyAbs; SYSTEM_EXIT_ACTION's 0x80000000 is Integer.MIN_VALUE as an int, the value
	 * ModuleAbs.sysEvent treats as exit.
	 */
	public static final int KEYBACK_ACTION = 0x10000000;
	public static final int BACK_ACTION = 0x02000000;
	public static final int REFRESH_ACTION = 0x20000000;
	public static final int INIT_COMPLETED_ACTION = 0x01000000;
	/**
	 * Shares the 0x01000000 bit with INIT_COMPLETED_ACTION, so a mask test for
	 * INIT_COMPLETED_ACTION also matches this value.
	 */
	public static final int INIT_MAIN_MODULE_COMPLETED_ACTION = 0x01000001;
	public static final int PAUSE_ACTION = 0x08000000;
	public static final int INTERCEPTION_ACTION = 0x40000000;
	public static final int SYSTEM_EXIT_ACTION = 0x80000000;
	public static final int HOME_ACTION = 0x04000000;

	protected IViewHandle viewHandle;
	protected IModuleHandle funcHandle;
	protected Vector<Integer> uiWaitVector;
	protected ModType tag;

	protected ActionControlAbs(IViewHandle viewHandle, IModuleHandle funcHandle) {
		uiWaitVector = new Vector<Integer>();
		this.viewHandle = viewHandle;
		this.funcHandle = funcHandle;
	}

	/**
	 * Built from the runtime class name, so a subclass is tagged with its own fully qualified
	 * name; each call returns a new ModType.
	 */
	public ModType getActionTag() {
		return new ModType(getClass().getName());
	}

	public void action(ActPara actPara) {
		if (actPara instanceof ViewPara) {
			viewHandle.staticSwitch((ViewPara) actPara);
		} else if (actPara instanceof FuncPara) {
			FuncPara funcPara = (FuncPara) actPara;
			// Function types other than asynch and direct make no handle call here, and ActPara
			// kinds other than ViewPara and FuncPara are ignored.
			if (funcPara.getFunctionType() == FuncPara.FuncType.asynch) {
				funcHandle.asynchFunc(funcPara);
			} else if (funcPara.getFunctionType() == FuncPara.FuncType.direct) {
				funcHandle.directFunc(funcPara);
			}
		}
	}

	// 初始化ACTION逻辑
	public void init() {
		if (viewHandle != null)
			viewHandle.init();
		if (funcHandle != null)
			funcHandle.init();
	}

	/**
	 * The same tag goes to both handles; ModuleAbs later uses it as the source tag of the actions
	 * its tasks post.
	 */
	public void setTag(ModType tag) {
		this.tag = tag;
		if (viewHandle != null)
			viewHandle.setTag(tag);
		if (funcHandle != null)
			funcHandle.setTag(tag);
	}

	public boolean hasFunc() {
		return funcHandle != null;
	}

	/**
	 * With no module handle the event is dropped.
	 */
	public void sysEvent(int eType) {
		if (funcHandle!=null){
			funcHandle.sysEvent(eType);
		}
	}
}
