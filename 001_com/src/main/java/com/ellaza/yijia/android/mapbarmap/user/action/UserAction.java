/*
 * Declares the integer codes for the user screens (login, register, find password), for their
 * submit actions and for their success and failure outcomes. Every action goes straight to the
 * base class, so no code is handled here.
 */
package com.ellaza.yijia.android.mapbarmap.user.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;

public class UserAction extends ActionControlAbs {

	/**
	 * Screen codes use the 0x1000 range and submits use 0x2000. Each outcome pair has its own
	 * range, with failure one above success, e.g. login 0x3000/0x3001 and register 0x4000/0x4001.
	 */
	public static final int USER_LOGIN = 0x1000;
	public static final int USER_REGISTER = 0x1001;
	public static final int USER_FINDPWD = 0x1003;
	
	public static final int USER_LOGIN_SUBMIT = 0x2000;
	public static final int USER_REGISTER_SUBMIT = 0x2001;
	public static final int USER_FINDPWD_SUBMIT = 0x2002;

	public static final int USER_LOGIN_SUCCEED = 0x3000;
	public static final int USER_LOGIN_FAILD = 0x3001;
	public static final int USER_REGISTER_SUCCEED = 0x4000;
	public static final int USER_REGISTER_FAILD = 0x4001;
	public static final int USER_FINDPWD_SUCCEED = 0x5000;
	public static final int USER_FINDPWD_FAILD = 0x5001;

	public UserAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara actPara) {
		super.action(actPara);
	}
}
