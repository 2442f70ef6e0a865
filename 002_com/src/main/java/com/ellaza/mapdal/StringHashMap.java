/*
 * Adds no behaviour to HashMap; it only fixes the keys to String.
 */
package com.ellaza.mapdal;

import java.util.HashMap;

/**
 * A map keyed by strings, used as a set of names known to exist or to be missing.
 */
public class StringHashMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
