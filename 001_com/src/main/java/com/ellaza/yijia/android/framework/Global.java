/*
 * Holds process-wide static state: a monitor that BaseActivity notifies, a string-keyed data pool
 * and a list of issued task keys. The pool and the key list share the dataPool lock. clearData,
 * which the dispatcher calls on terminate, empties both.
 */
package com.ellaza.yijia.android.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Global {

	/**
	 * Zero-length array used as a monitor; BaseActivity.onCreate calls notifyAll on it.
	 */
	public static final byte[] waitFlag = new byte[0];

	public static final boolean[] responseFlag = new boolean[1];

	private static Map<String, Object> dataPool = new HashMap<String, Object>();

	private static List<Integer> aTask = new ArrayList<Integer>();

	public static final ReadType RELEASE_TYPE = ReadType.RES;

	public static ReadType RESOURCE_TYPE = RELEASE_TYPE;

	public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	public static enum ReadType {
		RES, JAR, APK, ZIP
	}

	public final static void addData(String key, Object data) {
		synchronized (dataPool) {
			dataPool.put(key, data);
		}
	}

	public final static Object getData(String key) {
		synchronized (dataPool) {
			return dataPool.get(key);
		}
	}

	public final static Object popData(String key) {
		synchronized (dataPool) {
			return dataPool.remove(key);
		}
	}

	public final static void clearData() {
		synchronized (dataPool) {
			dataPool.clear();
			aTask.clear();
		}
	}

	/**
	 * Draws random non-negative keys until one is unused and records it. Math.abs of
	 * Integer.MIN_VALUE stays negative, so a negative key can come out. aTask is guarded by the dataPool lock.
	 */
	public final static Integer generateATaskKey() {
		Random rand = new Random();
		Integer i = null;
		synchronized (dataPool) {
			do {
				i = Math.abs(rand.nextInt());
			} while (checkKey(i));
			aTask.add(i);
		}
		return i;
	}

	/**
	 * Linear scan of aTask; callers must hold the dataPool lock, as generateATaskKey does.
	 */
	private final static boolean checkKey(Integer id) {
		boolean isOk = false;
		int len = aTask.size();
		for (int i = 0; i < len; i++) {
			if (id.equals(aTask.get(i))) {
				isOk = true;
				break;
			}
		}
		return isOk;
	}

	public final static boolean removeATaskKey(Integer id) {
		synchronized (dataPool) {
			// Because id is an Integer, this calls remove(Object), deleting that value rather than
			// the element at that index; it returns false if the key was not issued.
			return aTask.remove(id);
		}
	}
}
