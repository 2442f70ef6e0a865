/*
 * Supplies the storage hooks that LimitSynchroTask's capped merge needs for favorites. Local items
 * are read through FavoriteProviderUtil with the numeric value 1 and written back with that same
 * value. The server limit, the count and the last sync time each persist in UserInfoStorage under
 * their own favorite keys. A local item and a server item are paired by
 * POIObject.uniquenessConflict.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.List;

/***
 * @ClassName: FavoriteSynchroTask
 * @Description: 收藏夹同步类<br>
 */
public class FavoriteSynchroTask extends LimitSynchroTask {

	@Override
	protected String getRequestKeyCategory() {
		// Category string handed to the base class for requests; the history, often-use and search
		// tasks each return a different one.
		return "favorite";
	}

	@Override
	protected List<POIObject> loadData() {
		return FavoriteProviderUtil.queryDatasByCategory(
				NaviApplication.getInstance(),
				1, false);
	}

	@Override
	protected void savePoi(POIObject p) {
		// Uses the same value 1 as loadData, so a saved item is found again by the next load.
		FavoriteProviderUtil.synchroData(NaviApplication.getInstance(), p,
				1);
	}

	@Override
	protected void saveLimit(int limitCount) {
		UserInfoStorage.saveSynchroCountLimit(
				"userSharedPreferencesSynchroFavoriteCountLimit",
				limitCount);
	}

	@Override
	protected int loadLimit() {
		return UserInfoStorage
				.loadSynchroCountLimit("userSharedPreferencesSynchroFavoriteCountLimit");
	}

	@Override
	protected void saveSynchroTime(String synchroTime) {
		UserInfoStorage.saveSynchroTime("userSharedPreferencesSynchroFavoriteTime", synchroTime);
	}

	@Override
	protected String loadSynchroTime() {
		return UserInfoStorage.loadSynchroTime("userSharedPreferencesSynchroFavoriteTime");
	}

	@Override
	protected boolean uniquenessConflict(POIObject p1, POIObject p2) {
		return POIObject.uniquenessConflict(p1,p2);
	}

	@Override
	protected void saveCount(int limitCount) {
		UserInfoStorage.saveSynchroCount(
				"userSharedPreferencesSynchroFavoriteCount",
				limitCount);
	}

	@Override
	protected int loadCount() {
		return UserInfoStorage.loadSynchroCount(
				"userSharedPreferencesSynchroFavoriteCount");
	}
}
