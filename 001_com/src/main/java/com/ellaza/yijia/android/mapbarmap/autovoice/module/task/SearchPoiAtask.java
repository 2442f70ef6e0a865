/*
 * Runs one point-of-interest search for a FuncPara request and sends the result back as a
 * SEARCH_REFRESH_ACTION. The constructor makes a searcher with this task as its listener, doTask
 * reads the request Bundle, and onResult forwards the searcher's data.
 */
package com.ellaza.yijia.android.mapbarmap.autovoice.module.task;

import android.content.Context;
import android.os.Bundle;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;

public class SearchPoiAtask extends SearchBaseAtask implements SearcherListener {
	
	private POISearcherImpl mPoiSearcher;
	
	public SearchPoiAtask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		mPoiSearcher = new POISearcherImpl(context);
		mPoiSearcher.setOnResultListener(this);
	}
	
	

	@Override
	protected void doTask() {
		Bundle bundle = (Bundle)funcPara.getObj();
		if (bundle != null) {
			// arg1 picks the search: 1 and 2 make the same keyword call and 3 searches nearby. Any
			// other value, or a null Bundle, starts no search, so onResult is never called.
			if (funcPara.arg1 == 1) {//search by keyword
				mPoiSearcher.searchPoiByKeyword(bundle.getString("kw"), bundle.getString("ct"), bundle.getInt("lat"), bundle.getInt("lon"), "0", "1", true);
			} else if (funcPara.arg1 == 2) {
				mPoiSearcher.searchPoiByKeyword(bundle.getString("kw"), bundle.getString("ct"), bundle.getInt("lat"), bundle.getInt("lon"), "0", "1", true);
			} else if (funcPara.arg1 == 3){//search nearby by keyword
				mPoiSearcher.searchNearPoiByKeyword(bundle.getString("kw"), bundle.getString("ct"), bundle.getInt("lat"), bundle.getInt("lon"), "0", "1", true);
			} 
        }
	}

	@Override
	public void onResult(Object data, int arg1, int arg2) {
		ViewPara vp = new ViewPara();
		vp.actionType = AutoVoiceAction.SEARCH_REFRESH_ACTION;
		vp.arg1 = arg1;
		// arg2 carries the task key, so the receiver can match this result to the request that
		// started it.
		vp.arg2 = funcPara.getaTask_key();
		vp.obj = data;
		sendAction(vp);
		
	}
	
}
