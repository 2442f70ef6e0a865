/*
 * Supplies EliminateSynchroTask's storage hooks for history destinations. Local items come from
 * FavoriteProviderUtil with the value 4 and are written back with that value. Limit, count and
 * sync time persist in UserInfoStorage under history keys that differ from the favorite keys, so
 * the two tasks never overwrite each other's counters. Local and server items are matched by
 * POIObject.uniquenessConflict, the same rule the favorite task uses.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.List;

/***
 * @ClassName: HistorySynchroTask
 * @Description: 历史目的地同步类<br>
 */
public class HistorySynchroTask extends EliminateSynchroTask {

	@Override
	protected String getRequestKeyCategory() {
		return "history_target";
	}

	@Override
	protected List<POIObject> loadData() {
		return FavoriteProviderUtil.queryDatasByCategory(NaviApplication.getInstance(),
				4, false);
	}

	@Override
	protected void savePoi(POIObject p) {
		// Same value 4 as loadData, so a saved item is found again by the next load.
		FavoriteProviderUtil.synchroData(NaviApplication.getInstance(), p,
				4);
	}

	@Override
	protected void saveLimit(int limitCount) {
		UserInfoStorage.saveSynchroCountLimit(
				"userSharedPreferencesSynchroHistoryCountLimit",
				limitCount);
	}

	@Override
	protected int loadLimit() {
		return UserInfoStorage
				.loadSynchroCountLimit("userSharedPreferencesSynchroHistoryCountLimit");
	}

	@Override
	protected void saveSynchroTime(String synchroTime) {
		UserInfoStorage.saveSynchroTime("userSharedPreferencesSynchroHistoryTime", synchroTime);
	}

	@Override
	protected String loadSynchroTime() {
		return UserInfoStorage.loadSynchroTime("userSharedPreferencesSynchroHistoryTime");
	}

	@Override
	protected boolean uniquenessConflict(POIObject p1, POIObject p2) {
		return POIObject.uniquenessConflict(p1,p2);
	}

	@Override
	protected void saveCount(int limitCount) {
		// Stores the number passed in under the history count key, separate from the limit key
		// that saveLimit writes.
		UserInfoStorage.saveSynchroCount(
				"userSharedPreferencesSynchroHistoryCount",
				limitCount);
	}

	@Override
	protected int loadCount() {
		return UserInfoStorage.loadSynchroCount(
				"userSharedPreferencesSynchroHistoryCount");
	}
}
