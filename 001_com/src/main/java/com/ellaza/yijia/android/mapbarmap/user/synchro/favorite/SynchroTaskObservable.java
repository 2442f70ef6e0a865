/*
 * Delivers one task's completion to each registered SynchroTaskObserver, holding the observer list
 * lock while calling them so that registrations wait.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import android.database.Observable;

/***
 * @ClassName: SynchroTaskObservable
 * @Description: 同步任务被观察者<br>
 */
public class SynchroTaskObservable extends Observable<SynchroTaskObserver>{
	
	public void complete(SynchroTaskAbs synchroTask) {
		synchronized (mObservers) {
            for (SynchroTaskObserver observer : mObservers) {
            	observer.complete(synchroTask);
            }
        }
	}
	
}
