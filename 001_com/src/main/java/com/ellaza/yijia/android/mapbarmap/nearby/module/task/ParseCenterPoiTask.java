/*
 * Reverse-geocodes the POI carried in funcPara.obj. It copies the name, address, city, coordinates
 * and direction onto the application's center POI. It then sends REFRESH_MORE_ACTION so the
 * more-info view refreshes. NearbyModule starts it through start(), which registers the task under
 * its task key before issuing the search. The searcher later calls onResult on this same object.
 * The searcher is created and wired to this listener in the constructor, so each instance serves
 * one request.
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
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

public class ParseCenterPoiTask extends AsynchTask implements SearcherListener {
	private POISearcher inverseGeocodeSearcher;

	public ParseCenterPoiTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		inverseGeocodeSearcher = new POISearcherImpl(context);
		inverseGeocodeSearcher.setOnResultListener(this);
	}

	@Override
	public void start() {
		// Registration happens before doTask, so the task is already stored when the search is
		// issued.
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}

	@Override
	protected void doTask() {
		POIObject poi = null;
		if (funcPara.obj != null) {
			poi = (POIObject) funcPara.obj;
		}
		// With no obj, nothing is searched and no refresh is sent. A non-POIObject obj would throw
		// ClassCastException at the cast above.
		if (poi == null) {
			return;
		}
		Point point = new Point();
		// Point.x holds longitude and Point.y latitude.
		point.x = poi.getLon();
		point.y = poi.getLat();
		SearchManager.OFFLINE = true;
		inverseGeocodeSearcher.getInverseGeocoding(point, true);
	}

	@Override
	public void onResult(Object result, int type, int extra) {
		// The updated object is the application's current center POI, not the POI passed in
		// funcPara.
		POIObject poi = ((NaviApplication) context.getApplicationContext())
				.getCenterPoi();
		if (result != null) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) result;
			if (inverseDetail != null) {
				// The name is only replaced when the trimmed POI name is not reported as null by
				// StringUtil.
				if (!StringUtil.isNull(StringUtil.trim(inverseDetail
						.getPoiName()))) {
					poi.setName(inverseDetail.getPoiName());
				}
				String poiadd = inverseDetail.getArea();
				// 路名
				if (!StringUtil.isNull(inverseDetail.getRoadName())) {
					// Area and road are joined with no separator, so area "A" and road "B" give
					// "AB".
					poiadd = (poiadd + inverseDetail.getRoadName());
				}
				poi.setAddress(poiadd);
				poi.setCity(inverseDetail.getCity());
				poi.setLat(inverseDetail.getLat());
				poi.setLon(inverseDetail.getLon());
				((NaviApplication) context.getApplicationContext())
						.setCenterPoi(poi);

				poi.setDirection(inverseDetail.getPoiDirection());// 周边搜索所在的位置

				// 通知界面更新
				ViewPara vp = new ViewPara();
				vp.actionType = NearbyAction.REFRESH_MORE_ACTION;
				// The searcher's extra value is passed through to the view in arg1.
				vp.arg1 = extra;
				sendAction(vp);
			}
		}
	}

}
