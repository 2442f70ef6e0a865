/*
 * Shows the phonebook screen: init installs a PhoneViewFactory, and switchView, when viewPara asks
 * for the contacts view, creates the view, attaches a new PhoneViewEvent, adds it under the
 * current view event and displays it. A null viewPara or any other action type shows nothing.
 */
package com.ellaza.yijia.android.mapbarmap.phone.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.mapbarmap.phone.action.PhoneAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

public class PhoneViewHandle extends ViewHandleAbs {
	public void switchView(IActivityProxy act) {
		if(viewPara != null ){
			switch(viewPara.actionType){
				case PhoneAction.PHONE_CONTACTS_VIEW :
					showContactsView(act) ;
					break ;
			}
		}
	}

	@Override
	public void init() {
		this.viewFactory = new PhoneViewFactory() ;
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
		
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null ;
	}
	
	private void showContactsView(IActivityProxy act){
		View view = viewFactory.createView(act.getContext(), viewPara) ;
		PhoneViewEvent contactsViewEvent = new PhoneViewEvent(tag, viewPara,act) ;
		((PhoneView)view).setViewEvent(contactsViewEvent) ;
		// registerListener triggers PhoneView.initView, so the buttons and first page are set up
		// before FrameHelper shows the view.
		contactsViewEvent.registerListener(view) ;
		contactsViewEvent.setViewFactory(viewFactory) ;
		act.getCurrViewEvent().addSubViewAction(contactsViewEvent) ;
		FrameHelper.showView(act, view) ;
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		
	}
}
