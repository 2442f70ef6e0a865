/*
 * View side of a controller: ActionControlAbs calls staticSwitch for each ViewPara, plus init and
 * setTag; it also runs as a Runnable.
 */
package com.ellaza.yijia.android.framework.core.view;

import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public interface IViewHandle extends Runnable {

	// 静态页面切换
	public void staticSwitch(ViewPara viewPara);

	public void run();

	// 初始化View工作
	public void init();
	
	public void popDialog(ViewPara viewPara);
	
	public void setTag(ModType tag);
}
