/*
 * Appends timestamped debug lines to a per-day text file when bDebug is set, and does nothing
 * otherwise.
 */
package com.ellaza.yijia.android.ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public class DebugManager {
	private static final String LOG_FILE_PATH = "/sdcard/mapbar/MapLogs/";
	// 以下是保存在手机目录的文件
	private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");

	// 以下保存到LOG
	private static SimpleDateFormat mSdfLog = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss S");
	public static boolean bDebug = false;

	/**
	 * 写入Log
	 * @param tag
	 * @param word
	 */
	public static void println(final String tag, final String word) {
		if (bDebug) {

			StringBuilder sb = new StringBuilder();
			sb.append(tag).append(" ").append(word);
			writeDebug(sb.toString());
		}
	}

	/**
	 * Synchronized so lines from different threads don't interleave and the two shared date
	 * formatters are used by one thread at a time.
	 */
	private synchronized static void writeDebug(String word) {
		OutputStream os = null;
		long t1 = System.currentTimeMillis();
		try {
			File dir = new File(LOG_FILE_PATH);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			// 写入LOG

			StringBuilder sbPath = new StringBuilder();
			sbPath.append(dir.getAbsolutePath());
			sbPath.append(File.separator);
			// The file name is the current day as yyyyMMdd followed by _ads.txt. It is opened in
			// append mode, so each call adds one GBK-encoded line.
			sbPath.append(mSdf.format(t1));
			sbPath.append("_ads.txt");
			File file = new File(sbPath.toString());
			os = new FileOutputStream(file, true);
			StringBuilder sb = new StringBuilder();
			sb.append(mSdfLog.format(t1)).append(" ").append(word).append("\n");
			os.write(sb.toString().getBytes("GBK"));
			os.close();
			os = null;
		} catch (Exception e) {

		} finally {
			// Every Exception is swallowed, so logging never throws to the caller; this block
			// closes the stream when the write failed before closing it.
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {

			}
			os = null;
		}
	}

}
