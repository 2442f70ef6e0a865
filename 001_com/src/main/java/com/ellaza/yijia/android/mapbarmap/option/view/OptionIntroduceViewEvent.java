/*
 * Runs a swipe-driven sequence of pages in a ViewFlipper for the guide or introduce screen. The
 * constructor stores the context and the action type taken from viewPara. registerListener then
 * calls init, which uses that type to set the page limit SIZE, loads the four slide animations and
 * attaches the touch listener. The listener moves index forward or back on each swipe and leaves
 * the screen once index reaches SIZE. Leaving, by swipe or by the back key, resets the requested
 * orientation to SCREEN_ORIENTATION_USER.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.view.AhdGuideView;

public class OptionIntroduceViewEvent extends ViewEventAbs {

	public OptionIntroduceViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		// The context must be an Activity, because keyBack and back cast it to set the
		// orientation.
		mContext = proxy.getContext();
		EVENT_TYPE = viewPara.actionType;
	}

	
	Context mContext;
	private float startX;
	private Animation enter_lefttoright,exit_lefttoright,enter_righttoleft,exit_righttoleft;
	private ViewFlipper viewFlipper;
	/**
	 * Net number of forward swipes taken, from 0 up to SIZE.
	 */
	private int index = 0;
    private int SIZE;
    private int EVENT_TYPE;
	
	@Override
	public void registerListener(View v) {
		parentView = v;
		init();
	}

	private void init() {
		// 17: guide view, 14: introduce view
		if(EVENT_TYPE == 17  ){
			SIZE = AhdGuideView.guideSize ;
		}else if(EVENT_TYPE == 14){
			   SIZE = 3;
		}
		// When the type is neither 17 nor 14, SIZE keeps its default of 0, so the first forward
		// swipe leaves the screen.
		enter_lefttoright = AnimationUtils.loadAnimation(mContext, R.anim.enter_lefttoright);
		exit_lefttoright = AnimationUtils.loadAnimation(mContext, R.anim.exit_lefttoright);
		enter_righttoleft = AnimationUtils.loadAnimation(mContext, R.anim.enter_righttoleft);
		exit_righttoleft = AnimationUtils.loadAnimation(mContext, R.anim.exit_righttoleft);
		viewFlipper = (ViewFlipper) parentView.findViewById(R.id.ahd_flipper);
		viewFlipper.setOnTouchListener(slipListner);
	}
	
	View.OnTouchListener slipListner = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        // Only DOWN and UP are compared; the start X from DOWN is kept in a field until the UP
	        // arrives.
	        startX = event.getX();
	    } else if (event.getAction() == MotionEvent.ACTION_UP) {
	        float endX = event.getX();
	        // A rightward swipe shows the previous page unless the first page is already showing.
	        if (endX > startX && index > 0) {
	        	viewFlipper.setInAnimation(enter_lefttoright);
	    	    viewFlipper.setOutAnimation(exit_lefttoright);
	            viewFlipper.showPrevious();
	            index--;
	        } else if (endX <= startX){
	        	 if(SIZE == index){
	        		 back();
	        	 }else{
	        		 viewFlipper.setInAnimation(enter_righttoleft);
	        		 viewFlipper.setOutAnimation(exit_righttoleft);
	        		 viewFlipper.showNext();
	        		 index++;
	        	 }
	        }
	    }
			// Returning true for every event, including DOWN, keeps the later UP events coming to
			// this listener.
			return true;
		}
	};
	
	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	/**
	 * Both exits hand orientation back to the user setting before goBack.
	 */
	public boolean keyBack() {
		((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		goBack();
		return true;
	}
	
	public void back(){
		((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		goBack();
	}

}
