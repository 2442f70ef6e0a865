/*
 * Holds route endpoints and navigation type for the traffic request.
 */
package com.ellaza.yijia.android.mapbarmap.map.view.tmc;

import android.graphics.Point;

public class RouteCaluInfo {
	  public Point	start;
      public Point end;
      public int    style;
}
