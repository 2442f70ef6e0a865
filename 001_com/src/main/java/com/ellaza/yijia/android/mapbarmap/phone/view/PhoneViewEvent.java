/*
 * View event for the phonebook screen: it binds to the PhoneView and runs its setup, forwards
 * refresh type 10004 as an action carrying a string array, and handles the back key by exiting the
 * map view or going back in history.
 */
package com.ellaza.yijia.android.mapbarmap.phone.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.OutCallActivity;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

/**
 * 	电话簿监听事件
 */
public class PhoneViewEvent  extends ViewEventAbs  {
	
	
	public PhoneViewEvent(ModType tag, ViewPara viewPara,IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void registerListener(View v) {
		// The view must be a PhoneView, and initView runs here, so the page is built when the
		// listener is registered.
		this.parentView = v;
		((PhoneView)parentView).initView();
	}
	@Override
	public void registerListener(Dialog dialog) {
	}
	@Override
	public Object storeUIData() {
		
		return null;
	}
	
	@Override
	public void doRefreshView(ViewPara para) {

	}
	
	@Override
	public void refreshView(int refreshType, Object obj) {
		switch( refreshType){
			case 10004 : {
				ViewPara para = new ViewPara() ;
				para.setActionType(10004) ;
				// obj must be a String[], or the cast throws; other refresh types are ignored.
				String[] str = (String[]) obj;
				para.setObj(str) ;
				sendAction(para) ;
			}
			break ;
		}
	}

	
	@Override
	public void ModuleEvent(ActPara actPara) {
		 
	}

	@Override
	public boolean keyBack() {
		if (OutCallActivity.ecarexit) {
			NaviManager.getNaviManager().getMapViewEvent().exit();
		} else {
			goBack();
		}
		// The back key is always reported as handled.
		return true;
	}
	
}
