package com.ellaza.mapdal;

/**
 * A distance as text, made by the native core (NaviCoreUtil.distance2String).
 */
public class DistanceStringInfo {
}
