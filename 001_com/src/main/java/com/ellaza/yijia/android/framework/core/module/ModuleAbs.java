/*
 * Base for modules that run work synchronously, directly or on AsynchTask threads, and keep a
 * table of running tasks keyed by each FuncPara's task key. The Handler and Context are static, so
 * one registerModule call serves every module. Tasks add themselves through putAsynTask and leave
 * through removeAsynTask, and backTask and cancelTask cancel through the same table.
 */
package com.ellaza.yijia.android.framework.core.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.callback.IUICallback;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;

import java.util.HashMap;

public abstract class ModuleAbs implements IModuleHandle {
	public static final String TAG = "ModuleAbs";
	protected static Handler actHandle;
	protected static Context context;
	/**
	 * Running tasks by key, filled by AsynchTask.start and emptied on completion or cancel.
	 */
	protected HashMap<Integer, AsynchTask> asyncTable = new HashMap<Integer, AsynchTask>();
	private ModType tag;
	/**
	 * Key of the most recently started task, or -1 after backTask cancels it.
	 */
	protected Integer curTaskKey = -1;

	public synchronized void putAsynTask(Integer key, AsynchTask task) {
		asyncTable.put(key, task);
		curTaskKey = key;
	}

	public synchronized void removeAsynTask(Integer key) {
		asyncTable.remove(key);
		// Also drops the key from Global's bookkeeping, so both records stay in step.
		Global.removeATaskKey(key);
	}

	public static void registerModule(Handler actHandle, Context context) {
		ModuleAbs.actHandle = actHandle;
		ModuleAbs.context = context;
	}

	/**
	 * Ignores its argument and cancels the latest task: with keys 3 then 5 started, it cancels 5
	 * and resets to -1, so a second call does nothing while 3 keeps running. cancel re-enters
	 * removeAsynTask on this same monitor, which Java's reentrant locking allows.
	 */
	public synchronized void backTask(FuncPara funcPara) {
		if (asyncTable.get(curTaskKey) != null) {
			asyncTable.get(curTaskKey).cancel();
			curTaskKey = -1;
		}
	}

	public synchronized void cancelTask(FuncPara funcPara) {
		// -1 is the no-task key and is skipped.
		if (funcPara.getaTask_key() != -1
				&& (asyncTable.get(funcPara.getaTask_key()) != null)) {
			asyncTable.get(funcPara.getaTask_key()).cancel();
		}
	}

	public Object synchFunc(FuncPara funcPara) {
		return doSyncTask(funcPara);
	}

	public void directFunc(FuncPara funcPara) {
		// The flag is set inside the same synchronized block, so woken waiters cannot resume until
		// it is already true.
		synchronized (Global.responseFlag) {
			Global.responseFlag.notifyAll();
			Global.responseFlag[0] = true;
		}
	}

	public void asynchFunc(FuncPara funcPara) {
		doAsynchFunc(funcPara);
	}

	public void realtimeUIFunc(FuncPara funcPara, IUICallback callback) {

	}

	abstract public Object doSyncTask(FuncPara funcPara);

	abstract public void doAsynchFunc(FuncPara funcPara);

	public void setTag(ModType tag) {
		this.tag = tag;
	}

	public ModType getTag() {
		return tag;
	}

	public void sysEvent(int eType) {
		switch (eType) {
		// Equals ActionControlAbs.SYSTEM_EXIT_ACTION; the module answers with a what=1 message
		// carrying its tag as source and the fixed value 171 in arg1 and arg2. Other event types
		// do nothing.
		case Integer.MIN_VALUE:
			Message responeMsg = Message.obtain();
			responeMsg.what = 1;
			FuncPara fp = new FuncPara();
			fp.arg1 = 171;
			fp.arg2 = 171;
			fp.srcTag = tag;
			responeMsg.obj = fp;
			actHandle.sendMessage(responeMsg);
			break;
		}
	}

	public void destroy() {

	}
}
