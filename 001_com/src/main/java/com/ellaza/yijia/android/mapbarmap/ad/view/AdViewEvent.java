/*
 * Framework view event for the ad page. It records its root view and handles back navigation;
 * module events, clicks and refreshes are ignored, and storeUIData returns null. Both keyBack and
 * back call goBack from ViewEventAbs, and keyBack returns true so the back key counts as handled.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public class AdViewEvent extends ViewEventAbs {

	
	public AdViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
	}
	 
	@Override
	public void ModuleEvent(ActPara moduleAckData) {
		
	}

	@Override
	public void onClick(View v) { 
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void registerListener(View rootView) {
		parentView = rootView;
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void doRefreshView(ViewPara curData) {

	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
	
	public void back(){
		goBack();
	}
	/**
	 * Routes back presses from AdInsuranceInterface views to keyBack; onNext does nothing.
	 */
	public class OnViewActionListener implements AdInsuranceInterface.OnActionListener{

		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onNext(Bundle b) {
		}
		
	}

}
