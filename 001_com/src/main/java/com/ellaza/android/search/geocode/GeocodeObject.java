/*
 * Both fields start null and are set independently, so a reader must check which one holds the
 * answer.
 */
package com.ellaza.android.search.geocode;

import com.ellaza.android.search.poi.POISearchResult;

import java.util.List;

/**
 * 地名检索的结果：命中的POI，没有命中时为可选的城市列表
 */
public class GeocodeObject {
	private POISearchResult poiSearchResult;
	private List<String> cityList;

	public void setPoiSearchResult(POISearchResult poiSearchResult) {
		this.poiSearchResult = poiSearchResult;
	}
	public void setCityList(List<String> cityList) {
		this.cityList = cityList;
	}
}
