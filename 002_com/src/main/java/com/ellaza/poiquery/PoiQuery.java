/*
 * Singleton Java front for a native POI search engine. Each public operation checks one shared
 * static flag, then either forwards its arguments to a matching static native method or logs an
 * error and returns a fixed fallback (0, false, null or -1). NativeEnv must be set up before init,
 * which also starts WorldManager if needed. cleanup undoes both and clears the flag, so init can
 * run again. Query methods return nothing and forward an opaque tagData; counts, pages and single
 * results are read afterwards through the getters, and the EventHandler given to init or
 * setCallback is handed to native code.
 */
package com.ellaza.poiquery;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WorldManager;

public class PoiQuery {
	/**
	 * Host kinds taken by setHostUrl and getHostUrl; the int is forwarded unchanged.
	 */
	public class HostType {
		public static final int query = 1;
		public static final int reverseGeocoder = 2;
	}

	/**
	 * Int error codes; none is 0, so a zero code means no error.
	 */
	public class Error {
		public static final int none = 0;
		/** 被取消 */
		public static final int canceled = 1;
		/** 无结果 */
		public static final int noResult = 2;
		/** 无信息 */
		public static final int noData = 3;
		/** 功能不支持 */
		public static final int notSupport = 4;
		/** 网络错误 */
		public static final int netError = 5;
	}

	/**
	 * Category codes; queryNearby takes such an int category and forwards it without checking, so
	 * values outside this list pass through as they are.
	 */
	public class NearbyType {
		public static final int gasStation = 16512;
		public static final int cnpc = 16513;
		public static final int sinopec = 16514;
		public static final int shell = 16515;
		public static final int mobil = 16516;
		public static final int bp = 16517;
		public static final int parking = 16640;
		public static final int toilet = 30848;
		public static final int station = 32896;
		public static final int toll = 33792;
		public static final int highSpeedEntrance = 33536;
		public static final int atm = 41369;
	}

	/**
	 * Int event codes; EventHandler.onPoiQuery receives an int event, so a handler can switch on
	 * these constants.
	 */
	public class Event {
		public static final int none = 0;
		public static final int start = 1;
		public static final int failed = 2;
		public static final int queryFinished = 3;
		public static final int pageLoaded = 4;
		public static final int reverseGeocodeStart = 5;
		public static final int reverseGeocodeSucc = 6;
		public static final int reverseGeocodeFailed = 7;
		public static final int pageFailed = 8;
	}

	/**
	 * Keys for setQueryParams. Each is paired with an int value and forwarded unchecked; the
	 * offline group spans 2 to 6 and the online group 7 to 18.
	 */
	public class PoiQueryParamsType {
		public static final int pageSize = 1;

		public static final int offlineMemorySize = 2;
		public static final int offlineMaxResultNumber = 3;
		public static final int offlineRange = 4;
		public static final int offlineMaxOrthogonalDistance = 5;
		public static final int offlineMaxQueryDistance = 6;

		public static final int onlineRange = 7;
		public static final int onlineMg = 8;
		public static final int onlinePp = 9;
		public static final int onlineVer = 10;
		public static final int onlineMe = 11;
		public static final int onlineSbp = 12;
		public static final int onlineQas = 13;
		public static final int onlineSs = 14;
		public static final int onlineIsf = 15;

		public static final int onlineNavipoi = 16;
		public static final int onlineAddress = 17;
		public static final int onlineStr = 18;
	}

	/**
	 * Values for setMode and getMode.
	 */
	public class Mode {
		public static final int online = 0;
		public static final int offline = 1;
	}

	/**
	 * Keyword kinds as ints; classifyKeyword's uninitialized fallback 0 equals normal.
	 */
	public class KeywordType {
		public static final int normal = 0;
		public static final int nearby = 1; // 找附近
	}

	/**
	 * Handed to native code by init (through PoiQueryInitParams.callback) or by setCallback; it
	 * receives an event code, an error code and a plain Object.
	 */
	public interface EventHandler {
		public void onPoiQuery(int event, int errorCode, Object object);
	}

	private static final String TAG = "[PoiQuery]";

	/**
	 * Created by the first getInstance call; later calls return the same object.
	 */
	private static PoiQuery mInstance = null;
	/**
	 * Static, so it tracks the native engine rather than an instance. It is set only after
	 * nativeInit returns, so an exception from nativeInit leaves it false. cleanup clears it.
	 * Every public instance method other than init, isInited and cleanup checks it before any
	 * native call.
	 */
	private static boolean mInited = false;

	public static PoiQuery getInstance() {
		if (mInstance == null) {
			mInstance = new PoiQuery();
		}
		return mInstance;
	}

	private PoiQuery() {
	}

	/*
	 * 初始化
	 */
	public void init(final PoiQueryInitParams initParams) throws Exception {
		// This throws InitializationException before any state changes. A second init call only
		// logs and ignores its params; to apply new ones, call cleanup then init, or use the
		// setters.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that PoiQuery cann't be initialized!");
		}
		if (!mInited) {
			if (!WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().init();
			}
			// Argument order matters: desiredMemorySize, maxResultNumber, searchRange and mode
			// land in nativeInit's memorySize, totalNumber, range and type slots.
			nativeInit(initParams.desiredMemorySize,
					initParams.maxResultNumber,
					initParams.searchRange,
					initParams.mode,
					initParams.callback,
					initParams.pageSize,
					initParams.maxOrthogonalDistance,
					initParams.maxQueryDistance);
			mInited = true;
		} else {
			Log.e(TAG, "PoiQuery has been initialized somewhere!");
		}
	}

	/*
	 * 初始化状态
	 */
	public boolean isInited() {
		return mInited;
	}

	/*
	 * 清除数据
	 */
	public void cleanup() {
		// The flag is cleared before nativeCleanup runs. WorldManager is then cleaned up whenever
		// it reports being initialized, even if init was not what started it. A second cleanup
		// call only logs.
		if (mInited) {
			mInited = false;
			nativeCleanup();
			if (WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().cleanup();
			}
		} else {
			Log.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	/*
	 * 设置回调函数
	 */
	public void setCallback(EventHandler callback) {
		if (mInited) {
			nativeSetCallback(callback);
		} else {
			Log.e(TAG, "[setCallback] -> Uninitialized!");
		}
	}

	/*
	 * 设置参数
	 */
	public void setQueryParams(int paramType, int value) {
		// Neither paramType nor value is checked here; both go straight to native code.
		if (mInited) {
			nativeSetQueryParams(paramType, value);
		} else {
			Log.e(TAG, "[setOnlineQueryParams] -> Uninitialized!");
		}
	}

	public void setHostUrl(int hostType, String url) {
		if (mInited) {
			nativeSetHostUrl(hostType, url);
		} else {
			Log.e(TAG, "[setHostUrl] -> Uninitialized!");
		}
	}

	public String getHostUrl(int hostType) {
		if (mInited) {
			String url = nativeGetHostUrl(hostType);
			// An empty string from native code becomes null, so null means either uninitialized or
			// an empty URL.
			if (TextUtils.isEmpty(url)) {
				return null;
			}
			return url;
		} else {
			Log.e(TAG, "[getHostUrl] -> Uninitialized!");
		}
		return null;
	}

	public void setMode(int mode) {
		if (mInited) {
			nativeSetMode(mode);
		} else {
			Log.e(TAG, "[setMode] -> Uninitialized!");
		}
	}

	public int getMode() {
		if (mInited) {
			return nativeGetMode();
		} else {
			Log.e(TAG, "[getMode] -> Uninitialized!");
		}
		// The fallback 0 is the same number as Mode.online, so an uninitialized query reads as
		// online.
		return 0;
	}

	public boolean hasNextPage() {
		if (mInited) {
			return nativeHasNextPage();
		} else {
			Log.e(TAG, "[hasNextPage] -> Uninitialized!");
		}
		return false;
	}

	/*
	 * 加载下一页
	 */
	public void loadNextPage(Object tagData) {
		if (mInited) {
			// tagData is forwarded untouched and nothing is returned.
			nativeLoadNextPage(tagData);
		} else {
			Log.e(TAG, "[loadNextPage] -> Uninitialized!");
		}
	}

	/*
	 * 加载上一页
	 */
	public void loadPreviousPage(Object tagData) {
		if (mInited) {
			nativeLoadPreviousePage(tagData);
		} else {
			Log.e(TAG, "[loadPreviousPage] -> Uninitialized!");
		}
	}

	/*
	 * 获取当前页首个结果索引
	 */
	public int getCurrentPageFirstResultIndex() {
		if (mInited) {
			return nativeGetCurrentPageFirstResultIndex();
		} else {
			Log.e(TAG, "[getCurrentPageFirstResultIndex] -> Uninitialized!");
		}
		// The first, last and page index getters all fall back to 0, so 0 alone does not prove a
		// page is loaded.
		return 0;
	}

	/*
	 * 获取当前页末个结果索引
	 */
	public int getCurrentPageLastResultIndex() {
		if (mInited) {
			return nativeGetCurrentPageLastResultIndex();
		} else {
			Log.e(TAG, "[getCurrentPageLastResultIndex] -> Uninitialized!");
		}
		return 0;
	}

	public int getCurrentPageIndex() {
		if (mInited) {
			return nativeGetCurrentPageIndex();
		} else {
			Log.e(TAG, "[getCurrentPageIndex] -> Uninitialized!");
		}
		return 0;
	}

	public void cancel() {
		if (mInited) {
			nativeCancel();
		} else {
			Log.e(TAG, "[cancel] -> Uninitialized!");
		}
	}

	public void cancelReverseGeocode() {
		if (mInited) {
			nativeCancelReverseGeocode();
		} else {
			Log.e(TAG, "[cancelReverseGeocode] -> Uninitialized!");
		}
	}

	public boolean setWmrId(int wmrId) {
		if (mInited) {
			// Returns native code's verdict when initialized; false also covers the uninitialized
			// case.
			return nativeSetWmrId(wmrId);
		} else {
			Log.e(TAG, "[setWmrId] -> Uninitialized!");
		}
		return false;
	}

	public void setWmrNationWide() {
		if (mInited) {
			nativeSetWmrNationWide();
		} else {
			Log.e(TAG, "[setWmrNationWide] -> Uninitialized!");
		}
	}

	public int getWmrId() {
		if (mInited) {
			return nativeGetWmrId();
		} else {
			Log.e(TAG, "[setWmrId] -> Uninitialized!");
		}
		// -1 marks the uninitialized case here, unlike the 0 used by the other int getters.
		return -1;
	}

	/*
	 * 按地理坐标检索反地址编码
	 */
	public void reverseGeocode(Point pos, Object tagData) {
		if (mInited) {
			// pos must be non-null: its x and y are read before the native call, so null throws
			// NullPointerException here. Nothing is returned; getReverseGeocoderResult and
			// getReverseGeocoderDetail are the getters for this kind of result, and
			// cancelReverseGeocode is the separate cancel for this path.
			nativeReverseGeocode(pos.x, pos.y, tagData);
		} else {
			Log.e(TAG, "[reverseGeocode] -> Uninitialized!");
		}
	}

	/*
	 * 分析关键字属性
	 */
	public int classifyKeyword(String keyword, Object tagData) {
		if (mInited) {
			// The returned int comes from native code; 0 is also the uninitialized fallback.
			return nativeClassifyKeyword(keyword, tagData);
		} else {
			Log.e(TAG, "[classifyKeyword] -> Uninitialized!");
		}
		return 0;
	}

	/*
	 * 按关键字检索
	 */
	public void queryByKeyword(String keyword, Point center, Object tagData) {
		if (mInited) {
			// Among the methods taking a Point, only this one accepts null. A null center picks
			// the native variant without coordinates. Example: center null calls
			// nativeQueryByKeywordWithoutCenter(keyword, tagData); center (120, 30) calls
			// nativeQueryByKeyword(keyword, 120, 30, tagData).
			if (center == null) {
				nativeQueryByKeywordWithoutCenter(keyword, tagData);
			} else {
				nativeQueryByKeyword(keyword, center.x, center.y, tagData);
			}
		} else {
			Log.e(TAG, "[queryByKeyword] -> Uninitialized!");
		}
	}

	/*
	 * 搜索附近关键字
	 */
	public void queryNearbyKeyword(String keyword, Point center, Object tagData) {
		if (mInited) {
			// Unlike queryByKeyword, a null center throws NullPointerException here, as in the
			// other center-based queries below.
			nativeQueryNearbyKeyword(keyword, center.x, center.y, tagData);
		} else {
			Log.e(TAG, "[queryNearbyKeyword] -> Uninitialized!");
		}
	}

	public void queryNearby(Point center, int category, Object tagData) {
		if (mInited) {
			// category is forwarded unchecked; NearbyType lists codes of this kind.
			nativeQueryNearby(center.x, center.y, category, tagData);
		} else {
			Log.e(TAG, "[queryNearby] -> Uninitialized!");
		}
	}

	/*
	 * 按字母检索
	 */
	public void queryByInitial(String initial, Point center, Object tagData) {
		if (mInited) {
			nativeQueryByInitial(initial, center.x, center.y, tagData);
		} else {
			Log.e(TAG, "[queryByInitial] -> Uninitialized!");
		}
	}

	/*
	 * 按地址检索
	 */
	public void queryByAddress(String address, Point center, Object tagData) {
		if (mInited) {
			nativeQueryByAddress(address, center.x, center.y, tagData);
		} else {
			Log.e(TAG, "[queryByAddress] -> Uninitialized!");
		}
	}

	/*
	 * 按中心检索路口
	 */
	public void queryCrossRoads(String roads, Point center, Object tagData) {
		if (mInited) {
			// nativeQueryCrossRoads returns a boolean that is not passed on, so callers get no
			// direct success signal; queryBusStations does the same.
			nativeQueryCrossRoads(roads, center.x, center.y, tagData);
		} else {
			Log.e(TAG, "[queryCrossRoads] -> Uninitialized!");
		}
	}

	/*
	 * 搜索公交站
	 */
	public void queryBusStations(String nameKeyword, Point center, Object tagData) {
		if (mInited) {
			nativeQueryBusStations(nameKeyword, center.x, center.y, tagData);
		} else {
			Log.e(TAG, "[queryBusStations] -> Uninitialized!");
		}
	}

	/*
	 * 按当前路线搜索
	 */
	public void queryByCurrrentRoute(int direction, Point center, Object tagData) {
		if (mInited) {
			// direction is passed in the native routeId position; center is still required and
			// must be non-null.
			nativeQueryByRoute(direction, center.x, center.y, tagData);
		} else {
			Log.e(TAG, "[queryByCurrrentRoute] -> Uninitialized!");
		}
	}

	/*
	 * 清除检索数据
	 */
	public void clearResult() {
		if (mInited) {
			// This class keeps no result state of its own, so clearing happens only in native
			// code.
			nativeClearResult();
		} else {
			Log.e(TAG, "[clearResult] -> Uninitialized!");
		}
	}

	/*
	 * 获取结果总数
	 */
	public int getTotalResultNumber() {
		if (mInited) {
			return nativeGetTotalResultNumber();
		} else {
			Log.e(TAG, "[getTotalResultNumber] -> Uninitialized!");
		}
		return 0;
	}

	public int getResultNumber() {
		if (mInited) {
			// A separate native count from getTotalResultNumber; both fall back to 0 when
			// uninitialized.
			return nativeGetResultNumber();
		} else {
			Log.e(TAG, "[getResultNumber] -> Uninitialized!");
		}
		return 0;
	}

	/*
	 * 获取扩展Poi点结果
	 */
	public PoiFavoriteInfo getOnlineSpecialResult() {
		if (mInited) {
			PoiFavoriteInfo rev = nativeGetOnlineSpecialResult();
			// TextUtils.isEmpty treats both null and "" as empty, so a result whose PoiFavorite
			// has no name counts as none. Example: fav.name "" returns null, while any non-empty
			// name returns the object as is.
			if (TextUtils.isEmpty(rev.fav.name)) {
				rev = null;
			}
			return rev;
		} else {
			Log.e(TAG, "[getOnlineSpecialResult] -> Uninitialized!");
		}
		return null;
	}

	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		if (mInited) {
			// index is forwarded without a range check.
			return nativeGetResultAsPoiFavoriteInfo(index);
		} else {
			Log.e(TAG, "[getResultAsPoiFavoriteInfo] -> Uninitialized!");
		}
		return null;
	}

	public PoiFavorite getReverseGeocoderResult() {
		if (mInited) {
			return nativeGetReverseGeocoderResult();
		} else {
			Log.e(TAG, "[getReverseGeocoderResult] -> Uninitialized!");
		}
		return null;
	}

	public ReverseGeocoderDetail getReverseGeocoderDetail() {
		if (mInited) {
			return nativeGetReverseGeocoderDetail();
		} else {
			Log.e(TAG, "[getOnlineReverseGeocoderDetail] -> Uninitialized!");
		}
		return null;
	}

	public SideInfo getResultRoutePosition(int index) {
		SideInfo rev = null;
		if (mInited) {
			int[] data = nativeGetResultRoutePosition(index);
			// Native code returns an int array. The first two entries become the SideInfo and any
			// further entries are ignored. Example: {4, 1} gives SideInfo(4, 1), while null or a
			// one-element array logs a warning and returns null.
			if (data != null && data.length >= 2) {
				rev = new SideInfo(data[0], data[1]);
			} else {
				Log.w(TAG, "[getResultRoutePosition] -> Result is null!");
			}
		} else {
			Log.e(TAG, "[getResultRoutePosition] -> Uninitialized!");
		}
		return rev;
	}

	/*
	 * 设置按距离排序
	 */
	public void sortByDistance() {
		if (mInited) {
			// Changes the ordering in native code only; sortByDefault works the same way, and
			// neither returns anything.
			nativeSortByDistance();
		} else {
			Log.e(TAG, "[sortByDisntanc] -> Uninitialized!");
		}
	}

	/*
	 * 设置默认排序
	 */
	public void sortByDefault() {
		if (mInited) {
			nativeSortByDefault();
		} else {
			Log.e(TAG, "[sortByDefault] -> Uninitialized!");
		}
	}

	/**
	 * Every native entry point is static, so all PoiQuery calls act on one shared native state.
	 */
	private static native void nativeInit(int memorySize, int totalNumber, int range, int type, EventHandler callback, int pageSize,
			int maxOrthogonalDistance, int maxQueryDistance);

	private static native void nativeCleanup();

	private static native void nativeSetCallback(EventHandler callback);

	private static native void nativeSetQueryParams(int paramType, int value);

	private static native void nativeSetHostUrl(int hostType, String url);

	private static native String nativeGetHostUrl(int hostType);

	private static native void nativeSetMode(int type);

	private static native int nativeGetMode();

	private static native boolean nativeHasNextPage();

	private static native void nativeLoadNextPage(Object tagData);

	private static native void nativeLoadPreviousePage(Object tagData);

	private static native int nativeGetCurrentPageFirstResultIndex();

	private static native int nativeGetCurrentPageLastResultIndex();

	private static native int nativeGetCurrentPageIndex();

	private static native void nativeCancel();

	private static native void nativeCancelReverseGeocode();

	private static native boolean nativeSetWmrId(int wmrId);

	private static native void nativeSetWmrNationWide();

	private static native int nativeGetWmrId();

	private static native void nativeReverseGeocode(int x, int y, Object tagData);

	private static native int nativeClassifyKeyword(String keyword, Object tagData);

	private static native void nativeQueryByKeywordWithoutCenter(String keyword, Object tagData);

	private static native void nativeQueryByKeyword(String keyword, int x, int y, Object tagData);

	private static native void nativeQueryNearbyKeyword(String keyword, int x, int y, Object tagData);

	private static native void nativeQueryNearby(int x, int y, int category, Object tagData);

	private static native void nativeQueryByInitial(String initial, int center_x, int center_y, Object tagData);

	private static native void nativeQueryByAddress(String address, int center_x, int center_y, Object tagData);

	private static native boolean nativeQueryCrossRoads(String crossRoads, int center_x, int center_y, Object tagData);

	private static native boolean nativeQueryBusStations(String nameKeyword, int center_x, int center_y, Object tagData);

	private static native void nativeQueryByRoute(int routeId, int center_x, int center_y, Object tagData);

	private static native void nativeClearResult();

	private static native int nativeGetTotalResultNumber();

	private static native int nativeGetResultNumber();

	private static native PoiFavoriteInfo nativeGetOnlineSpecialResult();

	private static native PoiFavoriteInfo nativeGetResultAsPoiFavoriteInfo(int index);

	private static native PoiFavorite nativeGetReverseGeocoderResult();

	private static native ReverseGeocoderDetail nativeGetReverseGeocoderDetail();

	private static native int[] nativeGetResultRoutePosition(int index);

	private static native void nativeSortByDistance();

	private static native void nativeSortByDefault();

}
