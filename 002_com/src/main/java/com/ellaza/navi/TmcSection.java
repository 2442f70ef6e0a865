/*
 * One traffic section of a route: state holds a State code, and end holds the distance ratio the
 * constructor receives.
 */
package com.ellaza.navi;

public class TmcSection {
    public class State {
        public static final int unknown     = 0;
        public static final int light       = 1;
        public static final int medium      = 2;
        public static final int heavy       = 3;
        public static final int blocked     = 4; 
        public static final int none        = 5;
    }
    
    public TmcSection(float edistanceRatio, int estate) {
        this.end = edistanceRatio;
        this.state = estate;
    }
        
    public float end;
    public int state;
}
