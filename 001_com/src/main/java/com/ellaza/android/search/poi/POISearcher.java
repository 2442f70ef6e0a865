package com.ellaza.android.search.poi;

import android.graphics.Point;

import com.ellaza.android.search.SearcherListener;

/**
 * Common entry point for POI searches; results arrive through the listener set with
 * setOnResultListener.
 */
public interface POISearcher {
	/**
	 * 设置网址
	 * @param url
	 */
	void searchSetUrl(String url);
	/**
	 * 获取网址
	 * @return
	 */
	String searchGetUrl();
	/**
	 * 查询城市列表
	 */
	void searchCityList();
	/**
	 * 按字母索引查询城市列表
	 */
	void searchAlphabetCityList();
	/**
	 * 搜索城市名
	 * @param cityName
	 */
	void searchCityID(String cityName);	
	/**
	 * 查询周边类型列表
	 */
	void searchNearTypeList();
	/**
	 * 查周边类型
	 * @param kw
	 * @param cityid
	 * @param mCurrentpageNumber
	 * @param mPageSize
	 * @param lon
	 * @param lat
	 * @param isLocalSearch
	 */
	void searchNearPoiByType(String kw,String cityid,int mCurrentpageNumber,int mPageSize,String lon,String lat,boolean isLocalSearch);
	/**
	 *  查周边有无
	 * @param kw
	 * @param cityid
	 * @param mCurrentpageNumber
	 * @param mPageSize
	 * @param lon
	 * @param lat
	 * @param isLocalSearch
	 */
	void searchNearPoiByKeyword(String kw,String cityid,int mCurrentpageNumber,int mPageSize,String lon,String lat,boolean isLocalSearch);
	/**
	 * 搜索关键字
	 * @param kw
	 * @param cityid
	 * @param mCurrentpageNumber
	 * @param mPageSize
	 * @param lon
	 * @param lat
	 * @param isLocalSearch
	 */
	void searchPoiByKeyword(String kw,String cityid,int mCurrentpageNumber,int mPageSize,String lon,String lat,boolean isLocalSearch);
	/**
	 * 搜索关键字上一页
	 * @param isLocalSearch
	 */
	void searchPoiByKeywordPreviousPage(boolean isLocalSearch);
	/**
	 * 搜索关键字下一页
	 * @param isLocalSearch
	 */
	void searchPoiByKeywordNextPage(boolean isLocalSearch);
	/**
	 * id索引
	 * @param id
	 * @param cityId
	 */
	void searchPoiById(String id, String cityId);
	/**
	 * 常用关键字
	 */
	void searcherPoiCommonKeyword();
	/**
	 * 标签搜索poi
	 *  @param keyword
	 *  @param cityID
	 * @param mCurrentpageNumber
	 * @param mPageSize
	 * @param isLocalSearch
	 */
	void searchPoiByLabel(String keyword, String cityID,int mCurrentpageNumber,int mPageSize,boolean isLocalSearch);
	/**
	 * 终止/ 停止搜索
	 */
	void cancel();
	/**
	 * 设置查询参数
	 * @param index
	 * @param params
	 */
	void setParams(int index, int params);
	/**
	 * 设置回调,结果监听器
	 * @param listener
	 */
	void setOnResultListener(SearcherListener listener);
	/**
	 * 逆地理编码查询当前位置
	 * @param pt
	 * @param isLocalSearch
	 */
	void getInverseGeocoding(Point pt, boolean isLocalSearch);


}
