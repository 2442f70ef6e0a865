/*
 * Map computations on a box of coordinates: the zoom level that fits the box into a view, and the
 * box's centre.
 */
package com.ellaza.yijia.android.mapbarmap.util;

/**
 * 地图计算工具类
 */
public class MapToolsUtil {

	/** the largest zoom level of the map */
	private static final int MAX_LEVEL = 17;

	/**
	 * The largest zoom level at which the box (in degrees) fits a w x h view, with 256 pixels
	 * for the whole world at level 0.
	 */
	public static int getLevel(int w, int h, double minLat, double minLon,
			double maxLat, double maxLon) {
		double dLon = Math.abs(maxLon - minLon);
		double dLat = Math.abs(maxLat - minLat);
		double scale = Double.MAX_VALUE;
		if (dLon > 0) {
			// Pixels per degree the view allows, over those of level 0; e.g. w 512 and dLon
			// 1.40625 give 512*360/(256*1.40625) = 512, and log2 of 512 gives level 9.
			scale = Math.min(scale, w * 360.0 / (256 * dLon));
		}
		if (dLat > 0) {
			scale = Math.min(scale, h * 180.0 / (256 * dLat));
		}
		// A single point has neither width nor height, so it gets the closest level.
		if (scale == Double.MAX_VALUE) {
			return MAX_LEVEL;
		}
		int level = (int) Math.floor(Math.log(scale) / Math.log(2));
		return Math.max(0, Math.min(MAX_LEVEL, level));
	}

	/**
	 * The centre of the box, as {lon, lat} in the units given.
	 */
	public static int[] getCenter(int minLat, int minLon, int maxLat, int maxLon) {
		return new int[] { (minLon + maxLon) / 2, (minLat + maxLat) / 2 };
	}
}
