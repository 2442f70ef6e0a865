/*
 * Reads the favorite points stored under category 1 through FavoriteProviderUtil and returns them
 * as the synchronous task's result.
 */
package com.ellaza.yijia.android.mapbarmap.option.module;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.core.module.SyncTask;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.Vector;

public class GetFavoriteTask extends SyncTask {

	public GetFavoriteTask(ModuleAbs func, Context context) {
		super(func, context);
	}
	@Override
	public Object syncTask(FuncPara funcPara) {
		// 类别1：收藏地址
		return FavoriteProviderUtil.queryDatasByCategory(context, 1);
	}
	/**
	 * Runs the same category 1 query as syncTask; the Vector made here is replaced by the query
	 * result at once.
	 */
	private Vector<POIObject> getFavoriteData()
	{
		Vector<POIObject> datas = new Vector<POIObject>();
		datas =  FavoriteProviderUtil.queryDatasByCategory(context, 1);
		return datas;
	}
}
