/*
 * Returns whatever FavoriteProviderUtil.queryOfenAddresses yields for the context with false as
 * its flag, as the synchronous task's result.
 */
package com.ellaza.yijia.android.mapbarmap.option.module;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.core.module.SyncTask;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

public class GetOftenAddressTask extends  SyncTask  {

	public GetOftenAddressTask(ModuleAbs func, Context context) {
		super(func, context);
	}

	@Override
	public Object syncTask(FuncPara funcPara) {
		return FavoriteProviderUtil.queryOfenAddresses(context,false);
	}
}
