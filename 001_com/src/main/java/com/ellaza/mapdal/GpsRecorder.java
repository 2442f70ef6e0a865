/*
 * Records Location fixes as comma-separated text lines in a file under
 * NativeEnv.getRootDirectory(), named by the current epoch milliseconds with an .orig suffix. open
 * creates the file and writes the FORMAT header once. write appends and flushes one line per fix.
 * close shuts the stream and clears both fields, so the next open starts a new file. Calls made
 * without an open stream are ignored, and I/O errors are swallowed.
 */
package com.ellaza.mapdal;

import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class GpsRecorder {
	private static final String TAG = "[GpsRecorder]";
	private static final String SUFFIX = ".orig";
	private static File mFile = null;
	private static java.io.FileOutputStream mOutputStream = null;
	private static final String FORMAT = "valid,dateTime,longitude,latitude,[hasAltitude,]altitude,[hasBearing,]bearing,hasAccuracy,accuracy,time\n";

	public static void open() {
		if (mFile == null) {
			long timestamp = System.currentTimeMillis();
			mFile = new File(NativeEnv.getRootDirectory() + "/" + timestamp + SUFFIX);
			if (!mFile.exists()) {
				try {
					mFile.createNewFile();
				} catch (IOException e) {
				}
			}
			try {
				mOutputStream = new java.io.FileOutputStream(mFile);
				mOutputStream.write(FORMAT.getBytes());
			} catch (IOException e) {
			}
		}
	}

	public static void write(Location location) {
		if (location == null || mFile == null || mOutputStream == null) {
			return;
		}

		StringBuffer buffer = new StringBuffer();

		if (location != null) {
			// Columns in order: longitude, latitude, hasAltitude, altitude, hasSpeed, speed,
			// hasBearing, bearing, hasAccuracy, accuracy, time.
			buffer.append(location.getLongitude() + ", " + location.getLatitude() + ", " + location.hasAltitude() + ", " + location.getAltitude() + ", " + location.hasSpeed() + ", " + location.getSpeed() + ", " + location.hasBearing() + ", " + location.getBearing() + ", " + location.hasAccuracy() + ", " + location.getAccuracy() + ", " + location.getTime()).append("\n");

			try {
				mOutputStream.write(buffer.toString().getBytes());
				mOutputStream.flush();
			} catch (IOException e) {
			}
		}
	}

	public static void close() {
		if (mFile == null || mOutputStream == null) {
			return;
		}

		try {
			mOutputStream.close();
		} catch (IOException e1) {
		}
		mFile = null;
		mOutputStream = null;
	}
}
