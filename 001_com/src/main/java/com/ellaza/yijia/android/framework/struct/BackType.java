/*
 * Outcome values that IViewEvent.goBack reports for a back.
 */
package com.ellaza.yijia.android.framework.struct;

public enum BackType {
	fail, self, other,unknow;
}
