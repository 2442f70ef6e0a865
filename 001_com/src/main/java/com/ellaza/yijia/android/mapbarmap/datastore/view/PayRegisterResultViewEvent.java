/*
 * Shows the outcome of a registration attempt and lets the user start downloading the registered
 * data. refreshView type 1003 delivers a ViewPara whose object is an Integer status. refreshByPara
 * logs an analytics event, maps that status to a result code for the view, and on status 1001
 * looks up the packages named by arg3. Later, the listener set in registerListener uses those
 * packages: onLoadData sends action 1002 to DataStoreAction, then action 2005 with the packages
 * when any were found. Back always calls goBack.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.IPayRegisterResultView;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.util.List;

public class PayRegisterResultViewEvent extends ViewEventAbs {

	/**
	 * 代理界面
	 */
	private IPayRegisterResultView mParentView;

	/**
	 * Filled only on a 1001 status. Otherwise it stays null, and onLoadData then sends only the
	 * first action.
	 */
	private List<BaseDataPackage> mRegisterDatas = null;

	private boolean isSuccess = false;

	public PayRegisterResultViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void refreshView(int type, Object obj) {
		switch (type) {
		case 1003:
			refreshByPara((ViewPara) obj);
			break;

		}

	}

	/**
	 * 根据参数 刷新激活状态
	 * 
	 * @param actPara
	 */
	private void refreshByPara(ViewPara actPara) {
		// obj must be an Integer, since each branch unboxes it. Status maps to view code as
		// follows: 1001 to 1001, 1002 to 1004, 1006 to 1005, 1007 to 1006, 1008 to 1007, 1009 to
		// 1008, and anything else to 1003. Every status but 1001 logs a failure event.
		if ((Integer) actPara.getObj() == 1001) {
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活成功");
			isSuccess = true;
			// mParentView is set in registerListener, so a refresh must arrive after registration.
			mParentView.setPayResult(1001, actPara.arg3);
			// 激活成功后.开始下载数据
			mRegisterDatas = DataManager
					.getDataPackagesByName(actPara.arg3);
		}

		else if ((Integer) actPara.getObj() == 1002) {
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1004, actPara.arg3);

		}

		else if ((Integer) actPara.getObj() == 1006) {
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1005, actPara.arg3);
		} else if ((Integer) actPara.getObj() == 1007) {
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1006, actPara.arg3);
		} else if ((Integer) actPara.getObj() == 1008) {
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1007, actPara.arg3);
		} else if ((Integer) actPara.getObj() == 1009) {
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1008, actPara.arg3);
		} else {
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1003, actPara.arg3);

		}
	}


	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void registerListener(View parentView) {
		super.registerListener(parentView);
		mParentView = (IPayRegisterResultView) parentView;
		mParentView.setOnActionListener(new IPayRegisterResultView.OnActionListener() {

			@Override
			public void onBack() {
				keyBack();

			}

			@Override
			public void onLoadData() {
				ViewPara para = new ViewPara();
				// 1000 is the arg1 value that MyDataViewEvent checks in keyBack.
				para.arg1 = 1000;
				para.setActionType(1002);
				sendAction(para, DataStoreAction.class);
				// The download request is sent only after the action-1002 request, and only when
				// packages were found.
				if (mRegisterDatas != null) {
					final FuncPara fPara = new FuncPara();
					fPara.setActionType(2005);
					fPara.setObj(mRegisterDatas);
					sendAction(fPara, DataStoreAction.class);
				}

			}
		});

	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public boolean keyBack() {
		// Always reports the back key as handled.
		goBack();
		return true;
	}

	@Override
	public Object storeUIData() {
		return null;
	}

}
