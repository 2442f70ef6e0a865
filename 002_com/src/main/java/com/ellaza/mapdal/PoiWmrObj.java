package com.ellaza.mapdal;

/**
 * A POI's administrative region, made by the native core (WorldManager.queryPoiWmrObj).
 */
public class PoiWmrObj {
}
