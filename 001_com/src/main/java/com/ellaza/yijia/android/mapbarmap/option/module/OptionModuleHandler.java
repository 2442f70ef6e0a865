/*
 * Dispatches option requests by action type. Three read requests run through their task's syncTask
 * and return its result directly. Five others are handed to task objects that reply later. The
 * three search tasks shown here first register under the request's task key and start a searcher
 * with themselves as listener. In the callback they wrap the result in a ViewPara that keeps the
 * request's arg2 and send it to the requesting tag. Unknown action types return null or do
 * nothing.
 */
package com.ellaza.yijia.android.mapbarmap.option.module;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.bus.BusSearcher;
import com.ellaza.android.search.bus.BusSearcherImpl;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

/**
 * 选项模块: 同步读取常用地址(1)、历史目的地(2)和收藏(3); 异步查询代驾列表(18)和详情(1902)、
 * POI所在城市(83)、POI详情(12)和站点的公交线路(10001)
 */
public class OptionModuleHandler extends ModuleAbs {

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		switch (funcPara.getActionType()) {
		case OptionAction.OPTION_OFTEN_ADDRESS:
			return new GetOftenAddressTask(this, context).syncTask(funcPara);
		case OptionAction.OPTION_HISTORICAL_DESTINATIONS:
			return new GetHistoryTask(this, context).syncTask(funcPara);
		case OptionAction.OPTION_USER_FAVORITE:
			return new GetFavoriteTask(this, context).syncTask(funcPara);
		default:
			// Any other action type yields null, the same value a task could return for no data.
			return null;
		}
	}

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		switch (funcPara.getActionType()) {
		case OptionAction.OPTION_E_DRIVER_FUN:
			new EDriveTask(this, context, funcPara).start();
			break;
		case OptionAction.E_DRIVER_DETAIL:
			new EDriveDetailTask(this, context, funcPara).start();
			break;
		case OptionAction.INVERSEGEOCODE_ACTION:
			new PoiCityTask(this, context, funcPara).start();
			break;
		case OptionAction.OPTION_SEARCH_POI_DETAIL_ACTION:
			new PoiDetailTask(this, context, funcPara).start();
			break;
		case OptionAction.REQUEST_STATION_FUNC:
			new StationLineTask(this, context, funcPara).start();
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void reset() {
	}

	/**
	 * 结果发给请求的详情页: arg2 为 300 的来自详细信息页, 其余来自目的地信息页
	 */
	private static int refreshAction(FuncPara funcPara) {
		// Example: arg2 300 sends REFRESH_OPTION_DETAIL_ACTION; arg2 0 or any other value sends
		// REFRESH_POI_ACTION.
		return funcPara.arg2 == 300 ? OptionAction.REFRESH_OPTION_DETAIL_ACTION
				: OptionAction.REFRESH_POI_ACTION;
	}

	/**
	 * 搜索器的结果经回调返回, 任务在回调中发出结果后结束
	 */
	private static abstract class SearchTask extends AsynchTask implements SearcherListener {
		SearchTask(ModuleAbs func, Context context, FuncPara funcPara) {
			super(func, context, funcPara);
		}

		@Override
		public void start() {
			// Registration comes before doTask, so the task is on record under its key before any
			// searcher callback can reach reply and completed.
			func.putAsynTask(funcPara.getaTask_key(), this);
			doTask();
		}

		void reply(int actionType, int arg1, Object obj) {
			// A cancelled task sends nothing and never calls completed.
			if (cancel) {
				return;
			}
			ViewPara para = new ViewPara();
			para.setActionType(actionType);
			para.arg1 = arg1;
			// arg2 is copied back so the receiver can tell which page asked, matching the choice
			// made by refreshAction.
			para.arg2 = funcPara.arg2;
			para.setObj(obj);
			sendAction(para, funcPara.getSrcTag());
			// completed runs only after the result has been sent.
			completed();
		}
	}

	/** POI所在城市(逆地理编码), 结果 arg1 为 3 */
	private static class PoiCityTask extends SearchTask {
		PoiCityTask(ModuleAbs func, Context context, FuncPara funcPara) {
			super(func, context, funcPara);
		}

		@Override
		protected void doTask() {
			POIObject poi = (POIObject) funcPara.getObj();
			POISearcher searcher = new POISearcherImpl(context);
			searcher.setOnResultListener(this);
			// Point takes ints, so the POI's lon becomes x and lat becomes y, exactly as POIObject
			// stores them.
			searcher.getInverseGeocoding(new Point(poi.getLon(), poi.getLat()), false);
		}

		@Override
		public void onResult(Object result, int type, int errorCode) {
			POIObject city = null;
			// Any other result, null or an error included, sends a null city with arg1 3, so the
			// receiver must check obj; errorCode is not looked at.
			if (result instanceof InverseGeocodeObject) {
				InverseGeocodeObject geo = (InverseGeocodeObject) result;
				// Only city and address are copied into a fresh POIObject; nothing else from the
				// request's POI is carried over.
				city = new POIObject();
				city.setCity(geo.getPoiCity());
				city.setAddress(geo.getPoiAddress());
			}
			reply(refreshAction(funcPara), 3, city);
		}
	}

	/** POI详情(按 nid 和城市), 结果 arg1 为 1 */
	private static class PoiDetailTask extends SearchTask {
		PoiDetailTask(ModuleAbs func, Context context, FuncPara funcPara) {
			super(func, context, funcPara);
		}

		@Override
		protected void doTask() {
			POIObject poi = (POIObject) funcPara.getObj();
			POISearcher searcher = new POISearcherImpl(context);
			searcher.setOnResultListener(this);
			// The lookup uses the POI's nid and region name, not its coordinates.
			searcher.searchPoiById(poi.getNid(), poi.getRegionName());
		}

		@Override
		public void onResult(Object result, int type, int errorCode) {
			// Results that are not a POIObject become null.
			reply(refreshAction(funcPara), 1, result instanceof POIObject ? result : null);
		}
	}

	/** 经过站点的公交线路, 结果 arg1 为 110 */
	private static class StationLineTask extends SearchTask {
		StationLineTask(ModuleAbs func, Context context, FuncPara funcPara) {
			super(func, context, funcPara);
		}

		@Override
		protected void doTask() {
			POIObject poi = (POIObject) funcPara.getObj();
			BusSearcher searcher = new BusSearcherImpl(context);
			searcher.setOnResultListener(this);
			// Lines are looked up by the station's city and name, not by coordinates.
			searcher.searchLineByStation(poi.getCity(), poi.getName());
		}

		@Override
		public void onResult(Object result, int type, int errorCode) {
			// The result is passed through unchecked, whatever its type, or null.
			reply(OptionAction.REFRESH_STATION_ACTION, 110, result);
		}
	}
}
