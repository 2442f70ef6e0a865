/*
 * Runs one module's asynchronous work on a new thread and posts resulting actions back through a
 * Handler shared by every task. start records the task in its module's table under the FuncPara's
 * task key before the thread begins, so the module can cancel it while it runs. After doTask
 * returns, the task removes itself from that table unless cancel has already done so.
 */
package com.ellaza.yijia.android.framework.core.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;

public abstract class AsynchTask implements Runnable {
	/**
	 * Set by registerModule and shared by all tasks; it must be registered before any sendAction
	 * call.
	 */
	private static Handler actHandle;
	protected ModuleAbs func;
	protected Context context;
	protected boolean cancel;
	protected FuncPara funcPara;
	
	public FuncPara getFuncPara(){
		return funcPara;
	}

	public static void registerModule(Handler actHandle) {
		AsynchTask.actHandle = actHandle;
	}

	public AsynchTask(ModuleAbs func, Context context, FuncPara funcPara) {
		this.func = func;
		this.context = context;
		this.funcPara = funcPara;
		cancel = false;
	}

	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		new Thread(this).start();
	}

	public void cancel() {
		cancel = true;
		func.removeAsynTask(funcPara.getaTask_key());
	}

	/**
	 * cancel does not interrupt doTask, it only skips completed, so a subclass that wants to stop
	 * early must check the flag itself.
	 */
	public void run() {
		doTask();
		if (!cancel) {
			completed();
		}
	}

	protected void completed() {
		func.removeAsynTask(funcPara.getaTask_key());
	}

	abstract protected void doTask();

	public void sendAction(ActPara actPara) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		// Destination and source are both this module's tag, so the action is addressed back to
		// the module itself.
		actPara.tag = func.getTag();
		actPara.srcTag = func.getTag();
		actHandle.sendMessage(msg);
	}

	public void sendAction(ActPara actPara, Class destTag_class) {
		// The destination is named by the class's name, the same way ActionControlAbs.getActionTag
		// names a controller.
		ModType tag = new ModType(destTag_class.getName());
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		actPara.tag = tag;
		actPara.srcTag = func.getTag();
		actHandle.sendMessage(msg);
	}

	public void sendAction(ActPara actPara, ModType tag) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		actPara.tag = tag;
		actPara.srcTag = func.getTag();
		actHandle.sendMessage(msg);
	}
}
