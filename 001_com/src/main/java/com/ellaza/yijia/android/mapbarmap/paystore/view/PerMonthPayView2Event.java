/*
 * Drives the monthly payment screen. updateViewPara caches the payload and hands it straight to
 * the view's refreshView, so registerListener must run first, or mParentView is still null there.
 * On "next", it sends a FuncPara with action type 9003 and the cached payload. It has no repeat
 * guard, so every tap sends one request. Results come back through refreshView as funID 1000. Type
 * 9005 opens the result screen (1002). Type 9004 records an analytics event and then opens the
 * refresh screen (5003).
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.IPerMonthPayView2;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

public class PerMonthPayView2Event extends ViewEventAbs {
	private IPerMonthPayView2 mParentView;
	private Object obj;
	
	public PerMonthPayView2Event(ModType tag, ViewPara viewPara,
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
		// The view must implement IPerMonthPayView2, or this cast throws ClassCastException.
		mParentView = (IPerMonthPayView2) v;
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
		this.obj = viewPara.getObj();
		// Throws NullPointerException if no view has been registered yet.
		mParentView.refreshView(obj);
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void refreshView(int funID, Object obj) {
		switch (funID) {
		case 1000:
			// The payload must be a ViewPara for funID 1000.
			ViewPara obj2 = (ViewPara) obj;
			onRefreshViewByData(obj2);
			break;

		default:
			break;
		}
	}

	private void onRefreshViewByData(ViewPara obj) {
		// Action types other than 9005 and 9004 are ignored.
		switch (obj.getActionType()) {

		case 9005:
			dealPayCompletedResult(obj);
			break;

		case 9004:
			goRefreshView(obj);
			break;
		}
	}

	private void dealPayCompletedResult(ViewPara obj) {
		ViewPara vp = new ViewPara();
		// Copies every argument and the payload, so the result screen receives the order data
		// unchanged.
		vp.setActionType(1002);
		vp.arg1 = obj.arg1;
		vp.arg2 = obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		sendAction(vp);
	}
	
	private void goRefreshView(ViewPara obj) {
		// Logs the unpaid-order analytics event before going to the refresh screen, so it fires
		// once per 9004 result.
		MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-订单未支付成功"); 	   //	订单未支付成功
		ViewPara vp = new ViewPara();
		vp.setActionType(5003);
		vp.arg1 = obj.arg1;
		vp.arg2 = obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		sendAction(vp);
	}

	public class OnViewActionListener implements
			IPerMonthPayView2.OnActionListener {
		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onNext(Bundle bundle) {
	
			FuncPara vp = new FuncPara();
			vp.setObj(obj);
			// The cached payload is sent as it is, without the Bundle from the view.
			vp.setActionType(9003);
			sendDirectAction(vp);
		}
	}
}
