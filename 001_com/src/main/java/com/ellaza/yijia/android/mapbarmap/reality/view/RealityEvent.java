/*
 * Back-key handling is the only real behavior: listener registration, view refresh, module events
 * and clicks do nothing. Pressing back calls goBack() and reports the key as consumed.
 */
package com.ellaza.yijia.android.mapbarmap.reality.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public class RealityEvent extends ViewEventAbs {

	public RealityEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

	@Override
	public Object storeUIData() {
	
		// Nothing is saved for restoring the view, so callers get null.
		return null;
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

		
	}

}
