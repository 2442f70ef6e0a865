/*
 * One entry in a route's directions list, returned by RouteBase.getDescriptionItem. It holds title
 * and subtitle text, a distance, an icon id from TurnIconID, a position and an isChild flag. The
 * private constructor builds position from two ints, and all fields stay public and mutable.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class RouteDescriptionItem {
	public String title;
	public String subtitle;
	
	public int distance;
	
	/** index of an icon. @see {@link TurnIconID} */
	public int iconId;
	
	public Point position;
	public boolean isChild;

    /**
     * Icon ids run consecutively from 0 to 41. Max (41) is one past the last icon,
     * StraightKeepRight (40), so it equals the number of ids including None and can size an array
     * indexed by id. RotaryN is 11+N, so Rotary3 is 14, and WayPointsN is 31+N, so WayPoints2 is
     * 33. NaviSessionData.turnIcon uses the same numbering.
     */
    public class TurnIconID {
    	
        public static final int None = 0;

        public static final int Arrival=1;
        public static final int TurnAround = 2;
        public static final int EnterMainRoute = 3;
        public static final int EnterRotary=4;    /* Enter a rotary */
		public static final int GoStraight=5;  /* Go straight - Ordinary point */
        public static final int LeaveMainRoute      = 6;
        public static final int LeaveRotary         = 7;
        public static final int TurnLeft            = 8;
        public static final int TurnRight           = 9;
        public static final int TurnSlightlyLeft    = 10;
        public static final int TurnSlightlyRight   = 11;
        public static final int Rotary1             = 12;
        public static final int Rotary2             = 13;
        public static final int Rotary3             = 14;
        public static final int Rotary4             = 15;
        public static final int Rotary5             = 16;
        public static final int Rotary6             = 17;
        public static final int Rotary7             = 18;
        public static final int Rotary8             = 19;
        public static final int Rotary9             = 20;
        public static final int KeepLeft            = 21;
        public static final int KeepRight           = 22;
        public static final int TurnHardLeft        = 23;
        public static final int TurnHardRight       = 24;
        public static final int TurnLeftKeepLeft    = 25;
        public static final int TurnLeftKeepRight   = 26;
        public static final int TurnRightKeepLeft   = 27;
        public static final int TurnRightKeepRight  = 28;
        public static final int EnterTunnel         = 29;
        public static final int TakeFerry           = 30;
        public static final int Start               = 31;
        public static final int WayPoints1          = 32;
        public static final int WayPoints2          = 33;
        public static final int WayPoints3          = 34;
        public static final int IC                  = 35;
        public static final int DR                  = 36;
        public static final int Overpass            = 37;
        public static final int WindOverpass        = 38;
        public static final int StraightKeepLeft    = 39;
        public static final int StraightKeepRight   = 40;
        public static final int Max                 = 41;
    }

	/**
	 * Only code that can reach this private constructor, such as JNI, can create items. position
	 * is a new Point built from position_x and position_y.
	 */
	private RouteDescriptionItem(String title,
			String subtitle,
			int distance,
			int iconId,
			int position_x,
			int position_y,
			boolean isChild) {
		
		this.title = title;
		this.subtitle = subtitle;
		this.distance = distance;
		this.iconId = iconId;
		this.position = new Point(position_x, position_y);
		this.isChild = isChild;
	}
}
