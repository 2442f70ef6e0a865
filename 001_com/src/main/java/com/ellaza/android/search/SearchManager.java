/*
 * Exposes a global offline flag and a static call that runs PoiQuery's singleton cleanup.
 */
package com.ellaza.android.search;

import com.ellaza.poiquery.PoiQuery;

public class SearchManager{
	public static boolean OFFLINE = false;
	public static void clean(){
		PoiQuery.getInstance().cleanup();
	}
}
