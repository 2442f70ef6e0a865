/*
 * Runs the shared POI search of SearchPOITaskAbs unchanged. It tags each action it sends with
 * RESULT_ONLINE_POI_TASK (3002), so its results stay apart from offline (3001) and detail (3004)
 * results.
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;

public class SearchOnlinePOITask extends SearchPOITaskAbs {

	public SearchOnlinePOITask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void doTask() {
		super.doTask();
	}

	/**
	 * Each of the three overloads sets the type before delegating, so the tag holds whichever one
	 * the base class calls. This overwrites the ActPara's earlier type in place.
	 */
	@Override
	public void sendAction(ActPara actPara) {
		actPara.setActionType(SearchAction.RESULT_ONLINE_POI_TASK);
		super.sendAction(actPara);
	}
	@Override
	public void sendAction(ActPara actPara, Class cls) {
		actPara.setActionType(SearchAction.RESULT_ONLINE_POI_TASK);
		super.sendAction(actPara, cls);
	}

	@Override
	public void sendAction(ActPara actPara, ModType model) {
		actPara.setActionType(SearchAction.RESULT_ONLINE_POI_TASK);
		super.sendAction(actPara, model);
	}
}
