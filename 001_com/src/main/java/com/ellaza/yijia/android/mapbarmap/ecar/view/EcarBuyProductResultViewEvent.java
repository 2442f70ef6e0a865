/*
 * Event side of the purchase-result view. registerListener keeps the parent view and calls its
 * initView. The back key asks the view whether to leave: success goes back, failure opens the
 * product list and stays. refreshView turns action 10014 into a new view action, and the other
 * callbacks do nothing.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public class EcarBuyProductResultViewEvent extends ViewEventAbs{

	public EcarBuyProductResultViewEvent(ModType modType, ViewPara viewPara,
			IActivityProxy directive) {
		super(modType, viewPara, directive);
	}

	@Override
	public void registerListener(View parentView) {
		// parentView must be an EcarBuyProductResultView, or the cast below fails.
		this.parentView = parentView;
		((EcarBuyProductResultView)this.parentView).initView();
	}

	@Override
	public void refreshView(int actionType, Object obj) {
		
		//重新购买环节
		if(actionType == 10014){
			ViewPara mViewPara=new ViewPara();
			mViewPara.setActionType(10014);
			sendAction(mViewPara);
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void ModuleEvent(ActPara para) {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void registerListener(Dialog dia) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public boolean keyBack() {
		// Always returns true, so back is handled here; goBack runs only after a successful
		// purchase.
		if(((EcarBuyProductResultView)parentView).isNotShowList()){
			goBack();
		}
		return true;
	}

}
