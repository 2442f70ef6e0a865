/*
 * Reverse-geocodes the POI in funcPara.obj, like ParseCenterPoiTask, but keeps only the city. The
 * city is written onto the application's my-position POI and sent to the view as action type 6001
 * with the city as obj. start() registers the task under its task key and then issues the search.
 * The searcher calls onResult back on this object.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.module.task;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

public class SearchParseCenterPoiTask extends AsynchTask implements
		SearcherListener {
	private POISearcher inverseGeocodeSearcher;

	public SearchParseCenterPoiTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		inverseGeocodeSearcher = new POISearcherImpl(context);
		inverseGeocodeSearcher.setOnResultListener(this);
	}

	@Override
	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}

	@Override
	protected void doTask() {
		POIObject poi = null;
		if (funcPara.obj != null) {
			poi = (POIObject) funcPara.obj;
		}
		// Without a POI in obj, no search is issued and no action is ever sent.
		if (poi == null) {
			return;
		}
		Point point = new Point();
		point.x = poi.getLon();
		point.y = poi.getLat();
		SearchManager.OFFLINE = true;
		inverseGeocodeSearcher.getInverseGeocoding(point, true);
		// The log is written after the request is issued, so it records the coordinates that were
		// just sent.
		Log.d("nearby_rtsh", "ParseCenterPoiTask lat:"+poi.getLat()+" lon:"+poi.getLon());
	}

	@Override
	public void onResult(Object result, int type, int extra) {
		if (result != null) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) result;
			if (inverseDetail != null) {
				String city = inverseDetail.getCity();
				// When the city is empty, nothing is updated and the view is not notified. The
				// my-position POI then keeps its previous city.
				if (!StringUtil.isNull(city)) {
					((NaviApplication) context.getApplicationContext())
							.getMyPosPoi().setCity(city);
					// 通知界面更新
					ViewPara vp = new ViewPara();
					vp.actionType = 6001;
					// The view receives the city string itself as the action's obj.
					vp.setObj(city);
					sendAction(vp);
				}
			}
		}
	}
}
