package com.ellaza.yijia.android.mapbarmap.route.view.iobject;

/**
 * @description
 * 自定义view的接口,所有自定义view对象实现该接口
 *
 */
public interface IModuleObject {
	
	/**
	 * @description
	 * 刷新自定义view的方法
	 */
	public void reflash();
	
	/**
	 * @description
	 * 初始化对象的所有成员
	 */
	public void init();
}
