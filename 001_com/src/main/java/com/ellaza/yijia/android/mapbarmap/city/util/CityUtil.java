/*
 * Loads and caches the city lists for the city page. A background thread reads the hot-city
 * string, then asks POI searchers for an alphabetical city list and a province list, and reports
 * success or failure to a Handler. The results live in static fields (allNoPCityList, listSelect,
 * ProvinceCityList, cityProMap). The getters hand these out directly and destroy() drops them, so
 * callers should read them only after the success message and before destroy(). The lists are
 * filled inside searcher callbacks, so their contents depend on when the searchers deliver
 * results. Search history is passed straight through to SuggestionProviderUtil.
 */
package com.ellaza.yijia.android.mapbarmap.city.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.offline.MPoiSearcher;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.search.poi.PoiCityObj;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 城市工具类
 */
public class CityUtil {

    /**
     * Preference key under which the hot-city string is written when it has to be read from the
     * bundled file.
     */
    public static final String CITYSTRING_HOT_KEY = "hotcity_9";
    /**
     * 加载本地数据文件地址
     */
    public static final String LOCAL_CITY_HOT_ADDRESS = "city/hotcity.txt";
    /**
     * 自动更新成功消息
     */
    public final static int HANDLER_MESSAGE_UPDATE_SUCCESS = 1;
    /**
     * 加载失败消息
     */
    public final static int HANDLER_MESSAGE_LOAD_FILD = 3;
    /**
     * 字母表
     */
    public final static String[] LETTERS = new String[] { "A ", "B ", "C ", "D ",
            "E ", "F ", "G ", "H ", " I ", "J ", "K ", "L ", "M ", "N ", "O ", "P ", "Q ", "R ", "S ",
            "T ", "U ", "V ", "W", "X ", "Y ", "Z " };
    /**
     * 所有地级市
     */
    private static List<CityInfo> allNoPCityList;
    /**
     * 省级市
     */
    private static List<CityInfo> ProvinceCityList;
    /**
     * 城市和省份的对应关系
     */
    private static HashMap<String,String> cityProMap = new HashMap<String,String>();
    /**
     * 每个字母开始的城市的下标
     */
    private static HashMap<String, Integer> listSelect;
    /**
     * 加载城市页面数据
     * @param mContext
     * @param mHandler
     */
    public static void getDataFromLocal(final Context mContext, final Handler mHandler){
        // Loading runs off the calling thread and reports back only as Handler messages 1
        // (success) or 3 (failure); mHandler may be null, and the caller then gets no signal at
        // all.
        new Thread(){
            @Override
            public void run() {
                SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(mContext);
                // Reads a stored hot-city string; when StringUtil.isNull reports it empty, the
                // bundled city/hotcity.txt is read instead and saved to preferences.
                String hotStr = sp.getString("CITYSTRING_HOT_KEY", "");
                if (StringUtil.isNull(hotStr)) {
                    // 从本地读取热门城市数据
                    hotStr = Utils.getDataFromLoacl(mContext, LOCAL_CITY_HOT_ADDRESS);
                    // 将数据存入Preferences
                    SharedPreferences.Editor edit =  sp.edit();
                    edit.putString(CITYSTRING_HOT_KEY, hotStr);
                    // commit() writes synchronously, which only blocks this worker thread.
                    edit.commit();
                }
                try {
                    // Any exception from either loader jumps to the outer catch, so the success
                    // message is sent only when both return normally.
                    getNoProvineCity(mContext, hotStr);
                    getProvinceCityList(mContext);
                    // An interrupted sleep is only logged; the success message is still sent
                    // afterwards.
                    try {
                        // 等待一下
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(mHandler != null){
                        mHandler.sendEmptyMessage(HANDLER_MESSAGE_UPDATE_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mHandler != null){
                        mHandler.sendEmptyMessage(HANDLER_MESSAGE_LOAD_FILD);
                    }
                }
            }
        }.start();
    }
    /**
     * 添加城市到搜索历史
     */
    public static void insertCityHistory(Context mContext, CityInfo mCityInfo) {
        // Records the city by name and location in the suggestion store; mCityInfo must be
        // non-null because its getters are called directly.
        SuggestionProviderUtil.insertSuggestion(mContext, mCityInfo.getName(), 1, mCityInfo.getLocation());
    }
    /**
     * 获取城市搜索历史
     * @return 城市搜索历史
     */
    public static List<CityInfo> getCityHistoryList(Context mContext) {
        // Passes null as the second argument and returns whatever list SuggestionProviderUtil
        // builds.
        return SuggestionProviderUtil.getHistoryCityList(mContext, null);
    }
    /**
     * 按字母顺序加载所有地级市
     */
    private static void getNoProvineCity(final Context mContext,String hotCityStr)
            throws JSONException {
        // Both collections are replaced on each call, so a reload drops earlier results and the
        // letter index is rebuilt to match the new list.
        listSelect = new HashMap<String, Integer>();
        allNoPCityList = new ArrayList<CityInfo>();
        if (!StringUtil.isNull(hotCityStr)) {
            hotCityStr.split(",");
        }
        com.ellaza.android.search.poi.POISearcher mPoiSearcher= new POISearcherImpl(mContext);
        mPoiSearcher.setOnResultListener(new SearcherListener(){
            @Override
            public void onResult(Object result, int arg1, int arg2) {
                switch (arg1) {
                    // Only result code 241 is handled, and other codes leave the list empty. Each
                    // PoiCityObj becomes a CityInfo with name, city code and first letter,
                    // appended in the order the searcher returns them.
                    case 241:
                        List<PoiCityObj> cityList = (List<PoiCityObj>) result;
                        if (cityList != null) {
                            for (int i = 0; i < cityList.size(); i++) {
                                CityInfo cityinfo = new CityInfo(
                                        cityList.get(i).getName(),
                                        cityList.get(i).getCityCode(), cityList.get(i)
                                        .getFirst());
                                cityinfo.getName();
                                allNoPCityList.add(cityinfo);
                            }
                        }
                        // Second pass: the first city seen for each upper-cased initial has its
                        // index stored in listSelect and its letter marked with a trailing "0" to
                        // flag the start of that letter's group. For initials a, a, b the index is
                        // A→0 and B→2, and the letters become "A0", "A", "B0". The index only
                        // points at a contiguous block when the searcher returns cities grouped by
                        // letter.
                        HashMap<String, Boolean> letterIsIn = new HashMap<String, Boolean>();
                        for (int index = 0; index < allNoPCityList.size(); index++) {
                            // A city whose first letter is null throws on toUpperCase; the catch
                            // logs it and moves on, so one bad entry does not stop the pass.
                            try {
                                CityInfo cInfo = allNoPCityList.get(index);
                                String firstLetter = cInfo.getFirstLetter().toUpperCase();
                                if (!StringUtil.isNull(firstLetter)) {
                                    boolean isIn = false;
                                    if (letterIsIn.containsKey(firstLetter)) {
                                        isIn = letterIsIn.get(firstLetter);
                                    }
                                    if (!isIn) {
                                        letterIsIn.put(firstLetter, true);
                                        // 记录每个字母开始的城市的下标，以便后面滚动侧边索引列表的时候，使用。
                                        listSelect.put(firstLetter, index);
                                        firstLetter = firstLetter + "0";
                                    }
                                    cInfo.setFirstLetter(firstLetter);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                }
            }

        });
        // Starts the alphabetical search; the listener above fills allNoPCityList when result 241
        // arrives.
        mPoiSearcher.searchAlphabetCityList();
    }

    // 获取省对应的城市
    private static void getProvinceCityList(final Context mContext)
            throws JSONException {
        // The list always starts with a "全国" entry flagged as special administration, so real
        // province entries begin at index 1.
        ProvinceCityList = new ArrayList<CityInfo>();
        CityInfo city =new CityInfo();
        city.setName("全国");
        city.setSpecialAdmin(true);
        ProvinceCityList.add(city);
        com.ellaza.android.search.poi.POISearcher mPoiSearcher= new POISearcherImpl(mContext);
        mPoiSearcher.setOnResultListener(new SearcherListener(){
            @Override
            public void onResult(Object result, int arg1, int arg2) {
                switch (arg1) {
                    // Only result code 237 is handled; any other code adds nothing beyond the "全国"
                    // entry.
                    case 237:
                        List<PoiCityObj> List = (List<PoiCityObj>) result;
                        if(List!=null)
                        {
                            for (int i = 0; i < List.size(); i++) {
                                CityInfo provinceinfo = new CityInfo(
                                        List.get(i).getName(), List.get(i).getCityCode(),null);

                                provinceinfo.setSpecialAdmin(List.get(i).isSpecialAdmin());
                                // Special administrative entries map to themselves in cityProMap
                                // and get no child list.
                                if (provinceinfo.getSpecialAdmin()) {
                                    cityProMap.put(provinceinfo.getName(),
                                            provinceinfo.getName());
                                }
                                provinceinfo.setPoint(List.get(i).getPoint());
                                if (!provinceinfo.getSpecialAdmin()) {
                                    // For other provinces the child cities are fetched by the
                                    // province's city code. Each child is added to the province
                                    // and mapped to the province name in cityProMap, so a later
                                    // city with the same name overwrites the earlier mapping.
                                    List<PoiCityObj> onelist =  MPoiSearcher
                                            .getCityList(provinceinfo.getCityCode());
                                    if (onelist != null && onelist.size() > 0) {
                                        List<CityInfo> cityList = new ArrayList<CityInfo>();

                                        for (int j = 0; j < onelist.size(); j++) {
                                            CityInfo cityinfo = new CityInfo(onelist
                                                    .get(j).getName(), onelist.get(j)
                                                    .getCityCode(), null);
                                            cityinfo.setPoint(onelist.get(j).getPoint());

                                            cityList.add(cityinfo);
                                            cityProMap.put(cityinfo.getName(),
                                                    provinceinfo.getName());
                                        }
                                        provinceinfo.setChildCityList(cityList);

                                    }
                                }
                                // Every province is added, even when its child lookup returns null
                                // or an empty list.
                                ProvinceCityList.add(provinceinfo);

                            }
                        }
                        break;
                }

            }

        });
        // Starts the province search; the listener above appends to ProvinceCityList and
        // cityProMap when result 237 arrives.
        mPoiSearcher.searchCityList();
    }
    /**
     * 释放城市数据
     */
    public static void destroy() {
        allNoPCityList = null;
        ProvinceCityList = null;
        // cityProMap is replaced rather than nulled, so getProvinceByCity keeps working and
        // returns null. Nothing else clears it, so entries from repeated loads accumulate until
        // this call.
        cityProMap = new HashMap<String,String>();
        listSelect = null;
    }
    /**
     * 获取所有城市的集合
     */
    public static List<CityInfo> getAllNoPCityList() {
        // Returns the live list itself; it is null before a load or after destroy().
        return allNoPCityList;
    }
    /**
     * 每个首字母对应的城市下标
     */
    public static HashMap<String, Integer> getListSelect() {
        // Keys are upper-cased initials mapped to the index of their first city in
        // getAllNoPCityList(); null before a load or after destroy().
        return listSelect;
    }
    /**
     * 获取 省-城市
     */
    public static List<CityInfo> getprovinceCityList() {
        // Returns the live list, starting with the "全国" entry; null before a load or after
        // destroy().
        return ProvinceCityList;
    }
    /**
     * 根据城市获取所属省份
     */
    public static String getProvinceByCity(String city) {
        // Returns null for any name not loaded into the map.
        return cityProMap.get(city);
    }
    /**
     * 判断城市权限
     *
     * @return true:有权限。false:无权限
     */
    public static boolean isCityAuthorized(String cityCode) {
        return true;
    }
}
