/*
 * Holds an avoid area's rectangle, name and id. The public constructor marks the id absent with
 * -1; the private one builds the Rect from four corner coordinates.
 */
package com.ellaza.navi;

import android.graphics.Rect;

/**
 * 躲避区域的一些详细信息。
 *
 * @see Rect
 */
public class AvoidAreaInfo {
	/**
	 * 躲避区域的范围。
	 */
	public Rect area;
	
	/**
	 * 躲避区域的名称。
	 */
	public String name;
	
	/**
	 * 躲避区域的id，如果躲避区域没有id，为-1。
	 */
	public int id;
	
	public AvoidAreaInfo(Rect area, String name){
		this.area = area;
		this.name = name;
		this.id = -1;
	}

	@SuppressWarnings("unused")
	private AvoidAreaInfo(int xmin, int ymin, int xmax, int ymax, String name, int id){
		this.area = new Rect(xmin, ymin, xmax, ymax);
		this.name = name;
		this.id = id;
	}
}
