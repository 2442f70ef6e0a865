/*
 * Decides whether a statistics payload of a given type may be sent now. The decision uses network
 * availability and the report policy returned by MapbarStatistic.getNetStrate, whose six values
 * are the constants 0 to 5. setStrate stores a new policy under key "rp" while holding a shared
 * mutex.
 */
package com.ellaza.android.statistics.transmit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ellaza.android.statistics.MapbarStatistic;
import com.ellaza.android.statistics.data.CollHardInfo;
import com.ellaza.android.statistics.data.CollOperaInfo;
import com.ellaza.android.statistics.data.Collection;
import com.ellaza.android.statistics.data.ProOperaInfo;
import com.ellaza.android.statistics.data.StatisticsStore;

public class TransStrategy {
	public static final int PUSH = 0;
	public static final int REALTIME = 1;
	public static final int BATCH_AT_LAUNCH = 2;
	public static final int DAILY = 3;
	public static final int BATCH_AT_END = 4;
	public static final int WIFIONLY = 5;
	/**
	 * Shared static holding the policy read by the latest isSend call; each call overwrites it.
	 */
	public static int strate;

	public static boolean isSend(String type, Context context) {
		PackageManager pm = context.getPackageManager();
		// A result of 0 is PackageManager.PERMISSION_GRANTED. Without the permission the network
		// check is skipped entirely and evaluation continues.
		if (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
				context.getPackageName()) == 0) {
			// 当权限允许校验网络是否可用
			if (!Collection.hasNet(context))
				return false;
		}
		// 更新配置文件、更新线上APP版本不检查网络类型、过滤条件
		if (type == "update" || type == "online_config")
			return true;
		 strate = MapbarStatistic.getNetStrate(context);
		// Under PUSH only flush passes. Even error is refused, because the error check comes after
		// this branch.
		if (strate == PUSH) {// 推送
			if (type == "flush")
				return true;
			return false;
		}
		// Because this comes after the PUSH branch, errors go out immediately under every policy
		// except PUSH.
		if (type == "error")
			return true; // 异常信息立即发送
		if (strate == BATCH_AT_LAUNCH) {
			if (type == "launch")
				return true;
			return false;
		} else if (strate == BATCH_AT_END) {
			if (type == "end")
				return true;
			return false;
		} else if (strate == REALTIME) {
			return true;
		} else if (strate == DAILY) {
			// DAILY allows only launch, and only while today's date key is not stored as "true".
			// For example, "launch" with no key for today reads the default "false" and returns
			// true.
			SharedPreferences shares = StatisticsStore.getShareUpdate(context);
			String cur_date = CollOperaInfo.getSDate(); // 当前日期
			if (shares.getString(cur_date, "false").equals("true")
					|| !type.equals("launch"))
				return false;
			return true;
		} else if (strate == WIFIONLY) {
			// WIFIONLY requires the first element returned by getNetType to equal "Wi-Fi".
			if (!CollHardInfo.getNetType(context)[0].equals("Wi-Fi"))
				return false;
			return true;
		}
		// A policy value outside the handled ones refuses sending.
		return false;
	}

	/**
	 * 设置上报策略，取值 0 到 5
	 */
	public static void setStrate(Context context, int rpMode) {
		// An out-of-range value leaves the stored policy unchanged and is only logged in testMode.
		if (0 <= rpMode && rpMode <= 5) {
			SharedPreferences shares = ProOperaInfo.getShareUpdate(context);
			// The write is serialized with any other code holding saveOnlineConfigMutex. commit()
			// writes synchronously before the lock is released.
			synchronized (MapbarStatistic.saveOnlineConfigMutex) {
				shares.edit().putInt("rp", rpMode).commit();
			}
		} else {
			if (MapbarStatistic.testMode) Log.e("MapbarStatistic", "Illegal value of report policy");
		}

	}
}
