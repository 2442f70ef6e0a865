/*
 * Root of every sync task. start() hands control to the subclass's nextStep, and subclasses record
 * a result with setOutcomeCode. complete then notifies each registered SynchroTaskObserver, which
 * can read getOutcomeCode.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

/***
 * @ClassName: SynchroTaskAbs
 * @Description: 同步任务类<br>
 */
public abstract class SynchroTaskAbs {

	public static final int OUTCOME_CODE_SUCCEED = 0;
	public static final int OUTCOME_CODE_ERROR = -1;
	public static final int OUTCOME_CODE_TOKEN = -2;
	public static final int OUTCOME_CODE_OVERFLOW= 1;
	
	private final SynchroTaskObservable mTaskObservable = new SynchroTaskObservable();
	
	/**
	 * A task that never sets a code reports ERROR.
	 */
	private int mOutcomeCode=OUTCOME_CODE_ERROR;
	
	/**
	 * Shared with subclasses as the step-machine position, starting at 0 for each new instance.
	 */
	protected int step=0;
	
	public void registerSynchroTaskObservable(SynchroTaskObserver observer) {
        mTaskObservable.registerObserver(observer);
    }

    public void unregisterSynchroTaskObservable(SynchroTaskObserver observer) {
        mTaskObservable.unregisterObserver(observer);
    }
	
	public void complete(SynchroTaskAbs synchroTask){
		mTaskObservable.complete(synchroTask);
	}
	
	/***
	 * 开始同步流程<br>
	 */
	public void start(){
		nextStep();
	}
	
	protected abstract void nextStep();
	
	public int getOutcomeCode() {
		return mOutcomeCode;
	}

	protected void setOutcomeCode(int mOutcomeCode) {
		this.mOutcomeCode = mOutcomeCode;
	}
	
}
