/*
 * Runs one message loop on its own thread and routes framework actions to IActionControl modules
 * keyed by ModType string. The constructor, reached through initInstance, starts that thread;
 * run() prepares the Looper and creates the handler, and regist() waits for it before handing it
 * to the view, module and task layers. Modules must be registered before launchFirstAction, which
 * closes registration and queues the first messages. Normal messages go to one module by tag and
 * system messages to all modules. exit() starts a shutdown that ends in terminate() once enough
 * modules reply.
 */
package com.ellaza.yijia.android.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.yijia.android.framework.core.action.IActionControl;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.core.view.ActivityProxyAbs;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.log.Log;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 负责分发各个页面消息的管理器
 * 
 */
public final class ActionControlDispatcher implements Runnable {

	/**
	 * 正常动作
	 */
	public static final int NORMAL_ACTION = 0;
	
	/**
	 * 系统广播动作
	 */
	public static final int SYSTEM_ACTION = 1;

	/**
	 * Keyed by ModType.toString(); registering the same tag again replaces the earlier module.
	 */
	private HashMap<String, IActionControl> actionTable;

	private static ActionControlDispatcher singleInstance;

	private ModType tag;

	private boolean isInit;

	private static final String TAG = "ActionControlDispatcher";

	private Context context;

	private volatile Looper mServiceLooper;

	private Handler actHandler;

	/**
	 * Runs on the dispatcher's own thread; once terminate sets isExiting, queued messages are
	 * dropped instead of dispatched.
	 */
	private class ActionHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (!isExiting) {
				if (msg.what == NORMAL_ACTION) {
					dispatchAction((ActPara) msg.obj);
				} else if (msg.what == SYSTEM_ACTION) {
					dispatchSystemAction((ActPara) msg.obj);
				}
			}
		}
	}

	public Context getContext() {
		return context;
	}

	public synchronized static final void initInstance(Context context) {
		if (singleInstance == null) {
			singleInstance = new ActionControlDispatcher(context);
		}
	}

	/**
	 * 注册处理消息Handle
	 */
	public synchronized void regist() {
		// Polls every 80 ms until run() on the background thread has created actHandler, so the
		// layers below never receive a null handler.
		while (actHandler == null) {
			try {
				Thread.sleep(80);
			} catch (Exception e) {
			}
		}
		ActivityProxyAbs.registActHandle(actHandler);
		ViewEventAbs.registActHandle(actHandler);
		ModuleAbs.registerModule(actHandler, context);
		AsynchTask.registerModule(actHandler);
		ViewFactoryAbs.initViewFactory(context);
	}

	public static ActionControlDispatcher getInstance() {
		return singleInstance;
	}

	private void dispatchAction(ActPara actPara) {
		Log.d("dispatchAction", "dispatchAction : " + actionTable.containsKey(actPara.tag.toString()) + " tag "
				+ actPara.tag);
		// Unknown tags are only logged; a matching tag also becomes the current tag before the
		// module's action runs.
		if (actionTable.containsKey(actPara.tag.toString())) {
			tag = actPara.tag;
			actionTable.get(actPara.tag.toString()).action(actPara);
		} else {
			Log.d(TAG, "tag is unkown or null");
		}
	}

	/**
	 * Count of modules whose hasFunc() was true when exit() ran; exit_counter must reach it before
	 * terminate runs.
	 */
	private int responeLen;

	private int exit_counter;

	private boolean isExiting;

	private void dispatchSystemAction(ActPara actPara) {
		Iterator<IActionControl> it = actionTable.values().iterator();
		// arg1 和 arg2 都带有 0xab 标记时为模块的退出响应
		if ((actPara.arg1 & 0xab) != 0xab || (actPara.arg2 & 0xab) != 0xab) {
			while (it.hasNext()) {
				it.next().sysEvent(actPara.actionType);
			}
		}else{
			dealReponseExit(actPara);
		}
	}
	
	/**
	 * Counts a reply only when srcTag matches a registered module; the break stops at the first
	 * match, so one message adds at most one.
	 */
	private void dealReponseExit(ActPara actPara) {
		Iterator<String> tags = actionTable.keySet().iterator();
		while (tags.hasNext()) {
			String tag = tags.next();
			if (tag.equals(actPara.srcTag.toString())) {
				exit_counter++;
				break;
			}
		}
		Log.d(TAG, "exit_counter:" + exit_counter);
		if (exit_counter >= responeLen) {
			terminate();
		}
	}

	private final int getResponseClent() {
		Iterator<IActionControl> it = actionTable.values().iterator();
		int len = 0;
		while (it.hasNext()) {
			if (it.next().hasFunc()) {
				len++;
			}
		}
		Log.d(TAG, "getResponseClent:" + len);
		return len;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
		// 使消息循环有效
		Looper.prepare();
		// 保证此线程与消息循环唯一绑定
		mServiceLooper = Looper.myLooper();
		// 创建执行消息的处理者
		actHandler = new ActionHandler();
		Looper.loop();
	}

	/**
	 * The number of expected replies is fixed here, before the broadcast, from the modules
	 * registered at this moment; what = 1 is SYSTEM_ACTION.
	 */
	public synchronized void exit() {
		responeLen = getResponseClent();
		Message msg = Message.obtain();
		msg.what = 1;
		ViewPara viewPara = new ViewPara();
		// 系统退出消息
		viewPara.actionType = Integer.MIN_VALUE;
		msg.obj = viewPara;
		actHandler.sendMessage(msg);
		Log.d(TAG, "exit");
	}

	private ExitListener exitListener;

	public void setExitListener(ExitListener exitListener) {
		this.exitListener = exitListener;
	}

	/**
	 * Setting isExiting first makes the handler ignore anything still queued; clearing
	 * singleInstance means getInstance returns null by the time exitListener runs.
	 */
	private void terminate() {
		isExiting = true;
		while (mServiceLooper == null) {
			synchronized (this) {
				try {
					// 等待消息循环线程绑定完成
					wait(100);
				} catch (InterruptedException e) {
					// do nothing
				}
			}
		}
		mServiceLooper.quit();
		ViewHandleAbs.destroy();
		Global.clearData();
		singleInstance = null;
		Log.d(TAG, "terminate");
		if (exitListener != null) {
			exitListener.onExit();
		}
	}

	/**
	 * 发送第一个界面的初始化信息(应用程序的主界面)
	 */

	public synchronized void launchFirstAction(Class<?> clazz, ActPara actPara) {
		// The tag is clazz's name, so the first action reaches only a module registered under that
		// same name.
		tag = new ModType(clazz.getName());
		isInit = true;
		Message msg = Message.obtain();
		msg.what = SYSTEM_ACTION;
		ViewPara viewPara = new ViewPara();
		// 系统初始化消息
		viewPara.actionType = 16777216;
		msg.obj = viewPara;
		// Both messages share one queue on one thread, so every module sees the system init
		// broadcast before the first action is dispatched.
		actHandler.sendMessage(msg);
		actPara.tag = tag;
		msg = Message.obtain();
		msg.what = NORMAL_ACTION;
		msg.obj = actPara;
		actHandler.sendMessage(msg);
	}

	public synchronized void sendSysInitFinishedMessage() {
		Message msg = Message.obtain();
		msg.what = SYSTEM_ACTION;
		ViewPara viewPara = new ViewPara();
		// 系统初始化完成消息
		viewPara.actionType = 16777217;
		msg.obj = viewPara;
		actHandler.sendMessage(msg);
	}

	private ActionControlDispatcher(Context context) {
		this.context = context;
		exit_counter = 0;
		isInit = false;
		isExiting = false;
		actionTable = new HashMap<String, IActionControl>();
		// 启动消息处理线程
		new Thread(this).start();
	}

	public synchronized void registerFunction(ModType tag, IActionControl actionControl) {
		if (isInit) {
			throw new IllegalStateException("system already has inited");
		}
		actionControl.setTag(tag);
		actionControl.init();
		actionTable.put(tag.toString(), actionControl);
	}

	public synchronized void registerFunction(IActionControl actionControl) {
		ModType mod = new ModType(actionControl.getClass().getName());
		registerFunction(mod, actionControl);
	}

	public synchronized boolean isInit() {
		return isInit;
	}

}
