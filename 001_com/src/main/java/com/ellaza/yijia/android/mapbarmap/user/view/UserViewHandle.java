/*
 * Dispatches the user module on viewPara.actionType. Types 4096, 4097 and 4099 inflate the login,
 * register or find-password layout, bind a new view event to it, add that event as a sub view of
 * the current view event, and show it. Types 12289 and 20480 pass the result to the login or
 * find-password screen already on top. Types 12288 and 16384 leave the top screen, then post a
 * follow-up that refreshes an OptionMainTabViewEvent if it owns this handler's history node.
 */
package com.ellaza.yijia.android.mapbarmap.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionMainTabViewEvent;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

public class UserViewHandle extends ViewHandleAbs {
	private IActivityProxy mAct = null;
	
	@Override
	public void init() {

	}

	@Override
	public void pretreatUI(IActivityProxy act) {

	}

	protected boolean reStartView(IActivityProxy act, IViewEvent ve,
			ViewPara selftp, ViewPara srctp) {
		boolean isOk = false;
		// The saved parent view is shown again, and then its stored ViewPara is handed back so it
		// displays the state it had when pushed.
		FrameHelper.showView(act, ve.getParentView());
		ve.updateViewPara(selftp);
		return isOk;
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		ViewPara selftp = curHistoryNode.viewPara;
		IViewEvent ve = curHistoryNode.selfViewEvent;
		ViewPara srctp = viewPara;
		// If any of the node's ViewPara, its view event or this handler's viewPara is null, the
		// restore is skipped with no message.
		if (selftp != null && ve != null && srctp != null) {
			reStartView(act, ve, selftp, srctp);
		}
	}

	@Override
	public void switchView(IActivityProxy act) {
		mAct = act;
		switch (viewPara.actionType) {
		case 4096: {
			LayoutInflater flater = (LayoutInflater) act.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View userloginview = flater.inflate(R.layout.user_login, null);
			UserLoginViewEvent vle = new UserLoginViewEvent(tag, viewPara, act);
			// Widgets are bound before the view is attached and shown, so its buttons respond on
			// first display.
			vle.registerListener(userloginview);
			act.getCurrViewEvent().addSubViewAction(vle);
			FrameHelper.showView(act, userloginview);
			break;
		}
		case 4097: {
			LayoutInflater flater = (LayoutInflater) act.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View userregisterview = flater.inflate(R.layout.user_register, null);
			UserRegisterViewEvent vre = new UserRegisterViewEvent(tag,
					viewPara, act);
			vre.registerListener(userregisterview);
			act.getCurrViewEvent().addSubViewAction(vre);
			FrameHelper.showView(act, userregisterview);
			break;
		}
		case 4099: {
			LayoutInflater flater = (LayoutInflater) act.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View userfindpwdview = flater.inflate(R.layout.user_findpwd, null);
			UserFindPwdViewEvent vfpv = new UserFindPwdViewEvent(tag,
					viewPara, act);
			vfpv.registerListener(userfindpwdview);
			act.getCurrViewEvent().addSubViewAction(vfpv);
			FrameHelper.showView(act, userfindpwdview);
			break;
		}

		case 12288:
			Toast.makeText(NaviApplication.getInstance(),
					"登录成功", Toast.LENGTH_LONG)
					.show();
			
			// goBack runs on the top view event first. The Handler post puts the tab check on the
			// message queue, so it runs only after switchView has returned.
			IViewEvent cve = act.getCurrViewEvent().getTopViewEvent();
			cve.goBack();
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (getHistoryNode().selfViewEvent instanceof OptionMainTabViewEvent) {
						OptionMainTabViewEvent optionv = (OptionMainTabViewEvent) getHistoryNode().selfViewEvent;
						optionv.setSecondView();
					}
				}
			});
			break;
		case 12289:
			((UserLoginViewEvent) act.getCurrViewEvent().getTopViewEvent())
					.doRefreshView(viewPara);
			break;
		case 20480:
			((UserFindPwdViewEvent) act.getCurrViewEvent().getTopViewEvent())
					.doRefreshView(viewPara);
			break;
		case 16384:
			// The top history node is popped, and its parent syncs with its view event before the
			// current top event goes back. The same deferred tab refresh as in 12288 follows.
			HistoryNode node = ViewEventAbs.popTopHistoryNode();
			node.selfViewEvent.getParent().syncViewEvent(node.selfViewEvent);
			IViewEvent ce = act.getCurrViewEvent().getTopViewEvent();
			ce.goBack();
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (getHistoryNode().selfViewEvent instanceof OptionMainTabViewEvent) {
						OptionMainTabViewEvent optionv = (OptionMainTabViewEvent) getHistoryNode().selfViewEvent;
						optionv.setSecondView();
					}
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

}
