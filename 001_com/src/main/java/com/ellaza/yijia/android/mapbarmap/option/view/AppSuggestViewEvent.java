/*
 * The view event for the app suggestion page, and it does almost nothing. It keeps the view as
 * parentView and ignores clicks, module events, refreshes and dialogs. It stores no UI data. On
 * back it goes to the previous page and returns true, so the key counts as handled.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

/**
 * 应用推荐页的事件
 */
public class AppSuggestViewEvent extends ViewEventAbs {

	public AppSuggestViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
	}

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

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
}
