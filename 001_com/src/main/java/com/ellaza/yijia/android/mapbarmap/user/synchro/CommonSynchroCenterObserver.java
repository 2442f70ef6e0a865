/*
 * Reacts to the end of a synchronization pass by reducing the task list to one outcome code, then
 * logging an analytics event and showing a toast on the handler's thread. Codes -2, -1 and 1 count
 * as failure, and any other code counts as success. For -2 the toast says the login credential has
 * expired, and the user is also logged out.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro;

import android.os.Handler;
import android.widget.Toast;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SynchroCenterObserver;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SynchroTaskAbs;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.util.List;

public class CommonSynchroCenterObserver extends SynchroCenterObserver {

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this observer, so
	 * the toasts run on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void complete(List<SynchroTaskAbs> synchroTaskList) {
		// The code is computed from the list before posting, so the runnable captures only this
		// final int.
		final int finalOutcomeCode = SynchroCenterObserver
				.finalOutcomeCode(synchroTaskList);

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (finalOutcomeCode == -2
						|| finalOutcomeCode == 1
						|| finalOutcomeCode == -1) {
					MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
							"user_event", "图吧用户云收藏同步失败");

					if (finalOutcomeCode == -2) {
						Toast.makeText(NaviApplication.getInstance(),
								"用户身份凭证已失效/过期，请重新登录！", Toast.LENGTH_LONG)
								.show();
						// 用户身份凭证已失效/过期，请重新登录
						UserCenter.logoutUser(false);
					} else {
						Toast.makeText(NaviApplication.getInstance(), "同步失败",
								Toast.LENGTH_LONG).show();
					}
				} else {
					MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
							"user_event", "图吧用户云收藏同步成功");
					Toast.makeText(NaviApplication.getInstance(), "同步成功",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
