/*
 * Runs the shared POI search for a detail request with SearchManager.OFFLINE forced off, and tags
 * each action it sends with RESULT_POI_DETAIL_TASK (3004).
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.search.SearchManager;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;

public class SearchPOIDetailTask extends SearchPOITaskAbs {

	public SearchPOIDetailTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void doTask() {
		// OFFLINE is a static flag shared by every search, so it is cleared before the search
		// and its earlier value is put back after it returns.
		boolean offline = SearchManager.OFFLINE;
		SearchManager.OFFLINE = false;
		// The finally block puts the flag back even when the search throws. The forced value lasts
		// only while super.doTask() runs.
		try {
			super.doTask();
		} finally {
			SearchManager.OFFLINE = offline;
		}
	}

	/**
	 * Uses the same stamping as the other POI tasks, with the detail code on every overload; the
	 * caller's ActPara is changed in place.
	 */
	@Override
	public void sendAction(ActPara actPara) {
		actPara.setActionType(SearchAction.RESULT_POI_DETAIL_TASK);
		super.sendAction(actPara);
	}
	@Override
	public void sendAction(ActPara actPara, Class cls) {
		actPara.setActionType(SearchAction.RESULT_POI_DETAIL_TASK);
		super.sendAction(actPara, cls);
	}

	@Override
	public void sendAction(ActPara actPara, ModType model) {
		actPara.setActionType(SearchAction.RESULT_POI_DETAIL_TASK);
		super.sendAction(actPara, model);
	}
}
