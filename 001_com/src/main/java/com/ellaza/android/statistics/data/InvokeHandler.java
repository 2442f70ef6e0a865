/*
 * Runs one statistics call on its own thread. A caller builds it with one of four constructors and
 * starts it, and run hands the stored values to a new ProOperaInfo. Each constructor fills only
 * the fields its action needs and leaves the rest null or 0.
 */
package com.ellaza.android.statistics.data;

import android.content.Context;
import android.util.Log;

import com.ellaza.android.statistics.MapbarStatistic;

/**
 * One runnable task per statistics call. The state field selects the action: 0 is pause, 1 is
 * resume, 3 is event, and any other value does nothing.
 */
public class InvokeHandler extends Thread {
	private Context paramContext;
	private int state;
	private String channel, appkey,  activityName;
	/**
	 * This shared lock serialises every handler's work across all threads, so pause, resume and
	 * event records are processed one at a time.
	 */
	private static final Object tip = new Object();
	// 自定义事件数据
	private String event_id, label;
	private int acc;

	// pause&&resume
	public InvokeHandler(Context paramContext, String strAppkey, String strChannel ,int paramState) {
		// Sets appkey and channel only; activityName stays null for a resume built this way.
		this.paramContext = paramContext;
		this.state = paramState;
		this.appkey = strAppkey;
		this.channel = strChannel;
	}

	// resume带上需要统计的activity名字
	public InvokeHandler(Context paramContext, String appkey,String strChannel, String strActivityName ,int paramState) {
		this.paramContext = paramContext;
		this.state = paramState;
		this.appkey = appkey;
		this.channel = strChannel;
		this.activityName = strActivityName;
	}

	// pause带上需要统计的activity名字
	public InvokeHandler(Context paramContext, int paramState, String strName) {
		// appkey and channel stay null, and the pause branch of run passes only the context and
		// activityName.
		this.paramContext = paramContext;
		this.state = paramState;
		this.activityName = strName;

	}
	

	// event数据
	public InvokeHandler(Context paramContext, String strAppkey, String event_id, String label,
			int acc, int paramState) {
		this.paramContext = paramContext;
		this.appkey = strAppkey;
		this.event_id = event_id;
		this.label = label;
		this.acc = acc;
		this.state = paramState;
	}
	

	public void run() {
		// The whole body, including the null check, runs inside the lock, so each handler waits
		// here until the one before it finishes.
		synchronized (tip) {
			// A null context ends the thread without any action, and it is logged only in
			// testMode.
			if (paramContext == null) {
				if (MapbarStatistic.testMode)
				Log.e("MapbarStatistic","unexpected null context in invokehander flag=0");
				return;
			}
			ProOperaInfo proOperaInfo = new ProOperaInfo();
			if (state == 0) {
				proOperaInfo.pause(paramContext, activityName);
			} else if(state == 1){
				proOperaInfo.resume(paramContext, appkey, channel, activityName);
			}else if(state == 3){
				proOperaInfo.event(paramContext, appkey, event_id, label, acc);
			}

		}

	}
}
