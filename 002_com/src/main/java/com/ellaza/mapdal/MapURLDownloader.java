/*
 * One instance, made when the class loads, owns the task list, and adding or removing a task locks
 * the list itself. cleanup takes the same lock, calls stop on each task and empties the list, so a
 * task added during cleanup waits until it ends. init and enableNaviCoreNet only store values in
 * static fields.
 */
package com.ellaza.mapdal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the URLTasks the native core starts; cleanup stops the ones still downloading.
 */
public class MapURLDownloader {
	private static Context mContext = null;
	private static boolean mNaviCoreNet = false;
	private final List<URLTask> mTasks = new ArrayList<URLTask>();
	private static MapURLDownloader mInstance = new MapURLDownloader();

	public static void init(Context context) {
		mContext = context;
	}

	public static void enableNaviCoreNet(boolean enable) {
		mNaviCoreNet = enable;
	}

	public static void cleanup() {
		synchronized (mInstance.mTasks) {
			for (URLTask task : mInstance.mTasks) {
				task.stop();
			}
			mInstance.mTasks.clear();
		}
	}

	public void addDownloadingTask(URLTask task) {
		synchronized (mTasks) {
			mTasks.add(task);
		}
	}

	public void removeDownloadingTask(URLTask task) {
		synchronized (mTasks) {
			mTasks.remove(task);
		}
	}
}
