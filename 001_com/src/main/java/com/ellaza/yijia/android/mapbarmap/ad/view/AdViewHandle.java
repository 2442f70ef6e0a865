/*
 * Chooses and shows the ad views. For FREEINSURANCE or WEB_VIEW, switchView inflates the matching
 * layout, creates its view event, registers listeners, adds the event as a sub view action of the
 * current event and shows the root view. Any other action type, or a null viewPara, shows nothing.
 * back shows a history node's view again and restores its parameters.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ad.action.AdAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

/**
 * 视图处理及切换类
 */

public class AdViewHandle extends ViewHandleAbs {
	public static final int REFRESH_CITYLIST = 2000;//重新获取城市列表
	public static final int CITYLIST_SUCCESS = 2001;//成功获取
	
	@Override
	public void back(IActivityProxy activity, HistoryNode historyNode) {
		
		ViewPara selfViewPara = historyNode.viewPara;
		IViewEvent selfViewEvent = historyNode.selfViewEvent;
		ViewPara tmpViewPara = this.viewPara; 
		// If any of the three is null, the restore is skipped and back does nothing.
		if(selfViewPara != null && selfViewEvent!= null && tmpViewPara != null){
			reStartView(activity, selfViewEvent, selfViewPara, tmpViewPara);
		}
	}
	
	protected boolean reStartView(IActivityProxy activity, IViewEvent selfViewEvent, ViewPara selfViewPara, ViewPara tmpViewPara){
		// Always returns false. The view is shown first, then its parameters are updated.
		boolean hasDo = false;
		FrameHelper.showView(activity, selfViewEvent.getParentView());
		selfViewEvent.updateViewPara(selfViewPara);
		return hasDo;
	}
	
	
	
	private void startInsuranceView(IActivityProxy activity) {
		LayoutInflater mInflater = (LayoutInflater) activity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = mInflater.inflate(R.layout.insurance, null); 
		AdInsuranceViewEvent adInsuranceViewEvent = new AdInsuranceViewEvent(tag,
				viewPara, activity);
		// Listeners are registered before the event is attached and shown, so the view is already
		// initialised and its page loading when it appears.
		adInsuranceViewEvent.registerListener(rootView);
		activity.getCurrViewEvent().addSubViewAction(adInsuranceViewEvent);
		FrameHelper.showView(activity, rootView);
	}
	
	/**
	 * 
	 * @Description：默认ad界面 
	 * @param activity
	 */
	private void startWebView(IActivityProxy activity) {
		LayoutInflater mInflater = (LayoutInflater) activity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = mInflater.inflate(R.layout.ad_web_view, null); 
		// WebViewEvent is set up and attached the same way as the insurance event.
		WebViewEvent webViewEvent = new WebViewEvent(tag, viewPara, activity);
		webViewEvent.registerListener(rootView);
		activity.getCurrViewEvent().addSubViewAction(webViewEvent);
		FrameHelper.showView(activity, rootView);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void pretreatUI(IActivityProxy activity) {
	}

	@Override
	protected Intent getIntent(IActivityProxy activity) {	
		return null;
	}

	@Override
	public void switchView(IActivityProxy activity) {
		if (viewPara != null) {
			// Only these two AdAction codes are handled; others, such as FREEINSURANCE_CAR, fall
			// through without effect.
			switch (viewPara.actionType) {
			case AdAction.FREEINSURANCE:
				startInsuranceView(activity);
				break;
			case AdAction.WEB_VIEW:
				startWebView(activity);
				break;
			}
		}
	}
}
