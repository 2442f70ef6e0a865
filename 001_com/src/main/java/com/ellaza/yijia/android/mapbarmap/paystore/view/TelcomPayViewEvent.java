/*
 * Drives the telecom payment screen. On "next", it sends a FuncPara with action type 8001 and the
 * payload cached by updateViewPara. Results come back through refreshView as funID 1000 with a
 * ViewPara. Type 8005 has the view show an order failure in place. Type 8007 opens the result
 * screen (1002). Type 8008 opens the refresh screen (5003). Both screens get arg1, arg2, arg3 and
 * obj copied from the result.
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
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.ITelcomPayView;

public class TelcomPayViewEvent extends ViewEventAbs {
	private ITelcomPayView  mParentView;
   private Object obj ;
	public TelcomPayViewEvent(ModType tag, ViewPara viewPara,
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
		// The view must implement ITelcomPayView, or this cast throws ClassCastException.
		mParentView = (ITelcomPayView) v;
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
		// Cached for onNext. It stays null until the framework calls this method.
		this.obj = viewPara.getObj();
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
			// The payload must be a ViewPara for funID 1000, or this cast throws
			// ClassCastException.
			ViewPara obj2 = (ViewPara)obj;
			onRefreshViewByData(obj2);
			break;

		default:
			break;
		}
	}

	private void onRefreshViewByData(ViewPara obj) {
		switch (obj.getActionType()) {
		case 8005:
			// Uses the view set in registerListener, so a failure result that arrives before
			// registration throws NullPointerException.
			mParentView.refreshByOrderFailure();
			break;
		case 8007://支付完成后的回调
			dealPayCompletedResult(obj);
			break;
		case 8008:
			goRefreshView(obj);
			break;
		
		}
	}
	
	private void goRefreshView(ViewPara obj){
		ViewPara vp = new ViewPara();
		// PayViewFactory maps 5003 to PayRefreshView.
		vp.setActionType(5003);
		vp.arg1 = obj.arg1;
		vp.arg2 = obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		sendAction(vp);
	}

	private void dealPayCompletedResult(ViewPara obj) {
		ViewPara vp = new ViewPara();
		// PayViewFactory maps 1002 to PayResultView.
		vp.setActionType(1002);
		vp.arg1 = obj.arg1;
		vp.arg2 = obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		sendAction(vp);
	}

	public class OnViewActionListener implements ITelcomPayView.OnActionListener  {
		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onNext(Bundle bundle) {
			// No repeat guard: each tap sends another 8001 request.
			FuncPara vp = new FuncPara();
			vp.setObj(obj);
			vp.setActionType(8001);
			sendDirectAction(vp);
		}
	}
}
