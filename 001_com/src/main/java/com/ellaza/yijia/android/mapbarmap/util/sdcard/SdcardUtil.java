/*
 * One process-wide instance listens for storage mount, unmount, removal and eject broadcasts and
 * tells every registered listener. getInstance returns null until initInstance has run.
 * unInitInstance unregisters the receiver and drops the instance, after which initInstance may
 * register again. SdcardExtendUtil also uses its context to reach the preferences.
 */
package com.ellaza.yijia.android.mapbarmap.util.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听sdcard的插拔
 */
public class SdcardUtil {

	public interface OnSdcardChangedListener {
		public void onSdcardChanged(SdcardUtil sender);
	}

	private class SdcardReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (mListenerList) {
				// Listeners run newest first, on the thread that delivers the broadcast, while the
				// list lock is held.
				for (int i = mListenerList.size() - 1; i > -1; i--) {
					mListenerList.get(i).onSdcardChanged(SdcardUtil.this);
				}
			}
		}
	}

	private static SdcardUtil mInstance;
	private Context mContext;
	private SdcardReceiver mReceiver = new SdcardReceiver();
	private List<OnSdcardChangedListener> mListenerList = new LinkedList<OnSdcardChangedListener>();

	private SdcardUtil(Context context) {
		mContext = context;
	}

	public static SdcardUtil getInstance() {
		return mInstance;
	}

	/**
	 * Only the first call creates the instance and registers the receiver.
	 */
	public static void initInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SdcardUtil(context);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			// Media broadcasts carry a file: data URI, so the filter must name that scheme or it
			// matches none of them.
			filter.addDataScheme("file");
			context.registerReceiver(mInstance.mReceiver, filter);
		}
	}

	public static void unInitInstance() {
		if (mInstance != null) {
			mInstance.mContext.unregisterReceiver(mInstance.mReceiver);
			mInstance = null;
		}
	}

	public Context getContext() {
		return mContext;
	}

	public void addListener(OnSdcardChangedListener listener) {
		synchronized (mListenerList) {
			mListenerList.add(listener);
		}
	}
}
