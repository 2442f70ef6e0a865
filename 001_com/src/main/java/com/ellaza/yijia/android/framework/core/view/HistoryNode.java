/*
 * Records one view's para, its view event and its UI data; ActivityProxyAbs passes one from
 * ViewHandleAbs.getHistoryNode to back.
 */
package com.ellaza.yijia.android.framework.core.view;

import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public class HistoryNode
{
	public Object UIData;
	public ViewPara viewPara;
	public IViewEvent selfViewEvent;
	
	public HistoryNode()
	{
	}
}
