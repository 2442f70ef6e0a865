/*
 * Loads the list of nearby info types with an offline POI search. It stores the result in Global
 * under "grid_data", where ReadMoreInfoTask reads it back. The searcher reports back through
 * onResult on this same object.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.module.task;

import android.content.Context;

import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;

import java.util.List;

public class InitNearbyInfoTask extends AsynchTask implements SearcherListener {

	public InitNearbyInfoTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	public void doTask() {
		searchNearInfoType();
	}

	public void searchNearInfoType() {
		// OFFLINE is a static flag on SearchManager, so it also stays set for later searches
		// elsewhere.
		SearchManager.OFFLINE = true;
		POISearcher mPoiSearcher = new POISearcherImpl(context);
		mPoiSearcher.setOnResultListener(this);
		mPoiSearcher.searchNearTypeList();
	}

	@Override
	public void onResult(Object result, int type, int extra) {
		switch (type) {
		// Only result type 240 is stored; other types are dropped. The result is cast unchecked to
		// a list of InfoTypeObject.
		case 240:
			// 初始化外层列表数据
			List<InfoTypeObject> nearInfoList = (List<InfoTypeObject>) result;
			Global.addData("grid_data", nearInfoList);
			break;
		}
	}
}
