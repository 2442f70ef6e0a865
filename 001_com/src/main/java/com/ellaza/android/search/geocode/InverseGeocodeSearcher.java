/*
 * Declares only listener registration and cancellation for reverse geocoding searches.
 */
package com.ellaza.android.search.geocode;

import com.ellaza.android.search.SearcherListener;

/**
 * 逆地理编码
 */
public interface InverseGeocodeSearcher {
	
	public void setOnResultListener(SearcherListener l);
	
	public void cancel();

}
