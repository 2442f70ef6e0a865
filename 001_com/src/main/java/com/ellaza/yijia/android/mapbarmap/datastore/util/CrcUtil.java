/*
 * Wraps an input stream so every byte read updates a CRC-32 checksum, available through
 * getChecksum().
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class CrcUtil {

	public static CheckedInputStream doCheck32sum(InputStream is) {
		return new CheckedInputStream(is, new CRC32());
	}

}
