/*
 * Runs one user-data synchronization pass at a time. start marks the center as running, queues
 * four tasks (favorites, often-used addresses, history, search), hooks a completion callback onto
 * each, reports progress 0 and then starts them. Each callback increments a shared counter and
 * reports the completed fraction. When the counter equals the list size, allComplete runs: it
 * stamps the sync time on a full success, swaps in an empty list, clears the running flag and
 * notifies observers. Finally it posts a POI refresh to the application handler.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.FavoriteSynchroTask;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.HistorySynchroTask;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.OftenAddressSynchroTask;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SearchSynchroTask;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SynchroCenterObservable;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SynchroCenterObserver;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SynchroTaskAbs;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SynchroTaskObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步中心
 * 
 */
public class SynchroCenter {

	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static SynchroCenter instance = null;

	private final SynchroCenterObservable mSynchroCenterObservable = new SynchroCenterObservable();
	private List<SynchroTaskAbs> mTaskList = new ArrayList<SynchroTaskAbs>();
	/**
	 * Counts tasks in mTaskList that have reported completion; it is reset to 0 when a pass ends.
	 */
	private int mCompleteTaskCount = 0;
	/**
	 * Set in start and cleared in allComplete; while true, start ignores further calls.
	 */
	private boolean isRunning = false;
	/**
	 * Wall-clock milliseconds at which the latest pass began; it stays 0 until start is first
	 * called.
	 */
	private long synchroStartTime = 0;

	private SynchroCenter() {
	}

	public static synchronized SynchroCenter getInstance() {
		if (instance == null) {
			instance = new SynchroCenter();
		}
		return instance;
	}

	public void registerObservable(SynchroCenterObserver synchroCenterObserver) {
		mSynchroCenterObservable.registerObserver(synchroCenterObserver);
	}

	public void unregisterObservable(
			SynchroCenterObserver synchroCenterObserver) {
		mSynchroCenterObservable.unregisterObserver(synchroCenterObserver);
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// complete
	// ////////////////////////////////////////////////////////////////////////////////////

	private void allComplete() {
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", " -->> ");
		}
		// Only an outcome of 0 stamps the synchronization time; any other code keeps the previous
		// stamp.
		int finalOutcomeCode = SynchroCenterObserver.finalOutcomeCode(mTaskList);
		if (finalOutcomeCode == 0) {
			UserInfoStorage.saveUserSynchroTime(System.currentTimeMillis());
		}

		// The finished list is detached and replaced before the running flag is cleared. A start
		// triggered by an observer therefore builds a fresh list instead of appending to the one
		// being reported.
		List<SynchroTaskAbs> temp = mTaskList;
		mTaskList = new ArrayList<SynchroTaskAbs>();
		mCompleteTaskCount = 0;
		// 标识同步结束
		setRunning(false);
		mSynchroCenterObservable.complete(temp);
		NaviApplication.getHandler().post(new Runnable() {
			public void run() {
				NaviManager.getNaviManager().updateMyPois();
			}
		});
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// progress
	// ////////////////////////////////////////////////////////////////////////////////////

	private void progress(double d) {
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", "d=" + d);
		}
		mSynchroCenterObservable.progress(d);
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// task
	// ////////////////////////////////////////////////////////////////////////////////////

	private void addTask(SynchroTaskAbs synchroTask) {
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", "synchroTask=" + synchroTask);
		}
		// 添加任务
		mTaskList.add(synchroTask);
		// 注册同步任务完成通知
		synchroTask
				.registerSynchroTaskObservable(new SynchroTaskObserver() {
					@Override
					public void complete(SynchroTaskAbs synchroTask) {
						if (Log.isLoggable("UserCenter", 3)) {
							Log.i("UserCenter",
									new StringBuilder()
											.append(synchroTask.getClass()
													.getSimpleName())
											.append(".complete() ")
											.append("outcomeCode=")
											.append(synchroTask
													.getOutcomeCode())
											.toString());
						}
						// 此异步任务完成
						SynchroCenter.this.completeTask();
					}
				});
	}

	private void completeTask() {
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", " -->> ");
		}
		// 完成异步数加一
		mCompleteTaskCount++;
		// 汇报当前进度
		progress(mCompleteTaskCount / (double) mTaskList.size());
		// 结束=异步数==任务数
		if (mCompleteTaskCount == mTaskList.size()) {
			allComplete();
		}
	}

	/**
	 * 开始任务
	 */
	public void start() {
		// A call made during a pass returns without adding tasks, so the counter and the list are
		// not disturbed.
		if(isRunning()) {
			if (Log.isLoggable("UserCenter", 3)) {
				Log.i("UserCenter", new StringBuilder()
						.append(getClass().getSimpleName())
						.append(".start() return").toString());
			}
			return;
		} else {
			if (Log.isLoggable("UserCenter", 3)) {
				Log.i("UserCenter", new StringBuilder()
						.append(getClass().getSimpleName())
						.append(".start() pass").toString());
			}
		}

		// 标识正在同步
		setRunning(true);
		setSynchroStartTime(System.currentTimeMillis());

		// 添加任务
		addTask(new FavoriteSynchroTask());
		addTask(new OftenAddressSynchroTask());
		addTask(new HistorySynchroTask());
		addTask(new SearchSynchroTask());

		// 通知观察者刚开始
		progress(0);
		// 开启所有异步任务
		for (SynchroTaskAbs st : mTaskList) {
			// Tasks are started only after all four are queued. A task that completes at once is
			// therefore measured against the full count rather than a partial list, which would
			// end the pass early.
			st.start();
		}
	}

	/**
	 * 是否正在同步
	 */
	public boolean isRunning() {
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", " -->> ");
		}
		
		return isRunning;
	}

	private void setRunning(boolean isRunning) {
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", "isRunning=" + isRunning);
		}
		
		this.isRunning = isRunning;
	}

	public long getSynchroStartTime() {
		return synchroStartTime;
	}

	public void setSynchroStartTime(long synchroStartTime) {
		this.synchroStartTime = synchroStartTime;
	}

}
