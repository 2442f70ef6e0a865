/*
 * Defines the integer action codes that the ecar tasks put on FuncPara and ViewPara objects to
 * route work. For example, BUY_PRODUCT starts a payment, and BUY_PRODUCT_RESULT or
 * SHOW_PRODUCT_LIST_REFRESH reports its outcome.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;

public class EcarAction extends ActionControlAbs {

	/**
	 * Passes the view and module handles to ActionControlAbs unchanged; this class adds nothing
	 * beyond the constants.
	 */
	public EcarAction(IViewHandle view, IModuleHandle func) {
		super(view, func);
	}
	
	/**
	 * Codes run from 10001 to 10018 with no gaps or repeats, and receivers branch on the exact
	 * value, so a new code must not reuse one of these.
	 */
	public static final int REGISTER_USER_INFO = 10001;
	public static final int REGISTER_USER_REFRESH = 10002;
	public static final int VERIFY_USER_INFO = 10003;
	public static final int REGISTER_RESULT = 10004;
	public static final int REGISTER_RESULT_REFRESH = 10005;
	public static final int UPLOAD_START_INFO = 10006;
	public static final int DOWNLOAD_END_INFO = 10007;
	public static final int START_NAVI = 10008;
	public static final int SHOW_PRODUCT_LIST = 10009;
	public static final int SHOW_PRODUCT_LIST_REFRESH = 10010;
	/** 创建新订单 **/
	public static final int CREATE_ORDERS = 10011;
    /** 购买产品 **/
	public static final int BUY_PRODUCT = 10012;
    /** 购买结果 **/
    public static final int BUY_PRODUCT_RESULT = 10013;
     /**再次呼叫人工导航服务**/
    public static final int CALL_SERVICE =10014;
    /**刷新购买结果页面   **/
    public static final int BUY_PRODUCT_RESULT_REFRESH = 10015;
    /**开始导航出错   **/
    public static final int START_NAVI_ERROR = 10016;
    /**检查是否支持人工导航服务   **/
    public static final int CHECK_IN_THE_SERVICE = 10017;
    /**免费产品   **/
    public static final int FREE_PRODUCT = 10018;
}
