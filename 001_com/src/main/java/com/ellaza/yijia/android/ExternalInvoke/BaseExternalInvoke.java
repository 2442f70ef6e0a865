/*
 * Turns a URI passed in by another program into map points or keyword searches, and reports the
 * outcome to a subclass. The constructor creates a POI searcher and dispatches on the URI scheme;
 * each branch parses the scheme-specific part into a POIObject, a start/end pair, a phone or SMS
 * string, a contact address or a keyword. Points that come with coordinates are reported at once
 * through onResponseDataFromExternal. Keywords go to searchKeyword, which searches near the known
 * location or first waits for a cell location fix. Search results return through onResult and are
 * posted to mHandler, which uses the saved scheme, method and start/end flags to assemble the
 * start and destination lists for the final callback, while onRequestStateChanged reports progress
 * along the way.
 */
package com.ellaza.yijia.android.ExternalInvoke;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.POIObject;
import com.ellaza.android.search.poi.POISearchResult;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.tools.Utils;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析外部调用传入的 Intent 数据
 */
public abstract class BaseExternalInvoke implements SearcherListener,
		LocationListener {

	public final static String TAG = "BaseExternalInvoke";
	/*
	 * 所遇到的Schemes类型
	 */
	public final static int SCHEME_NULL = 1000;
	/**
	 * Each scheme branch in parseExternalData stores one of these codes in mScheme; SCHEME_NULL,
	 * above, is used for any scheme not matched there.
	 */
	public final static int SCHEME_HTTP = 1001;
	public final static int SCHEME_GEO = 1002;
	public final static int SCHEME_ABGEO = 1003;
	public final static int SCHEME_ABDEST = 1004;
	public final static int SCHEME_ABFAVOR = 1005;
	public final static int SCHEME_MAPBARGEO = 1006;
	public final static int SCHEME_ABCALL = 1007;
	public final static int SCHEME_ABSMS = 1008;
	public final static int SCHEME_CONTENT = 1009;
	public final static int SCHEME_NAV = 1010;
	public final static int SCHEME_MAPBAR_NAVIGATION = 1011;
	public final static int SCHEME_GOOGLE_NAVIGATION = 1012;
	/*
	 * 服务方法
	 */
	public final static int FLAG_CALL = 0x7D3; // 打电话
	/**
	 * Method codes kept in mMethod and passed as the last callback argument; for http links
	 * parseHttpTag replaces FLAG_DEFAULT with a route code once the f= mode is known.
	 */
	public final static int FLAG_SMS = 0x7D4; // 发短消息
	public final static int FLAG_FAVOR = 0x7D1; // 收藏
	public final static int FLAG_ROUTE = 0x7D2; // 路线
	public final static int FLAG_ROUTE_DRIVER = 0x7D6; // 路线
	public final static int FLAG_ROUTE_FOOT = 0x7D9; // 步行路线
	public final static int FLAG_ROUTE_BUSDETAIL = 0x7D8; // 路线
	public final static int FLAG_ROUTE_BUSLINE = 0x7D7; // 路线
	public final static int FLAG_NAV = 0x7D5; // 开始导航
	public final static int FLAG_DEFAULT = 0x7D0; // 默认

	/**
	 * What mHandler receives from onResult: a non-200 search state, an empty or missing result, or
	 * a non-empty result list in msg.obj.
	 */
	public final static int CONNECTION_FAILED = 100;
	public final static int GET_DATA_ERROR = 101;
	public final static int GET_DATA_SUCCEED = 102;

	/* 当前请求数据状态的标志 */
	/** 开始定位 */
	public final static int STATE_LOCATION_START = 3000;
	/** 定位结束 */
	public final static int STATE_LOCATION_END = 3001;
	/** 开始请求数据 */
	public final static int STATE_REQUEST_DATA_START = 3002;
	/** 请求数据结束 */
	public final static int STATE_REQUEST_DATA_END = 3003;

	/** Search POI */
	private POISearcher mPoiSearcher;
	private Context mContext;
	private CellLocationProvider mCellLocationProvider;
	/**
	 * Last known location; searchKeyword searches with it only when both latitude and longitude
	 * are positive, otherwise it starts cell positioning and waits.
	 */
	private Location mLocation;
	/** 设置定位提醒标志 */
	private int mLocationIndex;
	/** 外部输入的信息箱 **/
	private String mCity;
	/**
	 * mLat and mLon hold the current position in units of 1e-5 degree, set by getMyPosition and
	 * sent with each location-based keyword search.
	 */
	private int mLat;
	private int mLon;
	private String mKeyword;
	/**
	 * mScheme and mMethod are kept in fields because search results arrive later through mHandler,
	 * which passes them on to onResponseDataFromExternal.
	 */
	private int mScheme;
	private int mMethod;
	/*
	 * mapbarnavi定位地点状态
	 */
	private boolean isStartPois;
	/**
	 * Together with isStartPois above and isStartExsit, these flags tell mHandler whether a search
	 * result is the start list, the destination list, or a start list that completes an already
	 * known destination.
	 */
	private boolean isEndPois;
	private boolean isStartExsit;
	/**
	 * Start candidates and destination candidates passed together to the final callback; in the
	 * two-point flow one list may come from the URI while the other is filled from a search.
	 */
	private List<Object> sObj = new ArrayList<Object>();
	private List<Object> eObj = new ArrayList<Object>();
	/**
	 * Destination name kept so mHandler can start the second keyword search once the start search
	 * has returned.
	 */
	private String end_name;

	/**
	 * Field initializers, including mHandler and the two candidate lists, have already run here,
	 * so the handler is bound to the constructing thread's Looper before any search starts.
	 */
	public BaseExternalInvoke(Context context, Intent intent, Location location) {
		// With a null context or intent the object is left with no searcher and no parsed data,
		// and no callback is ever made.
		if (null == context || null == intent) {
			Log.d(TAG, "context or intent is null");
			return;
		}
		isStartPois = false;
		isEndPois = false;
		isStartExsit = false;
		mPoiSearcher = null;
		mContext = null;
		mCellLocationProvider = null;
		mLocation = null;
		mLocationIndex = 0;

		mCity = null;
		mLat = 0;
		mLon = 0;
		mKeyword = null;
		mScheme = 0;

		// Context and location must be set before init, because parsing may call searchKeyword and
		// the abstract callbacks during construction; subclass fields are not yet initialized when
		// those callbacks run.
		mContext = context;
		mLocation = location;
		init(intent);
	}

	/**
	 * 数据初始化
	 */
	private void init(Intent intent) {
		// The searcher must exist before parseExternalData, since several branches start a keyword
		// search right away and onResult is the listener for its results.
		mPoiSearcher = new POISearcherImpl(mContext);
		mPoiSearcher.setOnResultListener(this);

		parseExternalData(intent);
	}

	/**
	 * Parse external data.
	 * 
	 * @param intent
	 *            the intent
	 */
	private void parseExternalData(Intent intent) {
		// An intent without a data URI produces no callback at all, unlike an unknown scheme,
		// which still reports SCHEME_NULL.
		Uri externalData = intent.getData();
		if (null != externalData) {
			String scheme = externalData.getScheme();
			// For http, parseHttpTag returns a point, a keyword string or null; route links (f=n,
			// f=b, f=bd) call onResponseDataFromExternal themselves and then return null, so
			// nothing more happens here.
			if ("http".equals(scheme)) {
				mScheme = SCHEME_HTTP;
				mMethod = FLAG_DEFAULT;
				String data = externalData.getSchemeSpecificPart();
				Object object = parseHttpTag(data);
				if (null != object) {
					if (object instanceof POIObject) {
						final List<Object> OuterObjList = new ArrayList<Object>();
						OuterObjList.add((POIObject) object);
						// A single resolved point is sent as the destination list with a null
						// start list.
						onResponseDataFromExternal(mScheme, null, OuterObjList,
								mMethod);
					} else if (object instanceof String) {
						String result_key = (String) (object);
						// 模糊查询
						searchKeyword(result_key);
					}
				}
			} // http:
			else if ("geo".equals(scheme)) {
				// geo follows the same split as http: a POIObject is reported at once, a String is
				// searched as a keyword, and null ends quietly.
				String data = externalData.getSchemeSpecificPart();
				Object object = parseGeoTag(data);
				mScheme = SCHEME_GEO;
				mMethod = FLAG_DEFAULT;
				if (null != object) {
					if (object instanceof POIObject) {
						final List<Object> OuterObjList = new ArrayList<Object>();
						OuterObjList.add((POIObject) object);
						onResponseDataFromExternal(mScheme, null, OuterObjList,
								mMethod);
					} else if (object instanceof String) {
						String result_key = (String) (object);
						searchKeyword(result_key);
					}
				}
			} else if ("abgeo".equals(scheme)) {
				// abgeo, abdest and abfavor share parseAbgeoTag and differ only in the scheme and
				// method codes they report.
				mMethod = FLAG_DEFAULT;
				mScheme = SCHEME_ABGEO;
				String data = externalData.getSchemeSpecificPart();
				POIObject poIObject = parseAbgeoTag(data);
				if (null != poIObject) {
					final List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(poIObject);
					onResponseDataFromExternal(mScheme, null, OuterObjList,
							mMethod);
				}
			} else if ("abdest".equals(scheme)) {
				// abdest reports its point with FLAG_ROUTE so the receiver treats it as a route
				// destination.
				mScheme = SCHEME_ABDEST;
				mMethod = FLAG_ROUTE;
				String data = externalData.getSchemeSpecificPart();
				POIObject poIObject = parseAbgeoTag(data);
				if (null != poIObject) {
					final List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(poIObject);
					onResponseDataFromExternal(mScheme, null, OuterObjList,
							mMethod);
				}
			} else if ("abfavor".equals(scheme)) {
				mMethod = FLAG_FAVOR;
				mScheme = SCHEME_ABFAVOR;
				String data = externalData.getSchemeSpecificPart();
				POIObject poIObject = parseAbgeoTag(data);
				if (null != poIObject) {
					final List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(poIObject);
					onResponseDataFromExternal(mScheme, null, OuterObjList,
							mMethod);
				}
			} else if ("mapbargeo".equals(scheme)) {
				// The mapbargeo part is "city,keyword"; with fewer than two parts mKeyword is left
				// as it was, null after construction, and that is what gets searched.
				mScheme = SCHEME_MAPBARGEO;
				mMethod = FLAG_DEFAULT;
				String data = externalData.getSchemeSpecificPart();
				ParseMapbarGeoTag(data);
				searchKeyword(mKeyword);
			} else if ("abcall".equals(scheme)) {
				mScheme = SCHEME_ABCALL;
				mMethod = FLAG_CALL;
				// The whole scheme-specific part, unchanged, is reported as a single string for
				// the call action.
				try {
					String result = externalData.getSchemeSpecificPart();
					final List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(result);
					onResponseDataFromExternal(mScheme, null, OuterObjList,
							mMethod);
				} catch (Exception ex) {
				}
			} else if ("absms".equals(scheme)) {
				mScheme = SCHEME_ABSMS;
				mMethod = FLAG_SMS;
				try {
					String smsTxt = externalData.getSchemeSpecificPart();
					// An empty or null SMS text produces no callback.
					if (null != smsTxt && smsTxt.length() > 0) {
						final List<Object> OuterObjList = new ArrayList<Object>();
						OuterObjList.add(smsTxt);
						onResponseDataFromExternal(mScheme, null, OuterObjList,
								mMethod);
					}
				} catch (Exception ex) {
				}
			} else if ("content".equals(scheme)) {
				mScheme = SCHEME_CONTENT;
				mMethod = FLAG_DEFAULT;
				String authority = externalData.getHost();
				// Only contact data URIs with "data/" after the first path character are used; the
				// address read from the row is searched by city, without waiting for a location.
				if ("com.android.contacts".equals(authority)
						&& externalData.getPath().indexOf("data/") > 0) {
					parseContact(externalData);
					searchPoiByKeyword(mKeyword);
				}
			} else if ("nav".equals(scheme)) {
				mScheme = SCHEME_NAV;
				mMethod = FLAG_NAV;
				String data = externalData.getSchemeSpecificPart();
				POIObject poIObjectEnd = parseNav(data);
				if (null != poIObjectEnd) {
					final List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(poIObjectEnd);
					onResponseDataFromExternal(mScheme, null, OuterObjList,
							mMethod);
				}
			} else if ("machine.nav".equals(scheme)) {
				// Same handling as "nav": both schemes share parseNav and report SCHEME_NAV.
				mScheme = SCHEME_NAV;
				mMethod = FLAG_NAV;
				String data = externalData.getSchemeSpecificPart();
				POIObject poIObjectEnd = parseNav(data);
				if (null != poIObjectEnd) {
					final List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(poIObjectEnd);
					onResponseDataFromExternal(mScheme, null, OuterObjList,
							mMethod);
				}
			} else if ("mapbarnavi".equals(scheme)) {
				mScheme = SCHEME_MAPBAR_NAVIGATION;
				mMethod = FLAG_NAV;
				String data = externalData.getSchemeSpecificPart();
				// An immediate callback happens only when both start and end coordinates are
				// valid; in the other cases parseMapbarNavigation_start has already started
				// searches and the map comes back empty, so get returns null.
				HashMap<String, POIObject> poiObjects = parseMapbarNavigation_start(data);
				if (null != poiObjects) {
					POIObject startpoi = poiObjects.get("start_poi");
					POIObject endpoi = poiObjects.get("end_poi");
					if (startpoi != null && endpoi != null) {
						final List<Object> startOuterObjList = new ArrayList<Object>();
						startOuterObjList.add(startpoi);
						final List<Object> endOuterObjList = new ArrayList<Object>();
						endOuterObjList.add(endpoi);
						onResponseDataFromExternal(mScheme, startOuterObjList,
								endOuterObjList, mMethod);
					}
				}
			} else if ("mapbar.navigation".equals(scheme)) {
				mScheme = SCHEME_MAPBAR_NAVIGATION;
				mMethod = FLAG_NAV;
				String data = externalData.getSchemeSpecificPart();
				POIObject poIObjectEnd = parseMapbarNavigation(data);
				if (null != poIObjectEnd) {
					final List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(poIObjectEnd);
					onResponseDataFromExternal(mScheme, null, OuterObjList,
							mMethod);
				}
			} else if ("google.navigation".equals(scheme)) {
				mScheme = SCHEME_GOOGLE_NAVIGATION;
				mMethod = FLAG_NAV;
				String data = externalData.getSchemeSpecificPart();
				POIObject poIObjectEnd = parseGoogleNavigation(data);
				if (null != poIObjectEnd) {
					final List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(poIObjectEnd);
					onResponseDataFromExternal(mScheme, null, OuterObjList,
							mMethod);
				}
			}

			else {
				// Any other scheme is still reported, with null lists and SCHEME_NULL, so the
				// receiver can fall back to its default screen.
				mScheme = SCHEME_NULL;
				mMethod = FLAG_DEFAULT;
				onResponseDataFromExternal(mScheme, null, null, mMethod);
			}
		}
	}

	/**
	 * 主界面finish的时候调用
	 */
	public void destroy() {
		// Stops cell positioning and clears parsed state and the searcher; mHandler and the
		// start/end flags are left as they are.
		if (null != mCellLocationProvider) {
			mCellLocationProvider.clearLocationListener();
			mCellLocationProvider.disableLocation();
			mCellLocationProvider = null;
		}
		mLocation = null;
		mLat = 0;
		mLon = 0;
		mCity = null;
		mKeyword = null;
		mScheme = 0;
		mPoiSearcher = null;
		mLocationIndex = 0;
		sObj = null;
		eObj = null;
	}

	/**
	 * q=纬度,经度 或 q=关键字
	 */
	private POIObject parseGoogleNavigation(String data) {
		// Takes everything after the first "q=" with no "&" trimming; "q=39.9,116.4" becomes lat
		// 3990000 and lon 11640000.
		int pq = 0;
		String qSplit = "q=";
		pq = data.indexOf(qSplit);
		float y = 0;
		float x = 0;
		String name;
		try {
			if (pq != -1) {
				name = data.substring(pq + qSplit.length());
				String longitude[] = name.split(",");
				int s = longitude.length;
				// A single part is a place name: the search is started here and null is returned,
				// so the caller reports nothing now and the result arrives via mHandler; three or
				// more parts also return null.
				if (s == 1) {
					searchKeyword(name);
				} else if (s == 2) {
					POIObject poIObject = new POIObject();
					y = Float.parseFloat(longitude[0]);
					x = Float.parseFloat(longitude[1]);
					// Degrees are scaled by 100000 and truncated to int, so 39.908293 is stored as
					// 3990829.
					poIObject.setLat((int) (y * 100000.0));
					poIObject.setLon((int) (x * 100000.0));
					return poIObject;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/*
	 * 纬度，经度，目的地名称，目的地地址，目的地所在城市 (所有的选填项留空，空项处留空，是必须加逗号分隔) 纬度、经度 ：必填项
	 * 目的地名称:必填项
	 */
	private POIObject parseMapbarNavigation(String data) {
		try {
			// Expects "lat,lon,name[,address[,city]]"; fewer than three parts, or a coordinate
			// that does not parse, returns null without a search.
			String[] dest = data.split(",");
			int length = dest.length;
			if (length >= 3) {
				POIObject poIObject = new POIObject();
				float y = 0;
				float x = 0;
				String name;
				y = Float.parseFloat(dest[0]);
				x = Float.parseFloat(dest[1]);
				name = dest[2];
				if (length > 3) {
					String add = dest[3];
					poIObject.setAddress(add);
				}
				// The city is also copied to mCity before the validity check, so a fallback
				// keyword search below is scoped to that city.
				if (length > 4) {
					String city = dest[4];
					mCity = city;
					poIObject.setCity(city);
				}
				// isValidPoint takes the first argument as latitude here, matching the URI order;
				// an invalid point turns the name into a keyword search and null is returned.
				if (!isValidPoint(y, x)) {
					searchKeyword(name);
					return null;
				} else {
					poIObject.setLat((int) (y * 100000.0));
					poIObject.setLon((int) (x * 100000.0));
					poIObject.setName(name);
					return poIObject;
				}

			}
		} catch (Exception e) {
		}
		return null;
	}

	/*
	 * 始点纬度,始点经度,目的地纬度,目的地经度,始点名称,目的地名称 (必填项)
	 */
	private HashMap<String, POIObject> parseMapbarNavigation_start(String data) {
		try {
			// Format "startLat,startLon,destLat,destLon,startName,destName"; fewer than six parts
			// returns an empty map and starts nothing.
			String[] dest = data.split(",");
			int length = dest.length;
			double sx = 0;
			double sy = 0;
			double dx = 0;
			double dy = 0;
			String sname = null;
			POIObject startpoi = null;
			POIObject endpoi = null;
			HashMap<String, POIObject> hashMap = new HashMap<String, POIObject>();
			// The four checks below are mutually exclusive, so for any pair of points exactly one
			// branch runs.
			if (length >= 6) {
				startpoi = new POIObject();
				sx = Float.parseFloat(dest[0]);
				sy = Float.parseFloat(dest[1]);
				sname = dest[4];
				endpoi = new POIObject();
				dx = Float.parseFloat(dest[2]);
				dy = Float.parseFloat(dest[3]);
				end_name = dest[5];

				// Neither point usable: search the start name first; the two flags make mHandler
				// store that result as sObj and then search end_name.
				if (!isValidPoint(dx, dy) && !isValidPoint(sx, sy)) {

					searchKeyword(sname);
					isStartPois = true;
					isEndPois = true;
				}
				// Only the start is usable: it goes into sObj now and the destination search
				// result will become eObj in mHandler's default branch.
				if (!isValidPoint(dx, dy) && isValidPoint(sx, sy)) {
					startpoi.setLat((int) (sx * 100000.0));
					startpoi.setLon((int) (sy * 100000.0));
					startpoi.setName(sname);
					sObj.add(startpoi);
					searchKeyword(end_name);
				}
				// Both points usable: no search, and the caller reports the two points itself from
				// this map.
				if (isValidPoint(dx, dy) && isValidPoint(sx, sy)) {
					startpoi.setLat((int) (sx * 100000.0));
					startpoi.setLon((int) (sy * 100000.0));
					startpoi.setName(sname);
					endpoi.setLat((int) (dx * 100000.0));
					endpoi.setLon((int) (dy * 100000.0));
					endpoi.setName(end_name);
					hashMap.put("start_poi", startpoi);
					hashMap.put("end_poi", endpoi);
				}
				// Only the destination is usable: it goes into eObj, and isStartExsit makes
				// mHandler treat the search result as the start list and report at once.
				if (isValidPoint(dx, dy) && !isValidPoint(sx, sy)) {
					endpoi.setLat((int) (dx * 100000.0));
					endpoi.setLon((int) (dy * 100000.0));
					endpoi.setName(end_name);
					eObj.add(endpoi);
					searchKeyword(sname);
					isStartExsit = true;
				}
			}
			// Null is returned only when a coordinate fails to parse; an empty map means searches
			// were started or the input was too short.
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 目的地名称,目的地经度 ,目的地纬度 纬度,目的地名称：必填项
	 */
	private POIObject parseNav(String data) {
		try {
			// Unlike abgeo, the order here is "name,lon,lat": dest[1] is longitude and dest[2]
			// latitude, so "Station,116.4,39.9" gives lat 3990000 and lon 11640000.
			String[] dest = data.split(",");
			int length = dest.length;
			if (length >= 3) {
				POIObject poIObject = new POIObject();
				String name = null;
				float x = 0;
				float y = 0;
				name = dest[0];
				x = Float.parseFloat(dest[1]);
				y = Float.parseFloat(dest[2]);
				// An invalid point starts a keyword search for the name and returns null, so the
				// caller waits for mHandler instead of reporting.
				if (!isValidPoint(y, x)) {
					searchKeyword(name);
					return null;
				} else {
					poIObject.setLat((int) (y * 100000.0));
					poIObject.setLon((int) (x * 100000.0));
					poIObject.setName(name);
					return poIObject;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns 0 when "z=" is absent or cannot be parsed; a value is cut at the next "&" only when
	 * that "&" is not the first character.
	 */
	private int parseZ(String data) {
		int pz = 0;
		String zSplit = "z=";
		String z = null;
		int zoom = 0;
		pz = data.indexOf(zSplit);
		if (pz != -1) {
			try {
				z = data.substring(pz + zSplit.length());
				int end = z.indexOf("&");
				if (end > 0) {
					z = z.substring(0, end);
				}
				zoom = Utils.str2Int(z);
			} catch (Exception e) {
			}
		}
		return zoom;
	}

	/**
	 * Returns {latitude, longitude, name} as strings, or null when "q=" is absent; when no valid
	 * point is found the coordinates come back as "0.0" and the whole value is the name, which
	 * callers treat as a keyword.
	 */
	private String[] parseQ(String data) {
		int pq = 0;
		String qSplit = "q=";
		pq = data.indexOf(qSplit);
		String q = null;
		double x = 0;
		double y = 0;
		String name = "";
		try {
			if (pq != -1) {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				// The value is cut at the next "&" only when "&" is not its first character.
				if (end > 0) {
					q = q.substring(0, end);
				}
				// 查找有没有括号，分离出坐标和名称信息的
				int bp1 = q.indexOf("(");
				// Example: "39.908293,116.397477(TY)" splits into the point before "(" and the
				// name "TY" between the brackets; a missing ")" takes the name to the end.
				if (bp1 != -1) { // 存在括号
					String xy = q.substring(0, bp1);
					String[] qq = xy.split(",");
					// With fewer than two comma parts the coordinates stay 0 and the point below
					// counts as invalid.
					if (qq.length >= 2) {
						y = MapUtils.str2Double(qq[0].trim());
						x = MapUtils.str2Double(qq[1].trim());
					}
					if (isValidPoint(y, x)) {
						int bp2 = q.indexOf(")");
						if (bp2 == -1) {
							name = q.substring(bp1 + 1).trim();
						} else {
							// 括号内是名称
							name = q.substring(bp1 + 1, bp2).trim();
						}
					} else { // 坐标无效
						name = q.trim();
					}
				} else { // 不存在括号，直接分离出坐标信息
					// Without brackets, "lat,lon[,name]" gives a point and optional name, and
					// anything that is not a valid point becomes the name as a whole.
					String[] qq = q.split(",");
					if (qq.length > 1) {
						// 判定是否是经纬度
						y = MapUtils.str2Double(qq[0]);
						x = MapUtils.str2Double(qq[1]);
						if (isValidPoint(y, x)) {

							if (qq.length > 2) {
								name = qq[2];
							}
						} else {
							name = q.trim();
						}
					} else {
						name = q.trim();
					}
				}
				// The coordinates are rebuilt with String.valueOf, so callers parse them again
				// with MapUtils.str2Double.
				return new String[] { String.valueOf(y), String.valueOf(x),
						name };
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the first two comma parts after "ll=" untrimmed of validity, or null when the key is
	 * absent or has no comma; no range check is made.
	 */
	private String[] parseLL(String data) {
		String qSplit = "ll=";
		int pLl = data.indexOf(qSplit);
		String ll = null;
		if (pLl != -1) {
			try {
				ll = data.substring(pLl + qSplit.length());
				// 找到结尾的链接
				int end = ll.indexOf("&");
				if (end > 0) {
					ll = ll.substring(0, end);
				}

				String[] qq = ll.split(",");
				if (qq.length > 1) {
					return new String[] { qq[0].trim(), qq[1].trim() };
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 求标识位
	 */
	private String parseF(String data) {
		// Like the other key readers below, finds the key by plain substring search and returns
		// the text up to the next "&"; a missing or empty value gives "".
		int pq = 0;
		String qSplit = "f=";
		pq = data.indexOf(qSplit);
		String q = null;
		String f = "";
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end >= 0) {
					f = q.substring(0, end);
				} else {
					f = q;
				}
				if (f.length() > 0) {
					return f;
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * Unlike most readers here, a missing or empty city value gives null rather than "".
	 */
	private String parseCT(String data) {
		int pq = 0;
		String qSplit = "ct=";
		pq = data.indexOf(qSplit);
		String q = null;
		String ct = null;
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end >= 0) {
					ct = q.substring(0, end);
				} else {
					ct = q;
				}
				if (ct.length() > 0) {
					return ct;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 起点信息
	 * 
	 */
	private String[] parseOA(String data) {
		// Returns the two comma parts of the value, or null when "oa=" is missing or the value has
		// no comma; parseDA below follows the same rules.
		int pq = 0;
		String qSplit = "oa=";
		pq = data.indexOf(qSplit);
		String q = null;
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end >= 0) {
					q = q.substring(0, end);
				}
				String[] qq = q.split(",");
				if (qq.length > 1) {
					return new String[] { qq[0].trim(), qq[1].trim() };
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 起点名称
	 * 
	 */
	private String parseON(String data) {
		int pq = 0;
		String qSplit = "on=";
		pq = data.indexOf(qSplit);
		String q = null;
		String on = "";
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end >= 0) {
					on = q.substring(0, end);
				} else {
					on = q;
				}
				if (on.length() > 0) {
					return on;
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * 目的地信息
	 * 
	 */
	private String[] parseDA(String data) {
		int pq = 0;
		String qSplit = "da=";
		pq = data.indexOf(qSplit);
		String q = null;
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end >= 0) {
					q = q.substring(0, end);
				}
				String[] qq = q.split(",");
				if (qq.length > 1) {
					return new String[] { qq[0].trim(), qq[1].trim() };
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 目的地名称
	 * 
	 */
	private String parseDN(String data) {
		int pq = 0;
		String qSplit = "dn=";
		pq = data.indexOf(qSplit);
		String q = null;
		String dn = "";
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end >= 0) {
					dn = q.substring(0, end);
				} else {
					dn = q;
				}
				if (dn.length() > 0) {
					return dn;
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * 交通方式
	 * 
	 */
	private String parseST(String data) {
		int pq = 0;
		String qSplit = "st=";
		pq = data.indexOf(qSplit);
		String q = null;
		String st = "";
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end >= 0) {
					st = q.substring(0, end);
				} else {
					st = q;
				}
				if (st.length() > 0) {
					return st;
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * 名称信息
	 * 
	 */
	private String parseQ1(String data) {
		int pq = 0;
		String qSplit = "q=";
		pq = data.indexOf(qSplit);
		String q = null;
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end > 0) {
					q = q.substring(0, end);
				}
				if (q.length() > 0) {
					return q;
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * 取得驾车/步行信息
	 * 
	 */
	// f=驾车标识&oa=起点坐标&on=起点名称&da=终点坐标&dn=终点名称&st=交通类型
	private String[] parseDriver(String data) {
		// Result layout used by parseHttpTag: [f, startLat, startLon, startName, destLat, destLon,
		// destName, travelType]; a missing oa or da makes the indexing throw, which parseHttpTag's
		// catch turns into no result.
		String f = parseF(data); // 标识
		String[] oa = parseOA(data); // 起点
		String on = parseON(data); // 起点
		String[] da = parseDA(data); // 终点
		String dn = parseDN(data); // 终点
		String st = parseST(data); // 交通类型
		return new String[] { f, oa[0], oa[1], on, da[0], da[1], dn, st };
	}

	/**
	 * 取得换乘信息
	 * 
	 */
	// f=b&ct=&oa=&on=&da=&dn=&st=
	// f=b&ct=北京&oa=39.931658,116.392122&on=北京饭店&da=39.930059,116.381878&dn=北京站&st=0&name=北京
	private String[] parseBusChange(String data) {
		// Layout: [f, city, startLat, startLon, startName, destLat, destLon, destName,
		// travelType].
		String f = parseF(data); // 标识
		String ct = parseCT(data);
		String[] oa = parseOA(data); // 起点
		String on = parseON(data); // 起点
		String[] da = parseDA(data); // 终点
		String dn = parseDN(data); // 终点
		String st = parseST(data); // 交通类型
		return new String[] { f, ct, oa[0], oa[1], on, da[0], da[1], dn, st };
	}

	/**
	 * 取得换乘详细信息
	 * 
	 */
	// f=bd&ct=&oa=线路坐标&da=坐标&on=标注名称1&dn=标注名称2&q=&itl=
	private String[] parseBusDetail(String data) {
		// Layout: [f, city, startLat, startLon, startName, destLat, destLon, destName, q value,
		// itl]; the q value is copied into each point's link.
		String f = parseF(data); // 标识
		String ct = parseCT(data);
		String[] oa = parseOA(data); // 起点
		String on = parseON(data); // 起点
		String[] da = parseDA(data); // 终点
		String dn = parseDN(data); // 终点
		String name = parseQ1(data); // 名称
		String itl = parseITL(data);
		return new String[] { f, ct, oa[0], oa[1], on, da[0], da[1], dn, name,
				itl };
	}

	// itl是线路间隔
	private String parseITL(String data) {
		// Returns the "itl=" value up to the next "&", or "" when it is missing or empty.
		int pq = 0;
		String qSplit = "itl=";
		pq = data.indexOf(qSplit);
		String q = null;
		String st = "";
		if (pq != -1) {
			try {
				q = data.substring(pq + qSplit.length());
				// 找到结尾的链接
				int end = q.indexOf("&");
				if (end >= 0) {
					st = q.substring(0, end);
				} else {
					st = q;
				}
				if (st.length() > 0) {
					return st;
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * Without a "?" indexOf gives -1, and adding 1 keeps the whole string, so bare query text is
	 * parsed the same way.
	 */
	private Object parseHttpTag(String data) {
		try {
			String qSplit = "?";
			int pq = data.indexOf(qSplit);
			data = data.substring(pq + qSplit.length());
			final String DRIVER_FILTER = "f=";
			// Links starting with "f=" carry route data; any other query is read as q= first and
			// ll= only when q= is absent.
			boolean driver = data.startsWith(DRIVER_FILTER);
			if (!driver) {
				// 按照?q=39.908293,116.397477(TY)来
				String[] query = parseQ(data);
				if (null != query) {
					double x = MapUtils.str2Double(query[0]);
					double y = MapUtils.str2Double(query[1]);
					if (isValidPoint(x, y)) {
						POIObject poIObject = new POIObject();
						poIObject.setLat((int) (x * 100000.0));
						poIObject.setLon((int) (y * 100000.0));
						poIObject.setZoom(parseZ(data));
						poIObject.setName(query[2]);
						return poIObject;
					}
					// A query without a usable point returns its name as a String, which
					// parseExternalData sends to keyword search.
					return query[2]; // 模糊查询的结果
				}
				// 按照?ll=39.908293,116.397477来
				query = parseLL(data);
				// An ll= pair is turned into a point without a validity check and carries no name.
				if (null != query) {
					POIObject poIObject = new POIObject();
					double x = MapUtils.str2Double(query[0]);
					double y = MapUtils.str2Double(query[1]);
					poIObject.setLat((int) (x * 100000.0));
					poIObject.setLon((int) (y * 100000.0));
					poIObject.setZoom(parseZ(data));
					return poIObject;
				}
			} else {
				// 按照?f=n&ct=北京市&oa=39.926785,116.510513
				// &da=39.895019,116.386114&on=我现在的位置(20)&dn=中国美术馆&st=3
				String f = parseF(data);
				final List<Object> OuterObjList = new ArrayList<Object>();
				// Route modes n, b and bd deliver their lists here through
				// onResponseDataFromExternal and then fall through to return null.
				if ("n".equals(f)) {
					String driverInfo[] = parseDriver(data);
					if (null != driverInfo) {
						double x1 = MapUtils.str2Double(driverInfo[1]);
						double y1 = MapUtils.str2Double(driverInfo[2]);
						double x2 = MapUtils.str2Double(driverInfo[4]);
						double y2 = MapUtils.str2Double(driverInfo[5]);
						// An empty or non-numeric st throws here, so the link produces no callback
						// at all.
						int type = Integer.parseInt(driverInfo[7]);

						POIObject poStart = new POIObject();
						POIObject poDest = new POIObject();
						poStart.setName(driverInfo[3]);
						poStart.setLat((int) (x1 * 100000.0));
						poStart.setLon((int) (y1 * 100000.0));
						poDest.setName(driverInfo[6]);
						poDest.setLat((int) (x2 * 100000.0));
						poDest.setLon((int) (y2 * 100000.0));
						OuterObjList.add(poStart);
						OuterObjList.add(poDest);
						// Travel type 3 selects the walking route, every other value the driving
						// route.
						if (type == 3)
							mMethod = FLAG_ROUTE_FOOT;
						else
							mMethod = FLAG_ROUTE_DRIVER;
						onResponseDataFromExternal(mScheme, null, OuterObjList,
								mMethod);
					}
				} else if ("b".equals(f)) {
					// f=b&ct=北京市&oa=39.931658,116.392122&on=北京饭店&da=39.930059,
					// 116.381878&dn=北京站&st=0&name=北京
					String busChangInfo[] = parseBusChange(data);
					if (null != busChangInfo) {
						// Both points share the city from ct= and are sent as a two-item
						// destination list with a null start list.
						POIObject poIObjectStart = new POIObject();
						POIObject poIObjectEnd = new POIObject();
						double sx = MapUtils.str2Double(busChangInfo[2]);
						double sy = MapUtils.str2Double(busChangInfo[3]);
						double dx = MapUtils.str2Double(busChangInfo[5]);
						double dy = MapUtils.str2Double(busChangInfo[6]);

						poIObjectStart.setCity(busChangInfo[1]);
						poIObjectStart.setName(busChangInfo[4]);
						poIObjectStart.setLat((int) (sx * 100000.0));
						poIObjectStart.setLon((int) (sy * 100000.0));

						poIObjectEnd.setCity(busChangInfo[1]);
						poIObjectEnd.setName(busChangInfo[7]);
						poIObjectEnd.setLat((int) (dx * 100000.0));
						poIObjectEnd.setLon((int) (dy * 100000.0));

						OuterObjList.add(poIObjectStart);
						OuterObjList.add(poIObjectEnd);

						mMethod = FLAG_ROUTE_BUSLINE;

						onResponseDataFromExternal(mScheme, null, OuterObjList,
								mMethod);
					}
				} else if ("bd".equals(f)) {
					// bd&ct=北京市&oa=116.39001,39.917179&da=116.438748,39.934968&
					// on=&dn=&
					// name=%E4%B8%8A%E5%9C%B02%E8%B7%AF%E5%AE%8C&itl=0
					String busDetailInfo[] = parseBusDetail(data);
					if (null != busDetailInfo) {
						POIObject poIObject = new POIObject();
						double sx = MapUtils.str2Double(busDetailInfo[2]);
						double sy = MapUtils.str2Double(busDetailInfo[3]);
						double dx = MapUtils.str2Double(busDetailInfo[5]);
						double dy = MapUtils.str2Double(busDetailInfo[6]);

						poIObject.setCity(busDetailInfo[1]);
						poIObject.setName(busDetailInfo[4]);
						// The q value from the link is stored on both points as "&q=" plus that
						// value.
						poIObject.setLink("&q=" + busDetailInfo[8]);
						poIObject.setLat((int) (sx * 100000.0));
						poIObject.setLon((int) (sy * 100000.0));
						OuterObjList.add(poIObject);

						poIObject = new POIObject();
						poIObject.setCity(busDetailInfo[1]);
						poIObject.setLink("&q=" + busDetailInfo[8]);
						poIObject.setName(busDetailInfo[7]);
						poIObject.setLat((int) (dx * 100000.0));
						poIObject.setLon((int) (dy * 100000.0));
						OuterObjList.add(poIObject);

						mMethod = FLAG_ROUTE_BUSDETAIL;

						onResponseDataFromExternal(mScheme, null, OuterObjList,
								mMethod);
					}
				}
				else if ("q".equals(f)) {
					String tag = parseQ1(data);
					// The first and last characters of the value are dropped before splitting, so
					// "(39.9,116.4)" yields the pair 39.9 and 116.4.
					if (null != tag && tag.length() > 0) {
						// 去掉首尾字符后按逗号分离坐标
						tag = tag.substring(1, tag.length() - 1);
						String[] query = tag.split(",");
						double x = MapUtils.str2Double(query[0]);
						double y = MapUtils.str2Double(query[1]);
						if (isValidPoint(x, y)) {
							POIObject poIObject = new POIObject();
							poIObject.setLat((int) (x * 100000.0));
							poIObject.setLon((int) (y * 100000.0));
							return poIObject;
						}
						// An unusable q point returns an empty String, which parseExternalData
						// then passes to searchKeyword.
						return "";
					}
				}

			}
		} catch (Exception ex) {
		}
		// Null here means either nothing usable was found or the result was already delivered by a
		// route branch above.
		return null;
	}

	/**
	 * Handles "lat,lon[,name[,phone]]" and "lat,lon?query"; a point given before "?" takes
	 * precedence over the point inside q=.
	 */
	private Object parseGeoTag(String data) {
		try {
			String qSplit = "?";
			int pq = data.indexOf(qSplit);
			if (pq == -1) {
				// URL=geo:x+’,’+y+’,’+associativeString.
				String[] query = data.split(",");
				// Points without "?" are not range-checked, so "0,0,Name" still becomes a
				// POIObject at 0,0.
				if (query.length >= 3) {
					double x = MapUtils.str2Double(query[0].trim());
					double y = MapUtils.str2Double(query[1].trim());
					String name = query[2].trim();
					POIObject poIObject = new POIObject();
					poIObject.setLat((int) (x * 100000.0));
					poIObject.setLon((int) (y * 100000.0));
					poIObject.setName(name);
					if (query.length > 3) {
						poIObject.setPhone(query[3].trim());
					}
					return poIObject;
				}
				// A single part returns null, ending the geo branch with no callback.
				if (query.length == 2) {
					double x = MapUtils.str2Double(query[0].trim());
					double y = MapUtils.str2Double(query[1].trim());
					POIObject poIObject = new POIObject();
					poIObject.setLat((int) (x * 100000.0));
					poIObject.setLon((int) (y * 100000.0));
					return poIObject;
				}
			} else {
				// URL=geo:x,y?q=39.908293,116.397477(TY)&z=16
				String point = data.substring(0, pq);
				// Fewer than two parts before "?" throws, and the catch below turns that into
				// null.
				String[] pp = point.split(",");
				double x = MapUtils.str2Double(pp[0].trim());
				double y = MapUtils.str2Double(pp[1].trim());

				String httppart = data.substring(pq + qSplit.length());

				// With a usable point before "?", a name inside q= replaces the one after the
				// coordinates, while the address comes only from the fourth part.
				if (isValidPoint(x, y)) {
					// 按照?q=39.908293,116.397477(TY)&z=16来的
					String name = null;
					String addr = null;
					if (pp.length > 2) {
						name = pp[2];
					}
					if (pp.length > 3) {
						addr = pp[3];
					}
					// The q= coordinates are ignored here; only its name is taken.
					String[] query = parseQ(httppart);
					if (null != query) {
						name = query[2];
					}
					POIObject poIObject = new POIObject();
					poIObject.setLat((int) (x * 100000.0));
					poIObject.setLon((int) (y * 100000.0));
					poIObject.setZoom(parseZ(httppart));
					poIObject.setName(name);
					poIObject.setAddress(addr);
					return poIObject;
				}
				// Example: "0,0?q=Tiananmen" has no usable leading point and no usable q point, so
				// the name string is returned for a keyword search.
				String[] query = parseQ(httppart);
				if (null != query) {
					x = MapUtils.str2Double(query[0]);
					y = MapUtils.str2Double(query[1]);
					if (isValidPoint(x, y)) {
						POIObject object = new POIObject();
						object.setLat((int) (x * 100000.0));
						object.setLon((int) (y * 100000.0));
						object.setZoom(parseZ(httppart));
						object.setName(query[2]);
						return object;
					}
					// 按照geo:0,0?q=天安门广场来的，返回字符串信息，用于模糊查询
					return query[2];
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Shared by abgeo, abdest and abfavor: "lat,lon[,name[,address[,city]]]" or just "lat,lon"; no
	 * range check is made and a bad number returns null.
	 */
	private POIObject parseAbgeoTag(String data) {
		try {
			// URL=abgeo:x+’,’+y+’,’+associativeString.
			String[] query = data.split(",");
			if (query.length >= 3) {
				POIObject poIObject = new POIObject();
				float x = 0;
				float y = 0;
				String name = null;
				x = Float.parseFloat(query[0]);
				y = Float.parseFloat(query[1]);
				name = query[2];
				poIObject.setLat((int) (x * 100000.0));
				poIObject.setLon((int) (y * 100000.0));
				poIObject.setName(name);
				if (query.length > 3) {
					poIObject.setAddress(query[3]);
				}
				if (query.length > 4) {
					poIObject.setCity(query[4]);
				}
				return poIObject;
			}
			// A single part, or an empty string, falls through to null.
			if (query.length == 2) {
				POIObject poIObject = new POIObject();
				float x = 0;
				float y = 0;
				x = Float.parseFloat(query[0]);
				y = Float.parseFloat(query[1]);
				poIObject.setLat((int) (x * 100000.0));
				poIObject.setLon((int) (y * 100000.0));
				return poIObject;
			}

		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * 解析 mapbargeo:城市,关键字
	 * 
	 * @param data
	 *            城市与关键字，以逗号分隔
	 */
	public void ParseMapbarGeoTag(String data) {
		// 按照URL=马鞍山，赛富大厦来的
		try {
			// Sets mCity and mKeyword from the first two comma parts; extra parts are ignored.
			String[] query = data.split(",");
			if (query.length >= 2) {
				mCity = query[0];
				mKeyword = query[1];
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the address from each row of the contact URI; when several rows have a street or city,
	 * the last such row wins.
	 */
	private void parseContact(Uri externalData) {
		try {
			Cursor cursor = mContext.getContentResolver().query(externalData,
					null, null, null, null);

			if (null != cursor) {
				int count = cursor.getCount();
				if (count > 0) {
					// Columns are looked up by name; if one is missing, reading it throws and the
					// catch only logs, leaving mKeyword and mCity unset.
					int DATA4 = cursor.getColumnIndex("data4");
					int DATA7 = cursor.getColumnIndex("data7");
					cursor.moveToFirst();
					for (int counter = 0; counter < count; counter++) {
						// Both fields are overwritten from the same row, so a row with only a city
						// still replaces a street found in an earlier row.
						String streetAddr = cursor.getString(DATA4);
						String cityAddr = cursor.getString(DATA7);
						if (Utils.isStrAvail(streetAddr)
								|| Utils.isStrAvail(cityAddr)) {
							mKeyword = streetAddr;
							mCity = cityAddr;
						}
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Exception ex) {
			Log.e("tag", "Exception ex=" + ex.getMessage());
		}
	}

	/**
	 * Both values must be strictly positive; zero or negative coordinates, including the 0,0 used
	 * as a placeholder in geo links, count as invalid.
	 */
	private boolean isValidPoint(double x, double y) {
		if (x <= 0 || y <= 0)
			return false;
		return true;
	}

	/**
	 * POI 搜索回调
	 */
	public void onResult(Object data, int searchtype, int state) {
		// A non-200 state posts CONNECTION_FAILED but does not return, so the checks below still
		// run and may post a second message.
		if (state != 200) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(CONNECTION_FAILED);
			}
		}
		if (null != data) {
			switch (searchtype) {
			case 1: // 关键字搜索
				if (null != mHandler) {
					// An exact class-name match reads a POISearchResult through its iterator; any
					// other non-null data is cast straight to a list of results.
					List<Object> outerObjList = new ArrayList<Object>();
					if ("com.ellaza.android.search.poi.POISearchResult".equals(
							data.getClass().getName().trim())) {
						POISearchResult searchRet = (POISearchResult) data;
						if (null != searchRet) {
							while (searchRet.hasNext()) {
								outerObjList.add(searchRet.getNext());// 转换searchResult中的数据项
							}

						}
					} else {
						outerObjList = (List<Object>) data;
					}

					// An empty list posts GET_DATA_ERROR; search types other than 1 with non-null
					// data post nothing.
					if (outerObjList.size() == 0) {
						if (null != mHandler) {
							mHandler.sendEmptyMessage(GET_DATA_ERROR);
						}
						return;
					}
					Message msg = Message.obtain();
					msg.what = GET_DATA_SUCCEED;
					msg.obj = outerObjList;
					mHandler.sendMessage(msg);
				}
				break;
			}
		} else {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(GET_DATA_ERROR);
			}
		}
	}

	/**
	 * 定位回调
	 */
	public void onLocationChanged(Location location) {
		// Only the first positive fix while mLocationIndex is 0 starts the pending keyword search;
		// later fixes are ignored until mHandler resets the counter.
		if (mLocationIndex == 0) {
			mLocation = location;
			if (null != mLocation && mLocation.getLatitude() > 0
					&& mLocation.getLongitude() > 0) {
				onRequestStateChanged(STATE_LOCATION_END);
				// Counting before the search means any further updates arriving while it runs do
				// not start a second search.
				mLocationIndex++;
				getMyPosition(location);
				mPoiSearcher.searchPoiByKeyword(mKeyword, mCity, mLat, mLon,
						"0", "1", true);

				onRequestStateChanged(STATE_REQUEST_DATA_START);
			}
		}
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 得到当前城市
	 */
	private void getMyPosition(Location location) {
		// The city is filled only when still empty: from the "city" extra of the fix, or a fixed
		// default city when there are no extras; a bundle without that key leaves mCity null.
		if (!Utils.isStrAvail(mCity) && null != location) {
			Bundle bundle = location.getExtras();
			if (null != bundle) {
				mCity = bundle.getString("city");
			} else {
				mCity = "北京市";
			}
		}
		// Callers always pass a non-null location; the fix is converted to the same 1e-5 degree
		// units as POI coordinates.
		mLat = (int) (location.getLatitude() * 100000.0);
		mLon = (int) (location.getLongitude() * 100000.0);
	}

	/**
	 * 搜索关键字
	 */
	private void searchKeyword(String keyword) {
		// With a usable stored location the search runs now; otherwise the keyword is saved in
		// mKeyword and onLocationChanged starts it after the first positive fix.
		if (mLocation != null
				&& isValidPoint(mLocation.getLatitude(),
						mLocation.getLongitude())) {
			getMyPosition(mLocation);
			mPoiSearcher.searchPoiByKeyword(keyword, mCity, mLat, mLon, "0",
					"1", true);
			onRequestStateChanged(STATE_REQUEST_DATA_START);
		} else {
			// Each call in this branch creates a new CellLocationProvider and registers this
			// object as its listener.
			mKeyword = keyword;
			mCellLocationProvider = new CellLocationProvider(mContext);
			mCellLocationProvider.enableLocation();
			mCellLocationProvider.addLocationListener(this);
			onRequestStateChanged(STATE_LOCATION_START);
		}
	}

	private void searchPoiByKeyword(String keyword) {
		// Used only for contact addresses: the city comes from the saved "my_position_city"
		// preference, with a default city, and -1 is sent for both coordinates.
		if (StringUtil.isNull(mCity)) {
			mCity = PreferenceManager.getDefaultSharedPreferences(mContext)
					.getString("my_position_city", "北京市");
		}
		mPoiSearcher
				.searchPoiByKeyword(keyword, mCity, -1, -1, "0", "1", true);
		onRequestStateChanged(STATE_REQUEST_DATA_START);
	}

	/**
	 * 请求数据状态变化. <br>
	 * 
	 * @param status
	 *            状态，目前有STATE_LOCATION_START,STATE_LOCATION_END,
	 *            STATE_REQUEST_DATA_START
	 *            ,STATE_REQUEST_DATA_END四个可以选择，具体的含义请查看关键字得字面意思
	 */
	public abstract void onRequestStateChanged(int status);

	/**
	 * Runs on the thread that built this object, so the abstract callbacks and toasts happen
	 * there; the flags checked below must be set before the matching search result arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_DATA_SUCCEED:
				// First result of the two-search flow: keep it as the start list and start the
				// destination search, which waits for a new fix when no valid location is stored.
				if (isStartPois) {
					sObj = (List<Object>) msg.obj;
					isStartPois = false;
					if (isEndPois) {
						// Resetting mLocationIndex lets the next location fix start the
						// destination search, since the first fix already used the counter.
						if (null == mLocation
								|| !isValidPoint(mLocation.getLatitude(),
										mLocation.getLongitude())) {
							mLocationIndex = 0;
						}
						searchKeyword(end_name);
						isEndPois = false;
					}
				} else if (isStartExsit) {
					// Destination was known from the URI; this result is the start list, so both
					// lists can be reported now.
					isStartExsit = false;
					onRequestStateChanged(STATE_REQUEST_DATA_END);
					sObj = (List<Object>) msg.obj;
					onResponseDataFromExternal(mScheme, sObj, eObj, mMethod);
				} else {
					// Default case: the result is the destination list, reported with any start
					// list gathered earlier, which is empty for single-point searches.
					onRequestStateChanged(STATE_REQUEST_DATA_END);
					eObj = (List<Object>) msg.obj;
					onResponseDataFromExternal(mScheme, sObj, eObj, mMethod);
				}
				break;
			// Both failure messages end the request state and show a toast; the two-point flags
			// are not cleared.
			case CONNECTION_FAILED:
				onRequestStateChanged(STATE_REQUEST_DATA_END);
				Toast.makeText(mContext, "网络连接失败！", 3000)
						.show();
				break;
			case GET_DATA_ERROR:
				onRequestStateChanged(STATE_REQUEST_DATA_END);
				Toast.makeText(mContext, "服务器连接失败！", 3000)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 外部数据解析完成的回调
	 */
	public abstract void onResponseDataFromExternal(int scheme,
			List<Object> stObj, List<Object> obj, int method);
}
