/*
 * Formats and parses the date strings used by the statistics store, and takes the pending error
 * string out of the shared settings.
 */
package com.ellaza.android.statistics.data;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 操作信息: dates as the reports write them, and the last error.
 */
public class CollOperaInfo {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** the date of today, yyyy-MM-dd */
	public static String getSDate() {
		// A new SimpleDateFormat on every call, since that class is not safe to share between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getSTime(Date time) {
		return new SimpleDateFormat(TIME_FORMAT).format(time);
	}

	/** the time written by getSTime; null when there is none */
	public static Date getDate(String time) {
		if (time == null) {
			return null;
		}
		try {
			// Text that does not start in the TIME_FORMAT layout throws ParseException and returns
			// null.
			return new SimpleDateFormat(TIME_FORMAT).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** the error recorded for the next report, taken away; "" when there is none */
	public static String getError(Context context) {
		android.content.SharedPreferences shares = StatisticsStore.getShareSet(context);
		String error = shares.getString("error", "");
		// commit writes synchronously, so the error is removed before it is returned and is handed
		// out only once.
		shares.edit().remove("error").commit();
		return error;
	}
}
