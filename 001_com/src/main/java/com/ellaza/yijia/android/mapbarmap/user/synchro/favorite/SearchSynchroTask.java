/*
 * Supplies EliminateSynchroTask's hooks for search keywords. Local keywords are read and written
 * through SuggestionProviderUtil rather than the favorites store, and each saved item is passed
 * the value 5. Limit, count and sync time are kept in UserInfoStorage under search keys. Two items
 * count as the same keyword when their names are equal.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderUtil;

import java.util.List;

/***
 * @ClassName: SearchSynchroTask
 * @Description: 搜索的关键字同步类<br>
 */
public class SearchSynchroTask extends EliminateSynchroTask {

	@Override
	protected String getRequestKeyCategory() {
		return "search";
	}

	@Override
	protected List<POIObject> loadData() {
		// Unlike the other tasks, loading here takes only the context, with no category or flag.
		return SuggestionProviderUtil.querySearchKeywords(NaviApplication.getInstance());
	}

	@Override
	protected void savePoi(POIObject p) {
		SuggestionProviderUtil.synchroData(NaviApplication.getInstance(), p,
				5);
	}

	@Override
	protected void saveLimit(int limitCount) {
		UserInfoStorage.saveSynchroCountLimit(
				"userSharedPreferencesSynchroSearchCountLimit",
				limitCount);
	}

	@Override
	protected int loadLimit() {
		return UserInfoStorage
				.loadSynchroCountLimit("userSharedPreferencesSynchroSearchCountLimit");
	}

	@Override
	protected void saveSynchroTime(String synchroTime) {
		UserInfoStorage.saveSynchroTime("userSharedPreferencesSynchroSearchTime", synchroTime);
	}

	@Override
	protected String loadSynchroTime() {
		return UserInfoStorage.loadSynchroTime("userSharedPreferencesSynchroSearchTime");
	}

	@Override
	protected boolean uniquenessConflict(POIObject p1, POIObject p2) {
		// 搜索，若关键字相同则认为是相同的
		String sK1=p1.getName();
		String sK2=p2.getName();
		// A null local name never matches, even against another null name; the comparison is
		// case-sensitive, so "Cafe" and "cafe" stay separate entries.
		return (sK1==null?false:sK1.equals(sK2));
	}

	@Override
	protected void saveCount(int limitCount) {
		UserInfoStorage.saveSynchroCount(
				"userSharedPreferencesSynchroSearchCount",
				limitCount);
	}

	@Override
	protected int loadCount() {
		return UserInfoStorage.loadSynchroCount(
				"userSharedPreferencesSynchroSearchCount");
	}

}
