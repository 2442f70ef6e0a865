/*
 * Adds paging data to a page of POIObjects held through IteratorImpl. The counts are stored
 * exactly as set and never checked against each other or the items, so totalCount 45 with pageSize
 * 10 does not produce pageCount 5 by itself; whoever fills the result must set all of them.
 */
package com.ellaza.android.search.poi;

import com.ellaza.android.search.IteratorImpl;

/**
 * POI检索结果，一页POI及分页信息
 */
public class POISearchResult extends IteratorImpl<POIObject> {
	/** 本页条数 */
	private int pageSize;
	/** 当前页（从1开始） */
	private int currentPage;
	/** 结果总数 */
	private int totalCount;
	/** 总页数 */
	private int pageCount;
	private boolean hasNextPage;
	private boolean offline;
	private boolean noData;

	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public boolean isOffline() {
		return offline;
	}
	public void setOffline(boolean offline) {
		this.offline = offline;
	}
	public void setNoData(boolean noData) {
		this.noData = noData;
	}
}
