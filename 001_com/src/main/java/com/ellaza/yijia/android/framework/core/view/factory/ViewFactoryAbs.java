/*
 * Holds the view-type flag bits that handlers test against ViewPara fields, plus an empty static
 * init hook.
 */
package com.ellaza.yijia.android.framework.core.view.factory;

import android.content.Context;

public abstract class ViewFactoryAbs implements IViewFactory {
	public static final int NEW_ACTIVITY_VIEW_TYPE					 = 0x10000000;
	public static final int NEW_ACTIVITY_FOR_RESULT_VIEW_TYPE		 = 0x20000000;
	public static final int NEW_ACTIVITY_IF_NEED_VIEW_TYPE			 = 0x40000000;
	/**
	 * Equals the OR of the first two flags, so a mask test for either bit also matches it.
	 */
	public static final int NEW_ACTIVITY_FROM_CHILE_VIEW_TYPE		 = 0x30000000;

	public static void initViewFactory(Context c) {
	}
}
