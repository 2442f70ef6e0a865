/*
 * Builds the promotion screens. switchView reads viewPara.actionType, and for 65536, 65537 or
 * 65538 it inflates the matching layout, creates its event, attaches it to the current view event
 * and shows it; any other value does nothing. back re-shows a view saved in a history node and
 * passes it its saved parameters.
 */
package com.ellaza.yijia.android.mapbarmap.move.view;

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
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

public class MoveViewHandle extends ViewHandleAbs{
	private IActivityProxy mAct = null;
	
	@Override
	public void init() {

	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void switchView(IActivityProxy act) {
		mAct = act;
		
		// Every case runs the same order: inflate, create the event, and call registerListener
		// before initView, which in MoveMainEvent reads its widgets from parentView. The case then
		// sets the factory, adds the event as a sub-view action of the current event and shows the
		// view.
		switch (viewPara.actionType) {
		case 65536:{
			LayoutInflater layoutInflater = (LayoutInflater) act
					.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated with a null root, so it has no parent when
			// FrameHelper.showView receives it.
			View view = layoutInflater.inflate(R.layout.move_main, null);
			MoveMainEvent ve = new MoveMainEvent(tag, viewPara, act);
			ve.registerListener(view);
			ve.initView();
			ve.setViewFactory(viewFactory);
			act.getCurrViewEvent().addSubViewAction(ve);
			FrameHelper.showView(act, view);
			break;
		}
			
		case 65537:{
			LayoutInflater layoutInflater = (LayoutInflater) act
					.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.move_info, null);
			MoveInfoEvent ve = new MoveInfoEvent(tag,viewPara, act);
			ve.registerListener(view);
			ve.initView();
			ve.setViewFactory(viewFactory);
			act.getCurrViewEvent().addSubViewAction(ve);
			FrameHelper.showView(act, view);
			break;
		}
		
		case 65538:{
			LayoutInflater layoutInflater = (LayoutInflater) act
					.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.move_lucky, null);
			MoveLuckyEvent ve = new MoveLuckyEvent(tag,viewPara, act);
			ve.registerListener(view);
			ve.initView();
			ve.setViewFactory(viewFactory);
			act.getCurrViewEvent().addSubViewAction(ve);
			FrameHelper.showView(act, view);
			break;
		}
		

		default:
			break;
		}
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent event = curHistoryNode.selfViewEvent;
		ViewPara srcPara = viewPara;
		// A view is restored only when the history node holds both parameters and an event and
		// this handler has its own viewPara; otherwise back does nothing.
		if (selfPara != null && event != null && srcPara != null) {
			reStartView(act, event, selfPara, srcPara);
		
		}
	}

	protected boolean reStartView(IActivityProxy proxy,IViewEvent event, ViewPara selfPara, ViewPara srcPara) {
		boolean isOk = false;
		// The stored view is shown first, and then the event receives its saved parameters. The
		// method returns false in every case.
		FrameHelper.showView(proxy, event.getParentView());
		event.updateViewPara(selfPara);
		return isOk;
	}
	
}
