/*
 * Routes the framework's share action to the share screen and brings the screen back when the user
 * returns to it. init must run before switchView, because startHome uses the factory that init
 * creates. On action type 1024, startHome builds the view, reuses the current screen's
 * ShareViewEvent if one exists or makes a new one, binds it to the view, shows it, and adds it as
 * a sub-action of the current event. back shows a saved history node's view again and refreshes
 * its event.
 */
package com.ellaza.yijia.android.mapbarmap.share.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

/**
 * 
 * @Description 分享View处理器
 */
public class ShareViewHandler extends ViewHandleAbs {

	/**
	 * Refresh code used when the screen is first opened; REFRESH_BACK_TYPE is used when returning
	 * to it.
	 */
	static final int REFRESH_PARA_TYPE = 10241022;
	
	static final int REFRESH_BACK_TYPE=10241024;
	
	public ShareViewHandler() {
		super();
	}
	
	@Override
	public void init() {
	    viewFactory = new ShareViewFactory();
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
		
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void switchView(IActivityProxy proxy) {
		// Does nothing unless a proxy, a current view event and parameters are all present.
		if(proxy != null && proxy.getCurrViewEvent() != null && viewPara != null) {
			switch(viewPara.getActionType()) {
			case 1024:
				startHome(proxy, viewPara);
				break;
			default: 
				break;
			}
		}
	}
	
	private boolean startHome(IActivityProxy proxy,ViewPara para) {
		MapNaviAnalysis.onResume(proxy.getContext(), "share_event");
		boolean isOk = false;
		View parentView = viewFactory.createView(proxy.getContext(),para);
		ShareViewEvent ve = (ShareViewEvent) proxy.getCurrViewEvent().getViewEventByName(ShareViewEvent.class.getName());
		if(ve == null) {
			// A new event gets the handler's viewPara field, while the view and the refresh use
			// the para argument; when called from switchView, both are the same object.
			ve = new ShareViewEvent(tag,viewPara, proxy);
		}
		ve.setViewFactory(viewFactory);
		// Binds views and listeners before the view is shown and refreshed.
		ve.registerListener(parentView);
		FrameHelper.showView(proxy, parentView);
		ve.refreshView(REFRESH_PARA_TYPE,para);
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		return isOk;
	}

	@Override
	public void back(IActivityProxy proxy, HistoryNode curHistoryNode) {
		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent event = curHistoryNode.selfViewEvent;
		ViewPara srcPara = viewPara;
		// All three must be present; otherwise back does nothing.
		if(selfPara != null && event != null && srcPara != null) {
			reStartView(proxy, event, selfPara, srcPara);
		}
	}
	
	protected boolean reStartView(IActivityProxy proxy,IViewEvent event,ViewPara selfPara,ViewPara srcPara) {
		boolean isOk = false;
		FrameHelper.showView(proxy, event.getParentView());
		// Refreshes with the handler's parameters, then puts back the node's own parameters.
		event.refreshView(REFRESH_BACK_TYPE,srcPara);	
		event.updateViewPara(selfPara);
		return isOk;
	}
}
