package com.ellaza.navi;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

/**
 * 四大服务。
 * <p>
 * 主要是搜索周边信息，例如：周边加油站，周边厕所。
 *
 */
public class FourServices {
	private static final String TAG = "[FourServices]";
	private static FourServices mInstance = null;
	private static boolean mInited = false;

    /** FourServices结构体的位置无效时的下标。*/
	public static final int INVALID_INDEX = -1;

	/**
	 * 排序规则。与{@link #requestSort(int)}配合使用。
	 */
	public class SortRule {
		/** 按照距离。 */
		public static final int distance = 0;
		/** 按照关键字。 */
		public static final int keyword = 1;
	}

	/**
	 * 取FourService唯一实例。
	 *
	 * @return 唯一实例
	 */
	public static FourServices getInstance() {
		if (null == mInstance) {
			mInstance = new FourServices();
		}
		return mInstance;
	}

    /** 构造函数设置为私有，外界使用必须通过{@link #getInstance()}生成。*/
	private FourServices() {

	}

    /**
     * 是否被初始化过，本类为单例模式，如果已经被初始化过，将返回true。
     */
	public boolean isInited() {
		return mInited;
	}

	/**
	 * 初始化。
	 */
	public void init() throws Exception {
        // NativeEnv must be initialized first, otherwise an InitializationException is thrown and
        // nothing changes.
        if (NativeEnv.isInited() == false) {
            throw new InitializationException("NativeEnv is not initialized, so that FourService cann't be initialized!");
        }
        if (mInited == false) {
			// A native init failure is only logged. mInited is still set to true, so later calls
			// go to native code.
			if (! nativeInit()) {
                Log.e(TAG, "Error on initialzing the FourServes, the necessary files maybe missed!");
            }
            mInited = true;
		} else {
			Log.e(TAG, "Has initialized somewhere!");
		}
	}

	private native static boolean nativeInit();

	/**
	 * 逆初始化。
	 */
	public void cleanup() {
		if (mInited) {
		    // The flag is cleared before native cleanup, so queries made during or after it stop
		    // calling native code.
		    mInited = false;
			nativeCleanup();
		} else {
			Log.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	private static native void nativeCleanup();

	/**
	 * 取汽车类型的数量。
	 *
	 * @return 汽车类型数量
	 */
	public int getCarTypeNumber() {
		int number = 0;
		if (mInited) {
			number = nativeGetCarTypeNumber();
		} else {
			Log.e(TAG, "[getCarTypeNumber] -> Uninitialized!");
		}

		return number;
	}

	private native static int nativeGetCarTypeNumber();

	/**
	 * 根据索引取汽车类型。
	 *
	 * @param index 汽车类型数组的索引
	 * @return 汽车类型
	 *
	 */
	public String getCarTypeByIndex(int index) {
		String carType = null;
		if (mInited) {
			String type = nativeGetCarTypeByIndex(index);
			// An empty native string is returned as null, the same as when uninitialized.
			if (!TextUtils.isEmpty(type)) {
				carType = type;
			}
		} else {
			Log.e(TAG, "[getCarTypeByIndex] -> Uninitialized!");
		}

		return carType;
	}

	private native static String nativeGetCarTypeByIndex(int index);

	/**
	 * 根据汽车类型和品牌的字母缩写获取汽车品牌列表。
	 *
	 * @param carType 汽车类型
	 * @param brandAbbr 品牌的缩写
	 * @return 汽车品牌列表的个数
	 *
	 */
	public int queryCarBrands(String carType, String brandAbbr) {
		int number = 0;
		if (mInited) {
			// Returns the number of matching brands. Read them afterwards with getCarBrandByIndex.
			number = nativeQueryCarBrands(carType, brandAbbr);
		} else {
			Log.e(TAG, "[queryCarBrands] -> Uninitialized!");
		}
		return number;
	}

	private native static int nativeQueryCarBrands(String carType, String brandAbbr);

	/**
	 * 根据索引获汽车品牌。
	 *
	 * @param index 汽车品牌数组的索引。
	 * @return 汽车品牌。
	 *
	 */
	public String getCarBrandByIndex(int index) {
		String brand = null;
		if (mInited) {
			String carBrand = nativeGetCarBrandByIndex(index);
			if (!TextUtils.isEmpty(carBrand)) {
				brand = carBrand;
			}
		} else {
			Log.e(TAG, "[getCarBrandByIndex] -> Uninitialized!");
		}
		return brand;
	}

	private native static String nativeGetCarBrandByIndex(int index);

	/**
	 * 根据汽车品牌取汽车品牌索引。
	 *
	 * @param brand 汽车品牌
	 * @return 汽车品牌索引，未初始化时返回-1
	 *
	 */
	public int getCarBrandIndex(String brand){
		int index = -1;
		if (mInited) {
			index = nativeGetCarBrandIndex(brand);
		} else {
			Log.e(TAG, "[getCarBrandIndex] -> Uninitialized!");
		}
		return index;
	}
	private native static int nativeGetCarBrandIndex(String brand);

	/**
	 * 取所有汽车品牌。
	 * <p>
	 *
	 * @return 所有汽车品牌，未初始化时返回空数组。
	 */
	public String[] getAllBrands(){
		String[] Brands;
		if (mInited) {
			Brands = nativeGetAllBrands();
		} else {
			Log.e(TAG, "[getAllBrands] -> Uninitialized!");
			// Returns an empty array rather than null when uninitialized.
			Brands = new String[0];
		}
		return Brands;
	}
	
	private native static String[] nativeGetAllBrands();

	/**
	 * 设置排序规则。
	 * <p>
	 * <b> 注意：</b> 使用先query后sort的顺序调用。
	 * 
	 * @param rule 排序规则，见{@link SortRule}。
	 * 
	 * @see #query
	 * @see #queryByBrand
	 */
	public void requestSort(int rule) {
		// Sorts the results of the last query or queryByBrand, so it must be called after one of
		// them.
		if (mInited) {
			nativeRequestSort(rule);
		} else {
			Log.e(TAG, "[requestSort] -> Uninitialized!");
		}
	}

	private native static void nativeRequestSort(int rule);

	/**
	 * 发起关键词查询。
	 *
	 * @param location 查询中心点。
	 * @param range 查询参数。
	 * @param key 关键字。
	 * @param type 类型。
	 * @param args 条件
	 *
	 */
	public void query(Point location, int range, String key, String type, String args) {
		if (mInited) {
			// -1 is the default extra index. The native boolean result is discarded, so failure is
			// not visible to the caller.
			nativeQuery(location.x, location.y, range, key, type, args, -1);
		} else {
			Log.e(TAG, "[query] -> Uninitialized!");
		}
	}

	/**
	 * 发起关键词查询。
	 *
	 * @param location 查询中心点。
	 * @param range 查询参数。
	 * @param key 关键字。
	 * @param type 类型。
	 * @param args 条件
	 * @param index 附加索引，默认为-1。
	 *
	 */
	public void query(Point location, int range, String key, String type, String args, int index) {
		if (mInited) {
			nativeQuery(location.x, location.y, range, key, type, args, index);
		} else {
			Log.e(TAG, "[query] -> Uninitialized!");
		}
	}

	private native static boolean nativeQuery(int locationx, int locationy,
					  int range, String key, String type, String args, int index);

	/**
	 * 取当前查询结果的数量。
	 *
	 * @return 结果的数量
	 */
	public int getResultNumber() {
		int number = 0;
		if (mInited) {
			number = nativeGetResultNumber();
		} else {
			Log.e(TAG, "[getResultNumber] -> Uninitialized!");
		}
		return number;
	}

	private native static int nativeGetResultNumber();

	/**
	 * 根据区域取四大服务信息列表。
	 *
	 * @param beg 起始索引
	 * @param end 结束索引
	 * @return 四大服务信息，没有结果时返回null
	 */
	public FourServicesInfo[] getResultByIndex(int beg, int end) {
		FourServicesInfo[] result = null;
		if (mInited) {
			// Ranges must satisfy 0 <= beg <= end with end > 0. For example, (0, 0) and (3, 1) are
			// rejected and return null.
			if (beg > end) {
				Log.e(TAG,
						"[getResultByIndex] -> beginIndex > endIndex, beginIndex = "
								+ beg + ", endIndex = " + end);
			} else if (beg < 0 || end <= 0){
				Log.e(TAG,
						"[getResultByIndex] -> beginIndex or endIndex is negative number, beginIndex = "
								+ beg + ", endIndex = " + end);
			}else {
				FourServicesInfo[] infos = nativeGetResultByIndex(beg, end);
				// An empty native array is returned as null, so callers only need to check for
				// null.
				if (infos.length != 0) {
					result = infos;
				}
			}
		} else {
			Log.e(TAG, "[getResultByIndex] -> Uninitialized!");
		}
		return result;
	}

	private native static FourServicesInfo[] nativeGetResultByIndex(int beg,
			int end);

	/**
	 * 按品牌查询。
	 *
	 * @param location 查询中心位置。
	 * @param datum 查询基准。
	 * @param type 查询的目标类型。
	 * @return 是否查询成功。
	 */
	public boolean queryByBrand(Point location, int datum, String type) {
		boolean flag = false;
		if (mInited) {
			// -1 is passed as the default brand index, as in the short query overload.
			flag = nativeQueryByBrand(location.x, location.y, datum, type, -1);
		} else {
			Log.e(TAG, "[queryByBrand] -> Uninitialized!");
		}
		return flag;
	}

	/**
	 * 按品牌查询。
	 *
	 * @param location 查询中心位置。
	 * @param datum 查询基准。
	 * @param type 查询的目标类型。
	 * @param index 品牌索引。
	 * @return 是否查询成功。
	 */

	public boolean queryByBrand(Point location, int datum, String type, int index) {
		boolean flag = false;
		if (mInited) {
			flag = nativeQueryByBrand(location.x, location.y, datum, type, index);
		} else {
			Log.e(TAG, "[queryByBrand] -> Uninitialized!");
		}
		return flag;
	}

	private native static boolean nativeQueryByBrand(int locationx, int locationy, int datum, String type, int index);

}
