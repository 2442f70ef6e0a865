/*
 * Drives a two-page disclaimer screen: registerListener finds the top bar and the
 * OptionDisclaimerView, then wires both the back and close buttons to one handler and the service
 * link to another. currentView records the page, 0 for the disclaimer text and 1 for the service
 * text, and changeView sets the title and the visible block to match. Back, whether from either
 * button or the key, returns from page 1 to page 0; from page 0 it saves the checkbox through
 * setCheckBoxValue and leaves. registerListener must run before setViewData or any click, as it
 * fills the view fields.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;

public class OptionDisclaimerEvent extends ViewEventAbs {

	private SharedPreferences mPreferences;
	
	private OptionTopView optionTopView;
	private OptionDisclaimerView optionDisclaimerView;
	
	/**
	 * 0 shows the disclaimer page and 1 the service page; the code sets no other value.
	 */
	private int currentView = 0;
	public OptionDisclaimerEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}
	
	View.OnClickListener goToServiceListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			currentView = 1;
			changeView(currentView);
		}
		
	};

	@Override
	public void registerListener(View v) {
		//初始化Preference
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		parentView = v;
		
		//初始化头部视图
		optionTopView = (OptionTopView)v.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);
		
		//初始化底部视图
		optionDisclaimerView = (OptionDisclaimerView)v.findViewById(R.id.option_disclaime_lay);
		optionDisclaimerView.addGoToServiceListener(goToServiceListener);
		optionDisclaimerView.addGoToDisclaimerListener(BtnBackListener);
	}
	
	View.OnClickListener BtnBackListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(currentView == 1){
				currentView = 0;
				changeView(currentView);
			}else{
				back();
			}
			
		}
		
	};

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

	/**
	 * Both arguments are ignored; each call resets the screen to the disclaimer page.
	 */
	public void setViewData(OPTION_VIEW_TYPE optionVersionInfo, Object obj) {
		currentView = 0;
		changeView(currentView);
	}
	
	private void changeView(int type){
		if(type == 0){
			optionTopView.setTopView(R.string.disclaimer_title, 0);
			optionDisclaimerView.goToDisclaimerDetail();
		}else{
			optionTopView.setTopView(R.string.option_disclaimer, 0);
			optionDisclaimerView.goToServiceDetail();
		}
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public boolean keyBack() {
		if(currentView == 1){
			currentView = 0;
			changeView(currentView);
		}else{
			// The checkbox state is saved before leaving, the same as in back().
			optionDisclaimerView.setCheckBoxValue();
			goBack();
		}
        // Returning true tells the caller the key was handled, on either page.
        return true;
	}
	
	public void back(){
		optionDisclaimerView.setCheckBoxValue();
		goBack();
	}
	
}
