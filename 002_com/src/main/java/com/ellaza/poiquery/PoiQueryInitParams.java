/*
 * Defaults: online mode, 10 results per page, at most 100 results and a search range of 10000;
 * memory, distances and callback start at 0 or null.
 */
package com.ellaza.poiquery;

/**
 * Settings PoiQuery.init hands to the native query engine; mode is a PoiQuery.Mode value.
 */
public class PoiQueryInitParams {
	public int mode = PoiQuery.Mode.online;
	public int pageSize = 10;
	public int maxResultNumber = 100;
	public int desiredMemorySize = 0;
	public int searchRange = 10000;
	public PoiQuery.EventHandler callback = null;
	public int maxQueryDistance = 0;
	public int maxOrthogonalDistance = 0;
}
