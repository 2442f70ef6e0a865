/*
 * Plain holder; the name starts null, and offset and length start at zero.
 */
package com.ellaza.mapdal;

/**
 * Where one "res" asset lies inside the APK file.
 */
public class MapResFile {
	public String fileName;
	public long offset;
	public long length;
}
