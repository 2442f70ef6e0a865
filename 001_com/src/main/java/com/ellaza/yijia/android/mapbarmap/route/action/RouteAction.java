/*
 * Route module action controller that only defines integer action codes and passes every action to
 * ActionControlAbs unchanged. Some codes name results for the start and end points and for
 * history, search and collection picks in the start, three via and end slots. Others name bus, car
 * and walk results with their returns, bus-line detail, and push-and-send requests.
 */
package com.ellaza.yijia.android.mapbarmap.route.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.struct.ActPara;

public class RouteAction extends ActionControlAbs {
	/**
	 * Every code in the class is distinct: ROUTE_INIT is zero and the rest sit in the 0x6xxxx
	 * ranges, so case labels built from them never clash.
	 */
	public static final int ROUTE_INIT = 0x0000;
	public static final int ROUTE_START_POI_RES = 0x60001;
	public static final int ROUTE_END_POI_RES = 0x60005;
	public static final int ROUTE_BODY_VIEW = 0x60006;
	public static final int ROUTE_PARENT_VIEW = 0x60008;
	public static final int ROUTE_TITLE_VIEW = 0x60007;
	public static final int ROUTE_RESUME = 0x60009;
	
	/**
	 * History result codes for the start slot, via slots 1 to 3 and the end slot, in that order.
	 */
	public static final int ROUTE_START_HISTORY_RES = 0x6000A;
	public static final int ROUTE_MIDVIA1_HISTORY_RES = 0x6000B;
	public static final int ROUTE_MIDVIA2_HISTORY_RES = 0x6000C;
	public static final int ROUTE_MIDVIA3_HISTORY_RES = 0x6000D;
	public static final int ROUTE_END_HISTORY_RES = 0x6000F;
	
	/**
	 * Search result codes, in the same slot order as the history codes.
	 */
	public static final int ROUTE_START_SEARCH_RES = 0x60010;
	public static final int ROUTE_MIDVIA1_SEARCH_RES = 0x60011;
	public static final int ROUTE_MIDVIA2_SEARCH_RES = 0x60012;
	public static final int ROUTE_MIDVIA3_SEARCH_RES = 0x60013;
	public static final int ROUTE_END_SEARCH_RES = 0x60014;
	
	
	/**
	 * Collection result codes, in the same slot order again.
	 */
	public static final int ROUTE_START_COLLECTION_RES = 0x60015;
	public static final int ROUTE_MIDVIA1_COLLECTION_RES = 0x60016;
	public static final int ROUTE_MIDVIA2_COLLECTION_RES = 0x60017;
	public static final int ROUTE_MIDVIA3_COLLECTION_RES = 0x60018;
	public static final int ROUTE_END_COLLECTION_RES = 0x60019;
	
	public static final int ROUTE_HOMEPOI_FROMMAP = 0x60020;
	public static final int ROUTE_COMPANYPOI_FROMMAP = 0x60021;

	/**
	 * Result and return codes per travel mode. The values do not follow declaration order; for
	 * example, ROUTE_BUS_RETURN is 0x61004 but is declared after the car and walk returns.
	 */
	public static final int ROUTE_BUS_RES = 0x61001;
	public static final int ROUTE_CAR_RES = 0x61002;	
	public static final int ROUTE_WALK_RES = 0x61003;
	public static final int ROUTE_CAR_RETURN = 0x61005;
	public static final int ROUTE_WALK_RETURN = 0x61006;
	public static final int ROUTE_BUS_RETURN = 0x61004;
	public static final int ROUTE_BUS_RES2 = 0x61007;
	public static final int ROUTE_BUS_RETURN2 = 0x61008;

	public static final int ROUTE_BUSLINE = 0x61009;
	
	public static final int ROUTE_BUSLINE_DETIAL_RES = 0x61010;
	public static final int ROUTE_BUSLINE_DETIAL_RETURN = 0x61011;
	
	public static final int ROUTE_SEND_ACTION=0x69004;
	public static final int ROUTE_UNLOCK = 0x69003;
	public static final int ROUTE_VIEW_PUTHIS=0x69002;
	
	public static final int ROUTE_PUSH_AND_SEND_ROUTE = 0x69005;
	/**
	 * 设备接收到另一方推送来的站点并发送
	 */
	public static final int ROUTE_PUSH_AND_SEND_BUSLINE = 0x69006;
	/**
	 * 设备接收到另一方推送来的换乘方案并发送
	 */
	public static final int ROUTE_PUSH_AND_SEND_TRANSFER = 0x69007;

	public static final int ROUTE_DATA_NULL = 0x69001;
	public RouteAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
		
	}

	@Override
	public void action(ActPara actPara) {
		super.action(actPara);
	}
}
