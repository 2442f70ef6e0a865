package com.ellaza.stubs.engine;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the native engine stand-in (the engine library is not rebuilt): what its shadows share.
 * Handles for native objects, the data files in stubs/engine/data, distances on the ground, and
 * posting callbacks on the main thread as the engine's pump does.
 */
public final class EngineData {
	/** Coordinates are degrees times this, x = longitude, y = latitude. */
	public static final double ACCURACY = 100000.0;
	private static final double METRES_PER_DEGREE = 111319.49;
	private static long sNextHandle = 1;
	private static Handler sHandler = null;
	private static List<String[]> sPois = null;
	private static List<String[]> sTypes = null;
	private static List<String[]> sRegions = null;

	private EngineData() {
	}

	static synchronized long newHandle() {
		return sNextHandle++;
	}

	/** Runs r on the main thread after the call that asked for it has returned. */
	static synchronized void post(Runnable r, long delayMillis) {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		sHandler.postDelayed(r, delayMillis);
	}

	static synchronized void cancel(Runnable r) {
		if (sHandler != null) {
			sHandler.removeCallbacks(r);
		}
	}

	/** Metres between two points, on a flat earth around their mean latitude. */
	static int distance(int x1, int y1, int x2, int y2) {
		double lat = Math.toRadians((y1 + y2) / 2.0 / ACCURACY);
		double dx = (x2 - x1) / ACCURACY * Math.cos(lat);
		double dy = (y2 - y1) / ACCURACY;
		return (int) Math.round(Math.sqrt(dx * dx + dy * dy) * METRES_PER_DEGREE);
	}

	/**
	 * POIs, one per line of pois.txt: type id, name, x, y, address, phone, province, city, area.
	 */
	static synchronized List<String[]> pois() {
		if (sPois == null) {
			sPois = read("pois.txt");
		}
		return sPois;
	}

	/** POI types, one per line of poitypes.txt: id, parent id, name. */
	static synchronized List<String[]> types() {
		if (sTypes == null) {
			sTypes = read("poitypes.txt");
		}
		return sTypes;
	}

	/**
	 * Administrative regions, one per line of regions.txt: id, parent id, name, pinyin, x, y,
	 * admin code, special admin.
	 */
	static synchronized List<String[]> regions() {
		if (sRegions == null) {
			sRegions = read("regions.txt");
		}
		return sRegions;
	}

	static String typeName(int typeId) {
		for (String[] t : types()) {
			if (Integer.parseInt(t[0]) == typeId) {
				return t[2];
			}
		}
		return "";
	}

	/** Whether type is ancestor or the type itself, in the type tree of poitypes.txt. */
	static boolean isOfType(int type, int ancestor) {
		while (type != ancestor) {
			int parent = -1;
			for (String[] t : types()) {
				if (Integer.parseInt(t[0]) == type) {
					parent = Integer.parseInt(t[1]);
				}
			}
			if (parent < 0) {
				return false;
			}
			type = parent;
		}
		return true;
	}

	/** Files are read from stubs/engine/data, found from the module's folder where tests run. */
	private static List<String[]> read(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		File file = new File(System.getProperty("user.dir"), "../stubs/engine/data/" + name);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0 && !line.startsWith("#")) {
						rows.add(line.split("\t", -1));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Engine stand-in data missing: " + file, e);
		}
		return rows;
	}
}
