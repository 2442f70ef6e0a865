/*
 * Callback that each sync task fires through its observable when it finishes.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

/***
 * @ClassName: SynchroTaskObserver
 * @Description: 同步任务观察者<br>
 */
public interface SynchroTaskObserver {
	
	void complete(SynchroTaskAbs synchroTaskAbs);
	
}
