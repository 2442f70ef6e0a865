/*
 * Drives an AdWebView screen. registerListener binds the view to this event and its ViewPara,
 * loads the page, and routes the view's back action to keyBack. keyBack calls goBack and reports
 * the key as handled. The remaining callbacks do nothing.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public class WebViewEvent extends ViewEventAbs{

	public WebViewEvent(ModType viewTag, ViewPara viewPara, IActivityProxy proxy) {
		super(viewTag, viewPara, proxy);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public boolean keyBack() {
		// Returning true marks the back key as consumed after going back.
		goBack();
		return true;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void registerListener(View root) {
		// root must be an AdWebView or the casts throw ClassCastException; initview runs before
		// loadwebview, and the back listener is attached last.
		parentView = root;
		((AdWebView) parentView).initview(this, viewPara);
		((AdWebView) parentView).loadwebview();
		((AdWebView)parentView).setOnActionListener( new OnViewActionListener());
	}

	public class  OnViewActionListener implements IAdWebView.OnActionListener{

		@Override
		public void onBack() {
			keyBack();
		}
		
	}
	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void registerListener(Dialog dialog) {

	}

}
