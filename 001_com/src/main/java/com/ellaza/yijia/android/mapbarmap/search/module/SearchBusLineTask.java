/*
 * Runs the shared station/bus search of SearchStationBusTaskAbs unchanged. It tags every action it
 * sends with ASK_BUSLINE_TASK, the same code SearchModule used to start it.
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;

public class SearchBusLineTask extends SearchStationBusTaskAbs {

	public SearchBusLineTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void doTask() {
		super.doTask();
	}

	/**
	 * All three sendAction overloads set the type before delegating, so the tag is applied
	 * whichever overload the base class uses. The caller's ActPara is changed in place.
	 */
	@Override
	public void sendAction(ActPara actPara) {
		actPara.setActionType(SearchAction.ASK_BUSLINE_TASK);
		super.sendAction(actPara);
	}

	@Override
	public void sendAction(ActPara actPara, Class cls) {
		actPara.setActionType(SearchAction.ASK_BUSLINE_TASK);
		super.sendAction(actPara, cls);
	}

	@Override
	public void sendAction(ActPara actPara, ModType model) {
		actPara.setActionType(SearchAction.ASK_BUSLINE_TASK);
		super.sendAction(actPara, model);
	}
}
