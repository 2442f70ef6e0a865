/*
 * Wraps the given array as it is; the constructor neither copies nor checks it.
 */
package com.ellaza.navi;

/**
 * The traffic stretches of a route or of one of its segments, in route order.
 */
public class TmcSections {
    public TmcSection[] sections;

    public TmcSections(TmcSection[] sections) {
        this.sections = sections;
    }
}
