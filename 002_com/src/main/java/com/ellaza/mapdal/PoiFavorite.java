/*
 * Record for a favorite point of interest with a position, a display position and text fields.
 * Short constructors go through setDefault, which copies the given point into both positions and
 * fills the text with empty strings; the full constructor stores each argument exactly as given.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiFavorite {
	public int type;
	public Point pos;
	public Point displayPos;
	public String name;
	public String address;
	public String phoneNumber;
	public String regionName;
	public String typeName;
	
	/**
	 * A null pos leaves both points null, and a null name becomes empty, so only the points can be
	 * null afterward; pos is copied twice so the two fields never share one object.
	 */
	private void setDefault(Point pos, String name) {
		type = 0;
		if (pos == null) {
	        this.pos = null;
	        this.displayPos = null;
	    } else {
	        this.pos = new Point(pos.x, pos.y);
	        this.displayPos = new Point(pos.x, pos.y);
	    }
		if (name == null) {
	        this.name = "";
	    } else {
	    	this.name = name;
	    }
	    this.address = "";
	    this.phoneNumber = "";
	    this.regionName = "";
	    this.typeName = "";
	}
	
	public PoiFavorite() {
	    setDefault(null, null);
	}
	
	public PoiFavorite(Point pos) {
		setDefault(pos, null);
	}
	
	public PoiFavorite(Point pos, String name) {
		setDefault(pos, name);
	}
	
	public PoiFavorite(int type, int posx, int posy, int displayx, int displayy,
			String name, String addr, String phone, String city, String category) {
	    set(type, posx, posy, displayx, displayy, name, addr, phone, city, category);
	}
	
	private void set(int type, int posx, int posy, int displayx, int displayy,
			String name, String addr, String phone, String region, String category) {
	    this.type = type; 
	    this.pos = new Point(posx, posy); 
	    this.displayPos = new Point(displayx, displayy);
	    this.name = name;
	    this.address = addr;
	    this.phoneNumber = phone;
	    this.regionName = region;
	    this.typeName = category;
	}
}
