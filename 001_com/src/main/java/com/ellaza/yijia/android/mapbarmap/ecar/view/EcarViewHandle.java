/*
 * Drives the manual navigation pages by the action type in viewPara. switchView hides the progress
 * indicator, then either checks a register result, forwards a buy-result refresh to the top view
 * event, hands a destination to the map, or calls showPage with a page number. showPage turns a
 * known page number into a layout. It inflates that layout, builds a view event that shares this
 * handler's viewPara, adds the event as a sub view action and shows the view. Unknown page numbers
 * change nothing.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

/**
 * 人工导航（翼卡）页面切换：注册、注册结果、呼叫服务、产品列表、购买结果、不支持服务，
 * 以及收到终点后开始导航。*_REFRESH类动作的arg1为下一步要显示的页面。
 */
public class EcarViewHandle extends ViewHandleAbs {

	@Override
	public void init() {
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		// Returns null; pages are shown inside the current activity through FrameHelper in
		// showPage instead.
		return null;
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
	}

	@Override
	public void switchView(IActivityProxy act) {
		// Runs before every branch, so a spinner started for a request ends whatever the result
		// is, failures included.
		RouteTools.isProgressVisible(act.getContext(), false);
		switch (viewPara.actionType) {
		case 10002:// 注册结果：{requestId, CID}，CID为空表示注册失败
			String[] result = (String[]) viewPara.getObj();
			if (StringUtil.isNull(result[1])) {
				Toast.makeText(act.getContext(), "注册失败，请检查手机号后重试！", Toast.LENGTH_LONG).show();
				// Breaking here leaves the register page on screen so the number can be corrected.
				break;
			}
			showPage(act, viewPara.arg1);
			break;
		case 10005:
		case 10010:
			showPage(act, viewPara.arg1);
			break;
		case 10015:// 购买结果页面刷新，由其页面事件处理arg1
			act.getCurrViewEvent().getTopViewEvent().refreshView(viewPara.arg1, viewPara.getObj());
			break;
		case 10008:// arg1为1时obj为终点POIObject[]，交给地图弹出开始导航对话框；为2时获取终点失败
			// Any other arg1, including the failure value 2, does nothing beyond hiding the
			// progress.
			if (viewPara.arg1 == 1) {
				ViewPara vp = new ViewPara();
				vp.setActionType(1073742825);
				vp.arg1 = 1011;
				vp.setObj(viewPara.getObj());
				NaviManager.getNaviManager().getMapViewEvent().sendAction(vp, MapAction.class);
			}
			break;
		default:
			// The action type itself is taken as the page number; a value missing from showPage's
			// table shows nothing.
			showPage(act, viewPara.actionType);
			break;
		}
	}

	private void showPage(IActivityProxy act, int page) {
		int layout;
		switch (page) {
		case 10001:
			layout = R.layout.ecar_register;
			break;
		case 10004:
			layout = R.layout.ecar_register_result;
			break;
		case 10009:
			layout = R.layout.ecar_product;
			break;
		case 10013:
			layout = R.layout.ecar_buy_result;
			break;
		case 10014:
			layout = R.layout.ecar_call_service;
			break;
		case 10017:
			layout = R.layout.ecar_out_service;
			break;
		default:
			// Returning before actionType is written leaves viewPara unchanged for an unknown
			// page.
			return;
		}
		// The page number replaces the refresh action type before the event is created, so the
		// event receives the same viewPara already holding the page number.
		viewPara.actionType = page;
		View view = ((LayoutInflater) act.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
		ViewEventAbs ve;
		// The buy-result layout's root must be an EcarBuyProductResultView or the casts below
		// throw; that view also keeps the event and the para.
		if (page == 10013) {
			ve = new EcarBuyProductResultViewEvent(tag, viewPara, act);
			((EcarBuyProductResultView) view).setViewEvent(ve);
			((EcarBuyProductResultView) view).setPara(viewPara);
		} else {
			ve = new EcarViewEvent(tag, viewPara, act);
		}
		// The listener and the view factory are set before the event is added and the view shown,
		// so the event is complete when it becomes active.
		ve.registerListener(view);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, view);
	}
}
