/*
 * Keeps byte payloads as files under one cache directory, with each file named from its key's hash
 * code and starting with an 8-byte little-endian long that the caller supplies. Two in-memory key
 * sets remember which keys were last seen present or absent, so contains can skip the disk.
 * saveFile and deleteFile keep those sets in step. A hex timestamp in a marker file holds the data
 * version, and updateDataVersion uses it to decide which files to delete. Most exceptions are
 * caught and printed, so callers get null, false or 0 instead.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

public class DataCacheImp {
	private static final String TAG = "[DataCache]";
	/**
	 * 7*24*3600*1000 = 604,800,000, which still fits in an int; it is compared with millisecond
	 * differences of file times.
	 */
	private static final int ONE_WEEK_IN_MILLISECOND = 7 * 24 * 3600 * 1000; // miliseconds
	private static final String UPDATE_FILE_NAME = "mbversion";
	private static final String UPDATE_FIKE_NAME = "version";
	
	/**
	 * Millisecond time of the current data version, which is first the construction time and then
	 * replaced by the marker file's value.
	 */
	private long mLastUpdated = 0;
	
	/**
	 * These are caps, not trims: once a set holds one entry more than its cap (201 here), the
	 * whole set is cleared.
	 */
	private static int mMaxExistsNumber = 200;
	private static int mMaxMissingNumber = 200;  //控制缓存的file存在的文件数 和 不存在的文件原来预加载文件个数
    // mHasExists 用来加快缓存文件存在判断，可以减少 file.exists 的次数
	// mHasExists 只能用来判断缓存文件是否存在，而不能保证缓存文件内容的正确性
	private StringHashMap mHasExists = new StringHashMap();
	private StringHashMap mHasMissing = new StringHashMap();
	
	/** DataCache的根目录 */	
	private File mCacheRootDirectory = null;

	public DataCacheImp(File cacheRootDir, String cacheRoot) {
		this.mCacheRootDirectory = getCacheRoot(cacheRootDir, cacheRoot);
		// This must be set before loadLastUpdated, because with no marker file that method writes
		// this construction time as the first version.
		this.mLastUpdated = System.currentTimeMillis();
		loadLastUpdated();
		
	}
	
	private void loadLastUpdated() {
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			File file = new File(mCacheRootDirectory, UPDATE_FILE_NAME);

			if (file.exists()) {
				String line;
				br = new BufferedReader(new FileReader(file));
				while ((line = br.readLine()) != null) {
					if (!TextUtils.isEmpty(line.trim())) {
						// Each non-blank line is parsed as hex and the last one wins, so a file
						// holding "ff" yields 255; a parse error leaves the earlier value.
						mLastUpdated = Long.parseLong(line, 16);
					}
				}

				br.close();
			} else {
				// When there is no marker yet, the first start time is saved so later runs compare
				// against it.
				bw = new BufferedWriter(new FileWriter(file));
				bw.write(Long.toHexString(mLastUpdated));
				bw.close();
			}
			
		} catch (Exception ex) {
			// Nothing to do
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "Cached time(current - last_updated): " + (System.currentTimeMillis() - mLastUpdated));
	}

	/**
	 * 获取缓存的根目录，不存在时创建。
	 * 
	 * @param cacheName
	 *            存储缓存的目录名
	 * @return 缓存目录
	 */

	private static File getCacheRoot(File dir, String cacheName) {
		File cacheRoot = null;
		try {
			String d;

			if (DataCacheEnvironment.getExternalStorageState().equals("mounted")) {
				Log.d(TAG, "External Storage state is MOUNTED");
			}

			// The path is DataCacheEnvironment's root plus the cache name; the storage-state check
			// above only logs, and directories are created when missing.
			d = DataCacheEnvironment.getCacheRoot() + "/" + cacheName;
			cacheRoot = new File(d);
			if (!cacheRoot.exists())
				cacheRoot.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheRoot;
	}
	
	private static String toHashString(String name) {
		// The decimal hash code becomes the file name, and negatives get a prefix while keeping
		// the sign, e.g. -42 becomes "MB-42" and 42 stays "42".
		int hc = name.hashCode();
		String ss = Long.toString(hc);
		if (hc < 0) {
			return "MB" + ss;
		} else {
			return ss;
		}
	}

	public boolean contains(String key) {
		// With size 0, any file holding at least one byte counts as present.
		return contains(key, 0);
	}
	

    /**
     *  判断缓存文件是否存在且其长度大于hasContentSize
     */
	public boolean contains(String key, int hasContentSize) {
		// 优化，减少file.exists调用次数, 
		// mHasExists只能用来判断缓存文件是否存在，而不能保证文件内容的正确性
		boolean has = false; 
		try {
			// A remembered key answers true without touching the disk, even if its file has since
			// been removed by other means.
			if (mHasExists.containsKey(key)) {
				has = true;
			} else if (mHasMissing.containsKey(key)) {
				has = false;
			} else {
				File local = new File(mCacheRootDirectory, toHashString(key));
				// The length includes the 8-byte header, so hasContentSize 8 requires at least one
				// payload byte.
				if (local != null && local.exists() && local.length() > hasContentSize) {
					has = true;
				} else {
					has = false;
				}

				if (has) {
					mHasExists.put(key, null);
				} else {
					mHasMissing.put(key, null);
				}
			}

			// Clearing means later lookups go back to the disk until the sets refill.
			if (mHasExists.size() > mMaxExistsNumber) {
				mHasExists.clear();
			}

			if (mHasMissing.size() > mMaxMissingNumber) {
				mHasMissing.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return has;
	}

	/**
	 * 得到缓存文件的上一次修改时间
	 */
	public long getLastModified(String key) {
		long lastModified = 0;
		try {
			File file = new File(mCacheRootDirectory, toHashString(key));
			if (file != null && file.exists()) {
				// The value is in milliseconds and is 0 when the file is absent, whereas
				// getContent reports seconds.
				lastModified = file.lastModified();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastModified;
	}
	
	private long getCacheLimit(byte[] b) {
		// Little-endian: b[0] is the low byte, so {1,0,...} gives 1 and {0,1,0,...} gives 256; the
		// 0xFF mask stops a negative byte such as 0x80 from filling the upper bits.
		return    	((long)b[7] & 0xFF) << 56 | 
			      	((long)b[6] & 0xFF) << 48 |
			        ((long)b[5] & 0xFF) << 40 |
			        ((long)b[4] & 0xFF) << 32 |
			        ((long)b[3] & 0xFF) << 24 |
			        ((long)b[2] & 0xFF) << 16 |
			        ((long)b[1] & 0xFF) << 8 |
			        ((long)b[0] & 0xFF) << 0;
	}

	/**
	 * 得到key对应的缓存内容
	 */
	public CacheData getContent(String key) {
		BufferedInputStream bi = null;
		try {
			File file = new File(mCacheRootDirectory, toHashString(key));
			if (file != null && file.exists() && file.length() > 0) {
				bi = new BufferedInputStream(new FileInputStream(file), 1024 * 8);
				// The payload is everything after the 8-byte header; a file shorter than 8 bytes
				// gives a negative size, which is caught, and null is returned.
				byte[] cache = new byte[(int)(file.length() - 8)];
				byte[] limit_bytes = new byte[8];
				bi.read(limit_bytes, 0, 8);
				bi.read(cache);
				bi.close();
				// The header long returns as cacheLimit, and the file time is converted to
				// seconds.
				return new CacheData(getCacheLimit(limit_bytes), cache, file.lastModified() / 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (bi != null) {
				try {
					bi.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} finally {
			if (bi != null) {
				try {
					bi.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public void saveFile(String key, byte[] content, long lastModify) {
		BufferedOutputStream bi = null;
		try {
			// Null or empty content writes nothing and leaves any existing file in place.
			if (content != null && content.length > 0) {
				// The key is dropped from the missing set so the next contains checks the disk;
				// the present set is not touched.
				mHasMissing.remove(key);
				File file = new File(mCacheRootDirectory, toHashString(key));
				// FileOutputStream truncates any earlier file for this key.
				bi = new BufferedOutputStream(new FileOutputStream(file));
				bi.write(toBytes(lastModify));
				bi.write(content);
				bi.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bi != null) {
				try {
					bi.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * This is the inverse of getCacheLimit: byte i holds bits 8i to 8i+7.
	 */
	private byte[] toBytes(long cacheLimit) {
		byte[] bytes = new byte[8];
		bytes[0] = (byte)((cacheLimit >> 0)  & 0xFF);
		bytes[1] = (byte)((cacheLimit >> 8)  & 0xFF);
		bytes[2] = (byte)((cacheLimit >> 16) & 0xFF);
		bytes[3] = (byte)((cacheLimit >> 24) & 0xFF);
		bytes[4] = (byte)((cacheLimit >> 32) & 0xFF);
		bytes[5] = (byte)((cacheLimit >> 40) & 0xFF);
		bytes[6] = (byte)((cacheLimit >> 48) & 0xFF);
		bytes[7] = (byte)((cacheLimit >> 56) & 0xFF);
		return bytes;
	}

	public void deleteFile(String key) {
		try {
			// 设置为不存在
			mHasMissing.put(key, null);
			mHasExists.remove(key);
			
			File file = new File(mCacheRootDirectory, toHashString(key));
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void deleteAllFiles() {
		try {
			mHasExists.clear();
			mHasMissing.clear();
			
			// del deletes the root's entries but removes the root itself only if it was already
			// empty.
			del(mCacheRootDirectory);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将DataCache里超过maxTime期限的缓存给删除
	 * 
	 * @param maxTime
	 *            存放时间期限（秒）
	 */

	public synchronized void deleteOldFiles(long maxTime) {
		// maxTime is in seconds, so with 3600 any file changed 3600 or more seconds ago is
		// removed, and zero-length files go regardless of age; the version marker lives here too,
		// and the key sets are left as they are.
		File[] files = this.mCacheRootDirectory.listFiles(); // 代表图文件夹的一个文件夹
		if (files != null) {
			long currentT = System.currentTimeMillis() / 1000;
			for (int j = 0; j < files.length; j++) {
				if ((files[j] != null && files[j].exists() && currentT - files[j].lastModified() / 1000 >= maxTime)) {
					files[j].delete();
				} else if (files[j] != null && files[j].length() == 0) {
					files[j].delete();
				}
			}
		}
	}

	private void del(File file) throws Exception {
		if (file.exists() == false) {
			return;
		}
		if (file.isDirectory()) {
			File f[] = file.listFiles();
			if (f.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < f.length; i++) {
					if (f[i].isDirectory()) {
						del(f[i]);
					}
					f[i].delete();
				}
			}
		} else {
			file.delete();
		}

	}

	/**
	 * Holds the result of getContent: the header long, the payload, and the file time in seconds.
	 */
	public class CacheData {
		public long cacheLimit;
		public byte[] data;
		public long lastModify;

		public CacheData(long cacheLimit, byte[] data, long lastModify) {
			this.cacheLimit = cacheLimit;
			this.data = data;
			this.lastModify = lastModify;
		}
	}
	
	/**
	 * Only the memory sets are reset; the files stay on disk.
	 */
	public void clear() {
		mHasExists.clear();
		mHasMissing.clear();
	}

	/**
	 * 更新数据版本：版本时间较新时记录并清除旧缓存，否则超过一周时清除过期缓存
	 * @param datatype
	 * @param lastUpdated
	 */
	public void updateDataVersion(int datatype, long lastUpdated) {
		// A newer version is stored and persisted, and then every file changed at or before that
		// time (in milliseconds) is deleted, along with empty files.
		if (mLastUpdated < lastUpdated) {
			mLastUpdated = lastUpdated;
			writeLastUpdated();
			
			try {
				int currentPriority = Thread.currentThread().getPriority();
				// The cleanup runs at minimum thread priority, and the earlier priority is put
				// back after the loop.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				
				File[] files = this.mCacheRootDirectory.listFiles(); // 代表图文件夹的一个文件夹   
				for (int j = 0; j < files.length; j++) {
					if ((files[j] != null && files[j].exists() && mLastUpdated - files[j].lastModified() >= 0)) {
						files[j].delete();
					} else if (files[j] != null && files[j].length() == 0) {
						files[j].delete();
					}
				}
				Thread.currentThread().setPriority(currentPriority);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (System.currentTimeMillis() - mLastUpdated >= ONE_WEEK_IN_MILLISECOND) {
			try {
				int currentPriority = Thread.currentThread().getPriority();
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				
				File[] files = this.mCacheRootDirectory.listFiles(); // 代表图文件夹的一个文件夹   
				for (int j = 0; j < files.length; j++) {
					if ((files[j] != null && files[j].exists() && (System.currentTimeMillis()) - files[j].lastModified() >= ONE_WEEK_IN_MILLISECOND)) {
						files[j].delete();
					} else if (files[j] != null && files[j].length() == 0) {
						files[j].delete();
					}
				}
				Thread.currentThread().setPriority(currentPriority);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	private void writeLastUpdated() {
		BufferedWriter bw = null;
		try {
			File file = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
			bw = new BufferedWriter(new FileWriter(file));
			// Uses the same hex format that loadLastUpdated parses, replacing the file's old
			// contents.
			bw.write(Long.toHexString(mLastUpdated));
			bw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
