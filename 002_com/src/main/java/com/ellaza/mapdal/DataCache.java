/*
 * A static file cache that groups entries by tag, with one DataCacheImp per tag held in a
 * synchronized map. init must run first: it creates the map and registers a DataCacheImp for each
 * existing subdirectory of the cache root. put, get and remove look up the tag's DataCacheImp and
 * delegate to it, catching every exception so that failures come back as false or null. put also
 * registers a tag on first use, and get deletes entries whose stored limit has passed. cleanup
 * clears every tag and sets the map to null, so init must run again before further use.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据缓存类
 *
 */
public class DataCache
{
	private static final String	TAG	             = "[DataCache]";
	/**
	 * Measured in seconds: 7 × 86,400 = 604,800. destroyOldCache passes it to deleteOldFiles.
	 */
	private static final long	CACHE_LIMIT	     = 604800;
	static public Object	    SynObject	     = new Object();
	/**
	 * Null until init and again after cleanup. In that state, the methods other than cleanup catch
	 * the NullPointerException and return false or null, or do nothing.
	 */
	private static Map<String, DataCacheImp> mDataCacheMap = null;

    /**
     * 初始化缓存数据
     * 
     * @param context
     */
    public static void init(final Context context)
    {
        // Replaced on every init, so a tag from an earlier put is registered again only if a
        // directory with its name exists under the cache root.
        mDataCacheMap = Collections.synchronizedMap(new HashMap<String, DataCacheImp>());

        File fileRoot = new File(DataCacheEnvironment.getCacheRoot());

        if (!fileRoot.exists())
        {
            fileRoot.mkdirs();
        }
        else
        {
            File[] listFiles = fileRoot.listFiles(new FileFilter()
            {
                public boolean accept(File pathname)
                {
                    return pathname.isDirectory();
                }
            });

            String tag;

            // listFiles returns null if the directory cannot be read; then no tag is loaded.
            for (int i = 0; listFiles != null && i < listFiles.length; i++)
            {
                tag = listFiles[i].getName();

                // The base directory is chosen per tag from the storage state at init time: the
                // external storage directory when mounted, otherwise the app's internal cache
                // directory.
                if (DataCacheEnvironment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                {
                    mDataCacheMap.put(tag, new DataCacheImp(DataCacheEnvironment.getExternalStorageDirectory(), tag));
                }
                else
                {
                    mDataCacheMap.put(tag, new DataCacheImp(context.getCacheDir(), tag));
                }

                Log.d(TAG, "Cache TAG[" + i + "]: " + tag);
            }
        }
    }

    /**
     * 清理资源
     * 
     */
    public static void cleanup()
    {
        try
        {
            // Iterating a view of a Collections.synchronizedMap requires holding the map's lock;
            // without it, a concurrent put can cause a ConcurrentModificationException.
            synchronized (mDataCacheMap)
            {
                for (DataCacheImp dataCache : mDataCacheMap.values())
                {
                    dataCache.clear();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // cleanup must not run before init or twice in a row, because with a null map this line is
        // outside the try and throws NullPointerException.
        mDataCacheMap.clear();
        mDataCacheMap = null;
    }
    
    /**
     * 写入缓存内容
     * 
     * @param tag
     *            ：标签,即存储在哪个模块里
     * @param key
     *            ：存储在标签下的唯一索引值
     * @param content
     *            ：需要缓存的内容
     * @param cacheLimit
     *            ：在该时间后将进行删除操作
     * @return boolean
     */
	public static boolean put(String tag, String key, byte[] content, long cacheLimit)
    {
		boolean writed = false;
        
		try
		{
		    // 按模块缓存
		    DataCacheImp dataCache = mDataCacheMap.get(tag);
		    
			// Unlike in init, a tag first seen here always uses the external storage directory,
			// whatever its mount state.
			if (dataCache == null)
			{
			    dataCache = new DataCacheImp(DataCacheEnvironment.getExternalStorageDirectory(), tag);
			    
			    mDataCacheMap.put(tag, dataCache);
			}
			
			dataCache.saveFile(key, content, cacheLimit);
			
	        writed = true;
	        
	        Log.d(TAG, "Write to cache: key = " + key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return writed;
    }

    /**
     * 根据给定标签和键名删除缓存内容
     * 
     * @param tag
     *            ：标签,即存储在哪个模块里 
     * @param key
     *            ：缓存数据的唯一索引 
     * @return boolean
     */
    public static boolean remove(String tag, String key)
    {
        boolean removed = false;

        try
        {
            DataCacheImp dataCache = mDataCacheMap.get(tag);

            if (dataCache != null)
            {
                dataCache.deleteFile(key);
            }
            else
            {
                Log.w(TAG, "The TAG isn't existent! tag = " + tag);
            }

            // Returns true even when the tag is unknown, and false only when an exception was
            // thrown.
            removed = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return removed;
    }
	
    
    /**
     * 根据标签和键名获取缓存内容
     * 
     * @param tag
     *            : 存储的标签
     * @param key
     *            : 缓存数据的唯一索引
     * @return 返回对应的内容，如果不存在则返回null
     */
    public static byte[] get(String tag, String key)
    {
        byte[] data = null;
        DataCacheImp.CacheData cacheData = null;

        try
        {
            DataCacheImp dataCache = mDataCacheMap.get(tag);

            if (dataCache != null)
            {
                // 如果文件存在则判断是否过期，过期则是删除缓存数据
                cacheData = dataCache.getContent(key);

                if (cacheData != null)
                {
                    long currentTime = System.currentTimeMillis() / 1000;

                    // The stored limit is compared as absolute Unix time in seconds. A limit of
                    // 1,000 against a current time of 1,001 deletes the entry and returns null,
                    // while equal values still return the data.
                    if (cacheData.cacheLimit < currentTime)
                    {
                        dataCache.deleteFile(key);

                        cacheData = null;
                    }
                }
            }
            else
            {
                Log.w(TAG, "The TAG isn't existent! tag = " + tag);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (cacheData != null)
        {
            data = cacheData.data;
        }

        return data;
    }

    /**
     * 删除缓存目录下所有文件，如果是删除某个模块，请调用destroy(String tag)
     */
    public static void destroy()
    {
        try
        {
            synchronized (mDataCacheMap)
            {
                for (DataCacheImp dataCache : mDataCacheMap.values())
                {
                    // Deletes the files but keeps every tag registered, so later puts reuse the
                    // same DataCacheImp.
                    dataCache.deleteAllFiles();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 删除最近 CACHE_LIMIT 个时间内过期缓存文件，默认CACHE_LIMIT = 7 * PER_DAY_SECONDS
     */
    public static void destroyOldCache()
    {
        // Runs off the calling thread, and the map lock makes concurrent calls run one after
        // another. Does nothing once cleanup has set the map to null.
        new Thread(new Runnable()
        {
            public void run()
            {
                // Read once into a local so that the null check, the lock and the loop all use the
                // same map, even if cleanup nulls the field in the meantime.
                Map<String, DataCacheImp> cacheMap = mDataCacheMap;
                if (cacheMap == null)
                {
                    return;
                }
                // 防止多次调用
                synchronized (cacheMap)
                {
                    for (DataCacheImp dataCache : cacheMap.values())
                    {
                    	
                        dataCache.deleteOldFiles(CACHE_LIMIT);
                    }
                }
            }
        }).start();
    }

    /**
     * 删除缓存的指定模块，假如tag为traffic，则删除缓存的traffic模块下的所有缓存数据
     * 
     * @param tag
     */
    public static void destroy(String tag)
    {
        try
        {
            DataCacheImp dataCache = mDataCacheMap.get(tag);

            // The tag stays registered after its files are deleted.
            if (dataCache != null)
            {
                // 直接删除标签目录下的所有文件
                dataCache.deleteAllFiles();
            }
            else
            {
                Log.w(TAG, "The TAG isn't existent! tag = " + tag);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
