/*
 * Holds the action-type codes used by the ad module and passes every action to the framework base
 * class unchanged. The module handler switches on TASK_GETAUTHCODE and the view handle switches on
 * FREEINSURANCE and WEB_VIEW, so codes read by the same switch must keep distinct values.
 */
package com.ellaza.yijia.android.mapbarmap.ad.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;

public class AdAction extends ActionControlAbs {
	
	
	public static final int ROUTE_START_POI_RES = 393217;
	public static final int ROUTE_END_POI_RES = 393221;
	public static final int TASK_GETCITYCODE = 32;//获取定位后的城市编码
	public static final int TASK_GETAUTHCODE = 33;//获取手机验证码
	public static final int REFRESH_CAR_CITYLIST = 80;//刷新保险城市列表（定点投放车险）
	public static final int FREEINSURANCE_CAR = 1;//定点投放车险
	public static final int FREEINSURANCE_PUBLIC = 2;//全民免费保险
	public static final int FREEINSURANCE_SUCCESS= 3;//全民免费保险领取成功
	public static final int FREEINSURANCE_FAIL = 4;//全民免费保险领取失败
	public static final int AD_HIDEN  = 5;//隐藏某一块广告
	public static final int FREEINSURANCE = 6;//保险
	public static final int WEB_VIEW  = 7;//webview页面


	public AdAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara actPara) {
		// Nothing ad-specific is added here; all dispatch comes from ActionControlAbs.
		super.action(actPara);
	}
 
	 
}
