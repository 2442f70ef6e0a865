/*
 * Routes nearby-search actions. The more-info action calls the module synchronously. It then
 * passes both the action's object and the module's reply to the view. Every other action type is
 * handled by the base class.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.nearby.view.NearbyMoreInfoViewEvent;

public class NearbyAction extends ActionControlAbs {
	public static final int REVERSE_SEARCH_ACTION = 3;// 地图拖动搜索周边搜索
	/**
	 * Bit 30 is set and the low bits hold 2, giving 1073741826. NearbyModule.doSyncTask matches on
	 * this same constant.
	 */
	public static final int NEARBY_MOREINFO_ACTION = 1 << 30 | 2;// 判断周边搜索子类型
	/**
	 * The value is computed at class load from NearbyMoreInfoViewEvent's class name.
	 * ParseCenterPoiTask sends it to make that view refresh.
	 */
	public static final int REFRESH_MORE_ACTION = ViewEventAbs
			.getSerial_id(NearbyMoreInfoViewEvent.class.getName());// 刷新数据

	public NearbyAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara actPara) {
		switch (actPara.actionType) {
		case NEARBY_MOREINFO_ACTION:
			FuncPara request_fp = FuncPara.copyFromActPara(actPara);
			Object response = funcHandle.synchFunc(request_fp);

			ViewPara request_vp = ViewPara.copyFromActPara(actPara);
			// The view gets a two-element array. Index 0 is the action's own obj and index 1 is
			// the module's reply. The reply is null when the module has no case for the action
			// type.
			request_vp.obj = new Object[] { actPara.obj, response };
			viewHandle.staticSwitch(request_vp);
			break;
		default:
			super.action(actPara);
			break;
		}
	}
}
