/*
 * Plain mutable holder; viewport and worldCenter start null and the four floats start at zero
 * until a caller fills them.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * The camera of a MapRenderer: viewport, world center, heading, zoom level, elevation and view
 * shift.
 */
public class MapState {
	public Rect viewport;
	public Point worldCenter;
	public float heading;
	public float zoomLevel;
	public float elevation;
	public float viewShift;
}
