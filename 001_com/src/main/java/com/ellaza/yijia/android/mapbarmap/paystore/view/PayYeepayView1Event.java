/*
 * Drives the first Yeepay screen and moves the user on to the second one. registerListener hooks a
 * listener into the view, and updateViewPara caches the payload object the screen was opened with.
 * When the view reports "next", the listener stores the view's Bundle into that cached map and
 * opens action type 5002 with the map as its payload. Back, from the key or from the view, calls
 * goBack.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.IYeePayView1;

import java.util.Map;

public class PayYeepayView1Event extends ViewEventAbs {
	private IYeePayView1 mParentView;
	private Object obj;

	public PayYeepayView1Event(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		// The view must implement IYeePayView1, or this cast throws ClassCastException.
		mParentView = (IYeePayView1) v;
		mParentView.setOnActionListener(new OnViewActionListener());
	}

	@Override
	public void putData(Object obj) {

	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void updateViewPara(ViewPara viewPara) {
		super.updateViewPara(viewPara);
		// onNext reads this cached payload. If it is null or not a Map, the next step does
		// nothing.
		this.obj = viewPara.getObj();
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

	}

	public class OnViewActionListener implements IYeePayView1.OnActionListener {

		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onNext(Bundle bundle) {
			ViewPara vp = new ViewPara();
			if (obj != null && obj instanceof Map) {
				// Unchecked cast: the map is assumed to have String keys.
				Map<String, Object> map = (Map<String, Object>) obj;
				// Writes into the cached map itself, so each press of "next" replaces the earlier
				// "data" entry.
				map.put("data", bundle);
				vp.setObj(map);
				// PayViewFactory maps 5002 to YeePayView2.
				vp.setActionType(5002);
				sendActionAndPushHistory(vp);
			}
		}

	}

}
