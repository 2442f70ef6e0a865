/*
 * Dispatches nearby requests to tasks. Reverse search starts an asynchronous ParseCenterPoiTask.
 * The more-info request runs ReadMoreInfoTask synchronously and returns its list. One system event
 * type fills the shared type list that the more-info request later reads.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.module;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.nearby.module.task.InitNearbyInfoTask;
import com.ellaza.yijia.android.mapbarmap.nearby.module.task.ParseCenterPoiTask;
import com.ellaza.yijia.android.mapbarmap.nearby.module.task.ReadMoreInfoTask;

/**
 * 周边模块
 */
public class NearbyModule extends ModuleAbs {

	public static final String TAG = "NearbyModule";

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		// Only REVERSE_SEARCH_ACTION starts work here; every other action type is ignored.
		switch (funcPara.actionType) {
		case NearbyAction.REVERSE_SEARCH_ACTION:
			ParseCenterPoiTask pPTask = new ParseCenterPoiTask(this, context,
					funcPara);
			pPTask.start();
			break;
		default:
			break;
		}

	}

	@Override
	public void sysEvent(int eType) {
		switch (eType) {
		case 16777216:
			FuncPara fp = new FuncPara();
			fp.actionType = 99;
			fp.setaTask_key(9);
			// The task is built with action type 99 and task key 9. Its doTask is called directly
			// rather than through start().
			InitNearbyInfoTask initTask = new InitNearbyInfoTask(this, context,fp);
			initTask.doTask();
			break;
		case Integer.MIN_VALUE:
			Log.d(TAG, "SYSTEM_EXIT_ACTION");
			break;
		}
		// The base class sees every event type, including the two handled above.
		super.sysEvent(eType);
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		// Any action type other than NEARBY_MOREINFO_ACTION falls through and returns null.
		switch (funcPara.actionType) {
		case NearbyAction.NEARBY_MOREINFO_ACTION:
			ReadMoreInfoTask rmTask = new ReadMoreInfoTask(this, context);
			return rmTask.syncTask(funcPara);
		}
		return null;
	}

	@Override
	public void init() {
	}

	@Override
	public void reset() {
	}
}
