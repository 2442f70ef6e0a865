/*
 * Declares the action codes of the violation-check feature and otherwise defers to the framework's
 * action base. Authority codes start at 8192 and violation codes at 16384. Failure and edit
 * variants sit 1 or 2 above each base, and return, shortcut and cancel codes sit in steps of 4096
 * above it.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;

public class CVAction extends ActionControlAbs {
	public static final int CV_INIT = 4096;
	public static final int CV_AUTHORITY_GET = 8192;
	public static final int CV_AUTHORITY_GET_FAIL = CV_AUTHORITY_GET + 1;
	public static final int CV_AUTHORITY_EDIT = CV_AUTHORITY_GET + 2;
	public static final int CV_AUTHORITY_RETURN = CV_AUTHORITY_GET + 4096;
	public static final int CV_VIOLATION_GET = 16384;
	public static final int CV_VIOLATION_GET_FAIL = CV_VIOLATION_GET + 1;
	public static final int CV_VIOLATION_RETURN = CV_VIOLATION_GET + 4096;
	public static final int CV_VIOLATION_SHORTWAY = CV_VIOLATION_GET + 4096 * 2;
	/**
	 * Worked values: violation return is 20480, shortway 24576 and cancel 28672. None of these
	 * equals any other code here.
	 */
	public static final int CV_MODULE_CANCEL = CV_VIOLATION_GET + 4096 * 3;

	public CVAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara actPara) {
		super.action(actPara);
	}
	
	
	

}
