/*
 * Counts calendar days between two dates in the device's default time zone by cutting both back to
 * local midnight. Example: Monday 23:59 to Tuesday 00:01 gives 1.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 计算两个日期相差的天数(按日历日计)，end 早于 start 时为负数
	 */
	public static long countDays(Date start, Date end) {
		// 夏令时切换日不足 24 小时，取整
		return Math.round((dayStart(end) - dayStart(start)) / (24.0 * 60 * 60 * 1000));
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
