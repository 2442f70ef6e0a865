/*
 * Base FrameLayout for composite widgets: initView runs four empty hooks in the order create,
 * find, style, register, and destory runs the teardown hooks in the opposite order, so subclasses
 * override only the steps they need.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Android自定义控件的四个步骤：
 * 1.自定义属性
 * 2.attrs.xml中添加相关内容
 * 3.声明使用，在layout文件中使用（还有，必须指定namespace，如下：）<br>
 * xmlns:android="http://schemas.android.com/apk/res/android"<br>
 * 		4.编写自定义控件类
 */
public class ViewWidgetAbs extends FrameLayout implements IDestoryable {
	
	private View mContent;

	public ViewWidgetAbs(Context context) {
		super(context);
	}

	public ViewWidgetAbs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void destory() {
		unInitView();
	}
	
	/**
	 * 初始化
	 */
	protected void initView() {
		onCreateView();
		onFindView();
		onInitStyleView();
		onRegisterView();
	}
	
	/*UI初始化*/
	protected void onCreateView() {};
	protected void onFindView() {};
	protected void onInitStyleView() {};
	protected void onRegisterView() {};

	
	/**
	 * 反初始化
	 */
	protected void unInitView() {

		onUnRegisterView();
		onUnInitStyleView();
		onUnFindView();
		onDestoryView();
	}
	protected void onUnRegisterView() {};
	protected void onUnInitStyleView() {};
	protected void onUnFindView() {};
	protected void onDestoryView() {};
	
	/**
	 * 创建视图从一个inflater
	 * @param layoutInt
	 */
	protected View createViewFromId(int layoutInt) {
		// With attachToRoot true, inflate adds the layout's views to this frame and returns this
		// frame itself, so getContent returns the widget rather than the layout's root view; it
		// stays null until this is called.
		mContent = LayoutInflater.from(getContext()).inflate(layoutInt, this, true);
		return mContent;
	}
	
	/**
	 * 拿内容
	 * @return
	 */
	public View getContent() {
		return mContent;
	}

}
