/*
 * Holds the int codes that search screens, SearchModule and its tasks exchange as action types,
 * and routes cancel requests. action() sends CANCEL_TASK_ACTION straight to the module handle's
 * cancelTask and passes every other type on to BaseActionAbs, where the exit check applies. The
 * codes are plain ints, so each must stay distinct from other codes compared in the same switch or
 * listener.
 */
package com.ellaza.yijia.android.mapbarmap.search.action;

import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;

public class SearchAction extends  BaseActionAbs{

	

	// ======================Action=================
	public static final int REFRESH_SCHCONTENT_POI_DATA = 5001;
	/**
	 * Refresh and cancel codes run 5001 to 5005; only 5005 is handled inside action() itself.
	 */
	public static final int REFRESH_SCHRESULT_POI_DATA = 5002;
	public static final int REFRESH_SCHRESULT_BUSSTATION_DATA = 5003;
	public static final int REFRESH_STATION_BUS_DATA = 5004;
	public static final int CANCEL_TASK_ACTION = 5005;

	public static final int ACTION_CONDITION_MODULE_HD = 10001;
	public static final int ACTION_RESULT_MODLE_HD = 10002;
	public static final int ACTION_OFFLINE_RESULT_MODLE = 1002;
	public static final int ACTION_ONLINE_RESULT_MODEL = 1003;
	public static final int STATION_BUSLINE_LISTVIEW = 20009;

	// =================Module=====================

	public static final int ASK_OFFLINE_POI_TASK = 2001;
	/**
	 * SearchModule.doAsynchFunc starts a task for 2001, 2002, 2004, 2005 and 2006.
	 */
	public static final int ASK_ONLINE_POI_TASK = 2002;
	public static final int ASK_POI_DETAL_TASK = 2004;
	public static final int ASK_STATION_TASK = 2005;
	public static final int ASK_BUSLINE_TASK = 2006;
	public static final int ASK_GASPRICE_ONLINE_TASK = 2007;
	public static final int	ASK_GASPRICE_OFFLINE_TASK= 2008;


	
	/**
	 * The offline, online and detail POI tasks stamp 3001, 3002 and 3004 on every action they
	 * send.
	 */
	public static final int RESULT_POI_TASK = 3001;
	public static final int RESULT_ONLINE_POI_TASK = 3002;
	public static final int RESULT_POI_DETAIL_TASK = 3004;
	
	public static final int RESULT_GAS_PRICE_OFFLINE_TASK = 3005;
	public static final int RESULT_GAS_PRICE_ONLINE_TASK = 3006;

	
	public static final int RESULT_POI_TASK_CANCEL = 3007;


	public static final int ARG_RESULT = 4001;
	public static final int ARG_RESULT_OK = 4002;
	public static final int ARG_RESULT_CANCEL = 4003;

	/**
	 * 6001 makes SearchModule start a SearchParseCenterPoiTask.
	 */
	public static final int INVERSE_SEARCH_CITY = 6001;
	
	//上、下一条公交详情
	public static final int ASK_BUSLINE_DETAIL = 20010;

	
	public SearchAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	/**
	 * A cancel request must be a FuncPara because it is cast before cancelTask. A cancel skips
	 * BaseActionAbs.action, so it still goes through after the exit flag is set.
	 */
	public void action(ActPara actPara) {
		if (actPara.actionType == CANCEL_TASK_ACTION) {
			funcHandle.cancelTask((FuncPara) actPara);
		} else {
			super.action(actPara);
		}
	}
}
