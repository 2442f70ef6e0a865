/*
 * Action controller for the phone feature: it passes its view and module handles to the base class
 * and defines the action type code that selects the contacts screen.
 */
package com.ellaza.yijia.android.mapbarmap.phone.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;

/**
 * 	电话Action
 */
public class PhoneAction extends ActionControlAbs {
	public PhoneAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	public static final int PHONE_CONTACTS_VIEW = 10000 ;
}
