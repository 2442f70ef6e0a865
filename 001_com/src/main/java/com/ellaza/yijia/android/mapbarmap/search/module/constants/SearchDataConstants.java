/*
 * Kinds of result list, and the bundle keys under which search results, paging figures and a
 * result code come back.
 */
package com.ellaza.yijia.android.mapbarmap.search.module.constants;

public class SearchDataConstants {

	/**
	 *result 搜索结果的类型
	 *
	 */
	public enum SCH_RESULT_LIST_TYPE {
		oneStation,
		oneBusLine,
		stationAndBus,
		totalPoi,
		gaspricePoi,
		init_value
	}
	public static final String TOTAL_COUNT  = "total_count";

	public static final String PAGE_SIZE  	= "page_size";

	public static final String PAGE_INDEX  	= "page_index";

	/**
	 * refreshData reads this when the data list is empty. A value of 200 there means the search
	 * matched nothing.
	 */
	public static final String RESULT  	= "result";
	
	public static final String DATA  	= "data";
}
