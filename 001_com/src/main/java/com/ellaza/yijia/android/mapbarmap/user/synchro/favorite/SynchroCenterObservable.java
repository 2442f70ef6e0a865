/*
 * Broadcasts the end of a whole synchronization run, and progress values, to every registered
 * SynchroCenterObserver.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import android.database.Observable;

import java.util.List;

/***
 * @ClassName: SynchroCenterObservable
 * @Description: 同步中心的被观察者，同步完成时，通知监听者<br>
 */
public class SynchroCenterObservable extends Observable<SynchroCenterObserver> {

	public void complete(List<SynchroTaskAbs> synchroTaskList) {
		// Holding the lock on mObservers makes register and unregister calls from other threads
		// wait until every observer has been notified.
		synchronized (mObservers) {
            for (SynchroCenterObserver observer : mObservers) {
            	observer.complete(synchroTaskList);
            }
        }
	}

	public void progress(double progress) {
		synchronized (mObservers) {
            for (SynchroCenterObserver observer : mObservers) {
            	observer.progress(progress);
            }
		}

	}

}
