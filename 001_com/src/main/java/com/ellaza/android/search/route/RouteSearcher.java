package com.ellaza.android.search.route;

import com.ellaza.android.search.SearcherListener;

/**
 * 路径规划接口。
 * 缺省实现见：{@link com.ellaza.android.search.route.RouteSearcherImpl}
 */
public interface RouteSearcher {

	/**
	 * 设置结果监听器
	 * @param listener
	 */
	void setOnResultListener(SearcherListener listener);

	/**
	 * 驾车路线规划
	 */
	void searchRoute(String city, String startName, String endName, int startLat, int startLon, int desLat, int desLon, int option, int mapHeight, int mapWidth);

	/**
	 * 意见反馈
	 */
	void searchOpinionFeedback(String option, String system, String mobel, String version, String uid, String mobleName, String softwareVersion,
			String dataVersion, String feedbackType, String Result, String cityCode, String address, String tel, String Comment, String location, String img,
			String requestType);

	/**
	 * 取消操作
	 */
	void cancel();
}
