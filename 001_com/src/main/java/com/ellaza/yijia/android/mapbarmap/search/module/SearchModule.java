/*
 * Routes asynchronous search requests by action type to a task class: offline, online and detail
 * POI searches, station and bus line searches, reverse city lookup, and the detail of one bus
 * line. doAsynchFunc is the entry point. Each start helper builds a task from this module, its
 * context and the request; all but the bus line detail helper call start(). sysEvent also sets
 * FrameHelper's exit flag, which BaseActionAbs checks.
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.nearby.module.task.SearchParseCenterPoiTask;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

public class SearchModule extends ModuleAbs {

	public SearchModule() {
	
	}

	@Override
	public void init() {
	}

	@Override
	public void reset() {

	}

	@Override
	public void sysEvent(int event) {
		super.sysEvent(event);
		// The base class handles the event first; Integer.MIN_VALUE then turns on the exit flag.
		if (event == Integer.MIN_VALUE) {
			FrameHelper.setExit(true);
		}
	}

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		// Null requests are dropped.
		if (funcPara == null)
			return;
		// Any type not listed below is ignored without error.
		switch (funcPara.getActionType()) {

		case SearchAction.ASK_OFFLINE_POI_TASK:
			startOfflinePOITask(funcPara);
			break;

		case SearchAction.ASK_ONLINE_POI_TASK:
			startOnlinePOITask(funcPara);
			break;

		case SearchAction.ASK_POI_DETAL_TASK:
			startPOIDetailTask(funcPara);
			break;		
		case SearchAction.ASK_STATION_TASK:
			startStationDetailTask(funcPara);
			break;
		case SearchAction.ASK_BUSLINE_TASK:
			startBusLineDetailTask(funcPara);
			break;

		case SearchAction.INVERSE_SEARCH_CITY:
			startInverseSearchCity(funcPara);
			break;
		case SearchAction.ASK_BUSLINE_DETAIL:
			startOneButLineDetail(funcPara);
			break;
		}
	}
	private void startInverseSearchCity(FuncPara funcPara) {
		// Reverse city lookup uses a task from the nearby module.
		SearchParseCenterPoiTask task = new SearchParseCenterPoiTask(this, context, funcPara);
		task.start();
	}
	
	private void startOneButLineDetail(FuncPara funcPara) {
		SearchBusLineDetailTask task = new SearchBusLineDetailTask(this, context, funcPara);
		// This case calls doTask() directly rather than start(), so the search begins inside this
		// method call.
		task.doTask();
	}

	private void startOfflinePOITask(FuncPara funcPara) {
		SearchOfflinePOITask task = new SearchOfflinePOITask(this, context,
				funcPara);
		task.start();
	}

	private void startOnlinePOITask(FuncPara funcPara) {
		SearchOnlinePOITask task = new SearchOnlinePOITask(this, context,
				funcPara);
		task.start();
	}

	private void startPOIDetailTask(FuncPara funcPara) {
		SearchPOIDetailTask task = new SearchPOIDetailTask(this, context,
				funcPara);
		task.start();
	}

	private void startStationDetailTask(FuncPara funcPara) {
		SearchStationTask task = new SearchStationTask(this, context, funcPara);
		task.start();
	}
	
	private void startBusLineDetailTask(FuncPara funcPara) {
		SearchBusLineTask task = new SearchBusLineTask(this, context, funcPara);
		task.start();
	}


	/**
	 * No synchronous work is offered; the method returns null for any request.
	 */
	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}

}
