/*
 * Runs point-of-interest searches on a separate thread. One system event creates and starts a
 * SearchControler, each search request is wrapped in a SearchPoiAtask and queued on it, and
 * another system event stops its loop.
 */
package com.ellaza.yijia.android.mapbarmap.autovoice.module;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.yijia.android.mapbarmap.autovoice.module.task.SearchControler;
import com.ellaza.yijia.android.mapbarmap.autovoice.module.task.SearchPoiAtask;
import com.ellaza.yijia.android.mapbarmap.city.util.CityUtil;

public class AutoVoiceModule extends ModuleAbs {
   
	private SearchControler sControler;
	
	@Override
	public void init() {
		
		
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void sysEvent(int eType) {
		// The controller exists only after this event type arrives, and both doAsynchFunc and the
		// quit branch use it, so this event must come first.
		if(eType == 16777216){
			CityUtil.getDataFromLocal(context, null);
			sControler = new SearchControler();
			sControler.init();
		} else if(eType == Integer.MIN_VALUE){
			sControler.quit();
		}
		super.sysEvent(eType);
	}
	  
	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		 // Only SEARCH_POI_ACTION queues work; any other action type does nothing.
		 if (funcPara.actionType == AutoVoiceAction.SEARCH_POI_ACTION) {//search point of interest action
			SearchPoiAtask spAtask = new SearchPoiAtask(this, context,funcPara); 
		    sControler.exeAtask(spAtask);
		 }
	}
    
	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}
	  
}
