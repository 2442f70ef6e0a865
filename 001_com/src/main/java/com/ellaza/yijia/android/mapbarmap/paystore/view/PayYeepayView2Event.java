/*
 * Drives the second Yeepay screen. It starts the payment request, then routes the result to the
 * next screen. Its view uses the same IYeePayView1 listener interface as the first screen. On
 * "next", it sends a FuncPara with action type 5004 and the cached payload through
 * sendDirectAction. A flag blocks repeat sends for one second. Results come back through
 * refreshView as funID 1000 with a ViewPara. Type 5008 opens the refresh screen (5003) and type
 * 5006 opens the result screen (1002). Both screens get the incoming arg1, arg2, arg3 and obj.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.IYeePayView1;

public class PayYeepayView2Event extends ViewEventAbs {
	private IYeePayView1 mParentView;
	private Object obj;

	public PayYeepayView2Event(ModType tag, ViewPara viewPara,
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
		// Cached for onNext, which forwards it unchanged as the 5004 request's payload.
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
		// Action types other than 5008 and 5006 are ignored.
		switch (obj.getActionType()) {
		case 5008:
			dealPayRefreshResult(obj);
			break;
		case 5006:
			dealPayCompletedResult(obj);
			break;
		}
	}

	//刷新界面操作
	private void dealPayRefreshResult(ViewPara obj) {
		ViewPara vp = new ViewPara();
		// PayViewFactory maps 5003 to PayRefreshView.
		vp.setActionType(5003);
		vp.arg1 = obj.arg1;
		vp.arg2 = obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		sendAction(vp);
	}
	
	//支付成功的操作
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
	
	/**
	 * Set when a 5004 request is sent and cleared by a delayed Handler message one second later.
	 */
	private boolean mIsyeepaying = false;//是否正在调用易宝支付

	public class OnViewActionListener implements IYeePayView1.OnActionListener {

		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onNext(Bundle bundle) {
			// Example: taps at 0 ms and 400 ms send one request, and a tap at 1100 ms sends a
			// second one.
			if (!mIsyeepaying) {
				// 启动handle, 1秒钟之后 更改状态
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						mIsyeepaying = false;
					}

				}.sendEmptyMessageDelayed(0, 1000);

				// Set right after posting the reset message, before sending, so a tap handled
				// during the send is also blocked.
				mIsyeepaying = true;
				FuncPara vp = new FuncPara();
				vp.setObj(obj);
				vp.setActionType(5004);
				sendDirectAction(vp);
			}
		}

	}

}
