/*
 * Shows and hides the auto-voice panel inside the activity's auto_voice_area frame. For
 * INIT_ACTION, switchView builds the view through AutoVoiceViewFactory, wires an AutoViewEvent to
 * it, registers that event under the current view event, places the view in the frame and then
 * hands the event its data. For an INIT_ACTION history node, back hides the frame through
 * FrameHelper. init must run before switchView because it sets the factory.
 */
package com.ellaza.yijia.android.mapbarmap.autovoice.view;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

public class AutoVoiceViewHandler extends ViewHandleAbs {

	private ViewAnimator animator;
	
	public AutoVoiceViewHandler(){
		
	}

	@Override
	public void init(){
		this.viewFactory = new AutoVoiceViewFactory();
	}
	
	public void pretreatUI(IActivityProxy act) {
		
	}

	@Override
	public void switchView(IActivityProxy act) {
		if(viewPara.actionType==AutoVoiceAction.INIT_ACTION){
				MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.yijia.android.mapbarmap.AutoVoiceActivity");
				// The view must exist before the event registers listeners on it, and putData runs
				// last, after showView has put the view into the frame.
				View v = viewFactory.createView(act.getContext(), viewPara);
				IViewEvent ve = new AutoViewEvent(tag,viewPara,act);
				ve.registerListener(v);
				ve.setViewFactory(viewFactory);
				act.getCurrViewEvent().addSubViewAction(ve);
				showView(act, v);	
				ve.putData(null);
		}
	}

	protected void showView(IActivityProxy proxy, View v){
		FrameLayout parentView = (FrameLayout)proxy.findViewById(R.id.auto_voice_area);	
		parentView.setVisibility(View.VISIBLE);
		// Clearing the frame first means it holds only one auto-voice view when switchView runs
		// again.
		parentView.removeAllViews();
		parentView.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Returning true consumes every touch that reaches the frame, so it is not passed on to
		// views beneath the panel.
		parentView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	protected void dealBackShow(IActivityProxy proxy, View v){
		FrameHelper.hideView(proxy);
	}

	@SuppressWarnings("unused")
	@Override
	public void back(IActivityProxy act,HistoryNode curHistoryNode) {
		if(curHistoryNode.viewPara.actionType==AutoVoiceAction.INIT_ACTION){
			MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.yijia.android.mapbarmap.AutoVoiceActivity");
			IViewEvent ve = curHistoryNode.selfViewEvent;
			// dealBackShow uses only the proxy; the parent view it is given is ignored.
			dealBackShow(act, ve.getParentView());
		}
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}
    
	
}
