/*
 * Base for one step of a sync run; it holds the task the step acts on and is started by start().
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

/***
 * @ClassName: SynchroStep
 * @Description: 同步步骤<br>
 */
public abstract class SynchroStep {

	protected SynchroTaskAbs synchroTask=null;
	
	public SynchroStep(SynchroTaskAbs s){
		synchroTask=s;
	}

	public abstract void start();

}
