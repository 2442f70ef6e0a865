/*
 * Shared static slots holding a route result and a list of strings.
 */
package com.ellaza.android.search.util;

import com.ellaza.android.search.route.RouteObject;

import java.util.List;

public class ResultContainer {

	public static List<String> mRedPOIs = null;

	public static RouteObject routeObject;

}
