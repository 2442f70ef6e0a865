/*
 * Supplies LimitSynchroTask's storage hooks for frequently used addresses. Local items come from
 * FavoriteProviderUtil.queryOfenAddresses and are saved with the value 3. Limit, count and sync
 * time persist in UserInfoStorage under often-use keys. Unlike the favorite task, a local item and
 * a server item are paired purely by equal getOftenAddressTrench values.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.List;

/***
 * @ClassName: OftenAddressSynchroTask
 * @Description: 常用地点起终点同步类<br>
 */
public class OftenAddressSynchroTask extends LimitSynchroTask {
	

	@Override
	protected String getRequestKeyCategory() {
		return "often_use";
	}

	@Override
	protected List<POIObject> loadData() {
		return FavoriteProviderUtil.queryOfenAddresses(NaviApplication.getInstance(), false, true);
	}

	@Override
	protected void savePoi(POIObject p) {
		FavoriteProviderUtil.synchroData(NaviApplication.getInstance(), p,
				3);
	}

	@Override
	protected void saveLimit(int limitCount) {
		UserInfoStorage.saveSynchroCountLimit(
				"userSharedPreferencesSynchroOftenCountLimit",
				limitCount);
	}

	@Override
	protected int loadLimit() {
		return UserInfoStorage
				.loadSynchroCountLimit("userSharedPreferencesSynchroOftenCountLimit");
	}

	@Override
	protected void saveSynchroTime(String synchroTime) {
		UserInfoStorage.saveSynchroTime("userSharedPreferencesSynchroOftenAddressTime", synchroTime);
	}

	@Override
	protected String loadSynchroTime() {
		return UserInfoStorage.loadSynchroTime("userSharedPreferencesSynchroOftenAddressTime");
	}

	@Override
	protected boolean uniquenessConflict(POIObject p1, POIObject p2) {
		// Matching ignores name and coordinates, so two items with the same trench value pair even
		// if every other field differs, and the merge may then copy the server item's fields over
		// the local one.
		return (p1.getOftenAddressTrench() == p2.getOftenAddressTrench());
	}

	@Override
	protected void saveCount(int limitCount) {
		UserInfoStorage.saveSynchroCount(
				"userSharedPreferencesSynchroOftenCount",
				limitCount);
	}

	@Override
	protected int loadCount() {
		return UserInfoStorage.loadSynchroCount(
				"userSharedPreferencesSynchroOftenCount");
	}
	
}
