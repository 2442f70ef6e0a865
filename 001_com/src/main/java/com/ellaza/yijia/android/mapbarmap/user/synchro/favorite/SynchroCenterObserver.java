/*
 * Base listener for the sync center whose callbacks do nothing by default, so subclasses override
 * only what they need. finalOutcomeCode folds a list of task results into a single code.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import java.util.List;

/***
 * @ClassName: SynchroCenterObserver
 * @Description: 同步中心的监听者<br>
 */
public abstract class SynchroCenterObserver {
	
	public void complete(List<SynchroTaskAbs> synchroTaskList){
		
	}
	
	public static int finalOutcomeCode(List<SynchroTaskAbs> synchroTaskList){
		// Priority is TOKEN over OVERFLOW over ERROR over SUCCEED, and an empty list gives
		// SUCCEED; for example ERROR, OVERFLOW, SUCCEED yields OVERFLOW.
		int result = SynchroTaskAbs.OUTCOME_CODE_SUCCEED;
		for (SynchroTaskAbs st : synchroTaskList) {
			if(st.getOutcomeCode() == SynchroTaskAbs.OUTCOME_CODE_TOKEN){
				result = SynchroTaskAbs.OUTCOME_CODE_TOKEN;
			}else if(st.getOutcomeCode() == SynchroTaskAbs.OUTCOME_CODE_OVERFLOW && result != SynchroTaskAbs.OUTCOME_CODE_TOKEN){
				result = SynchroTaskAbs.OUTCOME_CODE_OVERFLOW;
			}else if(st.getOutcomeCode() == SynchroTaskAbs.OUTCOME_CODE_ERROR && result != SynchroTaskAbs.OUTCOME_CODE_OVERFLOW && result != SynchroTaskAbs.OUTCOME_CODE_TOKEN){
				result = SynchroTaskAbs.OUTCOME_CODE_ERROR;
			}
		}
		return result;
	}
	
	/***
	 * 暂未实现<br>
	 */
	public void progress(double progress){
		
	}
	
}
