/*
 * Returns the nearby type list that InitNearbyInfoTask stored under "grid_data". When nothing is
 * stored, it returns a fresh empty list instead, so the caller never receives null.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.module.task;

import android.content.Context;

import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.core.module.SyncTask;
import com.ellaza.yijia.android.framework.struct.FuncPara;

import java.util.ArrayList;
import java.util.List;

public class ReadMoreInfoTask extends SyncTask {

	public ReadMoreInfoTask(ModuleAbs func, Context context) {
		super(func, context);
	}
	
	@Override
	public Object syncTask(FuncPara funcPara) {
		Object obj = Global.getData("grid_data");
		List<InfoTypeObject> info = (List<InfoTypeObject>)obj;
		// The empty replacement is not stored back, so each call without data builds a new list.
		if(info == null || info.size() == 0){
			info = new ArrayList<InfoTypeObject>();
		}
		return info;
	}
}
