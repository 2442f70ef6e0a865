/*
 * Runs listener callbacks either on the main thread or on one background thread with its own
 * Looper, which the static initialiser starts. Each payload and its listener travel as a
 * MessageItem inside a Message. The handlers unwrap it and call onMessage(para), ignoring other
 * objects and null listeners. Because mSubHandler is assigned on the background thread, calls made
 * before it is ready start a throwaway SubThread that sleeps for the delay and then calls the
 * listener itself.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HandlerManager {
	public interface OnMessageListener {
		public void onMessage(Object obj);
	}

	static class MessageItem {
		Object para;
		int delayMillis;
		OnMessageListener listener;
	}

	// for ui
	private static Handler mMainHandler = new MainHandler(Looper
			.getMainLooper());
	/**
	 * Written by SubHandlerThread once its Looper is prepared, so it reads null for a short time
	 * after the class loads.
	 */
	private static Handler mSubHandler;
	private static Thread mMainThread = Looper.getMainLooper().getThread();

	private static void initClass() {
		new SubHandlerThread().start();
	}

	static {
		initClass();
	}

	public static boolean isMainThread() {
		// Compares thread IDs with that of the main Looper's thread.
		return mMainThread.getId() == Thread.currentThread().getId();
	}

	public static void sendMainThreadMessageDelayed(Object obj,
			int delayMillis, OnMessageListener listener) {
		MessageItem item = new MessageItem();
		item.para = obj;
		item.listener = listener;
		Message message = Message.obtain();
		message.obj = item;
		// The handler applies the delay, so item.delayMillis stays 0 on this path.
		mMainHandler.sendMessageDelayed(message, delayMillis);
	}

	public static void sendSubThreadMessageDelayed(Object obj, 
			int delayMillis, OnMessageListener listener) {
		
		MessageItem item = new MessageItem();
		item.para = obj;
		item.listener = listener;
		// Kept on the item for the SubThread path, which has no handler to apply the delay.
		item.delayMillis = delayMillis;
		Message message = Message.obtain();
		message.obj = item;

		// 子线程Handler尚未就绪时，用临时线程延时执行
		if (mSubHandler == null) {
			SubThread st = new SubThread();
			st.setMsg(message);
			st.start();
		} else {
			mSubHandler.sendMessageDelayed(message, delayMillis);
		}
	}

	public static void sendMainThreadMessage(Object obj,
			OnMessageListener listener) {
		MessageItem item = new MessageItem();
		item.para = obj;
		item.listener = listener;
		Message message = Message.obtain();
		message.obj = item;

		mMainHandler.sendMessage(message);
	}

	public static void sendSubThreadMessage(Object obj,
			OnMessageListener listener) {
		MessageItem item = new MessageItem();
		item.para = obj;
		item.listener = listener;
		item.delayMillis = 0;
		Message message = Message.obtain();
		message.obj = item;

		if (mSubHandler == null) {
			SubThread st = new SubThread();
			st.setMsg(message);
			st.start();
		} else {
			mSubHandler.sendMessage(message);
		}
	}

	private static class SubHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				if (msg.obj instanceof MessageItem) {
					MessageItem item = (MessageItem) msg.obj;
					if (item.listener != null) {
						item.listener.onMessage(item.para);
					}
				}
			}
		}
	}

	private static class SubHandlerThread extends Thread {
		@Override
		public void run() {
			// prepare must come before the Handler is created, since the Handler binds to this
			// thread's Looper; loop then blocks for the life of the thread.
			Looper.prepare();
			mSubHandler = new SubHandler();
			Looper.loop();
		}
	};

	private static class MainHandler extends Handler {
		MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				if (msg.obj instanceof MessageItem) {
					MessageItem item = (MessageItem) msg.obj;
					if (item.listener != null) {
						item.listener.onMessage(item.para);
					}
				}
			}
		}
	}
	private static class SubThread extends Thread {
		private Message mMsg;
		protected void setMsg(Message msg){
			mMsg = msg;
		}
		protected Message getMsg(){
			return mMsg;
		}
		@Override
		public void run() {
			if (null != getMsg()) {
				Message msg = getMsg();
				if (msg.obj != null) {
					if (msg.obj instanceof MessageItem) {
						MessageItem item = (MessageItem) msg.obj;
						try {
							// An interruption cuts the sleep short, and the listener still runs.
							Thread.sleep(item.delayMillis);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (item.listener != null) {
							// Runs on this temporary thread, not the shared background thread, so
							// its order relative to queued messages is not kept.
							item.listener.onMessage(item.para);
						}
					}
				}
			}
		}
	}
}
