/*
 * Keeps a static map from directory name to a DataCacheImp and sends byte-array reads and writes
 * through it. init must run first: it builds the map from the subdirectories already under the
 * cache root, and put adds entries on demand. get deletes an entry whose cacheLimit, in seconds,
 * is already past, and returns null for it. cleanup clears every entry and nulls the map. Until
 * init runs again, get returns null, put and remove return false, and destroy and destroyOldCache
 * do nothing.
 */
package com.ellaza.mapdal;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

public class DataCache {
	private final static String TAG = "[DataCache]";
	/**
	 * Null until init runs and again after cleanup; init, put, cleanup and destroyOldCache touch
	 * it while holding the class lock.
	 */
	private static Map<String, DataCacheImp> mDataCacheMap = null;
	/**
	 * 3600*24*7 = 604800, a week when counted in seconds; destroyOldCache passes it to
	 * deleteOldFiles.
	 */
	private static final long CACHE_LIMIT = 3600 * 24 * 7;

	public static Object SynObject = new Object();

	public static void init(Context context) {
		synchronized (DataCache.class) {
			// A fresh map drops any entries left from an earlier init.
			mDataCacheMap = new HashMap<String, DataCacheImp>();
		}
		File root = new File(DataCacheEnvironment.getCacheRoot());
		if (!root.exists()) {
			root.mkdirs();
		} else {
			File[] directories = root.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
			for (int i = 0; i < directories.length; i++) {
				String dirname = directories[i].getName();
				DataCacheImp dataCache = null;
				// Existing directories are reopened on external storage only while it is mounted,
				// otherwise under the app cache directory; put always uses external storage for
				// names it has not seen.
				if (DataCacheEnvironment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					dataCache = new DataCacheImp(DataCacheEnvironment
							.getExternalStorageDirectory(), dirname);
				} else
					dataCache = new DataCacheImp(context.getCacheDir(),
							dirname);
				synchronized (DataCache.class) {
					mDataCacheMap.put(dirname, dataCache);
				}
			}
		}

	}

	public static void cleanup() {
		synchronized (DataCache.class) {
			try {
				// An exception from clear is swallowed, so the map is still emptied and nulled.
				for (DataCacheImp imp : mDataCacheMap.values()) {
					imp.clear();
				}
			} catch (Exception e) {
			}
			mDataCacheMap.clear();
			mDataCacheMap = null;
		}
	}

	public static boolean put(String dirname, String filename, byte[] data,
			long outTime) {
		boolean result = true;
		try {
			DataCacheImp dataCache;
			synchronized (DataCache.class) {
				// Look-up and insert share one lock, so two concurrent puts for a new name end
				// with a single instance; saveFile then runs outside the lock.
				dataCache = mDataCacheMap.get(dirname);
				if (dataCache == null) {
					dataCache = new DataCacheImp(DataCacheEnvironment
							.getExternalStorageDirectory(), dirname);
					mDataCacheMap.put(dirname, dataCache);
				}
			}
			dataCache.saveFile(filename, data, outTime);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static boolean remove(String dirname, String filename) {
		boolean result = true;
		try {
			DataCacheImp dataCache = mDataCacheMap.get(dirname);
			if (dataCache != null) {
				dataCache.deleteFile(filename);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static byte[] get(String dirname, String filename) {
		DataCacheImp.CacheData cacheData = null;
		try {
			DataCacheImp dataCache = mDataCacheMap.get(dirname);
			if (dataCache != null) {
				cacheData = dataCache.getContent(filename);
				if (cacheData != null) {
					// Milliseconds become Unix seconds. For example, a cacheLimit of 1000 read at
					// second 1001 counts as expired, while at second 1000 the data is still
					// returned.
					long unixTime = System.currentTimeMillis() / 1000;
					if (cacheData.cacheLimit < unixTime) {
						dataCache.deleteFile(filename);
						cacheData = null;
					}
				}
			}
		} catch (Exception e) {
		}
		return cacheData != null ? cacheData.data : null;
	}

	public static void destroy() {
		try {
			// Empties every directory but keeps the map entries, so later calls reuse the same
			// instances.
			for (DataCacheImp dataCache : mDataCacheMap.values()) {
				dataCache.deleteAllFiles();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on a new thread; it holds the class lock while iterating and skips a null map.
	 */
	public static void destroyOldCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (DataCache.class) {
					if (mDataCacheMap == null) {
						return;
					}
					for (DataCacheImp dataCache : mDataCacheMap.values()) {
						dataCache.deleteOldFiles(CACHE_LIMIT);
					}
				}
			}
		}).start();
	}

	public static void destroy(String dirname) {
		try {
			DataCacheImp dataCache = mDataCacheMap.get(dirname);
			if (dataCache != null) {
				dataCache.deleteAllFiles();
			}
		} catch (Exception e) {
		}
	}
}
