/*
 * On login, compares the stored previous account with the newly logged-in one. When they differ,
 * it clears local favorites, search suggestions and stored synchronization info, so the new user
 * does not inherit the old user's data.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.user.model.UserListener;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderUtil;

public class UserDataListener extends UserListener {

	@Override
	public void onLogin(UserInfoBean userInfoBean) {
		String oldAccount = UserInfoStorage.loadOldUserAccount();
		String newAccount = UserCenter.getUserInfo().getAccount();
		// When no old account is stored, or the same account logs in again, local data is kept.
		if (!StringUtil.isNull(oldAccount)
				&& !oldAccount.equals(newAccount)) {
			// 清空本地收藏
			FavoriteProviderUtil.userChange(NaviApplication.getInstance());
			// 清空搜索记录
			SuggestionProviderUtil.userChange(NaviApplication.getInstance());

			UserInfoStorage.eraseAllSynchroInfo();
		}
	}
	
}
