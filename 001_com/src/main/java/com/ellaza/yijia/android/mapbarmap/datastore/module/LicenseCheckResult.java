/*
 * Maps a bit-flag status code for a navigation package to a BaseNaviDataItem.VerifyState. Each
 * constant from 1 to 16 is one bit, 31 combines all five, and -1 marks a certificate not yet
 * loaded.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseNaviDataItem;

public class LicenseCheckResult {

	public static final int NaviDataState_exist                 = 1;  // 导航包已经存在，至于是否完整，由其他逻辑判断
	public static final int NaviDataState_valid                 = 2;  // 导航包在有效期内
	public static final int NaviDataState_vendorAuthorized      = 4;  // 导航包在供应商授权内
	public static final int NaviDataState_versionAuthorized     = 8;  // 导航包版本在授权之内
	public static final int NaviDataState_districtAuthorized    = 16; // 导航包区域在授权之内
	public static final int NaviDataState_all_doNotUseIt        = 31;
	public static final int NaviDataState_ready                 = -1; // 证书文件没加载,数据状态未知

	public static BaseNaviDataItem.VerifyState getStateByCode(int code) {
		// -1 is tested first, so an unloaded certificate counts as authorised and valid.
		if (code == NaviDataState_ready) {
			return BaseNaviDataItem.VerifyState.authedAndValidData;
		} else if ((code & NaviDataState_districtAuthorized) == NaviDataState_districtAuthorized &&
				(code & NaviDataState_exist) == NaviDataState_exist) {
			return BaseNaviDataItem.VerifyState.authedAndInvalidData;  // 授权内 + 有效期过了 ==》 有效期过了
		} else if ((code & NaviDataState_districtAuthorized) == NaviDataState_districtAuthorized &&
				(code & NaviDataState_exist) != NaviDataState_exist) {
			return BaseNaviDataItem.VerifyState.authedAndNoData;  // 授权内 + 文件不存在 ==》 没下载
		} else if ((code & NaviDataState_districtAuthorized) != NaviDataState_districtAuthorized &&
				(code & NaviDataState_exist) == NaviDataState_exist &&
				(code & NaviDataState_valid) == NaviDataState_valid) {
			return BaseNaviDataItem.VerifyState.unAuthedAndValidData; // 未经授权+文件存在+有效期没过 ==》 有效期没过（这种情况理论上存在）
		} else if ((code & NaviDataState_districtAuthorized) != NaviDataState_districtAuthorized &&
				(code & NaviDataState_exist) == NaviDataState_exist &&
				(code & NaviDataState_valid) != NaviDataState_valid) {
			return BaseNaviDataItem.VerifyState.unAuthedAndInvalidData; // 未经授权+文件存在+有效期过了 ==》 有效期过了（这种情况下也存在）
		} else {
			// Reached when neither the district bit nor the exist bit is set, e.g. code 2 or 0.
			return BaseNaviDataItem.VerifyState.unAuthedAndNoData;
		}
	}

}
