/*
 * Plain holder; the constructor stores the three values as given, and they stay public and
 * writable.
 */
package com.ellaza.poiquery;

/**
 * One node of the POI type tree; isFinal is true for a type with no sub-types.
 */
public class PoiType {
	public int id;
	public String name;
	public boolean isFinal;

	public PoiType(int id, String name, boolean isFinal) {
		this.id = id;
		this.name = name;
		this.isFinal = isFinal;
	}
}
