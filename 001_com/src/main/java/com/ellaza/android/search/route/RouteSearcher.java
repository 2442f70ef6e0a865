package com.ellaza.android.search.route;

import com.ellaza.android.search.SearcherListener;

/**
 * 路径规划接口
 */
public interface RouteSearcher {

	void setOnResultListener(SearcherListener listener);

	void searchRoute(String city, String startName, String endName, int startLat, int startLon, int desLat, int desLon, int option, int mapHeight, int mapWidth);

	void searchOpinionFeedback(String option, String system, String mobel, String version, String uid, String mobleName, String softwareVersion,
			String dataVersion, String feedbackType, String Result, String cityCode, String address, String tel, String Comment, String location, String img,
			String requestType);

	void cancel();
}
