/*
 * Receives a chosen category to search, or a request to show more info, as NearbyBodyView sends on
 * grid clicks.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view;

import com.ellaza.android.search.poi.InfoTypeObject;

public interface SearchKeyCallback {
	public void search(InfoTypeObject object);

	public void showMoreInfo();
}
