/*
 * Contract for a controller that routes actions, initialises its handles, takes a tag, reports
 * whether it has a module, and receives system events.
 */
package com.ellaza.yijia.android.framework.core.action;

import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;

public interface IActionControl {

	public void action(ActPara actPara);

	public void init();

	public void setTag(ModType tag);

	public boolean hasFunc();

	/**
	 * 系统事件处理
	 * 
	 *            Integer.MIN_VALUE为系统退出事件
	 */
	public void sysEvent(int eType);
}
