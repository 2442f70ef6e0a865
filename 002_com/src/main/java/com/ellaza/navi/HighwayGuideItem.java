package com.ellaza.navi;

public class HighwayGuideItem {

	/**
	 * Distances are in 0.1 m units, for example 25000 is 2.5 km.
	 */
	public HighwayGuideItem(int type, int absDistance, int distance, String name) {
		this.type = type;
		this.absDistance = absDistance;
		this.distance = distance;
		this.name = name;
	}

	public int type;  //!< item type  refer to GraphGlobal.MotorwayGuideType_t
	public int absDistance;  //!< the absolute distance from present road start point to target of the information. (unit: 0.1m)
	public int distance;  //!< the distance from present location to target of the information. (unit: 0.1m)
    public String name;  //!< item name
    
    @Override
    public String toString(){
    	return "{type:" + type + "; name:" + name + "; absDistance:" + absDistance + "; distance:" + distance + "}";
    }
}
