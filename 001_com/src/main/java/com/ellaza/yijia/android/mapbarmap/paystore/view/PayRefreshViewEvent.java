/*
 * Drives a payment refresh screen whose actions are handed on to other screens. registerListener
 * binds the IYeePayView1 widget to an inner listener, and updateViewPara caches the payload obj. A
 * next press sends that cached obj on in a FuncPara with action type 5005. A refresh of type 1000
 * carrying action type 5007 is turned into a new ViewPara with action type 1002. Back, whether
 * from the key or the button, cuts this view's history before goBack.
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
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.IYeePayView1;

public class PayRefreshViewEvent extends ViewEventAbs{
	private IYeePayView1 mParentView;
	/**
	 * Payload cached by updateViewPara and passed on unchanged by onNext; it stays null until the
	 * first update.
	 */
	private Object obj;
	public PayRefreshViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy viewCtrlProxy) {
		super(tag, viewPara, viewCtrlProxy);
	}

	// 返回键监听
	@Override
	public boolean keyBack() {
		truncateHistoryWithoutCheck(getTag());
		goBack();
		return true;
	}

	@Override
	public void registerListener(View pView) {
		super.registerListener(pView);
		// 获取父view
		mParentView = (IYeePayView1) pView;
		mParentView.setOnActionListener(new OnViewActionListener());
	}

	public class OnViewActionListener implements
			IYeePayView1.OnActionListener {

		@Override
		public void onBack() {
			// 返回按钮的处理交给回退键处理
			keyBack();
		}

		@Override
		public void onNext(Bundle bundle) {
			// arg1 is fixed at -1, and obj is whatever updateViewPara last cached, which may still
			// be null.
			FuncPara fpara = new FuncPara();
			fpara.setActionType(5005);
			fpara.arg1 = -1;
			fpara.setObj(obj);
			sendDirectAction(fpara);
		}

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void putData(Object data) {

	}

	@Override
	public void refreshView(int type, Object obj) {
		// Only refresh type 1000, the REFRESH_TYPE_PARA that PayStoreViewHandle passes, is
		// handled, and its obj must then be a ViewPara.
		switch (type) {
		case 1000:
			onRefreshViewByData((ViewPara) obj);
			break;
		default:
			break;
		}
	}

	private void onRefreshViewByData(ViewPara viewPara) {
		switch (viewPara.getActionType()) {
		// PayStoreViewHandle routes 5007 here through dealPayRefreshCompeletedResult; the 5003
		// ViewPara from startPayRefreshView falls to default and does nothing.
		case 5007:
			dealPayCompletedResult(viewPara);
			break;
		default:
			break;
		}
	}

	private void dealPayCompletedResult(ViewPara obj) {
		// A fresh ViewPara keeps arg1 to arg3 and obj but switches the action type to 1002, the
		// value PayStoreViewHandle.switchView sends to startPayResultModule.
		ViewPara passParam = new ViewPara();
		passParam.setActionType(1002);
		passParam.arg1 = obj.arg1;
		passParam.arg2 = obj.arg2;
		passParam.arg3 = obj.arg3;
		passParam.obj = obj.obj;
		sendAction(passParam);
	}

	

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void updateViewPara(ViewPara viewPara) {
		super.updateViewPara(viewPara);
		// Runs after the base update, so the cached obj always matches the latest ViewPara.
		this.obj = viewPara.getObj();
	}
	
	@Override
	public Object storeUIData() {
		return null;
	}
}
