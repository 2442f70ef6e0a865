package com.ellaza.android.teamlocation.control;

import android.content.Context;

/**
 * 拉取队友数据的策略
 * */
public interface IFetchPolicy {
	/**开启获取队友定位数据的策略*/
	void startFetchTeamData(Context context, TeamLocationController controller);
	/**停止获取队友定位数据的策略*/
	void stopFetchTeamData(Context context);
}
