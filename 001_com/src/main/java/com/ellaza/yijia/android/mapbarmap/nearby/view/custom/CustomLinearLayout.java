/*
 * Adds nothing to LinearLayout; both constructors only pass through, so its only use is as a
 * distinct type that code can test for.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 分类列表的子项布局；CustomExpandListAdapter 以它区分普通子项和随行类型子项。
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
