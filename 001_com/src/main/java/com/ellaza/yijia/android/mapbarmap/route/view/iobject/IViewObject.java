package com.ellaza.yijia.android.mapbarmap.route.view.iobject;

import android.view.View;

/**
 * @description
 * 自定义view接口
 */
public interface IViewObject {
	
	/**
	 * @description
	 * 初始化所有该自定义view的成员
	 */
	public void init();
	
	/**
	 * @description
	 * 对view设置点击事件
	 * @param aListener 
	 */
	public void setOnClickListener(View.OnClickListener aListener);
}
