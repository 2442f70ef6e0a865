/*
 * Returns the history entries stored under category 4, first deleting from the store every entry
 * past position 30 and querying again.
 */
package com.ellaza.yijia.android.mapbarmap.option.module;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.core.module.SyncTask;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.Vector;

public class GetHistoryTask extends SyncTask {
	private static final int MOST_HISTORY_NUMBER = 30;
	public GetHistoryTask(ModuleAbs func, Context context) {
		super(func, context);
	}

	@Override
	public Object syncTask(FuncPara funcPara) {
		// 类别4：历史地址，超出上限的记录从数据库删除
		Object obj = FavoriteProviderUtil.queryDatasByCategory(context, 4);
		Vector<POIObject> oftenObject = (Vector<POIObject>)obj;
		// With 35 entries, positions 30 to 34 are deleted one by one and the query reruns, so the
		// result reflects the deletions. With 30 or fewer, the first result is returned untouched.
		if(oftenObject!=null && oftenObject.size()>MOST_HISTORY_NUMBER){
			for(int j=MOST_HISTORY_NUMBER; j<oftenObject.size();++j){
				POIObject mPoi = new POIObject();
				mPoi = oftenObject.get(j);
				FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, mPoi, 4);
			}
			obj = FavoriteProviderUtil.queryDatasByCategory(context, 4);
		}
		return obj;
	}
}
