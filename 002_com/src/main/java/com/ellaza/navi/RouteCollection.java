/*
 * Holds up to four RouteBase wrappers, with num counting the filled slots; each constructor makes
 * new wrappers, so each slot holds its own native reference.
 */
package com.ellaza.navi;

public class RouteCollection {
	private static final int MAX_ROUTE_NUMBER = 4;  //Route中只有0-4个值
    public RouteBase[] routes;
    public int num;
    
    public RouteCollection() {
    	num = 0;
    	routes = new RouteBase[MAX_ROUTE_NUMBER];
    }
	
	/**
	 * num must be 0 to 4; only the first num handles are wrapped, and the remaining slots stay
	 * null.
	 */
	public RouteCollection(long base0, long base1, long base2, long base3,
			int num) {
		this.num = num;
		long[] base = new long[MAX_ROUTE_NUMBER];
		routes = new RouteBase[MAX_ROUTE_NUMBER];
		base[0] = base0;
		base[1] = base1;
		base[2] = base2;
		base[3] = base3;
		for (int i = 0; i < num; i++) {
			routes[i] = new RouteBase(base[i]);
		}
	}
    
    /**
     * Wraps src's handles again instead of sharing src's wrapper objects.
     */
    public RouteCollection(RouteCollection src) {
    	num = src.num;
    	if (null == routes) {
    		this.routes = new RouteBase[MAX_ROUTE_NUMBER];
    	}
    	for(int i = 0; i < src.num; i++){
    		this.routes[i] = new RouteBase(src.routes[i].getRouteBase());
    	}
    }
}
