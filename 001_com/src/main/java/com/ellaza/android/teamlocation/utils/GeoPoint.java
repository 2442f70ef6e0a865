/*
 * Holds a coordinate as integer microdegrees, clamping latitude to ±90 degrees and wrapping
 * longitude into 0 up to 360 degrees on construction. getPoint puts longitude in x and latitude in
 * y, distance approximates metres on a flat projection, and toHeadingAngle gives a clockwise
 * bearing from north. hashCode comes from toString, so equal coordinates hash alike.
 */
package com.ellaza.android.teamlocation.utils;

import android.graphics.Point;

/**
 * 
 * <p>Title: 地理坐标</p>
 */
public class GeoPoint {
		
	private int latitudeE6;
	private int longitudeE6;
	
	public GeoPoint(int latitudeE6, int longitudeE6) {		
		this.latitudeE6 = standardizeLatitude(latitudeE6);
		this.longitudeE6 = standardizeLongitude(longitudeE6);
	}
	
	public GeoPoint(double latitude, double longitude){
		// The cast truncates toward zero, e.g. 12.3456789 becomes 12345678.
		this((int)(latitude*1000000), (int)(longitude*1000000));
	}
	
	public int getLatitudeE6(){
		return latitudeE6;
	}
	
	public int getLongitudeE6(){
		return longitudeE6;
	}
		
	public static int standardizeLongitude(int iLon) {
		// Adding 360000000 after the first % lifts negatives, e.g. -1000000 becomes 359000000.
		return ((iLon % 360000000 + 360000000) % 360000000);		
	}
	
	private static int standardizeLatitude(int iLat){
		return Math.min(90000000, Math.max(-90000000, iLat));
	}
	
	public Point getPoint(){
		Point point = new Point();
		point.set(this.longitudeE6, this.latitudeE6);
		return point;
	}

	private static double DEGREE_E6_TO_METER = 0.1111;
	/**
     * 计算两点间的距离(单位: 米)
     * @param pt 另一个坐标点
     * @return 返回两点间的距离
     */
    public int distance(GeoPoint pt) {
        int meanLat = (this.latitudeE6 + pt.latitudeE6) / 2;
        double dx = (this.longitudeE6 - pt.longitudeE6) * Math.cos(Math.toRadians(meanLat / 1.0E6));
        double dy = this.latitudeE6 -  pt.latitudeE6;
        // One microdegree of arc is about 0.1111 m, so points 1000000 units apart in latitude give
        // 111100 m.
        double dist = Math.sqrt(dx * dx + dy * dy) * DEGREE_E6_TO_METER;
        return (int)(dist + 0.5);
    }	
    
    /**
     * 计算从起点到终点的方向角(度), bMapview 时经度差按 0.8 缩放
     */
    public static int toHeadingAngle(int dFromLatitudeE6, int dFromLongitudeE6, int dToLatitudeE6, int dToLongitudeE6, boolean bMapview){
        double deltaLat = dToLatitudeE6 - dFromLatitudeE6;
        double deltaLon  = dToLongitudeE6 - dFromLongitudeE6;
        if(bMapview) {
        	deltaLon *= 0.8;
        }									
        int nHeading = -(int)(((Math.atan2(deltaLat, deltaLon))/Math.PI)*180);
        // Negated atan2 runs clockwise from east; adding 90 with wrap measures from north, so east
        // gives 90, south 180, west 270 and due north 360 rather than 0.
        nHeading = ((nHeading % 360) + 360) % 360;
        if(nHeading > 270){
        	nHeading -=270;
        }
        else nHeading += 90;
        return nHeading;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {
		return "GeoPoint: "+ "Latitude: " + latitudeE6 + ", Longitude: " + longitudeE6;
	}
}
