/*
 * Routes nearby navigation requests by the action type in the inherited viewPara. Action type
 * 1073741826 builds and shows the more-info screen. Action types 3001 and 3002 pass POI results to
 * the more-info event that is already registered. back() shows the parent view of a history node's
 * event again and refreshes it. init must run before switchView, because it sets the viewFactory
 * that goMoreInfoUI uses.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

public class NearbyViewHandler extends ViewHandleAbs {

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}

	@Override
	public void switchView(IActivityProxy act) {
		// This check sits outside the switch, so for 1073741826 the switch below finds no matching
		// case and does nothing more.
		if (viewPara.actionType == 1073741826) {
			goMoreInfoUI(act);
		}

		switch (viewPara.actionType) {
		case 3001:
			dealPoiResult(act, viewPara);
			break;
		case 3002:
			dealPoiResult(act, viewPara);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the more-info event by class name on the current view event. If none is registered
	 * yet, the result is dropped without a refresh.
	 */
	private void dealPoiResult(IActivityProxy act, ViewPara viewPara) {
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(
				NearbyMoreInfoViewEvent.class.getName());
		if (ve != null) {
			((ViewEventAbs) ve).doRefreshView(viewPara);
		}
	}

	private void goNineGridUI(IActivityProxy act) {

	}

	private void goMoreInfoUI(IActivityProxy act) {
		MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.yijia.android.mapbarmap.NearbyActivity");
		// A fresh view is inflated on every call, even when the event is reused, so the listener
		// below is bound to this new view.
		View v = viewFactory.createView(act.getContext(), viewPara);
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(
				NearbyMoreInfoViewEvent.class.getName());
		// Reuses an existing more-info event after reset() rather than stacking a second one, so
		// the lookup in dealPoiResult always finds a single event.
		if (ve != null) {
			ve.reset();
		} else {
			ve = new NearbyMoreInfoViewEvent(tag, viewPara, act);
		}

		ve.registerListener(v);
		ve.setViewFactory(viewFactory);

		ve.putData(viewPara.obj);

		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, v);
	}

	@Override
	public void back(IActivityProxy act, HistoryNode historyNode) {
		// Branches on the action type stored in the history node, not on the handler's current
		// viewPara.
		switch (historyNode.viewPara.actionType) {
		case 3:
			IViewEvent ve = historyNode.selfViewEvent;
			FrameHelper.showView(act, ve.getParentView());
			// Refreshes using the handler's current action type and object.
			ve.refreshView(viewPara.actionType, viewPara.obj);
			break;
		case 1073741826:
			ve = historyNode.selfViewEvent;
			FrameHelper.showView(act, ve.getParentView());
			// Refreshes with action type 0, then calls MapNaviAnalysis.onResume again, as
			// goMoreInfoUI did on entry.
			ve.refreshView(0, viewPara.obj);
			MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.yijia.android.mapbarmap.NearbyActivity");
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {
		viewFactory = new NearbyViewFactory();
	}

}
