/*
 * Wraps a native administrative-district module behind one lazily created Java object. getInstance
 * creates the object on demand, and init starts the native side once and sets a static flag. Each
 * query checks that flag, unpacks any Rect or Point into plain ints, and calls a static native
 * method. When the flag is off, the query logs an error and returns a fixed fallback: -1, null or
 * false. cleanup shuts the native side down, clears the flag and drops the instance, so the
 * expected order is getInstance, init, queries, then cleanup.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

/**
 * 行政区划管理器。提供对国家行政区划的访问。
 * <p>
 * 通过getInstance()获取实例，使用前调用init()。
 * 操作完成后，调用cleanup()做清除工作。
 * <p>
 *
 */
public class WorldManager {
	private static final String TAG = "[WorldManager]";

	/**
	 * Set back to null by cleanup, so the next getInstance builds a fresh object.
	 */
	private static WorldManager mWorldManager = null;

	/**
	 * Static, so it tracks the native module rather than one object: a reference kept from before
	 * cleanup returns fallbacks until init runs again, then works again.
	 */
	private static boolean mInited = false;

	private WorldManager() {

	}

	/**
	 * 取WorldManager类唯一实例。
	 *
	 * @return 类唯一实例
	 */
	public static WorldManager getInstance() {
		// Creates the object on the first call and again after any cleanup.
		if (mWorldManager == null) {
			mWorldManager = new WorldManager();
		}
		return mWorldManager;
	}

	/**
	 * 此类是否被初始化过
	 * @return true初始化过
	 */
	public boolean isInited() {
		return mInited;
	}

	/**
	 * 初始化，创建底层模块，在使用此类前，务必先调用此方法。
	 */
	public void init() {
		// A second init only logs; nativeInit is not called twice and the flag stays true.
		if (!mInited) {
			nativeInit();
			// Set only after nativeInit returns, so if the native call throws, the flag stays
			// false.
			mInited = true;
		} else {
			Log.e(TAG, "[init] -> Has been initialized somewhere!");
		}
	}

	/**
	 * 逆初始化，清除底层模块，在使用完此类后，务必先调用此方法。
	 */
	public void cleanup() {
		// Calling cleanup before init, or twice, only logs.
		if (mInited) {
			nativeCleanup();
			mWorldManager = null;
			mInited = false;
		} else {
			Log.e(TAG, "[cleanup] -> Uninitialize!");
		}
	}

	private static native void nativeInit();

	private static native void nativeCleanup();

	/**
	 * 获取当前行政区的根节点id
	 *
	 * @return 区域id
	 */
	public int getRoot() {
		// -1 is returned when the module is not initialized.
		int root = -1;
		if (mInited) {
			root = nativeGetRoot();
		} else {
			Log.e(TAG, "[getRoot] -> Uninitialize!");
		}
		return root;
	}

	private static native int nativeGetRoot();

	/**
	 * 查询某个行政区划内的poi图层地图对象id数
	 *
	 * @param bound
	 *            矩形地理坐标范围，如世界范围表示为：new Rect(0, 0, 0x7FFFFFFF,0x7FFFFFFF);
	 * @param poiLayerType
	 *            poi图层类型
	 * @return 地图对象id数组，未初始化时返回null。
	 *
	 */
	public int[] queryPoiObjectIds(Rect bound, int poiLayerType) {
		int objIds[] = null;
		if (mInited) {
			// Rect fields map as xmin=left, ymin=top, xmax=right, ymax=bottom; for the world
			// example this gives 0, 0, 0x7FFFFFFF, 0x7FFFFFFF.
			objIds = nativeQueryPoiObjects(bound.left, bound.top, bound.right,
					bound.bottom, poiLayerType);
		} else {
			Log.e(TAG, "[queryPoiObjectIds] -> Uninitialize!");
		}
		return objIds;
	}

	private static native int[] nativeQueryPoiObjects(int xmin, int ymin,
			int xmax, int ymax, int poiLayerType);

	/**
	 * 查询某个位置所在行政区划内的poi图层对象
	 *
	 * @param pos
	 *            地理坐标
	 * @param level
	 *            行政区划所在的level(见DistrictLevel)
	 * @param poiLayerType
	 *            poi图层类型
	 * @return PoiWmrObj对象数组，未初始化时返回null。
	 *
	 */
	public PoiWmrObj[] queryPoiWmrObj(Point pos, int level, int poiLayerType) {
		PoiWmrObj[] objWmrIds = null;
		if (mInited) {
			// The point is passed as separate x and y values together with the level bits and the
			// layer type.
			objWmrIds = nativeQueryPoiWmrObj(pos.x, pos.y, level, poiLayerType);
		} else {
			Log.e(TAG, "[queryPoiWmrObj] -> Uninitialize!");
		}
		return objWmrIds;
	}

	private static native PoiWmrObj[] nativeQueryPoiWmrObj(int x, int y,
			int level, int poiLayerType);

	/**
	 * 查询某个行政区划内的导航电子地图对象id数
	 *
	 * @param bound
	 *            矩形地理坐标范围，如世界范围表示为：new Rect(0, 0, 0x7FFFFFFF,0x7FFFFFFF);
	 * @param avfLayerType
	 *            矢量图层类型
	 * @return 矢量地图对象id数组，未初始化时返回null。
	 *
	 */
	public int[] queryAvfObjectIds(Rect bound, int avfLayerType) {
		int objIds[] = null;
		if (mInited) {
			// Uses the same Rect-to-argument mapping as queryPoiObjectIds.
			objIds = nativeQueryAvfObjects(bound.left, bound.top, bound.right, bound.bottom, avfLayerType);
		} else {
			Log.e(TAG, "[queryAvfObjectIds] -> Uninitialize!");
		}
		return objIds;
	}

	private static native int[] nativeQueryAvfObjects(int xmin, int ymin,
			int xmax, int ymax, int avfLayerType);

	/**
	 * 由DataId获得数据文件名，不加扩展名。
	 *
	 * @return 数据文件名
	 *
	 */
	public String getDataFileWithoutExt(int dataId) {
		String file = null;
		if (mInited) {
			file = nativeGetDataFileWithoutExt(dataId);
		} else {
			Log.e(TAG, "[getDataFileWithoutExt] -> Uninitialize!");
		}
		return file;
	}

	private static native String nativeGetDataFileWithoutExt(int dataId);

	/**
	 * 根据行政区划代码获得id。
	 *
	 * @param adminCode 行政区划代码
	 * @return 相应的区域对象id，未初始化时返回-1
	 *
	 */
	public int getIdByAdminCode(int adminCode) {
		// Keeps -1 when not initialized, so callers cannot tell that apart from a -1 returned by
		// the native side.
		int id = -1;
		if (mInited) {
			id = nativeGetIdByAdminCode(adminCode);
		} else {
			Log.e(TAG, "[getIdByAdminCode] -> Uninitialize!");
		}
		return id;
	}

	private static native int nativeGetIdByAdminCode(int adminCode);

	/**
	 * 根据数据ID,判断数据是否存在
	 *
	 * @param dataObjID 数据ID
	 * @return 存在返回true，否则反之
	 *
	 */
	public boolean dataExist(int dataObjID) {
		// When not initialized this returns false, which looks the same as "data does not exist".
		boolean exist = false;
		if (mInited) {
			exist = nativeDataExits(dataObjID);
		} else {
			Log.e(TAG, "[dataExist] -> Uninitialize!");
		}
		return exist;
	}

	private static native boolean nativeDataExits(int dataObjID);

	/**
	 * 根据坐标，判断其所在可导航区域
	 *
	 * @param pt 地理坐标
	 * @return 地理坐标pt对应的可导航区域id，未初始化时返回-1
	 *
	 */
	public int getIdByPosition(Point pt) {
		int id = -1;
		if (mInited) {
			id = nativeGetIdByPosition(pt.x, pt.y);
		} else {
			Log.e(TAG, "[getIdByPosition] -> Uninitialize!");
		}
		return id;
	}

	private static native int nativeGetIdByPosition(int x, int y);

	/**
	 * 根据地理坐标获取中国所有省市区的面世界id
	 * 
	 * @param pt 地理坐标
	 * @return 面世界id，未初始化时返回-1
	 */
	public int getPedIdByPosition(Point pt) {
		int id = -1;
		if (mInited) {
			id = nativeGetPedIdByPosition(pt.x, pt.y);
		} else {
			Log.e(TAG, "[getPedIdByPosition] -> Uninitialize!");
		}
		return id;

	}

	private static native int nativeGetPedIdByPosition(int x, int y);

	/**
	 * 判断0achina节点是否存在
	 * @return 底层返回的结果，未初始化时返回-1
	 */
	public int has0achinaNode() {
		// The native result is passed through as an int, not a boolean; -1 here means the module
		// was not initialized.
		int id = -1;
		if (mInited) {
			id = nativeHas0achinaNode();
		} else {
			Log.e(TAG, "[has0achinaNode] -> Uninitialize!");
		}
		return id;
	}

	private static native int nativeHas0achinaNode();
	
	/**
	 * 关键字或拼音搜索。
	 *
	 * @param searchType 搜索类型
	 * @param keyWordStr UTF-8字符串
	 * @param beg 起始数量
	 * @param end 结束数量
	 * @return objectid列表
	 *
	 */
	public int[] queryByKeywordOrPY(int searchType, String keyWordStr, int beg, int end) {
		int[] id = null;
		if (mInited) {
			id = nativeQueryByKeywordOrPY(searchType, keyWordStr, beg, end);
		} else {
			// The log message uses the name getIdByKeywordOrPY, not the method name.
			Log.e(TAG, "[getIdByKeywordOrPY] -> Uninitialize!");
		}
		return id;
	}

	private static native int[] nativeQueryByKeywordOrPY(int searchType, String keyWordStr,
			int beg, int end);
	
	/**
	 * 根据地理坐标得到区域名称。level包含pedAdmin时取面世界行政区名称。
	 *
	 * @param pt 地理坐标
	 * @param level 行政区划所在的level(见DistrictLevel)
	 * @return 区域名称，未初始化时返回null
	 *
	 */
	public String getRegionNameByPosition(Point pt, int level) {
		String name = null;
		if (mInited) {
			// level is a bit mask tested for the pedAdmin bit (8). For example, province|pedAdmin
			// = 9 and 9 & 8 = 8, so the ped lookup runs and the other level bits are ignored. all
			// = 0xFF also contains bit 8, so it takes this path too. city|village = 6 gives 6 & 8
			// = 0, so 6 is passed to nativeGetRegionName.
			if ((level & DistrictLevel.pedAdmin) == DistrictLevel.pedAdmin) {
				name = nativeGetPedAdminRegionName(pt.x, pt.y);
			} else {
				name = nativeGetRegionName(pt.x, pt.y, level);
			}
		} else {
			// The log message uses the name getRegionName.
			Log.e(TAG, "[getRegionName] -> Uninitialize!");
		}
		return name;
	}

	private static native String nativeGetRegionName(int x, int y, int level);

	private static native String nativeGetPedAdminRegionName(int x, int y);

	/**
	 * 根据地理坐标获得整个行政区划的名称
	 *
	 * @param pt 地理坐标
	 * @param level 行政区划所在的level(见DistrictLevel)
	 * @return 完整的行政区划名称，未初始化时返回null
	 *
	 */
	public String getCompleteRegionName(Point pt, int level) {
		String name = null;
		if (mInited) {
			name = nativeGetCompleteRegionName(pt.x, pt.y, level);
		} else {
			Log.e(TAG, "[getCompleteRegionName] -> Uninitialize!");
		}
		return name;
	}

	private static native String nativeGetCompleteRegionName(int x, int y, int level);

	/**
	 * 取当前行政区的范围，即根节点的范围。
	 *
	 * @return Rect表示的区域范围，未初始化时返回null。
	 */
	public Rect getWorldBound() {
		Rect bound = null;
		if (mInited) {
			bound = nativeGetWorldBound();
		} else {
			Log.e(TAG, "[getWorldBound] -> Uninitialize!");
		}
		return bound;
	}

	private static native Rect nativeGetWorldBound();

	/**
	 * 根据行政区划代码获得ID
	 *
	 * @param adminCodeStr 行政区划代码str
	 * @return 区域对象ID
	 *
	 */
	public int getIdByAdminCodeStr(String adminCodeStr) {
		int id = -1;
		if (mInited) {
			// Goes through nativeGetWmrIdByAdminCodeStr; -1 is returned when not initialized.
			id = nativeGetWmrIdByAdminCodeStr(adminCodeStr);
		} else {
			Log.e(TAG, "[getIdByAdminCodeStr] -> Uninitialize!");
		}
		return id;
	}

	private static native int nativeGetWmrIdByAdminCodeStr(String adminCodeStr);


	/**
	 * <p/>
	 * 根据行政区名称id，获取其下的所有城市
	 * </p>
	 *
	 * @param districtId 区域名称id
	 * @return 返回该节点(省、州)下面的市对象的信息
	 */
	public DistrictInfo getPedObjArray(int districtId) {
		DistrictInfo districtInfo = null;
		if (mInited) {
			districtInfo = nativeGetPedObjArray(districtId);
		} else {
			Log.e(TAG, "[getPedObjArray] -> Uninitialize!");
		}
		return districtInfo;
	}

	private static native DistrictInfo nativeGetPedObjArray(int districtId);

	/**
	 * 行政区划层级枚举。
	 */
	public class DistrictLevel {

		/** 省、直辖市行政区层级。 */
		public static final int province = 1;

		/** 城市行政区层级。 */
		public static final int city = 2;

		/** 城镇行政区层级。 */
		public static final int village = 4;

		/** 全部行政区层级。 */
		public static final int all = 0xFF;

		/**
		 * Uses its own bit next to province 1, city 2 and village 4, so levels can be OR-ed
		 * together.
		 */
		public static final int pedAdmin = 8;

	}
}
