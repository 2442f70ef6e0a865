package com.ellaza.android.teamlocation.control;

import android.content.Context;
import android.location.Location;

/**
 * 上传己方定位数据的策略
 * */
public interface IUploadPolicy {
	/**开启上传己方定位数据的策略*/
	void startUploadSelfAlarm(Context context, TeamLocationController controller);
	/**停止上传己方定位数据的策略*/
	void stopUploadSelf(Context context);
	/**GPS定位变化的处理*/
	void onLocationChange(Location loc, TeamLocationController controller);
}
