/*
 * A LinearLayout whose two constructors only pass through; its public array holds six lowercase
 * channel names for callers to compare against.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 应用推荐页
 */
public class AppSuggestView extends LinearLayout {
	/** 不显示应用推荐的渠道 */
	public static final String[] UNDESPLAY_ITEMS = { "samsung", "baoruan",
			"moto", "wo", "goapk", "appchina" };

	public AppSuggestView(Context context) {
		super(context);
	}

	public AppSuggestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
