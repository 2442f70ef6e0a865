/*
 * Package-private base View whose reflash() and init() do nothing by default, for subclasses to
 * override. It holds a Thread whose run() calls reflash(), so a refresh put there runs off the UI
 * thread once that thread is started.
 */
package com.ellaza.yijia.android.mapbarmap.route.view.absobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.yijia.android.mapbarmap.route.view.iobject.IModuleObject;

/**
 * @description
 * 需要进行刷新的自定义组件对象
 * 
 */
abstract class AbsModulObject extends View implements IModuleObject {

	/** 数据成员: 自定义线程刷新对象 ...... */
	Thread mThread = new Thread() {
		@Override
		public void run() {
			reflash();
		}
	};
	
	public AbsModulObject(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbsModulObject(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsModulObject(Context context) {
		super(context);
	}

	/**
	 * @description
	 * 刷新自定义view,默认为空实现
	 */
	@Override
	public void reflash() {

	}

	@Override
	public void init() {

	}

}
