/*
 * Routes payment screen requests by the ViewPara action type in switchView. Start handlers look up
 * their view event in the current view event. If the event is missing, they create it, build its
 * view through PayViewFactory, show the view and register listeners on it. They then attach the
 * event as a sub view action, update its ViewPara, and refresh it or hand it data. Result handlers
 * only forward a refresh to an event that already exists. back re-shows a history node's stored
 * view. init must run first, since it creates viewFactory.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.PayRefreshView;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.TelcomPayView;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.YeePayView2;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

import java.util.Map;

public class PayStoreViewHandle extends ViewHandleAbs {

	/**
	 * The refresh type used for every refreshView call here; PayRefreshViewEvent and
	 * PayResultViewEvent act only on this value.
	 */
	final static int REFRESH_TYPE_PARA = 1000;

	@Override
	protected Intent getIntent(IActivityProxy activityProxy) {
		return null;
	}

	@Override
	public void switchView(IActivityProxy activityProxy) {
		// A null proxy or a missing viewPara makes the call a no-op.
		if (activityProxy == null || viewPara == null) {
			return;
		}
		// Some types share a handler, for example 5006 and 5008 both go to
		// dealYeepayCompeletedResult. Types not listed match no case and do nothing.
		switch (viewPara.getActionType()) {
		case 1000:
			startNetModule(activityProxy, viewPara);
			break;
		case 1001:
			startPayModule(activityProxy, viewPara);
			break;
		case 1002:
			startPayResultModule(activityProxy, viewPara);
			break;
		case 3001:
		case 3004:
		case 3005:
		case 4004:
		case 8004:
			dealAlipayResult(activityProxy, viewPara);
			break;
		case 5001:
			startYeepayView1(activityProxy, viewPara);
			break;
		case 5002:
			startYeepayView2(activityProxy, viewPara);
			break;
		case 5003:
			startPayRefreshView(activityProxy, viewPara);
			break;
		case 5006:
			dealYeepayCompeletedResult(activityProxy, viewPara);
			break;
		case 5007:
			dealPayRefreshCompeletedResult(activityProxy, viewPara);
			break;
		case 5008:
			dealYeepayCompeletedResult(activityProxy, viewPara);
			break;	
			
		case 8002:
			dealTelcomPayView(activityProxy,viewPara);
			break;
			
		case 8005:
		case 8007:
		case 8008:
			dealTelcompayViewRefresh(activityProxy,viewPara);
			break;
		case 9002:
			dealPerMonthSendSMSView(activityProxy,viewPara);
			break;
		case 9004:
		case 9005:
			dealPerMonthViewRefresh(activityProxy,viewPara);
			break;
		case 10001:
			dealPayResultRefreshResult(activityProxy,viewPara);
			break;
			
		case 11000 :   //开始支持包月服务
			startPayMonthlyModule(activityProxy,viewPara);
			break;
		case 11002:
			dealMonthlyOrderViewRefresh(activityProxy,viewPara);
			break;
			
		}
	}
	
	/**
	 * 包月服务结果处理
	 * @param activityProxy
	 * @param viewPara
	 */
	private void dealMonthlyOrderViewRefresh(IActivityProxy activityProxy,
			ViewPara viewPara) {
		// Only a MonthlyPayViewEvent already set up by startPayMonthlyModule gets the result;
		// otherwise it is dropped.
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(MonthlyPayViewEvent.class.getName());
		if (viewEvent != null) {
			viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
		}
	}

	//手机包月充值界面刷新
	private void dealPerMonthViewRefresh(IActivityProxy activityProxy,
			ViewPara viewPara) {
		// The refresh reaches PerMonthPayView2Event only if dealPerMonthSendSMSView has already
		// created it.
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(PerMonthPayView2Event.class.getName());
		if (viewEvent != null) {
			viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
		}	
		
	}

	private void dealPerMonthSendSMSView(IActivityProxy activityProxy,
			ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(PerMonthPayView2Event.class.getName());
		// Only the first call builds and shows the view; later calls reuse the event but still
		// attach, update and refresh it.
		if (viewEvent == null) {			
			viewEvent = new PerMonthPayView2Event(tag, viewPara, activityProxy);
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);
		}
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);			
	}

	//电信充值界面不同的数据刷新
	private void dealTelcompayViewRefresh(IActivityProxy activityProxy,
			ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(TelcomPayViewEvent.class.getName());
		// A missing event is created here without a view, listener registration or attachment, and
		// is refreshed at once.
		if (viewEvent == null) {			
			viewEvent = new TelcomPayViewEvent(tag, viewPara, activityProxy);   		
		}
		viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);	
		
	}

	
	private void dealTelcomPayView(IActivityProxy activityProxy,
			ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(TelcomPayViewEvent.class.getName());
		if (viewEvent == null) {			
			viewEvent = new TelcomPayViewEvent(tag, viewPara, activityProxy);
			// The payload goes to the TelcomPayView before the view is shown and before
			// registerListener binds it.
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			TelcomPayView telcompayView = (TelcomPayView)view;
			Object obj = viewPara.getObj();
			telcompayView.setInfo(obj);
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);			
		}
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
		
		
	}

	/***
	 * 把刷新结果交给支付结果界面
	 * @param activityProxy
	 * @param viewPara
	 */
	private void dealPayResultRefreshResult(IActivityProxy activityProxy,
			ViewPara viewPara) {
		
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(PayResultViewEvent.class.getName());
		// Like the other result handlers, nothing is done when the result view event is not
		// present, since PayResultViewEvent.refreshView uses mParentView set by registerListener.
		if (viewEvent != null) {
			viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
		}	
	}

	private void dealPayRefreshCompeletedResult(
			IActivityProxy activityProxy, ViewPara viewPara) {
		// 5007 results go to PayRefreshViewEvent, which turns them into an action type 1002
		// request.
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(PayRefreshViewEvent.class.getName());
		if (viewEvent != null) {
			viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
		}	
	}

	private void dealYeepayCompeletedResult(IActivityProxy activityProxy,
			ViewPara viewPara) {
		// Both 5006 and 5008 reach the PayYeepayView2Event that startYeepayView2 created, if it
		// exists.
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(PayYeepayView2Event.class.getName());
		if (viewEvent != null) {
			viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
		}	
	}

	private void startPayRefreshView(IActivityProxy activityProxy,
			ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(PayRefreshViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new PayRefreshViewEvent(tag, viewPara, activityProxy);
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			PayRefreshView netView = (PayRefreshView) view;
			// On first show, obj must be a map whose "pay_tag" entry is an NStoreArea with an
			// order item; that item's type configures the refresh view.
			NStoreArea data = ((NStoreArea)((Map<String, Object>)viewPara.getObj()).get("pay_tag"));
			netView.setType(data.getmOrderItem().getType());
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);
		}	
		// updateViewPara runs before refreshView, so PayRefreshViewEvent has cached the new obj
		// that onNext later forwards.
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
	}

	private void startYeepayView2(IActivityProxy activityProxy,
			ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(PayYeepayView2Event.class.getName());
		if (viewEvent == null) {			
			viewEvent = new PayYeepayView2Event(tag, viewPara, activityProxy);
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			// The payload is handed to the YeePayView2 widget before it is shown and before
			// listeners are bound.
			YeePayView2 yeepayView = (YeePayView2)view;
			Object obj = viewPara.getObj();
			yeepayView.setInfo(obj);
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);
		}
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
	}	

	private void startYeepayView1(IActivityProxy activityProxy,
			ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent().getViewEventByName(
				PayYeepayView1Event.class.getName());
		if (viewEvent == null) {
			viewEvent = new PayYeepayView1Event(tag, viewPara, activityProxy);
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);
		}
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
	}

	private void startNetModule(IActivityProxy activityProxy, ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent().getViewEventByName(
				PayNetViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new PayNetViewEvent(tag, viewPara, activityProxy);
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);
		}
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
	}

	private void dealAlipayResult(IActivityProxy activityProxy,
			ViewPara viewPara) {
		// Types 3001, 3004, 3005, 4004 and 8004 all go to an existing PayMainViewEvent.
		IViewEvent viewEvent = activityProxy.getCurrViewEvent().getViewEventByName(
				PayMainViewEvent.class.getName());
		if (viewEvent != null) {
			viewEvent.refreshView(REFRESH_TYPE_PARA, viewPara);
		}
	}

	private void startPayResultModule(IActivityProxy activityProxy,
			ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent()
				.getViewEventByName(PayResultViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new PayResultViewEvent(tag, viewPara, activityProxy);
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);
		}
		// Unlike most start handlers this one calls no refreshView; PayResultViewEvent sets its
		// result display in registerListener when it is created.
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
	}

	private void startPayModule(IActivityProxy activityProxy, ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent().getViewEventByName(
				PayMainViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new PayMainViewEvent(tag, viewPara, activityProxy);
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);
		}
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		// The payment screen gets the payload through putData rather than refreshView.
		viewEvent.putData(viewPara.getObj());
	}
	
	/**
	 * 开始包月购买模块
	 */
	private void startPayMonthlyModule(IActivityProxy activityProxy, ViewPara viewPara) {
		IViewEvent viewEvent = activityProxy.getCurrViewEvent().getViewEventByName(
				MonthlyPayViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new MonthlyPayViewEvent(tag, viewPara, activityProxy);
			View view = viewFactory.createView(activityProxy.getContext(), viewPara);
			FrameHelper.showView(activityProxy, view);
			viewEvent.registerListener(view);
		}
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		// As in startPayModule, the monthly screen receives its payload through putData.
		viewEvent.putData(viewPara.getObj());
	}


	@Override
	public void pretreatUI(IActivityProxy act) {

	}

	@Override
	public void back(IActivityProxy activityProxy, HistoryNode historyNode) {
		ViewPara viewPara = historyNode.viewPara;
		IViewEvent viewEvent = historyNode.selfViewEvent;
		ViewPara parentViewPara = this.viewPara;
		// Returns without action if the history node lacks a ViewPara or event, or if this handle
		// has no ViewPara.
		if (viewPara == null || viewEvent == null || parentViewPara == null)
			return;

		reStartView(activityProxy, viewEvent, viewPara, parentViewPara);
	}

	/**
	 * 重新显示一个View并更新其参数
	 * 
	 * @param activityProxy
	 * @param iViewEvent
	 * @param viewPara
	 * @param originActionType
	 * @return 总是false
	 */
	protected boolean reStartView(IActivityProxy activityProxy,
			IViewEvent iViewEvent, ViewPara viewPara,
			ViewPara originActionType) {
		boolean isOk = false;
		// The event's existing parent view is shown again rather than a new one being built, and
		// then its ViewPara is replaced with the node's.
		FrameHelper.showView(activityProxy, iViewEvent.getParentView());
		iViewEvent.updateViewPara(viewPara);
		return isOk;
	}

	@Override
	public void init() {
		// Must run before switchView, because every start handler builds views through
		// viewFactory.
		viewFactory = new PayViewFactory();
	}

}
