/*
 * Looks up the detail of one bus line and posts it back as an ASK_BUSLINE_DETAIL action. doTask
 * builds a bus searcher and attaches a listener, then searches with the detail and city read from
 * the BusLineObject in funcPara. The listener wraps whatever result arrives in a ViewPara that
 * carries the request's task key in arg2.
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.android.search.bus.BusSearcher;
import com.ellaza.android.search.bus.BusSearcherImpl;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;

public class SearchBusLineDetailTask extends AsynchTask {

	public SearchBusLineDetailTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void doTask() {
		final BusSearcher mBusSearcher = new BusSearcherImpl(context);
		// The listener is set before the search call, so a result delivered during that call still
		// reaches it. Code and tag are ignored.
		mBusSearcher.setOnResultListener(new SearcherListener() {

			@Override
			public void onResult(Object result, int code, int tag) {
				ViewPara para = new ViewPara();
				para.setActionType(SearchAction.ASK_BUSLINE_DETAIL);
				para.setObj(result);
				// Lets the receiver match this result to the request that asked for it.
				para.arg2 = funcPara.getaTask_key();
				sendAction(para);
			}
		});
		// funcPara.getObj() must be a BusLineObject: another type fails the cast, and null fails
		// at getDetail().
		BusLineObject busLineObj = (BusLineObject) this.funcPara.getObj();
		mBusSearcher.searchLineDetailByLine(busLineObj.getDetail(),
				busLineObj.getCity(), 0, 0);
	}

}
