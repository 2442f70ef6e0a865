/*
 * Numeric codes and defaults for search: page-move codes, search-type codes and the paging values
 * each new query starts with.
 */
package com.ellaza.yijia.android.mapbarmap.search.module.constants;

public class SearchConstantsValue {
	

	public static final boolean IS_FIRST  = true;

	public static final int PAGE_NEXT_PAGE  = 11;
	
	public static final int PAGE_PREVIOUS_PAGE  = 12;

	public static final int SEARCH_ONLINE_GASPOI  = 9;
	public static final int SEARCH_OFFLINE_GASPOI  = 10;

	public static final int SEARCH_TYPE_STATION  = 7;

	public static final int SEARCH_TYPE_BUSLINE  = 8;

	public static final int SEARCH_TYPE_POI_DETAIL_TYPE  = 6;

	public static final int SEARCH_TYPE_RESULT_TYPE = 4;

	public static final int SEARCH_TYPE_NEARY_TYPE = 3;

	public static final int SEARCH_TYPE_NEARY_KEYWORD = 2;

	public static final int SEARCH_TYPE_KEYWORD = 1;
	
	/**
	 * doSearch sends this as the page index and PAGE_OFFLINE_SIZE_DEFAULT as the page size, so
	 * every new query asks for page 1 with 10 items.
	 */
	public static final int PAGE_STARTINDEX_DEFAULT = 1;
	
	public static final int PAGE_OFFLINE_SIZE_DEFAULT = 10;

}
