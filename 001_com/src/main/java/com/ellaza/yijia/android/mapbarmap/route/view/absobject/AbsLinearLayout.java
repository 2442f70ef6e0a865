/*
 * Base LinearLayout that keeps its context in mContext and calls init() from both constructors, so
 * init() runs the same way whether the view is built in code or inflated from XML.
 */
package com.ellaza.yijia.android.mapbarmap.route.view.absobject;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ellaza.yijia.android.mapbarmap.route.view.iobject.IModuleObject;

/**
 * @description
 * 使用线性布局的抽象对象
 */
public abstract class AbsLinearLayout extends LinearLayout
								implements IModuleObject {

	/** 数据成员: 上下文管理对象 ...... */
	protected Context mContext = null;
	
	public AbsLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public AbsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
}
