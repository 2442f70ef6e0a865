/*
 * Bundle keys for paging and query fields of a search request. doSearch fills SERIAL, PAGE_SIZE,
 * PAGE_INDEX, CITY and KEY from here.
 */
package com.ellaza.yijia.android.mapbarmap.search.module.constants;

public class SearchConstantsInternal {
	public static final String SERIAL  		= "serial";

	public static final String PAGE_SIZE  	= "page_size";

	public static final String PAGE_INDEX  	= "page_index";

	public static final String TOTAL_COUNT  = "total_count";

	/**
	 * Same text as SearchConstants.KEY, so both constants address one bundle entry.
	 */
	public static final String KEY    		= "key";

	public static final String CITY    		= "city";
	
	public static final String PAGE_COUNT   = "page_count";
	
	public static final String DATA   = "data";
}
