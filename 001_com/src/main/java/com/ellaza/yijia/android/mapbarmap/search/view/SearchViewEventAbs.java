/*
 * Base for search-screen event handlers: it gives empty bodies for listener registration, module
 * events, clicks and refresh, so subclasses override only what they need. It saves no UI state and
 * passes restores to the parent. The back key reactivates this handler and then navigates back.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public abstract class SearchViewEventAbs extends ViewEventAbs {

	public SearchViewEventAbs(ModType tag, ViewPara viewPara,
			IActivityProxy activity) {
		super(tag, viewPara, activity);
	}

	@Override
	public void registerListener(Dialog v) {

	}

	@Override
	public void ModuleEvent(ActPara mPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void reStoreUIData(Object obj) {
		super.reStoreUIData(obj);
	}

	@Override
	public boolean keyBack() {
		// The handler is activated before goBack runs, and the method returns true in every case.
		setActivate(true);
		goBack();
		return true;
	}

}
