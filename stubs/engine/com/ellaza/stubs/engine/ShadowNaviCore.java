package com.ellaza.stubs.engine;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native core's reading of a data file's header (NaviCore.getNaviDataMetadata).
 * The stand-in's data files (stubs/server/data/datastore/files) begin with the line
 * "NAVIDATA <version> <compiled yyyy-mm-dd>"; the path is taken under NativeEnv's root. A missing
 * file answers fileExist false; a file without that line has no answer (null).
 */
@Implements(value = NaviCore.class, isInAndroidSdk = false)
public class ShadowNaviCore {

	@Implementation
	protected static NaviDataMetadata getNaviDataMetadata(String dataPath) {
		NaviDataMetadata metadata = new NaviDataMetadata();
		File file = new File(NativeEnv.getRootDirectory(), dataPath);
		metadata.fileExist = file.isFile();
		if (!metadata.fileExist) {
			return metadata;
		}
		String[] header;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.ISO_8859_1))) {
			header = String.valueOf(in.readLine()).split(" ");
		} catch (IOException e) {
			return null;
		}
		if (header.length != 3 || !header[0].equals("NAVIDATA") || !header[2].matches("\\d+-\\d+-\\d+")) {
			return null;
		}
		String[] date = header[2].split("-");
		metadata.mapbarVersion = header[1];
		metadata.compileTime = new DateTime(Short.parseShort(date[0]), Short.parseShort(date[1]),
				Short.parseShort(date[2]), (short) 0, (short) 0, (short) 0);
		metadata.dataVersions = new NaviDataMetadata.DataVersion[0];
		return metadata;
	}
}
