/*
 * Callbacks a header view raises to go back, search a keyword, or react when the map center
 * changes.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view;

public interface HeaderCallback {
	public void back();

	public void searchKeyword(String keyword);
	
	//用于处理中心点变化。
	public void centerChange();
}
