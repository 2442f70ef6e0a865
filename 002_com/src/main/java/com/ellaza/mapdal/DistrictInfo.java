/*
 * Plain holder filled by its producer; the fields start null, and nothing here checks that they
 * agree with each other.
 */
package com.ellaza.mapdal;

/**
 * Cities under a district in alphabetical groups: cityNames is comma-separated and lines up with
 * ids, and index[i] is the end position of the cities whose name starts with the i-th letter.
 */
public class DistrictInfo {
	public int[] ids;
	public int[] index;
	public String cityNames;
}
