/*
 * Holds one route description entry in public fields: a title, a subtitle, a distance, an icon id,
 * a map position and a child flag. The constructor takes the position as separate x and y ints and
 * builds a new Point from them, so no caller shares that Point. TurnIconID lists the icon codes as
 * plain ints, and iconId is stored without being checked against them.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class RouteDescriptionItem {
    public String  title;
    public String  subtitle;
    public int     distance;
    public int     iconId; 
    public Point   position;
    public boolean isChild; //主要决策点详细描述
    
    /**
     * Codes run from None at 0 to StraightKeepRight at 40, with Max at 41, one past the last named
     * icon. Rotary1 to Rotary9 take the consecutive values 12 to 20, and WayPoints1 to WayPoints3
     * take 32 to 34, so a rotary or way point number n can be reached by adding n - 1 to the first
     * code.
     */
    public class TurnIconID {
        public static final int None                = 0;
        public static final int Arrival             = 1;
        public static final int TurnAround          = 2;
        public static final int EnterMainRoute      = 3;
        public static final int EnterRotary         = 4;
        public static final int GoStraight          = 5;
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
        public static final int DR                  = 36;  //direct
        public static final int Overpass            = 37;
        public static final int WindOverpass        = 38;
        public static final int StraightKeepLeft    = 39;
        public static final int StraightKeepRight   = 40;
        public static final int Max                 = 41;
    }

    /**
     * x and y become a new Point in position; every other argument is stored exactly as given,
     * with no range or null checks.
     */
    public RouteDescriptionItem(String title, String subtitle, int distance,
            int iconId, int x, int y, boolean isChild) {
        this.title = title;
        this.subtitle = subtitle;
        this.distance = distance;
        this.iconId = iconId;
        this.position = new Point(x, y);
        this.isChild = isChild;
    }
    
}
