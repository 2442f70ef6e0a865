/*
 * Starts a SynchroCenter synchronization pass on each login event; start returns early if a pass
 * is already running.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro;

import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.yijia.android.mapbarmap.user.model.UserListener;

public class AutoSynchroListener extends UserListener {

	@Override
	public void onLogin(UserInfoBean userInfoBean) {
		// 自动同步
		SynchroCenter.getInstance().start();
	}

}
