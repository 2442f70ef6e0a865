/*
 * Plain holder; the constructor stores side and distance as given.
 */
package com.ellaza.poiquery;

/**
 * Where a result lies along the route: the two values the native query engine reports for it.
 */
public class SideInfo {
	public int side;
	public int distance;

	public SideInfo(int side, int distance) {
		this.side = side;
		this.distance = distance;
	}
}
