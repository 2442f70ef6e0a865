/*
 * Sets up the native map environment and the POI query engine, then builds category lists from the
 * native POI type tree and city lists from the world-region tree. initSearchPath must run first:
 * it creates cityMap, initialises NativeEnv and PoiQuery, registers a POISearcherImpl callback and
 * fills typeList. Name-to-ID lookups depend on cityMap, which getAlphabetCity fills as a side
 * effect. All state is static, so every caller shares the same cached lists.
 */
package com.ellaza.android.search.offline;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.search.poi.PoiCityObj;
import com.ellaza.mapdal.DistrictInfo;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;
import com.ellaza.poiquery.PoiType;
import com.ellaza.poiquery.PoiTypeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此类为本地搜索初始化工具
 * 
 */
public class MPoiSearcher {
	/**
	 * Maps a city name to its region ID. It is null until initSearchPath creates it, and
	 * getCityMap and getAlphabetCity dereference it, so they need that call first.
	 */
	private static HashMap<String, Integer> cityMap;
	
	private static List<PoiCityObj> cityList;
	/**
	 * The kind that cityList was built for. It is only meaningful while cityList is non-null.
	 */
	private static int cityListKind;
	private static List<PoiCityObj> alphabetCityList;
	private static String DEFAULT_MAPBAR_PATH = "/sdcard/mapbar/";
	public static List<InfoTypeObject> typeList;
	private static boolean mInit = false;
	/**
	 * Set only when initSearchPath gets a positive pageS; otherwise it keeps its earlier value,
	 * which starts at 0.
	 */
	public static int pageSize;// 每页显示多少条

	protected static boolean isInit() {
		return mInit;
	}

	private static String[] alphabet = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	public static HashMap<String, Integer> getCityMap(){
		// An empty map is filled lazily: getAlphabetCity populates cityMap as a side effect, and
		// its returned list is discarded here.
		if(cityMap.isEmpty())
			getAlphabetCity();
		return cityMap;
	}
	/**
	 * 须在自己client的OnCreate()方法中初始化(或者第一次查询时初始化)
	 * 
	 * @param strPath
	 *            地图盘所在地址(为空时使用默认地址)
	 * @param cxt
	 *            地图广播的适配环境
	 * @param strAppFlag
	 *            应用特征字符串
	 * @param dis
	 *            地图广播的适配环境的屏幕显示信息(未使用)
	 */
	
	public static void initSearchPath(String strPath, Context cxt,
			String strAppFlag, Display dis,boolean is_routeOffline,int pageS,int maxResultNum) {
		cityMap=new HashMap<String, Integer>();
		// A null or whitespace-only path falls back to the default map directory.
		if (strPath == null || "".equals(strPath.trim())) {
			strPath = DEFAULT_MAPBAR_PATH;
		}

		DisplayMetrics metric = new DisplayMetrics();
		int dip= metric.densityDpi;
		
		NativeEnv.init(cxt, strPath, strAppFlag, dip);// 地图盘地址，屏幕DPI信息，插件名称初始化地图SDK
		PoiQueryInitParams poiParam = new PoiQueryInitParams();
		// Non-positive page size or result limit leave the engine's own defaults in poiParam.
		if(pageS>0){
			pageSize=pageS;
			poiParam.pageSize = pageSize;// 每页返回的结果条数
		}
		
		if(maxResultNum > 0){
			poiParam.maxResultNumber = maxResultNum;
		}
		
		if (is_routeOffline) {
			poiParam.mode = 1;
		} else {
			poiParam.mode = 0;
		}
		
		// An init failure is only printed; the singleton below is still configured and given the
		// callback.
		try {
			PoiQuery.getInstance().init(poiParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PoiQuery pq = PoiQuery.getInstance();

		pq.setQueryParams(4, 10000);
		pq.setQueryParams(7, 0);
		// Unlike poiParam.maxResultNumber, this passes maxResultNum even when it is zero or
		// negative.
		pq.setQueryParams(3, maxResultNum);// 单次搜索条数
		pq.setCallback(new POISearcherImpl(cxt));
		// getTypeList only builds the list when typeList is null, so a repeated init keeps the
		// list from the first call.
		typeList = getTypeList();
	}

	public static void initSearchPath(String strPath, Context cxt, Display dis,boolean is_routeOffline,int pageS,int maxResultNum) {
		// This overload uses the application's label as the app flag string.
		String strAppFlag = cxt.getApplicationInfo()
				.loadLabel(cxt.getPackageManager()).toString();
		initSearchPath(strPath, cxt, strAppFlag, dis,is_routeOffline,pageS,maxResultNum);
	}

	/**
	 * 获取导航搜索的类型小分类列表
	 * 
	 * @return 类型小分类列表
	 * 
	 */
	public static List<InfoTypeObject> getNaviType() {
		PoiTypeManager ptm = PoiTypeManager.getInstance();
		List<InfoTypeObject> childrenList = new ArrayList<InfoTypeObject>();
		// Walks the top-level types; getFirstChild and getNextSibling return 0xFFFF when there are
		// no more. Final top-level types are skipped here and are returned by getNaviTypeHot
		// instead. The result is a flat list of second-level types, each carrying its third-level
		// types as children.
		int nextID = ptm.getFirstChild(ptm.getRoot());
		while (nextID != 0xFFFF) {
			PoiType poiType = ptm.getObjectById(nextID);
			if(!poiType.isFinal){ 
			int sonTypeID = ptm.getFirstChild(nextID);
			
			while (sonTypeID != 0xFFFF) {
				PoiType sonType = ptm.getObjectById(sonTypeID);
				InfoTypeObject childrenObj = new InfoTypeObject();
				childrenObj.setTypeName(sonType.name);
				childrenObj.setTypeCode(String.valueOf(sonType.id));
				// The expand flag is "0" for a final (leaf) type and "1" for one that has
				// children.
				childrenObj.setExpandFlag(sonType.isFinal ? "0" : "1");
				List<InfoTypeObject> seconList = new ArrayList<InfoTypeObject>();
				if (!sonType.isFinal) {
					int seconTypeID = ptm.getFirstChild(sonTypeID);
					while (seconTypeID != 0xFFFF) {
						PoiType seconType = ptm.getObjectById(seconTypeID);
						InfoTypeObject seconObj = new InfoTypeObject();
						seconObj.setTypeName(seconType.name);
						seconObj.setTypeCode(String.valueOf(seconType.id));
						seconObj.setExpandFlag(seconType.isFinal ? "0" : "1");
						seconList.add(seconObj);
						seconTypeID = ptm.getNextSibling(seconTypeID);
					}
				}
				childrenObj.setChildren(seconList);
				childrenList.add(childrenObj);
				sonTypeID = ptm.getNextSibling(sonTypeID);
			}
			
			}
			nextID = ptm.getNextSibling(nextID);
		}
		return childrenList;
	}
	
	/**
	 * 获取导航搜索的类型大分类列表（热点类型）
	 * 
	 * @return 类型大分类列表（热点类型）
	 * 
	 */
	public static List<InfoTypeObject> getNaviTypeHot() {
		PoiTypeManager ptm = PoiTypeManager.getInstance();
		List<InfoTypeObject> childrenList = new ArrayList<InfoTypeObject>();
		int nextID = ptm.getFirstChild(ptm.getRoot());

		while (nextID != 0xFFFF) {
			PoiType poiType = ptm.getObjectById(nextID);
			// Only final top-level types are kept, so every entry's expand flag ends up "0".
			if(poiType.isFinal){
			InfoTypeObject headsObj=new InfoTypeObject();
			headsObj.setTypeName(poiType.name);
			headsObj.setTypeCode(String.valueOf(poiType.id));
			headsObj.setExpandFlag(poiType.isFinal ? "0" : "1");
			childrenList.add(headsObj);
			}
			nextID = ptm.getNextSibling(nextID);
		}
		return childrenList;
	}

	/**
	 * 传递城市名称，获取其在索引表中的ID
	 * 
	 * @param city
	 *            要搜索的城市名
	 * @return 城市ID，找不到时为-1
	 */
	public static int getIndexByName(String city) {
		int i = -1;
		try {
			// An unknown name yields a null Integer, whose unboxing throws; the catch turns that,
			// or a null cityMap, into -1.
			i = cityMap.get(city);
		} catch (Exception e) {
		}
		return i;
	}
	/**
	 * 获取导航搜索的类型小分类列表
	 * 
	 * @return 类型小分类列表
	 * 
	 */
	public static List<InfoTypeObject> getTypeList() {
		if (typeList == null) {
			typeList = getNaviType();
		}
		return typeList;
	}

	/**
	 * 获取城市列表（首次调用后缓存）
	 * 
	 * @param kind
	 *            上级城市（省市）ID，为-1时返回空列表
	 * 
	 * @return 城市列表
	 */
	public static List<PoiCityObj> getCity(int kind) {
		// The result is cached for the last kind requested; a call with another id rebuilds it.
		if (cityList == null || cityListKind != kind) {
			cityList = getCityList(kind);
			cityListKind = kind;
		}
		return cityList;
	}

	/**
	 * 获取导航搜索的城市列表
	 * 
	 * @return 城市列表（根据首字母分类）
	 * 
	 */
	public static List<PoiCityObj> getAlphabetCityList() {
		if (alphabetCityList == null) {
			alphabetCityList = getAlphabetCity();
		}
		return alphabetCityList;
	}
	/**
	 * 获取指定城市（省市）的下级城市列表，传-1时返回空列表
	 * 
	 * @return list 城市列表
	 */
	public static List<PoiCityObj> getCityList(int id) {
		List<PoiCityObj> provinceList = new ArrayList<PoiCityObj>();
		// Returns an empty list for -1 without touching WmrObject.
		if (id == -1) {
			return provinceList;
		}
		WmrObject rootobj = new WmrObject(id);

		int childId = rootobj.getFirstChildId();
		// Region child IDs end at -1, unlike the 0xFFFF sentinel of the type tree.
		while (childId != -1) {
			WmrObject childObj = new WmrObject(childId);
			PoiCityObj province = new PoiCityObj();
			province.setName(childObj.chsName);
			province.setPoint(childObj.pos);
			province.setCityCode(childObj.getId());
			province.setSpecialAdmin(childObj.specialAdmin);
			// Attaches whatever the static cityList holds at this moment; when called from getCity
			// that is the previous request's list, or null on the first call.
			province.setCityList(cityList);
			provinceList.add(province);
			childId = childObj.getNextSiblingId();
		}
		return provinceList;
	}

	/**
	 * 用字母索引方式获取省份列表
	 * 
	 * @return list 索引列表
	 */
	public static List<PoiCityObj> getAlphabetCity() {
		WorldManager wmr = WorldManager.getInstance();
		List<PoiCityObj> provinceList = new ArrayList<PoiCityObj>();

		int rootId = wmr.getRoot();
		DistrictInfo difo = wmr.getPedObjArray(rootId);
		int[] cityID = difo.ids;
		int[] index = difo.index;
		// The comma-separated names run parallel to ids, so position j gives both a name and its
		// ID.
		String[] province = difo.cityNames.split(",");
		int start = 0;
		// index[i] 为以第 i 个字母开头的城市在列表中的结束位置
		for (int i = 0; i < index.length; i++) {
			int end = index[i];
			// A letter with no cities is skipped without moving start. For example, with index {3,
			// 0, 5}, A gets entries 0–2, B gets none and C gets entries 3–4.
			if (end <= 0) {
				continue;
			}
			String ABC = alphabet[i];
			for (int j = start; j < end; j++) {
				PoiCityObj cityObj = new PoiCityObj();
				cityObj.setName(province[j]);
				cityObj.setCityCode(cityID[j]);
				cityObj.setFirst(ABC);
				// A duplicate name overwrites the earlier entry, so the map keeps the last ID
				// seen.
				cityMap.put(province[j], cityID[j]);
				provinceList.add(cityObj);
			}
			start = end;
		}
		return provinceList;
	}

	/**
	 * 获取城市或省市的详细信息
	 * 
	 * @param id
	 *            城市（省市）ID
	 * @return 城市或省市信息
	 * 
	 */
	public static PoiCityObj getCityDetail(int id) {
		// Reads a single region by ID; unlike getCityList, it attaches no city list.
		PoiCityObj cityObj = new PoiCityObj();
		WmrObject wmrObj = new WmrObject(id);
		cityObj.setName(wmrObj.chsName);
		cityObj.setPoint(wmrObj.pos);
		cityObj.setCityCode(wmrObj.getId());
		cityObj.setSpecialAdmin(wmrObj.specialAdmin);
		return cityObj;
	}
}
